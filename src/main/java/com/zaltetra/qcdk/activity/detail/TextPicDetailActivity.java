/*
 * Shows one picture-and-text course, chosen by the goods_id extra, and lets the user follow the
 * lecturer, collect, comment, consult, share, earn by sharing, and buy the course. Each onResume
 * reloads the details from api/lesson/article, and initDetailData redraws the whole page from the
 * parsed bean. It keeps that bean's data in a field that the click handlers and later requests
 * read. Every request clears and refills the one shared map, then updates views in its callback.
 * Buying runs getAccountAmount, then showPayDialog, then either a coin payment that reloads the
 * page or a WeChat order whose success is reported by the receiver registered in initview. Pausing
 * with an owned course posts a learning record.
 */
package com.zaltetra.qcdk.activity.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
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
import com.zaltetra.qcdk.model.TextPicDetailBean;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.ValidateUtils;
import com.zaltetra.qcdk.utils.WebViewUtil;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyListView;
import com.zaltetra.qcdk.view.RatingBarView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文课程详情
 */

public class TextPicDetailActivity extends BaseActivity {

    /**
     * View references assigned only in initview by id; every other method touches them directly,
     * so they hold views only after initview has run.
     */
    private LinearLayout ll_line;
    private TextView tv_title_textpic;
    private CircleImageView iv_user_photo;
    private TextView tv_attention;
    private ImageView iv_collect;
    private WebView webview_textpic_desc;
    private WebView webview_desc;
    private TextView tv_price;
    private TextView tv_price_vip;
    private LinearLayout ll_buy_pre;
    private TextView tv_look_num;
    private TextView tv_study_num;
    private TextView tv_comment;
    private TextView tv_time;
    private LinearLayout ll_comment;
    private MyListView listview_comment;
    private TextView tv_teacher_name;
    private TextView tv_commnet_num;
    private LinearLayout ll_zixun;
    private LinearLayout ll_share;
    private LinearLayout ll_send;
    private LinearLayout ll_comment_go;
    private TextView tv_go_buy;
    private LinearLayout ll_buy_price;
    private TextView tv_buy_price;
    private View view_no_data;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private TextView tv_free_desc;
    private LinearLayout ll_jump_vip;
    private TextView tv_vip_buy_explain;
    /**
     * Course id from the launching intent, never null after initData. It is sent under the key id,
     * goods_id, course_id or group_id depending on the endpoint.
     */
    private String goods_id;
    private Dialog zixunDialog;
    /**
     * Local copy of the server's collect flag. initDetailData sets it from getUserCollect, and
     * each successful collect or uncollect flips it, so the icon tap always picks the opposite
     * request.
     */
    private boolean isCollect;
    private View title_bar;
    /**
     * Created again for each WeChat order in requestPay and registered with the appid returned for
     * that order.
     */
    private IWXAPI msgApi;
    private Dialog payDialog;
    private ScrollView scrollView_textpic;
    private Dialog shareDialog;
    /**
     * Details from the last successful load, null until then. That is why the follow, comment,
     * teacher and ask-the-expert handlers return early when it is null.
     */
    private TextPicDetailBean.DataBean data;
    private LinearLayout ll_teacher_main;
    private Dialog shareSaleDialog;
    private Dialog commentDialog;
    /**
     * Rating for the comment dialog, starting at 5 and replaced by the rating bar listener.
     * Because it is a field, a rating chosen in one dialog is still held when the dialog is opened
     * again.
     */
    private float score = 5;
    /**
     * Refreshed from HttpUtils.readUser in onResume, initDetailData and requestPay; most other
     * methods read their own local copy instead.
     */
    private UserModel userModel;
    private CircleImageView iv_recomment_photo;
    private TextView tv_recomment_content;
    private TextView tv_recomment_desc;
    private TextView tv_btn_recomment;
    private TextView tv_to_answer;
    /**
     * Both come from the details. spread_id is the id sent to api/lesson/spread and passed to the
     * invite-card page; spread_rebate is the expected earning shown in the share-earn dialog.
     */
    private String spread_id;
    private String spread_rebate;
    private RelativeLayout rl_recommend;
    /**
     * Price the coin balance is compared with in the pay dialog: the VIP price for VIP accounts,
     * otherwise the goods price. It stays 0 until a pay dialog opens after details have loaded.
     */
    private double priceAmount=0;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_textpic_detail;
    }

    @Override
    public void initData() {
        // A missing extra becomes an empty string, so the id put into every request map is never
        // null.
        goods_id = getIntent().getStringExtra(Contants.goods_id);
        if (goods_id==null){
            goods_id="";
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The user is read again because login may have changed while another page was on top.
        userModel = HttpUtils.readUser(this);
        requestData();


    }

    @Override
    public void onDestroy() {
        // The receiver is registered in initview; the null check covers a destroy that happens
        // before that registration.
        super.onDestroy();
        if(paySucessReceiver==null){
            return;
        }
        unregisterReceiver(paySucessReceiver);
    }

    /**
     * Fetches course details with the current token. State 0 hands the Gson-parsed bean to
     * initDetailData; any other state shows the server msg. The progress dialog is dismissed on
     * both the success and failure paths, and a body that cannot be parsed as JSON leaves the page
     * as it was.
     */
    private void requestData() {
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        // map is shared by all requests on this page, so each request clears it first to drop keys
        // left by the previous call.
        map.clear();
        map.put("id",goods_id);
        map.put("api_token",userModel.api_token);
        okhttpRequestManager.requestAsyn("api/lesson/article", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("图文详情", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // State 0 is the success code in every reply this page checks; otherwise msg
                    // carries the server's reason, which is shown as a toast.
                    int state = jsonObject.getInt("state");
                    if (state == 0){
                        Gson gson = new Gson();
                        TextPicDetailBean textPicDetailBean = gson.fromJson(result, TextPicDetailBean.class);
                        // initDetailData runs only for a successful reply, so data is replaced
                        // only with a complete bean.
                        initDetailData(textPicDetailBean);
                    }else {
                        ToastUtils.showToast(TextPicDetailActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {

                }
            }
            @Override
            public void onReqFailed(String errorMsg) {
                // A network failure keeps the earlier content and only removes the spinner.
                LogUtils.i("图文详情", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });

    }
    /**
     * Called only from initDetailData, only for a logged-in user, and after data has been set. It
     * decides whether the share-earn panel shows. The panel appears only when the course has a
     * spread_id other than "0", and its photo is the current user's avatar from api/my/info.
     */
    private void getUserInfo() {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token",userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("获取用户信息", result);
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    int state = jsonObject1.getInt("state");
                    if (state == 0){
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                        userInfo.getData().getMember_class();
                        // data is normally set here, because initDetailData assigns it before
                        // calling this method; this branch only hides the panel.
                        if (data==null){
                            rl_recommend.setVisibility(View.GONE);
                        }else if (!data.getSpread_id().equals("0")){
                            rl_recommend.setVisibility(View.VISIBLE);
                            // Skipped once the activity is finishing, because this callback can
                            // arrive after the user has left the page.
                            if (!isFinishing()){
                                ImageLoaderUtil.loadHeadImg(iv_recomment_photo,userInfo.getData().getAvatar());
                            }
                        }else {
                            rl_recommend.setVisibility(View.GONE);
                        }
                    }
                }  catch (JSONException e) {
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
     * Redraws every section from one details bean and stores its data in the field the click
     * handlers read. The string flags are compared with equals on the returned values, so the
     * response must supply them. "0" and "1" are the only values tested.
     */
    private void initDetailData(TextPicDetailBean textPicDetailBean) {
        // Prepended to the course description HTML so that its paragraphs render in the grey
        // #666666.
        String CSS_STYLE = "<style>{font-size:26px;line-height:0px;}p {color:#666666;}</style>";
        data = textPicDetailBean.getData();
        // A lecturer_master_id of "0" hides the ask-the-expert entry. Any other id shows it, and
        // that id is later passed with the expert price to AskProblemSingleActivity.
        if (data.getLecturer_master_id().equals("0")){
            tv_to_answer.setVisibility(View.GONE);
        }else {
            tv_to_answer.setVisibility(View.VISIBLE);//展示解惑
        }
         // Kept in fields because toShareSale and the share-earn dialog use them after this method
         // returns.
         spread_id = data.getSpread_id();
        spread_rebate = data.getSpread_expect();

        tv_title_textpic.setText(data.getGoods_name());
        tv_recomment_content.setText(data.getSpread_desc());
        // Expected-earning text: a spread_expect of "5" shows 推荐预计赚5元.
        tv_recomment_desc.setText("推荐预计赚"+data.getSpread_expect()+"元");

        // Image loading is skipped once the activity is finishing, since this runs from a network
        // callback.
        if (!isFinishing()){
            ImageLoaderUtil.loadHeadImg(iv_user_photo,data.getLecturer_avatar());
        }
        tv_teacher_name.setText(data.getLecturer_name());

        // VIP banner logic. Both prices arrive as strings and are parsed here. If either fails to
        // parse, the rest of the block is skipped and the banner and its text keep their previous
        // state.
        try {
            double goods_price = Double.parseDouble(data.getGoods_price());
            double vip_price = Double.parseDouble(data.getVipPrice());
            // Saving for VIP buyers: the goods price minus the VIP price, passed through
            // ValidateUtils.round with 2. For goods 99 and VIP 69 the difference is 30, so the
            // text reads VIP购买立省30.0元.
            double round = ValidateUtils.round(goods_price - vip_price, 2);
            // Any VIP price that parses to zero shows VIP购买免费 instead of a saving.
            if (vip_price==0||vip_price==0.0||vip_price==0.0000000000000000000000000000){
                tv_vip_buy_explain.setText("VIP购买免费");
            }else {
                tv_vip_buy_explain.setText("VIP购买立省"+round+"元");
            }
            // An is_vip of "1" hides the banner whatever the prices are.
            if (data.getIs_vip().equals("1")){
                ll_jump_vip.setVisibility(View.GONE);
            }else {
                //为0就隐藏
                if (goods_price==0|vip_price==0&&round==0){
                    ll_jump_vip.setVisibility(View.GONE);
                }else if (round==0){
                    ll_jump_vip.setVisibility(View.GONE);
                }else {
                    ll_jump_vip.setVisibility(View.VISIBLE);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // A getUserFocus of "0" shows the follow style; any other value shows the followed style.
        // addAttention and CancelAttention reuse the same text, background and colour pairs after
        // a successful request.
        if (data.getUserFocus().equals("0")) {
            tv_attention.setText("+关注");
            tv_attention.setBackgroundResource(R.drawable.shape_attention_pre);
            tv_attention.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            tv_attention.setText("已关注");
            tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
            tv_attention.setTextColor(getResources().getColor(R.color.attention));
        }
        // Access rules. haveCourse "0" with purchased "1" shows the full goods_content and the
        // comment entry, and so does any haveCourse other than "0". haveCourse "0" without a
        // purchase shows only try_see_content, with the price bar and buy entry.
        String isCanLookLeson = data.getHaveCourse();
        String isBuy = data.getUserPurchased();
        if (isCanLookLeson.equals("0")) {
            if (isBuy.equals("1")) {
                ll_comment_go.setVisibility(View.VISIBLE);
                ll_buy_price.setVisibility(View.GONE);
                ll_buy_pre.setVisibility(View.GONE);
                // The WebView is hidden for empty HTML, but loadHtmlUrl is still called with that
                // value on the next step.
                if (TextUtils.isEmpty(data.getGoods_content())){
                    webview_desc.setVisibility(View.GONE);
                }else {
                    webview_desc.setVisibility(View.VISIBLE);
                }
                WebViewUtil.loadHtmlUrl(webview_desc,data.getGoods_content());
                ll_buy_pre.setVisibility(View.GONE);
            } else {
                ll_buy_pre.setVisibility(View.VISIBLE);
                ll_comment_go.setVisibility(View.GONE);
                ll_buy_price.setVisibility(View.VISIBLE);
                // Without trial content, both the WebView and the free-preview label are hidden.
                if (TextUtils.isEmpty(data.getTry_see_content())){
                    webview_desc.setVisibility(View.GONE);
                    tv_free_desc.setVisibility(View.GONE);
                }else {
                    webview_desc.setVisibility(View.VISIBLE);
                    tv_free_desc.setVisibility(View.VISIBLE);
                }
               WebViewUtil.loadHtmlUrl(webview_desc,data.getTry_see_content());
            }
        } else {
            // Owned layout: the buy bar and price entry are hidden and the comment entry shows,
            // the same as a purchased course above.
            ll_comment_go.setVisibility(View.VISIBLE);
            ll_buy_price.setVisibility(View.GONE);
            ll_buy_pre.setVisibility(View.GONE);
            if (TextUtils.isEmpty(data.getGoods_content())){
                webview_desc.setVisibility(View.GONE);
            }else {
                webview_desc.setVisibility(View.VISIBLE);
            }
            WebViewUtil.loadHtmlUrl(webview_desc,data.getGoods_content());

        }
        // Price labels put ￥ before the raw price string, so "99.00" reads ￥99.00. No formatting
        // is applied.
        tv_buy_price.setText("￥"+data.getGoods_price());
        // The default font size applies to the description WebView. The CSS block above is
        // prepended to the HTML it loads, so goods_desc is rendered with those styles.
        webview_textpic_desc.getSettings().setDefaultFontSize(13);
        WebViewUtil.loadHtmlUrl(webview_textpic_desc,CSS_STYLE+data.getGoods_desc());

        tv_price.setText("￥"+data.getGoods_price());
        tv_price_vip.setText("￥"+data.getVipPrice());

         // Counts are shown exactly as the server sends them, followed by a fixed suffix.
         tv_look_num.setText(data.getClick_num()+"人查看");
        tv_study_num.setText(data.getSubscribe_num()+"人学习");
        tv_comment.setText(data.getEvaluate_num()+"人评论");

        // The heading count uses the same evaluate_num as the summary line, not the size of the
        // evaluate list.
        tv_commnet_num.setText("学员评价（"+data.getEvaluate_num()+"）");
        List<CommentBean> evaluate = data.getEvaluate();
        // A null or empty evaluate list hides the whole comment section; view_no_data stays hidden
        // in both branches. Otherwise a new CommentListAdapter replaces any earlier one on each
        // reload.
        if (evaluate == null || evaluate.size() == 0) {
            //无评论
            view_no_data.setVisibility(View.GONE);

            listview_comment.setVisibility(View.GONE);
            ll_comment.setVisibility(View.GONE);
        } else {
            ll_comment.setVisibility(View.VISIBLE);
            view_no_data.setVisibility(View.GONE);
            listview_comment.setVisibility(View.VISIBLE);
            CommentListAdapter commentListAdapter1 = new CommentListAdapter(this, evaluate);
            listview_comment.setAdapter(commentListAdapter1);

        }
        // A getUserCollect of "0" sets both the icon and isCollect to not collected, and the
        // collect tap reads isCollect.
        if (data.getUserCollect().equals("0")) {
            iv_collect.setImageResource(R.drawable.uncollected_tuwen_course);
            isCollect = false;
        } else {
            iv_collect.setImageResource(R.drawable.collected_tuwen_course);
            isCollect = true;
        }

        // Logged-out users never see the share-earn panel. For logged-in users, getUserInfo
        // decides after its own request returns.
        userModel = HttpUtils.readUser(this);
        if (userModel.islogin){
            getUserInfo();
        }else {
            rl_recommend.setVisibility(View.GONE);
        }


    }

    /**
     * Wires every tap on the page. Actions that change server state or need a token send
     * logged-out users to LoginActivity instead. Most handlers drop repeated taps through
     * StringUtils.isFastDoubleClick.
     */
    @Override
    public void initListener() {
        //评论
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment list page receives the same goods_id extra this page was opened
                // with.
                Intent intent = new Intent(TextPicDetailActivity.this, CommentListActivity.class);
                intent.putExtra(Contants.goods_id, goods_id);
                startActivity(intent);
            }
        });
        //收藏
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = HttpUtils.readUser(TextPicDetailActivity.this);
                // A repeated tap returns before any request or login redirect.
                if (StringUtils.isFastDoubleClick())
                    return;
                if (userModel.islogin) {
                    // isCollect picks the request: false adds a collect, true removes it.
                    if (!isCollect) {
                        addCollect();

                    } else {
                        cancelCollect();
                    }
                } else {
                    jumpToActivity(TextPicDetailActivity.this, LoginActivity.class);
                }

            }
        });
        //咨询
        ll_zixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;
                UserModel userModel = HttpUtils.readUser(TextPicDetailActivity.this);
                if (userModel.islogin) {
                    // The consult dialog opens only after api/lesson/consult returns the text and
                    // WeChat id.
                    getWechatNum();
                } else {
                    jumpToActivity(TextPicDetailActivity.this, LoginActivity.class);
                }

            }
        });
        //关注
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = HttpUtils.readUser(TextPicDetailActivity.this);
                if (StringUtils.isFastDoubleClick())
                    return;
                if (userModel.islogin) {
                    // data is null until the first details load succeeds, so taps before that do
                    // nothing.
                    if (data==null){
                        return;
                    }
                    // The follow flag in data decides the request. Each success writes the new
                    // flag back, so repeated taps alternate between follow and unfollow.
                    if (data.getUserFocus().equals("1")) {//取消关注
                        CancelAttention(data.getLecturer_id());

                    } else {
                        addAttention(data.getLecturer_id());

                    }
                } else {
                    jumpToActivity(TextPicDetailActivity.this, LoginActivity.class);
                }

            }
        });

        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a fixed tip string; no request is made.
                ToastUtils.showToast(TextPicDetailActivity.this, getResources().getString(R.string.send_tip));
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;
                // Sharing needs no login: toShare asks for the share card by goods id alone.
                toShare();
            }
        });

        ll_comment_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;
                UserModel userModel = HttpUtils.readUser(TextPicDetailActivity.this);
                if (userModel.islogin) {
                    if (data==null){
                        return;
                    }
                    // A getUserEvaluate of "1" blocks a second comment; otherwise the comment
                    // dialog opens. The flag is refreshed by the reload that follows a successful
                    // comment.
                    if (data.getUserEvaluate().equals("1")) {//已评论
                        ToastUtils.showToast(TextPicDetailActivity.this, "您已经评论过该课程");

                    } else {
                        showCommentDialog();
                    }
                } else {
                    jumpToActivity(TextPicDetailActivity.this, LoginActivity.class);
                }


            }
        });

        ll_buy_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;
                UserModel userModel = HttpUtils.readUser(TextPicDetailActivity.this);
                if (userModel.islogin) {
                    // Buying starts by loading the account. The pay dialog opens only after that
                    // request succeeds, because it needs the balance and the VIP flag.
                    getAccountAmount();
                } else {
                    jumpToActivity(TextPicDetailActivity.this, LoginActivity.class);
                }
            }
        });
        ll_teacher_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;
                if (data==null){
                    return;
                }
                Intent intent = new Intent(TextPicDetailActivity.this, TeacherActivity.class);
                // The teacher page receives the lecturer id from the loaded details.
                intent.putExtra(Contants.lecturer_id,data.getLecturer_id());
                startActivity(intent);
            }
        });
        ll_jump_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;
                UserModel userModel = HttpUtils.readUser(TextPicDetailActivity.this);
                if (userModel.islogin){
                    Intent intent = new Intent(TextPicDetailActivity.this, VipNewActivity.class);
                    // The pay dialog's VIP entry sends the same vip_buy extra.
                    intent.putExtra("vip_buy", "vip_buy");
                    startActivity(intent);
                }else {
                    jumpToActivity(TextPicDetailActivity.this, LoginActivity.class);
                }

            }
        });

        tv_btn_recomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;

                UserModel userModel = HttpUtils.readUser(TextPicDetailActivity.this);
                if (userModel.islogin){
                    // Share-earn needs the token, because toShareSale sends it with spread_id.
                    toShareSale();
                }else {
                    jumpToActivity(TextPicDetailActivity.this,LoginActivity.class);
                }

            }
        });
        tv_to_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;
              if (data==null){
                  return;
              }
                Intent intent = new Intent(TextPicDetailActivity.this, AskProblemSingleActivity.class);
                // The expert id and price come straight from the details. This entry is visible
                // only when that id is not "0".
                intent.putExtra("master_id",data.getLecturer_master_id());
                intent.putExtra("price",data.getLecturer_master_price());
                startActivity(intent);

            }
        });
    }
    //    请求余额接口
    private void getAccountAmount() {
        // Fetches the account to get the coin balance (bcc) and the VIP flag, then opens the pay
        // dialog with them. Both are read with getString, so a reply missing either one lands in
        // the parse catch and no dialog opens.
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
                        // This local data is the JSON object of the reply and shadows the details
                        // field of the same name inside this callback.
                        JSONObject data = jsonObject.getJSONObject("data");
                        data.getString("account_amount");
                        String bcc = data.getString("bcc");
                        String is_vip = data.getString("is_vip");
                        // The VIP flag comes from the account reply, not from the details, and it
                        // decides which price the dialog charges.
                        showPayDialog(bcc,is_vip);
                    }else {
                        ToastUtils.showToast(TextPicDetailActivity.this,jsonObject.getString("msg"));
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
        // Binds views, resets the scroll position and focus, and registers the payment receiver;
        // onDestroy undoes that registration.
        setTitle(this, "图文详情");
        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        tv_title_textpic = (TextView) findViewById(R.id.tv_title_textpic);
        iv_user_photo = (CircleImageView) findViewById(R.id.iv_user_photo);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        webview_textpic_desc = (WebView) findViewById(R.id.webview_textpic_desc);
        webview_desc = (WebView) findViewById(R.id.webview_desc);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_price_vip = (TextView) findViewById(R.id.tv_price_vip);
        ll_buy_pre = (LinearLayout) findViewById(R.id.ll_buy_pre);
        tv_look_num = (TextView) findViewById(R.id.tv_look_num);
        tv_study_num = (TextView) findViewById(R.id.tv_study_num);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        listview_comment = (MyListView) findViewById(R.id.listview_comment);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_commnet_num = (TextView) findViewById(R.id.tv_commnet_num);
        ll_zixun = (LinearLayout) findViewById(R.id.ll_zixun);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        ll_comment_go = (LinearLayout) findViewById(R.id.ll_comment_go);
        tv_go_buy = (TextView) findViewById(R.id.tv_go_buy);
        ll_buy_price = (LinearLayout) findViewById(R.id.ll_buy_price);
        tv_buy_price = (TextView) findViewById(R.id.tv_buy_price);
        // view_no_data is looked up without a cast; it is only ever shown or hidden.
        view_no_data = findViewById(R.id.view_no_data);
        tv_free_desc = (TextView) findViewById(R.id.tv_free_desc);

        ll_jump_vip = (LinearLayout) findViewById(R.id.ll_jump_vip);
        tv_vip_buy_explain = (TextView) findViewById(R.id.tv_vip_buy_explain);
        scrollView_textpic = (ScrollView) findViewById(R.id.scrollView_textpic);
        ll_teacher_main = (LinearLayout) findViewById(R.id.ll_teacher_main);
        iv_recomment_photo = (CircleImageView) findViewById(R.id.iv_recomment_photo);
        tv_recomment_content = (TextView) findViewById(R.id.tv_recomment_content);
        tv_recomment_desc = (TextView) findViewById(R.id.tv_recomment_desc);
        tv_btn_recomment = (TextView) findViewById(R.id.tv_btn_recomment);
        tv_to_answer = (TextView) findViewById(R.id.tv_to_answer);
        rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);


        // Scrolls to the top now and again after 500 ms, so content laid out shortly after
        // creation does not leave the page scrolled down.
        scrollView_textpic.smoothScrollTo(0, 0);
        scrollView_textpic.postDelayed(new Runnable() {
            @Override public void run() {
                scrollView_textpic.smoothScrollTo(0, 0);
            }
        },500);
        // Giving focus to the title bar keeps the first focus off the WebViews and lists below it,
        // so the ScrollView has no focused child to scroll to.
        title_bar = findViewById(R.id.title_bar);
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();

        // Listens for the com.zaltetra.pay.sucess action for the rest of the activity's life. The
        // receiver only shows a toast.
        paySucessReceiver = new PaySucessReceiver();
        registerReceiver(paySucessReceiver,new IntentFilter("com.zaltetra.pay.sucess"));
    }
    //收藏
    private void addCollect() {
        // Posts goods_id to api/lesson/collect. State 0 switches the icon and isCollect to
        // collected; any other state shows the server msg and leaves both unchanged.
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
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state==0){
                        iv_collect.setImageResource(R.drawable.collected_tuwen_course);
                        isCollect = true;
                        ToastUtils.showToast(TextPicDetailActivity.this, "收藏成功");
                    }else {
                        ToastUtils.showToast(TextPicDetailActivity.this, jsonObject.getString("msg"));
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

    //取消收藏
    private void cancelCollect() {
        // Mirror of addCollect for api/lesson/uncollect: only a state 0 reply turns the icon and
        // isCollect back to not collected.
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
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state==0){
                        iv_collect.setImageResource(R.drawable.uncollected_tuwen_course);
                        isCollect = false;
                        ToastUtils.showToast(TextPicDetailActivity.this, "取消收藏成功");
                    }else {
                        ToastUtils.showToast(TextPicDetailActivity.this, jsonObject.getString("msg"));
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
    //咨询弹出框
    private void showZixunDialog(String kefuDesc, String wechat) {
        // Builds a full-screen consult dialog showing the service text and WeChat id loaded by
        // getWechatNum. The copy button copies the trimmed id to the clipboard and closes the
        // dialog, and tapping the ll_kefu panel also closes it.
        View view = getLayoutInflater().inflate(R.layout.dialog_zixun, null);
        view.findViewById(R.id.tv_kefu);
        LinearLayout ll_rrotview =(LinearLayout)view.findViewById(R.id.ll_kefu);
        TextView tv_kefu_desc = (TextView) view.findViewById(R.id.tv_kefu_desc);
        // Declared final because the copy listener reads its text when clicked.
        final TextView tv_wechat_num = (TextView) view.findViewById(R.id.tv_wechat_num);
        Button btn_copy_wechat_num = (Button) view.findViewById(R.id.btn_copy_wechat_num);
        btn_copy_wechat_num.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Copies the displayed text rather than the wechat argument, trimmed of
                // surrounding spaces.
                FileUtils.copyTextToClip(TextPicDetailActivity.this,tv_wechat_num.getText().toString().trim());
                zixunDialog.dismiss();
            }
        });
        tv_kefu_desc.setText(kefuDesc);
        tv_wechat_num.setText(wechat);
        ll_rrotview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zixunDialog.dismiss();

            }
        });

        // zixunDialog is assigned after the listeners are attached but before show, so it is set
        // by the time any of them can fire.
        zixunDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        zixunDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = zixunDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Window placement used by every dialog on this page: x 0, y equal to the display height,
        // and full screen width, applied through onWindowAttributesChanged. This dialog also uses
        // full height.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        zixunDialog.onWindowAttributesChanged(wl);
        // Touching outside the content cancels the dialog as well.
        zixunDialog.setCanceledOnTouchOutside(true);
        zixunDialog.show();

    }
    /**
     * Loads the consult text (str) and the WeChat id (wechat) from api/lesson/consult and opens
     * the consult dialog with them. Failure only dismisses the progress dialog.
     */
    private void getWechatNum() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token",userModel.api_token);
        okhttpRequestManager.requestAsyn("api/lesson/consult", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("zixun", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state==0){
                        JSONObject data = jsonObject.getJSONObject("data");
                        String kefuDesc = data.getString("str");
                        String wechat = data.getString("wechat");
                        showZixunDialog(kefuDesc,wechat);
                    }else {
                        ToastUtils.showToast(TextPicDetailActivity.this,jsonObject.getString("msg"));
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
    //关注
    private void addAttention(String lecturer_id) {
        // Follows the lecturer by id. State 0 restyles the button as followed and stores "1" in
        // data, so the next tap unfollows. The button and toast are updated before the null check
        // on data.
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
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state==0){
                        tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
                        tv_attention.setText("已关注");
                        tv_attention.setTextColor(getResources().getColor(R.color.attention));
                        ToastUtils.showToast(TextPicDetailActivity.this, "关注成功");
                        if (data==null){
                            return;
                        }else {
                            data.setUserFocus("1");
                        }
                    }else {
                        ToastUtils.showToast(TextPicDetailActivity.this, jsonObject.getString("msg"));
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
    //取消关注
    private void CancelAttention(String lecturer_id) {
        // Unfollows the lecturer by id. State 0 restores the follow style and stores "0" in data,
        // so the next tap follows again. Any other state shows the server msg.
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
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state==0){
                        tv_attention.setBackgroundResource(R.drawable.shape_attention_pre);
                        tv_attention.setText("+关注");
                        tv_attention.setTextColor(getResources().getColor(R.color.main_color));
                        if (data!=null){
                            data.setUserFocus("0");
                        }
                        ToastUtils.showToast(TextPicDetailActivity.this, "取消关注成功");

                    }else {
                        ToastUtils.showToast(TextPicDetailActivity.this, jsonObject.getString("msg"));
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
//    分享弹出框
    private void showShareDialog(final String cover,final String desc,final String title,final String url) {
        // Share dialog. Each button shares the same cover, description, URL and title to a WeChat
        // chat or to Moments through ShareUtil, then closes the dialog. The arguments are final
        // because the listeners capture them.
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share, null);

        LinearLayout ll_shar_wechat = (LinearLayout) view.findViewById(R.id.ll_shar_wechat);
        LinearLayout ll_shar_wechat_circle = (LinearLayout) view.findViewById(R.id.ll_shar_wechat_circle);

        ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil=new ShareUtil(TextPicDetailActivity.this);
                // ShareUtil.toShare takes url before title, the reverse of this method's parameter
                // order.
                shareUtil.toShare(TextPicDetailActivity.this, SHARE_MEDIA.WEIXIN,cover,desc,url,title);
                shareDialog.dismiss();
            }
        });
        ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(TextPicDetailActivity.this);
                shareUtil.toShare(TextPicDetailActivity.this,SHARE_MEDIA.WEIXIN_CIRCLE,cover,desc,url,title);

                shareDialog.dismiss();
            }
        });

        // shareDialog is assigned before show, so the share buttons can always dismiss it.
        shareDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        shareDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = shareDialog.getWindow();
        // The share, pay and share-earn dialogs use this slide animation and wrap-content height.
        // The consult and comment dialogs fill the screen without it.
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareDialog.onWindowAttributesChanged(wl);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }
//    分享
    private void toShare() {
        // Requests the share card for this goods id without a token. Success opens showShareDialog
        // with cover, desc, title and url. A reply missing any of these four keys lands in the
        // parse catch and shows nothing.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("id",goods_id);
        okhttpRequestManager.requestAsyn("api/lesson/share", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state==0){
                        // This local data is the JSON payload of the reply, not the details field.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String cover = data.getString("cover");
                        String desc = data.getString("desc");
                        String title = data.getString("title");
                        String url = data.getString("url");
                        showShareDialog(cover,desc,title,url);
                    }else {
                        ToastUtils.showToast(TextPicDetailActivity.this,jsonObject.getString("msg"));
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
    //评论框view
    public static class ViewHolder {
        /**
         * Holds the views of dialog_to_comment, bound once so that the comment dialog's listeners
         * can reach them.
         */
        public View rootView;
        public  RatingBarView ratting_comment;
        public  EditText et_comment;
        public  TextView tv_cancel;
        public  TextView tv_submit;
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
    //评论对话框
    private void showCommentDialog() {
        // Opens a full-screen dialog with a rating bar and a text box. Submit checks the rating
        // and the text before calling toComment, which closes the dialog on success. The rating is
        // written to the score field by the rating listener.
        View view = getLayoutInflater().inflate(R.layout.dialog_to_comment, null);
        final ViewHolder viewHolder = new ViewHolder(view);
        // An empty listener makes the panel clickable, so taps on it are consumed and do nothing.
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
                // Every change of the bar overwrites the field that submit reads.
                score = ratingCount;
            }
        });
        viewHolder.tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ratings of 0 and 0.5 count as no rating; 1 and above pass. If the bar is never
                // touched, the value already held in score is submitted, which is 5 in the first
                // dialog.
                if (score == 0||score==0.5) {
                    ToastUtils.showToast(TextPicDetailActivity.this, "请评分");
                    return;
                }

                // Text is trimmed first, so input of only spaces is rejected like an empty box.
                String content = viewHolder.et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(TextPicDetailActivity.this, "请输入评论内容");
                    return;
                }
                toComment(score, content);
            }
        });

        // commentDialog is assigned before show, so cancel and toComment can dismiss it.
        commentDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        commentDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = commentDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        commentDialog.onWindowAttributesChanged(wl);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.show();
    }
