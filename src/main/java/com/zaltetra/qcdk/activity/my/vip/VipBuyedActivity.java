/*
 * Shows the member page for a user who already holds a VIP membership: avatar, name and expiry
 * date, a fixed grid of member benefits, a paged list of lessons free to members, a share sheet,
 * and a renewal flow paid with the coin balance or WeChat Pay. Loading is chained: initData calls
 * getUserInfo, whose success callback calls getVipInfo, which loads the first lesson page only
 * while the list is empty. Every request clears and refills the shared map before sending it.
 * Renewal goes through getAccountAmount and then showPayDialog. A coin payment or a broadcast of
 * the pay-success action runs getUserInfo again, which refreshes the expiry date and the renewal
 * price.
 */
package com.zaltetra.qcdk.activity.my.vip;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.adapter.VipFreeLessonAdapter;
import com.zaltetra.qcdk.adapter.VipQuanyiAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.LessonListBean;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.model.VipBean;
import com.zaltetra.qcdk.utils.DateUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyGridView;
import com.zaltetra.qcdk.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP买过
 */
public class VipBuyedActivity extends BaseActivity {

    private CircleImageView iv_photo_user;
    private TextView tv_username;
    private TextView tv_vip_date;
    private TextView tv_vip_buy_agin;
    private MyGridView gv_vip_quanyi;
    private VipQuanyiAdapter vipQuanyiAdapter;
    /**
     * Pull-down calls onRefresh and pull-up calls onLoadMore. Both change page and flag before
     * requestData runs.
     */
    private TwinklingRefreshLayout refreshLayout;
    //免费课程
    private MyListView listview_lesson;
    /**
     * Backing list for the free-lesson adapter. It is created once in initData. After that it is
     * only cleared by refresh and appended to by requestData, each time followed by
     * notifyDataSetChanged.
     */
    private List<LessonListBean.DataBeanX.DataBean> datas;
    private VipFreeLessonAdapter lessonListAdapter;
    /**
     * One-based page number sent to api/lesson/vipFree. Load-more increments it. A failed request
     * steps it back down, but never below 1.
     */
    private int page = 1;
    /**
     * Runs the delayed refresh and load-more steps on the thread that created the activity.
     * onDestroy drops all of its pending runnables.
     */
    private Handler mHandler = new Handler();
    /**
     * 0 after a pull-down refresh and 1 after a load-more. requestData reads it only to decide
     * whether an empty later page shows the no-more-data toast.
     */
    private int flag = 0;//用来表示 是否是刷新，下拉加载
    private ImageView iv_head_right;
    private Dialog shareDialog;//分享
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    private ScrollView scrollView_vip;
    private View title_bar;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_vip_buyed;
    }
    /**
     * 权益数据
     */
    private int[] imageIds = new int[]{R.drawable.mianfeitingke, R.drawable.zhuanshukechen, R.drawable.zhuanshushequn, R.drawable.fenxiaotixian, R.drawable.youxianwenda, R.drawable.huodomgzhekou
            , R.drawable.shangmenpeixun, R.drawable.minanfeituijie, R.drawable.rencaiduijie, R.drawable.shangpiashuju};
    /**
     * Parallel to imageIds: index i of both arrays makes one benefit cell. Each array holds ten
     * entries, so the two must stay the same length and order when edited.
     */
    private String[] vip_desc = new String[]{"免费听课", "专属课程", "专属社群", "分销提现", "优先问答", "活动折扣", "上门培训", "免费推介", "人才对接", "上牌数据",};

    /**
     * Runs after initview has bound the views, because it sets adapters on listview_lesson and
     * gv_vip_quanyi.
     */
    @Override
    public void initData() {
        // A fresh list on every call. The adapter is built from this same list, and requestData's
        // addAll shows up in the view through notifyDataSetChanged.
        datas = new ArrayList<>();
        if (lessonListAdapter == null) {
            lessonListAdapter = new VipFreeLessonAdapter(VipBuyedActivity.this, datas);
            listview_lesson.setAdapter(lessonListAdapter);
        } else {
            lessonListAdapter.notifyDataSetChanged();
        }
        // The benefit grid takes labels and images from the two parallel arrays. Its third
        // argument is null.
        vipQuanyiAdapter = new VipQuanyiAdapter(vip_desc, imageIds, null, VipBuyedActivity.this);
        gv_vip_quanyi.setAdapter(vipQuanyiAdapter);
        // Starts the load chain. The user info reply triggers the VIP info request, and that reply
        // triggers the first lesson page.
        getUserInfo();

    }

    @Override
    public void initListener() {
        // The share icon made visible in initview. Fast repeated taps are ignored, so only one
        // vipShare request starts.
        iv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) return;
                toShare();
            }
        });
        // Each callback waits one second before changing paging state, so the refresh header or
        // loading footer stays visible that long.
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A refresh restarts at page 1 with an empty list. It runs the request
                        // another 500 ms later, so about 1.5 s pass between the pull and the
                        // network call.
                        flag = 0;
                        page = 1;
                        datas.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        }, 500);

                        // The header is closed right after clearing, before the delayed request
                        // has answered. The emptied list is redrawn at once and refills when
                        // requestData's reply arrives.
                        refreshLayout.finishRefreshing();
                        if (lessonListAdapter == null) return;
                        lessonListAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        // Moves to the next page before requesting it. If the request fails or
                        // returns a non-zero state, requestData moves page back, so the next pull
                        // asks for the same page again.
                        page++;
                        requestData();
                        // The footer closes as soon as the request is sent, not when the reply
                        // arrives.
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });
        // Opens a detail screen chosen by the row's goods_type and item_type. Every branch passes
        // the row's group_id under the goods_id key.
        listview_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (StringUtils.isFastDoubleClick()) return;
                // An empty list has no row to read. This guard returns before datas.get(i) is
                // called.
                if (datas == null || datas.size() == 0) return;
                // goods_type "2" opens the lesson detail. Type "3" is split by item_type: "1" text
                // and pictures, "2" video, "3" music/audio video. Any other value opens nothing.
                String goods_type = datas.get(i).getGoods_type();
                if (goods_type.equals("2")) {
                    Intent intent = new Intent(VipBuyedActivity.this, LessonDetailActivity.class);
                    intent.putExtra(Contants.goods_id, datas.get(i).getGroup_id());
                    startActivity(intent);
                } else if (goods_type.equals("3")) {
                    String item_type = datas.get(i).getItem_type();
                    if (item_type.equals("1")) {
                        Intent intent = new Intent(VipBuyedActivity.this, TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id, datas.get(i).getGroup_id());
                        startActivity(intent);
                    } else if (item_type.equals("2")) {
                        Intent intent = new Intent(VipBuyedActivity.this, VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, datas.get(i).getGroup_id());
                        startActivity(intent);
                    } else if (item_type.equals("3")) {
                        Intent intent = new Intent(VipBuyedActivity.this, MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, datas.get(i).getGroup_id());
                        startActivity(intent);
                    }
                }
            }
        });
        // Every benefit cell leads to the same VipNewActivity, whatever index was tapped.
        gv_vip_quanyi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (StringUtils.isFastDoubleClick()) return;
                jumpToActivity(VipBuyedActivity.this, VipNewActivity.class);
            }
        });

        // Renewal starts only for a logged-in user after getVipInfo has stored vipBean with data.
        // Before that reply arrives, a tap does nothing. Logged-out users are sent to the login
        // screen instead.
        tv_vip_buy_agin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) return;
                UserModel userModel = HttpUtils.readUser(VipBuyedActivity.this);
                if (userModel.islogin) {
                    if (vipBean == null) return;
                    if (vipBean.getData() == null) return;
                    getAccountAmount();
                } else {
                    jumpToActivity(VipBuyedActivity.this, LoginActivity.class);
                }
            }
        });
    }

    /**
     * 获取账户信息
     */
    private void getAccountAmount() {
        DialogMaker.showProgressDialog(VipBuyedActivity.this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(VipBuyedActivity.this);
        // The shared map may still hold keys from an earlier request, so it is cleared before
        // api_token is added.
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
                        // The balance is read as a string and passed unchanged with the stored VIP
                        // price. showPayDialog compares the two as numbers.
                        String bcc = jsonObject.getJSONObject("data").getString("bcc");
                        // vipBean was checked non-null by the click handler before this request
                        // was sent, so the price comes from the latest getVipInfo reply.
                        showPayDialog(vipBean.getData().getVip_price(), bcc);
                    } else {
                        ToastUtils.showToast(VipBuyedActivity.this, jsonObject.getString("msg"));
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
     * 分享
     */
    private void toShare() {
        UserModel userModel = HttpUtils.readUser(VipBuyedActivity.this);
        DialogMaker.showProgressDialog(VipBuyedActivity.this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        // The server decides whether the user is a distributor (is_share_man). The reply also
        // carries the cover, text, links and income line used by the share sheet.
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
                        String cover = data.getString("cover");//封面
                        String desc = data.getString("desc");//描述
                        String title = data.getString("title");//标题
                        String url = data.getString("url");//链接
                        String is_share_man = data.getString("is_share_man");//是否是分销达人
                        String share_url = data.getString("share_url");//分销链接
                        String income = data.getString("income");//收益描述
                        // A distributor ("1") shares share_url. Anyone else shares the plain url.
                        // The same is_share_man value decides the dialog's text and poster button.
                        if (is_share_man.equals("1")) {
                            showShareDialog(cover, desc, title, share_url, income, is_share_man);
                        } else {
                            showShareDialog(cover, desc, title, url, income, is_share_man);
                        }
                    } else {
                        ToastUtils.showToast(VipBuyedActivity.this, jsonObject.getString("msg"));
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

    @Override
    public void initview() {
        // Runs before initData. It finds all views, sets up the refresh header and footer, and
        // registers the pay-success receiver that onDestroy unregisters.
        setTitle(VipBuyedActivity.this, "会员");
        iv_photo_user = (CircleImageView) findViewById(R.id.iv_photo_user);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_vip_date = (TextView) findViewById(R.id.tv_vip_date);
        tv_vip_buy_agin = (TextView) findViewById(R.id.tv_vip_buy_agin);
        gv_vip_quanyi = (MyGridView) findViewById(R.id.gv_vip_quanyi);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        listview_lesson = (MyListView) findViewById(R.id.listview_lesson);
        scrollView_vip = (ScrollView) findViewById(R.id.scrollView_vip);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
        // The title bar's right image becomes the share button that initListener wires to toShare.
        iv_head_right.setVisibility(View.VISIBLE);
        iv_head_right.setImageResource(R.drawable.share_dazhu);
        // SinaRefreshView draws the pull-down header. LoadingView draws the pull-up footer used
        // for load-more.
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        title_bar = findViewById(R.id.title_bar);
        //让标题栏获取焦点
        title_bar.setFocusable(true);
        // Focusing the title bar keeps initial focus off the grid and list nested in the scroll
        // view, so the page opens at its top.
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();
        view_no_data = findViewById(R.id.view_no_data);
        paySucessReceiver = new PaySucessReceiver();
        // Pay-success broadcasts with this action run PaySucessReceiver, which shows a toast and
        // reloads user and VIP info.
        registerReceiver(paySucessReceiver, new IntentFilter("com.zaltetra.pay.sucess"));
    }

    /**
     * 显示分享dialog
     */
    private void showShareDialog(final String cover, final String desc, final String title, final String url, String income, final String is_share_man) {
        // Builds a bottom sheet for sharing to a WeChat friend or to Moments, or for making a
        // poster. url is already the distributor link when is_share_man is "1".
        View view_share = getLayoutInflater().inflate(R.layout.dialog_to_share_paper, null);
        LinearLayout ll_shar_wechat = (LinearLayout) view_share.findViewById(R.id.ll_shar_wechat);//微信好友
        LinearLayout ll_shar_wechat_circle = (LinearLayout) view_share.findViewById(R.id.ll_shar_wechat_circle);//朋友圈
        LinearLayout ll_save_pic = (LinearLayout) view_share.findViewById(R.id.ll_save_pic);
        TextView tv_pic = (TextView) view_share.findViewById(R.id.tv_spread_pic);
        TextView tv_visit_desc = (TextView) view_share.findViewById(R.id.tv_visit_desc);
        view_share.findViewById(R.id.iv_spread_pic);
        tv_pic.setText("生成海报");
        // Distributors see the server's income line. Everyone else sees a plain share-to label.
        if (is_share_man.equals("1")) {
            tv_visit_desc.setText(income);
        } else {
            tv_visit_desc.setText("分享到");
        }
        ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil shareUtil = new ShareUtil(VipBuyedActivity.this);
                // Friend and Moments differ only in SHARE_MEDIA. Both pass cover, desc, url and
                // title to ShareUtil and then close the sheet.
                shareUtil.toShare(VipBuyedActivity.this, SHARE_MEDIA.WEIXIN, cover, desc, url, title);
                shareDialog.dismiss();
            }
        });
        ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil shareUtil = new ShareUtil(VipBuyedActivity.this);
                shareUtil.toShare(VipBuyedActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, cover, desc, url, title);
                shareDialog.dismiss();

            }
        });
        // Only distributors can make a poster. VipPicActivity receives their share url under
        // vip_share_url. Others get a toast and the sheet stays open.
        ll_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_share_man.equals("1")) {
                    Intent intent = new Intent(VipBuyedActivity.this, VipPicActivity.class);
                    intent.putExtra(Contants.vip_share_url, url);
                    startActivity(intent);
                    shareDialog.dismiss();
                } else {
                    ToastUtils.showToast(VipBuyedActivity.this, "你还不是知识分享达人，无法生成分享海报");
                }
            }
        });
        // shareDialog is assigned before show(), so the click listeners above can dismiss it when
        // tapped.
        shareDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        shareDialog.setContentView(view_share, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = shareDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full screen height places the window at the bottom. Together with
        // MATCH_PARENT width it shows as a full-width sheet that slides in with
        // main_menu_animstyle.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 宽度满屏，高度自适应
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        shareDialog.onWindowAttributesChanged(wl);
        // Tapping outside the sheet closes it.
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();

    }


    /**
     * 请求课程
     */
    private void requestData() {
        // Fetches one page of member-free lessons and appends it to datas. It also switches
        // between the list and the empty-data view and turns load-more on or off.
        DialogMaker.showProgressDialog(VipBuyedActivity.this, "正在加载中...", false);
        map.clear();
        // Only the page number is sent. No token is added to this request.
        map.put("page", String.valueOf(page));
        LogUtils.i("参数", map.toString());
        LogUtils.i("课程列表", map.toString());
        okhttpRequestManager.requestAsyn("api/lesson/vipFree", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("课程列表", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        LessonListBean lessonListBean = gson.fromJson(result, LessonListBean.class);
                        // Gson parses the same reply again into LessonListBean. The lessons are at
                        // data.data.
                        List<LessonListBean.DataBeanX.DataBean> data = lessonListBean.getData().getData();
                        // A non-empty page turns load-more back on, which undoes an earlier
                        // disable after a refresh. The list is shown.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_lesson.setVisibility(View.VISIBLE);
                            // Appends rather than replaces. A refresh has already cleared datas,
                            // so page 1 starts from empty.
                            datas.addAll(data);
                            if (lessonListAdapter != null) {
                                lessonListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page means there are no free lessons at all: the
                            // empty view replaces the list and load-more is turned off. On a later
                            // page the loaded rows stay and only the end of the list is reached.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_lesson.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // When flag is 1 (a load-more), an empty page shows the
                                // no-more-data toast and stops further pull-up loads. page keeps
                                // the empty page's number.
                                if (flag == 1) {
                                    ToastUtils.showToast(VipBuyedActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_lesson.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showToast(VipBuyedActivity.this, jsonObject.getString("msg"));
                        // Steps page back after a non-zero state, for example from 3 to 2, so the
                        // next load-more asks for page 3 again.
                        if (page > 1) page--;
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("课程列表", errorMsg);
                // A failed page is stepped back in the same way as a non-zero state.
                if (page > 1) page--;
                // If earlier pages are already shown, a failure leaves them visible. The empty
                // view is used only when nothing has loaded.
                if (datas.size() != 0) return;
                view_no_data.setVisibility(View.VISIBLE);
                listview_lesson.setVisibility(View.GONE);
            }
        });
    }

    private UserInfo userInfo;

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Loads the avatar, member name and expiry date. After a 0 state and after a JSON parse
        // error it calls getVipInfo. A network failure ends the chain there.
        UserModel userModel = HttpUtils.readUser(VipBuyedActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        // userInfo is kept in a field, but its values are only copied into the
                        // header views here.
                        userInfo = gson.fromJson(result, UserInfo.class);
                        ImageLoaderUtil.loadHeadImg(iv_photo_user, userInfo.getData().getAvatar());
                        // valid_time is formatted by DateUtils.timesToDate and followed by an
                        // expiry suffix.
                        tv_vip_date.setText(DateUtils.timesToDate(userInfo.getData().getValid_time()) + "到期");
                        tv_username.setText(userInfo.getData().getMember_name());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try block, so a non-zero state or a JSONException still moves on to
                // the VIP info request.
                getVipInfo();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", errorMsg);
            }
        });
    }

    private VipBean vipBean;

    /**
     * 获取会员信息
     */
    private void getVipInfo() {
        // Reads the renewal price into vipBean, which the renewal tap needs before it does
        // anything. It then loads the first lesson page if none is loaded yet.
        UserModel userModel = HttpUtils.readUser(VipBuyedActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/vipInfo", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("会员", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        // Replaced on each successful reply. getAccountAmount later reads
                        // getVip_price from the latest copy.
                        vipBean = gson.fromJson(result, VipBean.class);
                        VipBean.DataBean data = vipBean.getData();
                        // The renewal button shows the price with a per-year suffix. A price of
                        // "98" reads as ¥98 per year.
                        tv_vip_buy_agin.setText("立即续费￥" + data.getVip_price() + "/年");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs the first lesson request only while the list is empty. A reload after
                // payment does not reload the list that is already shown.
                if (datas.size() == 0) {
                    requestData();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("会员", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Set by showPayDialog. The coin payment callback dismisses it after success.
     */
    private Dialog payDialog;
    /**
     * Created and registered with the server-supplied appid just before each WeChat Pay request.
     */
    private IWXAPI msgApi;
    private PaySucessReceiver paySucessReceiver;

    /**
     * 显示支付dialog
     *
     * @param price 会员价格
     * @param bcc   大咖币余额
     */
    private void showPayDialog(String price, final String bcc) {
        // price is the VIP price and bcc the coin balance. Both are strings from the server and
        // are shown as text and compared as doubles.
        View view = getLayoutInflater().inflate(R.layout.dialog_pay, null);
        final PayViewHolder payViewHolder = new PayViewHolder(view);
        payDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        payDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        payViewHolder.tv_bcc_amount.setVisibility(View.GONE);
        Window window = payDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 宽度满屏，高度自适应
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        payDialog.onWindowAttributesChanged(wl);
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.show();
        // Only the coin and WeChat options stay visible. The go-buy-VIP row and the vip pay text
        // are hidden for a renewal.
        payViewHolder.ll_coin_pay.setVisibility(View.VISIBLE);
        payViewHolder.ll_go_buy_vip.setVisibility(View.GONE);
        payViewHolder.tv_vip_pay.setVisibility(View.GONE);
        payViewHolder.tv_bcc_amount.setVisibility(View.VISIBLE);
        // A null or empty balance is shown as 0.
        if (bcc != null && !TextUtils.isEmpty(bcc)) {
            payViewHolder.tv_bcc_amount.setText("余额：" + bcc);
        } else {
            payViewHolder.tv_bcc_amount.setText("余额：0");
        }
        // 为空时按0处理
        final double bccamount = TextUtils.isEmpty(bcc) ? 0 : Double.parseDouble(bcc);
        // Both values must be numeric strings or empty. null or "" becomes 0, and other text would
        // make Double.parseDouble throw. For example, bcc "50" and price "98" give 50.0 < 98.0, so
        // choosing coins disables the pay button.
        final double priceAmount = TextUtils.isEmpty(price) ? 0 : Double.parseDouble(price);
        // Choosing coins checks only the coin box. The pay button is enabled only when the balance
        // covers the price. An equal balance counts as enough.
        payViewHolder.ll_coin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                payViewHolder.cb_coin_pay.setChecked(true);
                payViewHolder.cb_weixin_pay.setChecked(false);
                if (bccamount >= priceAmount) {
                    payViewHolder.btn_to_pay.setEnabled(true);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
                } else {
                    ToastUtils.showToast(VipBuyedActivity.this, "大咖币余额不足");
                    payViewHolder.btn_to_pay.setEnabled(false);
                    payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button_gray);
                }
            }
        });
        // Choosing WeChat clears the coin box and always enables the pay button, even when coins
        // had disabled it.
        payViewHolder.ll_wechat_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payViewHolder.cb_coin_pay.setChecked(false);
                payViewHolder.cb_weixin_pay.setChecked(true);
                payViewHolder.btn_to_pay.setEnabled(true);
                payViewHolder.btn_to_pay.setBackgroundResource(R.drawable.shape_button);
            }
        });
        payViewHolder.iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });
        // The coin price uses the same number as the cash price, so "98" shows as 98 coins.
        payViewHolder.tv_get_coin.setVisibility(View.VISIBLE);
        payViewHolder.tv_get_coin.setText(price + "大咖币");
        if (price != null && !TextUtils.isEmpty(price)) {
            payViewHolder.tv_to_pay_price.setText("￥" + price);
        } else {
            payViewHolder.tv_to_pay_price.setText("￥0.00");
        }

        // Login is checked again at payment time. Logged-out users are sent to login and the
        // dialog closes.
        payViewHolder.btn_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserModel userModel = HttpUtils.readUser(VipBuyedActivity.this);
                if (userModel.islogin) {
                    // With neither box checked, the tap does nothing. Coin payment keeps the
                    // dialog open until the server reports success.
                    if (payViewHolder.cb_coin_pay.isChecked()) {
                        requestPayForBcc();
                    } else if (payViewHolder.cb_weixin_pay.isChecked()) {
                        // The dialog closes at once. The WeChat Pay result is not handled here but
                        // arrives through the pay-success broadcast.
                        requestPay();
                        payDialog.dismiss();
                    }
                } else {
                    jumpToActivity(VipBuyedActivity.this, LoginActivity.class);
                    payDialog.dismiss();
                }

            }
        });
    }

    /**
     * 大咖币支付
     */
    private void requestPayForBcc() {
        // Renews the membership with coins by sending trade_type BCC to the same renewal endpoint
        // that requestPay uses.
        UserModel userModel = HttpUtils.readUser(VipBuyedActivity.this);
        DialogMaker.showProgressDialog(VipBuyedActivity.this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("trade_type", "BCC");
        okhttpRequestManager.requestAsyn("api/order/vipRenewals", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("大咖币支付", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // On success the user and VIP info reload, which updates the expiry date. The
                    // dialog is closed if it exists.
                    if (state == 0) {
                        ToastUtils.showToast(VipBuyedActivity.this, "支付成功");
                        // getUserInfo runs before the null check below, so the reload happens even
                        // when payDialog is null.
                        getUserInfo();
                        if (payDialog == null) return;
                        payDialog.dismiss();
                    } else {
                        ToastUtils.showToast(VipBuyedActivity.this, jsonObject.getString("msg"));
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending refresh and load-more runnable, so none of them touches views
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        // The receiver registered in initview is unregistered here.
        if (paySucessReceiver == null) return;
        unregisterReceiver(paySucessReceiver);
    }

    /**
     * Handles the pay-success action registered in initview. It confirms with a toast and reloads
     * user info, then VIP info by the chain.
     */
    class PaySucessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtils.showToast(VipBuyedActivity.this, "支付成功");
            getUserInfo();
        }
    }

    /**
     * Holds the views of the dialog_pay layout, found once per dialog so the listeners in
     * showPayDialog can read and toggle them.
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

        /**
         * Each lookup uses rootView, so the holder works on the inflated dialog view rather than
         * the activity.
         */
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
     * 微信支付 生成订单
     */
    private void requestPay() {
        HttpUtils.readUser(VipBuyedActivity.this);
        UserModel userModel = HttpUtils.readUser(VipBuyedActivity.this);
        DialogMaker.showProgressDialog(VipBuyedActivity.this, "正在生成订单...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        // trade_type APP asks the renewal endpoint for a WeChat app order instead of a coin
        // charge.
        map.put("trade_type", "APP");
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/order/vipRenewals", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("订单", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // The order parameters are under data.out_trade. They are copied one to
                        // one into a PayReq, with package going into packageValue.
                        JSONObject out_trade = jsonObject.getJSONObject("data").getJSONObject("out_trade");
                        try {
                            String appid = out_trade.getString("appid");
                            String noncestr = out_trade.getString("noncestr");
                            String aPackage = out_trade.getString("package");
                            String partnerid = out_trade.getString("partnerid");
                            String prepayid = out_trade.getString("prepayid");
                            String sign = out_trade.getString("sign");
                            String timestamp = out_trade.getString("timestamp");
                            // The app id comes from the server reply. sendReq then hands the
                            // signed request to the WeChat app.
                            msgApi = WXAPIFactory.createWXAPI(VipBuyedActivity.this, null);
                            msgApi.registerApp(appid);
                            PayReq request = new PayReq();
                            //应用APPID
                            request.appId = appid;
                            //商户号
                            request.partnerId = partnerid;
                            //预支付交易会话ID
                            request.prepayId = prepayid;
                            //扩展字段
                            request.packageValue = aPackage;
                            //随机字符串
                            request.nonceStr = noncestr;
                            //时间戳
                            request.timeStamp = timestamp;
                            //签名
                            request.sign = sign;
                            //跳转微信支付界面
                            msgApi.sendReq(request);
                        } catch (com.alibaba.fastjson.JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToast(VipBuyedActivity.this, jsonObject.getString("msg"));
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
}
