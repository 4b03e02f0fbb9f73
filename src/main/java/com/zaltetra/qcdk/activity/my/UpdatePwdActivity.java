/*
 * First step of a password change: the user proves control of the account's phone by SMS before
 * the app moves on to UpdatePwdFinishActivity. initData loads the profile to learn the phone
 * number. Tapping the get-code link sends an SMS to that number and starts a 60-second countdown.
 * Once at least six characters are typed, the submit button asks the server to check the code;
 * when the check passes, it starts the finish screen with the phone and code as extras and closes
 * this one. The token comes from the userModel field, which each onResume reads again.
 */
package com.zaltetra.qcdk.activity.my;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.EditTextWithDel;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdActivity extends BaseActivity {


    private TextView tv_phone;
    private EditTextWithDel et_input_code;
    private TextView tv_get_code;
    private Button btn_get_code;
    /**
     * Set in onResume, which Android runs before the user can tap anything, so sendCode and the
     * submit handler see it filled.
     */
    private UserModel userModel;
    /**
     * Starts empty, so the send link does nothing until getUserInfo has filled in the number.
     */
    private String phone = "";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    public void initData() {
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        userModel = HttpUtils.readUser(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mHandler exists only once a code has been sent. Removing the pending tick stops the
        // countdown from touching views after the screen is gone.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void initListener() {
        et_input_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Six characters is the threshold: at five the button is grey and disabled, at six
                // or more it turns active. initview sets the disabled state too, so the button
                // starts off.
                if (s.length() >= 6) {
                    btn_get_code.setEnabled(true);
                    btn_get_code.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_get_code.setEnabled(false);
                    btn_get_code.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps, then disables the link before sending so a second tap
                // cannot start another SMS. sendCode makes it clickable again on every failure
                // path.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (phone != null && !TextUtils.isEmpty(phone)) {
                    tv_get_code.setClickable(false);
                    sendCode(phone);
                } else {
                    return;
                }
            }
        });
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = et_input_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(UpdatePwdActivity.this, "请输入验证码");
                    return;
                }
                DialogMaker.showProgressDialog(UpdatePwdActivity.this, "正在加载中...", false);
                // The map is not cleared here: phone and api_token replace the values sendCode
                // left, and captcha and type "6" are added.
                map.put("phone", phone);
                map.put("captcha", et_input_code.getText().toString().trim());
                map.put("api_token", userModel.api_token);
                map.put("type", "6");
                okhttpRequestManager.requestAsyn("api/sms/check", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        LogUtils.i("修改密码", result);
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            // Moving on needs both state 0 and data.check "1". State 0 with any
                            // other check shows an invalid-or-expired-code message, and a non-zero
                            // state shows the server's msg.
                            if (state == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                String check = data.getString("check");
                                if (check.equals("1")) {
                                    Intent intent = new Intent(UpdatePwdActivity.this, UpdatePwdFinishActivity.class);
                                    // The finish screen gets the phone and the code typed here
                                    // only when phone is non-empty.
                                    if (phone != null && !TextUtils.isEmpty(phone)) {
                                        intent.putExtra("phone", phone);
                                        intent.putExtra("sms", et_input_code.getText().toString().trim());
                                    }
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtils.showToast(UpdatePwdActivity.this, "验证码错误或者已经失效");
                                }
                            } else {
                                ToastUtils.showToast(UpdatePwdActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the progress dialog is already
                            // gone and no message appears.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        LogUtils.i("修改密码", errorMsg);
                        DialogMaker.dismissProgressDialog();
                    }
                });
            }
        });
    }

    @Override
    public void initview() {
        setTitle(this, "修改密码");
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        et_input_code = (EditTextWithDel) findViewById(R.id.et_input_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        btn_get_code.setEnabled(false);
        btn_get_code.setBackgroundResource(R.drawable.shape_button_gray);// 则为false 则表后按钮不可点击
    }

    /**
     * Loads the profile with a GET. On state 0 the body is parsed with Gson, and member_mobile
     * becomes both the phone field and the label. Any other state or bad JSON leaves phone as it
     * was, empty at first, so no code can be requested.
     */
    private void getUserInfo() {
        DialogMaker.showProgressDialog(UpdatePwdActivity.this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        UserInfo params = gson.fromJson(result, UserInfo.class);
                        UserInfo.DataBean data = params.getData();
                        phone = data.getMember_mobile();
                        tv_phone.setText(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("获取用户信息", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    private void sendCode(String mobile) {
        DialogMaker.showProgressDialog(this, "正在发送中...", false);
        map.clear();
        map.put("phone", mobile);
        map.put("api_token", userModel.api_token);
        // On success the countdown starts. On a non-zero state, bad JSON or a failed request, the
        // link is made clickable again so the user can retry.
        okhttpRequestManager.requestAsyn("api/sms/change", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("发送验证码", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(UpdatePwdActivity.this, jsonObject.getString("msg"));
                        getCaptchaTime();
                    } else {
                        tv_get_code.setClickable(true);
                        ToastUtils.showToast(UpdatePwdActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    tv_get_code.setClickable(true);
                    ToastUtils.showToast(UpdatePwdActivity.this, "验证码发送失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("发送验证码", errorMsg);
                tv_get_code.setClickable(true);
            }
        });
    }

    /**
     * Seconds left on the resend countdown. It is reset to 60 when it reaches zero, so the next
     * send counts down from 60 again.
     */
    int captchaTime = 60;
    Runnable mRunnable;
    Handler mHandler;

    /**
     * Each call makes a new Handler and Runnable and schedules the first tick one second out. Each
     * tick decrements the count once and schedules itself again while the count is positive.
     */
    private void getCaptchaTime() {
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Traced from 60: the first tick shows 59, the 59th tick shows 1, and the 60th
                // reaches 0, which restores the resend text, colour and clickability, resets the
                // count and stops. A tick that starts at 0 drops the count to -1 and only removes
                // callbacks, changing no views.
                captchaTime--;
                if (captchaTime == -1) {
                    mHandler.removeCallbacks(mRunnable);
                } else if (captchaTime <= 0) {
                    mHandler.removeCallbacks(mRunnable);
                    tv_get_code.setClickable(true);
                    tv_get_code.setText("重新发送");
                    tv_get_code.setTextColor(getResources().getColor(R.color.main_color));
                    captchaTime = 60;
                } else {
                    tv_get_code.setText("已发送(" + captchaTime + ")s");
                    tv_get_code.setClickable(false);
                    tv_get_code.setTextColor(getResources().getColor(R.color.gray_text));
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        mHandler.postDelayed(mRunnable, 1000);// 1s一次
    }


}
