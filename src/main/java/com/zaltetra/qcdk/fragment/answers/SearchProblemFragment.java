/*
 * Searches questions by the host activity's key and shows them as a paged list. initView caches
 * the views, copies the key and registers a broadcast receiver; initListener wires refresh,
 * load-more and row taps; initData builds the adapter, passes it the key and sends the first
 * request. requestData posts the key and page to api/problem/search, and its callbacks update the
 * list, the empty-state view and the load-more switch. The listeners, the receiver and the
 * callbacks all share page, flag, datalist and searchKey, and the adapter keeps its own copy of
 * the key. initView must run before initData.
 */
package com.zaltetra.qcdk.fragment.answers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.answers.ProblemDetailPublicActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailSingleActivity;
import com.zaltetra.qcdk.activity.answers.SearchProblemAnswerActivity;
import com.zaltetra.qcdk.adapter.SearchProblemAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.ProblemMasterBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists questions matching the host activity's search key, one page at a time. Any
 * "com.zaltetra.search.problem" broadcast reruns the search from page 1.
 */
public class SearchProblemFragment extends AppBaseFragment {

    private CircleImageView iv_photo_answer;
    private TextView tv_name_answer;
    private ImageView iv_is_lecture;
    private TextView tv_master_title;
    private TextView tv_answer_num;
    private TextView tv_agree_num;
    private TextView tv_good_rate;
    private TextView tv_look_all;
    private TextView iv_ask_problem;
    private MyListView listview_problem;
    /**
     * Backing list shared with the adapter. It is null until initData runs, gets each page
     * appended, and is cleared by refresh and the broadcast.
     */
    private List<ProblemMasterBean.DataBeanX.ProblemBean.DataBean> datalist;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Runs the delayed refresh and load-more steps; onDestroy removes all of its pending posts.
     */
    private Handler mHandler = new Handler();
    private SearchProblemAdapter searchProblemAdapter;
    /**
     * Kept non-null so the "k" field is never sent as the text "null".
     */
    private String searchKey = "";
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    private LinearLayout ll_answer_info;
    private SearchProblemAnswerActivity activity;
    private MyRefreshReceiver myRefreshReceiver;

    @Override
    public int getLayoutResId() {
        return R.layout.frgament_answer_problem;
    }

    /**
     * One-based page number. Load-more adds 1, a failed load-more takes it back, and refresh and
     * the broadcast reset it to 1.
     */
    private int page = 1;
    // 0 = refresh, 1 = load more
    private int flag = 0;


