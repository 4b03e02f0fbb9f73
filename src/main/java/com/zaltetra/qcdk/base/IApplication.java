/*
 * Application that stores itself in a static field in onCreate, so getApplication returns null
 * until that has run.
 */
package com.zaltetra.qcdk.base;

import android.app.Application;

/**
 * 应用入口
 */
public class IApplication extends Application {

    private static IApplication application;

    public static IApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
