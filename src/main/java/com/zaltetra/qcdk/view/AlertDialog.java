/*
 * Builds a rounded white dialog from R.layout.view_alert_dialog, with an optional message and up
 * to two buttons. builder() must be called first, because it inflates the view and creates the
 * Dialog that every setter uses. The button setters record which buttons were configured in two
 * flags. show() turns those flags into visibility for the buttons and the divider between them.
 */
package com.zaltetra.qcdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;

/**
 * 自定义提示框：new AlertDialog(ctx).builder().setCancelable(..).setMsg(..)
 * .setNegativeButton(..).setPositiveButton(..).show()，点任一按钮先回调再关闭。
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout ll_alert_bg;
    private TextView tv_alert_msg;
    private TextView tv_alert_neg;
    private TextView tv_alert_pos;
    private View v_alert_line;
    /**
     * Set by the button setters and read only in show(), which decides visibility from these
     * flags.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Calling builder() again replaces the view and the Dialog, discarding anything configured
     * earlier.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
        ll_alert_bg = (LinearLayout) view.findViewById(R.id.ll_alert_bg);
        tv_alert_msg = (TextView) view.findViewById(R.id.tv_alert_msg);
        tv_alert_neg = (TextView) view.findViewById(R.id.tv_alert_neg);
        tv_alert_pos = (TextView) view.findViewById(R.id.tv_alert_pos);
        v_alert_line = view.findViewById(R.id.v_alert_line);
        // Everything starts hidden, so only the parts a caller sets become visible; show() reveals
        // the buttons.
        tv_alert_msg.setVisibility(View.GONE);
        tv_alert_neg.setVisibility(View.GONE);
        tv_alert_pos.setVisibility(View.GONE);
        v_alert_line.setVisibility(View.GONE);

        // 白色圆角背景
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // The radius is 8 dp converted to pixels; at density 3.0 that is 24 px.
        bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        ll_alert_bg.setBackground(bg);

        dialog = new Dialog(context);
        // The title feature must be requested before setContentView, otherwise Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of ll_alert_bg show instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 宽度为屏幕宽度的 80%
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            // On a screen 1080 px wide the dialog is 864 px wide, and its height follows the
            // content.
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        tv_alert_msg.setVisibility(View.VISIBLE);
        tv_alert_msg.setText(msg == null ? "" : msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        // A null label falls back to the default text. Calling the setter again replaces the
        // earlier label and listener.
        tv_alert_pos.setText(text == null ? "确定" : text);
        tv_alert_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        tv_alert_neg.setText(text == null ? "取消" : text);
        tv_alert_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        if (!showPosBtn && !showNegBtn) {
            // 没设按钮时给一个关闭用的确定
            setPositiveButton("确定", null);
        }
        tv_alert_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        tv_alert_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        // The divider line appears only when both buttons are shown.
        v_alert_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    /**
     * Does nothing when builder() was never called or the dialog is not showing.
     */
    public void dissmiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
