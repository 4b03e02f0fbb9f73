/*
 * A ViewPager whose height follows the page view registered for the current position. Pages
 * register their root views through setObjectForPosition. resetHeight and the page-change listener
 * both update current and request a layout. onMeasure then measures the registered view with
 * unlimited height and forces the pager to exactly that height.
 */
package com.zaltetra.qcdk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 放在 ScrollView 里的 ViewPager：高度取当前页的内容高度。
 * 每页的 Fragment 用 setObjectForPosition(view, position) 登记自己的根 View，
 * 切换页时 resetHeight(position) 让高度跟着当前页变化。
 */
public class CustomViewPager extends ViewPager {

    /**
     * Keyed by page position; registering again for the same position replaces the earlier view.
     */
    private final HashMap<Integer, View> mChildrenViews = new HashMap<>();
    private int current = 0;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 手势滑动换页时也跟着换高度
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                resetHeight(position);
            }
        });
    }

    public void resetHeight(int current) {
        this.current = current;
        requestLayout();
    }

    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
        // Only a registration for the visible page needs a new layout.
        if (position == current) {
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        View child = mChildrenViews.get(current);
        if (child != null) {
            // An UNSPECIFIED height lets the page report its full content height, for example 1500
            // px even on a shorter screen.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = child.getMeasuredHeight();
        }
        // With no registered view, or a measured height of zero, the incoming height spec is
        // passed on unchanged.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