    @Override
    public void initView(View view) {
        iv_photo_answer = (CircleImageView) view.findViewById(R.id.iv_photo_answer);
        tv_name_answer = (TextView) view.findViewById(R.id.tv_name_answer);
        iv_is_lecture = (ImageView) view.findViewById(R.id.iv_is_lecture);
        tv_master_title = (TextView) view.findViewById(R.id.tv_master_title);
        tv_answer_num = (TextView) view.findViewById(R.id.tv_answer_num);
        tv_agree_num = (TextView) view.findViewById(R.id.tv_agree_num);
        tv_good_rate = (TextView) view.findViewById(R.id.tv_good_rate);
        iv_ask_problem = (TextView) view.findViewById(R.id.iv_ask_problem);//马上提问
        tv_look_all = (TextView) view.findViewById(R.id.tv_look_all);
        ll_answer_info = (LinearLayout) view.findViewById(R.id.ll_answer_info);
        listview_problem = (MyListView) view.findViewById(R.id.listview_problem);
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        view_no_data = (View) view.findViewById(R.id.view_no_data);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
        refreshLayout.setBottomView(new LoadingView(getActivity()));
        // Throws ClassCastException unless the host is SearchProblemAnswerActivity.
        activity = (SearchProblemAnswerActivity) getActivity();
        searchKey = activity.getSearchKey();
        ll_answer_info.setVisibility(View.GONE);
        // Registered at most once per instance and unregistered from the host activity in
        // onDestroy.
        if (myRefreshReceiver == null) {
            myRefreshReceiver = new MyRefreshReceiver();
            getActivity().registerReceiver(myRefreshReceiver,
                    new IntentFilter("com.zaltetra.search.problem"));
        }
        if (searchKey == null) {
            searchKey = "";
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After 1000 ms the list is cleared and redrawn empty, the header closes, and the
                // page 1 request follows 500 ms later.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 0;
                        page = 1;
                        datalist.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        }, 500);
                        refreshLayout.finishRefreshing();
                        if (null == searchProblemAdapter) {
                            return;
                        }
                        searchProblemAdapter.notifyDataSetChanged();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The page advances before the request. If the request fails it drops back, so the
                // next load-more asks for the same page again, for example 3 after a failed 3.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        page += 1;
                        requestData();
                        // The footer closes once the request is sent, before the response.
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });
        listview_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (datalist == null || datalist.size() == 0) {
                    return;
                }
                // A problem_type of "3" opens the public detail screen with only the problem id.
                // Every other type opens the single detail screen with the problem id and the
                // answer id.
                String problem_type = datalist.get(position).getProblem_type();
                if (problem_type.equals("3")) {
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
        });
    }

    @Override
    public void initData() {
        datalist = new ArrayList<>();
        searchProblemAdapter = new SearchProblemAdapter(getActivity(), datalist);
        listview_problem.setAdapter(searchProblemAdapter);
        // The adapter keeps its own copy of the key. The receiver updates that copy before it
        // reloads, so both stay the same.
        searchProblemAdapter.setSearchKey(searchKey);
        // With an empty key no request is sent and only the empty-state view is shown.
        if (searchKey == null || TextUtils.isEmpty(searchKey)) {
            view_no_data.setVisibility(View.VISIBLE);
            ll_answer_info.setVisibility(View.GONE);
        } else {
            page = 1;
            datalist.clear();
            listview_problem.setVisibility(View.VISIBLE);
            requestData();
        }
    }

    /**
     * 获取数据
     */
    private void requestData() {
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(getActivity());
        // Clears the inherited shared map so that no field from an earlier request is sent again.
        map.clear();
        map.put("k", "" + searchKey);
        map.put("page", "" + page);
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/problem/search", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only state 0 updates the list. Other states show the server's msg, and a
                    // missing state key ends in the JSONException handler.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        ProblemMasterBean problemMasterBean = gson.fromJson(result, ProblemMasterBean.class);
                        problemMasterBean.getData().getMaster();
                        List<ProblemMasterBean.DataBeanX.ProblemBean.DataBean> data = problemMasterBean
                                .getData().getProblem().getData();
                        // Rows are appended and load-more is turned back on, undoing any earlier
                        // "no more data" stop.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            datalist.addAll(data);
                            if (null != searchProblemAdapter) {
                                searchProblemAdapter.notifyDataSetChanged();
                            }
                            view_no_data.setVisibility(View.GONE);
                            listview_problem.setVisibility(View.VISIBLE);
                        } else {
                            // An empty first page hides the list behind the empty-state view and
                            // turns load-more off.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_problem.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // An empty page during load-more shows a "no more data" toast and
                                // stops further load-more. page stays at the empty page until a
                                // reset.
                                if (flag == 1) {
                                    ToastUtils.showToast(getActivity(), "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_problem.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the dialog was already dismissed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                // A failed load-more steps the page back and keeps the rows loaded earlier. Any
                // other failure hides the list.
                if (flag == 1 && page > 1) {
                    page--;
                } else {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_problem.setVisibility(View.GONE);
                    ll_answer_info.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes all pending posts, including a delayed requestData, so nothing runs after
        // destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (myRefreshReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(myRefreshReceiver);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reloads page 1 with the activity's current key. It sends nothing if the broadcast arrives
     * before initData has created datalist.
     */
    class MyRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            searchKey = activity.getSearchKey();
            if (searchKey == null) {
                searchKey = "";
            }
            // The adapter is given the new key before the reload, so the new rows are shown with
            // the key they were fetched for.
            if (searchProblemAdapter != null) {
                searchProblemAdapter.setSearchKey(searchKey);
            }
            flag = 0;
            page = 1;
            if (datalist != null) {
                datalist.clear();
                // Redraws the emptied list at once, so rows for the old key are not shown while
                // the new page 1 loads.
                searchProblemAdapter.notifyDataSetChanged();
            } else {
                return;
            }
            requestData();
        }
    }


}