//    提交评论
    private void toComment(float score, String content) {
        // Posts the rating and text for this course. score is turned into a string by
        // concatenation, so 4.5 is sent as "4.5" and 5 as "5.0". On success the dialog closes and
        // requestData reloads the page, which brings the new evaluate list and a fresh
        // getUserEvaluate flag.
        DialogMaker.showProgressDialog(this,"正在评论中...",false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("course_id",goods_id);
        map.put("api_token",userModel.api_token);
        map.put("score",score+"");
        map.put("content",content);
        okhttpRequestManager.requestAsyn("api/evaluate/lessonAdd", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("评论",result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state==0){
                        ToastUtils.showToast(TextPicDetailActivity.this,jsonObject.getString("msg"));
                        // commentDialog is set before the dialog can be shown. A null here returns
                        // before the dismiss and the reload.
                        if (commentDialog==null){
                            return;
                        }
                        commentDialog.dismiss();
                        requestData();
                        ToastUtils.showToast(TextPicDetailActivity.this,jsonObject.getString("msg"));
                    }else {
                        ToastUtils.showToast(TextPicDetailActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("评论",errorMsg);
                DialogMaker.dismissProgressDialog();

            }
        });
    }
    /**
     * Holds the views of dialog_pay; showPayDialog fills them and attaches their listeners.
     */
    public static class PayViewHolder {
        public View rootView;
        public  ImageView iv_close_dialog;
        public  TextView tv_to_pay_price;
        public  TextView tv_vip_pay;
        public  TextView tv_get_coin;
        public  LinearLayout ll_price_dialog;
        public  TextView tv_vip_desc_pay;
        public  LinearLayout ll_go_buy_vip;//跳转vip
        public  TextView tv_bcc_amount;
        public  CheckBox cb_coin_pay;
        public  TextView tv_rechage_coin;
        public  LinearLayout ll_coin_pay;
        public  CheckBox cb_weixin_pay;
        public  LinearLayout ll_wechat_pay;
        public  Button btn_to_pay;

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
    //    支付对话框
    private void showPayDialog(final String bcc,final String is_vip) {

        // Builds the pay dialog from the balance and VIP flag returned by getAccountAmount, plus
        // the loaded details. Tapping a row sets the coin and WeChat checkboxes, and the pay
        // button then calls requestPayForBcc or requestPay. This method checks neither box before
        // a row is tapped.
        View view = getLayoutInflater().inflate(R.layout.dialog_pay, null);
        final PayViewHolder payViewHolder = new PayViewHolder(view);
        payDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        payDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A null or empty balance is shown as 0, matching the numeric value used for the
        // comparison below.
        if (bcc==null||TextUtils.isEmpty(bcc)){
            payViewHolder.tv_bcc_amount.setText("余额：0");
        }else {
            payViewHolder.tv_bcc_amount.setText("余额："+bcc);
        }


        Window window = payDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        payDialog.onWindowAttributesChanged(wl);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
        // The pay button starts enabled. Only choosing coin with too low a balance disables it,
        // and choosing WeChat enables it again.
        payViewHolder.btn_to_pay.setEnabled(true);
        payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);

        // priceAmount is the VIP price for VIP accounts and the goods price otherwise, parsed from
        // the strings in data. The coin row compares the balance with it.
        if (data!=null){
            if (is_vip.equals("1")){
                priceAmount = Double.parseDouble(data.getVipPrice());
            }else {
                priceAmount = Double.parseDouble(data.getGoods_price());

            }
        }

        // 余额为空时按0处理，与上面的显示一致
        final double bccamount = TextUtils.isEmpty(bcc) ? 0 : Double.parseDouble(bcc);
        payViewHolder.ll_coin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                payViewHolder.cb_coin_pay.setChecked(true);
                payViewHolder.cb_weixin_pay.setChecked(false);
                // The balance must cover the whole price. A bcc of "120" against a price of 99
                // enables paying; "50" shows 大咖币余额不足 and greys the button out.
                if (bccamount>=priceAmount){
                    payViewHolder.btn_to_pay.setEnabled(true);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
                }else {
                    ToastUtils.showToast(TextPicDetailActivity.this,"大咖币余额不足");
                    payViewHolder.btn_to_pay.setEnabled(false);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        // Choosing WeChat always re-enables paying, whatever the balance.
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
        // Price text. VIP accounts see the VIP price and no VIP upsell. Other accounts see the
        // goods price; their VIP line depends on the VIP price string below.
        if (data!=null){
            if (is_vip.equals("1")){
                payViewHolder.tv_to_pay_price.setText("￥"+data.getVipPrice());
                payViewHolder.tv_get_coin.setText(data.getVipPrice()+"大咖币");
                payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
                payViewHolder.tv_vip_pay.setVisibility(View.GONE);
            }else {
                payViewHolder.tv_to_pay_price.setText("￥"+data.getGoods_price());
                payViewHolder.tv_get_coin.setText(data.getGoods_price()+"大咖币");

                // Compared as strings here, while initDetailData compares parsed numbers. A VIP
                // price of "0", "0.0" or "0.00" shows the member-free texts and leaves the VIP
                // entry and price line as the layout sets them.
                if (data.getVipPrice().equals("0")||data.getVipPrice().equals("0.0")||data.getVipPrice().equals("0.00")){
                    payViewHolder.tv_vip_pay.setText("会员免费");
                    payViewHolder.tv_vip_desc_pay.setText("成为汽车行家会员，此单免费");

                }else {
                    try {
                        double goods_price = Double.parseDouble(data.getGoods_price());
                        double vip_price = Double.parseDouble(data.getVipPrice());
                        // For goods 99 and VIP 69 the description reads 成为汽车行家会员，此单立省, then 30.0
                        // in #96690E, then 元.
                        String strDesc="<font color='#666666'>成为汽车行家会员，此单立省</font>" +
                                "<font color='#96690E'>" +
                                ""+ValidateUtils.round(goods_price - vip_price, 2)+""+"" +
                                "</font>" +
                                "<font color='#666666'>元</font>";
                        payViewHolder.tv_vip_pay.setText("会员价￥" + data.getVipPrice());
                        payViewHolder.tv_vip_desc_pay.setText(Html.fromHtml(strDesc));
                        double round = ValidateUtils.round(goods_price - vip_price, 2);

                        // A zero saving hides both the VIP entry and the member price line; any
                        // other saving shows both.
                        if (round==0|round==0.0|round==0.00){
                            payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
                            payViewHolder.tv_vip_pay.setVisibility(View.GONE);
                        }else {
                            payViewHolder.ll_go_buy_vip.setVisibility(View.VISIBLE);
                            payViewHolder.tv_vip_pay.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        //跳转开通vip
        payViewHolder.ll_go_buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the VIP page with the same vip_buy extra as the page's own VIP banner,
                // then closes the pay dialog.
                Intent intent = new Intent(TextPicDetailActivity.this, VipNewActivity.class);
                intent.putExtra("vip_buy", "vip_buy");
                startActivity(intent);
                payDialog.dismiss();
            }
        });
        payViewHolder.btn_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked again at pay time, since the dialog can stay open while the
                // session changes.
                UserModel userModel = HttpUtils.readUser(TextPicDetailActivity.this);
                if (userModel.islogin){
                    // Coin payment keeps the dialog open until requestPayForBcc succeeds. WeChat
                    // payment closes it right after sending the order request. With neither box
                    // checked, nothing happens.
                    if (payViewHolder.cb_coin_pay.isChecked()){
                        requestPayForBcc();
                    }else if (payViewHolder.cb_weixin_pay.isChecked()){
                        requestPay();
                        payDialog.dismiss();
                    }
                }else {
                    jumpToActivity(TextPicDetailActivity.this,LoginActivity.class);
                    payDialog.dismiss();
                }


            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI, so the share flows started from the share
        // dialogs receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
//    大咖币支付
    private void requestPayForBcc() {
        // Pays for the course with coins by posting goods_id as group_id to api/order/bccLesson.
        // State 0 reloads the details, which switch the page to the owned layout, then closes the
        // pay dialog. Any other state shows the server msg and leaves the dialog open.
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this,"正在支付中...",false);
        map.clear();
        map.put("api_token",userModel.api_token);
        map.put("group_id",goods_id);
        okhttpRequestManager.requestAsyn("api/order/bccLesson", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("大咖币支付",result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state==0){
                        ToastUtils.showToast(TextPicDetailActivity.this,"支付成功");
                        requestData();
                        if (payDialog==null){
                            return;
                        }
                        payDialog.dismiss();
                    }else {
                        ToastUtils.showToast(TextPicDetailActivity.this,jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("大咖币支付",errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }
    /**
     * Creates a WeChat order at api/order/lesson with trade_type APP and phone_system 1, then
     * passes the out_trade fields to the WeChat SDK. The payment result is not handled here. The
     * page learns of success only through the broadcast receiver, and the details reload on the
     * next resume.
     */
    private void requestPay() {
        userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在支付中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("group_id", goods_id);
        map.put("trade_type", "APP");
        map.put("phone_system", "1");
        // Only the parameter names are logged, not their values.
        LogUtils.i("参数", map.keySet().toString());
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
                        // All seven out_trade fields are read as strings and copied one to one
                        // onto PayReq; the JSON key package goes to packageValue.
                        JSONObject out_trade = data.getJSONObject("out_trade");
                        try {
                            String appid = out_trade.getString("appid");
                            String noncestr = out_trade.getString("noncestr");
                            String pkg = out_trade.getString("package");
                            String partnerid = out_trade.getString("partnerid");
                            String prepayid = out_trade.getString("prepayid");
                            String sign = out_trade.getString("sign");
                            String timestamp = out_trade.getString("timestamp");

                            // A fresh API object for each order, registered with that order's
                            // appid before sendReq.
                            msgApi = WXAPIFactory.createWXAPI(TextPicDetailActivity.this, null);
                            msgApi.registerApp(appid);

                            PayReq request = new PayReq();
                            request.appId = appid;
                            request.partnerId = partnerid;
                            request.prepayId = prepayid;
                            request.packageValue = pkg;
                            request.nonceStr = noncestr;
                            request.timeStamp = timestamp;
                            request.sign = sign;
                            msgApi.sendReq(request);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToast(TextPicDetailActivity.this, jsonObject.getString("msg"));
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


    //广播接收微信支付成功的广播
    private PaySucessReceiver paySucessReceiver;
    /**
     * Shows a success toast for any broadcast with the pay-success action. It does not refresh the
     * page; the reload happens on the next resume.
     */
    class PaySucessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils.showToast(TextPicDetailActivity.this,"支付成功");
        }
    }
    /**
     * Posts a learning record on every pause of a logged-in user who has the course or bought it,
     * including when another page or app comes to the front. Nothing is sent until the details
     * have loaded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        UserModel userModel = HttpUtils.readUser(this);
        if (userModel.islogin){
            if (data==null){
                return;
            }
            if (data.getHaveCourse().equals("1")||data.getUserPurchased().equals("1")){
                RecordPlayTime();
            }
        }

    }
    //记录时间
    private void RecordPlayTime() {
        // Posts the course id with a time of "0" to api/lesson/learnRecord. The reply is only
        // logged, so a failure has no visible effect.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("course_id", goods_id);
        map.put("time", "0");
        LogUtils.i("参数", map.keySet().toString());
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
     * Holds the views of dialog_to_share_sale for showShareSaleDialog.
     */
    public static class ShareHolder{
        public View rootView;
        public  TextView tv_visit_desc;
        public  LinearLayout ll_shar_wechat_sale;
        public  LinearLayout ll_shar_wechat_circle_sale;
        public  LinearLayout ll_visit_friend_sale;

        public ShareHolder(View rootView) {
            this.rootView = rootView;
            this.tv_visit_desc = (TextView) rootView.findViewById(R.id.tv_visit_desc);
            this.ll_shar_wechat_sale = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat_sale);
            this.ll_shar_wechat_circle_sale = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat_circle_sale);
            this.ll_visit_friend_sale = (LinearLayout) rootView.findViewById(R.id.ll_visit_friend_sale);
        }


    }
    //分享赚是请求token网络
    private void toShareSale() {
        // Requests the share-earn card for spread_id with the user's token and card "0". Success
        // opens showShareSaleDialog with cover, desc, title and url; any other state shows the
        // server msg.
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("id",spread_id);
        map.put("api_token",userModel.api_token);
        map.put("card","0");
        okhttpRequestManager.requestAsyn("api/lesson/spread", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state==0){
                        JSONObject data = jsonObject.getJSONObject("data");
                        String cover = data.getString("cover");
                        String desc = data.getString("desc");
                        String title = data.getString("title");
                        String url = data.getString("url");

                        showShareSaleDialog(cover,desc,title,url);
                    }else {
                        ToastUtils.showToast(TextPicDetailActivity.this,jsonObject.getString("msg"));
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
//分享分享赚弹出框
    private void showShareSaleDialog(final String cover,final String desc,final String title,final String url) {
        // Shows the expected earning and three ways to share: a WeChat chat, Moments, or the
        // invite-card page. The two WeChat buttons pass url before title to ShareUtil.toShare, as
        // in showShareDialog.
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share_sale, null);
        shareSaleDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        shareSaleDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ShareHolder shareHolder = new ShareHolder(view);
        // An empty rebate reads 邀请好友学习，预计赚0元; a rebate of "5" reads 预计赚5元.
        if (spread_rebate==null||TextUtils.isEmpty(spread_rebate)){
            shareHolder.tv_visit_desc.setText("邀请好友学习，预计赚0元");
        }else {
            shareHolder.tv_visit_desc.setText("邀请好友学习，预计赚"+spread_rebate + "元");
        }
        shareHolder.ll_shar_wechat_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil=new ShareUtil(TextPicDetailActivity.this);
                shareUtil.toShare(TextPicDetailActivity.this, SHARE_MEDIA.WEIXIN,cover,desc,url,title);
                shareSaleDialog.dismiss();
            }
        });
        shareHolder.ll_shar_wechat_circle_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil=new ShareUtil(TextPicDetailActivity.this);
                shareUtil.toShare(TextPicDetailActivity.this,SHARE_MEDIA.WEIXIN_CIRCLE,cover,desc,url,title);
                shareSaleDialog.dismiss();
            }
        });
        shareHolder.ll_visit_friend_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick())
                    return;
                Intent intent = new Intent(TextPicDetailActivity.this, VisitCardActivity.class);
                // The invite-card page gets spread_id, and the rebate as coinnum, only when
                // spread_id is set; otherwise it opens with no extras.
                if (spread_id!=null){
                    intent.putExtra("spread_id",spread_id);
                    intent.putExtra("coinnum",spread_rebate);
                }
                startActivity(intent);
                shareSaleDialog.dismiss();
            }
        });

        // Same placement and slide animation as the share and pay dialogs, with height wrapping
        // the content.
        Window window = shareSaleDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        shareSaleDialog.onWindowAttributesChanged(wl);
        shareSaleDialog.setCanceledOnTouchOutside(true);
        shareSaleDialog.show();


    }

}
