/*
 * Lays children out in one row, each overlapping the one before it by pileWidth. onMeasure and
 * onLayout use the same overlap, so the measured width matches where the children are placed. Both
 * skip GONE children.
 */
package com.zaltetra.qcdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 头像叠放布局：子 View 在一行里从左到右排开，后一个压住前一个的一部分。
 */
public class PileLayout extends ViewGroup {

    // 相邻两个子 View 重叠的宽度
    private final int pileWidth;

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8dp converted to pixels once, for example 16px at density 2.
        pileWidth = (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = 0;
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Each visible child after the first subtracts the overlap. Three 40px children at
            // density 1 give padding + 40 + 32 + 32, which is padding + 104. With no visible
            // children the size is just the padding.
            width += child.getMeasuredWidth() - (count > 0 ? pileWidth : 0);
            height = Math.max(height, child.getMeasuredHeight());
            count++;
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            child.layout(left, top, left + w, top + child.getMeasuredHeight());
            // Children are drawn in index order, so each later child covers the right edge of the
            // one before it. Every child is top-aligned, and the row height is the tallest
            // child's.
            left += w - pileWidth;
        }
    }
}
