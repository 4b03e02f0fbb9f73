/*
 * Base screen that sets up prefs, a shared request map and the request manager, registers with
 * EventBus when needed, inflates the layout and then runs initview, initData and initListener. It
 * also offers the title bar back button, keyboard hiding and a two-step report flow. getReportType
 * checks the login, fetches the report reasons, shows them in a dialog and hands the chosen one to
 * toReport.
 */
package com.zaltetra.qcdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.MyHttpCycleContext;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.widget.AppTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 所有界面的基类：布局 -> initview -> initData -> initListener
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, MyHttpCycleContext {

    public SharedPreferences sp;
    public HashMap<String, String> map;
    public OkhttpRequestManager okhttpRequestManager;
    public Context mContext;
    public AppTitleBar mAppTitleBar;

    public abstract int getLayoutResId();

    public abstract void initview();

    public abstract void initData();

    public abstract void initListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // This is the same "config" file that LauncherActivity reads isFirstRunning from.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        map = new HashMap<>();
        okhttpRequestManager = OkhttpRequestManager.getInstance(this);
        // 有 @Subscribe 方法的界面接收 EventBus 事件
        if (hasSubscriber(getClass())) {
            EventBus.getDefault().register(this);
        }
        // The layout must be set before initview looks up its views.
        setContentView(getLayoutResId());
        // initview 先找到控件，initData 才能使用
        initview();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog left open, for example by a report request still in flight.
        DialogMaker.dismissProgressDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 类里有 @Subscribe 方法时才能向 EventBus 注册
     */
    public static boolean hasSubscriber(Class<?> clazz) {
        // getDeclaredMethods covers only this exact class and not its superclasses.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Context getContext() {
        return this;
    }

    public void jumpToActivity(Context context, Class<?> clazz) {
        startActivity(new Intent(context, clazz));
    }

    /**
     * 设置标题栏文字，左上角返回按钮走 doReback
     */
    public void setTitle(Activity activity, String title) {
        // Both lookups allow for layouts without the header views.
        TextView tv_head_title = (TextView) activity.findViewById(R.id.tv_head_title);
        if (tv_head_title != null) {
            tv_head_title.setText(title);
        }
        View btn_head_back = activity.findViewById(R.id.btn_head_back);
        if (btn_head_back != null) {
            // Clicks reach onClick and then doReback; a subclass that overrides onClick must call
            // super to keep the back button working.
            btn_head_back.setOnClickListener(this);
        }
    }

    /**
     * 返回键（标题栏）
     */
    public void doReback() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_head_back) {
            doReback();
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 通知权限检查，需要的界面自己实现
     */
    public void checkPermisss() {
    }

    /**
     * 举报：先取举报理由，选择后提交
     */
    public void getReportType(final String id, final String type) {
        final UserModel userModel = HttpUtils.readUser(this);
        // A user who is not logged in is sent to login, and no request is made.
        if (!userModel.islogin) {
            jumpToActivity(this, LoginActivity.class);
            return;
        }
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        // The shared map is cleared before each request; toReport clears it again for its own
        // fields.
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/report/reportReason", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("举报理由", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any state other than 0 shows the server message, and no dialog is opened.
                    if (jsonObject.getInt("state") != 0) {
                        ToastUtils.showToast(BaseActivity.this, jsonObject.getString("msg"));
                        return;
                    }
                    JSONArray data = jsonObject.getJSONArray("data");
                    final String[] reasons = new String[data.length()];
                    for (int i = 0; i < data.length(); i++) {
                        reasons[i] = data.getString(i);
                    }
                    new AlertDialog.Builder(BaseActivity.this)
                            .setTitle("举报")
                            .setItems(reasons, new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int which) {
                                    // The index chosen in the dialog picks the reason from the
                                    // array built above.
                                    toReport(userModel, id, type, reasons[which]);
                                }
                            })
                            .show();
                } catch (JSONException e) {
                    // If the JSON cannot be parsed, the progress dialog is already gone and
                    // nothing is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                // A failure is only logged, after the progress dialog is closed.
                LogUtils.i("举报理由", errorMsg);
            }
        });
    }

    private void toReport(UserModel userModel, String id, String type, String reason) {
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("id", id);
        map.put("type", type);
        map.put("reason", reason);
        okhttpRequestManager.requestAsyn("api/report/index", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("举报", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Shows the server message whatever the state is; this request has no progress
                    // dialog.
                    ToastUtils.showToast(BaseActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed submission is only logged, and the user sees nothing.
                LogUtils.i("举报", errorMsg);
            }
        });
    }
}
