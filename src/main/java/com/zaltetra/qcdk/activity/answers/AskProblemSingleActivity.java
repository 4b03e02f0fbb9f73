/*
 * Lets the user ask one answerer a question, optionally with one cropped picture, and pay for it
 * when the answerer has a price. initData reads the answerer id and price and loads the answerer's
 * profile, which fills the header and the grid of topic areas that sets class_id. The picture goes
 * from the camera or gallery through the crop activity to a saved local file, whose path is
 * uploaded to COS with temporary keys fetched from the server; the returned URL ends up in
 * photoUrl. Submitting reads et_content, photoUrl, class_id and the switches. A paid question
 * first opens a pay dialog, then either charges the coin balance or hands a prepay order to the
 * WeChat SDK, whose success arrives through PaySucessReceiver.
 */
package com.zaltetra.qcdk.activity.answers;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.adapter.AreaListAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CategoryBean;
import com.zaltetra.qcdk.model.MasterBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.SoftInputUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.UiUtils;
import com.zaltetra.qcdk.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提问
 */

public class AskProblemSingleActivity extends BaseActivity {
    private CircleImageView iv_photo_answer;
    private ImageView iv_is_lecture;
    private TextView tv_answer_name;
    private ImageView iv_free;
    private TextView tv_price;
    private LinearLayout ll_answer_info;
    private TextView tv_answer_title;
    private TextView tv_label_1;
    private TextView tv_label_2;
    private TextView tv_label_3;
    private LinearLayout ll_area_container;
    private TextView tv_replay_proble_num;
    private TextView tv_agree_num;
    private TextView tv_good_rate;
    private TextView tv_ask_skill;
    private EditText et_content;
    private ImageView iv_upload_pic;
    private TextView tv_text_length;
    private ToggleButton switch_private;
    private ToggleButton switch_noname;
    private Button btn_submit;
    private LinearLayout ll_setting_private;
    /**
     * Answerer id from the launching intent; replaced by an empty string when absent so it can
     * still be put in request maps.
     */
    private String master_id;
    /**
     * Price text from the intent. Throughout the class, null, empty, "0", "0.0" and "0.00" mean a
     * free question and any other text means a paid one.
     */
    private String price;
    private LinearLayout ll_niming_ask;
    private GridView gv_area_1;
    /**
     * Message code the upload success callback sends to handler once photoUrl has been set.
     */
    private static final int UPLOAD_PIC = 66;

    /**
     * Output URI handed to the camera; onActivityResult reads it back because the capture result
     * carries no image data of its own.
     */
    private Uri uri;

    private File uplaodFile;
    /**
     * Fixed file URI the crop activity writes to; each new crop overwrites the same file, and
     * onActivityResult decodes it.
     */
    private Uri cropUri;
    /**
     * Local path of the cropped image after setPicToView saves it; tencentSetting uploads from
     * this path.
     */
    private String realPathFromUri = "";
    private Dialog photoDialog;
    /**
     * Topic area sent with the question: the first area of the profile by default, then whichever
     * grid item was tapped last.
     */
    private String class_id = "";
    /**
     * Payment channel sent as trade_type, "wx" or "bcc"; the pay button sets it before
     * submitRequest runs, and the success callback branches on it.
     */
    private String typePay = "wx";
    /**
     * Kept as a field so the close button, the pay button and the coin-payment success path can
     * all dismiss the same dialog.
     */
    private Dialog payDialog;
    private String response = "ss";
    /**
     * Public URL of the uploaded picture, empty until an upload succeeds; it is sent as "pic" with
     * the question.
     */
    private String photoUrl = "";

