/*
 * Lists the current user's own questions, loaded page by page from api/problem/myProblems into a
 * list backed by MyProblemAdapter. Pull-to-refresh and the "com.zaltetra.my.problem" broadcast
 * reset to page 1 and reload, and load-more advances the page. All three go through requestdata,
 * whose callback fills the list or shows the empty-data view. The page and flag fields are shared
 * between these triggers and that callback, which reads flag to tell a load-more from a reload.
 * Tapping a row opens a public or a single detail screen, chosen by the row's problem type.
 */
package com.zaltetra.qcdk.fragment.answers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zaltetra.qcdk.activity.answers.ProblemDetailPublicActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailSingleActivity;
import com.zaltetra.qcdk.adapter.MyProblemAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.QuestionListBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProblemFragment extends AppBaseFragment {

    public MyProblemFragment() {
        // Required empty public constructor
    }

    private ListView listview_spread_record;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Every delayed runnable is posted on this handler so that onDestroy can remove the ones still
     * waiting.
     */
    private Handler mHandler = new Handler();
    private MyProblemAdapter myProblemAdapter;
    /**
     * Created once in initData and shared with the adapter; reloads clear it in place rather than
     * replacing it, so the adapter keeps the same reference.
     */
    private List<QuestionListBean.DataBeanX.DataBean> datalist;
    /**
     * Page number sent to the server, starting at 1; load-more adds one, and a failed or
     * unparseable load-more response subtracts it again.
     */
    private int page = 1;
    /**
     * 0 marks a first load or reload, 1 marks a load-more; the callback checks it to roll back
     * page or to report the end of the data.
     */
    private int flag = 0;

    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    private RefreshReceive refreshReceive;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_answers;
    }

    @Override
    public void initView(View view) {
        listview_spread_record = view.findViewById(R.id.listview_spread_record);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        iv_no_data = view.findViewById(R.id.iv_no_data);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        view_no_data = view.findViewById(R.id.view_no_data);

        refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
        refreshLayout.setBottomView(new LoadingView(getActivity()));

        // Registering only while the field is null avoids a double registration if initView runs
        // again; onDestroy unregisters it.
        if (refreshReceive == null) {
            refreshReceive = new RefreshReceive();
            getActivity().registerReceiver(refreshReceive, new IntentFilter("com.zaltetra.my.problem"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending refresh, load-more and request runnables so that none run against a
        // destroyed view.
        mHandler.removeCallbacksAndMessages(null);
        if (refreshReceive == null) {
            return;
        }
        getActivity().unregisterReceiver(refreshReceive);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 1000 ms delay the list is reset and the spinner closed, and page 1 is
                // fetched 500 ms later, so a pull at time 0 sends its request at about 1500 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 0;
                        page = 1;
                        datalist.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestdata();
                            }
                        }, 500);
                        refreshLayout.finishRefreshing();
                        if (myProblemAdapter == null) {
                            return;
                        }
                        // Lets listeners for this action update their answer counts, then redraws
                        // the emptied list.
                        getActivity().sendBroadcast(new Intent("com.zaltetra.refersh.answer.number"));
                        myProblemAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Switches to load-more mode before the request so that the callback
                        // treats an empty or failed page as the end of paging or a rollback.
                        flag = 1;
                        page++;
                        requestdata();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });

        listview_spread_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap that StringUtils reports as a fast repeat is dropped, so one tap opens a
                // single screen.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (datalist != null && datalist.size() != 0) {
                    // Problem type "3" opens the public detail screen with only the problem id;
                    // other types open the single detail screen with the answer id as well.
                    if (datalist.get(position).getProblem_type().equals("3")) {
                        Intent intent = new Intent(getActivity(), ProblemDetailPublicActivity.class);
                        intent.putExtra(Contants.problem_id, datalist.get(position).getProblem_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ProblemDetailSingleActivity.class);
                        intent.putExtra(Contants.problem_id, datalist.get(position).getProblem_id());
                        intent.putExtra(Contants.answers_id, datalist.get(position).getAnswer_id());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The list and adapter must be ready before the first requestdata, because its callback
        // appends to datalist.
        page = 1;
        datalist = new ArrayList<>();
        myProblemAdapter = new MyProblemAdapter(getActivity(), datalist);
        listview_spread_record.setAdapter(myProblemAdapter);
        requestdata();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends the saved user's api_token and the current page as a form post, clearing the shared
     * map first so that no earlier parameters are sent. A non-cancelable progress dialog stays up
     * until a callback dismisses it.
     */
    private void requestdata() {
        UserModel user= HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        map.clear();
        map.put("api_token", user.api_token);
        map.put("page",page+"");
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/problem/myProblems", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("我的问题", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // State 0 means success; any other state shows the server's msg and the empty
                    // view.
                    if (jsonObject.getInt("state") == 0) {
                        Gson gson = new Gson();
                        QuestionListBean questionListBean = gson.fromJson(result, QuestionListBean.class);
                        List<QuestionListBean.DataBeanX.DataBean> data = questionListBean.getData().getData();
                        // New rows are appended to datalist, so a reload depends on the earlier
                        // clear to avoid duplicating page 1.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_spread_record.setVisibility(View.VISIBLE);
                            datalist.addAll(data);
                            if (myProblemAdapter != null) {
                                myProblemAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page 1 shows the empty view and disables load-more. An
                            // empty later page from load-more disables load-more with a toast and
                            // keeps earlier rows on screen.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_spread_record.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                if (flag == 1) {
                                    ToastUtils.showToast(getActivity(), "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_spread_record.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                        view_no_data.setVisibility(View.VISIBLE);
                        listview_spread_record.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Text that is not valid JSON, or that lacks state or msg, is treated like a
                    // failed request: a load-more gives back its page increment, and the empty
                    // view is shown.
                    if (flag == 1) {
                        page--;
                    }
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_spread_record.setVisibility(View.GONE);
                    LogUtils.i("我的问题", e.toString());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // For example, if loading page 3 fails, page returns to 2 and the rows already
                // shown stay visible; a failed reload shows the empty view instead.
                if (flag == 1) {
                    page--;
                } else {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_spread_record.setVisibility(View.GONE);
                }
                DialogMaker.dismissProgressDialog();
                LogUtils.i("我的问题", errorMsg);
            }
        });
    }

    /**
     * A broadcast with the action registered in initView resets to page 1, empties the list and
     * refetches immediately, without the delays of pull-to-refresh.
     */
    class RefreshReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            flag = 0;
            page = 1;
            datalist.clear();
            myProblemAdapter.notifyDataSetChanged();
            requestdata();
        }
    }

}
