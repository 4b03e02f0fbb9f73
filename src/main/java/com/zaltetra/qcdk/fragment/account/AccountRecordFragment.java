/*
 * Pages through the user's records from "api/my/bccRecord" with pull-to-refresh and load-more,
 * appending each page to one list behind a single adapter. The fields page and flag link the
 * refresh listener to the response handler. A refresh sets page to 1, clears the list and requests
 * again after a delay. A load-more raises page and asks for the next page. An empty first page
 * shows the no-data view, and an empty later page ends load-more. Error paths roll page back only
 * while it is above 1 and show the no-data view only when nothing has been loaded, so rows already
 * on screen stay visible.
 */
package com.zaltetra.qcdk.fragment.account;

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
import com.zaltetra.qcdk.adapter.AccountAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AccountBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRecordFragment extends AppBaseFragment {

    private ListView listview_my_account;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;

    private AccountAdapter accountAdapter;

    /**
     * Provides the pull-down header and the load-more footer; load-more is toggled by the response
     * handler.
     */
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter: pages are appended to it, and only a refresh clears
     * it.
     */
    private ArrayList<AccountBean.DataBeanX.DataBean> dataList;
    // 1 while loading more pages, 0 after a refresh
    private int flag;
    /**
     * Page requested next, starting at 1; load-more increments it first, and failures may step it
     * back.
     */
    private int page = 1;
    /**
     * Posts the delayed refresh and load-more work; onDestroyView removes anything still pending.
     */
    private Handler mHandler = new Handler();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_account_record;
    }

    @Override
    public void initView(View view) {
            listview_my_account = (ListView) view.findViewById(R.id.listview_my_account);
            iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
            tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
            view_no_data = view.findViewById(R.id.view_no_data);
            refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
            refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
            refreshLayout.setBottomView(new LoadingView(getActivity()));
            // Recreated with each new view, so an earlier view's rows are not carried over.
            dataList = new ArrayList<>();
            // Creates and attaches the adapter only the first time; on later calls the existing
            // adapter is only notified.
            if (accountAdapter == null) {
                accountAdapter = new AccountAdapter(getActivity(),dataList);
                listview_my_account.setAdapter(accountAdapter);
            } else {
                accountAdapter.notifyDataSetChanged();
            }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After 1000 ms, state is reset and the list is emptied; the request follows 500
                // ms later, so the user briefly sees an empty list.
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
                        // Closes the header animation right after scheduling the request, before
                        // any reply arrives.
                        refreshLayout.finishRefreshing();
                        if (accountAdapter == null)
                            return;
                        accountAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Example: with page 1 shown, load-more sets flag to 1 and page to 2 and requests
                // page 2; the footer closes immediately.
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
    }

    @Override
    public void onDestroyView() {
        // Removes pending runnables so delayed work does not run against views that were
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void requestData() {
        UserModel userModel = HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        // The page number is sent as a string, so page 2 is passed as "2".
        map.put("page", "" +page);
        okhttpRequestManager.requestAsyn("api/my/bccRecord", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("大咖币", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        AccountBean accountBean = gson.fromJson(result, AccountBean.class);
                        List<AccountBean.DataBeanX.DataBean> data = accountBean.getData().getData();
                        // A non-empty page is appended and turns load-more back on, for example
                        // after a refresh that follows an earlier empty page.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_my_account.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (accountAdapter != null) {
                                accountAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page 1 means there are no records; an empty later page
                            // marks the end of the data, and the rows already loaded remain
                            // visible.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_my_account.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // Only a load-more shows the toast and turns the footer off; an
                                // empty page reached after a refresh does neither.
                                if (flag == 1) {
                                    ToastUtils.showToast(getActivity(), "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_my_account.setVisibility(View.VISIBLE);

                            }
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                        // Rolls back only from above 1: a rejected request for page 2 sets page
                        // back to 1, and this step never takes it below 1.
                        if (flag == 1 && page > 1) {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.i("大咖币", e.toString());
                    // A parse error shows the no-data view only if nothing is loaded, so earlier
                    // pages stay on screen.
                    if (dataList.isEmpty()) {
                        view_no_data.setVisibility(View.VISIBLE);
                        listview_my_account.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                // A failure hides the list and shows the no-data view only when no rows are loaded.
                if (dataList.isEmpty()) {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_my_account.setVisibility(View.GONE);
                }
                LogUtils.i("大咖币", errorMsg);
                // Same guarded rollback as for a rejected state: a failed request for page 3
                // returns page to 2, so the next load-more asks for page 3 again.
                if (flag == 1 && page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void initData() {
        // Requests only while the list is empty, which relies on initView having created dataList
        // first.
        if (dataList.size() == 0) {
            requestData();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
