/*
 * Shows the signed-in user's promoted-member records as a paged list from api/shareMan/vipLog,
 * with pull-to-refresh and load-more, parsing rows into the same SpreadLessonBean model used for
 * lesson records. initData resets page, builds the shared dataList and adapter, then makes the
 * first requestData. Refresh and load-more change page and flag on delayed handler posts before
 * calling it. No row taps are handled.
 */
package com.zaltetra.qcdk.fragment.spread;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.SpreadVipRecordAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.SpreadLessonBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推广会员
 */
public class SpreadVipFragment extends AppBaseFragment {

    private ListView listview_spread_record;
    private TwinklingRefreshLayout refreshLayout;
    private Handler mHandler = new Handler();
    /**
     * One-based page sent with each request; the error paths never step it below 1.
     */
    private int page = 1;
    /**
     * Shared with the adapter and changed only in place, so notifyDataSetChanged is enough to
     * redraw it.
     */
    private List<SpreadLessonBean.DataBeanX.DataBean> dataList;
    private SpreadVipRecordAdapter spreadVipRecordAdapter;
    /**
     * 0 for the first load or a refresh, 1 after a load-more; only refresh sets it back to 0.
     */
    private int flag = 0;


    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_spread_record;
    }


    @Override
    public void initView(View view) {

        listview_spread_record = (ListView) view.findViewById(R.id.listview_spread_record);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        view_no_data = view.findViewById(R.id.view_no_data);

        refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
        refreshLayout.setBottomView(new LoadingView(getActivity()));


    }

    @Override
    public void initListener() {

        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                // After one second the state is reset and the cleared list is drawn; the page 1
                // request follows 500 ms later, and the refresh animation is ended before it
                // answers.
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
                        if (spreadVipRecordAdapter == null) {
                            return;
                        }
                        spreadVipRecordAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }


            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        // Advances page before requesting, e.g. 1 to 2, and ends the loading
                        // footer without waiting for the response.
                        page++;
                        requestData();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void initData() {
        // Resets page so the first request asks for page 1 whatever a previous load left in it.
        page = 1;
        dataList = new ArrayList<>();
        spreadVipRecordAdapter = new SpreadVipRecordAdapter(getActivity(), dataList);
        listview_spread_record.setAdapter(spreadVipRecordAdapter);
        requestData();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes all queued refresh and load-more posts so none of them runs after the fragment
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void requestData() {
        // Each request shows the progress dialog, and both callbacks dismiss it first.
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(getActivity());

        // map is reused across requests, so it is cleared before the token and current page are
        // put in.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", "" + page);
        LogUtils.i("参数", "page=" + page);

        okhttpRequestManager.requestAsyn("api/shareMan/vipLog", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("推广会员", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // state 0 is success; only then is the body parsed with Gson and the rows read
                    // from data.data.
                    if (jsonObject.getInt("state") == 0) {
                        Gson gson = new Gson();
                        SpreadLessonBean spreadLessonBean = gson.fromJson(result, SpreadLessonBean.class);
                        List<SpreadLessonBean.DataBeanX.DataBean> data = spreadLessonBean.getData().getData();
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_spread_record.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (spreadVipRecordAdapter != null)
                                spreadVipRecordAdapter.notifyDataSetChanged();
                        }else{
                            // Empty first page: show the no-data view and turn load-more off.
                            // Empty later page: keep the loaded rows, and after a load-more tell
                            // the user there is no more and turn load-more off.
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
                        // On any other state the server's msg is shown, a load-more rolls page
                        // back, and the no-data view appears only while no rows are loaded, so a
                        // failed first load ends on it but earlier rows stay visible.
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                        // The page > 1 check keeps page at 1 or above: a load-more from page 1
                        // asks for 2, the error returns it to 1, and the next load-more asks for 2
                        // again.
                        if (flag == 1 && page > 1) {
                            page--;
                        }
                        if (dataList.isEmpty()) {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_spread_record.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks an int state or on error a msg, ends here
                    // with page and the views unchanged.
                    LogUtils.i("推广会员", "" + e.getMessage());
                    ToastUtils.showToast(getActivity(), "数据解析失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("推广会员", errorMsg);
                // Same rollback and no-data rule as an error state: a network failure never leaves
                // page below 1, and the list stays visible while it still holds rows.
                if (flag == 1 && page > 1) {
                    page--;
                }
                if (dataList.isEmpty()) {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_spread_record.setVisibility(View.GONE);
                }
            }
        });
    }

}
