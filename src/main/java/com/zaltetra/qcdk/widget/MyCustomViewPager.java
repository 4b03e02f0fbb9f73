/*
 * Forwards both constructors to the support ViewPager and adds nothing else, so all paging and
 * adapter behaviour is the base class's.
 */
package com.zaltetra.qcdk.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 搜索页各分类结果的 ViewPager，和 MySlidingTabLayout 联动。
 */
public class MyCustomViewPager extends ViewPager {

    public MyCustomViewPager(Context context) {
        super(context);
    }

    public MyCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
