/*
 * Shows a paged list of evaluation notices (messages of type "lesson_eval") from api/message/list,
 * with pull-to-refresh, load-more, a "mark all read" action and a click handler that opens a
 * detail screen. The list requests, the refresh and load-more handlers and the all-read reply all
 * share dataList, page and flag: refresh and all-read reset them and reload page 1, while
 * load-more advances page and rolls it back if the request fails. Every request reuses the shared
 * map of parameters, clearing it first. initview must run before initData, because initData binds
 * the adapter to listview_msg, and initData must run before onResume reads dataList.
 */
package com.zaltetra.qcdk.activity.msg;

import android.content.Intent;
import android.os.Handler;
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
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.adapter.MessageCommentAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.MessageCommentBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentNotiMessageActivity extends BaseActivity {
    /**
     * Rows shown by the adapter. The adapter is built on this same list object, so clear or addAll
     * followed by notifyDataSetChanged is what updates the screen.
     */
    private List<MessageCommentBean.DataBean> dataList;

    private ListView listview_msg;
    private MessageCommentAdapter messageAdapter;
    /**
     * One-based page number sent with each list request. Refresh and all-read reset it to 1, and
     * load-more raises it by one.
     */
    private int page = 1;
    private TwinklingRefreshLayout refreshLayout;//下拉刷新上拉加载
    /**
     * Runs the delayed refresh, load-more and reload tasks. onDestroy empties it so none of them
     * run after the screen is gone.
     */
    private android.os.Handler mHandler = new Handler();
    /**
     * Set to 1 by load-more and to 0 by refresh and all-read. requestData reads it to decide
     * whether to show the "no more data" toast and whether to roll back page after a failure.
     */
    private int flag; // 1是加载更多

    private ImageView iv_no_data;
    private TextView tv_no_data;
    /**
     * Placeholder shown in place of the list when there is nothing to display.
     */
    private View view_no_data;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message_detail;
    }

    @Override
    public void initData() {
        dataList = new ArrayList<>();
        // On the first call the adapter is created over the new dataList and attached to the list
        // view.
        if (messageAdapter == null) {
            messageAdapter = new MessageCommentAdapter(CommentNotiMessageActivity.this, dataList);
            listview_msg.setAdapter(messageAdapter);
        } else {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here. Because it only runs while the list is empty, coming back
        // from a detail screen keeps the rows already loaded instead of fetching again.
        if (dataList.size() == 0) {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending delayed runnables so requestData and the refresh handling cannot fire
        // on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 设置监听
     */
    @Override
    public void initListener() {
        //下拉刷新和上拉加载
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 1000 ms delay the state is reset and the list cleared, and page 1 is
                // requested another 500 ms later. The refresh header is closed right away and the
                // adapter shows the empty list until the reply arrives.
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
                        }
                        messageAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // After a 1000 ms delay, for example, page goes from 2 to 3 and is requested. An
                // empty reply then shows a toast and disables load-more, and a failed one sets
                // page back to 2.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        page = page + 1;
                        requestData();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });

        // 消息单击
        listview_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 进行连续单机操作处理
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }

                // Guards against a click arriving while the list has just been cleared by a
                // refresh.
                if (dataList == null || dataList.size() == 0) {
                    return;
                }

                // Rows without link data cannot be opened, so they are neither marked read nor
                // navigated.
                if (dataList.get(position).getMsg_link() == null) {
                    return;
                }

                // The course_id value from the link is what each detail screen receives under the
                // Contants.goods_id key.
                String type = dataList.get(position).getMsg_link().getType();

                String goods_type = dataList.get(position).getMsg_link().getGoods_type();
                String goods_id = dataList.get(position).getMsg_link().getCourse_id();
                String item_type = dataList.get(position).getMsg_link().getItem_type();

                // 将对单机的消息设置为已读
                updateMagStatus(position);

                // 处理评价通知
                if (type.equals("lesson_eval")) {

                    // goods_type "1" is marked read but opens nothing.
                    if (goods_type.equals("1")) {
                        return;
                    }

                    // 跳转到课程详情
                    if (goods_type.equals("2")) {
                        // goods_type "2" opens the lesson detail screen.
                        Intent intent = new Intent(CommentNotiMessageActivity.this, LessonDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        startActivity(intent);
                    }

                    // goods_type "3" picks the screen from item_type: "1" text and pictures, "2"
                    // video, "3" audio. Any other value opens nothing.
                    if (goods_type.equals("3")) {
                        // 跳转到图文详情
                        if (item_type.equals("1")) {
                            Intent intent = new Intent(CommentNotiMessageActivity.this, TextPicDetailActivity.class);
                            intent.putExtra(Contants.goods_id, goods_id);
                            startActivity(intent);
                        }

                        // 跳转到视频详情
                        if (item_type.equals("2")) {
                            Intent intent = new Intent(CommentNotiMessageActivity.this, VideoDetailActivity.class);
                            intent.putExtra(Contants.goods_id, goods_id);
                            startActivity(intent);
                        }

                        // 跳转到音频详情
                        if (item_type.equals("3")) {
                            Intent intent = new Intent(CommentNotiMessageActivity.this, MusicVideoDetailActivity.class);
                            intent.putExtra(Contants.goods_id, goods_id);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化view
     */
    @Override
    public void initview() {
        setTitle(CommentNotiMessageActivity.this, "评价通知");
        listview_msg = (ListView) findViewById(R.id.listview_msg);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);

        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        view_no_data = findViewById(R.id.view_no_data);

        //设置刷新的时候,头部拉动的影音
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        //设置上拉加载的底部
        refreshLayout.setBottomView(new LoadingView(this));

        // The title bar's right-hand text is shown and reused as the "mark all read" button.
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

    /**
     * Posts a JSON request that marks every "lesson_eval" message as read. On state 0 it reloads
     * page 1 the same way a refresh does, but without the first 1000 ms delay. Any other state
     * shows the server's msg. A reply that cannot be parsed is ignored after the progress dialog
     * has been closed.
     */
    private void allReadMsg() {
        UserModel userModel = HttpUtils.readUser(CommentNotiMessageActivity.this);
        DialogMaker.showProgressDialog(CommentNotiMessageActivity.this, "正在设置全部已读...", false);
        // Cleared so that keys left by an earlier request, such as page or id, are not sent along
        // with this one.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("type", "lesson_eval");
        okhttpRequestManager.requestAsyn("api/message/readAll", OkhttpRequestManager.TYPE_POST_JSON, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        LogUtils.i("设置全部已读", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                // Resetting flag to 0 keeps the reload from being treated as
                                // load-more, so an empty first page shows the placeholder instead
                                // of the "no more data" toast.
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
                                }
                                messageAdapter.notifyDataSetChanged();
                            } else {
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
     * 请求数据
     */
    private void requestData() {
        //评价通知
        UserModel userModel = HttpUtils.readUser(this);
        // Sends a GET request for one page of "lesson_eval" messages. Rows from each successful
        // page are appended to dataList, so the list keeps growing until a refresh clears it.
        DialogMaker.showProgressDialog(CommentNotiMessageActivity.this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", page + "");
        map.put("type", "lesson_eval");
        // 不记录api_token
        LogUtils.i("参数", "page=" + page + ", type=lesson_eval");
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
                        MessageCommentBean messageCommentBean = gson.fromJson(result, MessageCommentBean.class);
                        List<MessageCommentBean.DataBean> data = messageCommentBean.getData();
                        // A page with rows enables load-more again, shows the list and appends the
                        // rows.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_msg.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (messageAdapter != null) {
                                messageAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page means there are no messages at all, so the
                            // placeholder is shown and load-more is turned off. An empty later
                            // page only ends paging, and only a load-more call shows the toast.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_msg.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                if (flag == 1) {
                                    ToastUtils.showToast(CommentNotiMessageActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_msg.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showToast(CommentNotiMessageActivity.this, jsonObject.getString("msg"));
                        // A non-zero state leaves page on a number that was never loaded. Rolling
                        // back, for example from 3 to 2, makes the next load-more ask for page 3
                        // again. Page 1 is never rolled back.
                        if (flag == 1 && page > 1) {
                            page--;
                        }
                        // The placeholder is shown only when nothing was loaded before, so rows
                        // from earlier pages stay visible after a failed later page.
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
                // Network failures get the same rollback and placeholder handling as a non-zero
                // state, and the progress dialog is closed here as well.
                if (flag == 1 && page > 1) {
                    page--;
                }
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
     * @param position 被点击消息的位置
     */
    private void updateMagStatus(final int position) {
        // 更新消息状态
        UserModel userModel = HttpUtils.readUser(this);
        // Posts a form request with the message's mid as id, without showing a progress dialog.
        // Failures are only logged.
        map.clear();
        map.put("api_token", userModel.api_token);
        // Sends the id of the clicked row. The reply callback later updates that same row object.
        final MessageCommentBean.DataBean clickedItem = dataList.get(position);
        map.put("id", clickedItem.getMid());
        okhttpRequestManager.requestAsyn("api/message/read", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("消息状态", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // Setting "1" on the captured row object instead of looking it up by
                        // position keeps the update correct even if a refresh has meanwhile
                        // cleared or reordered dataList. In that case the flag lands on an object
                        // that is no longer shown, and the notify call does not change what is
                        // displayed.
                        clickedItem.setMsg_open("1");
                        if (messageAdapter != null) {
                            messageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // The server's msg is shown, and the row keeps its unread state.
                        ToastUtils.showToast(CommentNotiMessageActivity.this, jsonObject.getString("msg"));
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
