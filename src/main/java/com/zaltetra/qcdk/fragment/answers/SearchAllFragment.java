/*
 * Shows the combined search results for the question-and-answer section: one answerer ("master")
 * panel above a paged list of matching questions. The search key comes from the host
 * SearchProblemAnswerActivity, first in initView and again each time the
 * "com.zaltetra.search.problem" broadcast arrives. initData and the receiver reset paging and call
 * requestData, which posts the key, page and token and appends each returned page to datalist, the
 * list the adapter shows. Pull-to-refresh, load-more, the receiver and the response callbacks all
 * share page and flag, so they must stay consistent across those paths.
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
import com.zaltetra.qcdk.activity.answers.AnswerMainActivity;
import com.zaltetra.qcdk.activity.answers.AskProblemSingleActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailPublicActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailSingleActivity;
import com.zaltetra.qcdk.activity.answers.SearchProblemAnswerActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.adapter.SearchProblemAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.MasterBean;
import com.zaltetra.qcdk.model.ProblemMasterBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答-》综合搜索结果
 */
public class SearchAllFragment extends AppBaseFragment {
    private CircleImageView iv_photo_answer;
    private TextView tv_name_answer;
    private ImageView iv_is_lecture;
    private TextView tv_master_title;
    private TextView tv_answer_num;
    private TextView tv_agree_num;
    private TextView tv_good_rate;
    private TextView iv_ask_problem;
    private TextView tv_look_all;
    private MyListView listview_problem;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    private TwinklingRefreshLayout refreshLayout;
    private LinearLayout ll_answer_info;

