/*
 * Lists the lessons of the course held by the host LessonDetailActivity and opens the one the user
 * taps. initView caches the host and the views and registers the root view with the host's pager
 * under index 1. initData relies on that cached host: it reads the host's LessonDetailBean and
 * either fills the list or shows the empty view. The item click handler reads the same bean again,
 * checks login and access, and then starts the video, audio or text-and-picture screen, passing
 * the whole lesson list and the tapped index.
 */
package com.zaltetra.qcdk.fragment.lessondetail;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.lessonplay.MusicPlayDetailActivity;
import com.zaltetra.qcdk.activity.detail.lessonplay.TextPicDetailDetailActivity;
import com.zaltetra.qcdk.activity.detail.lessonplay.VideoPlayDetailActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.adapter.LessonTableAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.model.LessonDetailBean;
import com.zaltetra.qcdk.model.LessonTableBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.MyListView;

import java.io.Serializable;
import java.util.List;

public class LessonTableFragment extends AppBaseFragment {
    private MyListView listview_lesson_table;
    private View view_no_data;
    private LessonDetailActivity lessonDetailActivity;
    private TextView tv_no_data;
    private ImageView iv_no_data;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lesson_detail_table;
    }

    @Override
    public void initView(View view) {
        lessonDetailActivity = (LessonDetailActivity) getActivity();
        listview_lesson_table = (MyListView) view.findViewById(R.id.listview_lesson_table);
        view_no_data = view.findViewById(R.id.view_no_data);
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        lessonDetailActivity.view_pager_lesson.setObjectForPosition(view,1);
    }

    @Override
    public void initListener() {
        listview_lesson_table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A tap that isFastDoubleClick reports as a repeat is dropped, so one tap cannot
                // start two screens.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Taps are ignored while the host holds no bean or no data.
                if (lessonDetailActivity.getLessonDetailBean() == null || lessonDetailActivity.getLessonDetailBean().getData() == null) {
                    return;
                }
                LessonDetailBean.DataBean data = lessonDetailActivity.getLessonDetailBean().getData();
                if (data.getLesson() == null || data.getLesson().size() == 0) {
                    return;
                }
                // position indexes the bean's lesson list directly, which lines up with the rows
                // the adapter was built from in initData.
                if (data.getLesson().get(position) == null) {
                    return;
                }
                // The course id comes from the host's goods_id and is sent as lesson_id, while
                // goods_id below is the id of the tapped lesson.
                String lesson_id = lessonDetailActivity.goods_id;
                String goods_type = data.getLesson().get(position).getGoods_type();
                String goods_id = data.getLesson().get(position).getId();
                List<LessonTableBean> lesson = data.getLesson();
                UserModel userModel = HttpUtils.readUser(getActivity());
                // Users who are not logged in are sent to LoginActivity and get no lesson screen.
                if (userModel.islogin) {
                    // A lesson opens when is_try_see is "2" or userPurchased is "1". For example,
                    // is_try_see "1" with userPurchased "0" gives the not-purchased toast. Both
                    // fields are compared as strings.
                    if (lesson.get(position).getIs_try_see().equals("2") || lesson.get(position).getUserPurchased().equals("1")) {
                        // goods_type picks the screen: "2" opens video, "3" opens audio and "1"
                        // opens text and picture. Any other value passes the access check but
                        // starts nothing.
                        if (goods_type.equals("2")) {
                            //跳转视频播放
                            Intent intent = new Intent(getActivity(), VideoPlayDetailActivity.class);
                            intent.putExtra(Contants.goods_id, goods_id);
                            // The list goes as a single Serializable extra together with the
                            // index, so tapping the fourth row sends the full list and position 3.
                            intent.putExtra("lessonlist", (Serializable) lesson);
                            intent.putExtra("position", position);
                            intent.putExtra(Contants.lesson_id, lesson_id);
                            startActivity(intent);
                        } else if (goods_type.equals("3")) {
                            //音频
                            Intent intent = new Intent(getActivity(), MusicPlayDetailActivity.class);
                            intent.putExtra(Contants.goods_id, goods_id);
                            intent.putExtra("lessonlist", (Serializable) lesson);
                            intent.putExtra("position", position);
                            intent.putExtra(Contants.lesson_id, lesson_id);
                            startActivity(intent);
                        } else if (goods_type.equals("1")) {
                            Intent intent = new Intent(getActivity(), TextPicDetailDetailActivity.class);
                            intent.putExtra(Contants.goods_id, goods_id);
                            intent.putExtra("lessonlist", (Serializable) lesson);
                            intent.putExtra("position", position);
                            intent.putExtra(Contants.lesson_id, lesson_id);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), "你还没有购买该课程");
                    }

                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });
    }

    @Override
    public void initData() {
        // initView must have run first, because lessonDetailActivity is set there. With no bean or
        // no data, both views keep the visibility the layout gives them.
        if (lessonDetailActivity.getLessonDetailBean() != null) {
            if (lessonDetailActivity.getLessonDetailBean().getData() != null) {
                LessonDetailBean.DataBean data = lessonDetailActivity.getLessonDetailBean().getData();

                // A null lesson list and an empty one are treated alike and show the empty view
                // instead of the list.
                if (data.getLesson() == null || data.getLesson().size() == 0) {
                    listview_lesson_table.setVisibility(View.GONE);
                    view_no_data.setVisibility(View.VISIBLE);
                } else {
                    listview_lesson_table.setVisibility(View.VISIBLE);
                    view_no_data.setVisibility(View.GONE);

                    // The adapter gets the same list the click handler indexes, so row positions
                    // match list indexes. haveCourse from the same data goes to the adapter as
                    // well.
                    LessonTableAdapter lessonTableAdapter = new LessonTableAdapter(getActivity(), data.getLesson());
                    lessonTableAdapter.setHaveCourse(data.getHaveCourse());
                    listview_lesson_table.setAdapter(lessonTableAdapter);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {

    }


}
