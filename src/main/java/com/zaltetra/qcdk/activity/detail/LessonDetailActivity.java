/*
 * Shows one lesson's detail screen, chosen by the goods_id intent extra, and runs its actions:
 * favouriting, contacting support, sharing, commenting, and buying with coins or WeChat Pay.
 * requestData runs on every onResume; it fills the header, the buy or comment bar, the favourite
 * star and the VIP price row, then calls initTitle to build the three-tab pager and, for logged-in
 * users, getUserInfo to decide on the referral banner. Most click handlers check the stored login
 * state and guard against double clicks, then send a request whose callback opens a dialog or
 * reloads the page. Every request reuses the inherited map after clearing it. A scroll listener
 * moves the tab strip between the page body and the title area, using mHeight as the switch point.
 */
package com.zaltetra.qcdk.activity.detail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.activity.my.vip.VipNewActivity;
import com.zaltetra.qcdk.activity.spread.VisitCardActivity;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.fragment.lessondetail.LessonCircleFragment;
import com.zaltetra.qcdk.fragment.lessondetail.LessonDetailFragment;
import com.zaltetra.qcdk.fragment.lessondetail.LessonTableFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.LessonDetailBean;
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
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.CustomViewPager;
import com.zaltetra.qcdk.view.ObservableScrollView;
import com.zaltetra.qcdk.view.RatingBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程详情
 */
public class LessonDetailActivity extends BaseActivity implements ObservableScrollView.OnObservableScrollViewScrollChanged{
    private View title_bar;
    private LinearLayout ll_line;
    private CircleImageView iv_recomment_photo;
    private TextView tv_recomment_content;
    private TextView tv_recomment_desc;
    private TextView tv_btn_recomment;
    private ImageView iv_banner_music;
    private ImageView iv_collect;
    private SlidingTabLayout sliding_tabs_lesson;
    private LinearLayout ll_slide_tab;
    public CustomViewPager view_pager_lesson;
    //滑动tabbet
    private ObservableScrollView scrollView;
    /**
     * Scroll offset at which the tab strip docks into ll_title. It holds ll_slide_tab.getTop() and
     * is compared directly with the scroll view's Y offset, so it is read again wherever the
     * layout above the strip may have changed, for example after rl_recommend becomes visible.
     */
    private int mHeight = 0;
    private LinearLayout ll_title;
    private LinearLayout ll_zixun;
    private LinearLayout ll_share;
    private LinearLayout ll_send;
    private LinearLayout ll_comment_go;


    /**
     * Tab labels from R.array.lesson_detail_title. They are handed to the adapter with the
     * fragment list, and are expected to match its three entries by index.
     */
    private String[] TITLES ;
    private List<Fragment> fragments ;

    private TextView tv_go_buy;
    private TextView tv_buy_price;
    private Dialog payDialog;

    private LinearLayout ll_buy_price;
    private LinearLayout ll_jump_vip;
    private TextView tv_vip_buy_explain;

    private Dialog zixunDialog;
    private Dialog commentDialog;
    private Dialog shareSaleDialog;

    /**
     * Never null once initData has run. The same value is sent as "id", "goods_id", "course_id" or
     * "group_id", depending on which endpoint is called.
     */
    public String goods_id;
    private UserModel userModel;
    /**
     * Mirrors the server's favourite flag. It is set from userCollect on each load, and flipped
     * only when a collect or uncollect response reports state 0, so a failed request leaves the
     * star and the next click's choice unchanged.
     */
    private boolean isCollect;
    private PaySucessReceiver paySucessReceiver;
    private CommentReceiver commentReceiver;

    private Dialog shareDialog;
    private IWXAPI msgApi;

    /**
     * Replaced by the subscribers list on each successful load. It is exposed through getPhotos
     * and setPhotos.
     */
    public List<String> photos = new ArrayList<>();//用户头像
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    public LessonDetailBean lessonDetailBean;
    /**
     * Star rating for the comment dialog. It starts at 5 and is updated by the rating listener. It
     * is not reset when showCommentDialog runs again, so it keeps the last value chosen.
     */
    private float score = 5;
    /**
     * Stays null until the first successful requestData. The comment click, showPayDialog and
     * getUserInfo all check for null before using it.
     */
    private LessonDetailBean.DataBean data;
    /**
     * Starts empty and is replaced by the server's spread id. getUserInfo treats the value "0" as
     * "no referral". toShareSale sends it as "id", and the invite button passes it on to
     * VisitCardActivity.
     */
    private String spread_id = "";
    /**
     * Expected earnings shown in the share-sale dialog and passed as "coinnum". It starts as "0"
     * and is overwritten with the server's spread_expect on each load.
     */
    private String spread_rebate = "0";

    /**
     * Set from the response before initTitle runs, so the LessonDetailFragment built there gets
     * the current class id.
     */
    String class_id = "";


    @Override
    public int getLayoutResId() {
        return R.layout.activity_lesson_detail;
    }

    @Override
    public void initData() {
        // A missing extra becomes an empty string. Later code can then concatenate goods_id and
        // put it in the request map without a null check.
        goods_id = getIntent().getStringExtra(Contants.goods_id);
        if(goods_id == null){
            goods_id = "";
        }
        LogUtils.i("goods_id:",""+goods_id);
        // Before the first layout pass, getTop() returns 0. This is why the value is read again in
        // onResume, onWindowFocusChanged, getUserInfo and the scroll callback.
        mHeight = ll_slide_tab.getTop();
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public LessonDetailBean getLessonDetailBean() {
        return lessonDetailBean;
    }

    public void setLessonDetailBean(LessonDetailBean lessonDetailBean) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the field reflects a login made on a screen opened from
        // here. Click handlers read their own fresh copy anyway.
        userModel = HttpUtils.readUser(this);
        if(rl_recommend.getVisibility() == View.VISIBLE){
            mHeight = ll_slide_tab.getTop();
        }
        // Reloads on every resume, including the first start. Returning from login, VIP purchase
        // or another app therefore refreshes the purchase, favourite and VIP state.
        requestData();
    }

