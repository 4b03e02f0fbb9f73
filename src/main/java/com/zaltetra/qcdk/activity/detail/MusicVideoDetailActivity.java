/*
 * Shows one audio lesson, identified by the goods_id extra, and lets the user play, buy, rate,
 * follow, collect and share it. Every onResume reloads api/lesson/audio, and initDetailData copies
 * the parsed MusicDetailBean into the field data and into the views; its HaveCourse and
 * UserPurchased flags decide whether the player or the price and buy bar appear. Click handlers
 * read data and a freshly read UserModel, send logged-out users to LoginActivity, and call small
 * request methods. Each of those methods clears and refills the inherited map, and most act on the
 * answer only when its state is 0. Buying runs through getAccountAmount, the pay sheet, and then
 * either a bcc payment or a WeChat PayReq, and onPause posts the current play position for
 * playable lessons.
 */
package com.zaltetra.qcdk.activity.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.answers.AskProblemSingleActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.activity.my.vip.VipNewActivity;
import com.zaltetra.qcdk.activity.spread.VisitCardActivity;
import com.zaltetra.qcdk.activity.teacher.TeacherActivity;
import com.zaltetra.qcdk.adapter.CommentListAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CommentBean;
import com.zaltetra.qcdk.model.MusicDetailBean;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.roundimage.CircleImageRoundView;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HtmlFormat;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.ValidateUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.CommonVideoView;
import com.zaltetra.qcdk.view.MyListView;
import com.zaltetra.qcdk.view.PileLayout;
import com.zaltetra.qcdk.view.RatingBarView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频详情
 */

public class MusicVideoDetailActivity extends BaseActivity {

    private ImageView iv_banner_music;

