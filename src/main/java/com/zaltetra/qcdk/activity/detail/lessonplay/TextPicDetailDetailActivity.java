/*
 * Shows the detail of one picture-and-text lesson item: a banner, title, introduction and body
 * HTML, the first attachment, and a selectable list of the items in its lesson. initData reads the
 * ids from the launching Intent. initview binds the views. Each onResume runs requestData, and
 * only its success callback starts requestLessonData, so the two requests never share the map
 * field at once. Picking a list item relaunches the matching player screen and finishes this one.
 * onPause posts a learning record for logged-in users, and onDestroy stops the document viewer.
 */
package com.zaltetra.qcdk.activity.detail.lessonplay;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.LessonTableAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CourseBean;
import com.zaltetra.qcdk.model.LessonDetailBean;
import com.zaltetra.qcdk.model.LessonPlayBean;
import com.zaltetra.qcdk.model.LessonTableBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.superfileview.LoadDocUtils;
import com.zaltetra.qcdk.superfileview.SuperFileView2;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.WebViewUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小节图文播放界面
 */

public class TextPicDetailDetailActivity extends BaseActivity {
    /**
     * Item id sent as "id" to api/lesson/single; passed on to the next screen when a list item is
     * picked. Never null after initData.
     */
    public String goods_id;
    /**
     * Parent lesson id sent as "id" to api/lesson/lesson and forwarded unchanged when switching
     * items. Never null after initData.
     */
    public String lesson_id;
    public String goods_content;
    /**
     * Starts as an empty list and is replaced by the server's lesson list, which may be null;
     * onItemClick guards both null and empty.
     */
    public List<LessonTableBean> lessonlist;
    /**
     * Row to mark as last played in the list adapter. It comes from the "position" extra, defaults
     * to 0, and -1 selects adapter flag 0 instead of 1.
     */
    public int positionone;
    private RadioButton rb_introduce;
    private RadioButton rb_lesson_course;
    private RadioButton rb_lesson_select;
    private RadioGroup radio_group_button;
    private View view_introduce_textpic; //简介布局
    private View view_lesson_course_textpic;   //课件布局
    private View view_lesson_textpic; //课程选择布局
    private LinearLayout ll_rrotview_introce;
    private WebView webview_introduce;
    private boolean isClickTroduce=true;
    private boolean isClicklessonCourse=true;
    private boolean isClicklessonSelect=true;
    private ImageView iv_banner_lesson_play;
    private WebView webview_textpic;
    private ListView listview_lesson_table;
    private LessonTableAdapter lessonTableAdapter;
    private TextView tv_title_desc;
    private LinearLayout ll_rrotview_course;
    private View view_no_data;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private WebView webview_lesson;
    /**
     * Attachments of the current item; the display code reads the same list again from the parsed
     * bean.
     */
    private List<CourseBean> attachList;
    /**
     * Viewer for office and pdf attachments; onDestroy must call onStopDisplay on it.
     */
    private SuperFileView2 mSuperFileView;
    private View view_no_data_textpic;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_textpic_detail_detail;
    }

    @Override
    public void initData() {
        // Missing extras become empty strings, so requests send "" rather than null for these
        // keys.
        goods_id = getIntent().getStringExtra(Contants.goods_id);
        lesson_id = getIntent().getStringExtra(Contants.lesson_id);
        if(lesson_id==null)
        {
            lesson_id="";
        }
        if(goods_id==null)
        {
            goods_id="";
        }
        // A fresh empty list keeps onItemClick's size check valid before the list request returns.
        lessonlist=new ArrayList<>();
        positionone = getIntent().getIntExtra("position", 0);
    }

    public String getGoods_content() {
        return goods_content;
    }

    public void setGoods_content(String goods_content) {
        this.goods_content = goods_content;
    }

    @Override
    public void initListener() {
        // The checked-change listener and the per-button click listeners below show the same
        // panel. The click listeners also fire when the already checked button is tapped again,
        // which reopens a panel hidden by tapping it.
        radio_group_button.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId)
                {
                    case R.id.rb_introduce:  //简介
                        view_introduce_textpic.setVisibility(View.VISIBLE);
                        view_lesson_course_textpic.setVisibility(View.GONE);
                        view_lesson_textpic.setVisibility(View.GONE);
                        break;
                    case R.id.rb_lesson_course: //课件
                        view_introduce_textpic.setVisibility(View.GONE);
                        view_lesson_course_textpic.setVisibility(View.VISIBLE);
                        view_lesson_textpic.setVisibility(View.GONE);
                        break;
                    case R.id.rb_lesson_select://课程选择
                        view_introduce_textpic.setVisibility(View.GONE);
                        view_lesson_course_textpic.setVisibility(View.GONE);
                        view_lesson_textpic.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        rb_lesson_select.setOnClickListener(new View.OnClickListener() {//课程选择
            @Override
            public void onClick(View v) {
                view_introduce_textpic.setVisibility(View.GONE);
                view_lesson_course_textpic.setVisibility(View.GONE);
                view_lesson_textpic.setVisibility(View.VISIBLE);
            }
        });
        rb_lesson_course.setOnClickListener(new View.OnClickListener() {//课件
            @Override
            public void onClick(View v) {
                view_introduce_textpic.setVisibility(View.GONE);
                view_lesson_course_textpic.setVisibility(View.VISIBLE);
                view_lesson_textpic.setVisibility(View.GONE);
            }
        });
        rb_introduce.setOnClickListener(new View.OnClickListener() {//简介
            @Override
            public void onClick(View v) {  //简介
                view_introduce_textpic.setVisibility(View.VISIBLE);
                view_lesson_course_textpic.setVisibility(View.GONE);
                view_lesson_textpic.setVisibility(View.GONE);
                isClickTroduce=!isClickTroduce;

            }
        });
        // Tapping a shown panel hides it without changing the radio selection; the matching
        // button's click listener shows it again.
        view_introduce_textpic.setOnClickListener(new View.OnClickListener() {//点击隐藏
            @Override
            public void onClick(View v) {
                view_introduce_textpic.setVisibility(View.GONE);
            }
        });
        view_lesson_course_textpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_lesson_course_textpic.setVisibility(View.GONE);
            }
        });
        view_lesson_textpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_lesson_textpic.setVisibility(View.GONE);
            }
        });
        // A row opens a new screen only if it is a free trial (is_try_see "2") or already bought
        // (userPurchased "1"). Type "2" opens the video player, "3" the audio player and "1" this
        // activity again. Each gets the same extras and this screen finishes, so the back stack
        // never grows.
        listview_lesson_table.setOnItemClickListener(new AdapterView.OnItemClickListener() {//课程列表的监听
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops a second tap arriving soon after the first, so one row cannot start two
                // activities.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if(lessonlist==null||lessonlist.size()==0)
                {
                    return;
                }
                String goods_type=lessonlist.get(position).getGoods_type();
                // This local shadows the goods_id field; the Intent carries the tapped row's id,
                // while lesson_id stays the parent lesson.
                String goods_id=lessonlist.get(position).getId();
                if(lessonlist.get(position).getIs_try_see().equals("2")||lessonlist.get(position).getUserPurchased().equals("1")) {  //可以试听或者已经购买
                    if(goods_type.equals("2")) //跳转到视频播放界面
                    {
                        Intent intent = new Intent(TextPicDetailDetailActivity.this, VideoPlayDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        // The whole list goes along as a Serializable extra, but the new screen
                        // still fetches its own list in requestLessonData.
                        intent.putExtra("lessonlist",(Serializable) lessonlist);
                        intent.putExtra(Contants.lesson_id, lesson_id);
                        intent.putExtra("position", position);
                        startActivity(intent);
                        finish();
                    }
                    else if(goods_type.equals("3")){ //跳转到音频播放界面
                        Intent intent = new Intent(TextPicDetailDetailActivity.this, MusicPlayDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        intent.putExtra("lessonlist",(Serializable) lessonlist);
                        intent.putExtra(Contants.lesson_id, lesson_id);
                        intent.putExtra("position", position);
                        startActivity(intent);
                        finish();
                    }
                    else if(goods_type.equals("1")) //跳转到图文播放界面
                    {
                        // Relaunching this same class reruns initData with the new goods_id and
                        // position, then loads the new item on its first onResume.
                        Intent intent = new Intent(TextPicDetailDetailActivity.this, TextPicDetailDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        intent.putExtra("lessonlist",(Serializable) lessonlist);
                        intent.putExtra(Contants.lesson_id, lesson_id);
                        intent.putExtra("position", position);
                        startActivity(intent);
                        finish();
                    }
                }
                else {
                    ToastUtils.showToast(TextPicDetailDetailActivity.this,"你还没有购买该课程");
                }
                // The highlighted row moves even when the toast path ran, or after finish() was
                // called; the adapter is null until the first list request succeeds.
                if (lessonTableAdapter == null) return;
                lessonTableAdapter.setLastPosition(position);
                lessonTableAdapter.notifyDataSetChanged();
            }
        });


    }

    @Override
    public void initview() {
        setTitle(this,"详情");
        iv_banner_lesson_play =(ImageView) findViewById(R.id.iv_banner_lesson_play);
        webview_textpic=(WebView) findViewById(R.id.webview_textpic);
        webview_introduce = (WebView) findViewById(R.id.webview_introduce);
        listview_lesson_table =(ListView) findViewById(R.id.listview_lesson_table);
        webview_lesson = (WebView) findViewById(R.id.webview_lesson);
        rb_introduce = (RadioButton) findViewById(R.id.rb_introduce);
        rb_lesson_course = (RadioButton) findViewById(R.id.rb_lesson_course);
        rb_lesson_select = (RadioButton) findViewById(R.id.rb_lesson_select);
        radio_group_button = (RadioGroup) findViewById(R.id.radio_group_button);
        view_introduce_textpic = findViewById(R.id.view_introduce_textpic);
        view_lesson_course_textpic = findViewById(R.id.view_lesson_course_textpic);
        view_lesson_textpic = findViewById(R.id.view_lesson_textpic);
        ll_rrotview_introce = (LinearLayout) findViewById(R.id.ll_rrotview_introce);//简介
        ll_rrotview_course=(LinearLayout) findViewById(R.id.ll_rrotview_course); //课件
        tv_title_desc =(TextView) findViewById(R.id.tv_title_desc); //标题
        view_no_data =findViewById(R.id.view_no_data); //无数据布局
        view_no_data_textpic =findViewById(R.id.view_no_data_textpic); //课程无数据布局
        iv_no_data =(ImageView) findViewById(R.id.iv_no_data);
        tv_no_data =(TextView) findViewById(R.id.tv_no_data);
        // The no-data text is set once here and shown whenever the item has no attachments.
        tv_no_data.setText("课件暂未上传，敬请期待！");
        mSuperFileView = (SuperFileView2) findViewById(R.id.mSuperFileView);

    }
    /**
     * The detail is fetched again on every resume, so returning from another screen reloads the
     * banner, web views and list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }
    /**
     * Loads the item detail for goods_id. state 0 fills the views, and any other state toasts the
     * server's "msg". Whether the result parsed or not, requestLessonData follows, but not when
     * the request itself failed.
     */
    private void requestData()//小节详情
    {
        DialogMaker.showProgressDialog(this,"正在加载中...",false);
        UserModel userModel=HttpUtils.readUser(this);
        // map is a shared field, so it is cleared before each request to drop keys left by the
        // list or record calls.
        map.clear();
        map.put("id", goods_id);
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/lesson/single", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("小节图文详情",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state==0)
                    {
                        Gson gson = new Gson();
                        LessonPlayBean  lessonPlayBean = gson.fromJson(result,LessonPlayBean.class);
                        // Only the image load checks isFinishing; the text and web view updates
                        // run even when the screen is closing.
                        if(!TextPicDetailDetailActivity.this.isFinishing())
                        {
                            ImageLoaderUtil.loadImg(iv_banner_lesson_play,lessonPlayBean.getData().getGoods_cover());
                        }
                        tv_title_desc.setText(lessonPlayBean.getData().getGoods_name());
                        goods_content=lessonPlayBean.getData().getGoods_content();
                        attachList=lessonPlayBean.getData().getAttach();
                        // goods_content was just assigned directly, so this setter call leaves the
                        // value unchanged.
                        setGoods_content(goods_content);
                         WebViewUtil.loadHtmlUrl(webview_introduce,lessonPlayBean.getData().getGoods_desc());
                        WebViewUtil.loadHtmlUrl(webview_textpic,goods_content);
                        //判断课件有无数据
                        List<CourseBean> courseBeans = lessonPlayBean.getData().getAttach();
                        // With no attachments the no-data view is shown and the lesson web view is
                        // hidden. mSuperFileView keeps whatever visibility the layout gave it.
                        if(courseBeans==null||courseBeans.size()==0)
                        {
                            view_no_data.setVisibility(View.VISIBLE);
                            webview_lesson.setVisibility(View.GONE);

                        }else {
                            view_no_data.setVisibility(View.GONE);
                            //自动加载第一个课件
                            String url = courseBeans.get(0).getUrl();
                            // Only the first attachment is shown. Suffixes .doc, .docx, .xls,
                            // .xlsx, .ppt and .pptx, or any URL ending in "pdf", go to the
                            // document viewer; anything else loads in the web view. For example,
                            // "files/a.pptx" opens in mSuperFileView, while "page/a.html" loads in
                            // webview_lesson.
                            if (url.endsWith(".doc")||url.endsWith(".docx")||url.endsWith(".xls")
                                    ||url.endsWith(".xlsx")||url.endsWith(".ppt")||url.endsWith(".pptx")
                                    ||url.endsWith("pdf")){
                                webview_lesson.setVisibility(View.GONE);
                                mSuperFileView.setVisibility(View.VISIBLE);
                                LoadDocUtils.loadUrl(mSuperFileView,url);
                            }else {
                                webview_lesson.setVisibility(View.VISIBLE);
                                mSuperFileView.setVisibility(View.GONE);
                                WebViewUtil.loadUrl(TextPicDetailDetailActivity.this, webview_lesson,url);
                            }

                        }
                    }
                    else {
                        ToastUtils.showToast(TextPicDetailDetailActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    LogUtils.i("小节图文详情",e.toString());
                    ToastUtils.showToast(TextPicDetailDetailActivity.this,"数据加载失败");
                }
                // Chaining the list request here keeps the two requests in order, since both clear
                // and refill the same map.
                requestLessonData();
            }
            // On a network failure only the dialog is dismissed; the list request does not run and
            // the views keep their earlier content.
            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("小节图文详情",errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });

    }
    /**
     * Loads all items of the parent lesson and rebuilds the adapter each time, so repeated resumes
     * never add rows twice.
     */
    private void requestLessonData() //请求课程课程列表
    {
        DialogMaker.showProgressDialog(this,"正在加载中...",false);
        UserModel userModel=HttpUtils.readUser(this);
        map.clear();
        map.put("id", lesson_id);
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/lesson/lesson", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("课程详情",result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state==0)
                    {
                        Gson gson = new Gson();
                        LessonDetailBean  lessonDetailBean = gson.fromJson(result,LessonDetailBean.class);
                        // The server list replaces lessonlist and may be null; the adapter is
                        // still built with it below.
                        lessonlist = lessonDetailBean.getData().getLesson();
                        if(lessonlist==null||lessonlist.size()==0)
                        {
                            view_no_data_textpic.setVisibility(View.VISIBLE);
                            listview_lesson_table.setVisibility(View.GONE);
                        }else {
                            view_no_data_textpic.setVisibility(View.GONE);
                            listview_lesson_table.setVisibility(View.VISIBLE);
                        }
                        lessonTableAdapter = new LessonTableAdapter(TextPicDetailDetailActivity.this, lessonlist);
                        // positionone is 0 when the "position" extra is missing, so flag 1 with
                        // row 0 is the default; only an explicit -1 gives flag 0.
                        if (positionone == -1) {
                            lessonTableAdapter.setFlag(0);
                        } else {
                            lessonTableAdapter.setFlag(1);
                        }
                        lessonTableAdapter.setLastPosition(positionone);
                        lessonTableAdapter.notifyDataSetChanged();
                        // setAdapter is called after the adapter is configured, so the first
                        // layout already shows the chosen row.
                        listview_lesson_table.setAdapter(lessonTableAdapter);

                    }
                    else {
                        ToastUtils.showToast(TextPicDetailDetailActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    LogUtils.i("课程详情",e.toString());
                    ToastUtils.showToast(TextPicDetailDetailActivity.this,"数据加载失败");
                    // A parse error shows the empty-list view in place of a stale or empty list.
                    view_no_data_textpic.setVisibility(View.VISIBLE);
                    listview_lesson_table.setVisibility(View.GONE);
                }
            }
            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("课程详情",errorMsg);
                DialogMaker.dismissProgressDialog();
                // A failed request hides the list too, so the old adapter's rows are not shown
                // after a failed reload.
                view_no_data_textpic.setVisibility(View.VISIBLE);
                listview_lesson_table.setVisibility(View.GONE);
            }
        });
    }

    /**
     * onPause runs before another screen opens, including the finish() calls in onItemClick, so a
     * record is posted for each item the user leaves while logged in.
     */
    @Override
    protected void onPause() {
        super.onPause();
        UserModel userModel=HttpUtils.readUser(this);
        if(userModel.islogin)
        {
            RecordPlayTime();
        }

    }

    /**
     * Posts a learning record form with time fixed at "0". course_id carries lesson_id and
     * lesson_id carries goods_id, matching this screen's use of the two fields. Results are only
     * logged.
     */
    private void RecordPlayTime() { //退出上传时间
        UserModel userModel=HttpUtils.readUser(this);
        // Clearing the shared map here also drops any keys from a detail or list request built
        // earlier.
        map.clear();
        map.put("api_token",userModel.api_token);
        map.put("course_id",lesson_id);
        map.put("lesson_id",goods_id);
        map.put("time","0");
        LogUtils.i("参数",map.toString());
        okhttpRequestManager.requestAsyn("api/lesson/learnRecord", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("记录时间",result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("记录时间",errorMsg);
            }
        });
    }
    /**
     * The viewer is stopped after super.onDestroy; the null check covers a destroy that happens
     * before initview has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if ( mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
    }
}
