/*
 * Withdraw screen that only inflates activity_withdraw, titles the page 我的账户 and looks up a title
 * view and a description view. It sets no text on them and has no data or listeners.
 */
package com.zaltetra.qcdk.activity.my.account;

import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;

/**
 * 提现
 */

public class TiXianActivity extends BaseActivity {
    private TextView tv_tixian_title;
    private TextView tv_tixian_desc;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initview() {
        setTitle(this, "我的账户");
        tv_tixian_title = (TextView) findViewById(R.id.tv_tixian_title);
        tv_tixian_desc = (TextView) findViewById(R.id.tv_tixian_desc);
    }
}
