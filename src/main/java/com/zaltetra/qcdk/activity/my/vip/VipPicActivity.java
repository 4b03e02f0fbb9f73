/*
 * Builds an invitation card that shows the user's name and a QR code for the share URL passed in
 * the intent, then lets the user save the card or share it as an image. Every action captures the
 * whole scroll view as a bitmap with FileUtils.getBitmapByView. Sharing passes the bitmap straight
 * to ShareUtil. Saving goes through handler message 1, so the progress dialog is shown before the
 * file is written on a later turn of the main looper.
 */
package com.zaltetra.qcdk.activity.my.vip;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.ZXingUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VipPicActivity extends BaseActivity {

    private ImageView iv_zxing;
    private TextView tv_user_name, tv_visit_desc;
    private LinearLayout ll_shar_wechat, ll_shar_wechat_circle, ll_save_pic, ll_share_dialog;
    /**
     * Starts empty and is replaced in initData by the intent extra under Contants.vip_share_url,
     * which may be null.
     */
    private String vip_share_url = "";
    /**
     * Holds the most recent capture; each click overwrites it before use.
     */
    private Bitmap bitmap;
    /**
     * Message 1 closes the progress dialog and saves the last captured bitmap under the name
     * qcdk_vip, but only when a bitmap exists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (bitmap == null) return;
                DialogMaker.dismissProgressDialog();
                FileUtils.saveBitmap(VipPicActivity.this, bitmap,"qcdk_vip");
            }
        }
    };
    private ScrollView scrollView_vip_pic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_spread_vip_pic;
    }

    @Override
    public void initData() {
        getUserInfo();
        vip_share_url = getIntent().getStringExtra(Contants.vip_share_url);
        // Without a URL the QR view is hidden. Otherwise the URL is encoded as a square image
        // whose sides are DensityUtil.dip2px of 100.
        if (vip_share_url == null || TextUtils.isEmpty(vip_share_url)) {
            iv_zxing.setVisibility(View.GONE);
        } else {
            iv_zxing.setVisibility(View.VISIBLE);
            Bitmap qrImage = ZXingUtils.createQRImage(vip_share_url, DensityUtil.dip2px(VipPicActivity.this, 100), DensityUtil.dip2px(VipPicActivity.this, 100));
            iv_zxing.setImageBitmap(qrImage);
        }
    }

    @Override
    public void initListener() {
        ll_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This progress dialog is cancellable. The capture happens at once, while the save
                // is deferred to the handler message.
                DialogMaker.showProgressDialog(VipPicActivity.this, "正在保存中...", true);
                bitmap = FileUtils.getBitmapByView(scrollView_vip_pic);
                handler.sendEmptyMessage(1);
            }
        });
        ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share captures the view again, so it includes the name line set by
                // getUserInfo once loaded. A null capture abandons the share.
                bitmap = FileUtils.getBitmapByView(scrollView_vip_pic);
                if (bitmap == null) return;
                ShareUtil shareUtil = new ShareUtil(VipPicActivity.this);
                shareUtil.toShareImage(VipPicActivity.this, SHARE_MEDIA.WEIXIN, bitmap);
            }
        });
        ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmap = FileUtils.getBitmapByView(scrollView_vip_pic);
                if (bitmap == null) return;
                ShareUtil shareUtil = new ShareUtil(VipPicActivity.this);
                shareUtil.toShareImage(VipPicActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
            }
        });


    }


    //获取用户信息
    private void getUserInfo() {
        // The name line becomes visible only on a state of 0, with the invitation text appended to
        // the member name; other states and parse errors leave it unchanged.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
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
                    if (state == 0) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                        tv_user_name.setVisibility(View.VISIBLE);
                        tv_user_name.setText(userInfo.getData().getMember_name() + "邀请您加入汽车商友会");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", errorMsg);
            }
        });
    }



    @Override
    public void initview() {
        setTitle(this, "会员");
        iv_zxing = (ImageView) findViewById(R.id.iv_zxing);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_visit_desc = (TextView) findViewById(R.id.tv_visit_desc);
        ll_shar_wechat = (LinearLayout) findViewById(R.id.ll_shar_wechat);
        ll_shar_wechat_circle = (LinearLayout) findViewById(R.id.ll_shar_wechat_circle);
        ll_save_pic = (LinearLayout) findViewById(R.id.ll_save_pic);
        ll_share_dialog = (LinearLayout) findViewById(R.id.ll_share_dialog);
        scrollView_vip_pic = (ScrollView) findViewById(R.id.scrollView_vip_pic);

    }
}
