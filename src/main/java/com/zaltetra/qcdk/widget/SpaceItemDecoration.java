/*
 * Gives every RecyclerView item equal spacing on all four sides, converting the dp values to
 * pixels on each call.
 */
package com.zaltetra.qcdk.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间距：左右各 leftRight dp，上下各 topBottom dp。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int leftRight;
    private final int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 is 7.5,
        // which becomes 8. Every item gets this offset, so the gap between neighbours is twice it.
        int lr = (int) (leftRight * density + 0.5f);
        int tb = (int) (topBottom * density + 0.5f);
        outRect.set(lr, tb, lr, tb);
    }
}
