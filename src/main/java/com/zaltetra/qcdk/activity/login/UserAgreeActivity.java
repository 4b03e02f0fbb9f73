/*
 * Shows the user agreement in a WebView. initData reads the url extra, defaulting to an empty
 * string, stores it in url and resulturl, and then requests the document whose code is
 * user_agreement. On success the returned title becomes the screen title, and the returned
 * content, passed through HtmlFormat.getNewContent, is loaded into the WebView. initview looks up
 * the header views and the WebView that the callback writes to.
 */
package com.zaltetra.qcdk.activity.login;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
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
import com.zaltetra.qcdk.utils.HtmlFormat;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAgreeActivity extends BaseActivity {


    private TextView tv_head_action_left, tv_head_title, tv_head_action, tv_head_action_2;
    private ImageButton btn_head_back;
    private ImageView iv_head_right;
    private RelativeLayout rl_header, layout_header;
    private Bitmap netBitmap;


    private WebView webview;
    private String resulturl = "";

    private String url;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initData() {

        // A launch without the extra leaves url empty rather than null.
        url = getIntent().getStringExtra("url");
        if (url == null) {
            url = "";
        }
        resulturl = url;
        // The page shown comes from this request, not from url; in the shown code url and
        // resulturl are only stored.
        requestdata();

    }

    private void requestdata() {
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        // Clears keys left in the inherited map by an earlier request before adding code.
        map.clear();
        map.put("code", "user_agreement");
        okhttpRequestManager.requestAsyn("api/my/document", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("用户协议", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // State 0 means success. doc_title becomes the screen title and doc_content is
                    // shown. A missing data, doc_content or doc_title field throws, and the catch
                    // prints the stack and shows a load failure message.
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");

                        String doc_content = data.getString("doc_content");
                        String doc_title = data.getString("doc_title");
                        setTitle(UserAgreeActivity.this, doc_title);
                        // With a null base URL and a null history URL, the HTML is loaded as data
                        // and decoded as UTF-8.
                        webview.loadDataWithBaseURL(null, HtmlFormat.getNewContent(doc_content), "text/html", "utf-8", null);
                    } else {
                        ToastUtils.showToast(UserAgreeActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(UserAgreeActivity.this, "加载失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Failures only log and close the dialog; no message is shown.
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
        tv_head_action_left = findViewById(R.id.tv_head_action_left);
        btn_head_back = findViewById(R.id.btn_head_back);
        tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_action = findViewById(R.id.tv_head_action);
        tv_head_action_2 = findViewById(R.id.tv_head_action_2);
        iv_head_right = findViewById(R.id.iv_head_right);
        rl_header = findViewById(R.id.rl_header);
        layout_header = findViewById(R.id.layout_header);

        webview = (WebView) findViewById(R.id.webview);

    }

    /**
     * 对WebView进行配置和初始化
     */
    @SuppressLint("JavascriptInterface")
    private void settingWebView() {

        // Dereferences webview, so it must run after initview has assigned it. Beyond the settings
        // annotated below, it enables app cache and DOM storage and applies the LARGEST text size
        // on top of the default font size of 60.
        webview.getSettings().setJavaScriptEnabled(true);//设置WebView能够执行javascript脚本
        //允许JavaScript自动打开窗口
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);// 进行放大缩小
        webview.getSettings().setBuiltInZoomControls(false);// 不显示放大缩小
        webview.getSettings().setUseWideViewPort(true);// 自适应分辨率
        webview.getSettings().setLoadWithOverviewMode(true);

        webview.getSettings().setAppCacheEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // 设置默认字体大小
        webview.getSettings().setDefaultFontSize(60);
        webview.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
        // 设置网页编码
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
    }

}
