/*
 * Plays one lesson's media and shows its details in three tabs. initData reads goods_id,
 * lesson_id, an optional lesson list and a position from the intent. onResume calls requestData
 * each time the screen returns; it loads "api/lesson/single", fills in the cover, title,
 * description and attachments, seeks and starts the player, and then builds the tab pager. The
 * description and attachments are kept in public fields with getters for other code to read. For a
 * logged-in user, onPause posts the player's current position to "api/lesson/learnRecord". Both
 * requests share the inherited map, and each one clears it before filling it.
 */
package com.zaltetra.qcdk.activity.detail.lessonplay;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.fragment.lessonplay.LessonCourseFragment;
import com.zaltetra.qcdk.fragment.lessonplay.LessonIntroduceFragment;
import com.zaltetra.qcdk.fragment.lessonplay.LessonSelectFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CourseBean;
import com.zaltetra.qcdk.model.LessonPlayBean;
import com.zaltetra.qcdk.model.LessonTableBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CommonVideoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayDetailActivity extends BaseActivity {
    private CommonVideoView common_videoView_music;
    private ImageView iv_banner_lesson_play;
    private SlidingTabLayout sliding_tabs_lesson;
    /**
     * Sent as "id" when loading the detail and as "lesson_id" when recording play time; it is ""
     * when the intent has none.
     */
    public String goods_id;
    private LinearLayout ll_slide_tab;
    private ViewPager view_pager_lesson;
    private String[]TITLES;
    private ArrayList<Fragment> fragments;
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    private TextView tv_title_desc;
    /**
     * Filled from each successful detail response and read through getGoods_content.
     */
    public String goods_content;
    public int position;
    public List<LessonTableBean> lessonlist;
    public List<CourseBean> attachList;
    /**
     * Sent as "course_id" when recording play time; it is "" when the intent has none.
     */
    public String lesson_id;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lesson_play_music;
    }

    @Override
    public void initData() {
        Intent intent =getIntent();
        goods_id=intent.getStringExtra(Contants.goods_id);
        lesson_id=intent.getStringExtra(Contants.lesson_id);
        if (lesson_id==null){
            lesson_id="";
        }
        if (goods_id==null){
            goods_id="";
        }
        // This is an unchecked cast of the serializable extra; a missing extra is replaced by an
        // empty list, so the field is not null after initData.
        lessonlist = (List<LessonTableBean>) intent.getSerializableExtra("lessonlist");
        if (lessonlist==null){
            lessonlist = new ArrayList<>();
        }
        // Defaults to 0 when the intent carries no position.
        position = intent.getIntExtra("position",0);
    }

    @Override
    public void initListener() {

    }



    public String getGoods_content() {
        return goods_content;
    }

    public void setGoods_content(String goods_content) {
        this.goods_content = goods_content;
    }

    public List<CourseBean> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<CourseBean> attachList) {
        this.attachList = attachList;
    }

    @Override
    public void initview() {
        setTitle(this,"详情");
        iv_banner_lesson_play= (ImageView) findViewById(R.id.iv_banner_lesson_play);
        sliding_tabs_lesson=(SlidingTabLayout)findViewById(R.id.sliding_tabs_lesson);
        ll_slide_tab=(LinearLayout)findViewById(R.id.ll_slide_tab);
        view_pager_lesson=(ViewPager)findViewById(R.id.view_pager_lesson);
        tv_title_desc=(TextView)findViewById(R.id.tv_title_desc);
        common_videoView_music=(CommonVideoView) findViewById(R.id.common_videoView_music);
    }

    private void initTitle(){
        // Tab titles come from the lesson_detail_play string array and pair with the three
        // fragments in list order: introduce, course, select.
        TITLES=getResources().getStringArray(R.array.lesson_detail_play);
        fragments=new ArrayList<Fragment>();
        fragments.clear();

        LessonIntroduceFragment lessonIntroduceFragment=new LessonIntroduceFragment();
        LessonCourseFragment lessonCourseFragment=new LessonCourseFragment();
        LessonSelectFragment lessonSelectFragment=new LessonSelectFragment();
        fragments .add(lessonIntroduceFragment);
        fragments .add(lessonCourseFragment);
        fragments .add(lessonSelectFragment);

        FragmentManager mChildFragmentManager = getSupportFragmentManager();
        // The adapter is created and attached only on the first call; later calls, made after each
        // successful response, only notify the existing adapter.
        if (myFragmetPagerAdapter==null){
            myFragmetPagerAdapter=new MyFragmetPagerAdapter(mChildFragmentManager,fragments,TITLES);
            view_pager_lesson.setAdapter(myFragmetPagerAdapter);
        }else {
            myFragmetPagerAdapter.notifyDataSetChanged();
        }

        // Binding the tab strip to the pager keeps tab taps and page swipes in step.
        sliding_tabs_lesson.setViewPager(view_pager_lesson);
        view_pager_lesson.setCurrentItem(view_pager_lesson.getCurrentItem());
        sliding_tabs_lesson.setCurrentTab(view_pager_lesson.getCurrentItem());
        // The selected tab text takes black_light4 when the strip and pager agree on the current
        // position, and gray_text otherwise.
        if (sliding_tabs_lesson.getCurrentTab() == view_pager_lesson.getCurrentItem()){
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.black_light4));
        }else {
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.gray_text));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    private void requestData() {
        DialogMaker.showProgressDialog(this,"正在加载中...",false);
        final UserModel userModel= HttpUtils.readUser(this);
        map.clear();
        map.put("id",goods_id);
        map.put("api_token",userModel.api_token);
        LogUtils.i("id:sss",goods_id);
        okhttpRequestManager.requestAsyn("api/lesson/single", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("小节音频详情",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state=jsonObject.getInt("state");
                    // A state of 0 marks success; otherwise the server's msg is shown as a toast.
                    if (state==0){
                        Gson gson=new Gson();
                        LessonPlayBean lessonPlayBean=gson.fromJson(result,LessonPlayBean.class);
                        if (!isFinishing()) {//避免 Activity 退出后 Glide 仍然加载图片
                            ImageLoaderUtil.loadImg(iv_banner_lesson_play, lessonPlayBean.getData().getGoods_cover());
                        }
                        tv_title_desc.setText(lessonPlayBean.getData().getGoods_name());
                        // goods_content and attachList are assigned directly and then again, with
                        // the same values, through their setters.
                        goods_content=lessonPlayBean.getData().getGoods_desc();
                        attachList=lessonPlayBean.getData().getAttach();
                        setGoods_content(goods_content);
                        setAttachList(attachList);
                        // The playback string is parsed and multiplied by 1000 before seeking, so
                        // "90" gives 90000; the seek position is set before start is called with
                        // goods_url.
                        common_videoView_music.setSeekCurrPosition(Integer.parseInt(lessonPlayBean.getData().getPlayback()) * 1000);
                        common_videoView_music.start(lessonPlayBean.getData().getGoods_url());
                        if (!isFinishing()) {
                            Glide.with(MusicPlayDetailActivity.this).load(lessonPlayBean.getData().getGoods_cover()).fitCenter().into(common_videoView_music.imageView);
                        }
                        // initTitle runs only after the fields above are set, so the tabs are
                        // built once the description and attachments are in place.
                        initTitle();
                    }else {
                        ToastUtils.showToast(MusicPlayDetailActivity.this,jsonObject.getString("msg"));
                    }
                }catch (JSONException e){
                    // If a JSON field is malformed or missing, the error is logged and a
                    // load-failure toast is shown.
                    LogUtils.i("小节音频详情",e.toString());
                    ToastUtils.showToast(MusicPlayDetailActivity.this,"加载失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure only the dialog is closed, and the screen keeps whatever it showed
                // before.
                LogUtils.i("小节音频详情",errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onPause() {
        // Play time is recorded each time the screen leaves the foreground, but only when the
        // stored user is logged in.
        super.onPause();
        UserModel userModel=HttpUtils.readUser(this);
        if (userModel.islogin){
            RecordPlayTime();
        }
    }

    private void RecordPlayTime() {
        final UserModel userModel= HttpUtils.readUser(this);
        map.clear();
        map.put("api_token",userModel.api_token);
        map.put("course_id",lesson_id);
        map.put("lesson_id",goods_id);
        // The time sent is whatever getCurrDuration returns at the moment of pausing.
        map.put("time",common_videoView_music.getCurrDuration());
        LogUtils.i("参数",map.toString());
        // Posted as a form; the answer or error is only logged, so nothing on screen depends on
        // it.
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
}
