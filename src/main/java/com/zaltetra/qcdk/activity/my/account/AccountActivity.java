/*
 * Account summary screen: on load it fetches the balance and coin count for the stored user's
 * token from api/my/account and writes them into two text views. Below them it hosts two record
 * fragments in a swipeable pager driven by a sliding tab strip. A withdraw link opens
 * SpreadDocumentActivity with a fixed type. A header action that opens the record screen is wired
 * up but hidden. The request and the pager set-up are independent, so the pager does not wait for
 * the balance.
 */
package com.zaltetra.qcdk.activity.my.account;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.spread.SpreadDocumentActivity;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.fragment.account.AccountRecordAmountFragment;
import com.zaltetra.qcdk.fragment.account.AccountRecordFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.MyViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 */

public class AccountActivity extends BaseActivity {
    private TextView tv_head_right;
    private TextView tv_account_remain;
    private TextView tv_coin_num;
    private SlidingTabLayout sliding_tabs_lesson;
    private String[] TITLES;
    private MyViewPager view_pager_lesson;
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    private ArrayList<Fragment> fragments;
    private TextView tv_tiixan;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_account;
    }

    @Override
    public void initData() {
        requestdata();
    }

    /**
     * Reads the user afresh on each call, clears the inherited map, and sends the token as a GET;
     * the progress dialog is non-cancelable and is dismissed in both callbacks.
     */
    private void requestdata() {
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/account", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("账户", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 0 fills the views, from data.account_amount and data.bcc read as
                    // strings; any other state shows the server's msg.
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String account_amount = data.getString("account_amount");
                        String bcc = data.getString("bcc");
                        tv_account_remain.setText(account_amount);
                        tv_coin_num.setText(bcc);
                    } else {
                        ToastUtils.showToast(AccountActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("账户", errorMsg);
            }
        });
    }

    @Override
    public void initListener() {
        tv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(AccountActivity.this, AccountRecordActivity.class);
            }
        });

        tv_tiixan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AccountActivity.this, SpreadDocumentActivity.class);
                // The "type" extra set to withdraw_document is what tells this launch apart from
                // other launches of SpreadDocumentActivity.
                intent.putExtra("type", "withdraw_document");
                startActivity(intent);
            }
        });
    }

    @Override
    public void initview() {
        setTitle(this, "我的账户");
        tv_head_right = (TextView) findViewById(R.id.tv_head_right);
        // Hidden with GONE, so its label and the click listener that opens the record screen have
        // no effect unless something makes it visible.
        tv_head_right.setVisibility(View.GONE);
        tv_head_right.setText("记录");
        tv_account_remain = (TextView) findViewById(R.id.tv_account_remain);
        tv_coin_num = (TextView) findViewById(R.id.tv_coin_num);
        sliding_tabs_lesson = (SlidingTabLayout) findViewById(R.id.sliding_tabs_lesson);
        view_pager_lesson = (MyViewPager) findViewById(R.id.view_pager_lesson);
        tv_tiixan = (TextView) findViewById(R.id.tv_tiixan);
        initTitle();
    }

    private void initTitle() {
        // 记录
        TITLES = getResources().getStringArray(R.array.my_account);
        fragments = new ArrayList<>();

        fragments.add(new AccountRecordFragment());
        fragments.add(new AccountRecordAmountFragment());

        // The activity's own support fragment manager hosts the pages.
        FragmentManager mChildFragmentManager = getSupportFragmentManager();
        myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager, fragments, TITLES);
        view_pager_lesson.setAdapter(myFragmetPagerAdapter);
        sliding_tabs_lesson.setViewPager(view_pager_lesson);
        // Re-applies the pager's current page and moves the tab strip to the same index. The check
        // below then picks black_light4 as the selected-text color when the two agree and
        // gray_text otherwise.
        view_pager_lesson.setCurrentItem(view_pager_lesson.getCurrentItem());
        sliding_tabs_lesson.setCurrentTab(view_pager_lesson.getCurrentItem());
        if (sliding_tabs_lesson.getCurrentTab() == view_pager_lesson.getCurrentItem()) {
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.black_light4));
        } else {
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.gray_text));
        }
    }
}
