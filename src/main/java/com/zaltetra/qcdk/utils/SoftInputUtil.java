/*
 * Static helpers that show and hide the soft keyboard for an Activity. showInput makes the field
 * focusable and focuses it at once, then asks the input method to show the keyboard after a short
 * delay. hideInput closes the keyboard for whichever window token it can find.
 */
package com.zaltetra.qcdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的弹出与收起
 */
public class SoftInputUtil {

    /**
     * 让输入框获得焦点并弹出软键盘。输入框常在刚 show 的对话框里，所以等它挂到窗口上再弹。
     */
    public static void showInput(final EditText editText, Activity activity) {
        if (editText == null || activity == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The 200 ms delay lets the field attach to its window before showSoftInput runs. The
        // manager is fetched before the delay, so the Runnable only has to null-check it.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    /**
     * 收起当前页面的软键盘
     */
    public static void hideInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view supplies the window token, so the hide request
        // still targets this Activity's window.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
