/*
 * Shows the signed-in user's promotion lessons as a paged list with summary totals, and lets the
 * user share any listed lesson. Every request reads the token from HttpUtils.readUser, refills the
 * inherited map and hands it to okhttpRequestManager. reuqestdata fetches the page held in page
 * and appends the results to datalist, which the adapter displays; after each response it also
 * reloads the user header through getUserInfo. Pull-to-refresh resets page to 1 and clears the
 * list, load-more increments page, and flag records which of the two triggered the fetch. A row's
 * share action calls toShareSale, which fetches the share content and then opens
 * showShareSaleDialog.
 */
package com.zaltetra.qcdk.activity.my.vip;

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
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.spread.VisitCardActivity;
import com.zaltetra.qcdk.adapter.SpreadLessonAdapter;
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

public class SpreadLessonActivity extends BaseActivity {

    private CircleImageView iv_user_photo;
    private TextView tv_user_name, tv_remain_coins, tv_orders_num;
    private MyListView listview_my_lesson_spread;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private TwinklingRefreshLayout refreshLayout;
    private ScrollView scrollView_spread;
    private View view_no_data;
    private Dialog shareSaleDialog;

    /**
     * One-based page number sent as "page". A refresh sets it to 1, load-more adds one before
     * requesting, and a rejected or failed load-more subtracts it back.
     */
    private int page = 1;
    private SpreadLessonAdapter spreadLessonAdapter;
    /**
     * Backing list shared with SpreadLessonAdapter. Pages are appended in order and only a refresh
     * clears it, so adapter row positions index it directly.
     */
    private ArrayList<SpreadBean.DataBeanX.SpreadsBean.DataBean> datalist;
    /**
     * Runs the delayed refresh and load-more work; its queue is emptied in onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * 0 after a refresh and initially, 1 after a load-more. The response code uses it to decide
     * whether an empty page means the end of the data and whether a failure should roll page back.
     */
    private int flag;
    private View title_bar;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_spread_lesson;
    }

    @Override
    public void initData() {
        // A new empty list is always created, but the adapter is built around it only when none
        // exists yet; after that the first page is requested.
        datalist = new ArrayList<>();
        if (spreadLessonAdapter == null) {
            spreadLessonAdapter = new SpreadLessonAdapter(this, datalist);
            listview_my_lesson_spread.setAdapter(spreadLessonAdapter);
        } else {
            spreadLessonAdapter.notifyDataSetChanged();
        }
        reuqestdata();
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending runnables stops a delayed refresh or load-more from calling
        // reuqestdata after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void reuqestdata() {
        // The progress dialog cannot be cancelled; both callbacks dismiss it.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        // The inherited map is shared by every request in this class, so it is cleared before the
        // token and page are put in.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", "" + page);
        okhttpRequestManager.requestAsyn("api/my/spread", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("推广", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A state of 0 is treated as success; any other value shows the server's msg
                    // instead.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        SpreadBean spreadBean = gson.fromJson(result, SpreadBean.class);
                        List<SpreadBean.DataBeanX.SpreadsBean.DataBean> data = spreadBean.getData().getSpreads().getData();
                        // The totals come from the top-level data object and replace the header
                        // text on every page, not only on the first.
                        tv_remain_coins.setText(spreadBean.getData().getSpread_all_price());
                        tv_orders_num.setText(spreadBean.getData().getOrder_count());
                        // A non-empty page shows the list, appends the rows and keeps load-more
                        // enabled.
                        if (data.size() != 0) {
                            view_no_data.setVisibility(View.GONE);
                            listview_my_lesson_spread.setVisibility(View.VISIBLE);
                            datalist.addAll(data);
                            refreshLayout.setEnableLoadmore(true);
                            if (spreadLessonAdapter != null) spreadLessonAdapter.notifyDataSetChanged();
                        } else { //暂无数据
                            // An empty first page means there are no records at all, so the empty
                            // view replaces the list and load-more is switched off; on later pages
                            // the list stays visible.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_my_lesson_spread.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // Only a load-more that returns an empty page announces the end
                                // and disables further loading. For example, after pages 1 and 2
                                // held data, pulling up asks for page 3, gets an empty list and
                                // shows the toast.
                                if (flag == 1) {
                                    ToastUtils.showToast(SpreadLessonActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_my_lesson_spread.setVisibility(View.VISIBLE);
                            }
                        }
                        // The share callback is registered on the adapter again after each
                        // successful response.
                        initadapter();

                    } else {
                        ToastUtils.showToast(SpreadLessonActivity.this, jsonObject.getString("msg"));
                        // Rolls the counter back when the server rejects a load-more. For example,
                        // page 3 returns to 2, so the next pull asks for 3 again. A refresh never
                        // changes page here.
                        if (flag == 1 && page > 1) page--;
                        // The empty view appears only if nothing has been loaded yet; rows already
                        // shown stay in place.
                        if (datalist.isEmpty()) {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_my_lesson_spread.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(SpreadLessonActivity.this, "加载失败");
                    // A parse error is handled the same way: a toast, and the empty view only when
                    // the list is still empty.
                    if (datalist.isEmpty()) {
                        view_no_data.setVisibility(View.VISIBLE);
                        listview_my_lesson_spread.setVisibility(View.GONE);
                    }
                }
                // The user header is refreshed after every response that arrives, whatever its
                // state or parse result; a transport failure in onReqFailed skips it.
                getUserInfo();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("推广", errorMsg);
                DialogMaker.dismissProgressDialog();
                // A transport failure only closes the dialog and rolls page back; the views keep
                // their current state.
                if (flag == 1 && page > 1) page--;
            }
        });
    }

    private void initadapter() {
        // The adapter reports a row position. That row's expect value becomes the rebate shown in
        // the dialog, and its id becomes the spread id sent to the server.
        spreadLessonAdapter.setOnSpreadLesson(new SpreadLessonAdapter.SpreadLesson() {
            @Override
            public void spreadItem(int position) {
                if (StringUtils.isFastDoubleClick()) return;
                if (datalist == null || datalist.size() == 0) return;
                String rebate = datalist.get(position).getExpect();
                String id = datalist.get(position).getId();
                toShareSale(id, rebate);
            }
        });
    }

    @Override
    public void initListener() {

        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // For a pull at 0 ms, the state is reset, the list cleared and the header closed
                // at 1000 ms, and the page 1 request is sent at 1500 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 0;
                        page = 1;
                        datalist.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reuqestdata();
                            }
                        }, 500);
                        refreshLayout.finishRefreshing();
                        if (spreadLessonAdapter == null) return;
                        // The adapter is notified right after the clear, so the list empties
                        // before the new page arrives.
                        spreadLessonAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // After 1000 ms, flag becomes 1 and page is bumped (for example, 1 to 2) before
                // the request. The footer closes as soon as the request is queued, not when it
                // returns.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        page++;
                        reuqestdata();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });
        listview_my_lesson_spread.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isFastDoubleClick()) return;
                if (datalist == null || datalist.size() == 0) return;
                Intent intent = new Intent(SpreadLessonActivity.this, LessonDetailActivity.class);
                // Opens the lesson detail with the row's group_id under the Contants.goods_id key;
                // this is not the row id used for sharing.
                intent.putExtra(Contants.goods_id, datalist.get(position).getGroup_id());
                startActivity(intent);
            }
        });
    }


    @Override
    public void initview() {
        setTitle(this, "会员");
        iv_user_photo = (CircleImageView) findViewById(R.id.iv_user_photo);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_remain_coins = (TextView) findViewById(R.id.tv_remain_coins);
        tv_orders_num = (TextView) findViewById(R.id.tv_orders_num);
        listview_my_lesson_spread = (MyListView) findViewById(R.id.listview_my_lesson_spread);
        scrollView_spread = (ScrollView) findViewById(R.id.scrollView_spread);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        view_no_data = findViewById(R.id.view_no_data);

        // Scrolls to the top at once, then again through a zero-delay post, which runs after the
        // messages already queued, such as a pending layout.
        scrollView_spread.smoothScrollTo(0, 0);

        scrollView_spread.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView_spread.smoothScrollTo(0, 0);
            }
        }, 0);

        title_bar = findViewById(R.id.title_bar);
        // The title bar is made focusable and takes focus, so focus starts at the top of the
        // screen rather than on a view inside the scroll area.
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();
    }

    //获取用户信息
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
                        // The avatar loads only while the activity is not finishing; the name is
                        // set in either case.
                        if (!SpreadLessonActivity.this.isFinishing()) {
                            ImageLoaderUtil.loadHeadImg(iv_user_photo, userInfo.getData().getAvatar());
                        }
                        tv_user_name.setText(userInfo.getData().getMember_name());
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

    //推广分享
    private void toShareSale(final String spread_id, final String rebate) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("id", spread_id);
        map.put("api_token", userModel.api_token);
        // card is always sent as "0"; the spread id and token identify the lesson and the user.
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
                        // All four keys (cover, desc, title, url) must be present. getString
                        // throws JSONException on a missing key, and the empty catch then leaves
                        // no dialog and no message, with the progress dialog already closed.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String cover = data.getString("cover");
                        String desc = data.getString("desc");
                        String title = data.getString("title");
                        String url = data.getString("url");
                        showShareSaleDialog(cover, desc, title, url, rebate, spread_id);

                    } else {
                        ToastUtils.showToast(SpreadLessonActivity.this, jsonObject.getString("msg"));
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

    //推广
    private void showShareSaleDialog(final String cover, final String desc, final String title, final String url, String spread_rebate, final String spread_id) {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share_sale, null);
        // Each call builds a new Dialog and stores it in shareSaleDialog, so the click handlers
        // dismiss the one currently shown.
        shareSaleDialog = new Dialog(SpreadLessonActivity.this, R.style.transparentFrameWindowStyle);
        shareSaleDialog.setContentView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        ShareHolder shareHolder = new ShareHolder(view);
        // A null or empty rebate is shown as 0 coins.
        if (spread_rebate != null && !TextUtils.isEmpty(spread_rebate)) {
            shareHolder.tv_visit_desc.setText("邀请好友学习，赚" + spread_rebate + "大咖币");
        } else {
            shareHolder.tv_visit_desc.setText("邀请好友学习，赚0大咖币");
        }

        shareHolder.ll_shar_wechat_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(SpreadLessonActivity.this);
                // ShareUtil.toShare takes cover, desc, url and then title, in that order.
                shareUtil.toShare(SpreadLessonActivity.this, SHARE_MEDIA.WEIXIN, cover, desc, url, title);
                shareSaleDialog.dismiss();
            }
        });
        shareHolder.ll_shar_wechat_circle_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(SpreadLessonActivity.this);
                shareUtil.toShare(SpreadLessonActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, cover, desc, url, title);
                shareSaleDialog.dismiss();
            }
        });

        shareHolder.ll_visit_friend_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) return;
                Intent intent = new Intent(SpreadLessonActivity.this, VisitCardActivity.class);
                // Both extras are attached only when spread_id is not null; otherwise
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
        // The window is full width with wrapped height and a y offset of the display height. It
        // opens and closes with the main_menu_animstyle animation, and a tap outside dismisses it.
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        shareSaleDialog.onWindowAttributesChanged(wl);
        shareSaleDialog.setCanceledOnTouchOutside(true);
        shareSaleDialog.show();
    }

    /**
     * Looks up the description text and the three action rows once from the inflated dialog
     * layout, so showShareSaleDialog can bind the text and listeners.
     */
    public static class ShareHolder {
        public View rootView;
        public TextView tv_visit_desc;
        public LinearLayout ll_shar_wechat_sale;//分享微信
        public LinearLayout ll_shar_wechat_circle_sale;//分享微信朋友圈
        public LinearLayout ll_visit_friend_sale;//名片

        public ShareHolder(View rootView) {
            this.rootView = rootView;
            tv_visit_desc = (TextView) rootView.findViewById(R.id.tv_visit_desc);
            ll_shar_wechat_sale = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat_sale);
            ll_shar_wechat_circle_sale = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat_circle_sale);
            ll_visit_friend_sale = (LinearLayout) rootView.findViewById(R.id.ll_visit_friend_sale);

        }

    }

}
