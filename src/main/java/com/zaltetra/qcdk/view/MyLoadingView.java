/*
 * Builds a load-more footer entirely in code: a horizontal row holding a small progress spinner
 * and a grey caption, centred inside a full-width frame.
 */
package com.zaltetra.qcdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多时显示的底部视图：小圆圈进度条加“加载中...”。
 */
public class MyLoadingView extends FrameLayout {

    public MyLoadingView(Context context) {
        this(context, null);
    }

    public MyLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are given in dp and converted here by density. At density 2 the spinner is 40px
        // square, the gap is 16px and the row is 100px tall.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout ll_loading = new LinearLayout(context);
        ll_loading.setOrientation(LinearLayout.HORIZONTAL);
        ll_loading.setGravity(Gravity.CENTER);

        // The default ProgressBar style is indeterminate, so it spins with no progress value to
        // set.
        ProgressBar pb_loading = new ProgressBar(context);
        int size = (int) (20 * density);
        ll_loading.addView(pb_loading, new LinearLayout.LayoutParams(size, size));

        TextView tv_loading = new TextView(context);
        tv_loading.setText("加载中...");
        tv_loading.setTextColor(Color.parseColor("#999999"));
        tv_loading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.leftMargin = (int) (8 * density);
        ll_loading.addView(tv_loading, tvParams);

        // The row fills the frame's width and is a fixed 50dp tall. Gravity.CENTER keeps it in the
        // middle if the frame is given more height.
        addView(ll_loading, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density), Gravity.CENTER));
    }
}
