/*
 * Shows a paged list of system messages (type "admin_message") from api/message/list. It also
 * handles pull-to-refresh, load-more, a header action that marks all messages read, and taps that
 * open a screen chosen by each message's link type. Every load goes through requestData, which
 * reads the page and flag fields and appends the returned page to dataList, the list handed to the
 * adapter. A refresh, or a successful mark-all-read, resets page to 1 and flag to 0 and clears
 * dataList before reloading; load-more sets flag to 1 and advances page. All delayed work is
 * posted on mHandler, which is emptied in onDestroy.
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
import com.zaltetra.qcdk.activity.answers.ProblemAnswerActivity;
import com.zaltetra.qcdk.activity.my.vip.VipBuyedActivity;
import com.zaltetra.qcdk.activity.spread.MySpreadActivity;
import com.zaltetra.qcdk.activity.spread.SpreadRecordActivity;
import com.zaltetra.qcdk.adapter.SysMessageAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.SysMessageBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNotiMessageActivity extends BaseActivity {
    private ListView listview_msg;
    private TwinklingRefreshLayout refreshLayout;
    private SysMessageAdapter messageAdapter;
    private List<SysMessageBean.DataBean>dataList;
    /**
     * Created while the activity is built on the main thread, so it uses the main looper and the
     * delayed runnables below may touch views and dataList.
     */
    private Handler mHandler = new Handler();
    /**
     * 1-based page number sent to the server; a failed load-more steps it back so the same page is
     * asked for again.
     */
    private int page= 1;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    /**
     * 0 for a fresh load (first load, refresh, mark-all-read) and 1 for load-more; it starts at 0,
     * and requestData uses it to choose between showing the no-data placeholder and rolling page
     * back.
     */
    private int flag;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_system_message;
    }

    @Override
    public void initData() {
        // dataList is created only here; afterwards it is only cleared or appended to, never
        // reassigned.
        dataList=new ArrayList<>();

        // listview_msg is bound in initview, so initview has to run before initData or setAdapter
        // has no view to act on.
        if (messageAdapter == null) {
            messageAdapter = new SysMessageAdapter(this, dataList);
            listview_msg.setAdapter(messageAdapter);
        } else {
            messageAdapter.notifyDataSetChanged();
        }
        // First load runs with page 1 and flag 0.
        requestData();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending refresh, reload or load-more runnable so none calls requestData or
        // touches views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The reset runs 1000 ms after the pull and the request is queued a further 500
                // ms, so it goes out about 1.5 s after the gesture.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        flag=0;
                        page = 1;
                        // Clearing and notifying first empties the list on screen, and page 1 is
                        // then appended to an empty list instead of onto the old items.
                        dataList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        },500);

                        // The header closes right away, before the delayed request returns;
                        // requestData's progress dialog covers the wait.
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
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With flag 1, an empty answer ends paging and a failed one rolls page
                        // back. Example: page 1 becomes 2 here, and if that request fails page
                        // returns to 1.
                        flag=1;
                        page++;
                        requestData();
                        // Called straight after requestData starts the asynchronous request, so
                        // the footer closes before the answer arrives.
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });

        listview_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a tap that comes too soon after the previous one, so one tap opens one
                // screen.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (dataList==null||dataList.size()==0){return;}
                String type = dataList.get(position).getMsg_link().getType();
                dataList.get(position).getMsg_link().getSpread_id();
                dataList.get(position).getMsg_link().getGroup_id();

                // The link type picks the target. spread_lesson and spread_vip both open
                // SpreadRecordActivity, differing only in "curritem" (0 or 1). share_man_check and
                // first_can_apply_share_man open MySpreadActivity, and add_answer_master opens
                // ProblemAnswerActivity with "radio" 3. member, become_vip and renewals_vip open
                // VipBuyedActivity, and any other type does nothing.
                if (type.equals("spread_lesson")) { //分销课程
                    Intent intent = new Intent(SystemNotiMessageActivity.this, SpreadRecordActivity.class);
                    intent.putExtra("curritem", 0);
                    startActivity(intent);
                }else if (type.equals("spread_vip")){   //分销vip

                    Intent intent = new Intent(SystemNotiMessageActivity.this, SpreadRecordActivity.class);
                    intent.putExtra("curritem", 1);
                    startActivity(intent);

                }else if (type.equals("share_man_check")||type.equals("first_can_apply_share_man")){
                    Intent intent =new Intent(SystemNotiMessageActivity.this, MySpreadActivity.class);
                    startActivity(intent);
                }else if (type.equals("add_answer_master")){
                    Intent intent=new Intent(SystemNotiMessageActivity.this, ProblemAnswerActivity.class);
                    intent.putExtra("radio",3);
                    startActivity(intent);
                }else if(type.equals("member")){

                    Intent intent=new Intent(SystemNotiMessageActivity.this, VipBuyedActivity.class);
                    startActivity(intent);
                }else if (type.equals("become_vip")||type.equals("renewals_vip")){

                    Intent intent=new Intent(SystemNotiMessageActivity.this, VipBuyedActivity.class);
                    startActivity(intent);

                }

            }
        });
    }

    @Override
    public void initview() {
        setTitle(this,"系统消息");

        // The list and the no-data views are switched between visible and gone by requestData.
        listview_msg = (ListView) findViewById(R.id.listview_msg);
        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.refreshLayout);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        view_no_data = findViewById(R.id.view_no_data);

        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));

        // tv_head_right is shown only on this screen and its tap runs allReadMsg.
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

    private void allReadMsg() {

        // The stored user is read on each call, and its api_token authenticates the request.
        UserModel userModel = HttpUtils.readUser(SystemNotiMessageActivity.this);

        DialogMaker.showProgressDialog(this, "正在设置全部已读...", false);
        // map is a shared field that is not declared here; clearing it keeps keys from an earlier
        // request, such as page, out of this one.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("type", "admin_message");
        okhttpRequestManager.requestAsyn("api/message/readAll", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("设置全部已读", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");

                    // State 0 means success. The list is then reset exactly as a pull-to-refresh
                    // does (page 1, flag 0, clear, notify, reload after 500 ms), so the read state
                    // comes from freshly loaded data.
                    if (state == 0) {

                        flag=0;
                        page = 1;
                        dataList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        },500);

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

                // On failure the dialog is dismissed and the list stays as it was.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("设置全部已读失败", errorMsg);
            }
        });
    }

    private void requestData() {

        UserModel userModel = HttpUtils.readUser(SystemNotiMessageActivity.this);

        // The progress dialog cannot be cancelled (false) and is dismissed in both callbacks.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        // The page goes out as a decimal string, for example "2".
        map.put("page", page + "");
        map.put("type", "admin_message");
        LogUtils.i("参数", "page=" + page + ", type=admin_message");
        okhttpRequestManager.requestAsyn("api/message/list", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {

                DialogMaker.dismissProgressDialog();
                LogUtils.i("消息", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Gson parses the body into SysMessageBean only when state is 0; its data
                    // holds this page's items.
                    if (state == 0) {
                        Gson gson = new Gson();
                        SysMessageBean sysMessageBean = gson.fromJson(result, SysMessageBean.class);
                        List<SysMessageBean.DataBean> data = sysMessageBean.getData();
                        // A non-empty page is appended and load-more is enabled. An empty first
                        // page shows the placeholder and disables load-more. An empty later page
                        // keeps the list, and on load-more it toasts "no more data" and disables
                        // load-more. Example: a load-more that returns [] for page 3 leaves page
                        // at 3 and turns load-more off.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_msg.setVisibility(View.VISIBLE);
                            // Appended rather than replaced, so page 2's items follow page 1's.
                            dataList.addAll(data);
                            if (messageAdapter != null) {
                                messageAdapter.notifyDataSetChanged();
                            }
                        } else if (page == 1) {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_msg.setVisibility(View.GONE);
                            refreshLayout.setEnableLoadmore(false);
                        } else {
                            if (flag==1){
                                ToastUtils.showToast(SystemNotiMessageActivity.this, "没有数据了");
                                refreshLayout.setEnableLoadmore(false);
                            }
                            view_no_data.setVisibility(View.GONE);
                            listview_msg.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showToast(SystemNotiMessageActivity.this, jsonObject.getString("msg"));
                        // On a non-zero state a load-more steps page back and keeps the list shown;
                        // otherwise the placeholder hides the list.
                        if (flag == 1) {
                            page--;
                        } else {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_msg.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

                // A request failure is handled the same way a non-zero state is.
                if (flag == 1) {
                    // Example: a load-more for page 2 fails, page returns to 1, and the next
                    // load-more asks for page 2 again.
                    page--;
                } else {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_msg.setVisibility(View.GONE);
                }

                // The dialog is dismissed on failure too, so it never stays up after a request
                // ends.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("消息", errorMsg);

            }
        });
    }
}
