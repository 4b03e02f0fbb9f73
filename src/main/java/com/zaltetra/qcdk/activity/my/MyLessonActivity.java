/*
 * Shows two lesson fragments, StudyingLessonFragment and BuyedLessonFragment, as swipeable tabs
 * titled from R.array.my_lesson, in the activity_my_lesson layout. initview binds the tab strip
 * and pager and then calls initTitle to connect them through the adapter. Each resume broadcasts a
 * refresh action that depends on the visible tab, and initData and initListener are empty.
 */
package com.zaltetra.qcdk.activity.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.fragment.mylesson.BuyedLessonFragment;
import com.zaltetra.qcdk.fragment.mylesson.StudyingLessonFragment;
import com.zaltetra.qcdk.view.MyViewPager;

import java.util.ArrayList;

/**
 * 我的课程（正在学的、已购买的）
 */
public class MyLessonActivity extends BaseActivity {
    private SlidingTabLayout sliding_tabs_lesson;
    private MyViewPager view_pager_lesson;
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    private ArrayList<Fragment> fragments;
    private String[]TITLES;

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
        setTitle(this,"正在学");
        sliding_tabs_lesson = (SlidingTabLayout) findViewById(R.id.sliding_tabs_lesson);
        view_pager_lesson = (MyViewPager) findViewById(R.id.view_pager_lesson);

        initTitle();
    }

    private void initTitle() {
        TITLES=getResources().getStringArray(R.array.my_lesson);
        fragments=new ArrayList<>();
        // The add order fixes the tab indices, and onResume's index-0 check relies on
        // StudyingLessonFragment being first.
        fragments.add(new StudyingLessonFragment());
        fragments.add(new BuyedLessonFragment());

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
        // The selected-tab text colour is black_light4 when strip and pager agree, and gray_text
        // otherwise.
        if (sliding_tabs_lesson.getCurrentTab()==view_pager_lesson.getCurrentItem()){
            sliding_tabs_lesson.setTextSelectColor(getResources()
                    .getColor(R.color.black_light4));

        }else {

            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(
                    R.color.gray_text));
        }
    }

    @Override
    protected void onResume() {
        // view_pager_lesson must already be bound by initview here.
        super.onResume();
        // Tab 0 (StudyingLessonFragment) gets "com.my.lesson.refresh.brower" and any other tab
        // gets "com.my.lesson.refresh", so only receivers for the visible tab's action reload.
        if (view_pager_lesson.getCurrentItem()==0){

            sendBroadcast(new Intent("com.my.lesson.refresh.brower"));
        }else {

            sendBroadcast(new Intent("com.my.lesson.refresh"));
        }

    }
}
