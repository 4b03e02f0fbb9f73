/*
 * Clips an ImageView's drawing to a circle or a rounded rectangle. setType and setRoundRadius
 * store the shape settings and invalidate the view. onDraw then rebuilds one reusable Path from
 * the current size, clips the canvas to it, and lets ImageView draw the image inside.
 */
package com.zaltetra.qcdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（type 0，默认）或圆角图片（type 1，圆角大小由 setRoundRadius 设置，单位 px）。
 */
public class CircleImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    private int roundRadius = 0;
    /**
     * The path and rect are reused across draws, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 布局里没写 scaleType 时按 centerCrop 填满
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout assigns a size there is no shape to build, so ImageView draws unclipped.
        if (w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        if (type == TYPE_ROUND) {
            rect.set(0, 0, w, h);
            clipPath.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
        } else {
            // Any type other than TYPE_ROUND gets the circle, with a radius of half the shorter
            // side: a 200 x 120 px view gets a 60 px circle centered at (100, 60).
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        }
        // Saving and restoring the canvas keeps the clip from affecting anything drawn after this
        // view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