    private ImageView iv_collect;
    private TextView tv_title_music;
    private TextView tv_look_num;
    private TextView tv_study_num;
    private TextView tv_comment;
    private CircleImageView iv_teacher_photo;
    private TextView tv_teacher_name;
    private TextView tv_attention;
    private PileLayout pile_layout;
    private LinearLayout ll_comment;
    private MyListView listview_comment;
    private TextView tv_commnet_num;
    private TextView tv_price;
    private CommonVideoView common_videoView_music;
    private TextView tv_price_vip;
    private LinearLayout ll_price;
    private LinearLayout ll_zixun;
    private LinearLayout ll_share;
    private LinearLayout ll_send;
    private LinearLayout ll_comment_go;
    private TextView tv_buy_price;
    private TextView tv_go_buy;
    private LinearLayout ll_buy_price;
    /**
     * Id of the lesson on screen, read once in initData from the launching intent. Depending on
     * the endpoint it is sent as id, goods_id, course_id or group_id. It is not null after
     * initData, because a missing extra becomes an empty string.
     */
    private String goods_id;
    private WebView webview_lesson_introuce;
    String[] urls = {
            "http://img2.imgtn.bdimg.com/it/u=1939271907,257307689&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=1939271907,257307689&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg"
    };
    /**
     * The comment dialog built most recently. showCommentDialog replaces it on every open, and
     * toComment dismisses it after a post succeeds.
     */
    private Dialog commentDialog;
    /**
     * Rating picked in the comment dialog. It starts at 5.0 and keeps its value across dialog
     * opens, so a second dialog submits the earlier rating unless the bar is touched. The submit
     * handler refuses 0.0 and 0.5.
     */
    private float score = 5.0f;
    /**
     * Becomes true after a comment is posted and goes back to false only in initData. While it is
     * true, initDetailData skips starting the player and reloading its cover, so the refresh that
     * follows a comment leaves playback alone.
     */
    private boolean isComment = false;
    /**
     * Login snapshot, refreshed in onResume, initDetailData and requestPay. Most click handlers
     * read a fresh local copy with HttpUtils.readUser instead of this field.
     */
    private UserModel userModel;
    /**
     * Mirrors the server's collect flag. initDetailData sets it from getUserCollect ("0" gives
     * false, any other value true), and addCollect and cancelCollect flip it on success. The
     * collect button uses it to choose which of the two requests to send.
     */
    private boolean isCollect;
    private ImageView iv_music_pause;
    private Dialog zixunDialog;
    private LinearLayout ll_teacher_main;
    /**
     * Last parsed detail payload; it is null until the first load succeeds. Handlers that need
     * lecturer or evaluation data return early while it is null. addAttention and CancelAttention
     * change its focus flag in place, so the next tap on tv_attention calls the opposite endpoint
     * without a reload.
     */
    private MusicDetailBean.DataBean data;
    private Dialog payDialog;
    private LinearLayout ll_lesson_num;
    private LinearLayout ll_pad_eight;
    private View view_no_data;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private Dialog shareDialog;
    private ScrollView scrollView;
    private LinearLayout ll_jump_vip;
    private TextView tv_vip_buy_explain;
    private CircleImageView iv_recomment_photo;
    private TextView tv_to_answer;
    private TextView tv_recomment_content,tv_recomment_desc;
    private TextView tv_btn_recomment;
    private RelativeLayout rl_recommend;
    /**
     * Promotion id copied from the detail; it stays empty until a load succeeds. getUserInfo
     * treats "0" as no promotion and hides rl_recommend, and toShareSale sends this value as id.
     */
    private String spread_id = "";
    private Dialog shareSaleDialog;
    /**
     * Expected earning text from getSpread_expect. The sale share dialog shows it, and
     * VisitCardActivity receives it as coinnum; when it is null or empty the dialog shows 0.
     */
    private String spread_rebate = "";
    private LinearLayout ll_pad_comment;
    private View title_bar;
    /**
     * Created and registered in initview for the "com.zaltetra.pay.sucess" action, and
     * unregistered in onDestroy.
     */
    private PaySucessReceiver paySucessReceiver;
    /**
     * Amount that the bcc balance is compared with in the pay sheet. It holds the VIP price when
     * the account reports is_vip "1" and the goods price otherwise. When data is null it keeps
     * whatever value it had before.
     */
    private double priceAmount = 0;
    /**
     * WeChat API handle, created again for every order in requestPay and registered with that
     * order's appid.
     */
    private IWXAPI msgApi;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_music_video_detail;
    }

    @Override
    public void initData() {
        // Clears the comment flag, so a fresh launch starts the player normally on the first load.
        isComment = false;
        goods_id = getIntent().getStringExtra(Contants.goods_id);
        // A missing extra becomes an empty id, so map.put calls and string joins never receive
        // null; the server then gets an empty id.
        if (goods_id == null){
            goods_id = "";
        }
    }

    @Override
    protected void onResume() {
        // Reloads the login state and the whole detail each time the screen returns to the
        // foreground, for example from the login screen, the VIP page or the WeChat pay app. This
        // brings the purchase, focus, collect and evaluate flags back up to date.
        super.onResume();
        userModel = HttpUtils.readUser(this);
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when initview has created the receiver. Calling unregisterReceiver on a
        // receiver that was never registered throws IllegalArgumentException.
        if (paySucessReceiver == null) return;
        unregisterReceiver(paySucessReceiver);
    }

    /**
     * Wires every button on the page to the views bound in initview, so it must run after that
     * method. Most handlers follow one pattern: they drop the tap when
     * StringUtils.isFastDoubleClick returns true, read the user fresh, and send logged-out users
     * to LoginActivity instead of acting.
     */
    @Override
    public void initListener() {
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list for the same lesson id.
                Intent intent = new Intent(MusicVideoDetailActivity.this,CommentListActivity.class);
                intent.putExtra(Contants.goods_id,goods_id);
                startActivity(intent);
            }
        });
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is read on each tap instead of from the field, so a login made
                // on another screen counts at once. isCollect decides which endpoint is called,
                // and the icon changes only after the server answers.
                UserModel userModel = HttpUtils.readUser(MusicVideoDetailActivity.this);
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin) {
                    if (!isCollect) {
                        addCollect();
                    } else {
                        cancelCollect();
                    }
                } else {
                    jumpToActivity(MusicVideoDetailActivity.this,LoginActivity.class);
                }
            }
        });
        ll_zixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                UserModel userModel = HttpUtils.readUser(MusicVideoDetailActivity.this);
                if (userModel.islogin) {
                    // getWechatNum fetches the text and contact string that the consult dialog
                    // shows.
                    getWechatNum();
                } else {
                    jumpToActivity(MusicVideoDetailActivity.this,LoginActivity.class);
                }
            }
        });
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserModel userModel = HttpUtils.readUser(MusicVideoDetailActivity.this);
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin) {
                    // Without a loaded detail there is no lecturer id, so the tap is ignored.
                    // UserFocus "1" means the user already follows the lecturer and leads to the
                    // unfocus call; any other value leads to the focus call.
                    if (data == null) return;
                    if (data.getUserFocus().equals("1")) {
                        CancelAttention(data.getLecturer_id());
                    } else {
                        addAttention(data.getLecturer_id());
                    }

                } else {
                    jumpToActivity(MusicVideoDetailActivity.this,LoginActivity.class);
                }
            }
        });
        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows only a fixed string resource; no request is sent.
                ToastUtils.showToast(MusicVideoDetailActivity.this, getResources().getString(R.string.send_tip));
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                // toShare fetches the share cover, text, title and URL before any share dialog
                // appears.
                toShare();
            }
        });
        ll_comment_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                UserModel userModel = HttpUtils.readUser(MusicVideoDetailActivity.this);
                if (userModel.islogin) {
                    // A user whose UserEvaluate is "1" gets a toast instead of the dialog. That
                    // flag is refreshed by the requestData call made after each post, and this is
                    // what blocks a second comment.
                    if (data == null) return;
                    if (data.getUserEvaluate().equals("1")){
                        ToastUtils.showToast(MusicVideoDetailActivity.this,"您已经评论过该课程");
                    }else {
                        showCommentDialog();
                    }
                } else {
                    jumpToActivity(MusicVideoDetailActivity.this,LoginActivity.class);
                }

            }
        });
        ll_buy_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                UserModel userModel = HttpUtils.readUser(MusicVideoDetailActivity.this);
                if (userModel.islogin) {
                    // The balance is fetched first because showPayDialog needs bcc and is_vip to
                    // pick the price and to decide whether the bcc option is allowed.
                    getAccountAmount();
                } else {
                    jumpToActivity(MusicVideoDetailActivity.this,LoginActivity.class);
                }
            }
        });
        iv_music_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                UserModel userModel = HttpUtils.readUser(MusicVideoDetailActivity.this);
                // The overlay is visible when the audio is not playable for this user, so a
                // logged-in tap reports that the lesson has not been bought.
                if (userModel.islogin) {
                    ToastUtils.showToast(MusicVideoDetailActivity.this,"您未购买此课程");
                } else {
                    jumpToActivity(MusicVideoDetailActivity.this,LoginActivity.class);
                }
            }
        });
        ll_teacher_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                if (data == null) return;
                Intent intent = new Intent(MusicVideoDetailActivity.this, TeacherActivity.class);
                // The teacher page is keyed by the lecturer id from the loaded detail.
                intent.putExtra(Contants.lecturer_id,data.getLecturer_id());
                startActivity(intent);
            }
        });
        ll_jump_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                UserModel userModel = HttpUtils.readUser(MusicVideoDetailActivity.this);
                if (userModel.islogin) {
                    Intent intent = new Intent(MusicVideoDetailActivity.this, VipNewActivity.class);
                    // The same "vip_buy" extra is passed to VipNewActivity from the pay sheet's
                    // upsell row.
                    intent.putExtra("vip_buy","vip_buy");
                    startActivity(intent);
                } else {
                    jumpToActivity(MusicVideoDetailActivity.this,LoginActivity.class);
                }
            }
        });
        tv_btn_recomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                UserModel userModel = HttpUtils.readUser(MusicVideoDetailActivity.this);
                if (userModel.islogin) {
                    // toShareSale loads the promotion content for spread_id and then opens the
                    // sale share dialog.
                    toShareSale();
                } else {
                    jumpToActivity(MusicVideoDetailActivity.this,LoginActivity.class);
                }
            }
        });
        tv_to_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                if (data == null) return;
                // Passes the master id and price straight from the detail. initDetailData hides
                // this button when the master id is "0".
                Intent intent = new Intent(MusicVideoDetailActivity.this,AskProblemSingleActivity.class);
                intent.putExtra("master_id",data.getLecturer_master_id());
                intent.putExtra("price",data.getLecturer_master_price());
                startActivity(intent);
            }
        });

    }

    /**
     * Builds and shows the payment sheet from the bcc balance and is_vip flag that
     * getAccountAmount returns. It sets priceAmount, fills the price and VIP texts, and wires the
     * two payment rows so that choosing one unchecks the other. The pay button then sends the
     * order through requestPayForBcc or requestPay, depending on which box is checked.
     */
    private void showPayDialog(String bcc, String  is_vip) {
        View view = getLayoutInflater().inflate(R.layout.dialog_pay, null);
        PayViewHolder payViewHolder = new PayViewHolder(view);
        payDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        payDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // This check only sets the balance label; the number used for comparison is derived
        // separately further down.
        if (bcc != null && !TextUtils.isEmpty(bcc)) {
            payViewHolder.tv_bcc_amount.setText("余额：" + bcc);
        } else {
            payViewHolder.tv_bcc_amount.setText("余额：0");
        }
        Window window = payDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置宽度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置高度
        payDialog.onWindowAttributesChanged(wl);
        payDialog.setCanceledOnTouchOutside(true);// 点击外边可消失
        payDialog.show();
        // The pay button starts out enabled. Only choosing the bcc row with too small a balance
        // disables it.
        payViewHolder.btn_to_pay.setEnabled(true);
        payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
        // e.g. with is_vip "1" and VipPrice "29.9", priceAmount becomes 29.9; for any other is_vip
        // value it uses Goods_price, such as 49.9.
        if (data != null) {
            if (is_vip.equals("1")){
                priceAmount = Double.parseDouble(data.getVipPrice());
            }else {
                priceAmount = Double.parseDouble(data.getGoods_price());
            }

        }

        // an empty balance counts as 0, as shown above
        double bccamount = (bcc != null && !TextUtils.isEmpty(bcc)) ? Double.parseDouble(bcc) : 0;
        // Choosing bcc unchecks WeChat and compares the balance with priceAmount. A balance of 30
        // against 49.9 shows the shortage toast and greys the button out; against 29.9 the button
        // stays enabled. Equal amounts pass, because the test is >=.
        payViewHolder.ll_coin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payViewHolder.cb_coin_pay.setChecked(true);
                payViewHolder.cb_weixin_pay.setChecked(false);
                if (bccamount >= priceAmount) {
                    payViewHolder.btn_to_pay.setEnabled(true);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
                } else {
                    ToastUtils.showToast(MusicVideoDetailActivity.this, "大咖币余额不足");
                    payViewHolder.btn_to_pay.setEnabled(false);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        // Choosing WeChat re-enables the button in every case, which undoes any disable left by
        // the bcc row.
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
        // VIP accounts see the VIP price, with the VIP upsell row and the VIP price label hidden.
        if (data != null) {
            if (is_vip.equals("1")){
                payViewHolder.tv_to_pay_price.setText("￥" + data.getVipPrice());
                payViewHolder.tv_get_coin.setText(data.getVipPrice() + "大咖币");
                payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
                payViewHolder.tv_vip_pay.setVisibility(View.GONE);
            }else{
                payViewHolder.tv_to_pay_price.setText("￥" + data.getGoods_price());
                payViewHolder.tv_get_coin.setText(data.getGoods_price() + "大咖币");
                // A VIP price written as "0", "0.0" or "0.00" is treated as free for members. Any
                // other spelling, such as "0.000", goes to the saving branch.
                if (data.getVipPrice().equals("0") || data.getVipPrice().equals("0.0") || data.getVipPrice().equals("0.00")) {
                    payViewHolder.tv_vip_pay.setText("会员免费");
                    payViewHolder.tv_vip_desc_pay.setText("成为汽车行家会员，此单免费");
                } else {
                    try {
                        // The saving is the goods price minus the VIP price, passed to
                        // ValidateUtils.round with 2. For example, 49.9 and 29.9 give a difference
                        // of about 20, which is shown in the coloured HTML line built with
                        // Html.fromHtml.
                        double goods_price = Double.parseDouble(data.getGoods_price());
                        double vip_price = Double.parseDouble(data.getVipPrice());
                        String strDesc = "<font color='#666666'>成为汽车行家会员，此单立省</font><font " +
                                "color='#96690E'>" + ValidateUtils.round(goods_price - vip_price, 2) + "</font><font color='#666666'>元</font>";
                        payViewHolder.tv_vip_pay.setText("会员价￥" + data.getVipPrice());
                        payViewHolder.tv_vip_desc_pay.setText(Html.fromHtml(strDesc));

                        double round = ValidateUtils.round(goods_price - vip_price, 2);
                        // When the rounded saving is 0, the upsell row and the VIP label are
                        // hidden; any other value shows them.
                        if (round == 0 | round == 0 | round == 0) {
                            payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
                            payViewHolder.tv_vip_pay.setVisibility(View.GONE);
                        } else {
                            payViewHolder.ll_go_buy_vip.setVisibility(View.VISIBLE);
                            payViewHolder.tv_vip_pay.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        // A price that does not parse leaves the VIP texts and their visibility as
                        // the layout defined them.
                        e.printStackTrace();
                    }
                }
            }

        }
        payViewHolder.ll_go_buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicVideoDetailActivity.this, VipNewActivity.class);
                intent.putExtra("vip_buy", "vip_buy");
                startActivity(intent);
                // The sheet closes after the VIP page is launched. When the user comes back,
                // onResume reloads the detail.
                payDialog.dismiss();

            }
        });
        payViewHolder.btn_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is read again at pay time. A logged-out user is sent to LoginActivity and
                // the sheet closes.
                UserModel userModel = HttpUtils.readUser(MusicVideoDetailActivity.this);
                if (userModel.islogin) {
                    // A bcc payment keeps the sheet open until requestPayForBcc succeeds, so a
                    // refused payment leaves the user on the sheet. WeChat closes it right away,
                    // because the result arrives outside this screen. If neither box is checked,
                    // the tap does nothing.
                    if (payViewHolder.cb_coin_pay.isChecked()){
                        requestPayForBcc();
                    }else if (payViewHolder.cb_weixin_pay.isChecked()){
                        requestPay();
                        payDialog.dismiss();
                    }
                } else {
                    jumpToActivity(MusicVideoDetailActivity.this,LoginActivity.class);
                    payDialog.dismiss();
                }

            }
        });

    }

    /**
     * Looks up each view of the dialog_pay layout once, so that showPayDialog and its listeners
     * can share them.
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
     * Binds every view of activity_music_video_detail, pins the scroll position to the top and
     * registers the payment receiver. initListener and initDetailData depend on these fields
     * having been set here.
     */
    @Override
    public void initview() {
        setTitle(this, "音频详情");
        iv_banner_music = (ImageView) findViewById(R.id.iv_banner_music);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        tv_title_music = (TextView) findViewById(R.id.tv_title_music);
        tv_look_num = (TextView) findViewById(R.id.tv_look_num);
        tv_study_num = (TextView) findViewById(R.id.tv_study_num);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        iv_teacher_photo = (CircleImageView) findViewById(R.id.iv_teacher_photo);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        pile_layout = (PileLayout) findViewById(R.id.pile_layout);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        listview_comment = (MyListView) findViewById(R.id.listview_comment);
        tv_commnet_num = (TextView) findViewById(R.id.tv_commnet_num);
        tv_price = (TextView) findViewById(R.id.tv_price);
        common_videoView_music = (CommonVideoView) findViewById(R.id.common_videoView_music);
        tv_price_vip = (TextView) findViewById(R.id.tv_price_vip);
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_zixun = (LinearLayout) findViewById(R.id.ll_zixun);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        ll_comment_go = (LinearLayout) findViewById(R.id.ll_comment_go);
        tv_go_buy = (TextView) findViewById(R.id.tv_go_buy);
        tv_buy_price = (TextView) findViewById(R.id.tv_buy_price);
        ll_buy_price = (LinearLayout) findViewById(R.id.ll_buy_price);
        webview_lesson_introuce = (WebView) findViewById(R.id.webview_lesson_introuce);
        iv_music_pause = (ImageView) findViewById(R.id.iv_music_pause);
        ll_teacher_main = (LinearLayout) findViewById(R.id.ll_teacher_main);
        ll_lesson_num = (LinearLayout) findViewById(R.id.ll_lesson_num);
        ll_pad_eight = (LinearLayout) findViewById(R.id.ll_pad_eight);
        view_no_data = (View) findViewById(R.id.view_no_data);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ll_jump_vip = (LinearLayout) findViewById(R.id.ll_jump_vip);
        tv_vip_buy_explain = (TextView) findViewById(R.id.tv_vip_buy_explain);
        iv_recomment_photo = (CircleImageView) findViewById(R.id.iv_recomment_photo);
        tv_to_answer = (TextView) findViewById(R.id.tv_to_answer);
        tv_recomment_content = (TextView) findViewById(R.id.tv_recomment_content);
        tv_recomment_desc = (TextView) findViewById(R.id.tv_recomment_desc);
        tv_btn_recomment = (TextView) findViewById(R.id.tv_btn_recomment);
        rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);
        ll_pad_comment = (LinearLayout) findViewById(R.id.ll_pad_comment);
        // Scrolls to the top now and again 500 ms later, because layout passes that finish after
        // this point, such as the WebView loading, can move the scroll position.
        scrollView.smoothScrollTo(0, 0);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 500);
        title_bar = (View) findViewById(R.id.title_bar);
        // Giving focus to the title bar keeps it away from views lower on the page, which the
        // ScrollView would otherwise scroll into view.
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();
        paySucessReceiver = new PaySucessReceiver();
        // Paired with the unregister call in onDestroy. The action string must match the one the
        // payment flow broadcasts.
        registerReceiver(paySucessReceiver, new IntentFilter("com.zaltetra.pay.sucess"));

    }

    /**
     * Loads the lesson detail for goods_id with the user's api_token. On state 0 it parses the
     * whole response with Gson into MusicDetailBean and passes it to initDetailData. It is called
     * from onResume, after a posted comment and after a bcc payment.
     */
    private void requestData() {
        // The progress dialog cannot be cancelled, and both callbacks dismiss it.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        // The shared map still holds parameters from the previous request, so it is cleared before
        // this request's parameters are added.
        map.clear();
        map.put("id", goods_id);
        map.put("api_token", userModel.api_token);
        LogUtils.i("音频详情", map.toString());
        okhttpRequestManager.requestAsyn("api/lesson/audio", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("音频详情", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // As in the other handlers here, state 0 means success; any other state shows
                    // the server's msg.
                    if (state == 0) {
                        Gson gson = new Gson();
                        MusicDetailBean musicDetailBean = gson.fromJson(result, MusicDetailBean.class);
                        initDetailData(musicDetailBean);

                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("音频详情", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Copies the detail into every view. Access depends on two flags. If HaveCourse is anything
     * but "0", the player is shown and started. If HaveCourse is "0" and UserPurchased is "1", the
     * player is started but shown only to logged-in users. In every other case the overlay, the
     * price block and the buy bar appear. At the end it loads the user's info, which decides the
     * promotion row.
     */
    private void initDetailData(MusicDetailBean musicDetailBean) {
        data = musicDetailBean.getData();
        // A master id of "0" means there is no one to ask, so the ask button is hidden.
        if (data.getLecturer_master_id().equals("0")){
            tv_to_answer.setVisibility(View.GONE);
        }else {
            tv_to_answer.setVisibility(View.VISIBLE);

        }
        spread_id = data.getSpread_id();
        spread_rebate = data.getSpread_expect();
        tv_recomment_content.setText(data.getSpread_desc());
        tv_recomment_desc.setText("推荐预计赚"+data.getSpread_expect()+"元" );
        // Playback must be an integer string. It is multiplied by 1000 before it is passed as the
        // seek position; for example, "30" becomes 30000.
        common_videoView_music.setSeekCurrPosition(Integer.parseInt(data.getPlayback())*1000);
        tv_title_music.setText(data.getGoods_name());
        // Image loads are skipped when the response arrives after the activity has started
        // finishing.
        if (!isFinishing()) {
            ImageLoaderUtil.loadHeadImg(iv_teacher_photo, data.getLecturer_avatar());
            ImageLoaderUtil.loadImg(iv_banner_music, data.getGoods_cover());
        }
        tv_teacher_name.setText(data.getLecturer_name());
        tv_price.setText("￥" + data.getGoods_price());
        tv_price_vip.setText("￥" + data.getVipPrice());
        tv_look_num.setText(data.getClick_num() + "人查看");
        tv_study_num.setText(data.getSubscribe_num() + "人正在学习");
        tv_comment.setText(data.getEvaluate_num() + "人评论");
        tv_commnet_num.setText("学员评价（" + data.getEvaluate_num() + "）");

        try {
            // Builds the VIP explain text. For example, goods 49.9 and VIP 29.9 show "VIP购买立省"
            // followed by the rounded difference and 元. A VIP price of 0 shows the free text
            // instead.
            double goods_price = Double.parseDouble(data.getGoods_price());
            double vip_price = Double.parseDouble(data.getVipPrice());
            double round = ValidateUtils.round(goods_price - vip_price, 2);
            if (vip_price == 0 | vip_price == 0 | vip_price == 0) {
                tv_vip_buy_explain.setText("VIP购买免费");
            } else {
                tv_vip_buy_explain.setText("VIP购买立省" + round + "元");
            }
            // Accounts with Is_vip "1" never see the VIP shortcut. Other accounts see it only when
            // the rounded saving is not zero.
            if (data.getIs_vip().equals("1")) {
                ll_jump_vip.setVisibility(View.GONE);
            } else {
                if ((round == 0 | round == 0 | round == 0)) {
                    ll_jump_vip.setVisibility(View.GONE);
                } else {
                    ll_jump_vip.setVisibility(View.VISIBLE);
                }

            }
        } catch (NumberFormatException e) {
            // A price that does not parse leaves the explain text and the shortcut as they were,
            // for example from the previous load.
            e.printStackTrace();
        }
        // Goods_desc is HTML; it is reshaped by HtmlFormat.getNewContent and rendered as UTF-8 in
        // the WebView with no base URL.
        webview_lesson_introuce.loadDataWithBaseURL(null, HtmlFormat.getNewContent(data.getGoods_desc()),
                "text/html", "utf-8", null);

        // A UserFocus of "0" gets the follow style; any other value gets the followed style.
        if (data.getUserFocus().equals("0")) {
            tv_attention.setText("+关注");
            tv_attention.setBackgroundResource(R.drawable.shape_attention_pre);
            tv_attention.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            tv_attention.setText("已关注");
            tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
            tv_attention.setTextColor(getResources().getColor(R.color.attention));
        }

        // A UserCollect of "0" means not collected; any other value counts as collected. isCollect
        // is kept in step so the collect button sends the right request.
        if (data.getUserCollect().equals("0")) {
            iv_collect.setImageResource(R.drawable.uncollected_video_course);
            isCollect = false;
        } else {
            iv_collect.setImageResource(R.drawable.collected_video_course);
            isCollect = true;
        }

        // A HaveCourse of "0" means access depends on a purchase; any other value takes the branch
        // further down, where the player is shown and started.
        if (data.getHaveCourse().equals("0")) {
            if (data.getUserPurchased().equals("1")) {
                UserModel userModel = HttpUtils.readUser(this);
                // A purchase plays only for a logged-in user. Logged out, the overlay stays, and
                // tapping it opens the login screen.
                if (userModel.islogin) {
                    iv_music_pause.setVisibility(View.GONE);
                    common_videoView_music.setVisibility(View.VISIBLE);
                } else {
                    iv_music_pause.setVisibility(View.VISIBLE);
                    common_videoView_music.setVisibility(View.GONE);
                }
                // Starts the player with the lesson URL and loads the cover into the player's
                // imageView with Glide. This is skipped after a comment, so the refresh does not
                // restart the audio.
                if (!isComment) {
                    common_videoView_music.start(data.getUrl());
                    Glide.with(this)
                            .load(data.getGoods_cover())
                            .fitCenter()
                            .into(common_videoView_music.imageView);
                }
                iv_banner_music.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.GONE);
                ll_comment_go.setVisibility(View.VISIBLE);
                ll_buy_price.setVisibility(View.GONE);
                ll_price.setVisibility(View.GONE);

            } else {
                // Not bought: the overlay, the price block and the buy bar are shown, and the
                // comment entry is hidden.
                iv_music_pause.setVisibility(View.VISIBLE);
                common_videoView_music.setVisibility(View.GONE);
                iv_banner_music.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.VISIBLE);
                ll_comment_go.setVisibility(View.GONE);
                ll_buy_price.setVisibility(View.VISIBLE);

            }
        } else {
            // This branch starts playback without checking the purchase flag or the login state.
            iv_music_pause.setVisibility(View.GONE);
            common_videoView_music.setVisibility(View.VISIBLE);
            if (!isComment) {
                common_videoView_music.start(data.getUrl());
                Glide.with(this)
                        .load(data.getGoods_cover())
                        .fitCenter()
                        .into(common_videoView_music.imageView);
            }
            iv_banner_music.setVisibility(View.VISIBLE);
            ll_price.setVisibility(View.GONE);
            ll_comment_go.setVisibility(View.VISIBLE);
            ll_buy_price.setVisibility(View.GONE);
        }
        // The buy bar price is set whichever branch ran, so it is ready if the bar is visible.
        tv_buy_price.setText("￥" + data.getGoods_price());

        List<CommentBean> evaluate = data.getEvaluate();
        // With no comments (null or empty), the whole comment section is hidden. view_no_data is
        // hidden in both cases.
        if (evaluate == null || evaluate.size() == 0) {
            view_no_data.setVisibility(View.GONE);
            listview_comment.setVisibility(View.GONE);
            ll_pad_eight.setVisibility(View.GONE);
            ll_comment.setVisibility(View.GONE);
            ll_pad_comment.setVisibility(View.GONE);

        } else {
            view_no_data.setVisibility(View.GONE);
            listview_comment.setVisibility(View.VISIBLE);
            ll_pad_eight.setVisibility(View.VISIBLE);
            ll_comment.setVisibility(View.VISIBLE);
            ll_pad_comment.setVisibility(View.VISIBLE);
            listview_comment.setAdapter(new CommentListAdapter(this, evaluate));
        }

        // This block runs after the comment block and also sets ll_pad_eight, so its decision
        // wins. For example, with comments but no subscribers, the spacer ends up hidden.
        if (data.getSubscribers() == null || data.getSubscribers().size() == 0) {
            pile_layout.setVisibility(View.GONE);
            ll_lesson_num.setVisibility(View.GONE);
            ll_pad_eight.setVisibility(View.GONE);

        } else {
            // Old avatars are removed first. Otherwise each refresh, which happens on every
            // onResume, would add another set of faces.
            pile_layout.removeAllViews();
            pile_layout.setVisibility(View.VISIBLE);
            ll_lesson_num.setVisibility(View.VISIBLE);
            ll_pad_eight.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < data.getSubscribers().size(); i++) {
                // Each subscriber entry is an avatar URL. item_praise is inflated against
                // pile_layout without attaching, so it gets that parent's layout params, and is
                // then added by hand.
                CircleImageRoundView imageView = (CircleImageRoundView) inflater.inflate(R.layout.item_praise, pile_layout, false);
                if (!isFinishing()) {
                    ImageLoaderUtil.loadHeadImg(imageView, data.getSubscribers().get(i));
                }
                pile_layout.addView(imageView);
            }
        }
        // Only logged-in users can see the recommend row. getUserInfo decides on it from spread_id
        // after the profile loads.
        userModel = HttpUtils.readUser(this);
        if (userModel.islogin) {
            getUserInfo();
        } else {
            rl_recommend.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches api/my/info for the avatar shown in the recommend row. The row is shown only when
     * the detail is loaded and its spread_id is not "0". A failed request or a non-zero state
     * leaves the row's visibility unchanged.
     */
    private void getUserInfo() {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("获取用户信息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                        userInfo.getData().getMember_class();
                        // The profile answer can arrive before any detail has been stored, and in
                        // that case the row is hidden.
                        if (data == null) {
                            rl_recommend.setVisibility(View.GONE);
                        } else {
                            if (!data.getSpread_id().equals("0")) {
                                rl_recommend.setVisibility(View.VISIBLE);
                                if (!isFinishing()) {
                                    ImageLoaderUtil.loadHeadImg(iv_recomment_photo, userInfo.getData().getAvatar());
                                }
                            } else {
                                rl_recommend.setVisibility(View.GONE);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("获取用户信息", errorMsg);
            }
        });
    }

    /**
     * Posts the collect request for goods_id. On state 0 it swaps the icon and sets isCollect, so
     * the next tap uncollects. A refused or failed request keeps the old state and only closes the
     * progress dialog.
     */
    private void addCollect() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在收藏中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("goods_id", goods_id);
        okhttpRequestManager.requestAsyn("api/lesson/collect", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("收藏", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        iv_collect.setImageResource(R.drawable.collected_video_course);
                        isCollect = true;
                        ToastUtils.showToast(MusicVideoDetailActivity.this, "收藏成功");
                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("收藏失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Mirror of addCollect against api/lesson/uncollect. On success it clears isCollect and
     * restores the uncollected icon.
     */
    private void cancelCollect() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在取消收藏中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("goods_id", goods_id);
        okhttpRequestManager.requestAsyn("api/lesson/uncollect", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("收藏", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        iv_collect.setImageResource(R.drawable.uncollected_video_course);
                        isCollect = false;
                        ToastUtils.showToast(MusicVideoDetailActivity.this, "取消收藏成功");
                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("收藏失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Shows a full-screen dialog with the consult text and contact string. The copy button copies
     * the trimmed contact with FileUtils.copyTextToClip and closes the dialog; tapping the ll_kefu
     * layer also closes it.
     */
    private void showZixunDialog(String str, String wechat) {
        View view = getLayoutInflater().inflate(R.layout.dialog_zixun, null);
        view.findViewById(R.id.tv_kefu);
        LinearLayout ll_rrotview = (LinearLayout) view.findViewById(R.id.ll_kefu);
        TextView tv_kefu_desc = (TextView) view.findViewById(R.id.tv_kefu_desc);
        TextView tv_wechat_num = (TextView) view.findViewById(R.id.tv_wechat_num);
        Button btn_copy_wechat_num = (Button) view.findViewById(R.id.btn_copy_wechat_num);
        btn_copy_wechat_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.copyTextToClip(MusicVideoDetailActivity.this, tv_wechat_num.getText().toString().trim());
                zixunDialog.dismiss();
            }
        });
        tv_kefu_desc.setText(str);
        tv_wechat_num.setText(wechat);
        ll_rrotview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zixunDialog.dismiss();

            }
        });
        // zixunDialog is assigned after the listeners are set up. They read the field only when
        // clicked, and by then it refers to this dialog.
        zixunDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        zixunDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = zixunDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置宽度
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;// 设置高度
        zixunDialog.onWindowAttributesChanged(wl);
        zixunDialog.setCanceledOnTouchOutside(true);// 点击外边可消失
        zixunDialog.show();
    }

    /**
     * Reads str and wechat from the data object of api/lesson/consult and passes them to
     * showZixunDialog. If either key is missing, JSONException is thrown and no dialog appears.
     */
    private void getWechatNum() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/lesson/consult", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("zixun", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // This local variable hides the data field inside the callback, so data
                        // here means the JSON object, not the lesson detail.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String str = data.getString("str");
                        String wechat = data.getString("wechat");
                        showZixunDialog(str, wechat);
                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Follows lecturer_id. On state 0 it restyles tv_attention and sets data's focus flag to "1",
     * so the next tap unfollows without a reload.
     */
    private void addAttention(String lecturer_id) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/focus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("关注", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
                        tv_attention.setText("已关注");
                        tv_attention.setTextColor(getResources().getColor(R.color.attention));
                        ToastUtils.showToast(MusicVideoDetailActivity.this, "关注成功");
                        if (data != null) {
                            data.setUserFocus("1");
                        }
                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("关注失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Mirror of addAttention against api/lecturer/unfocus. On success it restores the follow style
     * and sets data's focus flag to "0".
     */
    private void CancelAttention(String lecturer_id) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在取消关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/unfocus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("关注", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        tv_attention.setBackgroundResource(R.drawable.shape_attention_pre);
                        tv_attention.setText("+关注");
                        if (data != null) {
                            data.setUserFocus("0");
                        }
                        tv_attention.setTextColor(getResources().getColor(R.color.main_color));
                        ToastUtils.showToast(MusicVideoDetailActivity.this, "取消关注成功");


                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("关注失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Bottom sheet with two share targets, SHARE_MEDIA.WEIXIN and SHARE_MEDIA.WEIXIN_CIRCLE. Each
     * calls ShareUtil.toShare and then closes the sheet. Note that toShare takes url before title,
     * the reverse of this method's parameter order.
     */
    private void showShareDialog(String cover, String desc, String title, String url) {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share, null);
        LinearLayout ll_shar_wechat = (LinearLayout) view.findViewById(R.id.ll_shar_wechat);
        LinearLayout ll_shar_wechat_circle = (LinearLayout) view.findViewById(R.id.ll_shar_wechat_circle);
        ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(MusicVideoDetailActivity.this);
                shareUtil.toShare(MusicVideoDetailActivity.this, SHARE_MEDIA.WEIXIN, cover, desc, url, title);
                shareDialog.dismiss();
            }
        });
        ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(MusicVideoDetailActivity.this);
                shareUtil.toShare(MusicVideoDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, cover, desc, url, title);
                shareDialog.dismiss();
            }
        });
        shareDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        shareDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = shareDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置宽度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置高度
        shareDialog.onWindowAttributesChanged(wl);
        shareDialog.setCanceledOnTouchOutside(true);// 点击外边可消失
        shareDialog.show();
    }

    /**
     * Requests share content for goods_id without an api_token. On state 0 it opens
     * showShareDialog, and otherwise it toasts msg. A malformed response is dropped after the
     * progress dialog closes.
     */
    private void toShare() {
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("id", goods_id);
        okhttpRequestManager.requestAsyn("api/lesson/share", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // As in getWechatNum, this local variable hides the data field.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String cover = data.getString("cover");
                        String desc = data.getString("desc");
                        String title = data.getString("title");
                        String url = data.getString("url");
                        showShareDialog(cover, desc, title, url);

                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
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
     * Builds the full-screen rating dialog. The rating bar updates score, and submit checks the
     * rating and the text before calling toComment. The dialog stays open until the post succeeds.
     */
    private void showCommentDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_comment, null);
        final ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.ll_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
            }
        });
        viewHolder.ratting_comment.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // Every change overwrites the field, so the last value shown on the bar is the one
                // sent.
                score = ratingCount;
            }
        });
        viewHolder.tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratings of 0 and 0.5 count as not rated. Because score starts at 5.0, submitting
                // without touching the bar sends 5.0.
                if (score == 0.0 | score == 0.5) {
                    ToastUtils.showToast(MusicVideoDetailActivity.this, "请评分");
                    return;
                }

                // The text is trimmed before the empty check, so text made only of whitespace is
                // refused.
                String content = viewHolder.et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {

                    ToastUtils.showToast(MusicVideoDetailActivity.this, "请输入评论内容");
                    return;
                }
                toComment(score, content);

            }
        });

        // Assigned after the listeners are set up, because cancel and toComment look up the field
        // only when they run.
        commentDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        commentDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = commentDialog.getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置宽度
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;// 设置高度
        commentDialog.onWindowAttributesChanged(wl);
        commentDialog.setCanceledOnTouchOutside(true);// 点击外边可消失
        commentDialog.show();
    }

    /**
     * Holds the views of dialog_to_comment that showCommentDialog wires up.
     */
    public static class ViewHolder {
        public View rootView;
        public RatingBarView ratting_comment;
        public EditText et_comment;
        public TextView tv_cancel;
        public TextView tv_submit;
        public LinearLayout ll_kefu;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.ratting_comment = (RatingBarView) rootView.findViewById(R.id.ratting_comment);
            this.et_comment = (EditText) rootView.findViewById(R.id.et_comment);
            this.tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
            this.tv_submit = (TextView) rootView.findViewById(R.id.tv_submit);
            this.ll_kefu = (LinearLayout) rootView.findViewById(R.id.ll_kefu);

        }


    }

    /**
     * Posts the rating and the text, with goods_id sent as course_id. score is sent as its float
     * text; for example, 4.5f becomes "4.5" and 5 becomes "5.0".
     */
    private void toComment(float score, String content) {
        DialogMaker.showProgressDialog(this, "正在评论中...", false);
        UserModel userModel = HttpUtils.readUser(MusicVideoDetailActivity.this);
        map.clear();
        map.put("course_id", goods_id);
        map.put("api_token", userModel.api_token);
        map.put("score", score + "");
        map.put("content", content);
        okhttpRequestManager.requestAsyn("api/evaluate/lessonAdd", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("评论", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // isComment is set before the refresh, so initDetailData leaves the player
                        // running. The refresh also brings UserEvaluate "1", which blocks a second
                        // comment.
                        isComment = true;
                        ToastUtils.showToast(MusicVideoDetailActivity.this, jsonObject.getString("msg"));
                        if (commentDialog == null) return;
                        commentDialog.dismiss();
                        requestData();
                        ToastUtils.showToast(MusicVideoDetailActivity.this, jsonObject.getString("msg"));
                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("评论", errorMsg);
                DialogMaker.dismissProgressDialog();

            }
        });


    }

    //分享
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every result on to UMShareAPI, which needs it to finish share flows that this
        // activity started.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pays for goods_id, sent as group_id, from the bcc balance through api/order/bccLesson. On
     * state 0 it toasts, reloads the detail so the player replaces the buy bar, and closes the pay
     * sheet. Any other state keeps the sheet open and shows the server's msg.
     */
    private void requestPayForBcc() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在支付中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("group_id", goods_id);
        okhttpRequestManager.requestAsyn("api/order/bccLesson", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("大咖币支付", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, "支付成功");
                        requestData();
                        if (payDialog == null) return;
                        payDialog.dismiss();

                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, jsonObject.getString("msg"));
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
     * Creates an app order (trade_type "APP", phone_system "1") and hands the signed fields in
     * data.out_trade to the WeChat app as a PayReq. This method never sees the outcome:
     * PaySucessReceiver only shows a toast, and the page is reloaded by onResume.
     */
    private void requestPay() {
        userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在支付中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("group_id", goods_id);
        map.put("trade_type", "APP");
        map.put("phone_system", "1");
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/order/lesson", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("订单", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject out_trade = data.getJSONObject("out_trade");
                        try {
                            // Each out_trade key maps onto one PayReq field, with "package" going
                            // to packageValue. A missing key throws org.json.JSONException, which
                            // the outer catch handles, so sendReq is skipped.
                            String appid = out_trade.getString("appid");
                            String noncestr = out_trade.getString("noncestr");
                            String packagevalue = out_trade.getString("package");
                            String partnerid = out_trade.getString("partnerid");
                            String prepayid = out_trade.getString("prepayid");
                            String sign = out_trade.getString("sign");
                            String timestamp = out_trade.getString("timestamp");
                            msgApi = WXAPIFactory.createWXAPI(MusicVideoDetailActivity.this, null);
                            msgApi.registerApp(appid);
                            PayReq request = new PayReq();
                            request.appId = appid;
                            request.partnerId = partnerid;
                            request.prepayId = prepayid;
                            request.packageValue = packagevalue;
                            request.nonceStr = noncestr;
                            request.timeStamp = timestamp;
                            request.sign = sign;
                            msgApi.sendReq(request);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, jsonObject.getString("msg"));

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
     * Fetches the account and opens the pay sheet with bcc and is_vip. A state other than 0 shows
     * msg; a missing key or bad JSON opens no sheet.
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
                        JSONObject data = jsonObject.getJSONObject("data");
                        data.getString("account_amount");
                        String bcc = data.getString("bcc");
                        String is_vip = data.getString("is_vip");
                        showPayDialog(bcc, is_vip);
                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, jsonObject.getString("msg"));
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
    protected void onPause() {
        // Saves the play position each time the screen leaves the foreground. This happens only
        // for logged-in users with a loaded detail where HaveCourse or UserPurchased is "1".
        super.onPause();
        UserModel userModel = HttpUtils.readUser(this);
        if (userModel.islogin) {
            if (data == null) return;
            if (data.getHaveCourse().equals("1") || data.getUserPurchased().equals("1")) {
                RecordPlayTime();
            }
        }


    }

    /**
     * Posts the player's getCurrDuration for goods_id to api/lesson/learnRecord. The answer and
     * any failure are only logged.
     */
    private void RecordPlayTime() {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("course_id", goods_id);
        map.put("time", common_videoView_music.getCurrDuration());
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/lesson/learnRecord", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("记录时间", result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("记录时间", errorMsg);

            }
        });
    }

    /**
     * Requests promotion share content for spread_id with card "0". On state 0 it opens
     * showShareSaleDialog, and otherwise it toasts msg.
     */
    private void toShareSale() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("id", spread_id);
        map.put("api_token", userModel.api_token);
        map.put("card","0");
        okhttpRequestManager.requestAsyn("api/lesson/spread", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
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
                        showShareSaleDialog(cover, desc, title, url);
                    } else {
                        ToastUtils.showToast(MusicVideoDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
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
     * Bottom sheet for promotion sharing. It offers the same two WeChat targets as showShareDialog
     * plus an invite entry that opens VisitCardActivity. The header shows the expected earning.
     */
    private void showShareSaleDialog(String cover, String desc, String title, String url) {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share_sale, null);
        shareSaleDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        shareSaleDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ShareHolder shareHolder = new ShareHolder(view);
        // For example, a spread_rebate of "12.5" shows 邀请好友学习，预计赚12.5元; null or empty shows 0.
        if (spread_rebate != null&&!TextUtils.isEmpty(spread_rebate)){
            shareHolder.tv_visit_desc.setText("邀请好友学习，预计赚"+spread_rebate+"元");
        }else {
            shareHolder.tv_visit_desc.setText("邀请好友学习，预计赚0元");
        }

        shareHolder.ll_shar_wechat_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(MusicVideoDetailActivity.this);
                shareUtil.toShare(MusicVideoDetailActivity.this, SHARE_MEDIA.WEIXIN, cover, desc, url, title);
                shareSaleDialog.dismiss();
            }
        });
        shareHolder.ll_shar_wechat_circle_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(MusicVideoDetailActivity.this);
                shareUtil.toShare(MusicVideoDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, cover, desc, url, title);
                shareSaleDialog.dismiss();
            }
        });
        shareHolder.ll_visit_friend_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                Intent intent = new Intent(MusicVideoDetailActivity.this, VisitCardActivity.class);
                // The extras are added only when spread_id is not null; otherwise
                // VisitCardActivity starts without them.
                if (spread_id != null) {
                    intent.putExtra("spread_id", spread_id);
                    intent.putExtra("coinnum", spread_rebate);
                }
                startActivity(intent);
                shareSaleDialog.dismiss();
            }
        });
        Window window = shareSaleDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置宽度
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 设置高度
        shareSaleDialog.onWindowAttributesChanged(wl);
        shareSaleDialog.setCanceledOnTouchOutside(true);// 点击外边可消失
        shareSaleDialog.show();
    }

    /**
     * Holds the views of dialog_to_share_sale that showShareSaleDialog wires up.
     */
    public static class ShareHolder {
        public View rootView;
        public TextView tv_visit_desc;
        public LinearLayout ll_shar_wechat_sale;
        public LinearLayout ll_shar_wechat_circle_sale;
        public LinearLayout ll_visit_friend_sale;
        public ShareHolder(View rootView) {
            this.rootView = rootView;
            this.tv_visit_desc = (TextView) rootView.findViewById(R.id.tv_visit_desc);
            this.ll_shar_wechat_sale = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat_sale);
            this.ll_shar_wechat_circle_sale = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat_circle_sale);
            this.ll_visit_friend_sale = (LinearLayout) rootView.findViewById(R.id.ll_visit_friend_sale);
        }
    }

    /**
     * Fires for the action registered in initview and only shows 支付成功. It does not reload the page
     * or change any field.
     */
    class PaySucessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils.showToast(MusicVideoDetailActivity.this,"支付成功");
        }
    }

}
