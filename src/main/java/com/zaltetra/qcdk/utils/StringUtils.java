/*
 * Debounces clicks using one static timestamp that all callers share.
 */
package com.zaltetra.qcdk.utils;

import android.os.SystemClock;

/**
 * 防止连续点击
 */
public class StringUtils {

    private static long lastClickTime;

    /**
     * 距上次点击不到 500 毫秒返回 true
     */
    public static boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        // A rejected click leaves lastClickTime unchanged, so the 500 ms window runs from the last
        // accepted click: clicks at 1000, 1300 and 1600 ms return false, true, false.
        if (lastClickTime != 0 && time - lastClickTime >= 0 && time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
