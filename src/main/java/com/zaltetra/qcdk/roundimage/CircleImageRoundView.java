/*
 * Draws the CircleImageView picture first and then a white anti-aliased ring 1.5 dp wide on top,
 * so avatars stacked next to each other stay visually separated. The paint is set up once in the
 * three-argument constructor, which the other two constructors chain into.
 */
package com.zaltetra.qcdk.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zaltetra.qcdk.view.CircleImageView;

/**
 * 带白色描边的圆形头像，叠放在 PileLayout 里时相邻头像之间有分隔。
 */
public class CircleImageRoundView extends CircleImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageRoundView(Context context) {
        this(context, null);
    }

    public CircleImageRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // Stroke width is in pixels, so 1.5 dp is scaled by density; at density 3 it becomes 4.5
        // px.
        borderPaint.setStrokeWidth(1.5f * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero and there is nothing to outline.
        if (w == 0 || h == 0) return;
        float stroke = borderPaint.getStrokeWidth();
        // A stroke is centred on its path, so the radius is pulled in by half the width to keep
        // the whole ring inside the view: a 100×100 view with a 4.5 px stroke gives radius 50 −
        // 2.25 = 47.75.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - stroke / 2f, borderPaint);
    }
}
