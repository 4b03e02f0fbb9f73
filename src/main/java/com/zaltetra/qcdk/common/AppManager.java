/*
 * Keeps a static stack of registered activities so that one can be finished and unregistered, or
 * all of them finished at once.
 */
package com.zaltetra.qcdk.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 界面栈管理，双击返回时关闭全部界面
 */
public class AppManager {

    /**
     * Created on the first addActivity; before that both finish methods return without effect.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null && activityStack != null) {
            activityStack.remove(activity);
            // An activity that is already finishing is still removed but not finished a second
            // time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        // Finishing happens inside the loop and clearing only after it, since removing from the
        // stack during iteration would throw ConcurrentModificationException.
        for (Activity activity : activityStack) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
