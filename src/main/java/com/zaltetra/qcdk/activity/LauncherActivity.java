/*
 * Sends the user to the guide screen or the main screen, depending on the isFirstRunning flag in
 * the "config" preferences, and finishes itself.
 */
package com.zaltetra.qcdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：第一次进入 App 显示引导页，以后直接进主界面
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the flag has never been stored, the default true sends the user to the guide.
        boolean isFirstRunning = getSharedPreferences("config", MODE_PRIVATE).getBoolean("isFirstRunning", true);
        startActivity(new Intent(this, isFirstRunning ? GuideActivity.class : MainActivity.class));
        finish();
    }
}
