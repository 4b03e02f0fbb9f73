/*
 * Shows the masked phone number an SMS code was sent to, runs a 60-second countdown before the
 * code can be re-sent, and submits the typed code to bind that phone to the stored user. initData
 * reads the phone from the launching intent and starts the countdown. Tapping the resend label
 * posts a new SMS request whose success restarts the countdown, and the confirm button posts the
 * code with the user's api_token. The countdown state (captchaTime, mHandler, mRunnable) is shared
 * by the timer, the resend path and onDestroy, and both requests build their form in the shared
 * map. A successful bind saves the user as logged in and closes the screen.
 */
package com.zaltetra.qcdk.activity.login;

import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.EditTextWithDel;

import org.json.JSONException;
import org.json.JSONObject;

public class InputCodeActivity extends BaseActivity {


    private Button btn_confirm;
    private EditTextWithDel et_input_phone;
    private TextView tv_sms_phone;
    private TextView tv_send_sms;
    /**
     * Never null after initData: a missing intent extra becomes the empty string, so the length
     * check and the form posts below can use it directly.
     */
    private String phone = "";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_input_code;
    }

    @Override
    public void initData() {
        phone = getIntent().getStringExtra("phone");
        if (phone == null) {
            phone = "";
        }
        // 号码过短时不做掩码，直接显示
        String maskedPhone = phone.length() >= 7
                ? phone.substring(0, 3) + "****" + phone.substring(7, phone.length())
                : phone;
        // With an 11-digit number such as 13812345678 the text shows 138****5678; a 7-character
        // number keeps its first three characters and ends in the four stars, since substring(7)
        // is then empty.
        tv_sms_phone.setText("短信验证码已发至 " + maskedPhone);
        getCaptchaTime();
    }

    /**
     * Seconds left before resend is allowed; the timer counts it down from 60 and puts it back to
     * 60 when it reaches 0, so each new countdown starts full.
     */
    int captchaTime = 60;
    Runnable mRunnable;
    private Handler mHandler;

    /**
     * Builds a fresh Handler and self-reposting Runnable on each call, replacing the fields, and
     * schedules the first tick one second out. Each tick lowers captchaTime by one: from 59 down
     * to 1 it shows the seconds left and reposts itself, and at 0 it stops, restores the resend
     * label and colour and resets the counter, so the label unlocks 60 seconds after the call.
     */
    private void getCaptchaTime() {
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                captchaTime--;
                // This case only removes the pending tick, without touching the label or the
                // counter.
                if (captchaTime == -1) {
                    mHandler.removeCallbacks(mRunnable);
                } else if (captchaTime <= 0) {
                    mHandler.removeCallbacks(mRunnable);
                    tv_send_sms.setClickable(true);
                    tv_send_sms.setText("重新发送");
                    tv_send_sms.setTextColor(getResources().getColor(R.color.code_select));
                    tv_send_sms.setClickable(true);
                    captchaTime = 60;
                } else {
                    String statusMsg = "<font color=\'#CCCCCC\'>没有收到验证码？" +
                            "</font><font color=\'#00A0E8\'>" + captchaTime + "</font>" +
                            "<font color=\'#CCCCCC\'>秒后可重新发送</font>";
                    tv_send_sms.setText(Html.fromHtml(statusMsg));
                    tv_send_sms.setClickable(false);//按钮分两种状态，一种可点击，另一种不可点击
                    mHandler.postDelayed(this, 1000);//1000毫秒
                }
            }
        };
        // Locked before the first tick so the label cannot be tapped during the first second.
        tv_send_sms.setClickable(false);
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps the runnable from updating views after the screen is
        // gone; only the latest handler and runnable are held, so this stops the latest countdown.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void initListener() {
        tv_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped so one tap sends one SMS request.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                sendCode(phone);
            }
        });
        // setOnClickListener makes the label clickable again; the entry countdown is already
        // running.
        tv_send_sms.setClickable(false);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed before the empty check, so spaces alone count as empty.
                String code = et_input_phone.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(InputCodeActivity.this, "请输入验证码");
                    return;
                }
                bindPhone(code);
            }
        });
        et_input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw, untrimmed text: six or more characters enable the confirm button
                // with the active background, fewer disable it and show the grey one.
                if (s.length() >= 6) {
                    btn_confirm.setEnabled(true);
                    btn_confirm.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_confirm.setEnabled(false);
                    btn_confirm.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });

    }

    @Override
    public void initview() {
        setTitle(this, "输入验证码");
        tv_sms_phone = (TextView) findViewById(R.id.tv_sms_phone);
        et_input_phone = (EditTextWithDel) findViewById(R.id.et_input_phone);
        tv_send_sms = (TextView) findViewById(R.id.tv_send_sms);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);

    }

    //发送验证码
    private void sendCode(String mobile) {
        // The stored user's api_token goes with the request; the progress dialog is dismissed in
        // both callbacks.
        final UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在发送中...", false);
        // Clearing first keeps keys from an earlier request on the shared map out of this form
        // post.
        map.clear();
        map.put("phone", mobile);
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/sms/bind", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {

            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("发送验证码", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(InputCodeActivity.this, jsonObject.getString("msg"));
                        // Only a state of 0 restarts the countdown and locks the label again; any
                        // other state just shows the server message and leaves the label
                        // clickable.
                        getCaptchaTime();
                    } else {
                        ToastUtils.showToast(InputCodeActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast(InputCodeActivity.this, "发送失败，请重试");
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request shows no toast and leaves the label clickable, so the user can
                // tap again.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("发送验证码", errorMsg);
            }
        });
    }

    //绑定手机号
    private void bindPhone(String code) {
        final UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("captcha", code);
        // The phone comes from the intent, not from a text field, and is posted with the typed
        // captcha.
        map.put("phone", phone);
        okhttpRequestManager.requestAsyn("api/login/bindPhone", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {

            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("绑定手机号", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(InputCodeActivity.this, jsonObject.getString("msg"));
                        // The user read before the request is written back with islogin set, then
                        // the screen finishes.
                        userModel.islogin = true;
                        HttpUtils.saveUser(InputCodeActivity.this, userModel);
                        finish();
                    } else {
                        ToastUtils.showToast(InputCodeActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply missing state or msg also lands here and shows the generic failure
                    // text.
                    ToastUtils.showToast(InputCodeActivity.this, "绑定失败，请重试");
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();

            }
        });
    }
}
