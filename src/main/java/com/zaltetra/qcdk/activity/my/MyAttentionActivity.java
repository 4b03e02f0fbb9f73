/*
 * Shows two follow-list fragments in a swipeable tab pager titled from R.array.my_attention, and
 * on every resume broadcasts a refresh action chosen by the visible tab. initview binds the tab
 * strip and pager from the activity_my_lesson layout and then calls initTitle, which connects
 * pager, adapter and tab strip. initData and initListener do nothing.
 */
package com.zaltetra.qcdk.activity.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.fragment.myattention.AttenionMyFragment;
import com.zaltetra.qcdk.fragment.myattention.MyAttenionFragment;
import com.zaltetra.qcdk.view.MyViewPager;

import java.util.ArrayList;

/**
 * 我的关注（我关注的、关注我的）
 */
public class MyAttentionActivity extends BaseActivity {
    private SlidingTabLayout sliding_tabs_lesson;
    private MyViewPager view_pager_lesson;
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    private ArrayList<Fragment> fragments;
    private String[] TITLES;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_lesson;
    }

    @Override
    public void initData() {


    }

    @Override
    public void initListener() {

    }

    /**
     * Asks the fragment on the visible tab to refresh each time the activity resumes. Tab 0
     * (MyAttenionFragment) gets "com.zaltetra.attention.me", any other tab gets
     * "com.zaltetra.me.attention".
     */
    @Override
    protected void onResume() {
        // view_pager_lesson is bound in initview, which must have run before the first resume
        // reads it.
        super.onResume();

        if (view_pager_lesson.getCurrentItem()==0){
            sendBroadcast(new Intent("com.zaltetra.attention.me"));
        }else {

            sendBroadcast(new Intent("com.zaltetra.me.attention"));
        }

    }

    @Override
    public void initview() {
        setTitle(this,"关注");
        sliding_tabs_lesson = (SlidingTabLayout) findViewById(R.id.sliding_tabs_lesson);
        view_pager_lesson = (MyViewPager) findViewById(R.id.view_pager_lesson);

        initTitle();
    }

    private void initTitle() {
        TITLES=getResources().getStringArray(R.array.my_attention);
        fragments = new ArrayList<>();
        // The add order fixes the tab indices, and onResume's index-0 check relies on
        // MyAttenionFragment being first.
        fragments.add(new MyAttenionFragment());
        fragments.add(new AttenionMyFragment());



        // The activity's own support fragment manager owns the pages.
        FragmentManager mChildFragmentManager = getSupportFragmentManager();
        myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager, fragments, TITLES);
        view_pager_lesson.setAdapter(myFragmetPagerAdapter);
        // The tab strip is attached only after the pager has its adapter, so it can read the page
        // count and titles.
        sliding_tabs_lesson.setViewPager(view_pager_lesson);

        // 设置默认选中标签
        view_pager_lesson.setCurrentItem(view_pager_lesson.getCurrentItem());
        //设置滑动条选中标签
        sliding_tabs_lesson.setCurrentTab(view_pager_lesson.getCurrentItem());
        // The selected-tab text colour is black_light4 when strip and pager report the same index,
        // and gray_text otherwise.
        if (sliding_tabs_lesson.getCurrentTab()==view_pager_lesson.getCurrentItem()){
            sliding_tabs_lesson.setTextSelectColor(getResources()
                    .getColor(R.color.black_light4));

        }else {

            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(
                    R.color.gray_text));
        }
    }
}
