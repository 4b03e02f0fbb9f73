/*
 * Shows one lesson's video detail screen. It reads the ids, lesson list and position from the
 * launching Intent, then on every resume fetches the lesson from the server and fills in the
 * banner, the title, the player and three tabbed fragments. A connectivity receiver is registered
 * in onResume and unregistered in onPause. It switches the player between mobile, wifi and
 * no-network handling, and asks before playing on mobile data. On pause, a logged-in user's
 * current play position is posted back to the server. Public getters expose the loaded description
 * and attachments to other code.
 */
package com.zaltetra.qcdk.activity.detail.lessonplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.zaltetra.playview.media.IjkPlayerView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.fragment.lessonvideoplay.LessonCourseFragment;
import com.zaltetra.qcdk.fragment.lessonvideoplay.LessonIntroduceFragment;
import com.zaltetra.qcdk.fragment.lessonvideoplay.LessonSelectFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CourseBean;
import com.zaltetra.qcdk.model.LessonPlayBean;
import com.zaltetra.qcdk.model.LessonTableBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.SpUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayDetailActivity extends BaseActivity {
    private SlidingTabLayout sliding_tabs_lesson;
    private LinearLayout ll_slide_tab;
    private ViewPager view_pager_lesson;
    /**
     * Filled from the lesson_detail_play string array in initTitle and handed to the adapter
     * together with the fragment list.
     */
    private String[] TITLES;
    private ArrayList<Fragment> fragments;
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    private ImageView iv_banner_lesson_play;
    /**
     * Sent as "id" when loading the lesson and as "lesson_id" when recording play time.
     */
    public String goods_id;
    /**
     * Sent as "course_id" when recording play time; it is not used by the load request.
     */
    public String lesson_id;
    /**
     * Comes from the "lessonlist" Intent extra; initData falls back to an empty list, so it is
     * never null afterwards.
     */
    public List<LessonTableBean> lessonlist;
    public int position;
    public String goods_content;
    private List<CourseBean> attachList;
    private TextView tv_title_desc;
    private IjkPlayerView ijkplayview_video_play;
    /**
     * The "auto" preference read in initview; on wifi only null or "auto" lets the player start by
     * itself.
     */
    private String auto = "";
    /**
     * Stays null until the first successful load; the network handlers check it and the goods URL
     * before calling start.
     */
    private LessonPlayBean.DataBean data;
    /**
     * The mobile-data confirmation dialog; it is kept so that a later wifi broadcast can dismiss
     * it.
     */
    private AlertDialog dialog;
    private NetTypeReceiver netTypeReceiver;
    /**
     * The last network kind the receiver saw: "mobile", "wifi" or "no", starting as "type". The
     * confirmation dialog only opens while it is "mobile".
     */
    private String type = "type";
    private View title_bar;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lesson_play_video;
    }

    @Override
    public void initData() {
        // Missing extras become empty strings, so the request maps and log lines never receive
        // null ids.
        goods_id = getIntent().getStringExtra(Contants.goods_id);
        lesson_id = getIntent().getStringExtra(Contants.lesson_id);
        if(lesson_id == null)
            lesson_id = "";
        if(goods_id == null)
            goods_id = "";
        // Unchecked cast of the serialized extra; an absent extra yields null, which is replaced
        // below.
        lessonlist = (List<LessonTableBean>) getIntent().getSerializableExtra("lessonlist");
        if (lessonlist == null)
            lessonlist = new ArrayList<>();
        position = getIntent().getIntExtra("position", 0);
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

    @Override
    public void initview() {
        setTitle(this, "详情");
        iv_banner_lesson_play = (ImageView) findViewById(R.id.iv_banner_lesson_play);
        ijkplayview_video_play = (IjkPlayerView) findViewById(R.id.ijkplayview_video_play);
        sliding_tabs_lesson = (SlidingTabLayout) findViewById(R.id.sliding_tabs_lesson);
        ll_slide_tab = (LinearLayout) findViewById(R.id.ll_slide_tab);
        view_pager_lesson = (ViewPager) findViewById(R.id.view_pager_lesson);
        tv_title_desc = (TextView) findViewById(R.id.tv_title_desc);
        title_bar = findViewById(R.id.title_bar);
        // Read only here, so a change to the preference while this screen is alive is not seen by
        // the receiver.
        auto = SpUtils.getString(this, "auto");
    }

    public List<CourseBean> getAttachList() {
        return attachList;
    }

    public void setAttachList(List<CourseBean> attachList) {
        this.attachList = attachList;
    }

    /**
     * Called after each successful load. The first call creates the adapter and binds the pager;
     * later calls only notify the existing adapter before rebinding the tabs.
     */
    private void initTitle() {

        TITLES = getResources().getStringArray(R.array.lesson_detail_play);
        fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(new LessonIntroduceFragment());
        fragments.add(new LessonCourseFragment());
        fragments.add(new LessonSelectFragment());
        FragmentManager mChildFragmentManager = getSupportFragmentManager();
        if (myFragmetPagerAdapter == null) {
            myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager, fragments, TITLES);
            view_pager_lesson.setAdapter(myFragmetPagerAdapter);
        } else
            myFragmetPagerAdapter.notifyDataSetChanged();
        sliding_tabs_lesson.setViewPager(view_pager_lesson);
        // Reselects the pager's current page and syncs the tab to it. The highlight becomes
        // black_light4 when the two agree and gray_text otherwise.
        view_pager_lesson.setCurrentItem(view_pager_lesson.getCurrentItem());
        sliding_tabs_lesson.setCurrentTab(view_pager_lesson.getCurrentItem());
        if (sliding_tabs_lesson.getCurrentTab() == view_pager_lesson.getCurrentItem())
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.black_light4));
        else
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.gray_text));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver on each resume, paired with the unregister in onPause.
        netTypeReceiver = new NetTypeReceiver();
        registerReceiver(netTypeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reloads on every resume, so returning to the screen reapplies the server's saved
        // playback position.
        requestData();
        if (ijkplayview_video_play == null)
            return;
        ijkplayview_video_play.onResume();
    }

    private void requestData() {
        // The dialog is dismissed in both the success and failure callbacks.
        DialogMaker.showProgressDialog(VideoPlayDetailActivity.this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        // map is a shared inherited field that RecordPlayTime also clears and fills, so it is
        // rebuilt right before each request.
        map.clear();
        map.put("id", goods_id);
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/lesson/single", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("小节视频详情", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // A state of 0 means success; any other value shows the server's "msg" as a
                    // toast.
                    if (state == 0) {
                        Gson gson = new Gson();
                        LessonPlayBean lessonPlayBean = gson.fromJson(result, LessonPlayBean.class);
                        data = lessonPlayBean.getData();
                        // Skips the image load when the response arrives after the activity has
                        // started finishing.
                        if (!isFinishing())
                            ImageLoaderUtil.loadImg(iv_banner_lesson_play, lessonPlayBean.getData().getGoods_cover());
                        tv_title_desc.setText(lessonPlayBean.getData().getGoods_name());
                        goods_content = lessonPlayBean.getData().getGoods_desc();
                        attachList = lessonPlayBean.getData().getAttach();
                        setGoods_content(goods_content);
                        setAttachList(attachList);
                        // The playback value is in seconds and the player takes milliseconds, so
                        // "90" becomes a seek position of 90000.
                        ijkplayview_video_play.setSeekPosition(Integer.parseInt(data.getPlayback()) * 1000);
                        // The same goods URL is passed in two source slots; the remaining slots
                        // are null.
                        ijkplayview_video_play.init()
                                .setTitle(lessonPlayBean.getData().getGoods_name())
                                .setVideoSource(null, lessonPlayBean.getData().getGoods_url(), lessonPlayBean.getData().getGoods_url(), null, null);
                        //设置视频封面图
                        if (!isFinishing()) {
                            Glide.with(VideoPlayDetailActivity.this)
                                    .load(lessonPlayBean.getData().getGoods_cover())
                                    .fitCenter()
                                    .into(ijkplayview_video_play.mPlayerThumb);
                        }
                        // The tabs are built only after goods_content and attachList are stored,
                        // so fragments created here see loaded values.
                        initTitle();

                    } else {
                        ToastUtils.showToast(VideoPlayDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    LogUtils.i("小节视频详情", e.toString());
                    ToastUtils.showToast(VideoPlayDetailActivity.this, "加载失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("小节视频详情", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the player first; other keys, and any the player does not handle, fall
        // through to the default handling.
        if (ijkplayview_video_play.handleVolumeKey(keyCode)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        // If the player consumes the back press, the activity stays open. Otherwise the title bar
        // is set from the player's screen flag before leaving.
        if (ijkplayview_video_play.onBackPressed()) {
            return;
        }
        if (ijkplayview_video_play.isScreen)
            title_bar.setVisibility(View.GONE);
        else
            title_bar.setVisibility(View.VISIBLE);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When the player view is missing, this return also skips the play-time record and the
        // receiver unregister.
        if (ijkplayview_video_play == null)
            return;
        ijkplayview_video_play.onPause();
        UserModel userModel = HttpUtils.readUser(this);
        // Only logged-in users get a play-time record.
        if (userModel.islogin)
            RecordPlayTime();
        if (netTypeReceiver == null)
            return;
        unregisterReceiver(netTypeReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ijkplayview_video_play == null)
            return;
        ijkplayview_video_play.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player adapts to the new configuration first, then the title bar is hidden while
        // isScreen is true and shown otherwise.
        ijkplayview_video_play.configurationChanged(newConfig);
        if (ijkplayview_video_play.isScreen)
            title_bar.setVisibility(View.GONE);
        else
            title_bar.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the player's current position as "time", together with both ids, as a form. The
     * response is only logged, so a failure leaves no trace for the user.
     */
    private void RecordPlayTime() {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("course_id", lesson_id);
        map.put("lesson_id", goods_id);
        map.put("time", ijkplayview_video_play.getCurrDuration());
        LogUtils.i("参数", "course_id=" + lesson_id + ", lesson_id=" + goods_id);
        okhttpRequestManager.requestAsyn("api/lesson/learnRecord", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("记录时间", result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("记录时间", errorMsg);
            }
        });
    }

    /**
     * A non-static inner receiver, so it reads and writes the activity's type, data, auto and
     * dialog fields directly.
     */
    public class NetTypeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    // Only mobile and wifi connections change the player. Other available network
                    // types leave type and the player untouched.
                    switch (info.getType()) {
                        case ConnectivityManager.TYPE_MOBILE:
                            LogUtils.i("网络", "移动");
                            type = "mobile";
                            ijkplayview_video_play.type = "mobile";
                            // A listener is installed on each mobile broadcast. When the player
                            // reports a click while type is still "mobile", a dialog asks to
                            // continue. Cancel pauses; confirm starts only if a goods URL has been
                            // loaded, otherwise it pauses.
                            ijkplayview_video_play.setIsOnclickListener(new IjkPlayerView.IsOnclickListener() {
                                @Override
                                public void isClick(boolean isClick) {
                                    if (isClick) {
                                        if (type.equals("mobile")) {
                                            dialog = new AlertDialog(VideoPlayDetailActivity.this).builder();
                                            dialog.setCancelable(true)
                                                    .setMsg("您当前处于非WiFi环境下, 继续观看会耗费流量, 您要继续观看吗?")
                                                    .setNegativeButton("取消", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            ijkplayview_video_play.pause();
                                                        }
                                                    }).setPositiveButton("确定", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (data != null && !TextUtils.isEmpty(data.getGoods_url())) {
                                                        ijkplayview_video_play.start();
                                                    } else
                                                        ijkplayview_video_play.pause();
                                                }
                                            }).show();
                                        }
                                    }
                                }
                            });
                            // Playback halts as soon as mobile data is detected and resumes only
                            // through the confirmation dialog.
                            ijkplayview_video_play.pause();
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            LogUtils.i("网络", "wifi");
                            type = "wifi";
                            // The player receives "WIFI" in upper case, while the activity's own
                            // field stores "wifi".
                            ijkplayview_video_play.type = "WIFI";
                            // Autoplay rule: a null or "auto" preference starts playback when a
                            // goods URL is loaded and pauses otherwise; any other value always
                            // pauses.
                            if (auto == null) {
                                if (data != null && !TextUtils.isEmpty(data.getGoods_url())) {
                                    ijkplayview_video_play.start();
                                } else
                                    ijkplayview_video_play.pause();
                            } else {
                                if (auto.equals("auto")) {
                                    if (data != null && !TextUtils.isEmpty(data.getGoods_url())) {
                                        ijkplayview_video_play.start();
                                    } else
                                        ijkplayview_video_play.pause();
                                } else {
                                    ijkplayview_video_play.pause();
                                }
                            }
                            // Closes a confirmation dialog left over from mobile data; returning
                            // here when none exists skips only the break.
                            if (dialog == null)
                                return;
                            dialog.dissmiss();
                            break;
                        default:
                            break;
                    }
                } else {
                    // With no usable network both type fields become "no"; the player is neither
                    // paused nor started.
                    type = "no";
                    ijkplayview_video_play.type = "no";
                }

            }
        }
    }
}
