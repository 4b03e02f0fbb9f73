/*
 * Stand-in for UMeng Share's UMShareAPI (com.umeng.umsdk:share-core, not served by Maven Central),
 * used by the app only for WeChat sign-in; a plain stand-in, not a rebuilt service. It plays one
 * WeChat user on this install: doOauthVerify and getPlatformInfo call onStart, then (posted to the
 * main thread) onComplete with "openid" and "access_token" and mark the platform authorized;
 * deleteOauth removes the authorization and completes with no data. The openid is the System
 * property "qcdk.wechat_openid" when set (tests choose an identity with it), else a random one made
 * once per install and kept in SharedPreferences; the access_token is new for every authorization.
 * The API replacement takes the openid as the WeChat identity.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final String PREFS = "umeng_socialize";

    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Holds no state of its own (the authorization is kept in SharedPreferences). */
    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return prefs().getBoolean("auth_" + platform.name(), false);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorize(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorize(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        prefs().edit().remove("auth_" + platform.name()).apply();
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, null);
            }
        });
    }

    /** No authorization screen is ever opened, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void authorize(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> info = new HashMap<>();
        info.put("openid", openid());
        info.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        prefs().edit().putBoolean("auth_" + platform.name(), true).apply();
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, info);
            }
        });
    }

    private String openid() {
        String chosen = System.getProperty("qcdk.wechat_openid");
        if (chosen != null && !chosen.isEmpty()) {
            return chosen;
        }
        SharedPreferences sp = prefs();
        String openid = sp.getString("wx_openid", null);
        if (openid == null) {
            openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            sp.edit().putString("wx_openid", openid).apply();
        }
        return openid;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