    @Override
    public void initListener() {
        //收藏
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click reads the stored user again instead of relying on the field, so a
                // login done since the last resume is seen here.
                UserModel userModel = HttpUtils.readUser(LessonDetailActivity.this);
                //防止重复点击
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if(userModel.islogin){
                    // The flag decides which request goes out. It changes only on a successful
                    // response, so a tap made while a request is still pending sends the same
                    // request again.
                    if(!isCollect){//未收藏
                        addCollect();
                    }else{//已收藏
                        cancelCollect();
                    }
                }else{
                    jumpToActivity(LessonDetailActivity.this,LoginActivity.class);
                }
            }
        });
        //咨询
        ll_zixun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(LessonDetailActivity.this);
                //1.读取用户信息
                if(userModel.islogin){
                    getWechatNum();
                }else{
                    jumpToActivity(LessonDetailActivity.this,LoginActivity.class);
                }
            }
        });
        //送人
        ll_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows a notice; no request is made.
                ToastUtils.showToast(LessonDetailActivity.this,getResources().getString(R.string.send_tip));
            }
        });
        //分享
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // No login check here, because api/lesson/share is called with the lesson id only
                // and no api_token.
                toShare();
            }
        });
        //评论
        ll_comment_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(LessonDetailActivity.this);
                //1.读取用户信息
                if(userModel.islogin){
                    // Taps made before the first load succeeds are ignored, because userEvaluate
                    // comes from the loaded data.
                    if(data == null){
                        return;
                    }

                    // After a successful comment, toComment calls requestData, so this flag is
                    // reloaded from the server before the next tap can be judged.
                    String userEvaluate = data.getUserEvaluate();
                    if(userEvaluate.equals("1")){//已经评论过了
                        ToastUtils.showToast(LessonDetailActivity.this,"您已经评论过该课程");
                        return;
                    }
                    showCommentDialog();
                }else{
                    jumpToActivity(LessonDetailActivity.this,LoginActivity.class);
                }
            }
        });

        //购买课程---进入支付
        ll_buy_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(LessonDetailActivity.this);
                //1.读取用户信息
                if(userModel.islogin){
                    // The pay dialog is not opened directly. The balance and VIP flag are fetched
                    // first, and showPayDialog runs from that response.
                    getAccountAmount();
                }else{
                    jumpToActivity(LessonDetailActivity.this,LoginActivity.class);
                }
            }
        });
        //点击分享
        tv_btn_recomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(LessonDetailActivity.this);
                //1.读取用户信息
                if(userModel.islogin){
                    toShareSale();
                }else{
                    jumpToActivity(LessonDetailActivity.this,LoginActivity.class);
                }
            }
        });
        //跳转vip开通页面
        ll_jump_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(LessonDetailActivity.this);
                //1.读取用户信息
                if(userModel.islogin){
                    Intent intent_jump_wallet = new Intent(LessonDetailActivity.this, VipNewActivity.class);
                    // The "vip_buy" extra is also set by the pay dialog's VIP link, so
                    // VipNewActivity gets the same marker from both entry points.
                    intent_jump_wallet.putExtra("vip_buy","vip_buy");
                    startActivity(intent_jump_wallet);
                }else{
                    jumpToActivity(LessonDetailActivity.this,LoginActivity.class);
                }

            }
        });
    }

    /**
     * 处理分销的分享
     */
    private void showShareSaleDialog(String cover,String desc,String title,String url) {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share_sale, null);
        shareSaleDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        shareSaleDialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
        final ShareHolder shareHolder = new ShareHolder(view);
        // TextUtils.isEmpty already treats null as empty, so both checks lead to the same text.
        // For example, a spread_rebate of "12.5" shows "邀请好友学习，预计赚12.5元".
        if(spread_rebate != null && !TextUtils.isEmpty(spread_rebate)){
            shareHolder.tv_visit_desc.setText("邀请好友学习，预计赚"+spread_rebate+"元");
        }else{
            shareHolder.tv_visit_desc.setText("邀请好友学习，预计赚0元");
        }

        shareHolder.ll_shar_wechat_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(LessonDetailActivity.this);
                // ShareUtil.toShare takes url before title, while this method's own parameters
                // list title before url. Keep that order when editing either call.
                shareUtil.toShare(LessonDetailActivity.this, SHARE_MEDIA.WEIXIN,cover,desc,url,title);
                shareSaleDialog.dismiss();
            }
        });
        shareHolder.ll_shar_wechat_circle_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(LessonDetailActivity.this);
                shareUtil.toShare(LessonDetailActivity.this,SHARE_MEDIA.WEIXIN_CIRCLE,cover,desc,url,title);
                shareSaleDialog.dismiss();
            }
        });
        shareHolder.ll_visit_friend_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止重复点击
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent_visit = new Intent(LessonDetailActivity.this, VisitCardActivity.class);
                // Both extras are added only when spread_id is non-null. spread_id can become null
                // if the server omits it, since requestData copies it unchecked.
                if(spread_id != null){
                    intent_visit.putExtra("spread_id",spread_id);
                    intent_visit.putExtra("coinnum",spread_rebate);
                }
                startActivity(intent_visit);
                shareSaleDialog.dismiss();
            }
        });
        Window window = shareSaleDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height, with MATCH_PARENT width and WRAP_CONTENT height,
        // puts the sheet at the bottom edge. The animation style is set before show().
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        shareSaleDialog.onWindowAttributesChanged(wl);
        shareSaleDialog.setCanceledOnTouchOutside(true);

        shareSaleDialog.show();
    }

    /**
     * Looks up the four views of dialog_to_share_sale once, so that the dialog code can set text
     * and listeners through plain fields.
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
     * 收藏课程
     */
    private void addCollect() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在收藏中...", false);
        // The map is shared by every request in this class. Clearing it first keeps keys from an
        // earlier request, such as "id" or "score", out of this form post.
        map.clear();
        map.put("api_token",userModel.api_token);
        map.put("goods_id",goods_id);
        okhttpRequestManager.requestAsyn("api/lesson/collect", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("收藏",result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    // A state of 0 means success and updates the star and the flag. Any other
                    // state only shows the server's msg. A JSON parse error is just printed, and
                    // the progress dialog has already been closed.
                    if(state == 0){
                        iv_collect.setImageResource(R.drawable.collected_video_course);
                        isCollect = true;
                        ToastUtils.showToast(LessonDetailActivity.this,"收藏成功");
                    }else{
                        ToastUtils.showToast(LessonDetailActivity.this,object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On network failure the progress dialog closes with no toast, and the star keeps its
            // previous look.
            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("收藏失败",errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * 取消收藏的课程
     */
    private void cancelCollect() {
        // Same flow as addCollect, but against api/lesson/uncollect. It switches the star to the
        // uncollected image only when the response state is 0.
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在取消收藏中...", false);
        map.clear();
        map.put("api_token",userModel.api_token);
        map.put("goods_id",goods_id);
        okhttpRequestManager.requestAsyn("api/lesson/uncollect", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("收藏",result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if(state == 0){
                        iv_collect.setImageResource(R.drawable.uncollected_video_course);
                        isCollect = false;
                        ToastUtils.showToast(LessonDetailActivity.this,"取消收藏成功");
                    }else{
                        ToastUtils.showToast(LessonDetailActivity.this,object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("收藏失败",errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    @Override
    public void initview() {
        setTitle(this,"课程详情");
        ll_line = (LinearLayout) findViewById(R.id.ll_line);//底部一条线
        iv_recomment_photo = (CircleImageView) findViewById(R.id.iv_recomment_photo);//推荐头像
        tv_recomment_content = (TextView) findViewById(R.id.tv_recomment_content);//推荐文字内容
        tv_recomment_desc = (TextView) findViewById(R.id.tv_recomment_desc);//推动预计赚多少钱
        tv_btn_recomment = (TextView) findViewById(R.id.tv_btn_recomment);//点击分享
        iv_banner_music = (ImageView) findViewById(R.id.iv_banner_music);//banner的图片
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        sliding_tabs_lesson = (SlidingTabLayout) findViewById(R.id.sliding_tabs_lesson);
        ll_slide_tab = (LinearLayout) findViewById(R.id.ll_slide_tab);
        view_pager_lesson = (CustomViewPager) findViewById(R.id.view_pager_lesson);

        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_zixun = (LinearLayout) findViewById(R.id.ll_zixun);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
        ll_comment_go = (LinearLayout) findViewById(R.id.ll_comment_go);

        tv_go_buy = (TextView) findViewById(R.id.tv_go_buy);
        tv_buy_price = (TextView) findViewById(R.id.tv_buy_price);//价格
        ll_buy_price = (LinearLayout) findViewById(R.id.ll_buy_price);

        ll_jump_vip = (LinearLayout) findViewById(R.id.ll_jump_vip);
        tv_vip_buy_explain = (TextView) findViewById(R.id.tv_vip_buy_explain);
        // The rl_recommend field is declared further down, next to getUserInfo, but it is assigned
        // here with the other views.
        rl_recommend = (RelativeLayout) findViewById(R.id.rl_recommend);


        scrollView.setOnObservableScrollViewScrollChanged(this);
        // Scrolls straight away, then once more from the posted runnable. The posted call runs
        // after the work already queued on the main thread, including the first layout, so the
        // page still opens at the top.
        scrollView.smoothScrollTo(0,0);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0,0);
            }
        }, 0);
        title_bar = findViewById(R.id.titlebar);
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();

        paySucessReceiver = new PaySucessReceiver();
        // Both receivers are registered here and unregistered in onDestroy. The action strings
        // must match the senders exactly; "com.zaltetra.commended" is sent by toComment() in this
        // class.
        registerReceiver(paySucessReceiver,new IntentFilter("com.zaltetra.pay.sucess"));

        commentReceiver = new CommentReceiver();
        registerReceiver(commentReceiver,new IntentFilter("com.zaltetra.commended"));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Once the window has focus, the layout has been measured, so getTop() gives the real
        // position of the tab row. Gaining focus is the first point where mHeight is reliably
        // nonzero.
        if(hasFocus){
            mHeight = ll_slide_tab.getTop();
        }
        if(rl_recommend.getVisibility() == View.VISIBLE){
            mHeight = ll_slide_tab.getTop();
        }
    }

    /**
     * Only shows a success toast. The purchase state on the page is refreshed through onResume's
     * requestData, not by this receiver.
     */
    class PaySucessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils.showToast(LessonDetailActivity.this,"支付成功");
        }
    }
    class CommentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter exists only after the first successful load has run initTitle. A
            // broadcast that arrives earlier is ignored.
            if(myFragmetPagerAdapter == null){
                return;
            }
            myFragmetPagerAdapter.update(0);
        }
    }

    @Override
    public void onObservableScrollViewScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if(rl_recommend.getVisibility() == View.VISIBLE){
            mHeight = ll_slide_tab.getTop();
        }

        // For example, with mHeight 600, scrolling to Y 620 moves the strip into ll_title, and
        // scrolling back to 580 returns it to ll_slide_tab.
        if(scrollY >= mHeight) {
            // The parent checks limit the move to one per threshold crossing. Without them, every
            // scroll event would remove and re-add the view. addView appends, so the strip becomes
            // the last child of whichever layout holds it.
            if (sliding_tabs_lesson.getParent() != ll_title) {
                ll_slide_tab.removeView(sliding_tabs_lesson);
                ll_title.addView(sliding_tabs_lesson);
            }
        } else {
            if (sliding_tabs_lesson.getParent() != ll_slide_tab) {
                ll_title.removeView(sliding_tabs_lesson);
                ll_slide_tab.addView(sliding_tabs_lesson);
            }
        }
    }


    private void initTitle() {
        mHeight = ll_slide_tab.getTop();
        TITLES = getResources().getStringArray(R.array.lesson_detail_title);
        fragments = new ArrayList<>();
        fragments.clear();
        // A new fragment list is built on every call. Only the first call's list reaches the
        // pager, because on later loads the existing adapter is kept and only update(0) is called
        // on it.
        LessonDetailFragment lessonDetailFragment = new LessonDetailFragment(class_id);
        fragments.add(lessonDetailFragment);
        fragments.add(new LessonTableFragment());
        fragments.add(new LessonCircleFragment());
        FragmentManager mChildFragmentManager = getSupportFragmentManager();
        // The adapter is created only once, on the first successful load. Reloads after a comment,
        // a payment or a resume go through update(0) instead.
        if(myFragmetPagerAdapter == null){
            myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager,fragments, TITLES);
            view_pager_lesson.setAdapter(myFragmetPagerAdapter);
        }else {
            myFragmetPagerAdapter.update(0);
        }
        sliding_tabs_lesson.setViewPager(view_pager_lesson);
        // Re-applies the pager's current page, so a reload keeps the user on the tab they had open
        // rather than jumping back to the first one.
        view_pager_lesson.setCurrentItem(view_pager_lesson.getCurrentItem());
        sliding_tabs_lesson.setCurrentTab(view_pager_lesson.getCurrentItem());
        if(sliding_tabs_lesson.getCurrentTab()==view_pager_lesson.getCurrentItem()){
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.black_light4));
        }else{
            sliding_tabs_lesson.setTextSelectColor(getResources().getColor(R.color.gray_text));
        }
        // resetHeight is called here with index 0 whatever page is current. On a tab tap it is
        // called with the selected position before the page switches.
        view_pager_lesson.resetHeight(0);
        sliding_tabs_lesson.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                scrollView.smoothScrollBy(0,0);
                view_pager_lesson.resetHeight(position);
                view_pager_lesson.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    private void requestData() {
        DialogMaker.showProgressDialog(this,"正在加载中...",false);
        final UserModel userModel = HttpUtils.readUser(this);
        // Parameters are the lesson id and the token of the user read at the start of this call.
        // The same final userModel later decides whether getUserInfo is called.
        map.clear();
        map.put("id",goods_id);
        map.put("api_token",userModel.api_token);
        okhttpRequestManager.requestAsyn("api/lesson/lesson", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("课程详情",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state == 0){
                        // The response is parsed twice: once with org.json to read state and msg,
                        // and, only when state is 0, again with Gson into LessonDetailBean.
                        Gson gson = new Gson();
                        lessonDetailBean = gson.fromJson(result, LessonDetailBean.class);
                        setLessonDetailBean(lessonDetailBean);
                        data = lessonDetailBean.getData();

                        class_id = data.getClass_id();

                        // The response can arrive after the activity has started finishing.
                        // Skipping the image load then keeps the loader away from a closing
                        // screen.
                        if(!isFinishing()){
                            ImageLoaderUtil.loadImg(iv_banner_music,data.getGoods_cover());
                        }

                        //处理预计赚钱
                        tv_recomment_content.setText(data.getSpread_desc());
                        tv_recomment_desc.setText("推荐预计赚"+data.getSpread_expect()+"元");


                        //购买状态
                        String haveCourse = data.getHaveCourse();
                        if(haveCourse.equals("0")){//未购买课程
                            String userPurchased = data.getUserPurchased();
                            if(userPurchased .equals("1")){//已购买课程
                                ll_comment_go.setVisibility(View.VISIBLE);
                                ll_buy_price.setVisibility(View.GONE);
                            }else{
                                ll_comment_go.setVisibility(View.GONE);
                                ll_buy_price.setVisibility(View.VISIBLE);
                            }
                        }else{
                            ll_comment_go.setVisibility(View.VISIBLE);
                            ll_buy_price.setVisibility(View.GONE);
                        }
                        //收藏状态
                        String userCollect = data.getUserCollect();
                        if(userCollect.equals("0")){//未收藏
                            iv_collect.setImageResource(R.drawable.uncollected_video_course);
                            isCollect = false;
                        }else{//已收藏
                            iv_collect.setImageResource(R.drawable.collected_video_course);
                            isCollect = true;
                        }
                        //处理价格金额
                        tv_buy_price.setText("￥"+data.getGoods_price());
                        // This replaces the list reference rather than copying into it, so a
                        // caller holding the old list from getPhotos does not see the new
                        // subscribers.
                        photos = data.getSubscribers();

                        spread_id = data.getSpread_id();
                        spread_rebate = data.getSpread_expect();


                        //处理会员的立省金额
                        try {
                            // Worked example: goods_price "99" and vipPrice "69" give a saving of
                            // 30 and the text "VIP购买立省…元" with that amount. A vipPrice of "0"
                            // gives "VIP购买免费" instead.
                            double goods_price = Double.parseDouble(data.getGoods_price());
                            double vipPrice = Double.parseDouble(data.getVipPrice());
                            double vipExplain = ValidateUtils.round(goods_price - vipPrice, 2);

                            // All three literals are the same double value, so this is just a test
                            // for a parsed VIP price of zero.
                            if(vipPrice == 0 || vipPrice == 0.0 || vipPrice == 0.00 ){
                                tv_vip_buy_explain.setText("VIP购买免费");
                            }else{
                                tv_vip_buy_explain.setText("VIP购买立省"+vipExplain+"元");
                            }

                            // An is_vip of "1" from the lesson data hides the VIP promotion row,
                            // whatever the saving.
                            if(data.getIs_vip().equals("1")){
                                ll_jump_vip.setVisibility(View.GONE);
                            }else{
                                // All three comparisons test for zero, so in effect the row is
                                // hidden when the rounded saving is 0 and shown for any other
                                // value. For example, goods and VIP prices both "50" hide it.
                                if(vipExplain == 0 | vipExplain == 0.00 & vipExplain == 0.0){
                                    ll_jump_vip.setVisibility(View.GONE);
                                }else if(vipExplain != 0.0){
                                    ll_jump_vip.setVisibility(View.VISIBLE);
                                }else{
                                    ll_jump_vip.setVisibility(View.GONE);
                                }
                            }
                        } catch (NumberFormatException e) {
                            // A price that fails to parse skips only the VIP text and row. Loading
                            // continues with initTitle and the user-info step below.
                            e.printStackTrace();
                        }
                        // Runs after class_id and the other fields are set, so the first fragment
                        // built here sees the data of this response.
                        initTitle();

                        //1.读取用户信息
                        if(userModel.islogin){
                            getUserInfo();
                        }else{
                            rl_recommend.setVisibility(View.GONE);
                        }
                    }else{
                        // A nonzero state leaves the page as it was and shows the server's
                        // message. The progress dialog was already closed at the top of the
                        // callback.
                        ToastUtils.showToast(LessonDetailActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(LessonDetailActivity.this,"加载失败");
                }


            }

            // Network failure only logs. The page keeps whatever the last successful load put on
            // screen.
            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("课程详情",errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    private RelativeLayout rl_recommend;
    /**
     * 获取用户信息
     */
    private void getUserInfo() {

        // No progress dialog is shown for this request. It runs quietly after the lesson load, and
        // its only visible effect is the banner and avatar.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("获取用户信息", result);

                int state = 100;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    state = jsonObject.getInt("state");
                    if(state == 0){
                        //处理数据
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);

                        String member_class = userInfo.getData().getMember_class();

                        // data is filled by requestData before this request is sent, so the null
                        // branch covers only the case where it was never set.
                        if(data == null){
                            rl_recommend.setVisibility(View.GONE);
                        }else{
                            // Any spread_id other than "0" shows the referral banner with the
                            // user's avatar. A value of "0" hides it.
                            if(!data.getSpread_id().equals("0")){//走分销
                                rl_recommend.setVisibility(View.VISIBLE);
                                mHeight = ll_slide_tab.getTop();
                                if(!isFinishing()){
                                    ImageLoaderUtil.loadHeadImg(iv_recomment_photo,userInfo.getData().getAvatar());
                                }
                            }else{
                                rl_recommend.setVisibility(View.GONE);
                            }
                            // The visibility change takes effect only at the next layout, so
                            // getTop() here may still return the old position. The scroll callback
                            // reads it again while the banner is visible.
                            mHeight = ll_slide_tab.getTop();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("获取用户信息",errorMsg);
            }
        });
    }


    private void showZixunDialog(String str,String wechat) {
        View view = getLayoutInflater().inflate(R.layout.dialog_zixun, null);
        TextView tv_kefu = (TextView) view.findViewById(R.id.tv_kefu);
        //点击了客服
        final LinearLayout ll_rrotview = (LinearLayout) view.findViewById(R.id.ll_kefu);

        TextView tv_kefu_desc = (TextView) view.findViewById(R.id.tv_kefu_desc);
        TextView tv_wechat_num = (TextView) view.findViewById(R.id.tv_wechat_num);
        Button btn_copy_wechat_num = (Button) view.findViewById(R.id.btn_copy_wechat_num);
        // The copy button copies the trimmed WeChat id shown in the dialog and then closes the
        // dialog. Tapping the ll_kefu area also closes it.
        btn_copy_wechat_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.copyTextToClip(LessonDetailActivity.this,tv_wechat_num.getText().toString().trim());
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
        // The listeners above refer to the zixunDialog field, which is assigned here before
        // show(), so it is set by the time any click can happen.
        zixunDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        zixunDialog.setContentView(view, new ViewGroup.LayoutParams(-1, -1));
        Window window = zixunDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;

        zixunDialog.onWindowAttributesChanged(wl);
        zixunDialog.setCanceledOnTouchOutside(true);

        zixunDialog.show();
    }




    /**
     * 显示评论的dialog界面
     */
    private void showCommentDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_comment, null);
        final ViewHolder viewHolder = new ViewHolder(view);
        //点击了客服
        viewHolder.ll_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //点击了取消
        viewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentDialog.dismiss();
            }
        });
        //监听点击评分
        viewHolder.ratting_comment.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // Stores each rating change in the field. The submit handler reads it from there,
                // not from the rating view.
                score = ratingCount;
            }
        });
        //确认提交课程评论
        viewHolder.tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratings of 0 and 0.5 are refused, so a comment needs at least one full star. For
                // example, 0.5 shows "请评分", while 1.0 passes on to the content check.
                if(score == 0 || score == 0.5){
                    ToastUtils.showToast(LessonDetailActivity.this,"请评分");
                    return;
                }
                String content = viewHolder.et_comment.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtils.showToast(LessonDetailActivity.this,"请输入评论内容");
                    return;
                }
                // The dialog stays open while the request runs. toComment closes it only after the
                // server reports success.
                toComment(score,content);
            }
        });


        commentDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        commentDialog.setContentView(view, new ViewGroup.LayoutParams(-1, -1));
        Window window = commentDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;

        commentDialog.onWindowAttributesChanged(wl);
        commentDialog.setCanceledOnTouchOutside(true);

        commentDialog.show();
    }


    /**
     * 点击确认提交评论
     */
    private void toComment(float score, String content) {
        //1.读取用户信息
        DialogMaker.showProgressDialog(this,"正在评论中...",false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("course_id",goods_id);
        map.put("api_token",userModel.api_token);
        // The float is sent as text, so a rating of 4.5 goes out as "4.5" and 5 as "5.0".
        map.put("score",""+score);
        map.put("content",content);
        okhttpRequestManager.requestAsyn("api/evaluate/lessonAdd", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("评论",result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state == 0){
                        ToastUtils.showToast(LessonDetailActivity.this,jsonObject.getString("msg"));
                        getLessonDetailBean();
                        // The broadcast reaches CommentReceiver, which updates page 0 of the
                        // pager. requestData then reloads the lesson, so userEvaluate becomes
                        // current and blocks a second comment.
                        sendBroadcast(new Intent("com.zaltetra.commended"));
                        requestData();
                        // Guards against the field never having been assigned. In practice it is
                        // set whenever showCommentDialog has run.
                        if(commentDialog == null){
                            return;
                        }
                        commentDialog.dismiss();
                        ToastUtils.showToast(LessonDetailActivity.this,jsonObject.getString("msg"));
                    }else{
                        ToastUtils.showToast(LessonDetailActivity.this,jsonObject.getString("msg"));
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
     * 获取客服微信号
     */
    private void getWechatNum() {
        //1.读取用户信息
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this,"正在加载中...",false);
        map.clear();
        map.put("api_token",userModel.api_token);
        // The response must have data.str and data.wechat. A missing field throws JSONException,
        // which is only printed, so no dialog appears.
        okhttpRequestManager.requestAsyn("api/lesson/consult", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("zixun",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state == 0){
                        //处理数据
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String kefuDesc = dataObject.getString("str");
                        String wechat = dataObject.getString("wechat");
                        showZixunDialog(kefuDesc,wechat);
                    }else{
                        ToastUtils.showToast(LessonDetailActivity.this,jsonObject.getString("msg"));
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

    private void showShareDialog(String cover,String desc,String title,String url) {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share, null);
        LinearLayout ll_shar_wechat = (LinearLayout) view.findViewById(R.id.ll_shar_wechat);
        LinearLayout ll_shar_wechat_circle = (LinearLayout) view.findViewById(R.id.ll_shar_wechat_circle);
        ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(LessonDetailActivity.this);
                // Same sharing path as the share-sale dialog, without the invite option and
                // without any earnings text.
                shareUtil.toShare(LessonDetailActivity.this, SHARE_MEDIA.WEIXIN,cover,desc,url,title);
                shareDialog.dismiss();
            }
        });
        ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(LessonDetailActivity.this);
                shareUtil.toShare(LessonDetailActivity.this,SHARE_MEDIA.WEIXIN_CIRCLE,cover,desc,url,title);
                shareDialog.dismiss();
            }
        });
        shareDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        shareDialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
        Window window = shareDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        shareDialog.onWindowAttributesChanged(wl);
        shareDialog.setCanceledOnTouchOutside(true);

        shareDialog.show();
    }

    /**
     * 请求数据：  cover, desc, title, url
     */
    private void toShare() {
        DialogMaker.showProgressDialog(this,"正在加载中...",false);
        map.clear();
        map.put("id",goods_id);
        // The response's data.cover, desc, title and url feed the share dialog. A missing field is
        // ignored silently, and since the progress dialog is already closed, nothing further
        // shows.
        okhttpRequestManager.requestAsyn("api/lesson/share", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state == 0){
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String cover = dataObject.getString("cover");
                        String desc = dataObject.getString("desc");
                        String title = dataObject.getString("title");
                        String url = dataObject.getString("url");
                        showShareDialog(cover,desc,title,url);
                    }else{
                        ToastUtils.showToast(LessonDetailActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享失败",errorMsg);
            }
        });
    }





    private void toShareSale() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this,"正在加载中...",false);
        map.clear();
        // The spread id comes from the last lesson load. It stays an empty string if no load has
        // succeeded yet.
        map.put("id",spread_id);
        map.put("api_token",userModel.api_token);
        map.put("card","0");
        okhttpRequestManager.requestAsyn("api/lesson/spread", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state == 0){
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String cover = dataObject.getString("cover");
                        String desc = dataObject.getString("desc");
                        String title = dataObject.getString("title");
                        String url = dataObject.getString("url");

                        showShareSaleDialog(cover,desc,title,url);
                    }else{
                        ToastUtils.showToast(LessonDetailActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享失败",errorMsg);
            }
        });
    }



    /**
     * PayDialog
     * @param bcc
     * @param is_vip
     */
    private void showPayDialog(String bcc, final String is_vip) {
        View view = getLayoutInflater().inflate(R.layout.dialog_pay, null);
        final PayViewHolder payViewHolder = new PayViewHolder(view);
        payDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        payDialog.setContentView(view, new ViewGroup.LayoutParams(-1, -2));

        // With bcc "120", the text reads "余额：120". Null or empty becomes "余额：0", matching the zero
        // used for bccamount below.
        if(bcc != null && !TextUtils.isEmpty(bcc)){
            payViewHolder.tv_bcc_amount.setText("余额："+bcc);
        }else{
            payViewHolder.tv_bcc_amount.setText("余额：0");
        }
        Window window = payDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        payDialog.onWindowAttributesChanged(wl);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();

        payViewHolder.btn_to_pay.setEnabled(true);
        payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
        // Picks the price the coin balance must cover: the VIP price when the account endpoint
        // reports is_vip "1", otherwise the normal price. If data is null, the value left from an
        // earlier dialog, or 0, is used.
        if(data != null){
            if(is_vip.equals("1")){
                priceAmount = Double. parseDouble(data.getVipPrice());
            }else{
                priceAmount = Double. parseDouble(data.getGoods_price());
            }
        }

        //余额为空时按0处理
        final double bccamount = TextUtils.isEmpty(bcc) ? 0 : Double. parseDouble(bcc);
        payViewHolder.ll_coin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payViewHolder.cb_coin_pay.setChecked(true);
                payViewHolder.cb_weixin_pay.setChecked(false);
                // For example, a balance of 30 against a price of 49.9 shows "大咖币余额不足" and greys
                // out and disables the pay button. Tapping the WeChat row enables it again.
                if(bccamount >= priceAmount){
                    payViewHolder.btn_to_pay.setEnabled(true);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
                }else{
                    ToastUtils.showToast(LessonDetailActivity.this,"大咖币余额不足");
                    payViewHolder.btn_to_pay.setEnabled(false);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        payViewHolder.ll_wechat_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two check boxes are kept exclusive by hand in these row handlers. If neither
                // is checked, pressing the pay button while logged in does nothing.
                payViewHolder.cb_coin_pay.setChecked(false);
                payViewHolder.cb_weixin_pay.setChecked(true);
                payViewHolder.btn_to_pay.setEnabled(true);
                payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
            }
        });
        //关闭dialog
        payViewHolder.iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        if(data != null){
            // The is_vip flag here comes from the account endpoint, not from the lesson data. It
            // decides both the price shown and whether the VIP upsell is hidden.
            if(is_vip.equals("1")){//是VIP的  ---显示VIp的价格
                payViewHolder.tv_to_pay_price.setText("￥"+data.getVipPrice());
                payViewHolder.tv_get_coin.setText(data.getVipPrice()+"大咖币");
                payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
                payViewHolder.tv_vip_pay.setVisibility(View.GONE);
            }else{//不是VIP
                payViewHolder.tv_to_pay_price.setText("￥"+data.getGoods_price());
                payViewHolder.tv_get_coin.setText(data.getGoods_price()+"大咖币");
                // This is a text comparison, so only "0", "0.0" or "0.00" count as free. In this
                // branch the VIP link and label keep the visibility set in the layout.
                if(data.getVipPrice().equals("0")|| data.getVipPrice().equals("0.0")|| data.getVipPrice().equals("0.00")){//VIP免费
                    payViewHolder.tv_vip_pay.setText("会员免费");
                    payViewHolder.tv_vip_desc_pay.setText("成为汽车行家会员，此单免费");
                }else{//VIP收费  --显示vip的价格
                    try {
                        double goods_price = Double.parseDouble(data.getGoods_price());
                        double vip_price = Double.parseDouble(data.getVipPrice());
                        // The saving is inserted between two grey runs in its own colour. For
                        // example, goods 99 and VIP 69 give a saving of 30 in the sentence
                        // "…此单立省…元".
                        String strDesc = "<font color='#666666'>"+"成为汽车行家会员，此单立省</font>" +"<font color='#96690E'>"+ValidateUtils.round(goods_price - vip_price, 2)+"</font>"+"<font color='#666666'>"+"元"+"</font>";
                        payViewHolder.tv_vip_pay.setText("会员价￥"+data.getVipPrice());
                        payViewHolder.tv_vip_desc_pay.setText(Html.fromHtml(strDesc));
                        double vipExplain = ValidateUtils.round(goods_price - vip_price, 2);
                        // In effect this tests for a rounded saving of 0. Equal prices hide the
                        // VIP link and label, and any other saving shows them.
                        if(vipExplain == 0| vipExplain == 0.00 & vipExplain == 0.0 ){
                            payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
                            payViewHolder.tv_vip_pay.setVisibility(View.GONE);
                        }else{
                            payViewHolder.ll_go_buy_vip.setVisibility(View.VISIBLE);
                            payViewHolder.tv_vip_pay.setVisibility(View.VISIBLE);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        //跳转vip开通页面
        payViewHolder.ll_go_buy_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_jump_wallet = new Intent(LessonDetailActivity.this,VipNewActivity.class);
                intent_jump_wallet.putExtra("vip_buy","vip_buy");
                startActivity(intent_jump_wallet);
                payDialog.dismiss();
            }
        });

        //点击提交支付
        payViewHolder.btn_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1，读取用户信息
                UserModel userModel = HttpUtils.readUser(LessonDetailActivity.this);
                // Login is checked again when the button is pressed. The dialog can stay open
                // across a login change, because it is built only from the account response.
                if(userModel.islogin){
                    // The coin payment leaves the dialog open; it closes only when the server
                    // reports success. The WeChat path closes it at once, because the outcome
                    // comes later through the "com.zaltetra.pay.sucess" broadcast.
                    if(payViewHolder.cb_coin_pay.isChecked()){//大咖币支付
                        requestPayForBcc();
                    }else if(payViewHolder.cb_weixin_pay.isChecked()){//微信支付
                        requestPay();
                        payDialog.dismiss();
                    }
                }else{
                    //跳转到登录界面
                    jumpToActivity(LessonDetailActivity.this,LoginActivity.class);
                    payDialog.dismiss();
                }
            }
        });

    }


    /**
     * 支付的viewholder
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
     * Price the coin balance is checked against. It is written in showPayDialog and read by the
     * coin row's click handler.
     */
    private double priceAmount = 0;

    /**
     * 通过大咖币支付
     */
    private void requestPayForBcc() {
        final UserModel userModel = HttpUtils.readUser(LessonDetailActivity.this);
        DialogMaker.showProgressDialog(LessonDetailActivity.this,"正在支付中...",false);
        map.clear();
        map.put("api_token",userModel.api_token);
        // The lesson id goes out as "group_id", the same key the WeChat order request uses.
        map.put("group_id",goods_id);
        okhttpRequestManager.requestAsyn("api/order/bccLesson", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("大咖币支付",result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if(state == 0){
                        ToastUtils.showToast(LessonDetailActivity.this,"支付成功");
                        // Reloads the lesson, so the buy bar changes to the comment bar. The
                        // dialog is then closed, unless the field was never set.
                        requestData();
                        if(payDialog == null){
                            return;
                        }
                        payDialog.dismiss();
                    }else{
                        ToastUtils.showToast(LessonDetailActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // When the response can't be read, the outcome is unknown. The page is
                    // reloaded and the dialog closed anyway, so the screen shows whatever purchase
                    // state the server now reports.
                    e.printStackTrace();
                    ToastUtils.showToast(LessonDetailActivity.this,"支付结果获取失败");
                    requestData();
                    if(payDialog != null){
                        payDialog.dismiss();
                    }
                }
            }

            // Network failure leaves the pay dialog open, so the user can retry or pick WeChat.
            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("大咖币支付",errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share API, which needs them to finish shares that
        // ShareUtil started through another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /*
   微信支付接口
    */
    private void requestPay() {
        // Unlike the other request methods, this one overwrites the userModel field rather than
        // using a local copy.
        userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this,"正在支付中...",false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("group_id", goods_id);
        // Both values are fixed strings, sent on every order request from this screen.
        map.put("trade_type", "APP");
        map.put("phone_system", "1");
        okhttpRequestManager.requestAsyn("api/order/lesson", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("订单", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONObject object = dataObject.getJSONObject("out_trade");
                        //微信支付
                        try {
                            String appid = object.getString("appid");
                            String noncestr = object.getString("noncestr");
                            String aPackage = object.getString("package");
                            String partnerid = object.getString("partnerid");
                            String prepayid = object.getString("prepayid");
                            String sign = object.getString("sign");
                            String timestamp = object.getString("timestamp");
                            //微信支付
                            msgApi = WXAPIFactory.createWXAPI(LessonDetailActivity.this, null);
                            msgApi.registerApp(appid);
                            PayReq request = new PayReq();
                            request.appId = appid;
                            request.partnerId = partnerid;
                            request.prepayId = prepayid;
                            request.packageValue = aPackage;
                            request.nonceStr = noncestr;
                            request.timeStamp = timestamp;
                            request.sign = sign;
                            // sendReq hands the request to WeChat and returns. The result is not
                            // reported here; it comes back through the pay-success broadcast.
                            msgApi.sendReq(request);

                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtils.showToast(LessonDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(LessonDetailActivity.this, "支付失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("订单失败", errorMsg);
            }
        });
    }







    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are created together in initview, so they are either both null or both
        // set. The early returns leave nothing registered.
        if(paySucessReceiver == null){
            return;
        }
        unregisterReceiver(paySucessReceiver);

        if(commentReceiver == null){
            return;
        }
        unregisterReceiver(commentReceiver);
    }


    private void getAccountAmount() {
        DialogMaker.showProgressDialog(LessonDetailActivity.this,"正在加载中...",false);
        // Only bcc and is_vip are passed on. The coin balance and this VIP flag drive the pay
        // dialog's price choice and its balance check.
        UserModel userModel = HttpUtils.readUser(LessonDetailActivity.this);
        map.clear();
        map.put("api_token",userModel.api_token);

        okhttpRequestManager.requestAsyn("api/my/account", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("账户",result);
                DialogMaker.dismissProgressDialog();
                int state = 100;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    state = jsonObject.getInt("state");
                    if(state == 0){
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        String account_amount = jsonObjectData.getString("account_amount");//账户余额
                        String bcc = jsonObjectData.getString("bcc");
                        String is_vip = jsonObjectData.getString("is_vip");
                        showPayDialog(bcc,is_vip);
                    }else{
                        // A nonzero state shows the server's message, and no pay dialog opens. A
                        // malformed response is ignored without any message.
                        ToastUtils.showToast(LessonDetailActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("账户",errorMsg);
            }
        });
    }


    /**
     * Looks up the comment dialog's rating bar, text field, buttons and kefu area, so
     * showCommentDialog can attach listeners and read the entered text.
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
}
