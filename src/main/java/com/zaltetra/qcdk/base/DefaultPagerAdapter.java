/*
 * Base for ViewPager adapters whose pages are Views: the list sets the page count, with null
 * meaning zero pages, and removed pages are taken off the container, while subclasses build and
 * add each page.
 */
package com.zaltetra.qcdk.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器基类，子类实现 instantiateItem
 */
public abstract class DefaultPagerAdapter<T> extends PagerAdapter {

    protected List<T> datas;
    protected Context context;

    public DefaultPagerAdapter(List<T> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Assumes instantiateItem returns the page View itself as the key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
