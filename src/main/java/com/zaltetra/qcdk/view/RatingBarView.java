/*
 * Shows a five-star rating made of five ImageViews, each holding a StarDrawable whose fill
 * fraction comes from setStar. Tapping star n sets the rating to n and notifies the listener, but
 * only while the bar is clickable. setClickable passes the flag to every star, so a read-only bar
 * lets touches reach its parent. The bar starts at full score.
 */
package com.zaltetra.qcdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五颗星的评分条：setStar(float) 显示分数（支持半星），可点击时点第 n 颗星评 n 分，
 * 并回调 OnRatingChangeListener.onRatingChange(n)。setClickable(false) 后只显示不响应点击。
 */
public class RatingBarView extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private static final int STAR_COUNT = 5;

    private OnRatingChangeListener onRatingChangeListener;
    /**
     * One drawable per star, kept so setStar can update fills without touching the ImageViews.
     */
    private final StarDrawable[] stars = new StarDrawable[STAR_COUNT];

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // Each star is 18dp plus 2dp padding on every side, so each ImageView is a 22dp square, or
        // 66px at density 3.
        int size = (int) (18 * density);
        int padding = (int) (2 * density);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int index = i;
            ImageView iv_star = new ImageView(context);
            stars[i] = new StarDrawable();
            iv_star.setImageDrawable(stars[i]);
            iv_star.setPadding(padding, padding, padding, padding);
            iv_star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the bar itself is not clickable, even if a star still
                    // receives the click.
                    if (!RatingBarView.this.isClickable()) return;
                    // Taps only give whole ratings from 1 to 5. Half stars come only from setStar.
                    setStar(index + 1);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(index + 1);
                    }
                }
            });
            addView(iv_star, new LayoutParams(size + 2 * padding, size + 2 * padding));
        }
        // 布局里写了 android:clickable 就按布局，否则可点击
        setClickable(attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "clickable", true));
        // 默认满分，和调用方的初始分数 5 一致
        setStar(STAR_COUNT);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // 不可点击时星星也不接收点击，触摸交给外层（如列表项）
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    public void setStar(float star) {
        for (int i = 0; i < STAR_COUNT; i++) {
            if (stars[i] != null) {
                // Each star gets the rating minus its index, clamped to 0..1. setStar(3.5) fills
                // stars 0 to 2 fully, star 3 at 0.5 and star 4 at 0. Values above 5 or below 0
                // give all stars full or all empty.
                stars[i].setFill(Math.max(0f, Math.min(1f, star - i)));
            }
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * 五角星：灰色底，按 fill 比例从左边填上橙色。
     */
    private static class StarDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private float fill = 0f;

        void setFill(float fill) {
            // Redraws only when the fraction actually changes.
            if (this.fill != fill) {
                this.fill = fill;
                invalidateSelf();
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            path.reset();
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            float outer = Math.min(bounds.width(), bounds.height()) / 2f;
            float inner = outer * 0.4f;
            // Ten points alternate between the outer radius and 0.4 of it, 36 degrees apart and
            // starting straight up. Together they trace a five-pointed star centred in the bounds.
            for (int i = 0; i < 10; i++) {
                double angle = Math.PI / 5 * i - Math.PI / 2;
                float r = (i % 2 == 0) ? outer : inner;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            path.close();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            paint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(path, paint);
            if (fill > 0) {
                int save = canvas.save();
                // The coloured pass is clipped to the left fill fraction of the bounds, so fill
                // 0.5 on 36px-wide bounds keeps 18px. Save and restore stop the clip from
                // affecting later drawing.
                canvas.clipRect(b.left, b.top, b.left + b.width() * fill, b.bottom);
                paint.setColor(Color.parseColor("#F5A623"));
                canvas.drawPath(path, paint);
                canvas.restoreToCount(save);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            // Intrinsic size is 48px, but the ImageView's fixed size sets the final bounds, and
            // onBoundsChange rebuilds the path to fit them.
            return 48;
        }

        @Override
        public int getIntrinsicHeight() {
            return 48;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the area outside the star is left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
