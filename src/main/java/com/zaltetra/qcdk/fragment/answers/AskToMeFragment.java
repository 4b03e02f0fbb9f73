/*
 * Shows questions that were put to the current user, loaded page by page from api/master/questMe
 * into a list backed by MyAskToMeAdapter. Pull-to-refresh and the "com.zaltetra.ask.me" broadcast
 * both reset to page 1 and refetch, and load-more advances the page. All three go through
 * requestdata, whose callback either fills the list or shows the empty-data view. The page and
 * flag fields are shared between these triggers and that callback, which reads flag to tell a
 * load-more result from a reload. Tapping a row opens an answer screen or a detail screen, chosen
 * by the row's status and type.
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
import com.zaltetra.qcdk.activity.answers.AddAnswerActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailPublicActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailSingleActivity;
import com.zaltetra.qcdk.adapter.MyAskToMeAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AskToMeBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AskToMeFragment extends AppBaseFragment {

    public AskToMeFragment() {
        // Required empty public constructor
    }

    private ListView listview_spread_record;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Refresh, load-more and request delays are posted here so that onDestroy can cancel any that
     * are still pending.
     */
    private Handler mHandler = new Handler();
    private MyAskToMeAdapter myAskToMeAdapter;
    /**
     * The same list instance is handed to the adapter in initData and is only cleared and appended
     * to afterwards, so the adapter always sees the current rows.
     */
    private List<AskToMeBean.DataBeanX.DataBean> dataList;
    /**
     * Page number sent to the server, starting at 1; load-more increments it and a failed
     * load-more request decrements it again.
     */
    private int page;
    /**
     * 0 for a first load or reload, 1 for a load-more; the response callback uses it to decide
     * whether to roll back the page or announce that no more data exists.
     */
    private int flag;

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

        // The null check keeps the receiver from being registered twice if initView runs again on
        // this instance; onDestroy unregisters it.
        if (refreshReceive == null) {
            refreshReceive = new RefreshReceive();
            getActivity().registerReceiver(refreshReceive, new IntentFilter("com.zaltetra.ask.me"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending delayed runnables so that none of them touch the views or the list after
        // destruction.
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
                // Refresh runs in two delayed stages: at 1000 ms the list is cleared and the
                // spinner closed, and at 1500 ms page 1 is requested, so the emptied list shows
                // briefly before new rows arrive.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 0;
                        page = 1;
                        dataList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestdata();
                            }
                        }, 500);
                        refreshLayout.finishRefreshing();
                        if (myAskToMeAdapter == null) {
                            return;
                        }
                        // Notifies listeners of this action that answer counts may have changed,
                        // then redraws the now-empty list.
                        getActivity().sendBroadcast(new Intent("com.zaltetra.refersh.answer.number"));
                        myAskToMeAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with page 2 loaded this requests page 3; if that request
                        // fails, onReqFailed puts page back to 2, so the next load-more asks for
                        // page 3 again.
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
                // A tap that StringUtils reports as a fast repeat is ignored, so one tap opens
                // only one screen.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (dataList != null && dataList.size() != 0) {
                    // Rows with status "0" or "1" open the answer-writing screen and carry the
                    // question id, text, picture and type; every other status opens a detail
                    // screen.
                    if (dataList.get(position).getStatus().equals("1") || dataList.get(position).getStatus().equals("0")) {
                        Intent intent = new Intent(getActivity(), AddAnswerActivity.class);
                        intent.putExtra(Contants.problem_id, dataList.get(position).getId());
                        intent.putExtra("content", dataList.get(position).getContent());
                        intent.putExtra("pic", dataList.get(position).getPic());
                        intent.putExtra("problem_type", dataList.get(position).getType());
                        startActivity(intent);
                    } else {
                        // Type "3" goes to the public detail screen with only the question id; any
                        // other type goes to the single detail screen, which also gets the answer
                        // id.
                        if (dataList.get(position).getType().equals("3")) {
                            Intent intent = new Intent(getActivity(), ProblemDetailPublicActivity.class);
                            intent.putExtra(Contants.problem_id, dataList.get(position).getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), ProblemDetailSingleActivity.class);
                            intent.putExtra(Contants.problem_id, dataList.get(position).getId());
                            intent.putExtra(Contants.answers_id, dataList.get(position).getAnswer_id());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // The list and adapter must exist before requestdata, because the success callback appends
        // to dataList.
        page = 1;
        dataList = new ArrayList<>();
        myAskToMeAdapter = new MyAskToMeAdapter(getActivity(), dataList);
        listview_spread_record.setAdapter(myAskToMeAdapter);
        requestdata();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Posts the saved user's api_token and the current page as a form. The shared map is cleared
     * first so that no parameters from an earlier request are sent. A non-cancelable progress
     * dialog stays up until either callback dismisses it.
     */
    private void requestdata() {
        UserModel userModel = HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", page + "");
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/master/questMe", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("问我的问题", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // State 0 marks success. Any other state shows the server's msg and switches
                    // to the empty view. A missing state or msg key throws JSONException, which
                    // also ends on the empty view.
                    if (jsonObject.getInt("state") == 0) {
                        Gson gson = new Gson();
                        AskToMeBean askToMeBean = gson.fromJson(result, AskToMeBean.class);
                        List<AskToMeBean.DataBeanX.DataBean> data = askToMeBean.getData().getData();
                        // Rows are appended, not swapped in; reloads clear dataList before
                        // calling, so page 1 after a refresh holds only fresh rows.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_spread_record.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (myAskToMeAdapter != null) {
                                myAskToMeAdapter.notifyDataSetChanged();
                            }
                            initAdapterListener();
                        } else {
                            // An empty page 1 means there is nothing to show, so the empty view
                            // appears and load-more is switched off. An empty later page reached
                            // by load-more ends paging with a toast and keeps the existing rows
                            // visible.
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
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_spread_record.setVisibility(View.GONE);
                    LogUtils.i("问我的问题", e.toString());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed load-more gives back its page increment and leaves the loaded rows in
                // place; a failed first load or reload shows the empty view instead.
                if (flag == 1) {
                    page--;
                } else {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_spread_record.setVisibility(View.GONE);
                }
                DialogMaker.dismissProgressDialog();
                LogUtils.i("问我的问题", errorMsg);

            }
        });
    }

    private void initAdapterListener() {
        if (myAskToMeAdapter == null) {
            return;
        }
    }

    /**
     * Any broadcast with the action registered in initView forces a full reload from page 1. This
     * is the same reset as pull-to-refresh, but without its delays or its answer-count broadcast.
     */
    class RefreshReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            flag = 0;
            page = 1;
            dataList.clear();
            if (myAskToMeAdapter != null) {
                myAskToMeAdapter.notifyDataSetChanged();
            }
            requestdata();
        }
    }

}
