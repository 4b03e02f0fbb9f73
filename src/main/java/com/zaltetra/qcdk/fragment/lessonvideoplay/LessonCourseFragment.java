/*
 * Shows the first attachment of the hosting video detail activity as the lesson's courseware, or a
 * no-data view when there is none. initView looks up the views and casts the host activity, and
 * initData depends on both being set. initData then picks the document viewer or the WebView by
 * the url's ending. onDestroy stops the document viewer's display.
 */
package com.zaltetra.qcdk.fragment.lessonvideoplay;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.lessonplay.VideoPlayDetailActivity;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.superfileview.LoadDocUtils;
import com.zaltetra.qcdk.superfileview.SuperFileView2;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.WebViewUtil;

public class LessonCourseFragment extends AppBaseFragment {

    private TextView tv_no_data;
    private ImageView iv_no_data;
    private WebView webview_course;
    private View view_no_data;
    /**
     * Source of the attachment list; the cast in initView throws ClassCastException if this
     * fragment is hosted by any other activity.
     */
    private VideoPlayDetailActivity videoPlayDetailActivity;
    private SuperFileView2 mSuperFileView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lesson_course;
    }

    @Override
    public void initView(View view) {
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        webview_course  = (WebView) view.findViewById(R.id.webview_course);
        view_no_data = view.findViewById(R.id.view_no_data);
        videoPlayDetailActivity = (VideoPlayDetailActivity) getActivity();
        tv_no_data.setText("课件暂未上传，敬请期待！");
        mSuperFileView=(SuperFileView2) view.findViewById(R.id.mSuperFileView);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // Null and empty lists both show the no-data view; otherwise only index 0 is read, so any
        // later attachments are never displayed.
        if (videoPlayDetailActivity.getAttachList() == null || videoPlayDetailActivity.getAttachList().size() == 0){
            view_no_data.setVisibility(View.VISIBLE);
            webview_course.setVisibility(View.GONE);
        }else{
            view_no_data.setVisibility(View.GONE);
            webview_course.setVisibility(View.VISIBLE);
            String url=videoPlayDetailActivity.getAttachList().get(0).getUrl();
            // Office and pdf suffixes go to the document viewer: "a/b.pptx" loads through
            // LoadDocUtils, while "a/b.html" falls through to the WebView. The check is
            // case-sensitive, so "a/b.DOC" also goes to the WebView.
            if(url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".xls") || url.endsWith(".xlsx") || url.endsWith(".ppt")
                    || url.endsWith(".pptx") || url.endsWith("pdf") ){
                webview_course.setVisibility(View.GONE);
                mSuperFileView.setVisibility(View.VISIBLE);
                LoadDocUtils.loadUrl(mSuperFileView,url);
            }else{
                webview_course.setVisibility(View.VISIBLE);
                mSuperFileView.setVisibility(View.GONE);
                WebViewUtil.loadUrl(getActivity(),webview_course,url);
            }
            LogUtils.i("课件url",videoPlayDetailActivity.getAttachList().get(0).getUrl());
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy arriving before initView has assigned the viewer.
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
    }
}
