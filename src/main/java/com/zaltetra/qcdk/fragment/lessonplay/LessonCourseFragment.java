/*
 * Shows the first courseware attachment of the host MusicPlayDetailActivity. initData reads the
 * host's attachment list. With no entries it shows the empty view. Otherwise it takes the url of
 * the first entry and chooses a viewer by how the url ends: office and pdf files go to
 * SuperFileView2 through LoadDocUtils, and anything else goes to the WebView through WebViewUtil.
 * onDestroy stops the file view's display.
 */
package com.zaltetra.qcdk.fragment.lessonplay;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.lessonplay.MusicPlayDetailActivity;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.model.CourseBean;
import com.zaltetra.qcdk.superfileview.LoadDocUtils;
import com.zaltetra.qcdk.superfileview.SuperFileView2;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.WebViewUtil;

//课件
public class LessonCourseFragment extends AppBaseFragment {
    private WebView webview_course;
    private View view_no_data;
    private TextView tv_no_data;
    private ImageView iv_no_data;
    private MusicPlayDetailActivity musicPlayDetailActivity;
    private SuperFileView2 mSuperFileView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lesson_course;
    }

    @Override
    public void initView(View view) {
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        webview_course = (WebView) view.findViewById(R.id.webview_course);
        view_no_data = (View) view.findViewById(R.id.view_no_data);
        musicPlayDetailActivity = (MusicPlayDetailActivity) getActivity();
        // The empty-state text is set once here and shows whenever initData finds no attachments.
        tv_no_data.setText("课件暂未上传，敬请期待！");
        mSuperFileView = (SuperFileView2) view.findViewById(R.id.mSuperFileView);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // A null list and an empty one are treated alike, and only entry 0 is ever displayed.
        if (musicPlayDetailActivity.getAttachList() == null || musicPlayDetailActivity.getAttachList().size() == 0) {
            view_no_data.setVisibility(View.VISIBLE);
            webview_course.setVisibility(View.GONE);
        } else {
            view_no_data.setVisibility(View.GONE);
            webview_course.setVisibility(View.VISIBLE);
            // Each entry is cast to CourseBean, so the host's list must hold that type.
            String url = ((CourseBean) musicPlayDetailActivity.getAttachList().get(0)).getUrl();
            // The viewer is chosen by suffix only: "a/b.pptx" goes to the file view and "a/b.html"
            // goes to the WebView.
            if(url.endsWith(".doc")||url.endsWith(".docx")||url.endsWith(".xls")||url.endsWith(".xlsx")||url.endsWith(".ppt")||url.endsWith(".pptx")||url.endsWith("pdf")) {
                webview_course.setVisibility(View.GONE);
                mSuperFileView.setVisibility(View.VISIBLE);
                LoadDocUtils.loadUrl(mSuperFileView,url);
            } else {

                webview_course.setVisibility(View.VISIBLE);
                mSuperFileView.setVisibility(View.GONE);
                WebViewUtil.loadUrl(getActivity(), webview_course, url);
            }
            LogUtils.i("课件url", ((CourseBean) musicPlayDetailActivity.getAttachList().get(0)).getUrl());
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initView has assigned the view.
        if(mSuperFileView != null)
            mSuperFileView.onStopDisplay();
    }
}
