/*
 * Shows the host MusicPlayDetailActivity's goods content as HTML in a WebView: initView caches the
 * view and the host, and initData passes the content through HtmlFormat.getNewContent before
 * loading it.
 */
package com.zaltetra.qcdk.fragment.lessonplay;

import android.view.View;
import android.webkit.WebView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.lessonplay.MusicPlayDetailActivity;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.utils.HtmlFormat;

public class LessonIntroduceFragment extends AppBaseFragment {
    private WebView webview_introduce;
    private MusicPlayDetailActivity musicPlayDetailActivity;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lesson_introduce;
    }

    @Override
    public void initView(View view) {
        webview_introduce = (WebView) view.findViewById(R.id.webview_introduce);
        musicPlayDetailActivity = (MusicPlayDetailActivity) getActivity();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // When there is no content, the WebView is left blank.
        if (musicPlayDetailActivity.getGoods_content() == null) {
            return;
        }

        // A null base URL with UTF-8 text/html loads the formatted string itself rather than a
        // page.
        webview_introduce.loadDataWithBaseURL(null, HtmlFormat.getNewContent(musicPlayDetailActivity.getGoods_content()), "text/html", "utf-8", null);
    }


    @Override
    public void onClick(View view) {

    }
}
