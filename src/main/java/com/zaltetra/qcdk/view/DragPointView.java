/*
 * A badge text view that can be dragged away. onTouchEvent records the raw touch-down point and
 * moves the view by translation while the finger moves. On release it snaps the view back, then
 * hides it and calls the listener if the finger ended more than 60 dp from where it started. It
 * claims the whole gesture so a parent cannot intercept it mid-drag. When the layout gives no
 * background, the view styles itself as a small red pill.
 */
package com.zaltetra.qcdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 未读数小红点：按住拖开足够远再松手，小红点消失并回调 OnDragListencer.onDragOut()（标记已读）；
 * 距离不够则弹回原位。
 */
public class DragPointView extends TextView {

    public interface OnDragListencer {
        void onDragOut();
    }

    private OnDragListencer dragListencer;
    /**
     * Raw screen coordinates from ACTION_DOWN. Raw values stay stable while the view itself is
     * being translated.
     */
    private float downX, downY;
    private final float dragOutDistance;

    public DragPointView(Context context) {
        this(context, null);
    }

    public DragPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // 60 dp in pixels; at density 2.0 the badge must travel more than 120 px.
        dragOutDistance = 60 * density;
        setGravity(Gravity.CENTER);
        if (getBackground() == null) {
            // 布局没给背景时用红色圆点
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#FF3B30"));
            // A corner radius far larger than the badge fully rounds its ends, giving a circle or
            // a pill depending on the text width.
            bg.setCornerRadius(100 * density);
            setBackground(bg);
            setTextColor(Color.WHITE);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            int padding = (int) (4 * density);
            setPadding(padding, 0, padding, 0);
            setMinWidth((int) (16 * density));
            setMinHeight((int) (16 * density));
        }
    }

    public void setDragListencer(OnDragListencer dragListencer) {
        this.dragListencer = dragListencer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Stops a scrolling parent from taking over the drag; the block is lifted again on
                // up or cancel.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downX);
                setTranslationY(event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The straight-line distance from start to release: a move 90 px right and 120 px
                // down gives 150 px.
                float distance = (float) Math.hypot(event.getRawX() - downX, event.getRawY() - downY);
                setTranslationX(0);
                setTranslationY(0);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                // A cancelled gesture only snaps back. Only a real release past the threshold
                // hides the badge.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && distance > dragOutDistance) {
                    setVisibility(GONE);
                    if (dragListencer != null) {
                        dragListencer.onDragOut();
                    }
                }
                return true;
        }
        // Other actions, such as extra pointers, fall through to TextView's own handling.
        return super.onTouchEvent(event);
    }
}
