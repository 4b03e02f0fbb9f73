/*
 * Offers WeChat and phone-number sign-in plus a choice that just closes the screen, and carries
 * out the WeChat path itself. A WeChat tap drops any earlier authorization, shows a progress
 * dialog and asks the Umeng share SDK for the user's platform info. umAuthListener receives the
 * result, posts the access token, openid and stored registration id to the WeChat login endpoint,
 * and saves the returned user. Whether that account has a bound phone decides between finishing as
 * logged in and opening BindPhoneActivity with islogin left false. onActivityResult hands results
 * back to the SDK so its callbacks fire, and both it and onResume clear the progress dialog.
 */
package com.zaltetra.qcdk.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    private LinearLayout ll_wechat_login;
    private TextView tv_other_login;
    private LinearLayout ll_phone_login;
    private LinearLayout ll_youke_login;
    private LinearLayout ll_other_login;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // The extra choices stay hidden until this link is tapped; the link then hides itself, so
        // it works once per screen.
        tv_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_other_login.setVisibility(View.VISIBLE);
                tv_other_login.setVisibility(View.GONE);
            }
        });
        ll_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // This screen finishes after opening phone login, so going back from there does
                // not return here.
                jumpToActivity(LoginActivity.this, PhoneLoginActivity.class);
                finish();
            }
        });
        ll_youke_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // This choice closes the screen without saving any user.
                finish();
            }
        });
        ll_wechat_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing authorization is deleted rather than reused (that result has no
                // data and is ignored).
                boolean isauth = UMShareAPI.get(LoginActivity.this).isAuthorize(LoginActivity.this, SHARE_MEDIA.WEIXIN);
                if (isauth) {
                    UMShareAPI.get(LoginActivity.this).deleteOauth(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                }
                DialogMaker.showProgressDialog(LoginActivity.this, "正在登录中...", true);
                UMShareAPI mShareAPI = UMShareAPI.get(LoginActivity.this);
                // getPlatformInfo authorizes and reports to umAuthListener once, so the WeChat
                // login is posted once.
                mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
            }
        });


    }


    // 授权回调
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("onStart", "onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            if (map == null) {
                return;
            }
            // The field is created if still null and cleared otherwise, so it carries only the
            // three WeChat login keys.
            if (LoginActivity.this.map == null) {
                LoginActivity.this.map = new HashMap<String, String>();
            }
            LoginActivity.this.map.clear();
            LoginActivity.this.map.put("access_token", map.get("access_token"));
            LoginActivity.this.map.put("openid", map.get("openid"));
            // A missing registration id is sent as an empty string rather than left out.
            String registrationid = SpUtils.getString(LoginActivity.this, "registrationid");
            if (registrationid == null) {
                registrationid = "";
            }
            LoginActivity.this.map.put("registration_id", registrationid);
            //微信登录接口
            okhttpRequestManager.requestAsyn("api/login/wechat", OkhttpRequestManager.TYPE_POST_FORM, LoginActivity.this.map, new OkhttpRequestManager.ReqCallBack<String>() {

                @Override
                public void onReqSuccess(String result) {
                    DialogMaker.dismissProgressDialog();
                    LogUtils.i("登录调试接口", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int state = jsonObject.getInt("state");
                        if (state == 0) {
                            // data must be a JSON object and phone_bind must be present, or
                            // getJSONObject/getString throw and the catch below shows the
                            // login-failure toast.
                            JSONObject json = jsonObject.getJSONObject("data");
                            UserModel model = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"), UserModel.class);
                            // A phone_bind that is non-empty and not "0" counts as bound: for
                            // example "1" logs in directly, while "" or "0" sends the user to bind
                            // a phone first.
                            if (!TextUtils.isEmpty(json.getString("phone_bind")) && !json.getString("phone_bind").equals("0")) {
                                ToastUtils.showToast(LoginActivity.this, "登录成功");
                                model.islogin = true;
                                HttpUtils.saveUser(LoginActivity.this, model);
                                finish();
                            } else {
                                Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                                startActivity(intent);
                                // The user is still saved, but with islogin false;
                                // InputCodeActivity.bindPhone sets it true once a phone is bound.
                                model.islogin = false;
                                HttpUtils.saveUser(LoginActivity.this, model);
                                finish();
                            }
                        } else {
                            // On a non-zero state the stored user's login flag and api_token are
                            // cleared, so an earlier stored login is wiped as well.
                            UserModel user = HttpUtils.readUser(LoginActivity.this);
                            user.islogin = false;
                            user.api_token = "";
                            HttpUtils.saveUser(LoginActivity.this, user);
                            ToastUtils.showToast(LoginActivity.this, "登录失败");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(LoginActivity.this, "登录失败");
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showToast(LoginActivity.this, "登录失败");
                    LogUtils.i("登录调试接口失败", errorMsg);
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Both the log and the toast use the throwable's message.
            LogUtils.i("登录错误", throwable.getMessage() + "code:" + i);
            ToastUtils.showToast(LoginActivity.this, throwable.getMessage());
            DialogMaker.dismissProgressDialog();
        }


        // Cancelling in WeChat only closes the dialog; no request is made.
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            DialogMaker.dismissProgressDialog();

        }
    };

    @Override
    public void initview() {
        ll_wechat_login = (LinearLayout) findViewById(R.id.ll_wechat_login);
        tv_other_login = (TextView) findViewById(R.id.tv_other_login);
        ll_phone_login = (LinearLayout) findViewById(R.id.ll_phone_login);
        ll_youke_login = (LinearLayout) findViewById(R.id.ll_youke_login);
        ll_other_login = (LinearLayout) findViewById(R.id.ll_other_login);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any progress dialog still showing is closed whenever the screen returns to the
        // foreground, even if the login request has not answered yet.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DialogMaker.dismissProgressDialog();
        // The result has to reach UMShareAPI for the SDK to finish authorization and call
        // umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
