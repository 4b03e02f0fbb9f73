/*
 * Shows two toggles, one for lesson notifications and one for platform notifications, loads their
 * on/off state from the server on each resume, and posts each change the user makes back to the
 * server. Each toggle's listener calls settingOff with a flag (0 for lesson, 1 for system), which
 * sends a form POST. If the server answers with a non-zero state or the request fails, settingOff
 * puts the toggle back through revertSwitch. revertSwitch raises isReverting around its setChecked
 * call so the listeners skip that change instead of sending another request. On the first resume,
 * checkPermisss shows a dialog that can open the system notification settings page chosen by
 * Android version.
 */
package com.zaltetra.qcdk.activity.my.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.base.IApplication;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统通知
 */

public class SystemNotiActivity extends BaseActivity {

    private TextView lesson_noti; //课程通知
    private ToggleButton switch_lesson; //课程通知开关
    private LinearLayout ll_lesson_noti; //课程通知布局

    private TextView tv_systen_noti; //系统消息
    private ToggleButton switch_sys_noti;//系统消息开关
    private LinearLayout ll_sys_msg;  //系统消息布局

    /**
     * Request code that onRequestPermissionsResult matches before it checks the grant results.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * Starts true and turns false on the first onResume, or on a denied result for request code 0,
     * so the settings prompt appears at most once per activity instance.
     */
    private boolean isNeedCheck = true;
    /**
     * True only while revertSwitch is setting a toggle, so the listeners can tell this change
     * apart from a user tap.
     */
    private boolean isReverting = false;

