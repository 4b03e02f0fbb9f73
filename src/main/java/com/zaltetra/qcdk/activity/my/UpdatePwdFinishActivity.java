/*
 * Second step of a password change: the screen takes an SMS code from its launching intent, lets
 * the user type a new password twice, and posts it to api/login/change. The two text watchers only
 * toggle the confirm button, while the click handler does the real checks. It then sends the
 * stored user's api_token, the new password and the code as a form. A reply with state 0 closes
 * the screen, and any other state shows the server's msg.
 */
package com.zaltetra.qcdk.activity.my;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.ValidateUtils;
import com.zaltetra.qcdk.view.EditTextWithDel;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePwdFinishActivity extends BaseActivity {
    private EditTextWithDel et_input_pwd;
    private EditTextWithDel et_input_confirm_pwd;
    private Button btn_confirm;
    /**
     * SMS code from the launching intent's "sms" extra, set to an empty string when absent so the
     * form never carries null.
     */
    private String sms;
    private String phone;
    private UserModel userModel;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_update_pwd_finish;
    }

    @Override
    public void initData() {
        phone = getIntent().getStringExtra("phone");
        if (phone == null) {
            phone = "";
        }
        sms = getIntent().getStringExtra("sms");
        if (sms == null) {
            sms = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume rather than once, so a user record saved while this screen was
        // in the background is the one whose token the next submit uses.
        userModel = HttpUtils.readUser(this);
    }

    @Override
    public void initListener() {
        et_input_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when both fields reach six characters. The edited
                // field is measured untrimmed and the other one trimmed, so six spaces typed here
                // still count as 6, and the click handler later trims them to empty.
                if (s.length() >= 6 && et_input_confirm_pwd.getText().toString().trim().length() >= 6) {
                    btn_confirm.setEnabled(true);
                    btn_confirm.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_confirm.setEnabled(false);
                    btn_confirm.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        et_input_confirm_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the first watcher with the roles swapped, so typing in either field
                // re-evaluates the button.
                if (s.length() >= 6 && et_input_pwd.getText().toString().trim().length() >= 6) {
                    btn_confirm.setEnabled(true);
                    btn_confirm.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_confirm.setEnabled(false);
                    btn_confirm.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the new password and the confirmation are trimmed before they are compared.
                final String newpwd = et_input_pwd.getText().toString().trim();
                String confirm_pwd = et_input_confirm_pwd.getText().toString().trim();
                // Checks run in this order and each stops at the first failure with its own toast:
                // empty new password, empty confirmation, format, then mismatch.
                if (TextUtils.isEmpty(newpwd)) {
                    ToastUtils.showToast(UpdatePwdFinishActivity.this, "请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(confirm_pwd)) {
                    ToastUtils.showToast(UpdatePwdFinishActivity.this, "请再次输入新密码");
                    return;
                }
                // The format is judged by ValidateUtils; the toast tells the user the rule is 6 to
                // 12 digits and letters.
                if (!ValidateUtils.isCorrectFormat(newpwd)) {
                    ToastUtils.showToast(UpdatePwdFinishActivity.this, "密码是由6~12位的数字和字母组成");
                    return;
                }
                if (!confirm_pwd.equals(newpwd)) {
                    ToastUtils.showToast(UpdatePwdFinishActivity.this, "两次输入密码不一致");
                    return;
                }

                // Non-cancelable progress dialog; both callbacks dismiss it, so it stays up until
                // the request succeeds or fails.
                DialogMaker.showProgressDialog(UpdatePwdFinishActivity.this, "正在加载中...", false);
                // The request map is an inherited field, so it is cleared first to drop keys left
                // from any earlier request.
                map.clear();
                map.put("api_token", userModel.api_token);
                map.put("password", newpwd);
                map.put("captcha", sms);
                okhttpRequestManager.requestAsyn("api/login/change", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        LogUtils.i("更新密码", result);
                        // Dismissed before parsing, so a malformed reply still clears the dialog;
                        // a JSONException is only printed and the screen stays open.
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                ToastUtils.showToast(UpdatePwdFinishActivity.this, "修改密码成功");
                                finish();
                            } else {
                                ToastUtils.showToast(UpdatePwdFinishActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Transport failures are only logged, with no toast, so the user can tap
                        // confirm again.
                        DialogMaker.dismissProgressDialog();
                        LogUtils.i("更新密码", errorMsg);
                    }
                });

            }
        });
    }

    @Override
    public void initview() {
        setTitle(this, "修改密码");
        et_input_pwd = (EditTextWithDel) findViewById(R.id.et_input_pwd);
        et_input_confirm_pwd = (EditTextWithDel) findViewById(R.id.et_input_confirm_pwd);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        // Starts disabled and gray until the watchers see both fields reach six characters.
        btn_confirm.setEnabled(false);
        btn_confirm.setBackgroundResource(R.drawable.shape_button_gray);
    }
}
