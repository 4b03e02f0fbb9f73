/*
 * Backs a ViewPager with a fixed list of fragments and optional titles; pages are never torn down,
 * and update() rebuilds a single page's view on request.
 */
package com.zaltetra.qcdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Fragment + 标题 的 ViewPager 适配器
 */
public class MyFragmetPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;
    private List<Fragment> fragments;
    private String[] titles;

    public MyFragmetPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles, or a null array, give an empty tab label.
        return titles == null || position >= titles.length ? "" : titles[position];
    }

    /**
     * 滑出缓存范围的页不拆掉（不 detach）：各页的 initView 只跑一次（如 LessonListFragment 只在第一次绑定列表适配器、
     * 注册广播），滑回来时界面和数据都还在
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * 重新创建该页的界面，页面会重新加载数据
     */
    public void update(int position) {
        Fragment fragment = fragments.get(position);
        // update() does nothing for a fragment that has not been added yet.
        if (fragment.isAdded()) {
            // Detaching and then attaching rebuilds the fragment's view; the commit is allowed
            // even after the state has been saved.
            fm.beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
        }
    }

    public void updateTitle(String[] titles) {
        this.titles = titles;
    }
}