    /**
     * Created without a Looper argument, so it posts to the thread that builds the activity. This
     * moves the image load out of the upload result callback and onto that thread. It skips the
     * load once the activity is finishing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPLOAD_PIC) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("上传图片", response);
                 if(!isFinishing()){
                     ImageLoaderUtil.loadImg(iv_upload_pic,photoUrl);
                 }
            }

        }
    };
    /**
     * Adapter for the horizontal area grid; setLastPosition marks the selected item.
     */
    private AreaListAdapter areaListAdapter;
    private IWXAPI msgApi;
    /**
     * Registered in initview and unregistered in onDestroy.
     */
    private PaySucessReceiver paySucessReceiver;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_ask_problem_single;
    }

    /**
     * Depends on initview having bound the views, because it toggles them before any network
     * result arrives. A paid price shows the private-question setting and the price label; a free
     * one shows the free badge instead.
     */
    @Override
    public void initData() {
        master_id = getIntent().getStringExtra("master_id");
        price = getIntent().getStringExtra("price");

        if(master_id==null){
            master_id="";
        }
        // For example, "0.00" takes the free branch, while "9.9" shows "￥9.9".
        if (price != null && !TextUtils.isEmpty(price) && !price.equals("0")&&!price.equals("0.0")&&!price.equals("0.00")) {
            ll_setting_private.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.VISIBLE);
            iv_free.setVisibility(View.GONE);
            tv_price.setText("￥" + price);
        } else {
            ll_setting_private.setVisibility(View.GONE);
            tv_price.setVisibility(View.GONE);
            iv_free.setVisibility(View.VISIBLE);
        }
        // The profile request may later overwrite tv_price with the server's price, but the free
        // or paid choice made here stays based on the intent's price.
        getMeaasge();
    }

    /**
     * Posts the token and master_id to the profile endpoint. A state of 0 parses "data" into a
     * MasterBean with Gson and hands it to initValue; any other state toasts the server's "msg".
     */
    private void getMeaasge() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        // map is shared by every request of the activity, so it is cleared before this request's
        // fields are added.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("master_id", master_id);
        okhttpRequestManager.requestAsyn("api/master/homePage", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        MasterBean data = gson.fromJson(jsonObject.getJSONObject("data").toString(), MasterBean.class);
                        initValue(data);
                    } else {
                        ToastUtils.showToast(AskProblemSingleActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(AskProblemSingleActivity.this, "加载失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Fills the answerer header from the profile and builds the area grid. It returns early when
     * there is no data or no areas, which leaves class_id at its empty default.
     */
    private void initValue(MasterBean data) {
        if (data == null) {
            return;
        }
        ImageLoaderUtil.loadHeadImg(iv_photo_answer, data.getMember_avatar());
        tv_answer_name.setText(data.getMember_name());
        tv_answer_title.setText(data.getTitle());
        tv_price.setText("￥" + data.getPrice());

        // A lecturer id of "0" hides the lecturer badge; any other value shows it.
        if (data.getLecturer_id().equals("0")) {
            iv_is_lecture.setVisibility(View.GONE);
        } else {
            iv_is_lecture.setVisibility(View.VISIBLE);
        }
        tv_agree_num.setText(data.getAgree_count() + "认同");
        tv_replay_proble_num.setText(data.getAnswered_count() + "回答");
        // Turns a fractional rate into a whole percent. For example, "0.956" moves two places to
        // 95.6, and intValue truncates it to 95, giving 好评度95%.
        BigDecimal rate = BigDecimal.valueOf(Double.parseDouble(data.getGoods_rate())).movePointRight(2);
        tv_good_rate.setText("好评度" + rate.intValue() + "%");

        // The three labels cover one to three areas in order. Larger lists match none of the size
        // branches, so the labels keep their layout state, although the grid below still lists
        // every area.
        if (data.getClasses() != null && data.getClasses().size() != 0) {
            ll_area_container.setVisibility(View.VISIBLE);
            if (data.getClasses().size() == 1) {
                tv_label_1.setVisibility(View.VISIBLE);
                tv_label_2.setVisibility(View.GONE);
                tv_label_3.setVisibility(View.GONE);
                tv_label_1.setText(data.getClasses().get(0).getClass_name());
            } else if (data.getClasses().size() == 2) {
                tv_label_1.setVisibility(View.VISIBLE);
                tv_label_2.setVisibility(View.VISIBLE);
                tv_label_3.setVisibility(View.GONE);
                tv_label_1.setText(data.getClasses().get(0).getClass_name());
                tv_label_2.setText(data.getClasses().get(1).getClass_name());
            } else if (data.getClasses().size() == 3) {
                tv_label_1.setVisibility(View.VISIBLE);
                tv_label_2.setVisibility(View.VISIBLE);
                tv_label_3.setVisibility(View.VISIBLE);
                tv_label_1.setText(data.getClasses().get(0).getClass_name());
                tv_label_2.setText(data.getClasses().get(1).getClass_name());
                tv_label_3.setText(data.getClasses().get(2).getClass_name());
            }
        } else {
            ll_area_container.setVisibility(View.GONE);
            // 没有领域时不设置领域列表
            return;
        }
        // Preselects the first area so that a question submitted without tapping the grid still
        // carries a class_id.
        class_id=data.getClasses().get(0).getClass_id();

        List<MasterBean.ClassesBean> classes = data.getClasses();
        final ArrayList<CategoryBean> categoryBeans = new ArrayList<>();
        categoryBeans.clear();
        for (int i = 0; i < classes.size(); i++) {
            CategoryBean categoryBean = new CategoryBean();
            categoryBean.setCid(classes.get(i).getClass_id());
            categoryBean.setClass_name(classes.get(i).getClass_name());
            categoryBeans.add(categoryBean);
        }

        // Item width in dp. Each column takes that width plus 10 dp of spacing, and the grid is
        // sized to hold every column on one row so it scrolls sideways instead of wrapping.
        int length = 78;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // For example, with 3 areas and density 2.0, the grid is (78 + 10) × 3 × 2 = 528 px wide
        // and each item is 78 × 2 = 156 px.
        int gridviewWidth = (int) ((length + 10) * data.getClasses().size() * density);
        int itemWidth = (int) (length * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gv_area_1.setLayoutParams(params);// 设置GirdView布局参数,横向布局的关键
        gv_area_1.setColumnWidth(itemWidth);// 设置列表项宽
        gv_area_1.setHorizontalSpacing(10); // 设置列表项水平间距
        gv_area_1.setStretchMode(GridView.NO_STRETCH);
        gv_area_1.setNumColumns(data.getClasses().size()); // 设置列数量=列表集合数
        areaListAdapter = new AreaListAdapter(this, categoryBeans);
        areaListAdapter.setFlag(1);
        gv_area_1.setAdapter(areaListAdapter);
        // Highlights item 0, matching the class_id preselected above.
        areaListAdapter.setLastPosition(0);
        areaListAdapter.notifyDataSetChanged();
        gv_area_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the highlight and stores the tapped area's id, which submitRequest sends.
                areaListAdapter.setLastPosition(position);
                areaListAdapter.notifyDataSetChanged();
                class_id = categoryBeans.get(position).getCid();

            }
        });
    }


    @Override
    public void initListener() {
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw text, so surrounding spaces count here even though submit checks
                // the trimmed text.
                tv_text_length.setText(s.length() + "/500");
                // The button turns gray below 10 characters and back to normal at 10, the same
                // minimum the submit check enforces. The click handler stays attached either way.
                if (s.length() < 10) {
                    btn_submit.setBackgroundResource(R.drawable.shape_button_gray);
                } else {
                    btn_submit.setBackgroundResource(R.drawable.shape_button);
                }
            }
        });

        iv_upload_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoDialog();
            }
        });

        tv_ask_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_popupwindow();
            }
        });

        // Validates the trimmed text. A paid question then needs a logged-in user and goes through
        // the balance lookup and pay dialog; a free question is submitted at once.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String trim = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(trim)) {
                    ToastUtils.showToast(AskProblemSingleActivity.this, "请输入你要输入的问题");
                    return;
                } else if (trim.length() < 10) {
                    ToastUtils.showToast(AskProblemSingleActivity.this, "输入问题至少输入10个字");
                    return;
                }
                if (price != null && !TextUtils.isEmpty(price) && !price.equals("0")&&!price.equals("0.0")&&!price.equals("0.00")) {

                    // Only the paid path is guarded against rapid repeat taps, which would
                    // otherwise open more than one balance request and pay dialog.
                    if (StringUtils.isFastDoubleClick()) {
                        return;
                    }
                    final UserModel userModel = HttpUtils.readUser(AskProblemSingleActivity.this);
                    if (userModel.islogin) {
                        getAccountAmount();
                    } else {
                        // A logged-out user is sent to login and the question stays unsubmitted.
                        jumpToActivity(AskProblemSingleActivity.this, LoginActivity.class);
                    }

                } else {//没有价格直接提交
                    submitRequest();
                }
            }
        });
    }

    /**
     * Sends the question to the free or paid endpoint, chosen by the same price test as initData.
     * The paid form adds is_public and trade_type, which come from the private switch and the
     * channel picked in the pay dialog.
     */
    private void submitRequest() {
        final UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "提交中...", false);

        String httpurl = "";
        if (price == null || TextUtils.isEmpty(price) || price.equals("0")||price.equals("0.0")||price.equals("0.00")) {
            httpurl = "api/master/askFree";
            map.clear();
            map.put("api_token", userModel.api_token);
            map.put("content", et_content.getText().toString().trim());
            map.put("pic", photoUrl);
            map.put("master_id", master_id);
            map.put("class_id", class_id);

            // A checked anonymous switch sends "1"; unchecked sends "0".
            if (switch_noname.isChecked()) {
                map.put("is_anonymous", "1");
            } else {
                map.put("is_anonymous", "0");
            }
        } else {
            httpurl = "api/master/ask";
            map.clear();
            map.put("api_token", userModel.api_token);
            map.put("content", et_content.getText().toString().trim());
            map.put("pic", photoUrl);
            map.put("master_id", master_id);
            map.put("class_id", class_id);
            if (switch_noname.isChecked()) {
                map.put("is_anonymous", "1");
            } else {
                map.put("is_anonymous", "0");
            }

            // Sends the private switch's state as "1" or "0".
            if (switch_private.isChecked()) {
                map.put("is_public", "1");
            } else {
                map.put("is_public", "0");
            }
            // typePay must already be set by the pay dialog; before any choice it is still "wx".
            map.put("trade_type", typePay);

        }


        okhttpRequestManager.requestAsyn(httpurl, OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("提交问题", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // A free question is done at this point, so it opens the user's question
                        // list and closes this screen.
                        if (price == null || TextUtils.isEmpty(price) || price.equals("0")||price.equals("0.0")||price.equals("0.00")) {
                            jumpToActivity(AskProblemSingleActivity.this, MyAnswersActivity.class);
                            finish();
                        } else {
                            // Coin payment is settled by the server within this request, so
                            // success is final here. The pay dialog, which was left open for this
                            // channel, is dismissed afterwards.
                            if(typePay.equals("bcc")){
                                ToastUtils.showToast(AskProblemSingleActivity.this,"支付成功");
                                jumpToActivity(AskProblemSingleActivity.this,MyAnswersActivity.class);
                                finish();
                                if(payDialog==null){
                                    return;
                                }
                                payDialog.dismiss();
                            }else {
                                // WeChat payment returns a prepay order under data.out_trade. Each
                                // field is copied into a PayReq and sent to the WeChat SDK, and
                                // this screen stays open until PaySucessReceiver reports success.
                                // Missing fields throw the org.json exception, which the outer
                                // catch reports as a failed submit.
                                JSONObject out_trade =jsonObject.getJSONObject("data").getJSONObject("out_trade");
                                try {

                                    String appid = out_trade.getString("appid");
                                    String noncestr = out_trade.getString("noncestr");
                                    String aPackage = out_trade.getString("package");
                                    String partnerid = out_trade.getString("partnerid");
                                    String prepayid = out_trade.getString("prepayid");
                                    String sign = out_trade.getString("sign");
                                    String timestamp = out_trade.getString("timestamp");
                                    // The API object is created and registered with the appid from
                                    // this order just before sending, so the SDK is set up per
                                    // payment.
                                    msgApi = WXAPIFactory.createWXAPI(AskProblemSingleActivity.this,null);
                                    msgApi.registerApp(appid);
                                    PayReq request = new PayReq();
                                    request.appId = appid;
                                    request.partnerId = partnerid;
                                    request.prepayId = prepayid;
                                    request.packageValue = aPackage;
                                    request.nonceStr = noncestr;
                                    request.timeStamp = timestamp;
                                    request.sign = sign;
                                    msgApi.sendReq(request);
                                }catch (com.alibaba.fastjson.JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(AskProblemSingleActivity.this,jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(AskProblemSingleActivity.this, "提交失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Looks up the user's coin balance ("bcc" in the account data) before a paid question. On
     * state 0 it opens the pay dialog with the intent's price and that balance.
     */
    private void getAccountAmount() {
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
                    if (state == 0) {
                        String bcc = jsonObject.getJSONObject("data").getString("bcc");
                        showPayDialog(price, bcc);
                    } else {
                        ToastUtils.showToast(AskProblemSingleActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(AskProblemSingleActivity.this, "加载失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("账户", errorMsg);
            }
        });

    }

    /**
     * Holds the views of dialog_pay, looked up once from the inflated root.
     */
    public static class PayViewHolder  {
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
     * Builds a bottom-anchored dialog that shows the price and balance and lets the user pick coin
     * or WeChat payment. The pay button then runs submitRequest with the matching typePay.
     */
    private void showPayDialog(String price, String bcc) {
        final View view = getLayoutInflater().inflate(R.layout.dialog_pay, null);
        final PayViewHolder payViewHolder = new PayViewHolder(view);


        payDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        payDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden first, then made visible again in the block below once the balance text is set.
        payViewHolder.tv_bcc_amount.setVisibility(View.GONE);
        Window window = payDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // A y equal to the display height pushes the window to the bottom edge of the screen,
        // where the slide animation style applies.
        wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        payDialog.onWindowAttributesChanged(wl);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();

        {
            payViewHolder.ll_coin_pay.setVisibility(View.VISIBLE);
            payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
            payViewHolder.tv_vip_pay.setVisibility(View.GONE);
            payViewHolder.tv_bcc_amount.setVisibility(View.VISIBLE);
            if (bcc != null && !TextUtils.isEmpty(bcc)) {
                payViewHolder.tv_bcc_amount.setText("余额：" + bcc);
            } else {
                payViewHolder.tv_bcc_amount.setText("余额：0");
            }


        }
        // 没有余额时按0处理
        final double bccamount = TextUtils.isEmpty(bcc) ? 0 : Double.parseDouble(bcc);
        // Parsed only to compare with the balance. For example, a balance of "30" covers a price
        // of "29.9" and enables the pay button, while "20" disables it and shows a toast.
        final double priceAmount = Double.parseDouble(price);
        // The two rows act as a radio pair: checking one clears the other. Picking coins also
        // re-checks whether the balance covers the price.
        payViewHolder.ll_coin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                payViewHolder.cb_coin_pay.setChecked(true);
                payViewHolder.cb_weixin_pay.setChecked(false);
                if (bccamount >= priceAmount) {
                    payViewHolder.btn_to_pay.setEnabled(true);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
                } else {
                    ToastUtils.showToast(AskProblemSingleActivity.this, "大咖币余额不足");
                    payViewHolder.btn_to_pay.setEnabled(false);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });

        // WeChat payment has no balance limit, so choosing it always re-enables the pay button.
        payViewHolder.ll_wechat_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payViewHolder.cb_coin_pay.setChecked(false);
                payViewHolder.cb_weixin_pay.setChecked(true);
                payViewHolder.btn_to_pay.setEnabled(true);
                payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
            }
        });

        payViewHolder.iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

            // Shows the price again as a coin amount next to the money price.
            payViewHolder.tv_get_coin.setVisibility(View.VISIBLE);
            payViewHolder.tv_get_coin.setText(price + "大咖币");

        if (price != null && !TextUtils.isEmpty(price)) {
            payViewHolder.tv_to_pay_price.setText("￥" + price);
        } else {
            payViewHolder.tv_to_pay_price.setText("￥" + "0.00");
        }

        // Reads the login state again at tap time. If neither payment row was picked, neither box
        // is checked and the tap does nothing.
        payViewHolder.btn_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final UserModel userModel = HttpUtils.readUser(AskProblemSingleActivity.this);
                if (userModel.islogin) {


                    // For coins, the dialog stays open until the submit succeeds, so a server
                    // error leaves the user in the dialog.
                    if (payViewHolder.cb_coin_pay.isChecked()) {
                        typePay = "bcc";
                        submitRequest();
                    } else if (payViewHolder.cb_weixin_pay.isChecked()) {
                        // For WeChat, the dialog closes at once, because payment continues in the
                        // WeChat app.
                        typePay = "wx";
                        submitRequest();
                        payDialog.dismiss();
                    }
                } else {
                    jumpToActivity(AskProblemSingleActivity.this, LoginActivity.class);
                    payDialog.dismiss();
                }
            }
        });
    }

    /**
     * Binds every view used by the other methods and registers the payment-success receiver. It
     * has to run before initData, which toggles these views.
     */
    @Override
    public void initview() {
        setTitle(this, "提问");
        iv_photo_answer = (CircleImageView) findViewById(R.id.iv_photo_answer);
        tv_answer_name = (TextView) findViewById(R.id.tv_answer_name);
        iv_is_lecture = (ImageView) findViewById(R.id.iv_is_lecture);
        iv_free = (ImageView) findViewById(R.id.iv_free);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_answer_info = (LinearLayout) findViewById(R.id.ll_answer_info);
        tv_answer_title = (TextView) findViewById(R.id.tv_answer_title);
        tv_label_1 = (TextView) findViewById(R.id.tv_label_1);
        tv_label_2 = (TextView) findViewById(R.id.tv_label_2);
        tv_label_3 = (TextView) findViewById(R.id.tv_label_3);
        ll_area_container = (LinearLayout) findViewById(R.id.ll_area_container);
        tv_replay_proble_num = (TextView) findViewById(R.id.tv_replay_proble_num);
        tv_agree_num = (TextView) findViewById(R.id.tv_agree_num);
        tv_good_rate = (TextView) findViewById(R.id.tv_good_rate);
        tv_ask_skill = (TextView) findViewById(R.id.tv_ask_skill);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_upload_pic = (ImageView) findViewById(R.id.iv_upload_pic);
        tv_text_length = (TextView) findViewById(R.id.tv_text_length);
        switch_private = (ToggleButton) findViewById(R.id.switch_private);
        switch_noname = (ToggleButton) findViewById(R.id.switch_noname);
        ll_niming_ask = (LinearLayout) findViewById(R.id.ll_niming_ask);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        ll_setting_private = (LinearLayout) findViewById(R.id.ll_setting_private);
        gv_area_1 = (GridView) findViewById(R.id.gv_area_1);
        // Listens for the "com.zaltetra.pay.sucess" action, which is how a finished WeChat payment
        // reaches this screen.
        paySucessReceiver = new PaySucessReceiver();
        registerReceiver(paySucessReceiver,new IntentFilter("com.zaltetra.pay.sucess"));
    }

    /**
     * Bottom sheet with three buttons: gallery, camera, or cancel. Each button dismisses the sheet
     * after starting its action.
     */
    private void showPhotoDialog() {//拍照或选择图片
        View view = getLayoutInflater().inflate(R.layout.dialog_photo_choose, null);
        Button btnPic = (Button) view.findViewById(R.id.btn_pic);
        Button btnCamera = (Button) view.findViewById(R.id.btn_camera);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromLocal();
                photoDialog.dismiss();
            }
        });
        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraUpload();
                photoDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog.dismiss();
            }
        });
        // photoDialog is assigned before show, and the button handlers read the field only when
        // clicked, so they always dismiss the dialog that is currently shown.
        photoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        photoDialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        //获取window对象。这样就可以设置dialog在手机上的位置
        Window window = photoDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;//这里是设置dialog在手机上的位置。因为我这里设置的dialog的布局是在屏幕底部，所以x轴不用设置
        wl.y = this.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(wl);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.show();
    }

    /**
     * Request codes for the three activities started here; onActivityResult routes on them.
     */
    private static final int REQUEST_IMAGE_BY_CAMERA = 2049;
    private static final int REQUEST_IMAGE_BY_SDCARD = 2050;
    private static final int UPLOAD_PIC_REQUEST = 2051;

    //从本地选择图片
    protected void selectPicFromLocal() {
        Intent intent;
        // Below API 19 it uses a generic content picker for images; from API 19 it picks directly
        // from the media store's external images.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_IMAGE_BY_SDCARD);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored. Each
        // success starts the next step: capture or pick leads to crop, and crop leads to save and
        // upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Uses the field uri because the camera wrote the photo to the location given in
                // EXTRA_OUTPUT.
                case REQUEST_IMAGE_BY_CAMERA:
                    startImageCrop(uri);  //开始对图片进行裁剪处理

                    break;
                // The gallery returns the chosen image's URI in the result intent.
                case REQUEST_IMAGE_BY_SDCARD:
                    Uri dat = data.getData();
                    startImageCrop(dat);  //开始对图片进行裁剪处理
                    break;
                case UPLOAD_PIC_REQUEST:
                    Bitmap bitmap = null;
                    try {
                        bitmap = FileUtils.decodeUri(this, cropUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Must run before uploadHeader, because it saves the crop to a local file and
                    // sets realPathFromUri, which the COS upload reads as its source path.
                    setPicToView(cropUri);
                    uploadHeader(bitmap);
                    break;
            }
        }
    }


    /**
     * From API 23 the camera opens only when CAMERA permission is already granted; otherwise a
     * toast asks the user to enable it, and no permission request is made here.
     */
    private void cameraUpload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                ToastUtils.showToast(this, "您还没有打开照相权限,需要先开启照相权限");
            } else {//已经获取到了权限
                selectPicFromCamera();
            }
        } else {
            selectPicFromCamera();
        }
    }

    //照相获取图片
    protected void selectPicFromCamera() {
        // The photo is written to external storage, so the method stops with a toast when that
        // storage is not available.
        if (!UiUtils.isSdCardUsed(this)) {
            Toast.makeText(getContext(), "SDK不存在，不能上传图片", Toast.LENGTH_SHORT).show();
            return;
        }
        String filePath = Environment.getExternalStorageDirectory() + "/autoandroid";
        File dirFirstFolder = new File(filePath);//需要创建的文件夹
        if (!dirFirstFolder.exists()) {//如果文件夹不存在，则创建
            dirFirstFolder.mkdirs();
        }
        // A millisecond timestamp in the name gives each capture its own file.
        File cameraFile = new File(filePath, System.currentTimeMillis() + "asksingleTemp.jpg");
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.zaltetra.qcdk.fileprovider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        // 开启一个带有返回值的Activity，请求码为REQUEST_IMAGE_BY_CAMERA
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // 指定调用相机拍照后照片的储存路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_IMAGE_BY_CAMERA);
    }

    //裁剪图片
    private void startImageCrop(Uri uri) {
        // Starts the system crop action with read access to the source URI. It asks for a square
        // crop scaled to 200 × 200 and written to cropUri.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);// 输出图片大小
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);//去黑边
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        // The crop output goes to one fixed file in the external storage root, so each new crop
        // replaces the previous one.
        cropUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/asksingle.JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);//将剪切的图片保存到目标Uri中
        startActivityForResult(intent, UPLOAD_PIC_REQUEST);
    }

    /**
     * Stops with a toast when the cropped bitmap could not be decoded. Otherwise it fetches
     * temporary COS credentials from the signature endpoint and starts the upload. The progress
     * dialog stays up until the upload reports success or failure.
     */
    private void uploadHeader(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(getContext(), "请上传图片", Toast.LENGTH_SHORT).show();
            return;
        }


        uplaodFile = new File(Environment.getExternalStorageDirectory() + "/cartshot", "asksingle.jpg");//用于上传的图片

        DialogMaker.showProgressDialog(this, "正在上传中...", false);
        String url = "api/my/signature";
        // Sends map as it currently stands.
        okhttpRequestManager.requestAsyn(url, OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // These fields feed MyCredentialProvider, so they must be set before
                        // tencentSetting creates the service that asks for credentials.
                        tmpSecretId = data.getString("tmpSecretId");
                        tmpSecretKey = data.getString("tmpSecretKey");
                        sessionToken = data.getString("sessionToken");
                        // The server sends the time bounds as strings, and they are parsed to
                        // long; a non-numeric value throws NumberFormatException, which the
                        // JSONException catch does not handle.
                        beginTime = Long.parseLong(data.getString("startTime"));
                        expiredTime = Long.parseLong(data.getString("expiredTime"));
                        tencentSetting(realPathFromUri);
                    } else {
                        DialogMaker.dismissProgressDialog();
                        ToastUtils.showToast(AskProblemSingleActivity.this, jsonObject.optString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogMaker.dismissProgressDialog();
                    ToastUtils.showToast(AskProblemSingleActivity.this, "上传失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("签名", errorMsg);
                DialogMaker.dismissProgressDialog();
                ToastUtils.showToast(AskProblemSingleActivity.this, "上传失败");
            }
        });

    }

    /**
     * Start from the Contants values and are replaced by the server's temporary credentials in
     * uploadHeader before each upload.
     */
    private String tmpSecretId = Contants.tecent_secretId; //一定时间内的临时密钥
    private String tmpSecretKey = Contants.tecent_secretKey;
    private String sessionToken = Contants.tecent_sessionToken;
    /**
     * Validity window passed to the session credentials; both stay 0 until the signature response
     * sets them.
     */
    private long expiredTime = 0;
    private long beginTime = 0;
    /**
     * Builds a COS service and transfer manager and uploads the file at imagePath. On HTTP 200 it
     * stores the access URL in photoUrl and signals handler to show the picture. Credentials come
     * from MyCredentialProvider, which reads the activity's current key fields.
     */
    private void tencentSetting(String imagePath) {
        // 存储桶所在地域简称，例如广州地区是 ap-guangzhou
        String region = Contants.tecent_Region;
        // 创建 CosXmlServiceConfig 对象，根据需要修改默认的配置参数
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(Contants.tecentApp_id, region)
                .setDebuggable(true)
                .builder();
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        // The object key keeps the local file name so the stored object carries the same name and
        // extension.
        String filename = FileUtils.getFileName(imagePath);
        QCloudCredentialProvider credentialProvider = new MyCredentialProvider();
        // 生成 CosXmlService 对象
        CosXmlService cosXmlService = new CosXmlService(this, serviceConfig, credentialProvider);

        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        String bucket = Contants.BUCKET; //存储桶，格式：BucketName-APPID
        // A random UUID prefix keeps repeated uploads of the same file name from overwriting one
        // another in the bucket.
        String cosPath = "/" + UUID.randomUUID().toString() + "_" + filename; //对象在存储桶中的位置标识符，即称对象键
        String srcPath = imagePath; //本地文件的绝对路径
        // 上传对象
        String uploadId = null; //若存在初始化分块上传的 UploadId，则赋值对应的 uploadId 值用于续传，否则，传 null
        // A null uploadId starts a new upload rather than resuming an earlier multipart one.
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, srcPath, uploadId);
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long complete, long target) {
                // For example, 512 of 2048 bytes gives 0.25 × 100 = 25, logged as "progress =
                // 25%".
                float progress = 1.0f * complete / target * 100;
                LogUtils.i("图片上传进度", String.format("progress = %d%%", (int) progress));
            }
        });
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                DialogMaker.dismissProgressDialog();
                String accessUrl = result.accessUrl;
                int httpCode = result.httpCode;
                String httpMessage = result.httpMessage;
                LogUtils.i("图片上传成功", "Success: " + result.printResult() + ":" + accessUrl + ":" + httpCode + ":" + httpMessage);
                // Only an HTTP 200 stores the URL and updates the preview; any other code closes
                // the dialog but leaves photoUrl unchanged.
                if (httpCode == 200) {
                    photoUrl = result.accessUrl;
                    handler.sendEmptyMessage(UPLOAD_PIC);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                DialogMaker.dismissProgressDialog();
                ToastUtils.showToast(AskProblemSingleActivity.this, "上传失败");
                LogUtils.i("图片上传失败", "Failed: " + (exception == null ? serviceException.getMessage() : exception.toString()));
            }
        });
        // Setting the state listener again replaces this one, and both only log the state name.
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                LogUtils.i("图片上传状态改变", "Task state:" + state.name());
            }
        });
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                LogUtils.i("图片上传状态改变", "Task state:" + state.name());
            }
        });
        // The task is created idle, and resume starts the transfer.
        cosxmlUploadTask.resume(); //启动上传任务
    }

    //保存裁剪后的图片
    private void setPicToView(Uri uri) {
        // Decodes the cropped image and saves it through FileUtils as "asksingleTemp.jpg", keeping
        // the returned path for the upload. If the crop file is missing, the exception is only
        // printed and realPathFromUri keeps its old value.
        try {
            Bitmap bitmap = FileUtils.decodeUri(this, uri);
            realPathFromUri = FileUtils.saveFile(this, "asksingleTemp.jpg", bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so the root-view click and onDestroy can dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * Shows a full-height popup with the asking-tips image, dims the activity window to half
     * opacity while it is up, and hides the soft keyboard.
     */
    public void show_popupwindow() {
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(
                R.layout.pop_problem_skill, null);
        // Tapping anywhere on the popup's root layout dismisses it.
        ImageView iv_problem_skill=(ImageView)view.findViewById(R.id.iv_problem_skill);
        LinearLayout ll_rootview=(LinearLayout) view.findViewById(R.id.ll_rootview);
        ll_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow==null){
                    return;
                }
                if(popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
        ImageLoaderUtil.loadImg(iv_problem_skill,"https://cdn.example/image/miniprog/ask_skill.png");
        popupWindow.setContentView(view);
        // 设置高度
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置宽度
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow外部区域是否可触摸
        popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
        // 设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        // Returning true for ACTION_OUTSIDE consumes touches outside the popup, so they never
        // reach the popup's own outside-touch handling; the root-view tap is the dismiss path set
        // up here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // The dim is applied by lowering the whole activity window's alpha; the dismiss listener
        // below restores it to 1.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);

        if(popupWindow==null){
            return;
        }
        // Restoring alpha on dismiss covers every way the popup can close, including the root-view
        // tap and the dismiss in onDestroy.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams2 = AskProblemSingleActivity.this
                        .getWindow().getAttributes();
                layoutParams2.alpha = 1f;
                AskProblemSingleActivity.this.getWindow().setAttributes(
                        layoutParams2);
            }
        });
        SoftInputUtil.hideInput(this);
    }

    /**
     * Inner class, so each fetch reads the activity's tmpSecretId, tmpSecretKey, sessionToken,
     * beginTime and expiredTime as they are at that moment. COS calls fetchNewCredentials when it
     * needs credentials.
     */
    public class MyCredentialProvider extends BasicLifecycleCredentialProvider {
        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            // The session token goes with the temporary key pair, and the begin and expiry times
            // bound how long these credentials are used.
            return new SessionQCloudCredentials(tmpSecretId, tmpSecretKey,
                    sessionToken, beginTime, expiredTime);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initview.
        if(paySucessReceiver!=null){
            unregisterReceiver(paySucessReceiver);
        }
        if(popupWindow==null){
            return;
        }

        // Closes a popup that is still showing so its window does not outlive the activity.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Handles the payment-success broadcast for WeChat payments: confirms with a toast, opens the
     * user's question list, and closes this screen.
     */
    class PaySucessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts to any broadcast with the registered action and does not read the intent's
            // contents.
            ToastUtils.showToast(AskProblemSingleActivity.this, "支付成功");
            jumpToActivity(AskProblemSingleActivity.this, MyAnswersActivity.class);
            finish();
        }
    }
}
