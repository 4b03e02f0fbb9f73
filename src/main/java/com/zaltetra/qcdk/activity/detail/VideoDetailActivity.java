/*
 * Shows one video lesson, chosen by the goods_id intent extra, and lets the user buy, play and
 * interact with it. Each onResume calls requestData, whose response goes through initDetailData to
 * fill the header, prices, teacher, comments, subscriber avatars and collect and follow state.
 * initDetailData also uses the purchase flags to choose between the player and a locked cover.
 * Click handlers lead, mostly behind a login check, to network actions: collect, follow, consult,
 * share, comment, and paying with bcc coins or WeChat Pay. The callbacks of these actions update
 * the same views and the cached data bean. Every request clears and refills one shared map, and
 * data stays null until the first detail response arrives, so several handlers return early before
 * then.
 */
package com.zaltetra.qcdk.activity.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.zaltetra.playview.media.IjkPlayerView;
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
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.model.VideoDetailBean;
import com.zaltetra.qcdk.roundimage.CircleImageRoundView;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HtmlFormat;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.SpUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.ValidateUtils;
import com.zaltetra.qcdk.view.AlertDialog;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyListView;
import com.zaltetra.qcdk.view.PileLayout;
import com.zaltetra.qcdk.view.RatingBarView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: VideoDetailActivity
 * @Description: 视频详情
 */
