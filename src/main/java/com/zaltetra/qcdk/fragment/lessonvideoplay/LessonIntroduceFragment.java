/*
 * Renders the hosting video detail activity's goods content as HTML in a WebView, after passing it
 * through HtmlFormat.getNewContent. The host reference is cast in initView and read in initData,
 * so initView has to run first.
 */
package com.zaltetra.qcdk.fragment.lessonvideoplay;

import android.view.View;
import android.webkit.WebView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.lessonplay.VideoPlayDetailActivity;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.utils.HtmlFormat;

public class LessonIntroduceFragment extends AppBaseFragment {

    private WebView webview_introduce;
    private VideoPlayDetailActivity videoPlayDetailActivity;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lesson_introduce;
    }

    @Override
    public void initView(View view) {
        webview_introduce = (WebView) view.findViewById(R.id.webview_introduce);
        videoPlayDetailActivity = (VideoPlayDetailActivity) getActivity();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // With no content the WebView is simply left unloaded.
        if(videoPlayDetailActivity.getGoods_content()==null){
            return;
        }
        // A null base URL means relative links in the content are not resolved against any site.
        webview_introduce.loadDataWithBaseURL(null, HtmlFormat.getNewContent(videoPlayDetailActivity.getGoods_content()), "text/html", "utf-8",null);
    }

    @Override
    public void onClick(View v) {

    }
}
