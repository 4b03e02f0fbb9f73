/*
 * Shows a courseware URL in a SuperFileView2's WebView. Image URLs are wrapped in an img tag
 * inside the HtmlFormat page so they fit the screen width, and anything else goes to
 * WebView.loadUrl. Nothing happens if the view, its WebView or the URL is missing.
 */
package com.zaltetra.qcdk.superfileview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.zaltetra.qcdk.utils.HtmlFormat;

import java.util.Locale;

/**
 * 在 SuperFileView2 里显示课件：图片包成按屏宽显示的页面，PDF 和 Office 文档直接按网址打开
 */
public class LoadDocUtils {

    /**
     * Compared against the lowercased path, so ".JPG" also matches.
     */
    private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};

    public static void loadUrl(SuperFileView2 superFileView, String url) {
        if (superFileView == null || TextUtils.isEmpty(url)) {
            return;
        }
        WebView webView = superFileView.getWebView();
        if (webView == null) {
            return;
        }
        String path = url.trim();
        if (isImage(path)) {
            // htmlEncode escapes quotes and angle brackets in the URL so it cannot close the src
            // attribute early.
            String html = "<img src=\"" + TextUtils.htmlEncode(path) + "\"/>";
            webView.loadDataWithBaseURL(null, HtmlFormat.getNewContent(html), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(path);
        }
    }

    private static boolean isImage(String url) {
        String lower = url.toLowerCase(Locale.US);
        // The query string is cut off first, so "a.png?x=1" still counts as an image.
        int query = lower.indexOf('?');
        if (query >= 0) {
            lower = lower.substring(0, query);
        }
        for (String type : IMAGE_TYPES) {
            if (lower.endsWith(type)) {
                return true;
            }
        }
        return false;
    }
}
