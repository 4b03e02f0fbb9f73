/*
 * Shows the user's promotion records in two swipeable tabs, course promotion and membership
 * promotion, with each tab's title carrying a count from the server. initData reads the starting
 * tab index, then requests api/my/spread with the api token. On state 0 the response is parsed
 * with Gson into SpreadBean, and its two counts go to initTitle. initTitle builds the fragments
 * and the pager adapter and selects the tab. Until that response arrives the pager has no adapter,
 * so a failed or nonzero-state request leaves both tabs empty.
 */
package com.zaltetra.qcdk.activity.spread;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.fragment.spread.SpreadLessonFragment;
import com.zaltetra.qcdk.fragment.spread.SpreadVipFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.SpreadBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.view.MyViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广的记录
 * 1、课程推广的课程
 * 2、会员推广课程
 */

public class SpreadRecordActivity extends BaseActivity {

    /**
     * Starting tab index from the "curritem" extra, defaulting to 0. Given the fragment order in
     * initTitle, 0 is the course tab and 1 the membership tab.
     */
    private int curritem;
    private SlidingTabLayout sliding_tabs_lesson;
    private MyViewPager view_pager_lesson;
    private String[] TITLES;
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    private ArrayList<Fragment> fragments;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_spread_record;
    }

    @Override
    public void initData() {
        curritem = getIntent().getIntExtra("curritem", 0);
        reuqestdata();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initview() {
        setTitle(SpreadRecordActivity.this, "推广记录");
        sliding_tabs_lesson = (SlidingTabLayout) findViewById(R.id.sliding_tabs_lesson);
        view_pager_lesson = (MyViewPager) findViewById(R.id.view_pager_lesson);
    }

    private void initTitle(String lesson_count, String vip_count) {
        // Titles pair with fragments by index. For example, counts "3" and "5" produce "课程推广（3）"
        // and "会员推广（5）".
        TITLES = new String[]{"课程推广（" + lesson_count + "）", "会员推广（" + vip_count + "）"};
        fragments = new ArrayList<>();
        fragments.add(new SpreadLessonFragment());
        fragments.add(new SpreadVipFragment());
        // This is the activity's support fragment manager; the adapter's pages are attached to the
        // activity itself.
        FragmentManager mChildFragmentManager = getSupportFragmentManager();
        myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager, fragments, TITLES);
        view_pager_lesson.setAdapter(myFragmetPagerAdapter);
        sliding_tabs_lesson.setViewPager(view_pager_lesson);
        // The pager is moved to curritem first. The tab strip is then synced from the pager's
        // actual current item, not from curritem directly.
        view_pager_lesson.setCurrentItem(curritem);
        view_pager_lesson.setCurrentItem(view_pager_lesson.getCurrentItem());
        sliding_tabs_lesson.setCurrentTab(view_pager_lesson.getCurrentItem());
        if (sliding_tabs_lesson.getCurrentTab() == view_pager_lesson.getCurrentItem()) {
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.black_light4));
        } else {
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.gray_text));
        }
    }

    private void reuqestdata() {

        final UserModel userModel = HttpUtils.readUser(SpreadRecordActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        // Only the key names are logged, so the token value stays out of the log.
        LogUtils.i("参数", map.keySet().toString());
        okhttpRequestManager.requestAsyn("api/my/spread", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // The dialog is dismissed on both success and failure.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("我的推广", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // The body is parsed twice: once with org.json to read state, then with Gson
                    // into SpreadBean for the counts. A nonzero state builds nothing and shows no
                    // message.
                    if (state == 0) {
                        Gson gson = new Gson();
                        SpreadBean spreadBean = gson.fromJson(result, SpreadBean.class);
                        String lesson_count = spreadBean.getData().getLesson_count();
                        String vip_count = spreadBean.getData().getVip_count();
                        initTitle(lesson_count, vip_count);

                    }
                } catch (JSONException e) {
                    LogUtils.i("我的推广", e.toString());

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("推广", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }
}
