/*
 * Shows either an HTML fragment or a URL in a WebView with JavaScript and DOM storage enabled,
 * with the title taken from the intent.
 */
package com.zaltetra.qcdk.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.utils.HtmlFormat;

/**
 * 网页：extra url 打开链接，urlhtml 显示一段 HTML，title 为标题
 */
public class WebViewActivity extends BaseActivity {

    private WebView webview;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    public void initview() {
        String title = getIntent().getStringExtra("title");
        // A missing title becomes an empty string.
        setTitle(this, title == null ? "" : title);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initData() {
        String urlhtml = getIntent().getStringExtra("urlhtml");
        String url = getIntent().getStringExtra("url");
        // If both extras are given, urlhtml wins; if neither is given, the page stays blank.
        if (!TextUtils.isEmpty(urlhtml)) {
            // HtmlFormat.getNewContent rewrites the fragment first; with a null base URL, relative
            // links in it have no base.
            webview.loadDataWithBaseURL(null, HtmlFormat.getNewContent(urlhtml), "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void initListener() {
    }
}
