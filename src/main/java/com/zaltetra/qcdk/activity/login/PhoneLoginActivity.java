/*
 * Signs the user in with a phone number and password and links to registration and password
 * recovery. Two text watchers enable the login button only once both fields are long enough, and
 * the click handler then checks the formats before phoneLogin posts the credentials with the
 * stored registration id. A state of 0 in the reply parses its data into a UserModel, saves it as
 * logged in and finishes the screen; any other reply or failure only shows a message.
 */
package com.zaltetra.qcdk.activity.login;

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

public class PhoneLoginActivity extends BaseActivity {

    private EditTextWithDel et_input_phone;
    private EditTextWithDel et_input_new_pwd;
    private Button btn_phone_login;
    private TextView tv_regist_account;
    private TextView tv_forget_pwd;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tv_regist_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // The registration and forgot-password screens open on top without finishing this
                // one, so back returns here.
                jumpToActivity(PhoneLoginActivity.this, RegistActivity.class);
            }
        });
        tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                jumpToActivity(PhoneLoginActivity.this, ForgetPwdActivity.class);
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
                // Both watchers read both fields rather than only the edited one, so either edit
                // re-checks the pair: with 13812345678 and a 5-character password the button stays
                // grey, and typing a sixth character enables it.
                String pwd = et_input_new_pwd.getText().toString().trim();
                String phone = et_input_phone.getText().toString().trim();
                if (phone.length() >= 11 && pwd.length() >= 6) {
                    btn_phone_login.setEnabled(true);
                    btn_phone_login.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_phone_login.setEnabled(false);
                    btn_phone_login.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        et_input_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the phone watcher, so the button state does not depend on which
                // field was typed last.
                String pwd = et_input_new_pwd.getText().toString().trim();
                String phone = et_input_phone.getText().toString().trim();
                if (phone.length() >= 11 && pwd.length() >= 6) {
                    btn_phone_login.setEnabled(true);
                    btn_phone_login.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_phone_login.setEnabled(false);
                    btn_phone_login.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        btn_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one toast shows:
                // empty phone, phone format, empty password, then password format.
                String phone = et_input_phone.getText().toString().trim();
                String pwd = et_input_new_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(PhoneLoginActivity.this, "手机号不能为空");
                    return;
                }
                if (!ValidateUtils.isMobileNO(phone)) {
                    ToastUtils.showToast(PhoneLoginActivity.this, "手机号格式不正确");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showToast(PhoneLoginActivity.this, "密码不能为空");
                    return;
                }
                // The watchers only gate on length (11+ phone, 6+ password); these calls decide
                // the format, and the toast describes 6 to 12 letters and digits.
                if (!ValidateUtils.isCorrectFormat(pwd)) {
                    ToastUtils.showToast(PhoneLoginActivity.this, "密码是由6~12位的数字和字母组成");
                    return;
                }
                phoneLogin(phone, pwd);
            }
        });
    }

    //手机号登录
    private void phoneLogin(String phone, String pwd) {
        DialogMaker.showProgressDialog(this, "正在登录中...", false);
        // The shared map is cleared so only phone, password and registration_id are posted.
        map.clear();
        map.put("phone", phone);
        map.put("password", pwd);
        // An absent registration id is sent as an empty string.
        String registrationid = SpUtils.getString(this, "registrationid");
        if (registrationid == null) {
            registrationid = "";
        }
        map.put("registration_id", registrationid);
        okhttpRequestManager.requestAsyn("api/login/login", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {

            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("密码登录", result);
                // The dialog is dismissed before parsing so it closes whether the reply succeeds,
                // reports an error state or fails to parse.
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(PhoneLoginActivity.this, jsonObject.getString("msg"));
                        // The data field is parsed with fastjson into the saved UserModel; islogin
                        // is set here, not read from the reply.
                        UserModel userModel = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"), UserModel.class);
                        userModel.islogin = true;
                        HttpUtils.saveUser(PhoneLoginActivity.this, userModel);
                        finish();
                    } else {
                        ToastUtils.showToast(PhoneLoginActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply without state or msg lands here and shows the generic login-failure
                    // toast.
                    e.printStackTrace();
                    ToastUtils.showToast(PhoneLoginActivity.this, "登录失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("密码登录", errorMsg);
                // A failed request closes the dialog and shows the same failure toast as an
                // unreadable reply.
                DialogMaker.dismissProgressDialog();
                ToastUtils.showToast(PhoneLoginActivity.this, "登录失败");
            }
        });
    }

    @Override
    public void initview() {
        setTitle(this, "手机号登录");
        et_input_phone = (EditTextWithDel) findViewById(R.id.et_input_phone);
        et_input_new_pwd = (EditTextWithDel) findViewById(R.id.et_input_new_pwd);
        btn_phone_login = (Button) findViewById(R.id.btn_phone_login);
        tv_regist_account = (TextView) findViewById(R.id.tv_regist_account);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        // The button starts disabled until the watchers see both fields long enough.
        btn_phone_login.setEnabled(false);
    }
}
