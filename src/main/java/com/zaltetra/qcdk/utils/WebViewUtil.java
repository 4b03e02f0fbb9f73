/*
 * Loads either HTML markup or a URL into a WebView. HTML is wrapped by HtmlFormat.getNewContent
 * before loading. loadUrl applies the shared settings from initSettings and installs a client that
 * keeps every link navigation inside the same WebView.
 */
package com.zaltetra.qcdk.utils;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 加载 HTML 片段或网址
 */
public class WebViewUtil {

    /**
     * 加载 HTML 内容（不是网址）：包成适配屏宽的页面后显示；null 按空内容处理
     */
    public static void loadHtmlUrl(WebView webView, String html) {
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // The HTML is passed as data with a null base URL and a null history URL, so it is not
        // tied to any page address.
        webView.loadDataWithBaseURL(null, HtmlFormat.getNewContent(html), "text/html", "utf-8", null);
    }

    /**
     * 在 WebView 里打开网址（课件等），页面内跳转也留在这个 WebView 里；
     * 页面已经关闭或网址为空时不加载
     */
    public static void loadUrl(Activity activity, WebView webView, String url) {
        if (activity == null || activity.isFinishing() || webView == null || url == null || url.trim().length() == 0) {
            return;
        }
        initSettings(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true stops the system from handing
                // the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // Both the emptiness check above and this load trim the url, so a url made only of
        // whitespace loads nothing.
        webView.loadUrl(url.trim());
    }

    private static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
    }
}
