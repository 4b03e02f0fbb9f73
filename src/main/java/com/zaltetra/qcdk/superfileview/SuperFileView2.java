/*
 * Wraps a single WebView that fills the layout and is set up for wide, zoomable pages with
 * JavaScript and DOM storage. Links clicked in a page load into the same WebView. Anything the
 * WebView treats as a download is passed on as an ACTION_VIEW intent. LoadDocUtils reaches the
 * WebView through the package-private getter; after onStopDisplay the field is null, so later
 * loads are skipped.
 */
package com.zaltetra.qcdk.superfileview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * 课件（文档、图片）显示区：一个铺满的 WebView。内容由 LoadDocUtils.loadUrl 放进来；
 * WebView 显示不了的 PDF、Office 文档交给能打开它的应用。
 */
public class SuperFileView2 extends FrameLayout {

    /**
     * Created in the constructor and set to null by onStopDisplay; null means the view has been
     * released.
     */
    private WebView webView;

    public SuperFileView2(Context context) {
        this(context, null);
    }

    public SuperFileView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperFileView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new WebView(context);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport together with overview mode opens the page zoomed out to fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom keeps working while the on-screen zoom buttons stay hidden.
        settings.setDisplayZoomControls(false);
        // 文档里的链接也在这里打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells WebView the navigation was handled here, after loading it
                // into the same view.
                return true;
            }
        });
        // PDF、Office 文档 WebView 只会当下载交出来
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only the URL is forwarded; the user agent, MIME type and length from the
                // callback are not used.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 给 LoadDocUtils 用；停止显示后为 null */
    WebView getWebView() {
        return webView;
    }

    /**
     * 停止显示：停止加载并释放 WebView（页面销毁时调用）
     */
    public void onStopDisplay() {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        // The view is detached before destroy so the layout never holds a destroyed WebView; the
        // null assignment makes a second call return early.
        removeView(webView);
        webView.destroy();
        webView = null;
    }
}
