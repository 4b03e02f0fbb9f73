/*
 * Stand-in for TwinklingRefreshLayout's footer LoadingView (com.lcodecore:tkrefreshlayout, not served
 * by Maven Central), in the package the callers import (capital F "Footer"): the plain bottom view
 * that TwinklingRefreshLayout shows while a load-more runs. The callers only construct it.
 */
package com.lcodecore.tkrefreshlayout.Footer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class LoadingView extends TextView {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setText("正在加载...");
    }
}
