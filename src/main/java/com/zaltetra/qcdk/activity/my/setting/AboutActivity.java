/*
 * Shows the about screen: initData starts two asynchronous requests back to back. The first is a
 * GET to api/my/about with the stored user's api_token; it fills the version text and loads the
 * logo image. The second is a POST to api/my/vipDesc; it fills the customer-service phone line.
 * Both requests use the inherited request map and request manager, and each callback dismisses the
 * progress dialog on success and on failure. The callbacks write to views found in initview.
 */
package com.zaltetra.qcdk.activity.my.setting;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能作用：关于我们界面
 */

public class AboutActivity extends BaseActivity {
    private ImageView iv_logo;
    private TextView tv_version;
    private TextView tv_phone;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
        // Each callback sets only its own view, so the two responses may arrive in either order.
        requestdata();
        requestPhone();
    }

    private void requestdata() {
        DialogMaker.showProgressDialog(this,"正在加载中...",false);
        UserModel userModel = HttpUtils.readUser(this);
        // Clear the shared map first so keys left over from another request are not sent along
        // with api_token.
        map.clear();
        map.put("api_token",userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/about", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("关于",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");

                    // Only state 0 updates the screen. Any other state, or a malformed body caught
                    // below, leaves the placeholder logo and an empty version.
                    if(0==state){
                        JSONObject data = jsonObject.getJSONObject("data");
                        String logo = data.getString("logo");
                        String version = data.getString("version");
                        tv_version.setText(version);
                        // Glide shows logo_aboutus while the image loads and also when the URL
                        // fails, and caches the decoded resource on disk.
                        Glide.with(AboutActivity.this)
                                .load(logo)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .error(R.drawable.logo_aboutus)
                                .placeholder(R.drawable.logo_aboutus).centerCrop()
                                .into(iv_logo);
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("关于",errorMsg);

            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initview() {
        setTitle(this,"关于我们");
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
    }
    private void requestPhone() {
        DialogMaker.showProgressDialog(this,"正在加载中...",false);
        // The map is cleared and left empty, so this POST carries no parameters, not even
        // api_token.
        map.clear();
        okhttpRequestManager.requestAsyn("api/my/vipDesc", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(0==state){
                        JSONObject data = jsonObject.getJSONObject("data");
                        String phone = data.getString("telephone");
                        // For a telephone value of 4001234567 the text reads 客服电话: 4001234567.
                        tv_phone.setText("客服电话: "+phone);
                    }

                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("关于",errorMsg);
            }
        });
    }
}
