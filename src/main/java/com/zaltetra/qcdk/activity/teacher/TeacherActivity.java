/*
 * Shows a lecturer's profile page. initData reads the lecturer id from the launching intent and
 * calls requstdata, which fetches the profile and one page of courses, fills the header views and
 * appends the courses to datalist, the list the adapter shows. Pull-to-refresh clears datalist and
 * asks again for page 1, while load-more raises page and appends the next page; flag records which
 * of the two started the request so the callbacks can tell them apart. Tapping a course opens a
 * detail screen chosen by its goods_type and item_type, and the follow button switches the follow
 * state through addAttention or CancelAttention, keeping data's isFocus in step with the button.
 */
package com.zaltetra.qcdk.activity.teacher;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.answers.AskProblemSingleActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.adapter.TeacherLessonAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.TeacherBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherActivity extends BaseActivity {
    private View title_bar;
    private TextView tv_teacher_name;
    private TextView tv_attention;
    private LinearLayout ll_teacher_name;
    private TextView tv_comment_num;
    private TextView tv_lesson_num;
    private TextView tv_student_num;
    private LinearLayout ll_teacher_info;
    private TextView tv_lesson_count;
    private MyListView listview_my_lesson;
    private ScrollView scrollView_teacher;
    private CircleImageView iv_teacher_photo;
    private ImageView iv_ask;
    private TextView tv_source;
    private TextView tv_teacher_info;
    private TextView tv_no_data;
    private View view_no_data;
    /**
     * Last profile returned with state 0; null until the first such response, and the click
     * handlers return early while it is null. Its isFocus value decides whether a tap on the
     * follow button sends the follow or the unfollow request.
     */
    private TeacherBean.DataBeanX data;
    /**
     * Rows shown by teacherLessonAdapter, which is given this same list, so changes here reach the
     * screen only after notifyDataSetChanged. Pages are appended in the order they arrive; only
     * refresh clears it.
     */
    private List<TeacherBean.DataBeanX.CourseBean.DataBean> datalist;
    private TeacherLessonAdapter teacherLessonAdapter;
    private int page = 1;
    /**
     * Course rows of the most recent successful response, kept before they are appended to
     * datalist.
     */
    private List<TeacherBean.DataBeanX.CourseBean.DataBean> course;
    private TwinklingRefreshLayout refreshLayout;
    private ImageView iv_no_data;
    private String lecturer_id;
    /**
     * Created with the activity, so the delayed refresh and load-more runnables run on that
     * thread; onDestroy removes them.
     */
    private Handler mHandler=new Handler();
    /**
     * 0 after a refresh and 1 after a load-more; before either it is 0. The callbacks use it to
     * decide whether an empty page means the end of the list and whether a failure should roll
     * page back.
     */
    private int flag;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_teacher_info;
    }
    @Override
    public void initData() {
        // A missing extra becomes the empty string, so the request map never receives null for id.
        lecturer_id = getIntent().getStringExtra(Contants.lecturer_id);
        if (lecturer_id==null){
            lecturer_id="";
        }
        datalist = new ArrayList<>();
        // Needs initview to have run already, since listview_my_lesson is assigned there. The
        // adapter holds datalist itself, so later addAll and clear calls on that list change what
        // it shows.
        if (teacherLessonAdapter==null){
            teacherLessonAdapter = new TeacherLessonAdapter(this, datalist);
            listview_my_lesson.setAdapter(teacherLessonAdapter);
        }else
            teacherLessonAdapter .notifyDataSetChanged();
        requstdata();

    }

    /**
     * Sends one GET for the current page and handles both outcomes in callbacks. Each request
     * clears and reuses the inherited map, so keys from an earlier follow call do not carry over;
     * api_token comes from the stored user model.
     */
    private void requstdata() {
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("id", lecturer_id);
        // page starts at 1 and is changed only by refresh (reset to 1) and load-more (increment,
        // undone when that request fails).
        map.put("page",String.valueOf(page));
        okhttpRequestManager.requestAsyn("api/lecturer/index", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("讲师主页",result);
                try {
                    JSONObject jsonObject =new JSONObject(result);
                    // Only state 0 counts as success; any other value shows the server's msg field
                    // as a toast and leaves the views as they were.
                    int state = jsonObject.getInt("state");
                    if (state==0){
                        Gson gson = new Gson();
                        TeacherBean teacherBean = gson.fromJson(result, TeacherBean.class);
                        data = teacherBean.getData();
                        tv_teacher_name.setText(data.getLecturer_name());
                        // Only the image load is skipped once the activity is finishing; the text
                        // views around it are still set.
                        if (!isFinishing()) {
                            ImageLoaderUtil.loadHeadImg(iv_teacher_photo, data.getLecturer_avatar());
                        }
                        tv_comment_num.setText(data.getEvaluate_score());
                        tv_lesson_num.setText(data.getCourse_count());
                        tv_student_num.setText(data.getStudent_num());
                        tv_teacher_info.setText(data.getLecturer_info());
                        tv_source.setText(data.getCompany_name());
                        tv_lesson_count.setText("课程列表（"+data.getCourse_count()+"）");

                        // A master id of "0" hides the ask button, so AskProblemSingleActivity can
                        // be reached only for lecturers with another master id.
                        if (data.getLecturer_master_id().equals("0")){
                            iv_ask.setVisibility(View.GONE);
                        }else
                            iv_ask.setVisibility(View.VISIBLE);
                        // Only the string "1" counts as followed; any other value gets the follow
                        // style. addAttention and CancelAttention apply the same two styles after
                        // a successful call.
                        if (data.getIsFocus().equals("1")){
                            tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
                            tv_attention.setTextColor(getResources().getColor(R.color.gray_text));
                            tv_attention.setText("已关注");
                        }else {
                            tv_attention.setBackgroundResource(R.drawable.shape_attention_pre);
                            tv_attention.setTextColor(getResources().getColor(R.color.main_color));
                            tv_attention.setText("+关注");
                        }
                        course = data.getCourse().getData();
                        // A non-empty page is appended to datalist and turns load-more back on.
                        // For example, after a refresh datalist is empty; page 1 returns 10 rows
                        // and datalist holds 10, then a load-more asks for page 2 and its rows
                        // follow those 10.
                        if (course.size()!=0){
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_my_lesson.setVisibility(View.VISIBLE);
                            datalist.addAll(course);
                            if (teacherLessonAdapter!=null)
                                teacherLessonAdapter.notifyDataSetChanged();
                        }else {
                            // An empty page 1 means the lecturer has no courses, so the
                            // placeholder replaces the list and load-more is turned off.
                            if (page==1){
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_my_lesson.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            }else {
                                // An empty later page after a load-more marks the end: a toast is
                                // shown and load-more stays off until a non-empty page turns it
                                // back on. The list stays visible because the earlier pages are
                                // still in datalist.
                                if (flag==1){
                                ToastUtils.showToast(TeacherActivity.this,"没有数据了");
                                refreshLayout.setEnableLoadmore(false);}
                                view_no_data.setVisibility(View.GONE);
                                listview_my_lesson.setVisibility(View.VISIBLE);
                            }
                        }
                    }else {
                        ToastUtils.showToast(TeacherActivity.this, jsonObject.getString("msg"));
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                // Only a failed load-more steps page back, so the next load-more asks for the same
                // page again. For example, page 3 fails, page returns to 2, and the next attempt
                // requests 3 once more. The page>1 check keeps page from dropping below 1.
                if (flag==1 && page>1) page--;
                // On failure the placeholder replaces the list only when no rows are loaded.
                if (datalist.isEmpty()) {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_my_lesson.setVisibility(View.GONE);
                }
                LogUtils.i("讲师主页",errorMsg);
            }
        });
    }

    @Override
    public void initListener() {
        listview_my_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // position indexes datalist directly, so the handler stops when the list is empty.
                if (datalist==null||datalist.size()==0)return;
                // A broadcast with action com.collect.refresh goes out on every accepted course
                // tap before any navigation, including taps on type 1 rows that open nothing.
                sendBroadcast(new Intent("com.collect.refresh"));
                String goods_type = datalist.get(position).getGoods_type();
                if (goods_type.equals("1")) {// type 1 opens no detail page
                } else if (goods_type.equals("2")) {
                    Intent intent = new Intent(TeacherActivity.this, LessonDetailActivity.class);
                    intent.putExtra(Contants.goods_id, datalist.get(position).getGroup_id());
                    startActivity(intent);

                } else if (goods_type.equals("3")) {
                    // For type 3, item_type picks one of three detail screens; any other item_type
                    // opens nothing.
                    String item_type = datalist.get(position).getItem_type();
                    if (item_type.equals("1")) {//图文详情
                        Intent intent = new Intent(TeacherActivity.this, TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id, datalist.get(position).getGroup_id());
                        startActivity(intent);
                    } else if (item_type.equals("2")) {//视频详情
                        Intent intent = new Intent(TeacherActivity.this, VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, datalist.get(position).getGroup_id());
                        startActivity(intent);
                    } else if (item_type.equals("3")) {
                        Intent intent = new Intent(TeacherActivity.this, MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, datalist.get(position).getGroup_id());
                        startActivity(intent);
                    }

                }
            }
        });
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()){
                    return;
                }
                UserModel userModel = HttpUtils.readUser(TeacherActivity.this);
                // A logged-out user is sent to LoginActivity instead of switching the follow
                // state. data stays null until the profile has loaded, so taps before then do
                // nothing.
                if (userModel.islogin) {
                    if (data==null) return;
                    // The request follows data's isFocus, which the follow callbacks update on
                    // success, so successive successful taps alternate between unfollow and
                    // follow.
                    if (data.getIsFocus().equals("1")) {//取消关注
                        CancelAttention(lecturer_id);
                    } else {//关注
                        addAttention(lecturer_id);
                    }
                }else
                    jumpToActivity(TeacherActivity.this, LoginActivity.class);

            }
        });
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh waits 1000 ms, then resets flag, page and datalist. It schedules the
                // page 1 request another 500 ms later, but closes the header and redraws the
                // now-empty list at once, so the list stays blank until that response arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag=0;
                        page = 1;
                        datalist.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requstdata();
                            }
                        },500);

                        refreshLayout.finishRefreshing();
                        if (teacherLessonAdapter == null) return;
                        teacherLessonAdapter.notifyDataSetChanged();
                    }
                },1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load-more also waits 1000 ms, then sets flag to 1 before raising page so the
                // callbacks treat the response as a load-more. The footer is closed as soon as the
                // request is sent, not when it answers.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag=1;
                        page++;
                        requstdata();
                        refreshLayout.finishLoadmore();
                    }
                },1000);

            }
        });
        iv_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()){
                    return;
                }
                // master id and price come from the last loaded profile, so nothing opens before a
                // profile has arrived.
                if (data==null)return;
                Intent intent =new Intent(TeacherActivity.this, AskProblemSingleActivity.class);
                intent.putExtra("master_id",data.getLecturer_master_id());
                intent.putExtra("price",data.getLecturer_master_price());
                startActivity(intent);
            }
        });
    }
    @Override
    public void initview() {
        setTitle(this,"讲师主页");
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        ll_teacher_name = (LinearLayout) findViewById(R.id.ll_teacher_name);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        tv_lesson_num = (TextView) findViewById(R.id.tv_lesson_num);
        tv_student_num = (TextView) findViewById(R.id.tv_student_num);
        ll_teacher_info = (LinearLayout) findViewById(R.id.ll_teacher_info);
        tv_lesson_count = (TextView) findViewById(R.id.tv_lesson_count);
        listview_my_lesson = (MyListView) findViewById(R.id.listview_my_lesson);
        scrollView_teacher = (ScrollView) findViewById(R.id.scrollView_teacher);
        iv_teacher_photo = (CircleImageView) findViewById(R.id.iv_teacher_photo);
        iv_ask = (ImageView) findViewById(R.id.iv_ask);
        tv_source = (TextView) findViewById(R.id.tv_source);
        tv_teacher_info = (TextView) findViewById(R.id.tv_teacher_info);
        // The scroll to the top is issued now and again 500 ms later through the scroll view's own
        // queue.
        scrollView_teacher.smoothScrollTo(0,0);
        scrollView_teacher.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView_teacher.smoothScrollTo(0,0);

            }
        },500);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        view_no_data = findViewById(R.id.view_no_data);
        // These views give pull-to-refresh and load-more their indicators; the listener that
        // reacts to them is set in initListener.
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        title_bar = findViewById(R.id.title_bar);
        // Focus is moved to title_bar, so no other view in the layout takes the first focus.
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();

    }

    @Override
    protected void onDestroy() {
        // Removing every callback and message stops pending refresh or load-more runnables from
        // calling requstdata after the activity is gone; requests already sent are not cancelled
        // here.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    // 添加关注
    private void addAttention(String lecturer_id) {
        // Posts the follow request as a form carrying the same token and lecturer id as the
        // unfollow call. On state 0 the button takes the followed style and data is marked
        // followed; otherwise the server's msg is shown. A network failure only logs and closes
        // the progress dialog, so the button is left unchanged.
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/focus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("关注", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
                        tv_attention.setText("已关注");
                        tv_attention.setTextColor(getResources().getColor(R.color.attention));
                        ToastUtils.showToast(TeacherActivity.this, "关注成功");
                        if (data!=null) data.setIsFocus("1");
                    } else {
                        ToastUtils.showToast(TeacherActivity.this, object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("关注失败", errorMsg);
                DialogMaker.dismissProgressDialog();

            }
        });
    }

    // 取消关注
    private void CancelAttention(String lecturer_id) {
        // Counterpart of addAttention against the unfocus endpoint: on state 0 the button returns
        // to the follow style and data's isFocus becomes "0", so the next tap sends a follow
        // request.
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在取消关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/unfocus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("关注", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        tv_attention.setBackgroundResource(R.drawable.shape_attention_pre);
                        tv_attention.setText("+关注");
                        tv_attention.setTextColor(getResources().getColor(R.color.main_color));
                        if (data!=null) data.setIsFocus("0");
                        ToastUtils.showToast(TeacherActivity.this, "取消关注成功");
                    } else {
                        ToastUtils.showToast(TeacherActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("关注失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }
}
