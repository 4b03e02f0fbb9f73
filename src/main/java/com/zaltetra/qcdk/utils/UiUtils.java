/*
 * Reports whether the device's active network is connected and whether external storage is
 * mounted. Both checks only read system state.
 */
package com.zaltetra.qcdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * 网络、存储状态
 */
public class UiUtils {

    /**
     * 当前是否有已连上的网络
     */
    public static boolean isNetWorkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * 外部存储（SD 卡）是否已挂载可写
     */
    public static boolean isSdCardUsed(Context context) {
        // The context argument is not read; the global external storage state alone decides the
        // result.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
