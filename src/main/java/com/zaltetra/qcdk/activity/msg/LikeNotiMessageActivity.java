/*
 * Shows the user's like notifications as a paged list fetched from "api/message/list" with type
 * "information_eval_thumb". The user can pull to refresh, load more, mark one or all as read, and
 * open the article a message points to. The fields page and flag steer requestData: refresh and
 * mark-all reset page to 1 with flag 0, while load-more raises page with flag 1. Each response
 * page is appended to dataList, which MessageAdapter renders. All three network methods clear and
 * refill the inherited map before each request, so they share that one parameter map.
 */
package com.zaltetra.qcdk.activity.msg;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.information.InformationDetailActivity;
import com.zaltetra.qcdk.activity.information.MoringPaperDetailActivity;
import com.zaltetra.qcdk.adapter.MessageAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.MessageBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息通知
 */
public class LikeNotiMessageActivity extends BaseActivity {
    private ListView listview_msg;
    private TwinklingRefreshLayout refreshLayout;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    /**
     * Server page number, starting at 1. Load-more raises it; an error state or failed request
     * during load-more steps it back, but only while it is above 1, so it never drops below 1.
     */
    private int page = 1;
    /**
     * 0 for a first load or refresh, 1 for load-more. An empty later page shows the "没有数据了" toast
     * and disables load-more only when this is 1.
     */
    private int flag;
    /**
     * Runs the delayed refresh and load-more work on the main thread; onDestroy drops everything
     * still queued on it.
     */
    private Handler mHandler = new Handler();
    private MessageAdapter messageAdapter;
    /**
     * Holds every loaded page in order and is the list given to MessageAdapter, so refresh empties
     * it in place rather than replacing it.
     */
    private List<MessageBean.DataBean> dataList;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message_detail;
    }

    /**
     * Needs listview_msg to be set by initview first, otherwise setAdapter is called on null. The
     * adapter is created only once; a later call just notifies it.
     */
    @Override
    public void initData() {
        // 初始化消息列表数据
        dataList = new ArrayList<>();
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(this, dataList);
            listview_msg.setAdapter(messageAdapter);
        } else {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches only while nothing is loaded. Returning from a detail screen keeps the pages already
     * shown, while an earlier empty or failed load is retried here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (dataList.size() == 0) {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing queued runnables stops a pending refresh or load-more from calling requestData
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 1 s delay the state is reset to page 1, and the request follows 500 ms
                // later.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 0;
                        page = 1;
                        dataList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        }, 500);
                        // The refresh header closes before the new data arrives; the progress
                        // dialog from requestData then covers the load.
                        refreshLayout.finishRefreshing();
                        if (messageAdapter == null) return;
                        // Redraws the now-empty list so old rows vanish before page 1 returns.
                        messageAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with page 1 loaded, this asks for page 2 with flag 1; if
                        // the server answers with an error, requestData resets page to 1, so the
                        // next pull asks for page 2 again.
                        flag = 1;
                        page++;
                        requestData();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);

            }
        });

        /**
         * 消息列表点击事件
         */
        listview_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps arriving too close together are dropped by StringUtils.isFastDoubleClick.
                if (StringUtils.isFastDoubleClick()) return;
                if (dataList == null || dataList.size() == 0) return;
                String info_id = dataList.get(position).getMsg_link().getInfo_id();
                String type = dataList.get(position).getMsg_link().getType();
                String is_morning = dataList.get(position).getMsg_link().getIs_morning();
                // The read status is sent for every tapped row before routing, including rows
                // whose article turns out to be deleted.
                updateMagStatus(position);
                // Routing depends on the link type; any type not matched here only marks the
                // message read.
                if (type.equals("admin_message")) {
                    Intent intent = new Intent(LikeNotiMessageActivity.this, SystemNotiMessageActivity.class);
                    startActivity(intent);
                } else if (type.equals("information_eval")) {
                    // An empty id or "0" means the article is gone, so a toast is shown instead of
                    // opening it.
                    if (TextUtils.isEmpty(info_id) || info_id.equals("0")) {
                        ToastUtils.showToast(LikeNotiMessageActivity.this, "该资讯已经被删除");
                        return;
                    }
                    // When is_morning is "1", the morning-paper detail screen opens instead of the
                    // article screen.
                    if (is_morning.equals("1")) {
                        Intent intent2 = new Intent(LikeNotiMessageActivity.this, MoringPaperDetailActivity.class);
                        intent2.putExtra(Contants.zixun_id, info_id);
                        startActivity(intent2);
                        return;
                    }
                    Intent intent2 = new Intent(LikeNotiMessageActivity.this, InformationDetailActivity.class);
                    intent2.putExtra(Contants.zixun_id, info_id);
                    startActivity(intent2);
                } else if (type.equals("information_eval_thumb")) {
                    if (TextUtils.isEmpty(info_id) || info_id.equals("0")) {
                        ToastUtils.showToast(LikeNotiMessageActivity.this, "该资讯已经被删除");
                        return;
                    }
                    if (is_morning.equals("1")) {
                        Intent intent2 = new Intent(LikeNotiMessageActivity.this, MoringPaperDetailActivity.class);
                        intent2.putExtra(Contants.zixun_id, info_id);
                        startActivity(intent2);
                        return;
                    }
                    Intent intent2 = new Intent(LikeNotiMessageActivity.this, InformationDetailActivity.class);
                    intent2.putExtra(Contants.zixun_id, info_id);
                    startActivity(intent2);
                } else if (type.equals("morning_paper_notify")) {
                    if (TextUtils.isEmpty(info_id) || info_id.equals("0")) {
                        ToastUtils.showToast(LikeNotiMessageActivity.this, "该早报已经被删除");
                        return;
                    }
                    Intent intent3 = new Intent(LikeNotiMessageActivity.this, MoringPaperDetailActivity.class);
                    intent3.putExtra(Contants.zixun_id, info_id);
                    startActivity(intent3);
                }
            }
        });
    }

    @Override
    public void initview() {
        setTitle(this, "点赞通知");
        listview_msg = ((ListView) findViewById(R.id.listview_msg));
        refreshLayout = ((TwinklingRefreshLayout) findViewById(R.id.refreshLayout));
        iv_no_data = ((ImageView) findViewById(R.id.iv_no_data));
        tv_no_data = ((TextView) findViewById(R.id.tv_no_data));
        view_no_data = findViewById(R.id.view_no_data);
        // The list gets a pull-down header and a load-more footer.
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));

        //全部设置已读
        TextView tv_head_action = (TextView) findViewById(R.id.tv_head_right);
        tv_head_action.setVisibility(View.VISIBLE);
        tv_head_action.setText("全部已读");
        tv_head_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allReadMsg();
            }
        });
    }

    /*全部设置已读*/
    private void allReadMsg() {
        // Posts a JSON request marking every message of this type read. On state 0 it reloads from
        // page 1 like a refresh, but without the 1 s delay.
        UserModel userModel = HttpUtils.readUser(LikeNotiMessageActivity.this);
        DialogMaker.showProgressDialog(LikeNotiMessageActivity.this, "正在设置全部已读...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("type", "information_eval_thumb");
        okhttpRequestManager.requestAsyn("api/message/readAll", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("设置全部已读", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        flag = 0;
                        page = 1;
                        dataList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        }, 500);
                        refreshLayout.finishRefreshing();
                        if (messageAdapter == null) return;
                        messageAdapter.notifyDataSetChanged();
                    } else {
                        // A non-zero state shows the server's msg and leaves the list unchanged.
                        ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("设置全部已读失败", errorMsg);
            }
        });
    }

    /**
     * Sends a GET with the token, the current page as a string and the notification type. A modal
     * progress dialog stays up until either callback dismisses it.
     */
    private void requestData() {
        UserModel userModel = HttpUtils.readUser(LikeNotiMessageActivity.this);
        DialogMaker.showProgressDialog(LikeNotiMessageActivity.this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", page + "");
        map.put("type", "information_eval_thumb");
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/message/list", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("消息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        MessageBean messageBean = gson.fromJson(result, MessageBean.class);

                        List<MessageBean.DataBean> data = messageBean.getData();
                        // A non-empty page is appended after the existing rows and load-more is
                        // enabled again.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_msg.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (messageAdapter != null) messageAdapter.notifyDataSetChanged();
                        } else { // 暂无更多数据
                            // An empty first page means no notifications at all, so the
                            // placeholder replaces the list and load-more is turned off.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_msg.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // An empty later page ends paging. For example, if a pull to page
                                // 3 returns nothing, a toast appears, load-more is disabled and
                                // the rows from pages 1–2 stay visible. page is left at 3.
                                if (flag == 1) { //上拉加载
                                    ToastUtils.showToast(LikeNotiMessageActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_msg.setVisibility(View.VISIBLE);
                            }
                        }
                    } else { // 暂无消息
                        // On a non-zero state the server's msg is shown. During load-more the page
                        // is stepped back so the same page is requested next time.
                        ToastUtils.showToast(LikeNotiMessageActivity.this, jsonObject.getString("msg"));
                        if (flag == 1 && page > 1) page--;
                        if (dataList.size() == 0) {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_msg.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request shows the placeholder only when no page is loaded; dataList
                // itself is kept.
                if (dataList.size() == 0) {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_msg.setVisibility(View.GONE);
                }
                // Mirrors the error-state rollback, so a failed load-more does not skip a page.
                if (flag == 1 && page > 1) page--;
                DialogMaker.dismissProgressDialog();
                LogUtils.i("消息", errorMsg);
            }
        });

    }

    /**
     * 消息已读未读变更（点击消息回调）
     */
    private void updateMagStatus(final int position) {
        // Marks one message read with a form POST carrying its mid.
        UserModel userModel = HttpUtils.readUser(LikeNotiMessageActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        // The server id comes from the tapped row; the row object is captured so the success
        // callback updates that same message.
        final MessageBean.DataBean item = dataList.get(position);
        map.put("id", item.getMid());
        okhttpRequestManager.requestAsyn("api/message/read", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("消息状态", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // Only the captured row is flagged opened locally, and only once the
                        // server returns state 0, so the adapter can redraw it as read.
                        item.setMsg_open("1");
                        if (messageAdapter != null)
                            messageAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(LikeNotiMessageActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("消息状态", errorMsg);
            }
        });

    }
}
