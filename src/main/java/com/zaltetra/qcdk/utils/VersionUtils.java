/*
 * Reads this app's PackageInfo from PackageManager. Returns the version name, falls back to the
 * version code as text, and returns an empty string when the package lookup fails.
 */
package com.zaltetra.qcdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本
 */
public class VersionUtils {

    /**
     * 本应用的版本名（例如 "1.0.0"），从 PackageManager 读取；没有版本名时用版本号，读不到返回 ""。
     */
    public static String packageVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers get "" rather than null when the package cannot be found.
            return "";
        }
    }
}