public class VideoDetailActivity extends BaseActivity {
    /**
     * Root of the title bar. It is hidden while the player is in full screen, and initview gives
     * it focus so that the initial focus is not on a child inside the ScrollView.
     */
    private View title_bar;
    /**
     * Collect toggle icon. Its image is changed together with isCollect, both in initDetailData
     * and in the collect callbacks.
     */
    private ImageView iv_collect;
    private TextView tv_title_music;
    private TextView tv_look_num;
    private TextView tv_study_num;
    private TextView tv_comment;
    private CircleImageView iv_teacher_photo;
    private TextView tv_teacher_name;
    private TextView tv_attention;
    private PileLayout pile_layout;
    private LinearLayout ll_comment, ll_teacher_main;
    private MyListView listview_comment;
    /**
     * Shows the lesson description HTML, which initDetailData loads as a data string rather than
     * from a URL.
     */
    private WebView webview_lesson_introuce;
    /**
     * The player view. Its isScreen flag decides the full-screen layout, and its type field is set
     * by NetTypeReceiver.
     */
    private IjkPlayerView video_view_play;
    private ImageView iv_banner_music;
    private TextView tv_commnet_num;
    private ScrollView scrollView;
    /**
     * Normal price label. tv_price_vip beside it shows the member price, and both come from the
     * same detail response.
     */
    private TextView tv_price;
    private TextView tv_price_vip;
    /**
     * Price strip. It is visible only while the lesson is locked, and is hidden once the user has
     * access.
     */
    private LinearLayout ll_price;
    /**
     * Created again on each WeChat payment in requestPay and registered with the appid returned by
     * the server.
     */
    private IWXAPI msgApi;
    /**
     * Created and registered in each onResume and unregistered in onPause, so only one
     * connectivity receiver is active while the screen is in front.
     */
    private NetTypeReceiver netTypeReceiver;
    /**
     * Registered once in initview and unregistered in onDestroy, so it outlives pauses, unlike the
     * network receiver.
     */
    private PaySucessReceiver paySucessReceiver;
    String[] urls = new String[]{
            "http://img2.imgtn.bdimg.com/it/u=1939271907,257307689&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=1939271907,257307689&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg",
    };
    /**
     * ll_buy_price opens the payment flow. ll_send only shows a tip, and ll_share and ll_zixun
     * fetch content from the server before they show a dialog.
     */
    private LinearLayout ll_zixun, ll_share, ll_send, ll_buy_price;
    private TextView tv_go_buy, tv_buy_price, tv_recomment_content, tv_btn_recomment, tv_recomment_desc;
    private LinearLayout ll_comment_go;
    /**
     * Lesson id from the intent. A missing extra becomes an empty string, so requests that send it
     * as id, goods_id, course_id or group_id never put null into the map.
     */
    private String goods_id = "";
    /**
     * Each field holds the most recent dialog built by its show method. The listeners and
     * callbacks that dismiss it therefore reach the instance that is currently visible.
     */
    private Dialog zixunDialog, shareDialog, payDialog, commentDialog, shareSaleDialog;
    /**
     * Locked-cover overlay. It is shown when the user has no access or is logged out, and tapping
     * it explains why the video does not play.
     */
    private ImageView iv_video_pause;
    /**
     * view_bootom is the bottom action bar. The full-screen layout hides it and removes the
     * ScrollView's bottom margin so the content can reach the edge.
     */
    private View view_no_data, view_bootom;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    /**
     * Last network state seen by NetTypeReceiver. It reads "type" until the first broadcast, then
     * "mobile", "wifi" or "no". The mobile-data prompt opens only while the value is "mobile".
     */
    private String type = "type";
    private RelativeLayout rl_recommend;
    private LinearLayout ll_lesson_num;
    private LinearLayout ll_pad_eight;
    private LinearLayout ll_pad_comment;
    /**
     * Join-VIP bar. initDetailData hides it for VIP users and whenever the member price saves
     * nothing.
     */
    private LinearLayout ll_jump_vip;
    private TextView tv_vip_buy_explain;
    private CircleImageView iv_recomment_photo;
    /**
     * Mobile-data warning built by the player click listener. The Wi-Fi branch of NetTypeReceiver
     * dismisses it when the connection switches back.
     */
    private AlertDialog dialog;
    /**
     * Autoplay preference read in initData under the "auto" key. On Wi-Fi the player starts only
     * if this is "auto" or null.
     */
    private String auto = "";
    /**
     * Rating sent with a new comment. It starts at 5.0 and the rating bar listener overwrites it;
     * it is not reset, so it keeps the last chosen value across comment dialogs.
     */
    private float score = 5.0f;
    /**
     * Set after a comment is posted. The reload that follows then skips setting the video source
     * and thumbnail again, so the player keeps its current state.
     */
    private boolean isComment = false;
    /**
     * Mirrors the collect flag. A tap on the collect icon uses it to choose between addCollect and
     * cancelCollect.
     */
    private boolean isCollect;
    /**
     * Order amount that the coin-payment option is checked against. showPayDialog sets it from the
     * member or normal price; if data is null it keeps its last value, which starts at 0.
     */
    private double priceAmount = 0;
    /**
     * Promotion id taken from the detail data. toShareSale sends it as the id, and getUserInfo
     * shows the recommend block only when it is not "0".
     */
    private String spread_id;
    /**
     * Expected rebate text from spread_expect. The share-sale dialog shows it, and it is passed on
     * to VisitCardActivity as coinnum.
     */
    private String spread_rebate;
    private TextView tv_to_answer;
    /**
     * User snapshot, read again in onResume, initDetailData and requestPay. Most click handlers
     * read their own fresh local copy instead of this field.
     */
    private UserModel userModel;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_video_detail;
    }

    @Override
    public void initData() {
        // Cleared for a fresh screen so the first detail response sets up the player source.
        isComment = false;
        goods_id = getIntent().getStringExtra(Contants.goods_id);
        if (goods_id == null) {
            goods_id = "";
        }
        // Read once per screen. A change of the autoplay setting made elsewhere takes effect only
        // the next time the activity is created.
        auto = SpUtils.getString(this, "auto");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a login completed in LoginActivity is seen when the user
        // comes back.
        userModel = HttpUtils.readUser(this);
        //网络类型
        netTypeReceiver = new NetTypeReceiver();
        // Registered on every resume to pair with the unregister in onPause; registering twice
        // without unregistering would keep two receivers reacting to each change.
        registerReceiver(netTypeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Reloads the detail on every resume. Coming back from login, VIP purchase or payment
        // therefore refreshes the price, access and follow state.
        requestData();
    }

    @Override
    public void initListener() {
        // Opens the full comment list for this lesson and passes goods_id under the same key this
        // screen read it from.
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDetailActivity.this, CommentListActivity.class);
                intent.putExtra(Contants.goods_id, goods_id);
                startActivity(intent);
            }
        });
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = HttpUtils.readUser(VideoDetailActivity.this);
                // Drops a second tap that arrives too quickly, so one tap cannot send two collect
                // requests. Users who are not logged in are sent to login.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin) {
                    //判断是否已经收藏过
                    if (!isCollect) {
                        addCollect();
                    } else {
                        //取消收藏
                        cancelCollect();
                    }
                } else {
                    jumpToActivity(VideoDetailActivity.this, LoginActivity.class);
                }
            }
        });
        // The consult button needs a login because the contact request sends the user's api_token.
        ll_zixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(VideoDetailActivity.this);
                if (userModel.islogin) {
                    getWechatNum();
                } else {
                    jumpToActivity(VideoDetailActivity.this, LoginActivity.class);
                }
            }
        });
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = HttpUtils.readUser(VideoDetailActivity.this);
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin) {
                    // data is null until the detail has loaded. The follow toggle needs both the
                    // lecturer id and the current focus flag from it.
                    if (data == null) {
                        return;
                    }
                    // A focus flag of "1" makes the tap unfollow; any other value follows. The
                    // callbacks write the new flag back into data, so the next tap goes the other
                    // way.
                    if (data.getUserFocus().equals("1")) {
                        //取消关注
                        CancelAttention(data.getLecturer_id());
                    } else {
                        //添加关注
                        addAttention(data.getLecturer_id());
                    }
                } else {
                    jumpToActivity(VideoDetailActivity.this, LoginActivity.class);
                }
            }
        });
        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a tip; no request is made.
                ToastUtils.showToast(VideoDetailActivity.this, getResources().getString(R.string.send_tip));
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Sharing needs no login. toShare fetches the share card for goods_id and then
                // opens the share dialog.
                toShare();

            }
        });
        ll_comment_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(VideoDetailActivity.this);
                if (userModel.islogin) {
                    if (data == null) {
                        return;
                    }
                    // Users whose UserEvaluate flag is "1" get a toast instead of the dialog,
                    // which limits each user to one comment per lesson on this screen.
                    if (data.getUserEvaluate().equals("1")) {
                        ToastUtils.showToast(VideoDetailActivity.this, "您已经评论过该课程");
                        return;
                    }
                    //评论
                    showCommentDialog();
                } else {
                    jumpToActivity(VideoDetailActivity.this, LoginActivity.class);
                }
            }
        });
        // Buying first loads the user's balance and VIP flag. The pay dialog opens only after that
        // request succeeds.
        ll_buy_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(VideoDetailActivity.this);
                if (userModel.islogin) {
                    //弹出支付dialog
                    getAccountAmount();
                } else {
                    jumpToActivity(VideoDetailActivity.this, LoginActivity.class);
                }
            }
        });
        iv_video_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(VideoDetailActivity.this);
                if (userModel.islogin) {
                    // The cover is shown when access is missing or the user is logged out. A
                    // logged-in tap therefore only explains that the lesson has not been bought.
                    ToastUtils.showToast(VideoDetailActivity.this, "您未购买此课程");
                } else {
                    jumpToActivity(VideoDetailActivity.this, LoginActivity.class);
                }
            }
        });
        ll_teacher_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // Opens the lecturer's page by the lecturer id from the loaded detail.
                Intent intent = new Intent(VideoDetailActivity.this, TeacherActivity.class);
                intent.putExtra(Contants.lecturer_id, data.getLecturer_id());
                startActivity(intent);
            }
        });
        ll_jump_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(VideoDetailActivity.this);
                if (userModel.islogin) {
                    // Opens the VIP screen with the vip_buy marker extra; the same extra is passed
                    // from the pay dialog's VIP link.
                    Intent intent = new Intent(VideoDetailActivity.this, VipNewActivity.class);
                    intent.putExtra("vip_buy", "vip_buy");
                    startActivity(intent);
                } else {
                    jumpToActivity(VideoDetailActivity.this, LoginActivity.class);
                }
            }
        });
        tv_btn_recomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(VideoDetailActivity.this);
                if (userModel.islogin) {
                    // The recommend button is reachable only while rl_recommend is visible, and
                    // getUserInfo shows it only after spread_id has been set from data.
                    toShareSale();
                } else {
                    jumpToActivity(VideoDetailActivity.this, LoginActivity.class);
                }
            }
        });
        tv_to_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // Starts a question to the lecturer's master id at the master price, both read
                // from the loaded detail.
                Intent intent = new Intent(VideoDetailActivity.this, AskProblemSingleActivity.class);
                intent.putExtra("master_id", data.getLecturer_master_id());
                intent.putExtra("price", data.getLecturer_master_price());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initview() {
        setTitle(this, "视频详情");
        title_bar = findViewById(R.id.title_bar);
        iv_banner_music = (ImageView) findViewById(R.id.iv_banner_music);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        tv_title_music = (TextView) findViewById(R.id.tv_title_music);
        tv_look_num = (TextView) findViewById(R.id.tv_look_num);
        tv_study_num = (TextView) findViewById(R.id.tv_study_num);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        iv_teacher_photo = (CircleImageView) findViewById(R.id.iv_teacher_photo);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        //学习人员头像
        pile_layout = (PileLayout) findViewById(R.id.pile_layout);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        listview_comment = (MyListView) findViewById(R.id.listview_comment);
        webview_lesson_introuce = (WebView) findViewById(R.id.webview_lesson_introuce);
        video_view_play = (IjkPlayerView) findViewById(R.id.video_view_play);
        //学员评论数
        tv_commnet_num = (TextView) findViewById(R.id.tv_commnet_num);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        //普通会员价格
        tv_price = (TextView) findViewById(R.id.tv_price);
        //vip会员价格
        tv_price_vip = (TextView) findViewById(R.id.tv_price_vip);
        //购买价布局
        ll_price = (LinearLayout) findViewById(R.id.ll_price);
        ll_zixun = (LinearLayout) findViewById(R.id.ll_zixun);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        ll_comment_go = (LinearLayout) findViewById(R.id.ll_comment_go);
        tv_go_buy = (TextView) findViewById(R.id.tv_go_buy);
        tv_buy_price = (TextView) findViewById(R.id.tv_buy_price);
        ll_buy_price = (LinearLayout) findViewById(R.id.ll_buy_price);
        iv_video_pause = (ImageView) findViewById(R.id.iv_video_pause);
        ll_teacher_main = (LinearLayout) findViewById(R.id.ll_teacher_main);
        view_no_data = findViewById(R.id.view_no_data);
        view_bootom = findViewById(R.id.view_bootom);
        ll_lesson_num = (LinearLayout) findViewById(R.id.ll_lesson_num);
        ll_pad_eight = (LinearLayout) findViewById(R.id.ll_pad_eight);
        ll_jump_vip = (LinearLayout) findViewById(R.id.ll_jump_vip);
        tv_vip_buy_explain = (TextView) findViewById(R.id.tv_vip_buy_explain);
        iv_recomment_photo = (CircleImageView) findViewById(R.id.iv_recomment_photo);
        tv_recomment_content = (TextView) findViewById(R.id.tv_recomment_content);
        tv_recomment_desc = (TextView) findViewById(R.id.tv_recomment_desc);
        tv_btn_recomment = (TextView) findViewById(R.id.tv_btn_recomment);
        rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);
        ll_pad_comment = (LinearLayout) findViewById(R.id.ll_pad_comment);
        paySucessReceiver = new PaySucessReceiver();
        // The action string must match the one the payment result is broadcast with, or the
        // success toast never appears.
        registerReceiver(paySucessReceiver, new IntentFilter("com.zaltetra.pay.sucess"));
        //设置ScrollView自动滑倒最顶部
        scrollView.smoothScrollTo(0, 0);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 500);
        // The title bar is looked up again and given focus, which keeps the initial focus off the
        // scrolled content.
        title_bar = findViewById(R.id.title_bar);
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();

        //视频问题解答
        tv_to_answer = (TextView) findViewById(R.id.tv_to_answer);
    }

    private void requestData() {
        // Non-cancelable progress dialog. Both callbacks dismiss it, but a JSON error after the
        // dismiss leaves the page unchanged.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        // The map is shared by every request in this class. Clearing it first drops keys such as
        // lecturer_id or content left over from an earlier call.
        map.clear();
        map.put("id", goods_id);
        map.put("api_token", userModel.api_token);
        // GET api/lesson/video with id and api_token. A logged-out user still sends whatever token
        // readUser returns.
        okhttpRequestManager.requestAsyn("api/lesson/video", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                DialogMaker.dismissProgressDialog();
                LogUtils.i("视频详情", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A state of 0 means success: the whole body is parsed by Gson into
                    // VideoDetailBean and passed to initDetailData. Any other state shows the
                    // server's msg.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        VideoDetailBean videoDetailBean = gson.fromJson(result, VideoDetailBean.class);
                        initDetailData(videoDetailBean);
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.showToast(VideoDetailActivity.this, msg);
                    }
                } catch (JSONException e) {
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("视频详情", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    private void getUserInfo() {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        // GET api/my/info, made only from initDetailData after a successful detail load and only
        // for logged-in users.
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
                        // The recommend block needs the loaded detail with a spread_id other than
                        // "0". Its avatar is the current user's own head image, loaded only while
                        // the activity is still alive.
                        if (data == null) {
                            rl_recommend.setVisibility(View.GONE);
                        } else if (!data.getSpread_id().equals("0")) {
                            rl_recommend.setVisibility(View.VISIBLE);
                            if (!isFinishing())
                                ImageLoaderUtil.loadHeadImg(iv_recomment_photo, userInfo.getData().getAvatar());
                        } else {
                            rl_recommend.setVisibility(View.GONE);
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
     * Detail of the current lesson from the last successful requestData, or null before that. The
     * follow callbacks and cancelCollect update its flags in place, so later taps read the new
     * state.
     */
    private VideoDetailBean.DataBean data;

    private void initDetailData(VideoDetailBean videoDetailBean) {
        data = videoDetailBean.getData();
        // A master id of "0" hides the ask-the-lecturer button; any other id shows it.
        if (data.getLecturer_master_id().equals("0")) {
            tv_to_answer.setVisibility(View.GONE);
        } else {
            tv_to_answer.setVisibility(View.VISIBLE);
        }
        // Kept in fields so the share-sale flow can still use them after the views are filled.
        spread_id = data.getSpread_id();
        spread_rebate = data.getSpread_expect();
        tv_recomment_content.setText(data.getSpread_desc());
        tv_recomment_desc.setText("推荐预计赚" + data.getSpread_expect() + "元");
        // Playback must be an integer string, and Integer.parseInt throws otherwise. It is
        // multiplied by 1000 before use as the seek position, so "90" becomes 90000.
        video_view_play.setSeekPosition(Integer.parseInt(data.getPlayback()) * 1000);
        tv_title_music.setText(data.getGoods_name());
        // Image loads are skipped if the activity is finishing, because this response can arrive
        // after the user has left.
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

        //VIP购买立省
        try {
            // Both prices must parse as doubles. If either does not, the catch below leaves the
            // VIP text and bar in their previous state, while the rest of the page still fills in.
            double goods_price = Double.parseDouble(data.getGoods_price());
            double vip_price = Double.parseDouble(data.getVipPrice());
            // Saving for members, rounded to two places. For example, a goods price of 99.00 and a
            // VIP price of 79.50 give 19.5, shown as the amount saved.
            double round = ValidateUtils.round((goods_price - vip_price), 2);
            // A member price of 0 shows the free text instead of an amount saved.
            if (vip_price == 0 | vip_price == 0 | vip_price == 0) {
                tv_vip_buy_explain.setText("VIP购买免费");
            } else {
                tv_vip_buy_explain.setText("VIP购买立省" + round + "元");
            }
            // VIP users never see the join-VIP bar. For other users it shows only when the rounded
            // saving is not zero, so equal prices hide it.
            if (data.getIs_vip().equals("1")) {
                ll_jump_vip.setVisibility(View.GONE);
            } else {
                if (round == 0 | round == 0) {
                    ll_jump_vip.setVisibility(View.GONE);
                } else if (round != 0) {
                    ll_jump_vip.setVisibility(View.VISIBLE);
                } else {
                    ll_jump_vip.setVisibility(View.GONE);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String userFocus = data.getUserFocus();
        // The description HTML is first wrapped by HtmlFormat.getNewContent, then loaded as UTF-8
        // text/html with no base URL.
        webview_lesson_introuce.loadDataWithBaseURL(null, HtmlFormat.getNewContent(data.getGoods_desc()), "text/html", "utf-8", null);
        // A focus flag of "0" gives the highlighted +follow style; any other value shows the grey
        // followed style. The follow callbacks use the same styles.
        if (userFocus.equals("0")) {//未关注
            //添加关注
            tv_attention.setText("+关注");
            tv_attention.setBackgroundResource(R.drawable.shape_attention_pre);
            tv_attention.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            //取消关注
            tv_attention.setText("已关注");
            tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
            tv_attention.setTextColor(getResources().getColor(R.color.attention));
        }
        // When HaveCourse is not "0" the player is shown at once. Otherwise UserPurchased decides:
        // "1" unlocks the player for a logged-in user, while a logged-out user still sees the
        // locked cover.
        if (data.getHaveCourse().equals("0")) {
            //判断用户是否购买该课程
            if (data.getUserPurchased().equals("1")) {
                UserModel userModel = HttpUtils.readUser(this);
                if (userModel.islogin) {
                    iv_video_pause.setVisibility(View.GONE);
                    video_view_play.setVisibility(View.VISIBLE);
                } else {
                    iv_video_pause.setVisibility(View.VISIBLE);
                    video_view_play.setVisibility(View.GONE);
                }
                iv_banner_music.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.GONE);
                ll_comment_go.setVisibility(View.VISIBLE);
                ll_buy_price.setVisibility(View.GONE);
                // The source and cover thumbnail are set only on a load that did not follow a
                // comment, so the reload after posting a comment leaves the player as it is.
                if (!isComment) {
                    video_view_play.init().setTitle(data.getGoods_name())
                            .setVideoSource(null, data.getUrl(), data.getUrl(), null, null);
                    Glide.with(this).load(data.getGoods_cover()).fitCenter().into(video_view_play.mPlayerThumb);
                }
                ll_price.setVisibility(View.GONE);
            } else {
                // Not purchased: the cover, price strip and buy button are shown, and the comment
                // entry and player are hidden.
                iv_video_pause.setVisibility(View.VISIBLE);
                iv_banner_music.setVisibility(View.VISIBLE);
                video_view_play.setVisibility(View.GONE);
                ll_price.setVisibility(View.VISIBLE);
                ll_comment_go.setVisibility(View.GONE);
                ll_buy_price.setVisibility(View.VISIBLE);

            }
        } else {
            //已购买
            iv_video_pause.setVisibility(View.GONE);
            iv_banner_music.setVisibility(View.VISIBLE);
            video_view_play.setVisibility(View.VISIBLE);
            ll_price.setVisibility(View.GONE);
            ll_comment_go.setVisibility(View.VISIBLE);
            ll_buy_price.setVisibility(View.GONE);
            if (!isComment) {
                video_view_play.init().setTitle(data.getGoods_name())
                        .setVideoSource(null, data.getUrl(), data.getUrl(), null, null);
                Glide.with(this).load(data.getGoods_cover()).fitCenter().into(video_view_play.mPlayerThumb);
            }
        }

        // The buy button shows the normal price, even though a VIP is charged the member price in
        // the pay dialog.
        tv_buy_price.setText("￥" + data.getGoods_price());
        //学生评论列表
        List<CommentBean> evaluate = data.getEvaluate();
        // With no evaluations, the list, its "see all" row and its spacers are hidden. With
        // evaluations, a new adapter is built on every load.
        if (evaluate == null || evaluate.size() == 0) {
            view_no_data.setVisibility(View.GONE);
            listview_comment.setVisibility(View.GONE);
            ll_pad_eight.setVisibility(View.GONE);
            ll_pad_comment.setVisibility(View.GONE);
            ll_comment.setVisibility(View.GONE);
        } else {
            ll_pad_comment.setVisibility(View.VISIBLE);
            // ll_pad_eight is set again in the subscriber branch below, so its final visibility
            // depends only on whether there are subscribers.
            ll_pad_eight.setVisibility(View.GONE);
            ll_comment.setVisibility(View.VISIBLE);
            view_no_data.setVisibility(View.GONE);
            listview_comment.setVisibility(View.VISIBLE);
            CommentListAdapter commentListAdapter = new CommentListAdapter(VideoDetailActivity.this, evaluate);
            listview_comment.setAdapter(commentListAdapter);
        }
        List<String> subscribers = data.getSubscribers();
        if (subscribers == null || subscribers.size() == 0) {
            pile_layout.setVisibility(View.GONE);
            ll_lesson_num.setVisibility(View.GONE);
            ll_pad_eight.setVisibility(View.GONE);
        } else {
            // The avatars are cleared before they are added again, because this method runs again
            // on each resume and after each comment or payment.
            pile_layout.removeAllViews();
            pile_layout.setVisibility(View.VISIBLE);
            ll_lesson_num.setVisibility(View.VISIBLE);

            ll_pad_eight.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (int i = 0; i < subscribers.size(); i++) {
                // Each avatar is inflated with pile_layout as the parent to get its layout params
                // but is not attached, and is then added explicitly.
                CircleImageRoundView imageView = (CircleImageRoundView) inflater.inflate(R.layout.item_praise, pile_layout, false);
                if (!isFinishing()) ImageLoaderUtil.loadHeadImg(imageView, subscribers.get(i));
                pile_layout.addView(imageView);
            }
        }
        //收藏
        if (data.getUserCollect().equals("0")) {
            iv_collect.setImageResource(R.drawable.uncollected_video_course);
            isCollect = false;
        } else {
            iv_collect.setImageResource(R.drawable.collected_video_course);
            isCollect = true;
        }
        /**
         * 判断是否显示推荐
         * 没有登录不显示
         */
        userModel = HttpUtils.readUser(this);
        if (userModel.islogin) {
            getUserInfo();

        } else {
            rl_recommend.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the player first; any key it reports as handled goes no further.
        if (video_view_play.handleVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // When the player consumes Back, nothing else runs and the activity stays open.
        if (video_view_play.onBackPressed()) {
            return;
        }
        // Applies the same layout switch as onConfigurationChanged from the player's isScreen
        // flag, then finishes through super.onBackPressed.
        if (video_view_play.isScreen) {
            iv_collect.setVisibility(View.GONE);
            title_bar.setVisibility(View.GONE);
            // Returning true consumes every touch, so the ScrollView cannot be scrolled under the
            // full-screen player.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            view_bootom.setVisibility(View.GONE);
            initScrollviewMargin(0);
        } else {
            iv_collect.setVisibility(View.VISIBLE);
            title_bar.setVisibility(View.VISIBLE);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            view_bootom.setVisibility(View.VISIBLE);
            // 53 dp leaves room for the bottom action bar when it is shown again.
            initScrollviewMargin(53);
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guards against a pause before the views exist.
        if (video_view_play == null) {
            return;
        }
        // The player is paused before the position is recorded, so RecordPlayTime reads the paused
        // position.
        video_view_play.onPause();
        UserModel userModel = HttpUtils.readUser(VideoDetailActivity.this);
        if (userModel.islogin) {
            if (data == null) {
                return;
            }
            // The watch position is sent only for logged-in users who have access through
            // HaveCourse or UserPurchased "1".
            if (data.getHaveCourse().equals("1") || data.getUserPurchased().equals("1")) {
                //记录课程播放时长
                RecordPlayTime();
            }
        }
        if (netTypeReceiver == null) {
            return;
        }
        // Pairs with the registration in onResume.
        unregisterReceiver(netTypeReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (video_view_play == null) {
            return;
        }
        // The player is released before the pay-success receiver is unregistered.
        video_view_play.onDestroy();
        if (paySucessReceiver == null) {
            return;
        }
        unregisterReceiver(paySucessReceiver);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player receives the new configuration first; its isScreen flag then chooses between
        // the full-screen and the normal layout.
        video_view_play.configurationChanged(newConfig);
        if (video_view_play.isScreen) {
            iv_collect.setVisibility(View.GONE);
            title_bar.setVisibility(View.GONE);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            view_bootom.setVisibility(View.GONE);
            initScrollviewMargin(0);
        } else {
            iv_collect.setVisibility(View.VISIBLE);
            title_bar.setVisibility(View.VISIBLE);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            view_bootom.setVisibility(View.VISIBLE);
            initScrollviewMargin(53);
        }
    }

    /**
     * 显示咨询的dialog
     */
    private void showZixunDialog(String desc, String wechat) {
        // Inflated without a parent, so the dialog's setContentView params size the view.
        View view = getLayoutInflater().inflate(R.layout.dialog_zixun, null);
        view.findViewById(R.id.tv_kefu);
        LinearLayout ll_rrotview = (LinearLayout) view.findViewById(R.id.ll_kefu);
        TextView tv_kefu_desc = (TextView) view.findViewById(R.id.tv_kefu_desc);
        final TextView tv_wechat_num = (TextView) view.findViewById(R.id.tv_wechat_num);
        Button btn_copy_wechat_num = (Button) view.findViewById(R.id.btn_copy_wechat_num);
        btn_copy_wechat_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the trimmed WeChat id shown in the dialog to the clipboard, then closes
                // the dialog.
                FileUtils.copyTextToClip(VideoDetailActivity.this, tv_wechat_num.getText().toString().trim());
                zixunDialog.dismiss();
            }
        });
        tv_kefu_desc.setText(desc);
        tv_wechat_num.setText(wechat);
        // Tapping the outer area closes the dialog. The dialog fills the screen, so touch-outside
        // cancelling would have no area to act on.
        ll_rrotview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zixunDialog.dismiss();
            }
        });
        // The window is made full size with a vertical offset equal to the display height, using
        // the transparent frame style.
        zixunDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        zixunDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = zixunDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        zixunDialog.onWindowAttributesChanged(wl);
        zixunDialog.setCanceledOnTouchOutside(true);
        zixunDialog.show();
    }

    /**
     * 获取微信
     */
    private void getWechatNum() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        // GET api/lesson/consult. The local JSONObject named data hides the lesson field inside
        // this callback.
        okhttpRequestManager.requestAsyn("api/lesson/consult", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("zixun", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String kefuDesc = data.getString("str");
                        String wechat = data.getString("wechat");
                        // data.str becomes the description and data.wechat the id; if either key
                        // is missing, getString throws and no dialog opens.
                        showZixunDialog(kefuDesc, wechat);
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.showToast(VideoDetailActivity.this, msg);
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
     * 收藏课程
     */
    private void addCollect() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在收藏中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("goods_id", goods_id);
        // Form POST to api/lesson/collect with goods_id.
        okhttpRequestManager.requestAsyn("api/lesson/collect", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("收藏", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        // Only the icon and isCollect change here, and data.UserCollect stays as
                        // loaded until the next detail reload sets it from the server.
                        iv_collect.setImageResource(R.drawable.collected_video_course);
                        ToastUtils.showToast(VideoDetailActivity.this, "收藏成功");
                        isCollect = true;
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.showToast(VideoDetailActivity.this, msg);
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
     * 取消收藏课程
     */
    private void cancelCollect() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在取消收藏中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("goods_id", goods_id);
        // Form POST to api/lesson/uncollect. On success the icon, data's collect flag and
        // isCollect are all cleared.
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
                        data.setUserCollect("0");
                        ToastUtils.showToast(VideoDetailActivity.this, "取消收藏成功");
                        isCollect = false;
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.showToast(VideoDetailActivity.this, msg);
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
     * 设置scrollview底部margin(dp)
     */
    private void initScrollviewMargin(int dpx) {
        // New params replace any set from XML: full size below title_bar, with the given dp bottom
        // margin converted to pixels. 0 lets the content reach the bottom edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.title_bar);
        params.setMargins(0, 0, 0, DensityUtil.dip2px(this, dpx));
        scrollView.setLayoutParams(params);
    }

    /**
     * 添加关注
     */
    private void addAttention(String lecturer_id) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        // Form POST to api/lecturer/focus. On success the button switches to the followed style
        // and data's focus flag becomes "1", so the next tap unfollows.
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
                        ToastUtils.showToast(VideoDetailActivity.this, "关注成功");
                        if (data != null) {
                            data.setUserFocus("1");
                        }
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.showToast(VideoDetailActivity.this, msg);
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
     * 取消关注
     */
    private void CancelAttention(String lecturer_id) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在取消关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        // Form POST to api/lecturer/unfocus, the mirror of addAttention: on success the +follow
        // style returns and the flag becomes "0".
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
                        tv_attention.setTextColor(getResources().getColor(R.color.main_color));
                        if (data != null) {
                            data.setUserFocus("0");
                        }
                        ToastUtils.showToast(VideoDetailActivity.this, "取消关注成功");
                    } else {
                        String msg = object.getString("msg");
                        ToastUtils.showToast(VideoDetailActivity.this, msg);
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
     * 显示分享的dialog
     */
    private void showShareDialog(final String cover, final String desc, final String title, final String url) {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share, null);
        LinearLayout ll_shar_wechat = (LinearLayout) view.findViewById(R.id.ll_shar_wechat);
        LinearLayout ll_shar_wechat_circle = (LinearLayout) view.findViewById(R.id.ll_shar_wechat_circle);
        ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(VideoDetailActivity.this);
                // ShareUtil.toShare takes url before title, which is the reverse of this method's
                // parameter order.
                shareUtil.toShare(VideoDetailActivity.this, SHARE_MEDIA.WEIXIN, cover, desc, url, title);
                shareDialog.dismiss();
            }
        });
        ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(VideoDetailActivity.this);
                // Same card as above, sent to WeChat Moments instead of a chat.
                shareUtil.toShare(VideoDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, cover, desc, url, title);
                shareDialog.dismiss();
            }
        });
        shareDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        shareDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = shareDialog.getWindow();
        // Slide animation style. The dialog is as wide as the screen, its height wraps the
        // content, and it is offset by the display height.
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareDialog.onWindowAttributesChanged(wl);
        // 点击外边可以让Dialog消失
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    /**
     * 分享获取分享信息
     */
    private void toShare() {
        // Needs no api_token. GET api/lesson/share for goods_id returns cover, desc, title and
        // url.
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
                        JSONObject data = jsonObject.getJSONObject("data");
                        String cover = data.getString("cover");
                        String desc = data.getString("desc");
                        String title = data.getString("title");
                        String url = data.getString("url");
                        // If any of the four keys is missing, getString throws, the catch ignores
                        // it, and no dialog opens.
                        showShareDialog(cover, desc, title, url);
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.showToast(VideoDetailActivity.this, msg);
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

    //评论dialog
    private void showCommentDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_comment, null);
        final ViewHolder viewHolder = new ViewHolder(view);
        // An empty listener makes the inner panel clickable, so taps on it are consumed there.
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

        // Every rating change is stored in the field, so the submit handler reads the latest
        // value.
        viewHolder.ratting_comment.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                score = ratingCount;
            }
        });
        viewHolder.tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A score of 0 or 0.5 counts as not rated; for example, leaving only half a star
                // selected is refused with a prompt.
                if (score == 0 || score == 0.5) {
                    ToastUtils.showToast(VideoDetailActivity.this, "请评分");
                    return;
                }
                // The content is trimmed, so input made only of spaces counts as empty and is
                // refused.
                String content = viewHolder.et_comment.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(VideoDetailActivity.this, "请输入评论内容");
                    return;
                }
                //评论
                toComment(score, content);
            }
        });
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

    private void toComment(float finalScore, String content) {
        DialogMaker.showProgressDialog(this, "正在评论中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("course_id", goods_id);
        map.put("api_token", userModel.api_token);
        // The float is sent as text, so a rating of 4 becomes "4.0".
        map.put("score", finalScore + "");
        map.put("content", content);
        // Form POST to api/evaluate/lessonAdd with course_id set to goods_id.
        okhttpRequestManager.requestAsyn("api/evaluate/lessonAdd", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("评论", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(VideoDetailActivity.this, jsonObject.getString("msg"));
                        if (commentDialog == null) {
                            return;
                        }
                        commentDialog.dismiss();
                        // The flag is set before the reload, so initDetailData refreshes the
                        // counts and UserEvaluate without resetting the player.
                        isComment = true;
                        //评论成功重新请求数据
                        requestData();
                        ToastUtils.showToast(VideoDetailActivity.this, jsonObject.getString("msg"));
                    } else {
                        ToastUtils.showToast(VideoDetailActivity.this, jsonObject.getString("msg"));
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

    /**
     * 获取用户账户信息
     */
    private void getAccountAmount() {
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        // GET api/my/account. The local JSONObject named data hides the lesson field inside this
        // callback.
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
                        // bcc and is_vip must both be present. If either is missing, getString
                        // throws, the catch ignores it, and the pay dialog does not open.
                        String bcc = data.getString("bcc");
                        String is_vip = data.getString("is_vip");
                        showPayDialog(bcc, is_vip);
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.showToast(VideoDetailActivity.this, msg);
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

    /**
     * 显示支付的dialog
     */
    private void showPayDialog(String bcc, String is_vip) {
        // Each call builds a fresh dialog and holder, so the checkbox state and button state start
        // from the layout defaults.
        View view = getLayoutInflater().inflate(R.layout.dialog_pay, null);
        final PayViewHolder payViewHolder = new PayViewHolder(view);
        payDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        payDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty balance string is shown as 0.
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
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        payDialog.onWindowAttributesChanged(wl);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
        // The pay button starts enabled; only choosing the coin option with too small a balance
        // disables it.
        payViewHolder.btn_to_pay.setEnabled(true);
        payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
        //获取订单金额
        if (data != null) {
            // An is_vip value of "1" charges the member price, anything else the normal price.
            // Both are parsed with parseDouble and must be numeric.
            if (is_vip.equals("1")) {
                priceAmount = Double.parseDouble(data.getVipPrice());
            } else {
                priceAmount = Double.parseDouble(data.getGoods_price());
            }
        }
        // 余额为空时按0处理
        double bccamount = TextUtils.isEmpty(bcc) ? 0 : Double.parseDouble(bcc);
        payViewHolder.ll_coin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payViewHolder.cb_coin_pay.setChecked(true);
                payViewHolder.cb_weixin_pay.setChecked(false);
                // Coin payment is allowed only when the balance covers the amount. A balance of
                // 12.5 against a price of 19.9 disables the button and shows a low-balance toast.
                if (bccamount >= priceAmount) {
                    payViewHolder.btn_to_pay.setEnabled(true);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
                } else {
                    ToastUtils.showToast(VideoDetailActivity.this, "大咖币余额不足");
                    payViewHolder.btn_to_pay.setEnabled(false);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        // Choosing WeChat Pay always re-enables the button, whatever the coin check decided
        // earlier.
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
        if (data != null) {
            if (is_vip.equals("1")) {
                payViewHolder.tv_to_pay_price.setText("￥" + data.getVipPrice());
                // The coin label repeats the amount being charged, followed by the coin unit.
                payViewHolder.tv_get_coin.setText(data.getVipPrice() + "大咖币");
                payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
                payViewHolder.tv_vip_pay.setVisibility(View.GONE);
            } else {
                payViewHolder.tv_to_pay_price.setText("￥" + data.getGoods_price());
                payViewHolder.tv_get_coin.setText(data.getGoods_price() + "大咖币");
                /**
                 * 0元时，不显示vip购买立省金额
                 */
                if (data.getVipPrice().equals("0") || data.getVipPrice().equals("0.0") || data.getVipPrice().equals("0.00")) {
                    payViewHolder.tv_vip_pay.setText("会员免费");
                    payViewHolder.tv_vip_desc_pay.setText("成为汽车行家会员，此单免费");
                } else {
                    try {
                        double goods_price = Double.parseDouble(data.getGoods_price());
                        double vip_price = Double.parseDouble(data.getVipPrice());
                        // The saving goes into colored HTML. For example, a goods price of 99 and
                        // a VIP price of 79.5 give 19.5 between the grey text parts.
                        String strDesc = "<font color='#666666'>成为汽车行家会员，此单立省</font>" + "<font color='#96690E'>" + ValidateUtils.round(goods_price - vip_price, 2) + "</font>" + "<font color='#666666'>元</font>";
                        payViewHolder.tv_vip_pay.setText("会员价￥" + data.getVipPrice());
                        payViewHolder.tv_vip_desc_pay.setText(Html.fromHtml(strDesc));
                        double round = ValidateUtils.round((goods_price - vip_price), 2);
                        // A zero saving hides both the join-VIP link and the member price line.
                        if (round == 0 | round == 0 | round == 0) {
                            payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
                            payViewHolder.tv_vip_pay.setVisibility(View.GONE);
                        } else if (round != 0) {
                            payViewHolder.ll_go_buy_vip.setVisibility(View.VISIBLE);
                            payViewHolder.tv_vip_pay.setVisibility(View.VISIBLE);
                        } else {
                            payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
                            payViewHolder.tv_vip_pay.setVisibility(View.GONE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        payViewHolder.ll_go_buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDetailActivity.this, VipNewActivity.class);
                intent.putExtra("vip_buy", "vip_buy");
                startActivity(intent);
                payDialog.dismiss();
            }
        });
        // Coin payment keeps the dialog open until its request succeeds. WeChat Pay closes it
        // right after sending the order request, and with neither option checked nothing happens.
        payViewHolder.btn_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = HttpUtils.readUser(VideoDetailActivity.this);
                if (userModel.islogin) {
                    if (payViewHolder.cb_coin_pay.isChecked()) {
                        requestPayForBcc();
                    } else if (payViewHolder.cb_weixin_pay.isChecked()) {
                        requestPay();
                        payDialog.dismiss();
                    }
                } else {
                    jumpToActivity(VideoDetailActivity.this, LoginActivity.class);
                    payDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the UMeng share API so it receives the results of activities it
        // started for sharing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 大咖币支付
     */
    private void requestPayForBcc() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在支付中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("group_id", goods_id);
        // Form POST to api/order/bccLesson, which sends goods_id under the group_id key.
        okhttpRequestManager.requestAsyn("api/order/bccLesson", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("大咖币支付", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(VideoDetailActivity.this, "支付成功");
                        // The detail reloads before the dialog closes, so the page switches to the
                        // unlocked player layout.
                        requestData();
                        if (payDialog == null) {
                            return;
                        }
                        payDialog.dismiss();
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.showToast(VideoDetailActivity.this, msg);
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
     * 支付
     */
    private void requestPay() {
        // Assigns the field, unlike the other request methods, which read into a local variable.
        userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在支付中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("group_id", goods_id);
        map.put("trade_type", "APP");
        map.put("phone_system", "1");
        LogUtils.i("参数", "group_id=" + goods_id);
        // Form POST to api/order/lesson with trade_type APP and phone_system "1". The local
        // JSONObject named data hides the lesson field inside this callback.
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
                        // data.out_trade carries every field of the WeChat PayReq, and each one is
                        // copied across by name.
                        JSONObject out_trade = data.getJSONObject("out_trade");
                        try {
                            String appid = out_trade.getString("appid");
                            String noncestr = out_trade.getString("noncestr");
                            String mPackage = out_trade.getString("package");
                            String partnerid = out_trade.getString("partnerid");
                            String prepayid = out_trade.getString("prepayid");
                            String sign = out_trade.getString("sign");
                            String timestamp = out_trade.getString("timestamp");
                            // A new IWXAPI is made on each payment and registered with the appid
                            // from the server, then sendReq passes the signed request to WeChat.
                            msgApi = WXAPIFactory.createWXAPI(VideoDetailActivity.this, null);
                            msgApi.registerApp(appid);
                            PayReq request = new PayReq();
                            request.appId = appid;
                            request.partnerId = partnerid;
                            request.prepayId = prepayid;
                            request.packageValue = mPackage;
                            request.nonceStr = noncestr;
                            request.timeStamp = timestamp;
                            request.sign = sign;
                            msgApi.sendReq(request);

                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.showToast(VideoDetailActivity.this, msg);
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
     * 记录观看时间
     */
    private void RecordPlayTime() {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("course_id", goods_id);
        // Sends the player's current position for course_id. Both callbacks only log, so a failure
        // is not retried.
        map.put("time", video_view_play.getCurrDuration());
        LogUtils.i("参数", "course_id=" + goods_id + ", time=" + video_view_play.getCurrDuration());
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
     * 推荐课程分享
     */
    private void toShareSale() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        // spread_id is sent as the id together with card "0"; the result has the same four keys as
        // the plain share response.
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
                        // If any of the four keys is missing, getString throws, the catch ignores
                        // it, and no dialog opens.
                        showShareSaleDialog(cover, desc, title, url);
                    } else {
                        String msg = jsonObject.getString("msg");
                        ToastUtils.showToast(VideoDetailActivity.this, msg);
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
     * 显示推荐分享的dialog
     */
    private void showShareSaleDialog(final String cover, final String desc, final String title, final String url) {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share_sale, null);
        shareSaleDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        shareSaleDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ShareHolder shareHolder = new ShareHolder(view);
        // An empty or null rebate is shown as 0 yuan.
        if (spread_rebate != null && !TextUtils.isEmpty(spread_rebate)) {
            shareHolder.tv_visit_desc.setText("邀请好友学习，预计赚" + spread_rebate + "元");
        } else {
            shareHolder.tv_visit_desc.setText("邀请好友学习，预计赚" + "0元");
        }

        shareHolder.ll_shar_wechat_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(VideoDetailActivity.this);
                // Same ShareUtil call as the plain share dialog, so url again comes before title.
                shareUtil.toShare(VideoDetailActivity.this, SHARE_MEDIA.WEIXIN, cover, desc, url, title);
                shareSaleDialog.dismiss();
            }
        });
        shareHolder.ll_shar_wechat_circle_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(VideoDetailActivity.this);
                shareUtil.toShare(VideoDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, cover, desc, url, title);
                shareSaleDialog.dismiss();
            }
        });
        shareHolder.ll_visit_friend_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(VideoDetailActivity.this, VisitCardActivity.class);
                // spread_id and coinnum are added only when spread_id is set. VisitCardActivity is
                // still started without them.
                if (spread_id != null) {
                    intent.putExtra("spread_id", spread_id);
                    intent.putExtra("coinnum", spread_rebate);
                }
                startActivity(intent);
                shareSaleDialog.dismiss();
            }
        });
        Window window = shareSaleDialog.getWindow();
        // Laid out like the plain share dialog: as wide as the screen, height wrapping the
        // content, sliding in, and cancelled by a tap outside.
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareSaleDialog.onWindowAttributesChanged(wl);
        // 点击外边可以让Dialog消失
        shareSaleDialog.setCanceledOnTouchOutside(true);
        shareSaleDialog.show();
    }

    /**
     * Holds the views of the share-sale dialog, looked up once in the constructor from the
     * inflated root.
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
     * Holds the views of the pay dialog. The two checkboxes mark which payment option btn_to_pay
     * uses.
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
     * Holds the views of the comment dialog: the rating bar, the text field, and the cancel and
     * submit buttons.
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
     * 网络状态监听是否切换到移动网络
     */
    public class NetTypeReceiver extends BroadcastReceiver {
        /**
         * Runs on each connectivity change while the screen is resumed. Without an active,
         * available network both type fields become "no".
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    // Cases 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. Other
                    // network types match no case and leave the state unchanged.
                    switch (networkInfo.getType()) {
                        case 0:
                            LogUtils.i("网络", "移动");
                            type = "mobile";
                            video_view_play.type = "mobile";
                            // Mobile data pauses the player at once and installs a click listener.
                            // From then on, each player click while type is still "mobile" asks
                            // before playing.
                            video_view_play.setIsOnclickListener(new IjkPlayerView.IsOnclickListener() {
                                @Override
                                public void isClick(boolean isClick) {
                                    if (isClick) {
                                        if (type.equals("mobile")) {
                                            dialog = new AlertDialog(VideoDetailActivity.this).builder();
                                            dialog.setCancelable(true).setMsg("您当前处于非WiFi环境下, " + "继续观看会耗费流量, 您要继续观看吗?").setNegativeButton("取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    video_view_play.pause();
                                                }
                                            }).
                                                    setPositiveButton("确定", new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // OK starts playback only when a video URL has
                                                            // loaded; Cancel pauses again.
                                                            if (data == null || TextUtils.isEmpty(data.getUrl())) {
                                                                video_view_play.pause();
                                                            } else {
                                                                video_view_play.start();
                                                            }
                                                        }
                                                    });
                                            dialog.show();
                                        }
                                    }
                                }
                            });
                            video_view_play.pause();
                            break;
                        case 1:
                            LogUtils.i("网络", "wifi");
                            type = "wifi";
                            // The player is given "WIFI" in upper case while the activity field
                            // holds "wifi", so any check must use the spelling of the field it
                            // reads.
                            video_view_play.type = "WIFI";
                            // A null auto value resumes playback just as "auto" does; any other
                            // stored value keeps the player paused on Wi-Fi.
                            if (auto == null) {
                                if (data == null || TextUtils.isEmpty(data.getUrl())) {
                                    video_view_play.pause();
                                } else {
                                    video_view_play.start();
                                }
                            } else {
                                if (auto.equals("auto")) {
                                    if (data == null || TextUtils.isEmpty(data.getUrl())) {
                                        video_view_play.pause();
                                    } else {
                                        video_view_play.start();
                                    }
                                } else {
                                    video_view_play.pause();
                                }
                            }
                            // When no mobile-data prompt was ever built, this return ends
                            // onReceive; otherwise the prompt is dismissed after the switch to
                            // Wi-Fi.
                            if (dialog == null) {
                                return;
                            }
                            dialog.dissmiss();

                            break;
                    }
                } else {
                    type = "no";
                    video_view_play.type = "no";
                }
            }
        }
    }

    /**
     * Receives the pay-success action registered in initview and only shows a success toast. It
     * does not reload the detail itself.
     */
    class PaySucessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils.showToast(VideoDetailActivity.this, "支付成功");
        }
    }
}
