/*
 * Shows the circle page of the lesson detail screen as a fixed placeholder: initView fills in the
 * empty-state text and registers the root view with the host activity's pager under index 2, and
 * the listener, data and click hooks do nothing.
 */
package com.zaltetra.qcdk.fragment.lessondetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.base.AppBaseFragment;

public class LessonCircleFragment extends AppBaseFragment {
    private TextView tv_no_data;
    private ImageView iv_no_data;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lesson_detail_circle;
    }

    @Override
    public void initView(View view) {
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        tv_no_data.setText("圈子暂时还没开放哦~");
        // The cast requires the host to be LessonDetailActivity, so any other host activity fails
        // here.
        LessonDetailActivity lessonDetailActivity = (LessonDetailActivity) getActivity();
        lessonDetailActivity.view_pager_lesson.setObjectForPosition(view,2);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

}
