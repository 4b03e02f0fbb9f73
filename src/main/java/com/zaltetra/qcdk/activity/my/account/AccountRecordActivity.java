/*
 * Record screen with the same two fragments and tab titles as the account screen, but no header
 * action, balance request or listeners. initData and initListener are empty, so all the work
 * happens in initview.
 */
package com.zaltetra.qcdk.activity.my.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.fragment.account.AccountRecordAmountFragment;
import com.zaltetra.qcdk.fragment.account.AccountRecordFragment;
import com.zaltetra.qcdk.view.MyViewPager;

import java.util.ArrayList;

/**
 * 我的账户-记录
 */

public class AccountRecordActivity extends BaseActivity {
    private SlidingTabLayout sliding_tabs_lesson;
    private String[] TITLES;
    private MyViewPager view_pager_lesson;
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    private ArrayList<Fragment> fragments;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_account_record;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initview() {
        setTitle(this, "记录");
        sliding_tabs_lesson = (SlidingTabLayout) findViewById(R.id.sliding_tabs_lesson);
        view_pager_lesson = (MyViewPager) findViewById(R.id.view_pager_lesson);
        initTitle();
    }

    /**
     * Same set-up as the account screen: titles from the my_account array, then a record fragment
     * and an amount fragment, each created new here so this screen keeps its own instances.
     */
    private void initTitle() {
        // 记录
        TITLES = getResources().getStringArray(R.array.my_account);
        fragments = new ArrayList<>();

        fragments.add(new AccountRecordFragment());
        fragments.add(new AccountRecordAmountFragment());

        FragmentManager mChildFragmentManager = getSupportFragmentManager();
        // The adapter is built on the activity's support fragment manager together with the
        // titles.
        myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager, fragments, TITLES);
        view_pager_lesson.setAdapter(myFragmetPagerAdapter);
        sliding_tabs_lesson.setViewPager(view_pager_lesson);
        // Keeps the tab strip on the pager's current index; the check then picks black_light4 as
        // the selected color when the two agree and gray_text if not.
        view_pager_lesson.setCurrentItem(view_pager_lesson.getCurrentItem());
        sliding_tabs_lesson.setCurrentTab(view_pager_lesson.getCurrentItem());
        if (sliding_tabs_lesson.getCurrentTab() == view_pager_lesson.getCurrentItem()) {
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.black_light4));
        } else {
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.gray_text));
        }
    }
}