    private SearchProblemAdapter searchProblemAdapter;
    /**
     * Replaced only when a page-1 response arrives. Its first entry fills the panel and supplies
     * the ids used by the ask button and the panel click; when it is empty, those taps do nothing.
     */
    private List<MasterBean> master;
    /**
     * The same list instance is handed to the adapter in initData, so it is always cleared and
     * appended in place and then followed by notifyDataSetChanged rather than replaced.
     */
    private List<ProblemMasterBean.DataBeanX.ProblemBean.DataBean> datalist;
    private String searchKey = "";
    /**
     * 1-based page number sent to the server. Load-more raises it before requesting, and a failed
     * load-more lowers it again.
     */
    private int page = 1;
    private MyRefreshReceiver myRefreshReceiver;
    /**
     * 0 marks a fresh load (initial, refresh or new key) and 1 marks load-more; the response
     * callbacks use it to choose between a "no more data" toast and a page rollback.
     */
    private int flag = 0;
    private Handler mHandler = new Handler();
    private SearchProblemAnswerActivity activity;
    private boolean isMaster = true;
    @Override
    public int getLayoutResId() {
        return R.layout.frgament_answer_problem;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed refresh and load-more runnables so they cannot call
        // requestData or touch views after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // The receiver exists only if initView registered it; unregistering a receiver that was
        // never registered would throw IllegalArgumentException.
        if (myRefreshReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(myRefreshReceiver);
    }

    @Override
    public void initView(View view) {
        iv_photo_answer = (CircleImageView) view.findViewById(R.id.iv_photo_answer);
        tv_name_answer = (TextView) view.findViewById(R.id.tv_name_answer);
        iv_is_lecture = (ImageView) view.findViewById(R.id.iv_is_lecture);
        tv_master_title = (TextView) view.findViewById(R.id.tv_master_title);
        tv_answer_num = (TextView) view.findViewById(R.id.tv_answer_num);
        tv_agree_num = (TextView) view.findViewById(R.id.tv_agree_num);
        tv_good_rate = (TextView) view.findViewById(R.id.tv_good_rate);
        iv_ask_problem = (TextView) view.findViewById(R.id.iv_ask_problem);
        tv_look_all = (TextView) view.findViewById(R.id.tv_look_all);
        ll_answer_info = (LinearLayout) view.findViewById(R.id.ll_answer_info);

        listview_problem = (MyListView) view.findViewById(R.id.listview_problem);
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        view_no_data = (View) view.findViewById(R.id.view_no_data);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);

        refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
        refreshLayout.setBottomView(new LoadingView(getActivity()));

        // Assumes the host is SearchProblemAnswerActivity; any other host throws
        // ClassCastException here.
        activity = (SearchProblemAnswerActivity) getActivity();
        searchKey = activity.getSearchKey();

        if (myRefreshReceiver == null) {
            myRefreshReceiver = new MyRefreshReceiver();
            getActivity().registerReceiver(myRefreshReceiver, new IntentFilter("com.zaltetra.search.problem"));
        }

        // A null key becomes empty so that initData takes the empty-state branch instead of
        // requesting.
        if (searchKey == null) {
            searchKey = "";
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh waits 1000 ms, resets to page 1 with flag 0 and clears the list, then
                // waits another 500 ms before requesting. The list is therefore shown empty in
                // between.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 0;
                        page = 1;
                        datalist.clear();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                requestData();
                            }
                        }, 500);
                        // The header is closed right away, not when the response arrives, so it
                        // closes whatever the request's outcome.
                        refreshLayout.finishRefreshing();
                        if (searchProblemAdapter == null) {
                            return;
                        }
                        searchProblemAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more raises page before requesting; if the request fails, onReqFailed
                // lowers it again because flag is 1. The footer is closed without waiting for the
                // response.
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

        tv_look_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sends the broadcast action with no extras; the receiver of that action
                // decides what happens next.
                getActivity().sendBroadcast(new Intent("com.zaltetra.setcurrent.viewpage"));
            }
        });

        iv_ask_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps in quick succession are ignored.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(getActivity());
                // A logged-in user is sent to ask the first master, with that master's id and
                // price. A user who is not logged in goes to the login screen even when there is
                // no master.
                if (userModel.islogin) {//已登录
                    if (master == null || master.size() == 0) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), AskProblemSingleActivity.class);
                    intent.putExtra("master_id", master.get(0).getId());
                    intent.putExtra("price", master.get(0).getPrice());
                    startActivity(intent);
                } else {//未登录
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });

        listview_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (datalist == null || datalist.size() == 0) {
                    return;
                }
                // Type "3" opens the public detail page with only the problem id; every other type
                // opens the single detail page with both the problem id and the answer id.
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
        });
        // Opens the first master's answerer page; it does nothing until a page-1 response has
        // filled master.
        ll_answer_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (master == null || master.size() == 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), AnswerMainActivity.class);
                intent.putExtra("master_id", master.get(0).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        isMaster = true;
        // The adapter is built on this exact list, which is why later code never reassigns
        // datalist.
        datalist = new ArrayList<>();
        searchProblemAdapter = new SearchProblemAdapter(getActivity(), datalist);
        listview_problem.setAdapter(searchProblemAdapter);
        searchProblemAdapter.setSearchKey(searchKey);
        // An empty key shows the no-data view, hides the panel and sends no request. A non-empty
        // key starts from page 1.
        if (searchKey == null || TextUtils.isEmpty(searchKey)) {
            view_no_data.setVisibility(View.VISIBLE);
            ll_answer_info.setVisibility(View.GONE);
        } else {
            page = 1;
            datalist.clear();
            listview_problem.setVisibility(View.VISIBLE);
            view_no_data.setVisibility(View.GONE);
            requestData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    class MyRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the key from the host activity, so a broadcast carries no data of its own.
            searchKey = activity.getSearchKey();
            if (searchKey == null) {
                searchKey = "";
            }
            if (searchProblemAdapter != null) {
                searchProblemAdapter.setSearchKey(searchKey);
            }
            // A new key always starts a fresh load at page 1, even if load-more was in progress.
            flag = 0;
            page = 1;
            // datalist is null until initData runs; a broadcast that arrives before then is
            // ignored after the key is stored.
            if (datalist == null) {
                return;
            }
            datalist.clear();
            searchProblemAdapter.notifyDataSetChanged();
            requestData();
        }
    }

    private void requestData() {
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(getActivity());
        // map comes from the base class and is reused by every call, so it is cleared first to
        // keep earlier parameters out of this request.
        map.clear();
        map.put("k", searchKey + "");
        map.put("page", page + "");
        map.put("api_token", userModel.api_token);

        okhttpRequestManager.requestAsyn("api/problem/search", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // The list is shown and the dialog closed before the body is parsed, so a non-zero
                // state or a parse error still leaves the list visible.
                view_no_data.setVisibility(View.GONE);
                listview_problem.setVisibility(View.VISIBLE);
                DialogMaker.dismissProgressDialog();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // State 0 is treated as success; any other state only shows the server's msg
                    // text and leaves the list unchanged.
                    if (state == 0) {
                        Gson gson = new Gson();
                        ProblemMasterBean problemMasterBean = gson.fromJson(result, ProblemMasterBean.class);
                        // Later pages keep the panel from page 1. For example, a load-more for
                        // page 2 appends questions but does not change master.
                        if (page == 1) {
                            master = problemMasterBean.getData().getMaster();
                        }
                        List<ProblemMasterBean.DataBeanX.ProblemBean.DataBean> data = problemMasterBean.getData().getProblem().getData();
                        // An empty master list hides the master panel.
                        if (master.size() == 0) {
                            ll_answer_info.setVisibility(View.GONE);
                        } else {
                            initMasterValue(master);
                            isMaster = false;
                        }
                        // A non-empty page is appended and re-enables load-more.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            datalist.addAll(data);
                            if (searchProblemAdapter == null) {
                                return;
                            }
                            searchProblemAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page 1 shows the no-data view and disables load-more. An
                            // empty later page shows the "没有数据了" toast and disables load-more only
                            // for a load-more (flag 1).
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                if (flag == 1) {
                                    ToastUtils.showToast(getActivity(), "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON, or that lacks "state", is only logged, and
                    // the existing rows stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                // A failed load-more rolls back the page: if page 3 fails, page returns to 2 and
                // the next load-more asks for 3 again. A failed fresh load shows the no-data view
                // and hides both the list and the panel.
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

    private void initMasterValue(List<MasterBean> master) {
        // The panel is made visible before the emptiness check; requestData only calls this with a
        // non-empty list.
        ll_answer_info.setVisibility(View.VISIBLE);
        if (master == null || master.size() == 0) {
            return;
        }
        ImageLoaderUtil.loadHeadImg(iv_photo_answer, master.get(0).getMember_avatar());
        tv_name_answer.setText(master.get(0).getMember_name());
        tv_master_title.setText(master.get(0).getTitle());
        // A lecturer_id of "0" hides the lecturer badge; any other value shows it.
        if (master.get(0).getLecturer_id().equals("0")) {
            iv_is_lecture.setVisibility(View.GONE);
        } else {
            iv_is_lecture.setVisibility(View.VISIBLE);
        }
        // The counts are shown with fixed Chinese suffixes meaning "agree" and "answers".
        tv_agree_num.setText(master.get(0).getAgree_count() + "认同");
        tv_answer_num.setText(master.get(0).getAnswered_count() + "回答");
        // goods_rate is read as a fraction and scaled to a percent, then truncated by intValue.
        // For example, "0.956" becomes 95.6 and is shown as "好评度95%".
        BigDecimal rate = BigDecimal.valueOf(Double.parseDouble(master.get(0).getGoods_rate())).movePointRight(2);
        tv_good_rate.setText("好评度" + rate.intValue() + "%");
    }
}
