/*
 * Settings screen that links rows to sub-screens, keeps a stored auto/noauto preference under the
 * key "auto" in step with a toggle, shows and clears the file cache size, and runs two server
 * calls: logout and a version check. initview looks up every view and then calls requestdata to
 * fill the cache label and the toggle. initListener uses those same fields, so initview has to run
 * first. Both network calls reuse the inherited map and okhttpRequestManager, and hide the
 * progress dialog in both the success and failure callbacks. A version check that reports an
 * update opens showUpdateDialog, whose update button passes the download link to openURL.
 */
package com.zaltetra.qcdk.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.activity.my.setting.AboutActivity;
import com.zaltetra.qcdk.activity.my.setting.AccountBindActivity;
import com.zaltetra.qcdk.activity.my.setting.AdviceReturnActivity;
import com.zaltetra.qcdk.activity.my.setting.SystemNotiActivity;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UpdateBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.FileCacheUtil;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.SpUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.VersionUtils;
import com.zaltetra.qcdk.view.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    private TextView tv_account_setting, tv_wift_setting,tv_app_version,tv_check_version;
    private ToggleButton switch_wifi;
    private LinearLayout ll_wifi_switch, ll_account_setting,ll_join_lesson;
    private TextView tv_systen_noti;
    private LinearLayout ll_sys_noti;
    private TextView tv_clear_cache, tv_cache_size;
    private LinearLayout ll_clear_cache;
    private TextView tv_advce_turn;
    private LinearLayout ll_advice;
    private TextView tv_about;
    private LinearLayout ll_about;
    private Button btn_exit_login;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    /**
     * Binds the version views apart from initview. The label shows whatever
     * VersionUtils.packageVersionCode returns, and tapping the check link starts checkUpdate.
     */
    @Override
    public void initData() {
        tv_app_version = (TextView)findViewById(R.id.tv_app_version);
        tv_check_version = (TextView)findViewById(R.id.tv_check_version);
        tv_app_version.setText(VersionUtils.packageVersionCode(mContext));
        tv_check_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate();
            }
        });
    }

    @Override
    public void initListener() {
        switch_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes "auto" when checked and "noauto" when unchecked, the same two values
                // requestdata reads back. Calling setChecked with the state the button already has
                // does not change it, so the listener does not fire again.
                if (isChecked) {
                    SpUtils.putString(SettingActivity.this, "auto", "auto");
                    switch_wifi.setChecked(true);
                    ToastUtils.showToast(SettingActivity.this, "开关开启");
                } else {
                    SpUtils.putString(SettingActivity.this, "auto", "noauto");
                    switch_wifi.setChecked(false);
                    ToastUtils.showToast(SettingActivity.this, "开关关闭");
                }
            }
        });

        // Clears the cache, then reads the total size again rather than assuming zero, so the
        // label shows what is left. Any exception is printed and skips the rest, which leaves the
        // old size on screen and shows no toast.
        ll_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    FileCacheUtil.clearAllCache(getContext());
                    String size = FileCacheUtil.getTotalCacheSize(getContext());
                    tv_cache_size.setText(size);
                    ToastUtils.showToast(SettingActivity.this, "清理完成");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Logout runs only from the dialog's positive button; the negative button's handler is
        // empty.
        btn_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog(SettingActivity.this).builder().setCancelable(true)
                        .setMsg(getString(R.string.exitloginapp)).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                }).setPositiveButton(getString(R.string.exit), new View.OnClickListener() {
                    public void onClick(View v) {
                        exitLogin();
                    }
                }).show();

            }
        });

        ll_account_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //账户与安全
                jumpToActivity(SettingActivity.this, AccountBindActivity.class);
            }
        });

        ll_sys_noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //系统与消息推送设置
                jumpToActivity(SettingActivity.this, SystemNotiActivity.class);
            }
        });

        ll_advice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //意见反馈
                jumpToActivity(SettingActivity.this, AdviceReturnActivity.class);
            }
        });
        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关于我们
                jumpToActivity(SettingActivity.this, AboutActivity.class);
            }
        });
    }

    /**
     * Looks up every view before requestdata runs, because requestdata writes to tv_cache_size,
     * switch_wifi and ll_join_lesson.
     */
    @Override
    public void initview() {
        setTitle(this, "设置");
        tv_account_setting = (TextView) findViewById(R.id.tv_account_setting);
        ll_account_setting = (LinearLayout) findViewById(R.id.ll_account_setting);
        tv_wift_setting = (TextView) findViewById(R.id.tv_wift_setting);
        switch_wifi = (ToggleButton) findViewById(R.id.switch_wifi);
        ll_wifi_switch = (LinearLayout) findViewById(R.id.ll_wifi_switch);

        tv_systen_noti = (TextView) findViewById(R.id.tv_systen_noti);
        ll_sys_noti = (LinearLayout) findViewById(R.id.ll_sys_noti);

        tv_clear_cache = (TextView) findViewById(R.id.tv_clear_cache);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        ll_clear_cache = (LinearLayout) findViewById(R.id.ll_clear_cache);

        tv_advce_turn = (TextView) findViewById(R.id.tv_advce_turn);
        ll_advice = (LinearLayout) findViewById(R.id.ll_advice);
        tv_about = (TextView) findViewById(R.id.tv_about);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);

        btn_exit_login = (Button) findViewById(R.id.btn_exit_login);

        ll_join_lesson = (LinearLayout) findViewById(R.id.ll_join_lesson);
        requestdata();
    }

    /**
     * Fills the cache-size label and brings the toggle and the stored preference into agreement. A
     * failure while sizing the cache is swallowed, leaving the label as laid out.
     */
    private void requestdata() {
        try {
            String totalCacheSize = FileCacheUtil.getTotalCacheSize(this);
            tv_cache_size.setText(totalCacheSize);
        } catch (Exception e) {
        }
        // A missing value counts as on and is saved as "auto". Any value other than exactly "auto"
        // counts as off and is rewritten as "noauto", so a stored "xyz" ends up off with "noauto"
        // saved.
        String str = SpUtils.getString(this, "auto");
        if (str == null) {
            switch_wifi.setChecked(true);
            SpUtils.putString(this, "auto", "auto");
        } else {
            if (!str.equals("auto")) {
                switch_wifi.setChecked(false);
                SpUtils.putString(this, "auto", "noauto");
            } else {
                switch_wifi.setChecked(true);
                SpUtils.putString(this, "auto", "auto");
            }
        }
        // The join-lesson row only shows a not-yet-available toast.
        ll_join_lesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(SettingActivity.this, "暂未开放此功能，即将上线");
            }
        });
    }



    //exit login
    private void exitLogin() {
        // The progress dialog is not cancelable (last argument false), so it stays until one of
        // the callbacks dismisses it.
        DialogMaker.showProgressDialog(SettingActivity.this, "正在退出中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        // Clearing first keeps entries left on the shared map by an earlier request out of this
        // one, so only api_token is sent.
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/login/logout", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("退出登录", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // A state of 0 means the server accepted the logout. Any other state shows the
                    // server's msg and leaves the stored user as it is.
                    if (state == 0) {
                        // Reads the user again and saves it with islogin false and an empty token,
                        // rather than deleting it, then opens MainActivity.
                        UserModel userModel = HttpUtils.readUser(SettingActivity.this);
                        userModel.islogin = false;
                        userModel.api_token = "";
                        HttpUtils.saveUser(SettingActivity.this, userModel);
                        jumpToActivity(SettingActivity.this, MainActivity.class);
                    } else {
                        ToastUtils.showToast(SettingActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks state or msg, shows a generic
                    // server-data error toast.
                    ToastUtils.showToast(SettingActivity.this, "服务器数据异常");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        // Same shape as exitLogin, but the token goes to the version endpoint as a JSON body
        // (TYPE_POST_JSON) instead of a form.
        DialogMaker.showProgressDialog(mContext, "正在检测更新...", false);
        UserModel userModel = HttpUtils.readUser(mContext);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/checkVersionUpdate", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.d("POST设置--检测更新："+result);
                try {
                    JSONObject json = new JSONObject(result);
                    int state = json.getInt("state");
                    // Nothing is shown when state is non-zero, or when update_desc or is_update is
                    // null. The raw text is parsed a second time, into UpdateBean.
                    if (state == 0) {
                        UpdateBean updateBean = JsonUtils.parse(result, UpdateBean.class);
                        if (updateBean.getData().getUpdate_desc() != null && updateBean.getData().getIs_update() != null) {
                            // An is_update of "2" means the app is already current. Any other
                            // value opens the dialog with a version built as
                            // major.subversion.phase, so parts 3, 1 and 0 show "3.1.0". is_update
                            // is passed on to decide whether the dialog can be dismissed.
                            if (updateBean.getData().getIs_update().equals("2")) {
                                //不需要更新
                                ToastUtils.showToast(mContext, "当前已经是最新版本");
                            } else {
                                //需要更新
                                showUpdateDialog(updateBean.getData().getUpdate_desc(),
                                        updateBean.getData().getDownload_url(),
                                        updateBean.getData().getMajor_version()+"."+updateBean.getData().getSubversion_version()+"."+updateBean.getData().getPhase_version(),
                                        updateBean.getData().getIs_update());
                            }
                        }
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast(mContext, "服务器数据异常");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.d("设置--检测更新");
            }
        });
    }

    /**
     * Holds the latest update dialog so the button listeners can dismiss it.
     */
    Dialog myupdateDialog;

    /**
     * Builds a full-screen dialog from update_dialog and fills in the release notes and version
     * text before showing it.
     */
    private void showUpdateDialog(String content, final String url, String news_version, String isForcedUpdate) {
        myupdateDialog = new Dialog(this, R.style.dialogFullscreenStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        ImageView tv_update = (ImageView) dialogView.findViewById(R.id.iv_to_update);
        TextView tv_no_update = (TextView) dialogView.findViewById(R.id.tv_cancel_update);
        TextView tv_news_version = (TextView) dialogView.findViewById(R.id.tv_news_version);
        TextView tv_update_content = (TextView) dialogView.findViewById(R.id.tv_update_content);
        tv_update_content.setText(content);
        tv_news_version.setText(news_version);
        myupdateDialog.setContentView(dialogView);
        // Only "1" makes the dialog forced: the skip link is hidden and neither back nor an
        // outside tap closes it, so the update button is the only way out. Any other value keeps
        // the dialog cancelable.
        if (isForcedUpdate.equals("1")) {
            //强制更新
            tv_no_update.setVisibility(View.GONE); //不显示不更新， 后退键失效
            myupdateDialog.setCancelable(false);
            myupdateDialog.setCanceledOnTouchOutside(false);
        } else {
            //非强制更新
            tv_no_update.setVisibility(View.VISIBLE);
            myupdateDialog.setCancelable(true);
            myupdateDialog.setCanceledOnTouchOutside(true);
        }
        myupdateDialog.show();
        // The listeners are attached after show(); they act only on user taps, which come later.
        tv_no_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myupdateDialog.dismiss();
            }
        });
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    myupdateDialog.dismiss();
                    // Dismissing before openURL closes the dialog even when no app can open the
                    // link; openURL reports that case itself.
                    openURL(url);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Opens the link with an ACTION_VIEW intent. If starting it throws, for example when no app
     * handles the URI, a toast says the browser could not be opened.
     */
    public void openURL(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            ToastUtils.showToast(mContext, "调用浏览器失败");
        }
    }


}
