/*
 * Static helpers that set up XRecyclerView and RecyclerView layouts, read server JSON replies by
 * their "code", "msg" and "error" fields, format playback times, validate a login form, request
 * runtime permissions and handle a lost session. login_fail clears the saved user's login flag and
 * token, then calls otherLogin, which shows a dialog offering to open LoginActivity. That dialog
 * lives in the static alertDialog field, so its button listeners and the check after show() all go
 * through the same reference, and each new otherLogin call replaces it. setXRVLoadMoreEnable
 * compares a page's item count with Contants.PAGESIZE to decide whether another page may follow.
 */
package com.zaltetra.qcdk.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.RegUtils;
import com.zaltetra.qcdk.utils.UiUtils;
import com.zaltetra.qcdk.view.AlertDialog;
import com.zaltetra.qcdk.widget.SpaceItemDecoration;
import com.zaltetra.qcdk.widget.WrapContentLinearLayoutManager;
import com.zaltetra.qcdk.widget.WrapContentgGridlayoutmanager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CommonMethod {
    /**
     * The button listeners read this field when clicked, not when built, so they act on whichever
     * dialog otherLogin created most recently.
     */
    public static AlertDialog alertDialog;

    /**
     * Two-column vertical grid with the XRecyclerView progress styles and a SpaceItemDecoration(0,
     * 3); each call adds another decoration, so calling it twice on one view leaves two
     * decorations attached.
     */
    public static void setXrecycleStyle(Context ctx, XRecyclerView xlv_plackback) {
        xlv_plackback.setRefreshProgressStyle(22);
                xlv_plackback.setLoadingMoreProgressStyle(25);
        WrapContentgGridlayoutmanager gridlayoutmanger = new WrapContentgGridlayoutmanager(ctx, 2);
        gridlayoutmanger.setOrientation(GridLayoutManager.VERTICAL);
        xlv_plackback.setLayoutManager(gridlayoutmanger);
        SpaceItemDecoration spaceitem = new SpaceItemDecoration(0, 3);
        xlv_plackback.addItemDecoration(spaceitem);
    }

    /**
     * Same two-column grid and progress styles as above, but no item decoration is added.
     */
    public static void setXrecycleStyleT(Context ctx, XRecyclerView xlv_plackback) {
        xlv_plackback.setRefreshProgressStyle(22);
        xlv_plackback.setLoadingMoreProgressStyle(25);
        WrapContentgGridlayoutmanager gridlayoutmanger = new WrapContentgGridlayoutmanager(ctx, 2);
        gridlayoutmanger.setOrientation(GridLayoutManager.VERTICAL);
        xlv_plackback.setLayoutManager(gridlayoutmanger);
    }

    /**
     * Column count comes from spanCount; it uses SpaceItemDecoration(5, 3) instead of (0, 3) and
     * switches pull-to-refresh on explicitly.
     */
    public static void setXrecycleStyle(Context ctx, XRecyclerView xlv_plackback, int spanCount) {
        xlv_plackback.setRefreshProgressStyle(22);
        xlv_plackback.setLoadingMoreProgressStyle(25);
        WrapContentgGridlayoutmanager gridlayoutmanger = new WrapContentgGridlayoutmanager(ctx, spanCount);
        gridlayoutmanger.setOrientation(GridLayoutManager.VERTICAL);
        xlv_plackback.setLayoutManager(gridlayoutmanger);
        SpaceItemDecoration spaceitem = new SpaceItemDecoration(5, 3);
        xlv_plackback.addItemDecoration(spaceitem);
        xlv_plackback.setPullRefreshEnabled(true);
    }

    /**
     * Variant for a plain RecyclerView, so the refresh and load-more progress settings, which
     * belong to XRecyclerView, are left out.
     */
    public static void setrecycleStyle(Context ctx, RecyclerView xlv_plackback, int spanCount) {
        WrapContentgGridlayoutmanager gridlayoutmanger = new WrapContentgGridlayoutmanager(ctx, spanCount);
        gridlayoutmanger.setOrientation(GridLayoutManager.VERTICAL);
        xlv_plackback.setLayoutManager(gridlayoutmanger);
        SpaceItemDecoration spaceitem = new SpaceItemDecoration(5, 3);
        xlv_plackback.addItemDecoration(spaceitem);
    }

    /**
     * Single-column vertical list with both pull-to-refresh and load-more switched on;
     * setHasFixedSize(true) tells RecyclerView that changes to the items do not change the view's
     * own size.
     */
    public static void setXrecycleSinghtStyle(Context ctx, XRecyclerView xlv_plackback) {
        xlv_plackback.setHasFixedSize(true);
        WrapContentLinearLayoutManager listlayoutmanger = new WrapContentLinearLayoutManager(ctx);
        listlayoutmanger.setOrientation(LinearLayoutManager.VERTICAL);
        xlv_plackback.setLayoutManager(listlayoutmanger);
        xlv_plackback.setRefreshProgressStyle(22);
        xlv_plackback.setLoadingMoreProgressStyle(25);
        xlv_plackback.setPullRefreshEnabled(true);
        xlv_plackback.setLoadingMoreEnabled(true);
    }

    /**
     * Appends one SecureRandom digit from 0 to 9 per pass, six passes, so leading zeros survive as
     * text, e.g. "042917".
     */
    public static String getValidateNumber() {
        Random random = new SecureRandom();
        String code = "";
        for (int i = 0; i < 6; i++) {
            int number = random.nextInt(10);
            code += String.valueOf(number);
        }
        return code;
    }

    /**
     * 清除登录状态并提示重新登录
     */
    public static void login_fail(Context context) {
        // The cleared flag and token are saved before otherLogin runs, so its check of islogin
        // after show() reads false and leaves the dialog open.
        UserModel userModel = HttpUtils.readUser(context);
        userModel.islogin=false;
        userModel.api_token="";
        HttpUtils.saveUser(context,userModel);
        otherLogin(context);
    }

    /**
     * True only when "code" is present and equals the string "200"; a null object, a missing code
     * or any other value gives false.
     */
    public static boolean isOK(JSONObject jsonObject) {
        if (jsonObject != null) {
            String state = jsonObject.getString("code");
            if (state != null) {
                if (state.equals("200")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns the "msg" field, or a fixed fallback text when the whole object is null rather than
     * when only the field is missing.
     */
    public static String getMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            return jsonObject.getString("msg");
        } else {
            return "没有获取到数据";
        }
    }

    /**
     * Same pattern as getMsg, but reads the "error" field.
     */
    public static String geterror(JSONObject jsonObject) {
        if (jsonObject != null) {
            return jsonObject.getString("error");
        } else {
            return "没有获取到数据";
        }
    }



    /**
     * Turns milliseconds into HH:MM:SS, rounding to the nearest second: 3599600 ms gives 3599.6 +
     * 0.5, cast to 3600 s, so "01:00:00". Hours are not wrapped at 24, so 90000000 ms gives
     * "25:00:00"; Locale.US keeps the digits ASCII.
     */
    public static String stringForTime(long position){
        int totalSeconds =(int)( position /1000.00+0.5);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format(Locale.US,"%02d:%02d:%02d",hours, minutes, seconds);
    }

    public static void setXRVLoadMoreEnable(XRecyclerView xRecyclerView, int datasize) {
        if (datasize > 0) {
            // Load more stays on only when a page came back full: with PAGESIZE "10", a count of
            // 10 enables it, while 7 disables it.
            if (datasize < Integer.parseInt(Contants.PAGESIZE)) {
                xRecyclerView.setLoadingMoreEnabled(false);
            } else {
                xRecyclerView.setLoadingMoreEnabled(true);
            }
        } else {
            xRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    /**
     * ctx must be an Activity, or the cast fails on API 23+ when any permission is missing. All
     * missing permissions are asked for together in one request with request code 1. Below API 23
     * nothing is requested.
     */
    public static void checkPermission(Context ctx) {
        // Runtime permission requests exist only from API 23, so older devices skip the whole
        // check.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> missing = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                missing.add(Manifest.permission.READ_PHONE_STATE);
            }
            // ctx is cast to Activity and requestPermissions is called only when at least one of
            // the seven permissions is missing.
            if (!missing.isEmpty()) {
                ActivityCompat.requestPermissions((Activity) ctx, missing.toArray(new String[0]), 1);
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure with one toast: network, empty mobile,
     * mobile format, empty password, length over 12, password format, then empty code. mobile and
     * pwd must not be null because .length() is called on them; code may be null.
     */
    public static Boolean checkParams(Context context, String mobile, String pwd, String code) {
        if (!UiUtils.isNetWorkConnected(context)) {
            Toast.makeText(context, context.getResources().getString(R.string.internet_errer), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (mobile.length() == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.mobile_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!RegUtils.isMobileNO(mobile)) {
            Toast.makeText(context, context.getResources().getString(R.string.mobile_errer), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (pwd.length() == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.pwd_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        // A 13-character password is rejected here, before RegUtils.isokpwd runs.
        if (pwd.length() > 12) {
            Toast.makeText(context, context.getResources().getString(R.string.pwd_errer), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!RegUtils.isokpwd(pwd)) {
            Toast.makeText(context, context.getResources().getString(R.string.pwd_geshi_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(context, context.getResources().getString(R.string.code_not_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Builds and shows the re-login dialog: cancel only dismisses it, while the positive button
     * starts LoginActivity from ctx and then dismisses it. Any exception is caught and printed, so
     * callers never see a failure to show the dialog.
     */
    public static void otherLogin(Context ctx) {
        try {
            alertDialog = new AlertDialog(ctx).builder();
        alertDialog.setCancelable(true)
                .setMsg(ctx.getString(R.string.other_login))
                .setNegativeButton(ctx.getString(R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(alertDialog==null){
                            return;
                        }
                        alertDialog.dissmiss();
                    }
                })
                .setPositiveButton(ctx.getString(R.string.go_login), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ctx, LoginActivity.class);
                        ctx.startActivity(intent);
                        if(alertDialog==null){
                            return;
                        }
                        alertDialog.dissmiss();
                    }
                }).show();

            // If the saved user is still marked as logged in after show(), the dialog is closed at
            // once; after login_fail the flag is already false, so it stays.
            UserModel userModel = HttpUtils.readUser(ctx);
            if (userModel != null) {
                if(alertDialog==null){
                    return;
                }
                if (userModel.islogin){
                    alertDialog.dissmiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
