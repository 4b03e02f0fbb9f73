/*
 * Base fragment that builds its view from getLayoutResId and then runs initView, initData and
 * initListener in that order. It grabs the context and request manager on attach and registers
 * with EventBus only when the concrete class declares @Subscribe methods.
 */
package com.zaltetra.qcdk.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltetra.qcdk.http.OkhttpRequestManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 所有 Fragment 的基类：布局 -> initView -> initData -> initListener
 */
public abstract class AppBaseFragment extends Fragment implements View.OnClickListener {

    public Context mContext;
    public HashMap<String, String> map = new HashMap<>();
    public OkhttpRequestManager okhttpRequestManager;

    public abstract int getLayoutResId();

    public abstract void initView(View view);

    public abstract void initData();

    public abstract void initListener();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Set on attach, so it is available before onCreateView uses it.
        okhttpRequestManager = OkhttpRequestManager.getInstance(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 有 @Subscribe 方法的页面接收 EventBus 事件
        if (BaseActivity.hasSubscriber(getClass())) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view; the three init steps
        // run each time the view is rebuilt, for example after detach and attach.
        View view = inflater.inflate(getLayoutResId(), container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    public void jumpToActivity(Context context, Class<?> clazz) {
        startActivity(new Intent(context, clazz));
    }

    @Override
    public void onClick(View v) {
    }
}
