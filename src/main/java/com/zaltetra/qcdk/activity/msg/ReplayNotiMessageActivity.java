/*
 * Shows a paged list of comment-reply notifications (type "information_eval") from the message
 * API, with pull-to-refresh and load-more through a TwinklingRefreshLayout. requestData appends
 * each returned page to dataList, the same list the adapter reads, while page and flag tell the
 * response handler whether it served a first page or a load-more and let failures roll page back.
 * Tapping an item marks it read through updateMagStatus, then opens a screen chosen by the link
 * type. The header button marks everything read and reloads from page 1. Delayed steps run on
 * mHandler, which is emptied in onDestroy.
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

public class ReplayNotiMessageActivity extends BaseActivity {
    /**
     * 1-based page number sent to the list API: set to 1 on refresh, increased before a load-more,
     * and decreased again when that load-more fails.
     */
    private int page = 1;
    private MessageAdapter messageAdapter;
    /**
     * Backing list handed to the adapter. Pages are appended and resets use clear(), so the
     * adapter keeps reading this same list object.
     */
    private List<MessageBean.DataBean> dataList;
    private ListView listview_msg;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * 0 for a refresh or reload, 1 for a load-more. The response handler uses it to decide on the
     * "no more data" toast and on rolling page back.
     */
    private int flag;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    /**
     * Main-thread handler for the delayed refresh and load steps; its pending callbacks are
     * dropped in onDestroy.
     */
    private Handler mHandler = new Handler();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void initData() {
        // onResume reads dataList.size(), so the list must exist by then. listview_msg must
        // already have been found by initview, or setAdapter fails on a null view.
        dataList = new ArrayList<>();
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(this, dataList);
            listview_msg.setAdapter(messageAdapter);
        } else {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only when nothing is loaded yet, so returning from a detail screen keeps the
        // loaded pages and the read flags set locally instead of refetching.
        if (dataList.size() == 0) {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes every pending runnable, including the delayed requestData posts, so no request
        // or view update starts after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After 1000 ms this resets to page 1 with flag 0, clears the list and schedules
                // requestData 500 ms later. The refresh spinner closes at once, and the emptied
                // list is shown until the request's own progress dialog and results take over.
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
                        refreshLayout.finishRefreshing();
                        if (messageAdapter == null) {
                            return;
                        } else {
                            messageAdapter.notifyDataSetChanged();
                        }

                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // After 1000 ms, page is raised before requestData so the request asks for the
                // next page: page 2 becomes 3. If that request errors, the callbacks set page back
                // to 2 so the next load-more asks for 3 again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        page++;
                        requestData();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);

            }
        });

        listview_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Drops rapid repeated taps so one item does not open two screens or send two read
                // requests.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                // The tap position indexes dataList directly, which works because the adapter was
                // built on this list and no header view is added here.
                String info_id = dataList.get(i).getMsg_link().getInfo_id();
                String type = dataList.get(i).getMsg_link().getType();
                String is_morning = dataList.get(i).getMsg_link().getIs_morning();
                // The read request goes out before routing and for every type, even when the item
                // then turns out to point at deleted content.
                updateMagStatus(i);
                // Routes by link type. admin_message opens the system notification list without an
                // id, and a type matching no branch is only marked read.
                if (type.equals("admin_message")) {
                    Intent intent = new Intent(ReplayNotiMessageActivity.this, SystemNotiMessageActivity.class);
                    startActivity(intent);
                } else if (type.equals("information_eval")) {
                    // An empty id or "0" means the article no longer exists, so a toast is shown
                    // and nothing opens.
                    if (TextUtils.isEmpty(info_id) || info_id.equals("0")) {
                        ToastUtils.showToast(ReplayNotiMessageActivity.this, "该资讯已经被删除");
                        return;
                    }
                    // is_morning "1" opens the morning-paper detail, any other value the
                    // information detail. Both receive the id under Contants.zixun_id.
                    if (is_morning.equals("1")) {
                        Intent intent = new Intent(ReplayNotiMessageActivity.this, MoringPaperDetailActivity.class);
                        intent.putExtra(Contants.zixun_id, info_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ReplayNotiMessageActivity.this, InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id, info_id);
                        startActivity(intent);
                    }
                } else if (type.equals("information_eval_thumb")) {
                    // Likes on a comment route exactly like information_eval: same deleted check
                    // and same morning-paper split.
                    if (TextUtils.isEmpty(info_id) || info_id.equals("0")) {
                        ToastUtils.showToast(ReplayNotiMessageActivity.this, "该资讯已经被删除");
                        return;
                    }
                    if (is_morning.equals("1")) {
                        Intent intent = new Intent(ReplayNotiMessageActivity.this, MoringPaperDetailActivity.class);
                        intent.putExtra(Contants.zixun_id, info_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ReplayNotiMessageActivity.this, InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id, info_id);
                        startActivity(intent);
                    }

                } else if (type.equals("morning_paper_notify")) {
                    // Morning-paper notifications always open the morning-paper detail, with no
                    // is_morning check.
                    if (TextUtils.isEmpty(info_id) || info_id.equals("0")) {
                        ToastUtils.showToast(ReplayNotiMessageActivity.this, "该早报已经被删除");
                        return;
                    }
                    Intent intent = new Intent(ReplayNotiMessageActivity.this, MoringPaperDetailActivity.class);
                    intent.putExtra(Contants.zixun_id, info_id);
                    startActivity(intent);
                }
            }

        });
    }

    @Override
    public void initview() {
        setTitle(this, "评论回复通知");
        listview_msg = (ListView) findViewById(R.id.listview_msg);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        view_no_data = findViewById(R.id.view_no_data);
        // Header and footer views drawn during pull-to-refresh and load-more.
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));

        TextView tv_head_action = (TextView) findViewById(R.id.tv_head_right);
        tv_head_action.setVisibility(View.VISIBLE);
        // Header right button that marks all notifications read.
        tv_head_action.setText("全部已读");
        tv_head_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allReadMsg();
            }
        });
    }

    /**
     * 设置所有已阅读
     */
    private void allReadMsg() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在设置全部已读...", false);
        // The inherited request map is shared by every call here, so it is cleared first;
        // otherwise a leftover "page" or "id" entry from an earlier request would be sent too.
        map.clear();
        map.put("api_token", userModel.api_token);
        // Same type value the list request sends.
        map.put("type", "information_eval");

        okhttpRequestManager.requestAsyn("api/message/readAll", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("设置全部已读", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // On success the same reset as pull-to-refresh runs, without the 1000 ms wait,
                    // so the reloaded list shows the new read state. A body that fails to parse is
                    // ignored after the dialog has been dismissed.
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
                        if (messageAdapter == null) {
                            return;
                        } else {
                            messageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showToast(ReplayNotiMessageActivity.this, jsonObject.getString("msg"));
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
     * 请求消息列表
     */
    private void requestData() {
        UserModel userModel = HttpUtils.readUser(ReplayNotiMessageActivity.this);

        // Non-cancelable progress dialog, dismissed in both the success and failure callbacks.
        DialogMaker.showProgressDialog(ReplayNotiMessageActivity.this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        // The API takes the page number as a string.
        map.put("page", page + "");
        map.put("type", "information_eval");
        // the token stays out of the log
        LogUtils.i("参数", "page=" + page + ", type=information_eval");
        okhttpRequestManager.requestAsyn("api/message/list", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("消息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("state") == 0) {
                        Gson gson = new Gson();
                        // The body is parsed twice: JSONObject checks state first, and only a
                        // state of 0 is mapped by Gson into MessageBean.
                        MessageBean messageBean = gson.fromJson(result, MessageBean.class);
                        List<MessageBean.DataBean> data = messageBean.getData();
                        // A non-empty page is appended and load-more is re-enabled, since an
                        // earlier empty page may have turned it off.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_msg.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (messageAdapter != null) {
                                messageAdapter.notifyDataSetChanged();
                            }


                        } else {
                            // An empty first page shows the no-data view and disables load-more.
                            // An empty later page keeps the list visible; only a load-more shows
                            // the toast and disables load-more. Example: page 3 comes back empty
                            // with flag 1, so the toast shows, pages 1 and 2 stay, and page stays
                            // 3 until a refresh resets it.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_msg.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                if (flag == 1) {
                                    ToastUtils.showToast(ReplayNotiMessageActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_msg.setVisibility(View.VISIBLE);
                            }
                        }

                    } else {
                        ToastUtils.showToast(ReplayNotiMessageActivity.this, jsonObject.getString("msg"));
                        // Only a load-more rolls back. Page 3 failing returns page to 2, so the
                        // next load-more retries page 3 rather than skipping it.
                        if (flag == 1 && page > 1) {
                            page--;
                        }
                        // A non-zero state hides the list only when no page is loaded.
                        if (dataList.size() == 0) {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_msg.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // An unparseable body shows the no-data view even when earlier pages are
                    // loaded. The dialog was already dismissed above.
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_msg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Same rollback as a non-zero state, so a failed load-more can be retried on the
                // same page number.
                if (flag == 1 && page > 1) {
                    page--;
                }
                // A network failure also shows the no-data view only when no page is loaded.
                if (dataList.size() == 0) {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_msg.setVisibility(View.GONE);
                }
                DialogMaker.dismissProgressDialog();
                LogUtils.i("消息", errorMsg);

            }
        });
    }

    /**
     * 更新消息状态
     */
    private void updateMagStatus(final int position) {
        UserModel userModel = HttpUtils.readUser(ReplayNotiMessageActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        // The bean is captured now, so the callback marks this item even if dataList is cleared or
        // reloaded before the reply arrives, which would make the position stale.
        final MessageBean.DataBean item = dataList.get(position);
        map.put("id", dataList.get(position).getMid());

        // Sent as a form POST, while read-all uses a JSON POST.
        okhttpRequestManager.requestAsyn("api/message/read", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("消息状态", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // On success the item is marked opened locally and the adapter redrawn, so
                        // the list need not be fetched again. A failure or an unparseable body
                        // only logs and leaves the item unread.
                        item.setMsg_open("1");
                        if (messageAdapter != null) {
                            messageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showToast(ReplayNotiMessageActivity.this, jsonObject.getString("msg"));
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
