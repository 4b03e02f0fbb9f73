/*
 * Follows scrolling for callers: onScrollChanged passes every offset change to one listener and
 * reports the direction to a second one. lastDirection holds the last reported direction, so the
 * second listener hears only changes of direction.
 */
package com.zaltetra.qcdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的 ScrollView：每次滚动回调 OnObservableScrollViewScrollChanged，
 * 滚动方向改变时回调 OnScrollviewUpAndDown（内容往上走为 up，往下走为 down）。
 */
public class ObservableScrollView extends ScrollView {

    public interface OnObservableScrollViewScrollChanged {
        void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface OnScrollviewUpAndDown {
        void onScrollviewUp();

        void onScrollviewDown();
    }

    private OnObservableScrollViewScrollChanged mOnObservableScrollViewScrollChanged;
    private OnScrollviewUpAndDown mOnScrollviewUpAndDown;
    // 上一次回调的方向：1 向上，-1 向下，0 还没有
    private int lastDirection = 0;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnObservableScrollViewScrollChanged(OnObservableScrollViewScrollChanged listener) {
        mOnObservableScrollViewScrollChanged = listener;
    }

    public void setOnScrollviewUpAndDown(OnScrollviewUpAndDown listener) {
        mOnScrollviewUpAndDown = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnObservableScrollViewScrollChanged != null) {
            mOnObservableScrollViewScrollChanged.onObservableScrollViewScrollChanged(l, t, oldl, oldt);
        }
        if (mOnScrollviewUpAndDown != null) {
            // t is the vertical scroll offset, and a rising offset counts as up. Offsets 0, 10,
            // 25, 20 give onScrollviewUp once at 10, nothing at 25, then onScrollviewDown at 20.
            // Changes with equal t, such as purely horizontal ones, report nothing.
            if (t > oldt && lastDirection != 1) {
                lastDirection = 1;
                mOnScrollviewUpAndDown.onScrollviewUp();
            } else if (t < oldt && lastDirection != -1) {
                lastDirection = -1;
                mOnScrollviewUpAndDown.onScrollviewDown();
            }
        }
    }
}
