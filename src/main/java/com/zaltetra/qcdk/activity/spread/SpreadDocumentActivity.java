/*
 * Loads a document's HTML from the server and shows it in a WebView, with a title chosen by the
 * "type" intent extra. initData reads the type, starts the request and sets the title. The request
 * is a form POST of the type and the user's api token. A state of 0 puts data.content, passed
 * through HtmlFormat, into the WebView; any other state shows the server's msg as a toast. The
 * callback writes into the webview field, so initview must have bound it before a response
 * arrives.
 */
package com.zaltetra.qcdk.activity.spread;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HtmlFormat;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广协议：
 * <p>
 * 1、账户提现的用户协议
 * 2、保密原则
 */

public class SpreadDocumentActivity extends BaseActivity {

    private ImageButton btn_head_back;
    private TextView tv_head_title, tv_head_action, tv_head_action_2;
    private RelativeLayout rl_header, layout_header;
    private TextView tv_head_action_left;
    private ImageView iv_head_right;
    private WebView webview;

    /**
     * Holds the "type" intent extra. It is sent as the request's "type" field and also picks the
     * page title.
     */
    private String type = "";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        requestdata();

        // "spread_document" gives the promotion-agreement title and "withdraw_document" the
        // my-account title. Every other value, including an unrecognized one, falls through to the
        // confidentiality title.
        if (type.equals("spread_document")) {
            setTitle(SpreadDocumentActivity.this, "推广协议");
        } else if (type.equals("withdraw_document")) {
            setTitle(SpreadDocumentActivity.this, "我的账户");
        } else {
            setTitle(SpreadDocumentActivity.this, "保密原则");
        }
    }

    private void requestdata() {

        final UserModel userModel = HttpUtils.readUser(SpreadDocumentActivity.this);
        // The dialog is shown before the request starts, and both callbacks dismiss it.
        DialogMaker.showProgressDialog(SpreadDocumentActivity.this, "正在加载中...", false);
        // map is a shared field reused across requests, so it is cleared first to keep earlier
        // keys from being sent with this request.
        map.clear();
        map.put("type", type);
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/shareMan/document", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("用户协议", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        String doc_content = jsonObject.getJSONObject("data").getString("content");
                        // A null base URL and null history URL load the string as inline text/html
                        // in UTF-8. The content is passed through HtmlFormat.getNewContent first
                        // rather than loaded raw.
                        webview.loadDataWithBaseURL(null,HtmlFormat.getNewContent(doc_content), "text/html", "utf-8", null);

                    } else {
                        // Any state other than 0 shows the server's "msg" text, and the WebView
                        // stays empty.
                        ToastUtils.showToast(SpreadDocumentActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(SpreadDocumentActivity.this, "加载失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On a request failure the error is only logged. No toast is shown, so the page
                // stays blank.
                LogUtils.i("用户协议", errorMsg);
                DialogMaker.dismissProgressDialog();
            }

        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initview() {
        tv_head_action_left = (TextView) findViewById(R.id.tv_head_action_left);
        btn_head_back = (ImageButton) findViewById(R.id.btn_head_back);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        tv_head_action = (TextView) findViewById(R.id.tv_head_action);
        tv_head_action_2 = (TextView) findViewById(R.id.tv_head_action_2);
        iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
        rl_header = (RelativeLayout) findViewById(R.id.rl_header);
        layout_header = (RelativeLayout) findViewById(R.id.layout_header);
        webview = (WebView) findViewById(R.id.webview);

    }

    /**
     * Turns on JavaScript, popup windows, zoom without on-screen controls, wide viewport, overview
     * mode, app cache and DOM storage. It sets the text size twice: by a pixel size of 60 and by
     * the LARGEST preset.
     */
    @SuppressLint("JavascriptInterface")
    private void settingWebView() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDefaultFontSize(60);//通过字符大小设置
        webview.getSettings().setTextSize(WebSettings.TextSize.LARGEST);//通过预存在规格大小设置
        webview.getSettings().setDefaultTextEncodingName("UTF-8");

    }
}
