/*
 * Runs the membership page: on start it loads the membership info, fills in the yearly price and
 * the old price, and shows the open-membership row only for non-members. Tapping that row checks
 * login, loads the coin balance and opens a payment sheet. Coin payment posts one order request.
 * WeChat payment fetches a signed order and hands it to the WeChat SDK, and its success arrives
 * through a broadcast receiver that is registered in initview and unregistered in onDestroy. Every
 * request first clears and refills the shared inherited map. The `data` field stays null until the
 * info request succeeds, and the open-row click depends on it. A contact dialog and a share sheet
 * are also loaded on demand from the server.
 */
package com.zaltetra.qcdk.activity.my.vip;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.model.VipBean;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员页面
 */
public class VipNewActivity extends BaseActivity {

    private TextView tv_to_buy, tv_vip_price;
    private TextView tv_vip_price_pre, tv_vip_desc;
    /**
     * Membership info from the last successful vipInfo response; null until then, so the open-row
     * click returns early and getAccountAmount reads the price from here.
     */
    private VipBean.DataBean data;
    private LinearLayout ll_open_vip;
    /**
     * WeChat API handle, recreated for each WeChat order in requestPay and registered with the
     * appid the server returns.
     */
    private IWXAPI msgApi;
    private String url = "";
    /**
     * The most recently built payment sheet; requestPayForBcc dismisses it after a successful coin
     * payment.
     */
    private Dialog payDialog;
    private ImageView iv_head_right;
    private Dialog shareDialog;
    /**
     * Listens for the "com.zaltetra.pay.sucess" action; registered in initview and unregistered in
     * onDestroy.
     */
    private PaySucessReceiver
            paySucessReceiver;
    private TextView tv_contact_kefu;
    private Dialog zixunDialog;
    /**
     * Description text copied from the membership info response.
     */
    private String content = "";
    /**
     * Caller's mode flag: the exact value "vip_buy" makes a successful payment close this page,
     * and any other value opens VipBuyedActivity instead.
     */
    private String vip_buy;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_vip_new;
    }

    @Override
    public void initData() {

        // A missing extra becomes "", so the later vip_buy.equals(...) calls never run on null and
        // fall into the VipBuyedActivity branch.
        vip_buy = getIntent().getStringExtra("vip_buy");
        if (vip_buy == null) {
            vip_buy = "";
        }
        requestdata();

    }

    /**
     * Loads membership info with the stored user's token and fills the price labels and the open
     * row; the progress dialog is dismissed on both success and failure.
     */
    private void requestdata() {
        UserModel userModel = HttpUtils.readUser(VipNewActivity.this);
        DialogMaker.showProgressDialog(VipNewActivity.this, "正在加载中...", false);
        // The map is shared by every request in this class, so it is cleared first to drop keys
        // such as trade_type left over from another call.
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/vipInfo", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("会员", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only state 0 updates the screen; any other state leaves the labels unchanged
                    // and shows no message.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {

                        Gson gson = new Gson();
                        VipBean vipBean = gson.fromJson(result, VipBean.class);

                        data = vipBean.getData();
                        content = data.getContent();
                        // Prices are server strings shown per year, e.g. a vip_price of "198"
                        // becomes "￥198/年".
                        tv_vip_price.setText("￥" + data.getVip_price() + "/年");
                        tv_vip_price_pre.setText("￥" + data.getVip_old_price() + "/年");

                        // An is_vip value of "0" means not a member and shows the open row; any
                        // other value hides it, so members cannot start a purchase here.
                        if (data.getIs_vip().equals("0")) {
                            ll_open_vip.setVisibility(View.VISIBLE);
                        } else {
                            ll_open_vip.setVisibility(View.GONE);
                        }


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("会员", errorMsg);
                DialogMaker.dismissProgressDialog();

            }
        });


    }

    @Override
    public void initListener() {
        // Open-row flow: guard against double taps, require login, require loaded membership info,
        // then fetch the balance, which opens the payment sheet.
        ll_open_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap that comes too soon after the first, so the row does not fire
                // two balance requests and two sheets.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }

                UserModel userModel = HttpUtils.readUser(VipNewActivity.this);
                if (userModel.islogin) {
                    // Info not loaded yet, or its request failed, so there is no price to charge
                    // and the tap does nothing.
                    if (null == data) {
                        return;
                    }

                    getAccountAmount();

                } else {
                    // Not logged in: send the user to login and leave this page as it is.
                    jumpToActivity(VipNewActivity.this, LoginActivity.class);

                }

            }
        });
        // Loads the contact phone and WeChat id from the server, then shows them in the contact
        // dialog.
        tv_contact_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                getContactWays();
            }
        });

        // The header's right icon, made visible in initview, starts the share flow.
        iv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                toShare();
            }
        });
    }

    /**
     * Fetches the user's coin balance; on state 0 it opens the payment sheet with the balance and
     * the price already in `data`, and otherwise it toasts the server's msg.
     */
    private void getAccountAmount() {
        DialogMaker.showProgressDialog(VipNewActivity.this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(VipNewActivity.this);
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
                    if (state == 0) {


                        // The balance arrives as a string under data.bcc and is passed on
                        // unparsed; showPayDialog treats an empty value as 0.
                        String bcc = jsonObject.getJSONObject("data").getString("bcc");

                        showPayDialog(data.getVip_price(), bcc);
                    } else {
                        ToastUtils.showToast(VipNewActivity.this, jsonObject.getString("msg"));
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
    public void initview() {
        setTitle(this, "会员");
        tv_to_buy = (TextView) findViewById(R.id.tv_to_buy);
        tv_vip_price = (TextView) findViewById(R.id.tv_vip_price);
        tv_vip_price_pre = (TextView) findViewById(R.id.tv_vip_price_pre);
        tv_vip_desc = (TextView) findViewById(R.id.tv_vip_desc);
        ll_open_vip = (LinearLayout) findViewById(R.id.ll_open_vip);
        iv_head_right = findViewById(R.id.iv_head_right);
        iv_head_right.setVisibility(View.VISIBLE);
        iv_head_right.setImageResource(R.drawable.share_dazhu);

        // The receiver is created and registered here, so it only listens while this activity
        // exists; onDestroy removes it.
        paySucessReceiver = new PaySucessReceiver();

        tv_contact_kefu = (TextView) findViewById(R.id.tv_contact_kefu);
        IntentFilter intentFilter = new IntentFilter("com.zaltetra.pay.sucess");
        registerReceiver(paySucessReceiver, intentFilter);


    }

    /**
     * 支付弹窗
     */
    private void showPayDialog(String price, String bcc) {
        // Builds the payment sheet from dialog_pay, choosing between coin balance and WeChat. The
        // pay button is only enabled after coin is chosen with enough balance, or WeChat is
        // chosen.
        final View view = getLayoutInflater().inflate(R.layout.dialog_pay, null);
        PayViewHolder payViewHolder = new PayViewHolder(view);

        payDialog = new Dialog(VipNewActivity.this, R.style.transparentFrameWindowStyle);
        // The sheet spans the full width and wraps its content height.
        payDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        payViewHolder.tv_bcc_amount.setVisibility(View.GONE);

        Window window = payDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Writes the changed position and size back into the dialog window so they take effect.
        payDialog.onWindowAttributesChanged(wl);
        payDialog.setCanceledOnTouchOutside(true);

        payDialog.show();
        // Coin payment is offered and the membership promotion parts of the shared layout are
        // hidden.
        payViewHolder.ll_coin_pay.setVisibility(View.VISIBLE);
        payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
        payViewHolder.tv_vip_pay.setVisibility(View.GONE);


        payViewHolder.tv_bcc_amount.setVisibility(View.VISIBLE);

        // A null or empty balance is shown as "余额：0", matching the 0 used in the comparison below.
        if (bcc == null || TextUtils.isEmpty(bcc)) {
            payViewHolder.tv_bcc_amount.setText("余额：" + "0");
        } else {
            payViewHolder.tv_bcc_amount.setText("余额：" + bcc);
        }

        // 空值按 0 处理，与上面的显示一致
        final double bccamount = TextUtils.isEmpty(bcc) ? 0 : Double.parseDouble(bcc);
        // The price gets the same empty-as-zero rule. Example: bcc "50" and price "198" give 50.0
        // < 198.0, so choosing coin disables the pay button.
        final double priceAmount = TextUtils.isEmpty(price) ? 0 : Double.parseDouble(price);
        payViewHolder.ll_coin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The two checkboxes act as one choice: picking coin unchecks WeChat. The button
                // is enabled only when the balance covers the price, e.g. bcc "200" and price
                // "198".
                payViewHolder.cb_coin_pay.setChecked(true);
                payViewHolder.cb_weixin_pay.setChecked(false);
                if (bccamount >= priceAmount) {
                    payViewHolder.btn_to_pay.setEnabled(true);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);

                } else {
                    ToastUtils.showToast(VipNewActivity.this, "大咖币余额不足");
                    payViewHolder.btn_to_pay.setEnabled(false);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button_gray);
                }

            }
        });

        payViewHolder.ll_wechat_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking WeChat unchecks coin and always enables the button, because the charge
                // goes through WeChat and not the balance.
                payViewHolder.cb_coin_pay.setChecked(false);
                payViewHolder.cb_weixin_pay.setChecked(true);

                payViewHolder.btn_to_pay.setEnabled(true);
                payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
            }
        });

        payViewHolder.iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses the sheet; no request has been sent yet.
                payDialog.dismiss();
            }
        });


        payViewHolder.tv_get_coin.setVisibility(View.VISIBLE);
        // Shows the coin cost as the price followed by the coin unit, e.g. "198大咖币".
        payViewHolder.tv_get_coin.setText(price + "大咖币");
        // A null or empty price is shown as "￥0.00"; otherwise the server string is shown as is,
        // e.g. "￥198".
        if (price == null || TextUtils.isEmpty(price)) {
            payViewHolder.tv_to_pay_price.setText("￥0.00");
        } else {
            payViewHolder.tv_to_pay_price.setText("￥" + price);
        }

        // Pay button: login is rechecked at tap time. Coin payment keeps the sheet open until the
        // server confirms, while WeChat payment closes it right away because the result comes back
        // through the broadcast. If neither box is checked the tap does nothing.
        payViewHolder.btn_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserModel userModel = HttpUtils.readUser(VipNewActivity.this);
                if (userModel.islogin) {
                    if (payViewHolder.cb_coin_pay.isChecked()) {
                        requestPayForBcc();
                    } else if (payViewHolder.cb_weixin_pay.isChecked()) {
                        requestPay();
                        payDialog.dismiss();
                    }

                } else {
                    jumpToActivity(VipNewActivity.this, LoginActivity.class);
                    payDialog.dismiss();
                }

            }
        });


    }

    /**
     * Posts the coin-balance membership order. On state 0 it shows the success toast, leaves or
     * moves on according to vip_buy, and dismisses the sheet. Any other state shows the server's
     * msg.
     */
    private void requestPayForBcc() {
        UserModel userModel = HttpUtils.readUser(VipNewActivity.this);
        DialogMaker.showProgressDialog(VipNewActivity.this, "正在支付中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        // Only the token is sent, so the server works out what to charge.
        okhttpRequestManager.requestAsyn("api/order/bccVip", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("大咖币支付", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(VipNewActivity.this, "支付成功");


                        // Same branching as PaySucessReceiver: with "vip_buy" the page closes;
                        // otherwise the purchased-membership page opens.
                        if (vip_buy.equals("vip_buy")) {
                            ToastUtils.showToast(VipNewActivity.this, "支付成功");
                            finish();
                        } else {
                            ToastUtils.showToast(VipNewActivity.this, "支付成功");
                            jumpToActivity(VipNewActivity.this, VipBuyedActivity.class);
                        }
                        // The sheet is dismissed after navigation is started; the null check stops
                        // the callback from failing if no sheet was built.
                        if (payDialog == null) {
                            return;
                        }
                        payDialog.dismiss();

                    } else {
                        ToastUtils.showToast(VipNewActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("大咖币支付", errorMsg);
                DialogMaker.dismissProgressDialog();

            }
        });
    }

    /**
     * Holds the views of the dialog_pay layout, looked up once when the holder is created, so
     * showPayDialog and its listeners can reach them.
     */
    public static class PayViewHolder {

        public View rootView;
        public ImageView iv_close_dialog;
        public TextView tv_to_pay_price;
        public TextView tv_vip_pay;
        public TextView tv_get_coin;
        public LinearLayout ll_price_dialog;
        public TextView tv_vip_desc_pay;
        public LinearLayout ll_go_buy_vip;
        public TextView tv_bcc_amount;
        public CheckBox cb_coin_pay;
        public TextView tv_rechage_coin;
        public LinearLayout ll_coin_pay;
        public CheckBox cb_weixin_pay;
        public LinearLayout ll_wechat_pay;
        public Button btn_to_pay;

        public PayViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_close_dialog = (ImageView) rootView.findViewById(R.id.iv_close_dialog);
            this.tv_to_pay_price = (TextView) rootView.findViewById(R.id.tv_to_pay_price);
            this.tv_vip_pay = (TextView) rootView.findViewById(R.id.tv_vip_pay);
            this.tv_get_coin = (TextView) rootView.findViewById(R.id.tv_get_coin);
            this.ll_price_dialog = (LinearLayout) rootView.findViewById(R.id.ll_price_dialog);
            this.tv_vip_desc_pay = (TextView) rootView.findViewById(R.id.tv_vip_desc_pay);
            this.ll_go_buy_vip = (LinearLayout) rootView.findViewById(R.id.ll_go_buy_vip);
            this.tv_bcc_amount = (TextView) rootView.findViewById(R.id.tv_bcc_amount);
            this.cb_coin_pay = (CheckBox) rootView.findViewById(R.id.cb_coin_pay);
            this.tv_rechage_coin = (TextView) rootView.findViewById(R.id.tv_rechage_coin);
            this.ll_coin_pay = (LinearLayout) rootView.findViewById(R.id.ll_coin_pay);
            this.cb_weixin_pay = (CheckBox) rootView.findViewById(R.id.cb_weixin_pay);
            this.ll_wechat_pay = (LinearLayout) rootView.findViewById(R.id.ll_wechat_pay);
            this.btn_to_pay = (Button) rootView.findViewById(R.id.btn_to_pay);
        }
    }

    /**
     * Removes the receiver registered in initview. The null check covers a destroy that happens
     * before initview created it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (paySucessReceiver == null) {
            return;
        }
        unregisterReceiver(paySucessReceiver);
    }

    /**
     * Handles the payment-success broadcast from the WeChat path with the same vip_buy branching
     * as coin success. It does not touch payDialog, which the WeChat path already dismissed.
     */
    class PaySucessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (vip_buy.equals("vip_buy")) {
                ToastUtils.showToast(VipNewActivity.this, "支付成功");
                finish();
            } else {
                ToastUtils.showToast(VipNewActivity.this, "支付成功");
                jumpToActivity(VipNewActivity.this, VipBuyedActivity.class);
            }

        }
    }

    /**
     * 微信支付
     */
    private void requestPay() {
        // Creates a WeChat Pay order on the server and hands the signed fields it returns to the
        // WeChat SDK. The outcome is not handled here but through the broadcast.
        HttpUtils.readUser(VipNewActivity.this);
        UserModel userModel1 = HttpUtils.readUser(VipNewActivity.this);
        DialogMaker.showProgressDialog(VipNewActivity.this, "正在支付中...", false);
        map.clear();
        map.put("api_token", userModel1.api_token);
        // trade_type "APP" and phone_system "1" are sent with the token; the server uses them to
        // build the app payment order.
        map.put("trade_type", "APP");
        map.put("phone_system", "1");
        okhttpRequestManager.requestAsyn("api/order/vip", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("订单", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // The order's signing fields sit under data.out_trade, and each one is
                        // read as a string because PayReq takes strings.
                        JSONObject out_trade = jsonObject.getJSONObject("data").getJSONObject("out_trade");

                        try {
                            String appid = out_trade.getString("appid");
                            String noncestr = out_trade.getString("noncestr");
                            String aPackage = out_trade.getString("package");
                            String partnerid = out_trade.getString("partnerid");
                            String prepayid = out_trade.getString("prepayid");
                            String sign = out_trade.getString("sign");
                            String timestamp = out_trade.getString("timestamp");
                            // The API is created and registered with the appid taken from the
                            // server response, not a fixed id, before the request is sent.
                            msgApi = WXAPIFactory.createWXAPI(VipNewActivity.this, null);
                            msgApi.registerApp(appid);

                            // Each PayReq field is copied one-to-one from out_trade, including
                            // "package" into packageValue, so the server's signature stays valid
                            // for the values it signed.
                            PayReq request = new PayReq();
                            request.appId = appid;
                            request.partnerId = partnerid;
                            request.prepayId = prepayid;
                            request.packageValue = aPackage;
                            request.nonceStr = noncestr;
                            request.timeStamp = timestamp;
                            request.sign = sign;
                            msgApi.sendReq(request);


                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtils.showToast(VipNewActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("订单失败", errorMsg);

            }
        });

    }

    /**
     * Builds the full-screen contact dialog from the given text, phone and WeChat id; the copy
     * button copies the shown WeChat id.
     */
    private void showZixunDialog(String desc, String phone, String wechat) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_vip_kefu, null);
        ViewHolder
                viewHolder = new ViewHolder(view);

        viewHolder.tv_wechat_num.setText(wechat);
        viewHolder.tv_phone_kefu.setText(phone);
        viewHolder.tv_kefu_desc.setText(desc);

        viewHolder.btn_copy_wechat_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The copied text is read back from the label and trimmed, so stray spaces in the
                // server value are not copied.
                FileUtils.copyTextToClip(VipNewActivity.this, viewHolder.tv_wechat_num.getText().toString().trim());

            }
        });
        viewHolder.iv_close_poup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zixunDialog.dismiss();
            }
        });

        zixunDialog = new Dialog(VipNewActivity.this, R.style.transparentFrameWindowStyle);
        // Unlike the payment and share sheets, this dialog fills the whole screen and uses no
        // window animation.
        zixunDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = zixunDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        zixunDialog.onWindowAttributesChanged(wl);
        zixunDialog.setCanceledOnTouchOutside(true);

        zixunDialog.show();
    }

    public static class ViewHolder {

        public View rootView;
        public TextView tv_kefu;
        public TextView tv_kefu_desc;
        public TextView tv_phone_kefu;
        public TextView tv_wechat_num;
        public Button btn_copy_wechat_num;
        public ImageView iv_close_poup;
        public LinearLayout ll_kefu;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_kefu = (TextView) rootView.findViewById(R.id.tv_kefu);
            this.tv_kefu_desc = (TextView) rootView.findViewById(R.id.tv_kefu_desc);
            this.tv_phone_kefu = (TextView) rootView.findViewById(R.id.tv_phone_kefu);
            this.tv_wechat_num = (TextView) rootView.findViewById(R.id.tv_wechat_num);
            this.btn_copy_wechat_num = (Button) rootView.findViewById(R.id.btn_copy_wechat_num);
            this.iv_close_poup = (ImageView) rootView.findViewById(R.id.iv_close_poup);
            this.ll_kefu = (LinearLayout) rootView.findViewById(R.id.ll_kefu);
        }
    }

    /**
     * Fetches the contact phone and WeChat id and opens the contact dialog. A non-zero state shows
     * nothing, and a malformed response shows "加载失败".
     */
    private void getContactWays() {
        DialogMaker.showProgressDialog(VipNewActivity.this, "正在加载中...", false);
        UserModel
                userModel = HttpUtils.readUser(VipNewActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/vipDesc", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        String telephone = jsonObject.getJSONObject("data").getString("telephone");
                        String wechat = jsonObject.getJSONObject("data").getString("wechat");
                        // The explanation text is fixed on the client; only the phone and WeChat
                        // id come from the server.
                        String desc = "亲爱的用户，如需开通会员，请致电客服或添加客服微信";
                        showZixunDialog(desc, telephone, wechat);

                    }


                } catch (JSONException e) {
                    ToastUtils.showToast(VipNewActivity.this, "加载失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();

            }
        });


    }

    /**
     * Fetches the share content and opens the share sheet, passing which link to share and whether
     * the user is a sharer.
     */
    private void toShare() {
        UserModel userModel = HttpUtils.readUser(VipNewActivity.this);
        DialogMaker.showProgressDialog(VipNewActivity.this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/shareMan/vipShare", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {

                        JSONObject data = jsonObject.getJSONObject("data");
                        String cover = data.getString("cover");
                        String desc = data.getString("desc");
                        String title = data.getString("title");
                        String url = data.getString("url");

                        String is_share_man = data.getString("is_share_man");
                        String share_url = data.getString("share_url");
                        String income = data.getString("income");
                        // When is_share_man is "1" the sheet shares share_url, otherwise the plain
                        // url. All seven fields must be present, or the JSONException branch shows
                        // "加载失败".
                        if (is_share_man.equals("1")) {
                            showShareDialog(cover, desc, title, share_url, income, is_share_man);

                        } else {
                            showShareDialog(cover, desc, title, url, income, is_share_man);
                        }

                    } else {
                        ToastUtils.showToast(VipNewActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    ToastUtils.showToast(VipNewActivity.this, "加载失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享失败", errorMsg);
            }
        });
    }

    /**
     * Builds the bottom share sheet: WeChat chat and Moments share the same content, and the
     * poster button only works for sharers, whose link is passed to VipPicActivity.
     */
    private void showShareDialog(final String cover, final String desc, final String title, final String url, String income, final String is_share_man) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_to_share_paper, null);
        LinearLayout ll_shar_wechat = (LinearLayout) view.findViewById(R.id.ll_shar_wechat);
        LinearLayout ll_shar_wechat_circle = (LinearLayout) view.findViewById(R.id.ll_shar_wechat_circle);
        LinearLayout ll_save_pic = (LinearLayout) view.findViewById(R.id.ll_save_pic);
        TextView tv_pic = (TextView) view.findViewById(R.id.tv_spread_pic);
        TextView tv_visit_desc = (TextView) view.findViewById(R.id.tv_visit_desc);

        view.findViewById(R.id.iv_spread_pic);
        tv_pic.setText("生成海报");
        // Sharers see their income text in the header; everyone else sees the plain "分享到" prompt.
        if (is_share_man.equals("1")) {
            tv_visit_desc.setText(income);
        } else {
            tv_visit_desc.setText("分享到");
        }

        ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ShareUtil is built for each tap, and the sheet is dismissed after the
                // share is handed off.
                ShareUtil shareUtil = new ShareUtil(VipNewActivity.this);
                shareUtil.toShare(VipNewActivity.this, SHARE_MEDIA.WEIXIN, cover, desc, url, title);
                shareDialog.dismiss();

            }
        });

        ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(VipNewActivity.this);
                shareUtil.toShare(VipNewActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, cover, desc, url, title);
                shareDialog.dismiss();

            }
        });

        ll_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sharers (is_share_man "1") can build a poster; everyone else gets a toast
                // and the sheet stays open.
                if (is_share_man.equals("1")) {
                    Intent intent = new Intent(VipNewActivity.this, VipPicActivity.class);
                    intent.putExtra(Contants.vip_share_url, url);
                    startActivity(intent);
                    shareDialog.dismiss();
                } else {
                    ToastUtils.showToast(VipNewActivity.this, "你还不是知识分享达人，无法生成分享海报");
                }


            }
        });


        // The share sheet is built after the listeners; they reach it through the field, which is
        // set before show so their taps find it.
        shareDialog = new Dialog(VipNewActivity.this, R.style.transparentFrameWindowStyle);
        shareDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = shareDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareDialog.onWindowAttributesChanged(wl);
        shareDialog.setCanceledOnTouchOutside(true);

        shareDialog.show();
    }

}
