/*
 * Logs info messages under a caller-chosen tag and debug messages under the fixed "qcdk" tag;
 * String.valueOf turns a null message into "null".
 */
package com.zaltetra.qcdk.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    private static final String TAG = "qcdk";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
