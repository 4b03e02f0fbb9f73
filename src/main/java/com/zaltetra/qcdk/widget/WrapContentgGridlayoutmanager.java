/*
 * Applies the same guard as the linear manager to a grid with spanCount spans. An
 * IndexOutOfBoundsException during layout is printed and swallowed, so that pass ends early.
 */
package com.zaltetra.qcdk.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 网格版的 WrapContentLinearLayoutManager：捕获数据替换时布局抛出的 IndexOutOfBoundsException。
 */
public class WrapContentgGridlayoutmanager extends GridLayoutManager {

    public WrapContentgGridlayoutmanager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
