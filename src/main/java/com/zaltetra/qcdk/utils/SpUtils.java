/*
 * Reads and writes string values in the private shared-preferences file named config. getSp opens
 * that file afresh on every call.
 */
package com.zaltetra.qcdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取（文件 config）
 */
public class SpUtils {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过返回 null
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously on the calling thread, and its boolean success result is
        // dropped.
        getSp(context).edit().putString(key, value).commit();
    }
}
