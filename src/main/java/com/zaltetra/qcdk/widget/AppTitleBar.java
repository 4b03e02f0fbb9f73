/*
 * Builds a title bar in code: a 48dp square back button on the left and a title centred across the
 * whole bar. The title text comes from the title styleable attribute. The back button gets no
 * click handler here; callers fetch it through getBack and attach their own.
 */
package com.zaltetra.qcdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;

/**
 * 通用标题栏：左边返回按钮，中间标题（布局里用 app:title 设置）
 */
public class AppTitleBar extends RelativeLayout {

    private ImageButton btn_head_back;
    private TextView tv_head_title;

    public AppTitleBar(Context context) {
        this(context, null);
    }

    public AppTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        btn_head_back = new ImageButton(context);
        // Fixed resource ids let callers also find these children with findViewById.
        btn_head_back.setId(R.id.btn_head_back);
        btn_head_back.setImageResource(R.drawable.icon_back_nav);
        btn_head_back.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams backParams = new LayoutParams(height, height);
        backParams.addRule(CENTER_VERTICAL);
        addView(btn_head_back, backParams);

        tv_head_title = new TextView(context);
        tv_head_title.setId(R.id.tv_head_title);
        tv_head_title.setTextColor(Color.BLACK);
        tv_head_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_head_title.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // Centred in the parent rather than placed beside the button, so the title stays in the
        // middle of the bar whatever the button's width.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(tv_head_title, titleParams);

        // Without attributes, as when built in code, the title stays empty. The TypedArray must be
        // recycled because instances are pooled.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppTitleBar);
            tv_head_title.setText(a.getString(R.styleable.AppTitleBar_title));
            a.recycle();
        }
    }

    public ImageButton getBack() {
        return btn_head_back;
    }
}
