/*
 * Registers a new account from a phone number, password and SMS code. Three text watchers keep the
 * submit button enabled only while all three fields reach their minimum lengths. The submit click
 * then re-validates each field and the agreement checkbox before posting the form. The get-code
 * click validates the phone, requests an SMS and, on success, starts a one-second countdown on the
 * get-code label through a Handler that onDestroy cancels. Both requests reuse the inherited map
 * field, clearing it first, and each shows a progress dialog that its callbacks dismiss.
 */
package com.zaltetra.qcdk.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.SpUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.ValidateUtils;
import com.zaltetra.qcdk.view.EditTextWithDel;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

    private EditTextWithDel et_input_phone;
    private EditTextWithDel et_input_new_pwd;
    private EditTextWithDel et_input_code;
    private TextView tv_get_code;
    private CheckBox cb_regist;
    private Button btn_regist;

    private TextView tv_user_agree;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_regist;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        // Opens UserAgreeActivity with a url extra. When StringUtils.isFastDoubleClick() returns
        // true the tap is ignored, so a rapid second tap does not start a second screen.
        tv_user_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                Intent intent = new Intent(RegistActivity.this, UserAgreeActivity.class);
                intent.putExtra("url", "https://portal.example/#/");
                startActivity(intent);
            }
        });

        // Each of the three watchers runs the same check after any edit, so the button follows
        // whichever field changed last. For example, a phone of 11 digits, a password of 6
        // characters and a code of 5 digits keeps it disabled and gray until the sixth code digit
        // is typed. Lengths are measured after trim(), so surrounding spaces do not count.
        et_input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String phone = et_input_phone.getText().toString().trim();
                String pwd = et_input_new_pwd.getText().toString().trim();
                String code = et_input_code.getText().toString().trim();

                if (phone.length() >= 11 && pwd.length() >= 6 && code.length() >= 6) {
                    btn_regist.setEnabled(true);
                    btn_regist.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_regist.setEnabled(false);
                    btn_regist.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        // Same enable rule as the phone watcher; all three must stay identical or the button state
        // would depend on which field was edited last.
        et_input_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String phone = et_input_phone.getText().toString().trim();
                String pwd = et_input_new_pwd.getText().toString().trim();
                String code = et_input_code.getText().toString().trim();

                if (phone.length() >= 11 && pwd.length() >= 6 && code.length() >= 6) {
                    btn_regist.setEnabled(true);
                    btn_regist.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_regist.setEnabled(false);
                    btn_regist.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        // Third copy of the enable rule, so a code typed last can also enable the button.
        et_input_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String phone = et_input_phone.getText().toString().trim();
                String pwd = et_input_new_pwd.getText().toString().trim();
                String code = et_input_code.getText().toString().trim();

                if (phone.length() >= 11 && pwd.length() >= 6 && code.length() >= 6) {
                    btn_regist.setEnabled(true);
                    btn_regist.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_regist.setEnabled(false);
                    btn_regist.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        // The length rule only gates the button. This handler re-checks, in order, phone empty,
        // phone format, password empty, password format, code empty, code shorter than six and
        // agreement unchecked. It stops at the first failure with a toast, so only one problem is
        // reported per tap.
        btn_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_input_phone.getText().toString().trim();
                String pwd = et_input_new_pwd.getText().toString().trim();
                String code = et_input_code.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(RegistActivity.this, "手机号不能为空");
                    return;
                }
                if (!ValidateUtils.isMobileNO(phone)) {
                    ToastUtils.showToast(RegistActivity.this, "手机号格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(RegistActivity.this, "密码不能为空");
                    return;
                }
                if (!ValidateUtils.isCorrectFormat(pwd)) {
                    ToastUtils.showToast(RegistActivity.this, "密码是由6~12位的数字和字母组成");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(RegistActivity.this, "验证码不能为空");
                    return;
                }
                // Codes longer than six characters pass this check.
                if (code.length() < 6) {
                    ToastUtils.showToast(RegistActivity.this, "验证码不足六位");
                    return;
                }

                if (!cb_regist.isChecked()) {
                    ToastUtils.showToast(RegistActivity.this, "你还没有同意协议");
                    return;
                }

                registLogin(phone, pwd, code);
            }
        });

        // The code request needs only the phone, checked with the same two tests as registration.
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = et_input_phone.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(RegistActivity.this, "手机号不能为空");
                    return;
                }
                if (!ValidateUtils.isMobileNO(phone)) {
                    ToastUtils.showToast(RegistActivity.this, "手机号格式不正确");
                    return;
                }

                sendCode(phone);

            }
        });
    }

    /**
     * Posts phone, password, captcha and the stored registration_id as a form. On state 0 the data
     * object is parsed into a UserModel, marked as logged in and saved through HttpUtils.saveUser.
     * The screen then moves to ContactWechatActivity when wechat_bind is "0", or otherwise just
     * finishes. Any other state shows the server msg and keeps the form open.
     */
    private void registLogin(String phone, String pwd, String code) {
        DialogMaker.showProgressDialog(this, "正在注册中...", false);

        // map is shared with sendCode, so clearing it drops the key left by the code request
        // before the form is refilled.
        map.clear();
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("captcha", code);
        String registrationid = SpUtils.getString(this, "registrationid");

        // A missing registration id is sent as an empty string, so the key is always present in
        // the form.
        if (registrationid == null) {
            registrationid = "";
        }
        map.put("registration_id", registrationid);

        okhttpRequestManager.requestAsyn("api/login/register", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("注册", result);
                DialogMaker.dismissProgressDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");

                    if (state == 0) {
                        ToastUtils.showToast(RegistActivity.this, jsonObject.getString("msg"));
                        // data is read twice: once as a string parsed into UserModel, and again as
                        // a JSONObject for the wechat_bind check below. If wechat_bind is absent,
                        // the JSONException is caught after the user has already been saved, and
                        // the screen stays open.
                        UserModel userModel = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"), UserModel.class);
                        userModel.islogin = true;

                        HttpUtils.saveUser(RegistActivity.this, userModel);
                        if (jsonObject.getJSONObject("data").getString("wechat_bind").equals("0")) {
                            Intent intent = new Intent(RegistActivity.this, ContactWechatActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        ToastUtils.showToast(RegistActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    // A parse error only prints the stack; the dialog is already dismissed and no
                    // toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Network failures are logged and the dialog is closed, with no message shown to
                // the user.
                LogUtils.i("注册", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });

    }

    @Override
    public void initview() {
        setTitle(this, "注册");

        et_input_phone = findViewById(R.id.et_input_phone);
        et_input_new_pwd = findViewById(R.id.et_input_new_pwd);
        et_input_code = findViewById(R.id.et_input_code);
        tv_get_code = findViewById(R.id.tv_get_code);
        cb_regist = findViewById(R.id.cb_regist);
        btn_regist = findViewById(R.id.btn_regist);
        tv_user_agree = findViewById(R.id.tv_user_agree);
        // Starts disabled; the text watchers are the only code that enables it.
        btn_regist.setEnabled(false);

    }

    /**
     * On state 0 this shows the server msg and starts the countdown. Any other state shows msg and
     * leaves the label clickable so the user can retry. A malformed response shows a generic
     * failure toast.
     */
    private void sendCode(String mobile) {
        DialogMaker.showProgressDialog(this, "正在发送中...", false);
        map.clear();
        map.put("phone", mobile);

        okhttpRequestManager.requestAsyn("api/sms/register", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("发送验证码", result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(RegistActivity.this, jsonObject.getString("msg"));
                        getCaptchaTime();
                    } else {
                        ToastUtils.showToast(RegistActivity.this, jsonObject.getString("msg"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(RegistActivity.this, "发送失败，请稍后重试");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("发送验证码", errorMsg);

            }
        });
    }

    /**
     * Seconds left on the resend countdown. It is reset to 60 when a countdown ends, so the next
     * one starts full.
     */
    int captchaTime = 60;
    Runnable mRunnable;
    /**
     * Keeps the Handler outside getCaptchaTime so onDestroy can remove the pending runnable.
     */
    Handler mCaptchaHandler;

    /**
     * Each tick runs one second after the previous one and decrements captchaTime first. The first
     * tick shows 59 and the last visible one shows 1. The 60th tick reaches 0, restores the
     * label's text, color and clickability, and resets the count, and nothing is reposted after
     * that.
     */
    private void getCaptchaTime() {
        final Handler mHandler = new Handler();
        mCaptchaHandler = mHandler;
        mRunnable = new Runnable() {
            @Override
            public void run() {
                captchaTime--;
                // -1 is reached only if a tick starts with the count already at 0; it then stops
                // without touching the label.
                if (captchaTime == -1) {
                    mHandler.removeCallbacks(mRunnable);
                    return;
                } else if (captchaTime <= 0) {
                    mHandler.removeCallbacks(mRunnable);
                    tv_get_code.setClickable(true);
                    tv_get_code.setText("重新发送");
                    tv_get_code.setTextColor(getResources().getColor(R.color.main_color));
                    captchaTime = 60;
                    return;
                } else {
                    tv_get_code.setText("已发送(" + captchaTime + ")s");
                    tv_get_code.setClickable(false);
                    tv_get_code.setTextColor(getResources().getColor(R.color.gray_text));
                    // Reposts itself for the next second; this is the only place that keeps the
                    // countdown going.
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        // Blocks another tap during the first second, before the first tick makes the label
        // unclickable itself.
        tv_get_code.setClickable(false);
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending tick so it cannot update views of a destroyed activity. Both fields
        // stay null if no code was ever sent.
        if (mCaptchaHandler != null && mRunnable != null) {
            mCaptchaHandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }
}
