/*
 * Lets the user enter a phone number and asks the server to send a binding code to it. The
 * get-code button is enabled only while the field holds exactly 11 characters. A click is checked
 * again for emptiness and mobile format before sendCode posts the number with the stored user's
 * api_token. On state 0 the number goes to InputCodeActivity and this screen closes. initview must
 * run before initListener, because the listeners use the views it looks up.
 */
package com.zaltetra.qcdk.activity.login;

import android.content.Intent;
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
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.ValidateUtils;
import com.zaltetra.qcdk.view.EditTextWithDel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity {

    private EditTextWithDel et_input_phone;
    private Button btn_get_code;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initview() {
        setTitle(this, "绑定手机号");

        et_input_phone = (EditTextWithDel) findViewById(R.id.et_input_phone);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
        // Starts disabled because the field is empty at first; afterTextChanged is the only place
        // that enables it again.
        btn_get_code.setEnabled(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When StringUtils.isFastDoubleClick returns true the click ends here, so that tap
                // sends no request.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // The button counts raw characters but the checks use the trimmed text. For
                // example, "1380000000 " with a trailing space is 11 characters and enables the
                // button, but it trims to 10 digits and is rejected here.
                String phone = et_input_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(BindPhoneActivity.this, "手机号不能为空");
                    return;
                }
                if (!ValidateUtils.isMobileNO(phone)) {
                    ToastUtils.showToast(BindPhoneActivity.this, "手机号格式不正确");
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

            @Override
            public void afterTextChanged(Editable s) {
                // The length must be exactly 11, so a twelfth character disables the button again.
                if (s.length() == 11) {
                    btn_get_code.setEnabled(true);
                    btn_get_code.setBackgroundResource(R.drawable.shape_button);
                } else {
                    btn_get_code.setEnabled(false);
                    btn_get_code.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param mobile
     */
    private void sendCode(final String mobile) {
        // The saved user's api_token goes into the request so the server can tell which account
        // the number is bound to.
        UserModel userModel = HttpUtils.readUser(BindPhoneActivity.this);
        DialogMaker.showProgressDialog(BindPhoneActivity.this, "正在发送中...", false);
        // map is an inherited field shared by every request on this screen, so it is cleared first
        // to keep keys from an earlier call out of this form.
        map.clear();
        map.put("phone", mobile);
        map.put("api_token", userModel.api_token);
        // The request runs asynchronously. The progress dialog shown above stays up until one of
        // these two callbacks dismisses it.
        okhttpRequestManager.requestAsyn("api/sms/bind", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("发送验证码", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // State 0 means the code was sent. The number is passed on as the "phone"
                    // extra and this activity finishes, so Back from the next screen does not
                    // return here.
                    if (state == 0) {
                        Intent intent = new Intent(BindPhoneActivity.this, InputCodeActivity.class);
                        intent.putExtra("phone", mobile);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.showToast(BindPhoneActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    LogUtils.i("发送验证码", e.toString());
                    ToastUtils.showToast(BindPhoneActivity.this, "发送失败，请稍后重试");

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A network failure only closes the dialog and logs the error; the user gets no
                // toast.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("发送验证码", errorMsg);
            }
        });
    }
}
