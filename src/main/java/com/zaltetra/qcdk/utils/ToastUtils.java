/*
 * Shows a short toast through the application context, so the toast keeps no reference to the
 * caller's Context. A null context is ignored.
 */
package com.zaltetra.qcdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
