/*
 * Receives payment results from the WeChat SDK: handleIntent parses the launching intent and calls
 * onResp, which reports the outcome and closes the activity. Only success reaches the rest of the
 * app, through a broadcast. A cancelled or failed payment only shows a toast.
 */
package com.zaltetra.qcdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

/**
 * 微信支付结果回调：支付成功时发广播 com.zaltetra.pay.sucess，等待支付的界面收到后刷新
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Contants.WECHAT_APPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance is reused, the new intent carries the new result, so it is
        // stored and handled the same way.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.i("微信支付", "errCode=" + resp.errCode);
        // Responses of other types are only logged, and the activity finishes after every
        // response, whatever its type or code.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                sendBroadcast(new Intent("com.zaltetra.pay.sucess"));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showToast(this, "取消支付");
            } else {
                ToastUtils.showToast(this, "支付失败");
            }
        }
        finish();
    }
}
