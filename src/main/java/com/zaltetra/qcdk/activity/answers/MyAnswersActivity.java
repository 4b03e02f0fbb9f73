/*
 * Hosts two tabs, the user's own questions and the questions asked to them, with titles that carry
 * counts fetched from api/my/info. The pager gets its adapter only when that request succeeds,
 * through initTitle. A broadcast of com.zaltetra.refersh.answer.number starts a new fetch that
 * relabels the tabs. On resume the activity sends one of two broadcasts, chosen by the visible
 * tab. The receiver registered in initview is unregistered in onDestroy.
 */
package com.zaltetra.qcdk.activity.answers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.fragment.answers.AskToMeFragment;
import com.zaltetra.qcdk.fragment.answers.MyProblemFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.view.MyViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//我的问答
public class MyAnswersActivity extends BaseActivity {
    private SlidingTabLayout sliding_tabs_lesson;
    private MyViewPager view_pager_lesson;
    private String[] TITLES;
    private ArrayList<Fragment> fragments;
    private FragmentManager mChildFragmentManager;
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    /**
     * Registered in initview and unregistered in onDestroy; the null check there covers a destroy
     * that happens before initview created it.
     */
    private MyRefreshReceiver myRefreshReceiver;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_answer;
    }

    @Override
    public void initData() {
        getUserInfo();
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Index 0 holds MyProblemFragment and any other index holds AskToMeFragment, following the
        // order initTitle adds them, and the broadcast action follows that index.
        if (view_pager_lesson.getCurrentItem() == 0) {
            sendBroadcast(new Intent("com.zaltetra.my.problem")); //我的问题
        } else {
            sendBroadcast(new Intent("com.zaltetra.ask.me")); //问我的
        }

    }

    @Override
    public void initview() {
        setTitle(this, "我的问答");
        sliding_tabs_lesson = (SlidingTabLayout) findViewById(R.id.sliding_tabs_lesson);
        view_pager_lesson = (MyViewPager) findViewById(R.id.view_pager_lesson);
        myRefreshReceiver = new MyRefreshReceiver();
        registerReceiver(myRefreshReceiver, new IntentFilter("com.zaltetra.refersh.answer.number"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myRefreshReceiver == null) {
            return;
        }
        unregisterReceiver(myRefreshReceiver);
    }

    private void initTitle(String my_ask_count, String ask_to_me_count) {
        // Example: my_ask_count "3" and ask_to_me_count "5" give 我问的（3） and 问我的（5）.
        TITLES = new String[]{"我问的（" + my_ask_count + "）", "问我的（" + ask_to_me_count + "）"};//主页面顶部显示

        //添加fragment
        fragments = new ArrayList<Fragment>();
        fragments.clear();
        MyProblemFragment myProblemFragment = new MyProblemFragment();
        fragments.add(myProblemFragment); //我的问题
        AskToMeFragment askToMeFragment = new AskToMeFragment();
        fragments.add(askToMeFragment); //问我的
        mChildFragmentManager = getSupportFragmentManager();
        //设置viewpager的适配器
        if (myFragmetPagerAdapter == null) {
            myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager, fragments, TITLES);
            view_pager_lesson.setAdapter(myFragmetPagerAdapter);
        } else {
            myFragmetPagerAdapter.updateTitle(TITLES);
            myFragmetPagerAdapter.notifyDataSetChanged();

        }
        sliding_tabs_lesson.setViewPager(view_pager_lesson);
        // Re-selecting the current index keeps the user on the same tab after the titles are
        // rebuilt.
        view_pager_lesson.setCurrentItem(view_pager_lesson.getCurrentItem()); //设置当前页
        sliding_tabs_lesson.setCurrentTab(view_pager_lesson.getCurrentItem());
        // Selected text is black_light4 when the tab index and the page index agree, and gray_text
        // otherwise.
        if (sliding_tabs_lesson.getCurrentTab() == view_pager_lesson.getCurrentItem()) {
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.black_light4));
        } else {
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.gray_text));
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("获取用户信息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                        String ask_me_count = userInfo.getData().getAsk_me_count();
                        String me_ask_count = userInfo.getData().getMe_ask_count();
                        // Argument order matters: me_ask_count labels the first tab and
                        // ask_me_count the second.
                        initTitle(me_ask_count, ask_me_count);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the titles stay as they were, and on the first load the pager gets no
                // adapter at all.
                LogUtils.i("获取用户信息", errorMsg);
            }
        });
    }


    /**
     * Refetches user info whenever "com.zaltetra.refersh.answer.number" is broadcast, which rebuilds
     * the tab titles.
     */
    class MyRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUserInfo();
        }
    }
}
