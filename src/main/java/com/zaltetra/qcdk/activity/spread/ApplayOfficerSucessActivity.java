/*
 * Confirmation screen opened after an accepted application; it only sets its layout and title.
 */
package com.zaltetra.qcdk.activity.spread;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.base.BaseActivity;

/**
 * 申请成为推广官成功
 */

public class ApplayOfficerSucessActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_applay_sucess;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }



    @Override
    public void initview() {
        setTitle(this,"申请成为知识达人");

    }
}
