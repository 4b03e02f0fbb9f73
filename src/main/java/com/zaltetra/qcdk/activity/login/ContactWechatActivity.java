/*
 * Lets the user skip to MainActivity or link a WeChat account to the stored user. Tapping the
 * WeChat row removes any WeChat authorization the SDK already holds, or starts a new one. It then
 * shows a progress dialog and also asks for platform info. umAuthListener receives the callbacks
 * from all of these calls. On a non-null result, onComplete posts the access_token and openid with
 * the stored api_token to the bind endpoint and closes the screen when the state is 0. The dialog
 * is dismissed on every callback except a null result, and also in onResume and onActivityResult.
 */
package com.zaltetra.qcdk.activity.login;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定微信号码
 */
public class ContactWechatActivity extends BaseActivity {

    private LinearLayout ll_wechat_contact;
    private TextView tv_skip, tv_bind_wechat_desc;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bind_wechat;
    }

    @Override
    public void initData() {

    }


    @Override
    public void initListener() {
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip goes through the inherited jumpToActivity and never contacts the server.
                jumpToActivity(ContactWechatActivity.this, MainActivity.class);
            }
        });
        ll_wechat_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches report to umAuthListener. The getPlatformInfo call below uses the
                // same listener, so onComplete can run once for each of these actions. onComplete
                // ignores the action and acts only on info.
                boolean isauth = UMShareAPI.get(ContactWechatActivity.this).isAuthorize(ContactWechatActivity.this, SHARE_MEDIA.WEIXIN);
                if (isauth) {
                    UMShareAPI.get(ContactWechatActivity.this).deleteOauth(ContactWechatActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                } else {
                    UMShareAPI.get(ContactWechatActivity.this).doOauthVerify(ContactWechatActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                }

                // The dialog can be cancelled here, unlike on the other screens. This matters
                // because it is also closed from lifecycle methods rather than only from
                // callbacks.
                DialogMaker.showProgressDialog(ContactWechatActivity.this, "正在关联中...", true);
                UMShareAPI mShareAPI = UMShareAPI.get(ContactWechatActivity.this);
                mShareAPI.getPlatformInfo(ContactWechatActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the user comes back from the WeChat app, the activity resumes, so the dialog is
        // cleared even if no listener callback dismissed it.
        DialogMaker.dismissProgressDialog();
    }

    @Override
    public void initview() {
        setTitle(this, "绑定微信");

        tv_skip = (TextView) findViewById(R.id.tv_skip);
        tv_bind_wechat_desc = (TextView) findViewById(R.id.tv_bind_wechat_desc);
        ll_wechat_contact = (LinearLayout) findViewById(R.id.ll_wechat_contact);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DialogMaker.dismissProgressDialog();

        // Passing the result on to UMShareAPI lets the SDK finish the authorization and call
        // umAuthListener. Without it the listener would get no result for the WeChat round trip.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One listener instance handles the authorization, deauthorization and platform-info callbacks
     * started from the row's click handler.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("onStart", "onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> info) {
            // With no info there is nothing to send. The dialog is left for onResume or
            // onActivityResult to dismiss.
            if (info == null) {
                return;
            }
            // only the keys are logged, the values hold the access token
            LogUtils.i("登陆成功", info.keySet().toString());
            UserModel userModel = HttpUtils.readUser(ContactWechatActivity.this);
            // The inherited map is created here if it is still null, then cleared so that only
            // this request's three keys are sent.
            if (map == null) {
                map = new HashMap<>();
            }
            map.clear();
            // The token and openid come straight from the SDK's result map; a missing key is put
            // in as null.
            map.put("access_token", info.get("access_token"));
            map.put("openid", info.get("openid"));
            map.put("api_token", userModel.api_token);
            LogUtils.i("openid:", info.get("openid"));
            okhttpRequestManager.requestAsyn("api/login/bindWechat", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    DialogMaker.dismissProgressDialog();
                    LogUtils.i("绑定微信", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int state = jsonObject.getInt("state");
                        // Both branches show the server's msg, but only state 0 closes the screen.
                        if (state == 0) {
                            ToastUtils.showToast(ContactWechatActivity.this, jsonObject.getString("msg"));
                            finish();
                        } else {
                            ToastUtils.showToast(ContactWechatActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(ContactWechatActivity.this, "关联微信失败");
                    }

                }

                @Override
                public void onReqFailed(String errorMsg) {
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showToast(ContactWechatActivity.this, "关联微信失败");
                    LogUtils.i("登录调试接口失败", errorMsg);
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            // An SDK error closes the dialog and shows the throwable's own message.
            DialogMaker.dismissProgressDialog();
            ToastUtils.showToast(ContactWechatActivity.this, throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            DialogMaker.dismissProgressDialog();
        }
    };
}