    private UserModel userModel;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sys_noti;
    }

    @Override
    public void initview() {
        setTitle(this, "系统通知");
        lesson_noti = (TextView) findViewById(R.id.lesson_noti);
        switch_lesson = (ToggleButton) findViewById(R.id.switch_lesson);
        ll_lesson_noti = (LinearLayout) findViewById(R.id.ll_lesson_noti);

        tv_systen_noti = (TextView) findViewById(R.id.tv_systen_noti);
        switch_sys_noti = (ToggleButton) findViewById(R.id.switch_sys_noti);
        ll_sys_msg = (LinearLayout) findViewById(R.id.ll_sys_msg);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initListener() {
        // A user tap sends the new lesson state to the server, unless the change came from
        // revertSwitch.
        switch_lesson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isReverting) {
                    settingOff(0, isChecked);
                }
            }

        });

        // Same as the lesson toggle, but it passes flag 1 so the request carries type system.
        switch_sys_noti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isReverting) {
                    settingOff(1, isChecked);
                }
            }

        });
    }

    @Override
    public void initData() {
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onResume() {
        super.onResume();

        // The flag is cleared before the dialog is built, so coming back from the settings page
        // does not show the prompt again.
        if (isNeedCheck) {
            isNeedCheck = false;
            checkPermisss();
        }
        // The user is read again on each resume and the server state is fetched, so the toggles
        // show the current values after the user returns from elsewhere.
        userModel = HttpUtils.readUser(SystemNotiActivity.this);
        getUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        UserModel userModel = HttpUtils.readUser(SystemNotiActivity.this);
        // The shared parameter map is cleared first so keys such as type or on left over from an
        // earlier settingOff call are not sent with this GET.
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("获取用户信息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 0 updates the toggles. Any other state, or a failed request,
                    // leaves them as they were.
                    if (state == 0) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                        String notify_lesson = userInfo.getData().getNotify_lesson();
                        // Only the exact string "1" turns the toggle on. Any other value, such as
                        // "0", turns it off.
                        if (notify_lesson.equals("1")) {
                            switch_lesson.setChecked(true);
                        } else {
                            switch_lesson.setChecked(false);
                        }

                        String notify_system = userInfo.getData().getNotify_system();
                        if (notify_system.equals("1")) {
                            switch_sys_noti.setChecked(true);
                        } else {
                            switch_sys_noti.setChecked(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("获取用户信息", errorMsg);
            }
        });
    }

    /**
     * 消息设置   on 0关 1开   type 【类型】value：lesson 课程系统通知 system 平台系统通知
     * 需要登陆
     */
    private void settingOff(final int flag, final boolean isOn) {
        UserModel userModel = HttpUtils.readUser(SystemNotiActivity.this);
        DialogMaker.showProgressDialog(SystemNotiActivity.this, "正在加载中...", false);
        // Cleared again because getUserInfo and this method share the same map.
        map.clear();
        map.put("api_token", userModel.api_token);

        // Flag 0 maps to lesson and flag 1 to system. Any other flag sends no type, and
        // revertSwitch ignores it.
        if (flag == 0) {
            map.put("type", "lesson");

        } else if (flag == 1) {
            map.put("type", "system");

        }

        // For example, turning the lesson toggle off sends type=lesson and on=0.
        if (isOn) {
            map.put("on", "1");
        } else {
            map.put("on", "0");
        }
        okhttpRequestManager.requestAsyn("api/my/notify", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // Both callbacks dismiss the progress dialog opened above, whether the request
                // succeeds or fails.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("消息设置情况", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // State 0 means the change was accepted and the server's msg is shown. For
                    // example, if the user turns system on and the server returns state 1,
                    // revertSwitch(1, true) sets the toggle back to off.
                    if (state == 0) {
                        ToastUtils.showToast(SystemNotiActivity.this, jsonObject.getString("msg"));
                    } else {
                        revertSwitch(flag, isOn);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or has no state, leaves the toggle where the
                    // user put it, with no revert.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("消息设置情况", errorMsg);
                // A failed request undoes the tap so the toggle still matches the server's last
                // known value.
                revertSwitch(flag, isOn);
            }
        });

    }

    private void revertSwitch(int flag, boolean isOn) {
        // The flag picks the same toggle that settingOff reported on. Any flag other than 0 or 1
        // gives null and nothing changes.
        ToggleButton button = flag == 0 ? switch_lesson : (flag == 1 ? switch_sys_noti : null);
        if (button == null) {
            return;
        }
        // setChecked calls the listener synchronously when the state changes, so the flag must be
        // raised before that call and lowered after it. Otherwise the revert would itself trigger
        // settingOff.
        isReverting = true;
        button.setChecked(!isOn);
        isReverting = false;
    }


    @Override
    public void checkPermisss() {
            // This runs from onResume while isNeedCheck is true; onResume clears it first, so the
            // prompt shows once and not again on return from the settings page it opens.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .title("开启消息通知，随时接收最新课程信息和互动通知!")
                    .positiveText("确定")
                    .negativeText("取消")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Only the positive button opens a settings page. Cancel does nothing
                            // else here.
                            if (which != DialogAction.NEUTRAL) {
                                if (which == DialogAction.POSITIVE) {

                                    // On API 21 to 25, the app's notification settings page is
                                    // opened, with the package name and uid passed as extras.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                        Intent intent = new Intent();
                                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                                        intent.putExtra("app_package", IApplication.getApplication().getPackageName());
                                        intent.putExtra("app_uid", IApplication.getApplication().getApplicationInfo().uid);
                                        startActivity(intent);

                                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                                        intent.setData(Uri.parse("package:" + IApplication.getApplication().getPackageName()));
                                        startActivity(intent);

                                    } else {
                                        Intent localIntent = new Intent();
                                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        localIntent.setData(Uri.fromParts("package", IApplication.getApplication().getPackageName(), null));
                                        startActivity(localIntent);
                                    }
                                }
                            }
                        }
                    });
            builder.show();
    }

    //权限申请结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // isNeedCheck also turns false here, on a denial for request code 0; after that onResume
        // stops prompting.
        if (requestCode == PERMISSON_REQUESTCODE) {
            // Any non-granted result stops later prompts by clearing isNeedCheck.
            if (!verifyPermissions(grantResults)) {
                isNeedCheck = false;
            }
        }
    }

    /**
     * Returns false at the first result that is not PERMISSION_GRANTED. An empty array gives true,
     * so no results counts as granted.
     */
    private boolean verifyPermissions(int[] grantResults) {

        for (int result : grantResults) {

            if (result != PackageManager.PERMISSION_GRANTED) {

                return false;

            }

        }

        return true;

    }


}
