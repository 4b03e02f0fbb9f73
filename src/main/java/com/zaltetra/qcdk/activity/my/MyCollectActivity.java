/*
 * Shows two collection fragments, MyCollectFragment and MyZixunFragment, as swipeable tabs titled
 * from R.array.my_collect, reusing the activity_my_lesson layout. initview binds the views and
 * then initTitle connects pager, adapter and tab strip. Each resume sends "com.collect.refresh"
 * whichever tab is showing, and initData and initListener are empty.
 */
package com.zaltetra.qcdk.activity.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.fragment.mycollect.MyCollectFragment;
import com.zaltetra.qcdk.fragment.mycollect.MyZixunFragment;
import com.zaltetra.qcdk.view.MyViewPager;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity {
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

    @Override
    public void initview() {
        setTitle(this,"收藏");
        sliding_tabs_lesson = (SlidingTabLayout) findViewById(R.id.sliding_tabs_lesson);
        view_pager_lesson = (MyViewPager) findViewById(R.id.view_pager_lesson);

        initTitle();
    }

    @Override
    protected void onResume() {
        // One action is broadcast for both tabs, so any receiver registered for it reloads on
        // every return to this screen.
        super.onResume();
        sendBroadcast(new Intent("com.collect.refresh"));
    }

    private void initTitle() {
        TITLES=getResources().getStringArray(R.array.my_collect);
        fragments = new ArrayList<>();
        // The add order fixes the tab index: collections are tab 0 and MyZixunFragment is tab 1.
        fragments.add(new MyCollectFragment());
        fragments.add(new MyZixunFragment());



        // The activity's own support fragment manager owns both pages.
        FragmentManager mChildFragmentManager = getSupportFragmentManager();
        myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager, fragments, TITLES);
        view_pager_lesson.setAdapter(myFragmetPagerAdapter);
        // The strip is attached after the adapter is set, so it can take its tabs from the pager.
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
