/*
 * Hosts the app's three-tab main screen: a bottom RadioGroup picks which of three fragments is
 * shown in the container, and the others are hidden rather than removed. onCreate prepares
 * preferences, the push registration ID, the status bar and the HTTP helper, then initview wires
 * the views, registers two broadcast receivers, builds the fragment list and starts an update
 * check that may open an update dialog. listpages and tabPosition are shared by the tab listener,
 * onResume and switchFragments, with list indexes 0, 1 and 2 standing for home, lesson and mine.
 * Fragments re-attached by the system are captured in onAttachFragment, so they are reused instead
 * of created twice.
 */
package com.zaltetra.qcdk.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.beta.Beta;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.common.AppManager;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.fragment.HomeFragment;
import com.zaltetra.qcdk.fragment.LessonFragment;
import com.zaltetra.qcdk.fragment.MineFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UpdateBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.receiver.ExampleUtil;
import android.support.v4.content.LocalBroadcastManager;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.SpUtils;
import com.zaltetra.qcdk.utils.StatusBarManager;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 *
 */

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private HomeFragment homeFragment;
    private LessonFragment lessonFragment;
    private MineFragment mineFragment = null;
    private FrameLayout container;
    private RadioGroup group;
    public SharedPreferences sp;
    private UserModel userModel;
    private View viewSplit;
    private long mExitTime = 0;
    private RadioButton foot_bar_home;
    private RadioButton foot_bar_circle;
    private RadioButton foot_bar_im;
    private RadioButton main_footbar_user;
    private View rootView;
    private RelativeLayout layoutFooter;
    private RelativeLayout activity_footer;
    public OnWindowFocusChangedInterface onWindowFocusChangedInterface;


    /**
     * Static so other classes can tell whether this screen is between onResume and onPause.
     */
    public static boolean isForeground = false;
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private  HashMap<String, String> map;
    private OkhttpRequestManager okhttpRequestManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences and the request helper must exist before initview runs, because initview
        // calls checkUpdate, which uses okhttpRequestManager and map.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        sp.edit().putBoolean("isFirstRunning",false).commit();//不是第一次进入App

        // The push registration ID is copied into preferences so other screens can read it through
        // SpUtils without calling JPush.
        String registrationID = JPushInterface.getRegistrationID(this);
        SpUtils.putString(this, "registrationid", registrationID);

        // The status bar is styled before setContentView, so the layout is inflated under the
        // translucent bar.
        initSysTitileBar();
        okhttpRequestManager = OkhttpRequestManager.getInstance(this);
        map = new HashMap<>();
        setContentView(R.layout.activity_main);
        //修改jpush日志输出级别为DEBUG，表示输出所有信息
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        initview();

        // Registering with AppManager lets the double-back exit in onKeyDown finish this activity
        // along with every other registered one.
        AppManager.getAppManager().addActivity(this);


        // 检查更新
        Beta.checkUpgrade(false,false);



    }

    /**
     * 设置系统状态栏
     */
    private void initSysTitileBar() {
        StatusBarManager.setTranslucentStatus(this);
        StatusBarManager.setStatusBarFontDark(this, true);
    }


    private void initview() {
        container = (FrameLayout) findViewById(R.id.container);
        viewSplit = findViewById(R.id.viewSplit);
        foot_bar_home = (RadioButton) findViewById(R.id.foot_bar_home);
        foot_bar_im = (RadioButton) findViewById(R.id.foot_bar_im);
        main_footbar_user = (RadioButton) findViewById(R.id.main_footbar_user);
        foot_bar_circle = (RadioButton) findViewById(R.id.foot_bar_circle);
        group = (RadioGroup) findViewById(R.id.group);
        layoutFooter = (RelativeLayout) findViewById(R.id.layoutFooter);
        activity_footer = (RelativeLayout) findViewById(R.id.activity_footer);

        userModel = HttpUtils.readUser(this);

        //意图过滤器
        registBroadCastReceiver();
        // 初始化fragment列表数据
        initfragmentdata();
        // 添加系统接收极光消息广播类
        registerMessageReceiver();
        //检测更新
        checkUpdate();

    }


    /**
     * List order is the tab index: 0 home, 1 lesson, 2 mine; both the tab listener and onResume
     * rely on that order.
     */
    private List<Fragment> listpages = new ArrayList<Fragment>();
    public int tabPosition = 0;

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    /**
     * 初始化fragment列表并监听底部标签切换
     */
    private void initfragmentdata() {

        // The null checks keep instances already captured by onAttachFragment after a recreation,
        // so the container does not get a second copy of each fragment.
        if (homeFragment == null) homeFragment = new HomeFragment();
        listpages.add(homeFragment);
        if (lessonFragment == null) lessonFragment = new LessonFragment();
        listpages.add(lessonFragment);
        if (mineFragment == null) mineFragment = new MineFragment();

        listpages.add(mineFragment);
        switchFragments(listpages.get(0));

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // index defaults to 0, so an id not handled below (for example foot_bar_circle)
                // falls back to showing home.
                int index = 0;
                userModel = HttpUtils.readUser(MainActivity.this);

                switch (checkedId) {
                    case R.id.foot_bar_home:
                            initSysTitileBar();
                            index = 0;
                            tabPosition = 0;
                            setTabPosition(tabPosition);

                        break;
                    case R.id.foot_bar_im:
                        initSysTitileBar();
                        index = 1;
                        tabPosition = 1;
                        setTabPosition(tabPosition);
                        // Forwards a focus gain to whatever listener was registered through
                        // setOnWindowFocusChangedInterface.
                        onWindowFocusChanged(true);
                        // IntentFilter matches whole action strings, so this ".class" action does
                        // not reach MyReceiver, which listens for "com.zaltetra.receiver.action".
                        Intent intent = new Intent("com.zaltetra.receiver.action.class");
                        sendBroadcast(intent);
                        break;

                    case R.id.main_footbar_user:
                        tabPosition = 2;
                        UserModel userModel = HttpUtils.readUser(MainActivity.this);
                        // A logged-out user gets the login screen instead of the mine tab:
                        // checking the home button fires this listener again for the home case,
                        // which resets tabPosition to 0, and index stays 0, so home is shown.
                        if (userModel.islogin) {
                            index = 2;
                            setTabPosition(tabPosition);
                        } else {
                            initSysTitileBar();
                            foot_bar_home.setChecked(true);
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                        }

                        break;
                    default:
                        break;
                }

                switchFragments(listpages.get(index));
            }
        });

    }

    /**
     * On Lollipop and above it clears translucency, lays content out under the status bar and
     * paints the bar in main_color; on KitKat it can only make the bar translucent.
     */
    private void initMineTitleBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.main_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        StatusBarManager.setStatusBarFontDark(this, true);
    }


    @Override
    protected void onResume() {
        super.onResume();
        userModel = HttpUtils.readUser(this);


        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (lessonFragment == null) {
            lessonFragment = new LessonFragment();
        }

        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }

        // initfragmentdata has already filled the list, so clearing it first keeps exactly three
        // entries instead of growing by three on each resume.
        listpages.clear();
        listpages.add(homeFragment);
        listpages.add(lessonFragment);
        listpages.add(mineFragment);

        isForeground = true;
        JPushInterface.onResume(this);

        setTabPosition(tabPosition);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        JPushInterface.onPause(this);
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. Example: mExitTime 0 and a press at 10000
            // gives 10000 > 2000, so a toast shows and 10000 is stored; a press at 11500 gives
            // 1500, so the app exits; a press at 12500 instead gives 2500 and restarts the window.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                mExitTime = System.currentTimeMillis();
                ToastUtils.showToast(this, "再点一次退出");
            } else {
                // The stored user is read back and saved before the process is killed, then every
                // activity known to AppManager is finished.
                UserModel userModel = HttpUtils.readUser(this);
                HttpUtils.saveUser(this, userModel);
                AppManager.getAppManager().finishAllActivity();
                System.exit(0);
            }
            // Returning true consumes the back press, so the activity is never closed by the
            // default back handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 收到广播后切回首页
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checking the home button fires the group listener, which switches the visible
            // fragment back to home.
            foot_bar_home.setChecked(true);
        }
    }

    private BroadcastReceiver myReceiver;

    //注册意图过滤器
    private void registBroadCastReceiver() {
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.zaltetra.receiver.action");
        // Only one receiver instance is kept, and onDestroy unregisters that same object.
        if (myReceiver == null) {
            myReceiver = new MyReceiver();
        }

        registerReceiver(myReceiver, intent); // 注册广播

    }


    /**
     * group.check fires the checked-change listener, so this runs the same switching and login
     * logic as a tap; positions other than 0, 1 and 2 change nothing.
     */
    public void setRadio(int position) {


        switch (position) {
            case 0:
                group.check(R.id.foot_bar_home);
                break;
            case 1:
                group.check(R.id.foot_bar_im);
                break;
            case 2:
                group.check(R.id.main_footbar_user);
                break;

        }

    }


    @TargetApi(19)
    @SuppressWarnings("unused")
    private void setTranslucentStatus(boolean on) {

        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets the translucent bit and AND with its complement clears it, leaving every other
        // window flag as it was.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void switchFragments(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 隐藏所有fragment
        for (int i = 0; i < listpages.size(); i++) {
            if (listpages.get(i).isHidden() == false) {
                transaction.hide(listpages.get(i));
            }
        }
        // A fragment is added to the container once; later switches only show it, so its view and
        // state are kept between tabs.
        if (!fragment.isAdded()) {
            // commitAllowingStateLoss does not throw when the switch happens after the activity
            // state has been saved, for example from a broadcast.
            transaction.add(R.id.container, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (onWindowFocusChangedInterface != null) {
            onWindowFocusChangedInterface.onWindowFocusChanged(hasFocus);
        }
    }

    public void setOnWindowFocusChangedInterface(OnWindowFocusChangedInterface onWindowFocusChangedInterface) {
        this.onWindowFocusChangedInterface = onWindowFocusChangedInterface;
    }

    public interface OnWindowFocusChangedInterface {
        void onWindowFocusChanged(boolean hasFocus);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each field takes only the first attached fragment of its type and only while it is still
        // null, so restored instances are reused by initfragmentdata and onResume.
        if (homeFragment == null && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        } else if (lessonFragment == null && fragment instanceof LessonFragment) {
            lessonFragment = (LessonFragment) fragment;

        } else if (mineFragment == null && fragment instanceof MineFragment) {
            mineFragment = (MineFragment) fragment;
        }
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources res = super.getResources();
        // A fresh Configuration reset to defaults is applied on every call, so the font scale
        // stays at the default whatever the system font size is.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If no receiver was registered, the method returns before unregistering the message
        // receiver and before removing this activity from AppManager.
        if (myReceiver == null) {
            return;
        }
        unregisterReceiver(myReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        AppManager.getAppManager().finishActivity(this);
    }

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.zaltetra.carbigshot.MESSAGE_RECEIVED_ACTION";

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Only in-process broadcasts carrying MESSAGE_RECEIVED_ACTION reach this receiver, because
        // it is registered with LocalBroadcastManager.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    // 更新对话框
    Dialog myupdateDialog;

    // 检测更新
    private void checkUpdate() {

        UserModel userModel = HttpUtils.readUser(this);
        // map is shared with other requests, so it is cleared before only the token is added.
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/checkVersionUpdate",
                OkhttpRequestManager.TYPE_POST_JSON,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.d("POST设置--检测更新：" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        UpdateBean bean = JsonUtils.parse(result, UpdateBean.class);
                        // The dialog opens only when a description and an is_update value are
                        // present and is_update is not "2"; the version text joins three parts
                        // with dots, so 2, 1 and 0 give "2.1.0".
                        if (bean.getData().getUpdate_desc() != null && bean.getData().getIs_update() != null &&
                                !bean.getData().getIs_update().equals("2")) {
                            showUpdateDialog(bean.getData().getUpdate_desc(), bean.getData().getDownload_url(), bean.getData().getMajor_version() + "." + bean.getData().getSubversion_version() + "." + bean.getData().getPhase_version(), bean.getData().getIs_update());
                        }
                    }
                } catch (JSONException e) {
                    // Only a malformed top-level JSON reaches this toast; a non-zero state is
                    // ignored silently.
                    ToastUtils.showToast(MainActivity.this, "服务器数据异常");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.d("设置--检测更新");
            }
        });

    }

    // 更新对话框
    private void showUpdateDialog(String content, final String url, String news_version, final String IsForcedUpdate) {
        myupdateDialog = new Dialog(this, R.style.dialogFullscreenStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        ImageView tv_update = (ImageView) dialogView.findViewById(R.id.iv_to_update);
        TextView tv_no_update = (TextView) dialogView.findViewById(R.id.tv_cancel_update);
        TextView tv_news_version = (TextView) dialogView.findViewById(R.id.tv_news_version);
        TextView tv_update_content = (TextView) dialogView.findViewById(R.id.tv_update_content);
        tv_update_content.setText(content);
        tv_news_version.setText(news_version);
        myupdateDialog.setContentView(dialogView);
        // Update "1" is treated as forced: the cancel text is hidden and neither back nor an
        // outside tap can dismiss the dialog, so the update button is the only way out.
        if (IsForcedUpdate.equals("1")) {//强制更新
            tv_no_update.setVisibility(View.GONE);
            myupdateDialog.setCancelable(false);
            myupdateDialog.setCanceledOnTouchOutside(false);
        } else {
            tv_no_update.setVisibility(View.VISIBLE);
            myupdateDialog.setCancelable(true);
            myupdateDialog.setCanceledOnTouchOutside(true);
        }
        myupdateDialog.show();
        // 忽略更新
        tv_no_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myupdateDialog.dismiss();
            }
        });
        // 更新
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the browser opens; any exception here is
                // swallowed, and openURL already reports its own failure.
                try {
                    myupdateDialog.dismiss();
                    openURL(url);
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * 调用浏览器打开连接
     *
     * @param url 指定连接
     */
    public void openURL(String url) {
        // ACTION_VIEW lets the system pick an app for the URL; if none can handle it, the
        // exception is caught and a toast is shown instead.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            ToastUtils.showToast(this, "调用浏览器失败");
        }
    }


    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    // Builds a log line such as "message : text\n", plus an extras line only when
                    // ExampleUtil.isEmpty reports extras as non-empty; the message is only logged,
                    // never shown.
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    LogUtils.i("receiver", showMsg.toString());

                }
            } catch (Exception e) {
            }
        }
    }

}
