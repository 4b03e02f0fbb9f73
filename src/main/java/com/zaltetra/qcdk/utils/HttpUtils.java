/*
 * Stores the user's name, login flag, api_token and the two bind fields in the private "user"
 * SharedPreferences file, and rebuilds a UserModel from the same keys.
 */
package com.zaltetra.qcdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltetra.qcdk.model.UserModel;

/**
 * 登录用户的保存和读取
 */
public class HttpUtils {

    private static SharedPreferences getSp(Context context) {
        // Both methods use this one file and the same key names; a key spelled differently in one
        // of them would read back as its default.
        return context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /**
     * 从不返回 null；没登录过时 islogin 为 false
     */
    public static UserModel readUser(Context context) {
        SharedPreferences sp = getSp(context);
        // Each missing key falls back to "" or false, so a fresh install yields an empty,
        // logged-out user.
        UserModel userModel = new UserModel(sp.getString("username", ""));
        userModel.islogin = sp.getBoolean("islogin", false);
        userModel.api_token = sp.getString("api_token", "");
        userModel.phone_bind = sp.getString("phone_bind", "");
        userModel.wechat_bind = sp.getString("wechat_bind", "");
        return userModel;
    }

    public static void saveUser(Context context, UserModel userModel) {
        // commit writes to disk before returning, so the values are stored once this call ends.
        getSp(context).edit()
                .putString("username", userModel.username)
                .putBoolean("islogin", userModel.islogin)
                .putString("api_token", userModel.api_token)
                .putString("phone_bind", userModel.phone_bind)
                .putString("wechat_bind", userModel.wechat_bind)
                .commit();
    }
}
