/*
 * Extends the okhttpfinal request-lifecycle context so implementers also expose an Android
 * Context.
 */
package com.zaltetra.qcdk.http;

import android.content.Context;

import cn.finalteam.okhttpfinal.HttpCycleContext;

public interface MyHttpCycleContext extends HttpCycleContext {
    Context getContext();
}
