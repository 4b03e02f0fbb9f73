/*
 * Shows a question-and-answer expert's home page. initview binds the views and styles the status
 * bar. initData reads master_id from the intent and fetches the profile from api/master/homePage;
 * the result fills the header through initValue and builds three tab pages through initTitle. As
 * the page scrolls, onObservableScrollViewScrollChanged docks the tab strip into the title bar
 * past the offset kept in mHeight and recolors the title bar and status bar. The share button
 * calls api/share/master and opens a full-screen poster popup, from which the poster can be saved,
 * shared as an image, or shared through toShareProgram.
 */
package com.zaltetra.qcdk.activity.answers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.fragment.answers.AnswerLessonFragment;
import com.zaltetra.qcdk.fragment.answers.AnswerReplayFragment;
import com.zaltetra.qcdk.fragment.recommend.RecommendFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.MasterBean;
import com.zaltetra.qcdk.model.ShareBillCodeBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.StatusBarManager;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.CustomViewPager;
import com.zaltetra.qcdk.view.ObservableScrollView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the scroll listener so that the scroll view registered in initview reports every
 * offset change to this activity, which drives the tab docking and the title bar colors.
 */
public class AnswerMainActivity extends BaseActivity implements ObservableScrollView.OnObservableScrollViewScrollChanged {
    /**
     * Read from the "master_id" intent extra in initData and sent with both the profile and the
     * share requests; it is null if the extra is missing.
     */
    public String master_id;    //上个页面传递过来的问答用户ID
    private ImageButton btn_head_back;  //左上角返回按钮
    private RelativeLayout ll_title_main; //头部标题栏
    private CircleImageView iv_photo;   //头像
    private TextView tv_master_name;    //姓名
    private ImageView iv_lecture_is;    //是否是讲师
    private TextView tv_master_title;   //职称
    private LinearLayout ll_master_info;    //信息栏
    private TextView tv_biaoqian_1, tv_biaoqian_2, tv_biaoqian_3;   //【标签】3个
    private LinearLayout ll_biaoqian;   //标签布局
    private TextView tv_introduce_desc; //简介
    private TextView tv_answer_num; //回答数
    private LinearLayout ll_line_mian;    //标签以下的分割线
    private TextView tv_agree_num;  //点赞数
    private TextView tv_goods_rate; //好评率
    private SlidingTabLayout sliding_tabs_answer;  //主页的tabs
    public CustomViewPager view_pager_answer; //主页的viewpager
    private MyFragmetPagerAdapter myFragmetPagerAdapter; //主页的viewpager适配器
    private ArrayList<Fragment> fragments;
    /**
     * Scroll offset in pixels at which the tab strip docks: the strip container's top minus 48dp.
     * It is computed in initData and again whenever the window gains focus.
     */
    private int mHeight=0; //滚动的距离
    private String[] TITLES;
    private TextView tv_introduce_desc_unfold;
    private RelativeLayout rl_unfould_up;
    /**
     * Null until api/master/homePage returns state 0. The ask button and the poster both check it
     * before reading any profile field.
     */
    private MasterBean masterBean;  //详情返回
    private ImageView tv_problem_ask;   //提问题【马上付款】
    private ObservableScrollView scrollView;
    private LinearLayout ll_title;
    private LinearLayout ll_slide_tab;
    private TextView tv_title_desc;
    private ImageView iv_share_answer;
    private LinearLayout ll_title_bar;
    /**
     * Holds the class_id of the profile's first class, or stays "" when the profile has no
     * classes. initTitle passes it to the reply and recommend fragments.
     */
    String userId="";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_master_main;
    }

    @Override
    public void initData() {
        // initData reads ll_slide_tab below, so it depends on initview having bound the views
        // before it runs.
        master_id = getIntent().getStringExtra("master_id");
        //获取滚动的临界值
        mHeight = ll_slide_tab.getTop() - DensityUtil.dip2px(this, 48);
        requestData();
    }

    /**
     * An isTrigger of 0 gives the green status bar used while the page rests at the top; any other
     * value gives the white bar used once scrolling starts. From Lollipop on, the flags let
     * content draw under the status bar and let the app paint its color. On KitKat only a
     * translucent bar is requested, and on every version the dark-icon call runs. It is called on
     * each scroll event, so each event re-applies these flags.
     */
    private void initMineTitleBar(int isTrigger) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (isTrigger == 0) {
                window.setStatusBarColor(getResources().getColor(R.color.green_line_90));/*设置状态栏的颜色，和你的app主题或者标题栏颜色设置一致就ok了*/
            } else {
                window.setStatusBarColor(getResources().getColor(R.color.white));/*设置状态栏的颜色，和你的app主题或者标题栏颜色设置一致就ok了*/
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //实现状态栏图标和文字颜色为暗色
        StatusBarManager.setStatusBarFontDark(AnswerMainActivity.this,true);
    }

    /**
     * Posts the token and master_id as a form. On state 0 the data object is mapped to MasterBean,
     * the first class id is kept in userId, then initValue fills the header and initTitle builds
     * the tabs. This order matters because the fragments are created with the userId just set.
     * Other states, JSON errors and request failures leave the page unchanged and show no message.
     */
    private void requestData() {
        final UserModel userModel = HttpUtils.readUser(AnswerMainActivity.this);
        // The map is shared with getShareCode, so it is cleared before refilling to drop keys left
        // by the other request.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("master_id", master_id);
        okhttpRequestManager.requestAsyn("api/master/homePage", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                //解析数据
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        masterBean = gson.fromJson(data.toString(), MasterBean.class);
                        if (masterBean.getClasses() != null && masterBean.getClasses().size() > 0) {
                            userId=masterBean.getClasses().get(0).getClass_id();
                        }
                        initValue(masterBean);
                        initTitle();
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });


    }

    /**
     * 个人主页title
     */
    private void initTitle() {
        // The fragment list is rebuilt on every call in a fixed order: replies and recommendations
        // receive userId, and the lesson page receives nothing.
        TITLES=getResources().getStringArray(R.array.master_mian);
        fragments = new ArrayList<>();
        fragments.clear();
        fragments.add(new AnswerReplayFragment(userId));
        fragments.add(new AnswerLessonFragment());
        fragments.add(new RecommendFragment(userId));
        FragmentManager mChildFragmentManager = getSupportFragmentManager();
        // Only the first call creates and attaches the adapter. A later call only notifies the
        // existing adapter and does not attach a new one.
        if (myFragmetPagerAdapter == null) {
            myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager, fragments, TITLES);
            view_pager_answer.setAdapter(myFragmetPagerAdapter);
        } else {
            myFragmetPagerAdapter.notifyDataSetChanged();
        }
        //设置0默认显示第一个tab
        view_pager_answer.resetHeight(0);
        // The strip is bound after the adapter is set, so it has pages to build its tabs from.
        sliding_tabs_answer.setViewPager(view_pager_answer);
        view_pager_answer.setCurrentItem(view_pager_answer.getCurrentItem());
        sliding_tabs_answer.setCurrentTab(view_pager_answer.getCurrentItem());
        if (sliding_tabs_answer.getCurrentTab() == view_pager_answer.getCurrentItem()) {
            sliding_tabs_answer.setTextSelectColor(getResources().getColor(R.color.main_color));
        } else {
            sliding_tabs_answer.setTextSelectColor(getResources().getColor(R.color.text_color_gray));
        }
        //设置tab选择监听
        sliding_tabs_answer.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                //设置滚动自适应
                view_pager_answer.resetHeight(position);
                view_pager_answer.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * 首页数据在界面上显示
     * @param masterBean
     */
    private void initValue(MasterBean masterBean) {
        // getLecturer_id and getGoods_rate are dereferenced below, so both must be non-null for
        // the header to fill.
        ImageLoaderUtil.loadHeadImg(iv_photo, masterBean.getMember_avatar());
        tv_master_name.setText(masterBean.getMember_name());
        tv_master_title.setText(masterBean.getTitle());
        tv_introduce_desc.setText(masterBean.getDesc());
        // The expanded description is the same text prefixed with a darker label, built from font
        // tags and rendered by Html.fromHtml.
        String content="<font color='#333333'>简介：</font><font color='#666666'>"+masterBean.getDesc()+"</font>";
        tv_introduce_desc_unfold.setText(Html.fromHtml(content));
        tv_answer_num.setText(masterBean.getAnswered_count());
        tv_agree_num.setText(masterBean.getAgree_count());
        // goods_rate arrives as a fraction string: "0.956" gives 95.6, and intValue truncates
        // it to "95%". A value that does not parse as a double throws NumberFormatException, which
        // the JSONException catch in requestData does not cover.
        BigDecimal rate = BigDecimal.valueOf(Double.parseDouble(masterBean.getGoods_rate())).movePointRight(2);
        tv_goods_rate.setText(rate.intValue() + "%");
        // A lecturer id of exactly "0" hides the lecturer badge; any other value shows it.
        if (masterBean.getLecturer_id().equals("0")) {
            iv_lecture_is.setVisibility(View.GONE);
        } else {
            iv_lecture_is.setVisibility(View.VISIBLE);
        }
        List<MasterBean.ClassesBean> classes = masterBean.getClasses();
        // A null or empty list hides the whole label row. Sizes one to three show that many labels
        // in list order, and any other size leaves the three labels as the layout set them.
        if (classes == null || classes.size() == 0) {
            ll_biaoqian.setVisibility(View.GONE);
        } else {
            ll_biaoqian.setVisibility(View.VISIBLE);
            if (classes.size() == 1) {
                tv_biaoqian_1.setVisibility(View.VISIBLE);
                tv_biaoqian_1.setText(classes.get(0).getClass_name());
                tv_biaoqian_2.setVisibility(View.GONE);
                tv_biaoqian_3.setVisibility(View.GONE);
            } else if (classes.size() == 2) {
                tv_biaoqian_1.setVisibility(View.VISIBLE);
                tv_biaoqian_1.setText(classes.get(0).getClass_name());
                tv_biaoqian_2.setVisibility(View.VISIBLE);
                tv_biaoqian_2.setText(classes.get(1).getClass_name());
                tv_biaoqian_3.setVisibility(View.GONE);
            } else if (classes.size() == 3) {
                tv_biaoqian_1.setVisibility(View.VISIBLE);
                tv_biaoqian_1.setText(classes.get(0).getClass_name());
                tv_biaoqian_2.setVisibility(View.VISIBLE);
                tv_biaoqian_2.setText(classes.get(1).getClass_name());
                tv_biaoqian_3.setVisibility(View.VISIBLE);
                tv_biaoqian_3.setText(classes.get(2).getClass_name());
            }
        }
    }

    @Override
    public void initListener() {
        // The two handlers swap visibility between the one-line description and the expanded
        // block, so tapping either one switches to the other.
        tv_introduce_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_unfould_up.setVisibility(View.VISIBLE);
                tv_introduce_desc.setVisibility(View.GONE);
            }
        });
        rl_unfould_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_unfould_up.setVisibility(View.GONE);
                tv_introduce_desc.setVisibility(View.VISIBLE);
            }
        });
        tv_problem_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when isFastDoubleClick reports a repeated tap, so one press opens
                // at most one screen.
                if (StringUtils.isFastDoubleClick()) return;
                UserModel userModel = HttpUtils.readUser(AnswerMainActivity.this);
                // Logged-out users go to LoginActivity. Logged-in users need a loaded masterBean,
                // whose price and id are passed on to AskProblemSingleActivity.
                if (userModel.islogin) {
                    if (masterBean == null) return;
                    Intent intent = new Intent(AnswerMainActivity.this, AskProblemSingleActivity.class);
                    intent.putExtra("price", masterBean.getPrice());
                    intent.putExtra("master_id", masterBean.getId());
                    startActivity(intent);
                } else {
                    jumpToActivity(AnswerMainActivity.this, LoginActivity.class);
                }
            }
        });
        iv_share_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                getShareCode();
            }
        });
    }

    @Override
    public void initview() {
        // Binds every view by id, registers this activity for scroll changes, gives focus to the
        // title container, and sets the initial green status bar.
        btn_head_back = (ImageButton) findViewById(R.id.btn_head_back);
        ll_title_main = (RelativeLayout) findViewById(R.id.ll_title_main);
        iv_photo = (CircleImageView) findViewById(R.id.iv_photo);
        tv_master_name = (TextView) findViewById(R.id.tv_master_name);
        iv_lecture_is = (ImageView) findViewById(R.id.iv_lecture_is);
        tv_master_title = (TextView) findViewById(R.id.tv_master_title);
        ll_master_info = (LinearLayout) findViewById(R.id.ll_master_info);
        tv_biaoqian_1 = (TextView) findViewById(R.id.tv_biaoqian_1);
        tv_biaoqian_2 = (TextView) findViewById(R.id.tv_biaoqian_2);
        tv_biaoqian_3 = (TextView) findViewById(R.id.tv_biaoqian_3);
        ll_biaoqian = (LinearLayout) findViewById(R.id.ll_biaoqian);
        tv_introduce_desc = (TextView) findViewById(R.id.tv_introduce_desc);
        tv_answer_num = (TextView) findViewById(R.id.tv_answer_num);
        ll_line_mian = (LinearLayout) findViewById(R.id.ll_line_mian);
        tv_agree_num = (TextView) findViewById(R.id.tv_agree_num);
        tv_goods_rate = (TextView) findViewById(R.id.tv_goods_rate);
        sliding_tabs_answer = (SlidingTabLayout) findViewById(R.id.sliding_tabs_answer);
        view_pager_answer = (CustomViewPager) findViewById(R.id.view_pager_answer);
        tv_introduce_desc_unfold = (TextView) findViewById(R.id.tv_introduce_desc_unfold);
        rl_unfould_up = (RelativeLayout) findViewById(R.id.rl_unfould_up);
        tv_problem_ask = (ImageView) findViewById(R.id.tv_problem_ask);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_slide_tab = (LinearLayout) findViewById(R.id.ll_slide_tab);
        tv_title_desc = (TextView) findViewById(R.id.tv_title_desc);
        iv_share_answer = (ImageView) findViewById(R.id.iv_share_answer);
        ll_title_bar = (LinearLayout) findViewById(R.id.ll_title_bar);
        scrollView.setOnObservableScrollViewScrollChanged(this);
        // The title container claims focus in touch mode at startup, so it holds focus when the
        // page first shows.
        ll_title_main.setFocusable(true);
        ll_title_main.setFocusableInTouchMode(true);
        ll_title_main.requestFocus();
        //设置状态栏颜色和状态栏文字颜色
        initMineTitleBar(0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The threshold is recomputed only when focus is gained, by which time layout has run and
        // getTop is current.
        if (hasFocus){
            //获取滚动的临界值
            mHeight = ll_slide_tab.getTop() - DensityUtil.dip2px(this, 48);
        }
    }

    @Override
    public void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt) {
        // At or past mHeight the tab strip moves into ll_title; below it the strip moves back. The
        // parent checks make repeated events on the same side do nothing. This matters because
        // addView throws for a view that still has a parent.
        if (t >= mHeight) {
            //将SlidingTabLayout移到标题栏中，一直保持在界面最上方。
            if (sliding_tabs_answer.getParent() != ll_title) {
                ll_slide_tab.removeView(sliding_tabs_answer);
                ll_title.addView(sliding_tabs_answer);
            }
        } else {
            if (sliding_tabs_answer.getParent() != ll_slide_tab) {
                ll_title.removeView(sliding_tabs_answer);
                ll_slide_tab.addView(sliding_tabs_answer);
            }
        }
        // Title styling has three bands. At or below 0 the bar is transparent with the white back
        // icon and the green status bar. From above 0 up to mHeight is the scrolling band. Above
        // mHeight the divider appears. When t equals mHeight the strip is docked but the colors
        // still come from the scrolling band.
        if (t <= 0) { //设置标题的背景颜色
            ll_line_mian.setVisibility(View.GONE);
            ll_title_bar.setBackgroundColor(getResources().getColor(R.color.transparent));
            btn_head_back.setImageResource(R.drawable.white_back);
            tv_title_desc.setTextColor(getResources().getColor(R.color.transparent));
            iv_share_answer.setImageResource(R.drawable.answermainpage_content_icon_forward);
            initMineTitleBar(0);
        } else if (t > 0 && t <= mHeight) { //滑动中
            initMineTitleBar(1);
            ll_line_mian.setVisibility(View.GONE);
            // Inside the scrolling band, offsets past the pixel size for 133dp get a solid white
            // bar and lower offsets a semi-transparent one. Example: with mHeight 600 and height
            // 399, t=200 gives the semi-transparent bar, t=450 the white bar, and t=650 the third
            // band with the divider.
            int height = DensityUtil.dip2px(this, 133);
            if(t>height){
                ll_title_bar.setBackgroundColor(getResources().getColor(R.color.white));
                btn_head_back.setImageResource(R.drawable.icon_back_nav);
                tv_title_desc.setTextColor(getResources().getColor(R.color.title_nomal));
                iv_share_answer.setImageResource(R.drawable.asktheanswer_nav_icon_share);
            }else{
                ll_title_bar.setBackgroundColor(getResources().getColor(R.color.white_trans_center));
                btn_head_back.setImageResource(R.drawable.icon_back_nav);
                tv_title_desc.setTextColor(getResources().getColor(R.color.trans_black));
                iv_share_answer.setImageResource(R.drawable.asktheanswer_nav_icon_share);
            }
        } else { //滑动到了临界值
            initMineTitleBar(1);
            ll_line_mian.setVisibility(View.VISIBLE);
            btn_head_back.setImageResource(R.drawable.icon_back_nav);
            ll_title_bar.setBackgroundColor(getResources().getColor(R.color.white));
            tv_title_desc.setTextColor(getResources().getColor(R.color.black));
            iv_share_answer.setImageResource(R.drawable.asktheanswer_nav_icon_share);
        }
    }
    /**
     * Set by a successful share request and kept after that, so a later failed request leaves the
     * previous value. It supplies the QR image and the fields for the card share.
     */
    private ShareBillCodeBean shareBillCodeBean;
    /**
     * Shows a progress dialog, then posts the token and master_id. The callback dismisses the
     * dialog first on both success and failure. Only state 0 parses the data and opens the poster;
     * other states and failures just close the dialog.
     */
    private void getShareCode() {
        DialogMaker.showProgressDialog(this, "正在生成中...", false);
        final UserModel userModel = HttpUtils.readUser(AnswerMainActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("master_id",master_id);
        okhttpRequestManager.requestAsyn("api/share/master", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        shareBillCodeBean=gson.fromJson(data.toString(),ShareBillCodeBean.class);
                        show_bill();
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
    private PopupWindow popupWindow;
    /**
     * Snapshot of the poster area, taken 500ms after show_bill starts. The image share returns
     * without sharing while it is still null.
     */
    private Bitmap bitmap;
    /**
     * Created together with the activity, so posted runnables run on the thread that built it,
     * where the views may be touched.
     */
    private Handler handler=new Handler();
    /**
     * Inflates a new poster popup on each call, fills it from masterBean and shareBillCodeBean,
     * wires its buttons, and shows it full screen.
     */
    public void show_bill() {
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_bill_master_main, null);
        final BillViewHolder billViewHolder=new BillViewHolder(view);
        /*
        *  处理popWindow 显示内容
        */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bitmap=FileUtils.viewTOBitmapBill(billViewHolder.ll_pic,AnswerMainActivity.this);
            }
        },500);
        if(masterBean!=null){
            String content="<font color='#333333'>简介：</font><font color='#666666'>"+masterBean.getDesc()+"</font>";
            billViewHolder.tv_introduce_desc.setText(Html.fromHtml(content));  //简介
            ImageLoaderUtil.loadHeadImg(billViewHolder.iv_photo_answer,masterBean.getMember_avatar());  //头像
            billViewHolder.tv_user_name.setText(masterBean.getMember_name()); //名字
            billViewHolder.tv_user_title.setText(masterBean.getTitle()); //头衔
            List<MasterBean.ClassesBean> classes = masterBean.getClasses();  //标签
            // Label handling mirrors initValue: zero hides all three labels, and sizes one to
            // three show that many in order.
            if (classes.size() == 0) {
                billViewHolder.tv_lable_1.setVisibility(View.GONE);billViewHolder.tv_label_2.setVisibility(View.GONE);billViewHolder.tv_label_3.setVisibility(View.GONE);
            } else {
                if (classes.size() == 1) {
                    billViewHolder.tv_lable_1.setVisibility(View.VISIBLE);billViewHolder. tv_lable_1.setText(classes.get(0).getClass_name());
                    billViewHolder.tv_label_2.setVisibility(View.GONE);billViewHolder.tv_label_3.setVisibility(View.GONE);
                } else if (classes.size() == 2) {
                    billViewHolder.tv_lable_1.setVisibility(View.VISIBLE); billViewHolder.tv_lable_1.setText(classes.get(0).getClass_name());
                    billViewHolder.tv_label_2.setVisibility(View.VISIBLE); billViewHolder.tv_label_2.setText(classes.get(1).getClass_name());
                    billViewHolder.tv_label_3.setVisibility(View.GONE);
                } else if (classes.size() == 3) {
                    billViewHolder.tv_lable_1.setVisibility(View.VISIBLE); billViewHolder.tv_lable_1.setText(classes.get(0).getClass_name());
                    billViewHolder.tv_label_2.setVisibility(View.VISIBLE); billViewHolder.tv_label_2.setText(classes.get(1).getClass_name());
                    billViewHolder.tv_label_3.setVisibility(View.VISIBLE); billViewHolder.tv_label_3.setText(classes.get(2).getClass_name());
                }
            }
        }
        if(shareBillCodeBean!=null){
            // The QR image is loaded from the code field of the share response.
            ImageLoaderUtil.loadImg(billViewHolder.iv_zxing,shareBillCodeBean.getCode()); //二维码图片
        }
        //按键事件
        billViewHolder.ll_rootview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // While the popup is showing, a tap on ll_rootview dismisses it.
                if (popupWindow == null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        //保存到相册
        billViewHolder.ll_save_pic.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                // Saving passes the live poster view instead of the delayed bitmap, so it does not
                // wait for that capture to finish.
                FileUtils.saveBitmap(billViewHolder.ll_pic, "cartbigshot", AnswerMainActivity.this);
            }
        });
        billViewHolder.ll_shar_wechat_circle.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                // The image share needs the delayed capture. A tap before the capture has run does
                // nothing and leaves the popup open; after sharing, the popup closes.
                if(bitmap==null)return;
                ShareUtil shareUtil=new ShareUtil(AnswerMainActivity.this);
                shareUtil.toShareImage(AnswerMainActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE,bitmap);
                if(popupWindow==null)return;
                popupWindow.dismiss();
            }
        });
        billViewHolder.ll_shar_wechat.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                // The card share reads only the cover, title, desc and page fields of the share
                // response, so it needs shareBillCodeBean rather than the bitmap.
                if(shareBillCodeBean==null)return;
                ShareUtil shareUtil=new ShareUtil(AnswerMainActivity.this);
                shareUtil.toShareProgram(AnswerMainActivity.this,SHARE_MEDIA.WEIXIN,shareBillCodeBean.getCover(),shareBillCodeBean.getTitle(),shareBillCodeBean.getDesc(),shareBillCodeBean.getPage());
                if(popupWindow==null)return;
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(view);
        // The popup fills the screen, has a ColorDrawable background and is focusable, so it
        // receives key events and touches while shown.
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        //拦截弹窗外部的触摸事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // The animation style is set before showAtLocation so it applies when the popup appears
        // centered.
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setAttributes(layoutParams);
        if(popupWindow==null)return;
    }
    /**
     * Looks up each poster view once by id from the inflated popup layout, so show_bill and its
     * listeners can reach the views through fields. It holds views only, with no data or behavior.
     */
    public static class BillViewHolder {
        public View rootView;
        //*头像 CircleImageView
        public CircleImageView iv_photo_answer;
        //*名字 姓名TextView
        public TextView tv_user_name;
        //*头衔 用户头衔TextView
        public TextView tv_user_title;
        //*标签1 标签1TextView
        public TextView tv_lable_1;
        //*标签2 标签2TextView
        public TextView tv_label_2;
        //*标签3 标签3TextView
        public TextView tv_label_3;
        //简介
        public TextView tv_introduce_desc;
        //二维码 二维码ImageView
        public ImageView iv_zxing;
        //*扫码推荐  扫码推荐：界面上1个textview
        public TextView tv_visit_desc;
        //*分享到微信 分享到微信界面上1个LinearLayout
        public LinearLayout ll_shar_wechat;
        //*朋友圈 朋友圈：界面上1个LinearLayout
        public LinearLayout ll_shar_wechat_circle;
        //*保存到相册主图一张  保存到相册主图一张：img
        public ImageView iv_spread_pic;
        //*保存到相册分享文字  保存到相册分享文字
        public TextView tv_spread_pic;
        //保存到相册LinearLayout
        public LinearLayout ll_save_pic;
        //弹出关闭LinearLayout
        public LinearLayout ll_rootview;
        //整个图片区域LinearLayout
        public LinearLayout ll_pic;

        /**
         * rootView must be the inflated pop_bill_master_main layout, because every id is looked up
         * inside it.
         */
        public BillViewHolder(View rootView) {
            this.rootView = rootView;
        /*初始化控件*/
            this.iv_photo_answer = (CircleImageView) rootView.findViewById(R.id.iv_photo_answer);
            this.tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
            this.tv_user_title = (TextView) rootView.findViewById(R.id.tv_user_title);
            this.tv_lable_1 = (TextView) rootView.findViewById(R.id.tv_lable_1);
            this.tv_label_2 = (TextView) rootView.findViewById(R.id.tv_label_2);
            this.tv_label_3 = (TextView) rootView.findViewById(R.id.tv_label_3);
            this.tv_introduce_desc = (TextView) rootView.findViewById(R.id.tv_introduce_desc);
            this.iv_zxing = (ImageView) rootView.findViewById(R.id.iv_zxing);
            this.tv_visit_desc = (TextView) rootView.findViewById(R.id.tv_visit_desc);
            this.ll_shar_wechat = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat);
            this.ll_shar_wechat_circle = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat_circle);
            this.iv_spread_pic = (ImageView) rootView.findViewById(R.id.iv_spread_pic);
            this.tv_spread_pic = (TextView) rootView.findViewById(R.id.tv_spread_pic);
            this.ll_save_pic = (LinearLayout) rootView.findViewById(R.id.ll_save_pic);
            this.ll_rootview = (LinearLayout) rootView.findViewById(R.id.ll_rootview);
            this.ll_pic = (LinearLayout) rootView.findViewById(R.id.ll_pic);
        }
    }

}
