/*
 * Runs the standard linear layout pass but catches any IndexOutOfBoundsException it throws. The
 * stack trace is printed and that pass ends early instead of crashing the app.
 */
package com.zaltetra.qcdk.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表数据在布局过程中被替换时，RecyclerView 会抛 IndexOutOfBoundsException
 * （Inconsistency detected）；这里捕获它，等下一次布局再显示新数据。
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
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
