/*
 * Shows the user's collected information articles as a paged list: pages come from
 * api/my/information and are appended to dataList, which backs a MyCollectZiXunAdapter. page and
 * flag drive the paging. Pull-down and the com.collect.refresh broadcast clear the rows and reload
 * page 1, and pull-up requests the next page. flag tells the response callbacks whether an empty
 * or failed page came from load-more. Tapping a row opens either the morning-paper screen or the
 * general information screen, chosen by the row's info_type.
 */
package com.zaltetra.qcdk.fragment.mycollect;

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
import com.zaltetra.qcdk.activity.information.InformationDetailActivity;
import com.zaltetra.qcdk.activity.information.MoringPaperDetailActivity;
import com.zaltetra.qcdk.adapter.MyCollectZiXunAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.MyCollectZixunBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyZixunFragment extends AppBaseFragment {

    private ListView   listview_my_collect;
    private TwinklingRefreshLayout refreshLayout;
    private ImageView iv_no_data;
    private TextView  tv_no_data;
    private View      view_no_data;

    /**
     * 1-based page sent as the page parameter. Load-more increments it, resets set it back to 1,
     * and a failed load-more decrements it.
     */
    private int page=1;
    /**
     * 1 marks a pending load-more request. 0 marks a refresh or broadcast reload.
     */
    private int flag;

    /**
     * Posts the delayed refresh and load-more work. onDestroy clears it so none of that work
     * outlives the fragment.
     */
    private Handler mHandler=new Handler();
    private MyCollectRefreshReceiver myCollectRefreshReceiver;
    /**
     * Accumulates rows across pages. requestData appends only, so each reset clears this list
     * before asking for page 1.
     */
    private ArrayList<MyCollectZixunBean.DataBeanX.DataBean> dataList;
    private MyCollectZiXunAdapter myCollectAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_collect;
    }
    @Override
    public void initView(View view) {
        listview_my_collect = (ListView) view.findViewById(R.id.listview_my_collect);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);

        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        view_no_data = view.findViewById(R.id.view_no_data);

        refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
        refreshLayout.setBottomView(new LoadingView(getActivity()));
        // Guarded so that a second initView on the same instance neither registers another
        // receiver nor throws away rows and adapter already built.
        if (myCollectRefreshReceiver==null) {
            myCollectRefreshReceiver=new MyCollectRefreshReceiver();
            // MyCollectFragment registers for the same action, so one broadcast reloads both
            // collection lists.
            getActivity().registerReceiver(myCollectRefreshReceiver,new IntentFilter("com.collect.refresh"));
        }

        if (dataList==null) dataList = new ArrayList<>();
        if (myCollectAdapter==null) {
            myCollectAdapter=new MyCollectZiXunAdapter(getActivity(),dataList);
            listview_my_collect.setAdapter(myCollectAdapter);
        }else{
            listview_my_collect.setAdapter(myCollectAdapter);
            myCollectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes all queued runnables, including the 500 ms delayed request, before
        // the receiver is unregistered.
        mHandler.removeCallbacksAndMessages(null);
        if (myCollectRefreshReceiver==null) return;
        getActivity().unregisterReceiver(myCollectRefreshReceiver);
    }
    @Override
    public void initListener() {
        //上拉下拉监听
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Waits 1000 ms, then empties the list and ends the spinner right away. The page 1
                // request follows 500 ms later, so the list shows no rows in between.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag=0;
                        page=1;
                        dataList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        },500);
                        refreshLayout.finishRefreshing();
                        if (myCollectAdapter==null) return;
                            myCollectAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Example: with pages 1 and 2 loaded, a pull-up waits 1000 ms, sets page to 3 and
                // requests it. The footer closes without waiting for the reply.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag=1;
                        page++;
                        requestData();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });
        listview_my_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops a tap that follows the last one too quickly, and any tap while there are
                // no rows, because position indexes dataList directly.
                if (StringUtils.isFastDoubleClick() ) return;
                if (dataList==null||dataList.size()==0) return;
                // Any info_type other than 1 opens InformationDetailActivity, including unexpected
                // values. Both screens receive the row's info_id under Contants.zixun_id.
                String info_type = dataList.get(position).getInfo_type();
                if (info_type.equals("1")) {//早报
                    Intent intent=new Intent(getActivity(),MoringPaperDetailActivity.class);
                    intent.putExtra(Contants.zixun_id,dataList.get(position).getInfo_id());
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(getActivity(),InformationDetailActivity.class);
                    intent.putExtra(Contants.zixun_id,dataList.get(position).getInfo_id());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Loads only when the list is empty, so rows kept across a view rebuild are not fetched
        // again. Relies on initView having created dataList.
        if (dataList.size() == 0) {
            requestData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches the current page with the stored user's api_token and shows a progress dialog that
     * both callbacks dismiss. The inherited map is cleared so that keys from a previous call are
     * not resent.
     */
    private void requestData() {
        UserModel userModel = HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", "" + page);
        LogUtils.i("参数", "page=" + page);
        okhttpRequestManager.requestAsyn("api/my/information", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("收藏", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only state 0 is treated as success. Otherwise the server's msg is toasted
                    // and the empty view replaces the list. Non-JSON input or a missing state or
                    // msg key throws JSONException and is handled by the catch.
                    if (jsonObject.getInt("state") == 0) {
                        Gson gson = new Gson();
                        MyCollectZixunBean ziXunListBean = gson.fromJson(result, MyCollectZixunBean.class);
                        List<MyCollectZixunBean.DataBeanX.DataBean> data = ziXunListBean.getData().getData();
                        // Each non-empty page is appended after the rows already held, and
                        // load-more is enabled again in case an earlier empty page turned it off.
                        if (data.size() != 0) {//有数据
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_my_collect.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (myCollectAdapter != null) {
                                myCollectAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // With page 1 empty, there is nothing to show, so the empty view
                            // appears and load-more is disabled. With a later page empty, the
                            // loaded rows stay. When that page came from a pull-up, the user also
                            // gets a toast and load-more stops. Example: after page 2, an empty
                            // page 3 leaves page at 3 until a refresh resets it to 1.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_my_collect.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            }else{
                                if (flag==1) {
                                    ToastUtils.showToast(getActivity(), "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_my_collect.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                        view_no_data.setVisibility(View.VISIBLE);
                        listview_my_collect.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    LogUtils.i("收藏", "" + e.getMessage());
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_my_collect.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed load-more steps the page back and keeps the rows. Any other failure
                // hides the list behind the empty view.
                if (flag==1) {
                    // Example: a failed request for page 4 sets page back to 3, so the next
                    // pull-up asks for page 4 again.
                    page--;
                }else{
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_my_collect.setVisibility(View.GONE);
                }
                DialogMaker.dismissProgressDialog();
                LogUtils.i("收藏", errorMsg);
            }
        });
    }
    /**
     * An inner class, so it resets this fragment's own page, flag and rows. It reloads immediately
     * instead of going through the refresh delays.
     */
    class MyCollectRefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            flag=0;
            page=1;
            dataList.clear();
            myCollectAdapter.notifyDataSetChanged();
            requestData();
        }
    }

}
