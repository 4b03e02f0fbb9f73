/*
 * Shows the current user's referral ("spread") profile and a paged list of promoted items. On each
 * onResume it fetches user info from api/my/info to fill the avatar and name, then resets to page
 * 1 and loads api/my/spread. That response fills the header panels through initdetail and appends
 * rows to dataList, the list shared with SpreadLessonNewAdapter. Pull-to-refresh and load-more set
 * page and flag before calling reuqestdata, and flag decides what an empty or failed page does.
 * Tapping a row opens a detail screen chosen by goods and item type. A row's share action fetches
 * content from api/lesson/spread and shows a bottom share dialog.
 */
package com.zaltetra.qcdk.activity.spread;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.activity.my.vip.VipBuyedActivity;
import com.zaltetra.qcdk.activity.my.vip.VipNewActivity;
import com.zaltetra.qcdk.adapter.SpreadLessonNewAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.SpreadBean;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述  我的推广
 */

public class MySpreadActivity extends BaseActivity{
    private CircleImageView iv_user_spread;
    private TextView tv_user_name;
    private ProgressBar progress_bar;
    private ImageView iv_rank;
    private ImageView iv_problem;
    private TextView tv_btn_apply_officer;
    private RelativeLayout rl_officer_to_applay;
    private CircleImageView iv_user_spread_officer;
    private TextView tv_user_name_officer;
    private TextView iv_rank_officer;
    private ImageView iv_problem_officer;
    private ProgressBar progress_bar_officer;
    private TextView tv_officer_upgrade_desc;
    private RelativeLayout rl_officer_sucess;
    private TextView tv_income;
    private TextView tv_income_pre;
    private TextView tv_orders_num;
    private ImageView iv_is_vip;
    private MyListView listview_my_lesson_spread;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    private ScrollView scrollview_spread;
    private TwinklingRefreshLayout refreshLayout;
    private Handler mhandler = new Handler();
    /**
     * Page number sent to api/my/spread, starting at 1. Load-more increments it before the request
     * and rolls it back if the request fails, so it always names the last page asked for.
     */
    private int page = 1;
    private SpreadLessonNewAdapter spreadLessonNewAdapter;
    private SpreadBean spreadBean;
    /**
     * Owned by this activity and handed by reference to SpreadLessonNewAdapter, so rows are added
     * or cleared here and then shown with notifyDataSetChanged rather than a new adapter.
     */
    private ArrayList<SpreadBean.DataBeanX.SpreadsBean.DataBean> dataList;
    //加载标记（0刷新，1加载更多）
    private int flag = 0;
    /**
     * Runs the delayed refresh and load-more steps; onDestroy clears its queue so none of them run
     * after the screen is gone.
     */
    private Handler mHandler = new Handler();
    private View title_bar;
    private TextView tv_head_right;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_spread;
    }

    /**
     * Runs after initview has bound listview_my_lesson_spread, since the adapter is set on it
     * here; the list starts empty and is filled only by reuqestdata.
     */
    @Override
    public void initData() {
        dataList = new ArrayList<SpreadBean.DataBeanX.SpreadsBean.DataBean>();
        spreadLessonNewAdapter = new SpreadLessonNewAdapter(this, dataList);
        listview_my_lesson_spread.setAdapter(spreadLessonNewAdapter);
    }
    /**
     * Refetches user info on every return to this screen, and that success path also reloads the
     * list from page 1, so data changed elsewhere shows up on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
    }
    /**
     * Last parsed api/my/info response; stays null until the first successful call, which is why
     * the VIP icon click checks it before reading member_class.
     */
    private UserInfo userInfo;
    //获取个人信息
    private void getUserInfo() {
        // The progress dialog is dismissed in both callbacks, so it never stays up after a
        // response or failure; the shared request map is cleared first so keys from an earlier
        // call, such as page, are not sent with this one.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        final UserModel userModel = HttpUtils.readUser(this);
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
                        userInfo = gson.fromJson(result, UserInfo.class);
                        String avatar = userInfo.getData().getAvatar();
                        String username = userInfo.getData().getMember_name();
                        // The response arrives asynchronously and may come after the activity has
                        // begun finishing, so image loading and text updates are skipped in that
                        // case.
                        if (!isFinishing()){
                            ImageLoaderUtil.loadHeadImg(iv_user_spread, avatar);
                            ImageLoaderUtil.loadHeadImg(iv_user_spread_officer, avatar);
                            // Names longer than eight characters are cut to eight plus an
                            // ellipsis, e.g. "abcdefghij" (10 chars) shows as "abcdefgh..."; the
                            // same text goes to both the plain panel and the officer panel.
                            if (username.length()>8){
                                tv_user_name.setText(username.substring(0,8)+"...");
                                tv_user_name_officer.setText(username.substring(0,8)+"...");
                            }else{
                                tv_user_name.setText(username);
                                tv_user_name_officer.setText(username);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The list is cleared and reloaded only when the user info call succeeds, even if
                // state is not 0 or parsing threw. It restarts from the first page, so it runs
                // again on every onResume.
                flag = 0;
                page = 1;
                dataList.clear();
                reuqestdata();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", errorMsg);
            }
        });
    }
    /**
     * Wires pull-to-refresh, load-more, row clicks, the header "record" button, both question-mark
     * icons, the VIP icon and the apply button; most handlers return early on a fast double click.
     */
    @Override
    public void initListener() {
        //刷新加载
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //下拉刷新
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 0;
                        page = 1;
                        dataList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reuqestdata();
                            }
                        }, 500);
                        // Stops the refresh header at once; the list reload still happens later
                        // through the 500 ms post.
                        refreshLayout.finishRefreshing();
                        if (spreadLessonNewAdapter == null)
                            return;
                        spreadLessonNewAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                //上拉获取更多
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // flag = 1 marks this as a load-more, so reuqestdata rolls page back on
                        // failure and shows a "no more data" toast when this page comes back
                        // empty.
                        flag = 1;
                        page++;
                        reuqestdata();
                        // The loading footer is finished right after the request is sent, not when
                        // its response arrives.
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });
        //点击跳转到详情
        listview_my_lesson_spread.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isFastDoubleClick()){
                    return;
                }
                // Guards against a click that lands while the list is empty, for example between a
                // refresh clearing dataList and the new page arriving.
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                Intent intent;
                SpreadBean.DataBeanX.SpreadsBean.DataBean dataBean = dataList.get(position);
                String group_id = dataList.get(position).getGroup_id();
                String item_type = dataBean.getItem_type();
                String group_type = dataBean.getGoods_type();
                // Only goods type "2" and type "3" open a screen; for type "3" the item type picks
                // text-and-picture ("1"), video ("2") or audio ("3"). Any other value, including
                // "1", does nothing.
                if (group_type.equals("1")) {
                    //售卖课程(弃用)
                } else if (group_type.equals("2")) {
                    //免费课程
                    intent = new Intent(MySpreadActivity.this, LessonDetailActivity.class);
                    intent.putExtra(Contants.goods_id, group_id);
                    startActivity(intent);
                } else if (group_type.equals("3")) {
                    //线上活动（视频，图文，音频）
                    if (item_type.equals("1")) {
                        //图文
                        intent = new Intent(MySpreadActivity.this, TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id, group_id);
                        startActivity(intent);
                    } else if (item_type.equals("2")) {
                        //视频
                        intent = new Intent(MySpreadActivity.this, VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, group_id);
                        startActivity(intent);
                    } else if (item_type.equals("3")) {
                        //音频
                        intent = new Intent(MySpreadActivity.this, MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, group_id);
                        startActivity(intent);
                    }
                }
            }
        });
        //推广记录
        tv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()){
                    return;
                }
                Intent intent = new Intent(MySpreadActivity.this,SpreadRecordActivity.class);
                startActivity(intent);
            }
        });
        //星球联盟员问号
        iv_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()){
                    return;
                }
                // Both question-mark icons act the same: a logged-in user gets the explanation
                // dialog fetched from the server, and anyone else is sent to LoginActivity.
                UserModel userModel = HttpUtils.readUser(MySpreadActivity.this);
                boolean islogin = userModel.islogin;
                if (islogin) {
                officerIntroduce();
                } else {
                    jumpToActivity(MySpreadActivity.this, LoginActivity.class);
                }
            }
        });
        //星球联盟员（待申请）问号
        iv_problem_officer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()){
                    return;
                }
                UserModel userModel = HttpUtils.readUser(MySpreadActivity.this);
                boolean islogin = userModel.islogin;
                if (islogin) {
                officerIntroduce();
                } else {
                    jumpToActivity(MySpreadActivity.this, LoginActivity.class);
                }
            }
        });
        //vip会员
        iv_is_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()){
                    return;
                }
                if (userInfo == null || userInfo.getData() == null) {
                    return;
                }
                // member_class "2" opens the purchased-VIP screen; any other value opens the VIP
                // purchase screen.
                String member_class = userInfo.getData().getMember_class();
                if (member_class.equals("2")) {
                    jumpToActivity(MySpreadActivity.this, VipBuyedActivity.class);
                } else {
                    jumpToActivity(MySpreadActivity.this, VipNewActivity.class);
                }
            }
        });
        //申请成为星球联盟员
        tv_btn_apply_officer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(MySpreadActivity.this, ApplayOfficerActivity.class);
            }
        });
    }

    /**
     * Binds every view, sets the title and the visible "推广记录" header button, and installs the
     * refresh header and footer; it must run before initData and initListener, which use these
     * fields.
     */
    @Override
    public void initview() {
        setTitle(this, "我的推广");
        iv_user_spread = (CircleImageView) findViewById(R.id.iv_user_spread);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        iv_rank = (ImageView) findViewById(R.id.iv_rank);
        iv_problem = (ImageView) findViewById(R.id.iv_problem);
        tv_btn_apply_officer = (TextView) findViewById(R.id.tv_btn_apply_officer);
        rl_officer_to_applay = (RelativeLayout) findViewById(R.id.rl_officer_to_applay);
        iv_user_spread_officer = (CircleImageView) findViewById(R.id.iv_user_spread_officer);
        tv_user_name_officer = (TextView) findViewById(R.id.tv_user_name_officer);
        iv_rank_officer = (TextView) findViewById(R.id.iv_rank_officer);
        iv_problem_officer = (ImageView) findViewById(R.id.iv_problem_officer);
        progress_bar_officer = (ProgressBar) findViewById(R.id.progress_bar_officer);
        tv_officer_upgrade_desc = (TextView) findViewById(R.id.tv_officer_upgrade_desc);
        rl_officer_sucess = (RelativeLayout) findViewById(R.id.rl_officer_sucess);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_income_pre = (TextView) findViewById(R.id.tv_income_pre);
        tv_orders_num = (TextView) findViewById(R.id.tv_orders_num);
        iv_is_vip = (ImageView) findViewById(R.id.iv_is_vip);
        listview_my_lesson_spread = (MyListView) findViewById(R.id.listview_my_lesson_spread);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        view_no_data = findViewById(R.id.view_no_data);
        scrollview_spread = (ScrollView) findViewById(R.id.scrollview_spread);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        tv_head_right = (TextView) findViewById(R.id.tv_head_right);
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setText("推广记录");
        tv_head_right.setTextColor(getResources().getColor(R.color.main_color));
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));

        // The first scroll acts at once. The posted one runs after the pending layout pass, when
        // the content height is known, so the view still ends at the top.
        scrollview_spread.smoothScrollTo(0, 0);
        //延迟回到顶部
        scrollview_spread.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollview_spread.smoothScrollTo(0, 0);
            }
        }, 0);
        //让标题去获取焦点
        title_bar = findViewById(R.id.title_bar);
        // Making the title bar focusable and giving it focus keeps initial focus at the top of the
        // screen.
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();
    }
    //星球联盟员介绍
    private void officerIntroduce() {
        // Fetches explanation text from api/my/spreadDesc as a form POST. Only state 0 with a
        // data.msg string opens the dialog; other states and JSON errors just close the progress
        // dialog silently.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/spreadDesc", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String msg = data.getString("msg");
                        showApplayDialog(msg);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Holds the most recent explanation dialog; each call to showApplayDialog replaces it with a
     * new instance.
     */
    private Dialog applayDialog;

    //显示申请提示框
    private void showApplayDialog(String msg) {
        // Builds a full-screen transparent dialog around the inflated layout and puts msg in its
        // description text.
        View view = getLayoutInflater().inflate(R.layout.dialog_officer_explain, null);
        ViewHolder viewHolder = new ViewHolder(view);
        //点击空白区域隐藏弹窗,拦截点击事件
        viewHolder.ll_root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applayDialog.dismiss();
            }
        });
        viewHolder.tv_desc_officer.setText(msg);
        //关闭
        viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applayDialog.dismiss();
            }
        });
        applayDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        applayDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = applayDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // y is set to the display height for the window's position; with width and height both
        // MATCH_PARENT the dialog fills the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // 设置显示位置
        applayDialog.onWindowAttributesChanged(wl);
        applayDialog.setCanceledOnTouchOutside(true);
        applayDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Drops pending refresh and load-more runnables so they cannot touch views or start
        // requests once the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //请求数据
    private void reuqestdata() {
        // Loads the current page. On state 0 it refreshes the header with initdetail and appends
        // the rows to dataList. A non-zero state shows the server's msg and the empty view.
        // Callers set page and flag, and clear dataList when starting over, before calling.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        final UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", "" + page);
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/my/spread", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("我的推广", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        spreadBean = gson.fromJson(result, SpreadBean.class);
                        List<SpreadBean.DataBeanX.SpreadsBean.DataBean> data = spreadBean.getData().getSpreads().getData();
                        //初始化上半部内容
                        initdetail(spreadBean.getData());
                        // A non-empty page appends rows and re-enables load-more. An empty page 1
                        // shows the empty view and disables load-more. An empty later page keeps
                        // the list, and on load-more (flag 1) toasts "没有数据了" and disables
                        // load-more.
                        if (data.size() != 0) {
                            view_no_data.setVisibility(View.GONE);
                            listview_my_lesson_spread.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            refreshLayout.setEnableLoadmore(true);
                            if (spreadLessonNewAdapter != null)
                                spreadLessonNewAdapter.notifyDataSetChanged();
                        } else {
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_my_lesson_spread.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                if (flag == 1) {
                                    ToastUtils.showToast(MySpreadActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_my_lesson_spread.setVisibility(View.VISIBLE);
                            }
                        }
                        // Sets the share-button callback again after each successful page; calling
                        // setOnSpreadLesson more than once leaves the same behaviour in place.
                        initadapter();
                    } else {
                        ToastUtils.showToast(MySpreadActivity.this, jsonObject.getString("msg"));
                        view_no_data.setVisibility(View.VISIBLE);
                        listview_my_lesson_spread.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    LogUtils.i("我的推广", e.toString());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("推广", errorMsg);
                // A failed load-more undoes its page increment, e.g. page 3 fails back to 2, so
                // the next pull asks for page 3 again; a failed refresh leaves page at 1.
                if (flag == 1) {
                    page--;
                }
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    //初始化上半部内容
    private void initdetail(SpreadBean.DataBeanX data) {
        // Fills both header panels from the response: level, apply-button text, progress toward
        // the next level, total and unsettled income, and order count. It then chooses the panel
        // to show from share_man_status.
        String share_man_status = data.getShare_man_status();
        iv_rank_officer.setText(data.getLevel_sort());
        tv_btn_apply_officer.setText(data.getShare_man_str());
        //目标进度
        int limt = Integer.parseInt(data.getLimit());
        //当前已获取进度
        int count = Integer.parseInt(data.getCount());
        tv_officer_upgrade_desc.setText(data.getCount() + "/" + data.getLimit()+"(还差"+(limt - count)+"单即可完成升级）");
        // A limit of 0 replaces the progress text with the top-level message. Otherwise it shows
        // count/limit and the orders still needed, e.g. count "4" and limit "10" give
        // "4/10(还差6单即可完成升级）".
        if (limt == 0) {
            progress_bar_officer.setVisibility(View.VISIBLE);
            tv_officer_upgrade_desc.setVisibility(View.VISIBLE);
            tv_officer_upgrade_desc.setText("您已经达到顶级了");
        } else {
            progress_bar_officer.setVisibility(View.VISIBLE);
            tv_officer_upgrade_desc.setVisibility(View.VISIBLE);
            tv_officer_upgrade_desc.setText(data.getCount() + "/" + data.getLimit()+"(还差"+(limt - count)+"单即可完成升级）");
        }
        tv_income.setText(data.getSpread_all_price());
        tv_orders_num.setText(data.getOrder_count());
        tv_income_pre.setText(data.getSpread_unsettled_price());
        progress_bar.setMax(100);
        // percent is parsed as a float and truncated toward zero on the 0 to 100 scale, e.g.
        // "37.8" gives 37.
        progress_bar.setProgress((int) Float.parseFloat(data.getPercent()));
        progress_bar_officer.setMax(100);
        progress_bar_officer.setProgress((int) Float.parseFloat(data.getPercent()));
        //控制各个状态
        if (share_man_status.equals("-2")) {
            rl_officer_to_applay.setVisibility(View.VISIBLE);
            rl_officer_sucess.setVisibility(View.GONE);
            iv_is_vip.setVisibility(View.GONE);
            tv_btn_apply_officer.setEnabled(false);
            tv_btn_apply_officer.setBackgroundResource(R.drawable.shape_officer_pre);
            //星球联盟员待申请
        } else if (share_man_status.equals("-1")) {
            rl_officer_to_applay.setVisibility(View.VISIBLE);
            rl_officer_sucess.setVisibility(View.GONE);
            iv_is_vip.setVisibility(View.GONE);
            tv_btn_apply_officer.setEnabled(true);
            tv_btn_apply_officer.setBackgroundResource(R.drawable.shape_officer_select);
            //申请中
        } else if (share_man_status.equals("0") || share_man_status.equals("3")) {
            rl_officer_to_applay.setVisibility(View.VISIBLE);
            rl_officer_sucess.setVisibility(View.GONE);
            iv_is_vip.setVisibility(View.GONE);
            tv_btn_apply_officer.setEnabled(false);
            tv_btn_apply_officer.setBackgroundResource(R.drawable.shape_officer_pre);
            //成功
        } else if (share_man_status.equals("1")) {
            rl_officer_to_applay.setVisibility(View.GONE);
            rl_officer_sucess.setVisibility(View.VISIBLE);
            iv_is_vip.setVisibility(View.VISIBLE);
            //失败
        } else if (share_man_status.equals("2")) {
            rl_officer_to_applay.setVisibility(View.VISIBLE);
            rl_officer_sucess.setVisibility(View.GONE);
            iv_is_vip.setVisibility(View.GONE);
            tv_btn_apply_officer.setEnabled(true);
            tv_btn_apply_officer.setBackgroundResource(R.drawable.shape_officer_select);
        }
    }

    /**
     * Ties the adapter's per-row share action to toShareSale, passing the row's id and its
     * expected earnings (getExpect) as the rebate shown in the dialog.
     */
    private void initadapter() {
        spreadLessonNewAdapter.setOnSpreadLesson(new SpreadLessonNewAdapter.SpreadLesson() {
            @Override
            public void spreadItem(int position) {
                if (StringUtils.isFastDoubleClick()){
                    return;
                }
                if (dataList == null || dataList.size() == 0)
                    return;
                String rebate = dataList.get(position).getExpect();
                String id = dataList.get(position).getId();
                toShareSale(id,rebate);
            }

        });
    }
    /**
     * Requests share content for one spread id from api/lesson/spread. On state 0 it reads cover,
     * desc, title and url and opens the share dialog; other states show the server msg.
     */
    private void toShareSale(final String spread_id, final String rebate) {
        UserModel userModel = HttpUtils.readUser(this);
        //内容请求
        DialogMaker.showProgressDialog(MySpreadActivity.this, "正在加载中...", false);
        map.clear();
        map.put("id", spread_id);
        map.put("api_token", userModel.api_token);
        // card is sent as "0" on every request made here.
        map.put("card", "0");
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
                        showShareSaleDialog(cover, desc, title, url, rebate,spread_id);
                    } else {
                        ToastUtils.showToast(MySpreadActivity.this, jsonObject.getString("msg"));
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
     * Holds the most recent share dialog; the click listeners inside it dismiss this field's
     * current value.
     */
    private Dialog shareSaleDialog;
    //推广分享的dialog
    private void showShareSaleDialog(final String cover, final String desc, final String title, final String url, final String spread_rebate, final String spread_id) {
        // Builds a full-width bottom dialog with wrap-content height and an entry animation,
        // offering two share targets and an invite screen.
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share_sale, null);
        shareSaleDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        shareSaleDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ShareHolder shareHolder = new ShareHolder(view);
        // A null or empty rebate shows "0元", e.g. rebate "5" reads "邀请好友学习，预计赚5元".
        if (spread_rebate != null && !TextUtils.isEmpty(spread_rebate)) {
            shareHolder.tv_visit_desc.setText("邀请好友学习，预计赚" + spread_rebate + "元");
        } else {
            shareHolder.tv_visit_desc.setText("邀请好友学习，预计赚0元");
        }
        shareHolder.ll_shar_wechat_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到微信
                ShareUtil shareUtil = new ShareUtil(MySpreadActivity.this);
                // Both share buttons send the same cover, desc, url and title through ShareUtil
                // and differ only in the SHARE_MEDIA target, WEIXIN or WEIXIN_CIRCLE.
                shareUtil.toShare(MySpreadActivity.this, SHARE_MEDIA.WEIXIN, cover, desc, url, title);
                shareSaleDialog.dismiss();
            }
        });
        shareHolder.ll_shar_wechat_circle_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到微信圈
                ShareUtil shareUtil = new ShareUtil(MySpreadActivity.this);
                shareUtil.toShare(MySpreadActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, cover, desc, url, title);
                shareSaleDialog.dismiss();
            }
        });
        shareHolder.ll_visit_friend_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()){
                    return;
                }
                //邀请好友
                Intent intent = new Intent(MySpreadActivity.this, VisitCardActivity.class);
                // The spread_id and coinnum extras are added only when spread_id is non-null;
                // VisitCardActivity opens either way.
                if (spread_id != null) {
                    intent.putExtra("spread_id", spread_id);
                    intent.putExtra("coinnum",spread_rebate);
                }
                startActivity(intent);
                shareSaleDialog.dismiss();
            }
        });
        Window window = shareSaleDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets y to the display height for the window's position; the width is MATCH_PARENT so the
        // share options span the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        shareSaleDialog.onWindowAttributesChanged(wl);
        shareSaleDialog.setCanceledOnTouchOutside(true);
        shareSaleDialog.show();
    }

    //dialog的搭配viewholder
    public static class ShareHolder {
        /**
         * Views of the share dialog layout, looked up once in the constructor so the dialog code
         * can set text and click listeners directly.
         */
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
     * Views of the explanation dialog layout; ll_root_view is the full-screen root that dismisses
     * the dialog when tapped, and tv_title_officer is looked up but not set in this file.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_title_officer;
        public TextView tv_desc_officer;
        public ImageView iv_close;
        public LinearLayout ll_root_view;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_title_officer = (TextView) rootView.findViewById(R.id.tv_title_officer);
            this.tv_desc_officer = (TextView) rootView.findViewById(R.id.tv_desc_officer);
            this.iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
            this.ll_root_view = (LinearLayout) rootView.findViewById(R.id.ll_root_view);
        }

    }
}
