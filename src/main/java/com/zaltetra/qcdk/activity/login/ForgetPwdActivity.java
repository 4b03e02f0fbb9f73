/*
 * Resets a forgotten password in two server steps. First, the get-code link checks the phone
 * number and posts it to the SMS endpoint. On state 0 it starts a 60-second countdown that keeps
 * the link unclickable. Second, submit posts the phone number, new password and code to the
 * password endpoint and closes the screen on state 0. All three text fields share one enabling
 * rule for the submit button. The countdown state (captchaTime, mRunnable, mCaptchaHandler) lives
 * in fields so onDestroy can cancel pending ticks.
 */
package com.zaltetra.qcdk.activity.login;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.ValidateUtils;
import com.zaltetra.qcdk.view.EditTextWithDel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity {

    private EditTextWithDel et_input_phone, et_input_new_pwd, et_input_code;
    /**
     * This is clickable text rather than a button. The countdown toggles setClickable on it to
     * block resends while a code is still valid.
     */
    private TextView tv_get_code;
    private Button btn_submit;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initview() {
        setTitle(this, "忘记密码");

        et_input_phone = (EditTextWithDel) findViewById(R.id.et_input_phone);
        et_input_code = (EditTextWithDel) findViewById(R.id.et_input_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        et_input_new_pwd = (EditTextWithDel) findViewById(R.id.et_input_new_pwd);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Submit stays disabled until the text watchers see all three fields long enough.
        btn_submit.setEnabled(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the submit button, the get-code link is not gated on length. Emptiness
                // and format are checked here on each click.
                final String phone = et_input_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(ForgetPwdActivity.this, "手机号不能为空");
                    return;
                }
                if (!ValidateUtils.isMobileNO(phone)) {
                    ToastUtils.showToast(ForgetPwdActivity.this, "手机号格式不正确");
                    return;
                }
                sendCode(phone);
            }
        });
        et_input_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The same length rule is in the watchers of all three fields, so an edit to any of
            // them re-evaluates the whole form. For example, phone "13800000000" (11), password
            // "abc123" (6) and code "12345" (5) keep submit gray until the sixth code digit is
            // typed.
            @Override
            public void afterTextChanged(Editable s) {
                String phone = et_input_phone.getText().toString().trim();
                String pwd = et_input_new_pwd.getText().toString().trim();
                String code = et_input_code.getText().toString().trim();
                if (phone.length() < 11 || pwd.length() < 6 || code.length() < 6) {
                    btn_submit.setEnabled(false);
                    btn_submit.setBackgroundResource(R.drawable.shape_button_gray);
                } else {
                    btn_submit.setEnabled(true);
                    btn_submit.setBackgroundResource(R.drawable.shape_button);
                }
            }
        });
        // Same rule as the phone watcher, triggered by password edits.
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
                if (phone.length() < 11 || pwd.length() < 6 || code.length() < 6) {
                    btn_submit.setEnabled(false);
                    btn_submit.setBackgroundResource(R.drawable.shape_button_gray);
                } else {
                    btn_submit.setEnabled(true);
                    btn_submit.setBackgroundResource(R.drawable.shape_button);
                }
            }
        });
        // Same rule again, triggered by code edits.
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
                if (phone.length() < 11 || pwd.length() < 6 || code.length() < 6) {
                    btn_submit.setEnabled(false);
                    btn_submit.setBackgroundResource(R.drawable.shape_button_gray);
                } else {
                    btn_submit.setEnabled(true);
                    btn_submit.setBackgroundResource(R.drawable.shape_button);
                }
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only length enables the button, so the format checks by ValidateUtils happen
                // here. An enabled button can still end in a toast. The checks run in a fixed
                // order (phone empty, phone format, password empty, password format, code empty,
                // code length), and the first one that fails is the only message shown.
                String phone = et_input_phone.getText().toString().trim();
                String pwd = et_input_new_pwd.getText().toString().trim();
                String code = et_input_code.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(ForgetPwdActivity.this, "手机号不能为空");
                    return;
                }
                if (!ValidateUtils.isMobileNO(phone)) {
                    ToastUtils.showToast(ForgetPwdActivity.this, "手机号格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(ForgetPwdActivity.this, "密码不能为空");
                    return;
                }
                if (!ValidateUtils.isCorrectFormat(pwd)) {
                    ToastUtils.showToast(ForgetPwdActivity.this, "密码是由6~12位的数字和字母组成");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(ForgetPwdActivity.this, "验证码不能为空");
                    return;
                }
                if (code.length() < 6) {
                    ToastUtils.showToast(ForgetPwdActivity.this, "验证码不足六位");
                    return;
                }

                updatePwd(phone, pwd, code);
            }
        });
    }

    /**
     * 修改密码
     *
     * @param phone
     * @param pwd
     * @param code
     */
    private void updatePwd(String phone, String pwd, String code) {
        // The dialog cannot be cancelled, so it stays up until a callback below dismisses it.
        DialogMaker.showProgressDialog(ForgetPwdActivity.this, "正在修改中...", false);
        // map is shared with sendCode, so it is cleared to drop the earlier "phone"-only form
        // before the three reset fields are added.
        map.clear();
        map.put("phone", phone);
        map.put("password", pwd);
        // The server expects the verification code under the key "captcha".
        map.put("captcha", code);
        okhttpRequestManager.requestAsyn("api/login/password", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("忘记密码", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // On success the server's message is shown and the screen closes. On any other
                    // state the message is shown and the user stays to correct the input.
                    if (state == 0) {
                        ToastUtils.showToast(ForgetPwdActivity.this, jsonObject.getString("msg"));
                        finish();
                    } else {
                        ToastUtils.showToast(ForgetPwdActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(ForgetPwdActivity.this, "数据异常，请稍后重试");
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A network failure only logs and closes the dialog; the user sees no toast.
                LogUtils.i("忘记密码", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param mobile
     */
    private void sendCode(final String mobile) {
        // The progress dialog cannot be cancelled, and both callbacks dismiss it before doing
        // anything else.
        DialogMaker.showProgressDialog(ForgetPwdActivity.this, "正在发送中...", false);
        map.clear();
        map.put("phone", mobile);
        okhttpRequestManager.requestAsyn("api/sms/find", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("发送验证码", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(ForgetPwdActivity.this, jsonObject.getString("msg"));
                        // The countdown starts only when the server accepts the request. A
                        // rejected or unparseable reply leaves the link clickable for another try.
                        getCaptchaTime();
                    } else {
                        ToastUtils.showToast(ForgetPwdActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast(ForgetPwdActivity.this, "数据异常，请稍后重试");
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
     * This holds the countdown tick, which re-posts itself once per second until the count runs
     * out.
     */
    Runnable mRunnable;
    /**
     * The latest countdown Handler is kept here only so onDestroy can cancel its pending ticks.
     */
    private Handler mCaptchaHandler;
    /**
     * Seconds left in the countdown. It is decremented before it is displayed and is set back to
     * 60 when it reaches 0.
     */
    int captchaTime = 60;

    /**
     * 设置倒计时
     */
    private void getCaptchaTime() {
        // A fresh Handler is made each time a code is sent. The field is pointed at it, replacing
        // the reference to any earlier one.
        final Handler mHandler = new Handler();
        mCaptchaHandler = mHandler;
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: the first tick, 1 s after sending, turns 60 into 59 and shows "(59)s".
                // Ticks continue down to 1, and the tick that reaches 0 restores the link. That
                // gives 59 visible counts and about 60 s of blocking.
                captchaTime--;
                // A value of -1 stops the chain without touching the link's text or clickability.
                if (captchaTime == -1) {
                    mHandler.removeCallbacks(mRunnable);
                    return;
                }
                if (captchaTime <= 0) {
                    mHandler.removeCallbacks(mRunnable);
                    tv_get_code.setClickable(true);
                    tv_get_code.setText("重新发送");
                    tv_get_code.setTextColor(ForgetPwdActivity.this.getResources().getColor(R.color.main_color));
                    // Resetting here makes the next successful send count from 60 again instead of
                    // from 0.
                    captchaTime = 60;
                    return;
                }
                tv_get_code.setText("已发送(" + captchaTime + ")s");
                tv_get_code.setClickable(false);
                tv_get_code.setTextColor(ForgetPwdActivity.this.getResources().getColor(R.color.gray_text));
                // Re-posting this same Runnable keeps the one-second chain going. No other code
                // schedules the later ticks.
                mHandler.postDelayed(this, 1000);
            }
        };
        // The link is blocked at once because the first tick, which updates the text, only runs a
        // second later. Until then the link keeps its old label but ignores taps.
        tv_get_code.setClickable(false);
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on that Handler. A tick cannot
        // then update tv_get_code after the activity is gone.
        if (mCaptchaHandler != null) {
            mCaptchaHandler.removeCallbacksAndMessages(null);
        }
    }
}
