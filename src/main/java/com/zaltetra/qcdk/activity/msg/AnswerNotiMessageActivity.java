/*
 * Shows the signed-in user's question-and-answer notifications as a paged list. Pages come from
 * api/message/list with type "problem" and are appended to dataList, which backs AnswerMsgAdapter.
 * Pull-to-refresh and the "mark all read" header button reset page and flag, clear the list and
 * reload from page 1 after a delay on mHandler, while load-more moves page forward with flag set
 * to 1. Tapping an item first posts api/message/read for it, then opens an answer or
 * problem-detail screen chosen from the item's link fields. Each request clears and refills the
 * inherited map before sending, and the list callbacks switch between the empty view and the list.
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
import com.zaltetra.qcdk.activity.answers.AddAnswerActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailPublicActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailSingleActivity;
import com.zaltetra.qcdk.adapter.AnswerMsgAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AnswerMsgBean;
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
 * 功能：答疑通知消息列表页面
 */

public class AnswerNotiMessageActivity extends BaseActivity {
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    private ListView listview_msg;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Page number starting at 1, sent as the "page" parameter; refresh and mark-all-read reset it
     * to 1, load-more increments it, and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * 0 for a reset load from page 1, 1 for a load-more; requestData uses it to decide whether an
     * empty page shows the "no more data" toast and whether a failed page is rolled back.
     */
    private int flag;
    /**
     * Runs the delayed refresh, load-more and reload steps; onDestroy drops its pending callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Created in initData; refresh and mark-all-read clear it, successful pages append to it, and
     * item clicks index into it by list position.
     */
    private List<AnswerMsgBean.DataBean> dataList;
    private AnswerMsgAdapter messageAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message_answer_detail;
    }

    @Override
    public void initData() {
        dataList = new ArrayList<>();
        // Needs listview_msg to be assigned by initview first; when an adapter already exists it
        // is only notified instead of rebuilt.
        if (messageAdapter == null){
            messageAdapter = new AnswerMsgAdapter(this,dataList);
            listview_msg.setAdapter(messageAdapter);
        } else
            messageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while nothing is loaded, so coming back from a detail screen keeps the
        // current list and page; it relies on initData having created dataList.
        if(dataList.size()==0)
            requestData();
    }

    @Override
    protected void onDestroy() {
        // Dropping pending runnables keeps a delayed requestData or refresh step from touching
        // views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 1 s delay the state is reset and the list cleared; the spinner is closed
                // and the emptied list redrawn at once, and the page-1 request follows 500 ms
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
                        },500);
                        refreshLayout.finishRefreshing();
                        if (messageAdapter == null)
                            return;
                        messageAdapter.notifyDataSetChanged();
                    }
                },1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        // Page moves forward before the request goes out; if it fails,
                        // requestData's callbacks step it back, e.g. page 2 failing returns it to
                        // 1, so the next load-more asks for page 2 again.
                        page++;
                        requestData();
                        // The load-more footer is closed right after the request starts, not when
                        // the response arrives.
                        refreshLayout.finishLoadmore();
                    }
                },1000);
            }
        });
        listview_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that isFastDoubleClick reports as too quick are ignored.
                if(StringUtils.isFastDoubleClick())
                    return;
                if(dataList == null || dataList.size() == 0)
                    return;
                // All five fields are read before updateMagStatus runs, and that call starts a
                // request that refills the shared map.
                String type = dataList.get(position).getMsg_link().getType();
                String problem_id = dataList.get(position).getMsg_link().getProblem_id();
                String answer_id = dataList.get(position).getMsg_link().getAnswer_id();
                String problem_type = dataList.get(position).getMsg_link().getProblem_type();
                String content = dataList.get(position).getMsg_link().getContent();
                // Marks the item read on the server before navigating; the read call finishes in
                // the background.
                updateMagStatus(position);
                // Only these eight link types navigate; an item with any other type is only marked
                // read and the user stays on this screen.
                if(type.equals("problem_answer")||type.equals("problem_question")||type.equals("problem_get_answer")
                        ||type.equals("answer_get_agree")||type.equals("answer_get_comment")||type.equals("comment_get_thumb")
                        ||type.equals("comment_get_reply")||type.equals("invite_answer")) {
                    // problem_type "3" opens the public detail with only the problem id, whatever
                    // answer_id holds.
                    if (problem_type.equals("3")) {// 公开答疑
                        Intent intent = new Intent(AnswerNotiMessageActivity.this,
                                ProblemDetailPublicActivity.class);// 跳转详情
                        intent.putExtra(Contants.problem_id, problem_id);
                        startActivity(intent);
                    } else {
                        // answer_id "0" sends the user to answer the problem, passing its type and
                        // content; e.g. problem_type "1" with answer_id "0" opens
                        // AddAnswerActivity, while answer_id "57" opens the single detail.
                        if (answer_id.equals("0")) {// 没有回答
                            Intent intent = new Intent(AnswerNotiMessageActivity.this,
                                    AddAnswerActivity.class);// 跳回答页面
                            intent.putExtra(Contants.problem_id, problem_id);
                            intent.putExtra("problem_type", problem_type);
                            intent.putExtra("content", content);
                            startActivity(intent);
                        } else {// 已有回答跳详情
                            Intent intent = new Intent(AnswerNotiMessageActivity.this,
                                    ProblemDetailSingleActivity.class);// 跳转详情
                            intent.putExtra(Contants.problem_id, problem_id);
                            intent.putExtra(Contants.answers_id, answer_id);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initview() {
        setTitle(this,"问答通知");
        listview_msg = (ListView) findViewById(R.id.listview_msg);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        view_no_data = findViewById(R.id.view_no_data);
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        TextView tv_head_action = (TextView) findViewById(R.id.tv_head_right);
        tv_head_action.setVisibility(View.VISIBLE);
        tv_head_action.setText("全部已读");
        // The header button shown here calls allReadMsg to mark the problem notifications read in
        // one request.
        tv_head_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allReadMsg();
            }
        });
    }

    /**
     * 设置全部已读
     */
    private void allReadMsg() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在设置全部已读...", false);
        // Clearing the shared map drops the page and id keys left by other requests, so only the
        // token and type are posted as JSON.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("type", "problem");
        okhttpRequestManager.requestAsyn("api/message/readAll", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("设置全部已读", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Success reloads from page 1 the same way pull-to-refresh does, but without
                    // its 1 s wait, so the list is rebuilt from the server's data.
                    if (state == 0) {
                        flag = 0;
                        page = 1;
                        dataList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        },500);
                        refreshLayout.finishRefreshing();
                        if (messageAdapter == null)
                            return;
                        messageAdapter.notifyDataSetChanged();
                    } else
                        ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure only the dialog is closed; the list is left as it was.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("设置全部已读失败", errorMsg);
            }
        });
    }

    /**
     * 功能：获取数据
     */

    private void requestData() {
        UserModel userModel = HttpUtils.readUser(this);
        // Every page load shows the progress dialog, and both callbacks dismiss it.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", page + "");
        map.put("type", "problem");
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
                        AnswerMsgBean messageBean = gson.fromJson(result, AnswerMsgBean.class);
                        List<AnswerMsgBean.DataBean> data = messageBean.getData();
                        // A non-empty page is appended and re-enables load-more, which an earlier
                        // empty page may have turned off.
                        if(data.size()!=0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_msg.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if(messageAdapter!=null)
                                messageAdapter.notifyDataSetChanged();
                        } else{
                            // An empty first page shows the empty view and turns load-more off; an
                            // empty later page leaves the list that is already shown.
                            if(page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_msg.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // Only a load-more that reaches past the last page toasts and
                                // stops further load-more; e.g. after pages 1 and 2 are shown, an
                                // empty page 3 lands here and page stays 3.
                                if(flag==1) {
                                    ToastUtils.showToast(AnswerNotiMessageActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_msg.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // When state is not 0, the server message is shown, a load-more steps
                        // page back, and the empty view replaces the list only when nothing is loaded.
                        ToastUtils.showToast(AnswerNotiMessageActivity.this, jsonObject.getString("msg"));
                        if(flag==1 && page>1)
                            page--;
                        if(dataList.size()==0) {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_msg.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Rolls back the page that onLoadMore moved forward; page 1 is never lowered.
                if(flag==1 && page>1)
                    page--;
                // A failed load hides the list only when nothing is loaded.
                if(dataList.size()==0) {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_msg.setVisibility(View.GONE);
                }
                DialogMaker.dismissProgressDialog();
                LogUtils.i("消息", errorMsg);
            }
        });
    }

    /**
     * 修改消息状态
     */
    private void updateMagStatus(final int position) {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        // The bean is captured now, so the callback updates the clicked item even if dataList is
        // cleared or refilled before the response arrives.
        final AnswerMsgBean.DataBean bean = dataList.get(position);
        // The item's mid is posted as id in a form body.
        map.put("id", bean.getMid());
        okhttpRequestManager.requestAsyn("api/message/read", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("消息状态", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // Only the local item's msg_open is set to "1" and the adapter redrawn;
                        // the list is not reloaded.
                        bean.setMsg_open("1");
                        if(messageAdapter!=null)
                            messageAdapter.notifyDataSetChanged();
                    } else
                        ToastUtils.showToast(AnswerNotiMessageActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed read call is only logged; the item keeps its current state, and the
                // screen for it has already been opened.
                LogUtils.i("消息状态", errorMsg);
            }
        });
    }
}
