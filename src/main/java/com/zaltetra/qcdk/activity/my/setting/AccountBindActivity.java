/*
 * Shows the user's masked mobile number and WeChat binding status, and lets a user whose account
 * is not bound bind WeChat. initData fetches api/my/info and sets the label, arrow icon and row
 * clickability from whether weixin_unionid is empty. Tapping the row runs WeChat authorization
 * through the UMShare SDK. umAuthListener then posts access_token, openid and api_token to
 * api/login/bindWechat and switches the row to bound on state 0. onActivityResult forwards results
 * to UMShareAPI so the SDK can reach the listener, and the progress dialog is dismissed in the
 * callbacks, onResume and onActivityResult.
 */
package com.zaltetra.qcdk.activity.my.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能作用：账号绑定界面
 */

public class AccountBindActivity extends BaseActivity {

    private TextView tv_phone;
    private TextView tv_bind_wechat;
    private ImageView iv_more_set;
    private LinearLayout ll_wechat_bind;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_bind;
    }

    @Override
    public void initData() {
        getUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any dialog still showing when the screen returns to the front, such as the
        // binding dialog after switching to WeChat.
        DialogMaker.dismissProgressDialog();

    }

    @Override
    public void initListener() {
        ll_wechat_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If WeChat is already authorized, the old authorization is deleted; otherwise a
                // fresh authorization starts. Both report to umAuthListener.
                boolean isauth = UMShareAPI.get(AccountBindActivity.this).isAuthorize(AccountBindActivity.this, SHARE_MEDIA.WEIXIN);
                if (isauth) {
                    UMShareAPI.get(AccountBindActivity.this).deleteOauth(AccountBindActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                } else {
                    UMShareAPI.get(AccountBindActivity.this).doOauthVerify(AccountBindActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                }
                // Unlike the loading dialogs, this one is cancelable (true), so the user can back
                // out of a stalled binding.
                DialogMaker.showProgressDialog(AccountBindActivity.this, "正在绑定中...", true);
                UMShareAPI mShareAPI = UMShareAPI.get(AccountBindActivity.this);
                // Platform info is also requested with the same listener, so onComplete may run
                // for more than one of these calls, each time posting the map it received.
                mShareAPI.getPlatformInfo(AccountBindActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);

            }
        });
    }

    @Override
    public void initview() {
        setTitle(this, "账号绑定");
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_bind_wechat = (TextView) findViewById(R.id.tv_bind_wechat);
        iv_more_set = (ImageView) findViewById(R.id.iv_more_set);
        ll_wechat_bind = (LinearLayout) findViewById(R.id.ll_wechat_bind);

    }

    /**
     * Shared by deleteOauth, doOauthVerify and getPlatformInfo; only onComplete talks to the
     * server, while the other callbacks just close the dialog or log.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("onStart", "onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Without SDK data there is nothing to bind, so the call ends here.
            if (map == null) {
                return;
            }
            LogUtils.i("登陆成功",map.keySet().toString());
            UserModel userModel = HttpUtils.readUser(AccountBindActivity.this);
            // The parameter named map shadows the inherited field, hence the qualified
            // AccountBindActivity.this.map; the field is created if it is still null.
            if(AccountBindActivity.this.map==null){
               AccountBindActivity.this. map = new HashMap<>();
            }
            AccountBindActivity.this.map.clear();
            AccountBindActivity.this.map.put("access_token", map.get("access_token"));
            AccountBindActivity.this.map.put("openid", map.get("openid"));
            AccountBindActivity.this.map.put("api_token", userModel.api_token);
            LogUtils.i("access_token:", "openid:" + map.get("openid"));
            okhttpRequestManager.requestAsyn("api/login/bindWechat", OkhttpRequestManager.TYPE_POST_FORM, AccountBindActivity.this.map, new OkhttpRequestManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    DialogMaker.dismissProgressDialog();
                    LogUtils.i("绑定微信", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int state = jsonObject.getInt("state");
                        // On state 0 the row is locked as bound, matching what getUserInfo shows
                        // when weixin_unionid is set. Any other state only shows the server's msg.
                        if (0 == state) {
                           ToastUtils.showToast(AccountBindActivity.this,jsonObject.getString("msg"));
                            tv_bind_wechat.setText("已绑定");
                            iv_more_set.setVisibility(View.GONE);
                            ll_wechat_bind.setEnabled(false);
                        }else {
                            ToastUtils.showToast(AccountBindActivity.this,jsonObject.getString("msg"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showToast(AccountBindActivity.this,"绑定微信失败");
                    LogUtils.i("登录调试接口失败", errorMsg);
                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            DialogMaker.dismissProgressDialog();
            // Shows the SDK's error message as a toast.
            ToastUtils.showToast(AccountBindActivity.this, throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            DialogMaker.dismissProgressDialog();
        }
    };

    private void getUserInfo() {
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        // Cleared so that no earlier keys are sent along with api_token.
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
                    if (0 == state) {

                        Gson gson = new Gson();
                        // The whole body is parsed again with Gson into UserInfo to read the
                        // nested data fields.
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                        UserInfo.DataBean data = userInfo.getData();
                        String member_mobile = data.getMember_mobile();
                        // Masks the middle four digits: 13812345678 becomes 138****5678, keeping
                        // characters 0–2 and everything from index 7 on.
                        tv_phone.setText(member_mobile.substring(0, 3) + "****" + member_mobile.substring(7, member_mobile.length()));
                        String weixin_unionid = data.getWeixin_unionid();
                        // An empty or null unionid means the account is not bound, so the row
                        // stays clickable with its arrow shown.
                        if(TextUtils.isEmpty(weixin_unionid)){
                            tv_bind_wechat.setText("未绑定");
                            iv_more_set.setVisibility(View.VISIBLE);
                            ll_wechat_bind.setEnabled(true);
                        }else {
                            tv_bind_wechat.setText("已绑定");
                            iv_more_set.setVisibility(View.GONE);
                            ll_wechat_bind.setEnabled(false);
                        }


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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DialogMaker.dismissProgressDialog();
        // The SDK needs this result to finish the authorization and invoke umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
