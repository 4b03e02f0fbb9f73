/*
 * An EditText that draws a clear icon in the right compound-drawable slot. setDrawable decides
 * whether the icon appears from the text length and focus. It runs at construction, after every
 * text change and on every focus change. onTouchEvent treats a finger lifted over the icon's area
 * as a tap on it and empties the field, which hides the icon again through the text watcher.
 */
package com.zaltetra.qcdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示 ×，点 × 清空内容。
 */
public class EditTextWithDel extends EditText {

    /**
     * A single DelDrawable instance; onTouchEvent compares against it by identity to tell whether
     * the icon is showing.
     */
    private Drawable imgDel;

    public EditTextWithDel(Context context) {
        super(context);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 18 dp in pixels; at density 3.0 that is 54 px square.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        imgDel = new DelDrawable(size);
        // setCompoundDrawables uses the bounds as given, so they are set before the icon is ever
        // attached.
        imgDel.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDrawable();
            }
        });
        setDrawable();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setDrawable();
    }

    // 按内容和焦点显示或隐藏右侧的 ×，保留左边、上边、下边原有的图标
    private void setDrawable() {
        // Returns early while imgDel is still null, which is the case until init() has created it.
        if (imgDel == null) return;
        Drawable[] ds = getCompoundDrawables();
        boolean show = length() > 0 && isFocused();
        // Only the right slot is replaced, so the other three drawables are kept; passing null
        // removes the icon.
        setCompoundDrawables(ds[0], ds[1], show ? imgDel : null, ds[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch counts, and only while the icon is attached.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == imgDel) {
            // The left edge of the icon's area: width 600, right padding 20, icon 54 and drawable
            // padding 10 give 516, and the tap zone starts 10 px earlier, at 506.
            int left = getWidth() - getPaddingRight() - imgDel.getBounds().width() - getCompoundDrawablePadding();
            if (event.getX() >= left - 10 && event.getX() <= getWidth()) {
                // Clearing the text triggers afterTextChanged, which removes the icon.
                setText("");
                // Returning true consumes the release, so the field does not also handle it as a
                // normal tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 灰色圆底上画白色 ×。
     */
    private static class DelDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        DelDrawable(int size) {
            this.size = size;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float cx = b.exactCenterX();
            float cy = b.exactCenterY();
            // The radius is half the shorter side of the bounds, so the icon stays round even if
            // the bounds are not square.
            float r = Math.min(b.width(), b.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawCircle(cx, cy, r, paint);
            paint.setColor(Color.WHITE);
            // The stroke is a fifth of the radius, and the arms of the cross reach 40% of the
            // radius from the center. With a 27 px radius, that is a 5.4 px stroke and 10.8 px
            // arms.
            paint.setStrokeWidth(r / 5f);
            float d = r * 0.4f;
            canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
            canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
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
            // Translucent, because only the circle is painted and the corners of the bounds stay
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
