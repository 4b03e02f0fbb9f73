/*
 * Shows the rows from "api/lecturer/follower" in a pull-to-refresh list, one page at a time,
 * appending each page to datalist, which AttentionMeAdapter reads. Pull-to-refresh, the broadcast
 * receiver and the first load all reset page to 1 and clear the rows; load-more raises page by
 * one. The response callbacks read the shared fields page and flag to choose between the list view
 * and the empty view and to step page back after a failure. The receiver is registered in initView
 * and unregistered in onDestroy. CancelAttention and toAttentionAdd post a lecturer_id and flip
 * that row's focused field.
 */
package com.zaltetra.qcdk.fragment.myattention;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zaltetra.qcdk.adapter.AttentionMeAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AttentionMeBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the paged list returned by "api/lecturer/follower" in a pull-to-refresh list. It reloads
 * from page 1 whenever the "com.zaltetra.me.attention" broadcast arrives.
 */
public class AttenionMyFragment extends AppBaseFragment {

    private TwinklingRefreshLayout refreshLayout;
    /**
     * Runs the delayed refresh and load-more work; onDestroy drops anything still queued.
     */
    private Handler mHandler = new Handler();
    private ListView listview_my_attention;
    /**
     * Next page to request, starting at 1; the callbacks step it back when a load-more fails.
     */
    private int page = 1;
    /**
     * 1 while the current request comes from load-more and 0 for any reload; the callbacks use it
     * to choose between the "no more data" toast and the empty view.
     */
    private int flag;
    /**
     * The adapter holds this same list instance, so clear or addAll followed by
     * notifyDataSetChanged is enough to redraw the ListView.
     */
    private ArrayList<AttentionMeBean.DataBeanX.DataBean> datalist;
    private AttentionMeAdapter myAttentionAdapter;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    private MyAttentionReceiver myAttentionReceiver;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_attention;
    }

    @Override
    public void initView(View view) {
        listview_my_attention = (ListView) view.findViewById(R.id.listview_my_attention);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        view_no_data = view.findViewById(R.id.view_no_data);
        refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
        refreshLayout.setBottomView(new LoadingView(getActivity()));
        // The field outlives the view, so a second initView on a recreated view does not register
        // the receiver a second time.
        if (myAttentionReceiver == null) {
            myAttentionReceiver = new MyAttentionReceiver();
            getActivity().registerReceiver(myAttentionReceiver, new IntentFilter("com.zaltetra.me.attention"));
        }
        // Keeps rows already loaded when the view is rebuilt; initData then sees a non-empty list
        // and skips the request.
        if (datalist == null) {
            datalist = new ArrayList<>();
        }
        // On a rebuilt view the existing adapter and its rows are attached to the new ListView
        // instead of being recreated.
        if (myAttentionAdapter == null) {
            myAttentionAdapter = new AttentionMeAdapter(getActivity(), datalist);
            listview_my_attention.setAdapter(myAttentionAdapter);
            myAttentionAdapter.setFlag(1);
        } else {
            listview_my_attention.setAdapter(myAttentionAdapter);
            myAttentionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending refresh or load-more runnables so requestData is not called after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (myAttentionReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(myAttentionReceiver);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh waits 1000 ms, clears the rows, then waits 500 ms more before requesting
                // page 1, so the list is briefly empty while the new data loads.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // flag 0 makes an empty page-1 response show the empty view rather than
                        // the "no more data" toast.
                        flag = 0;
                        page = 1;
                        datalist.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        }, 500);
                        // Ends the header animation right away, before the 500 ms request has even
                        // started; the progress dialog covers the wait.
                        refreshLayout.finishRefreshing();
                        if (myAttentionAdapter == null)
                            return;
                        myAttentionAdapter.notifyDataSetChanged();
                    }

                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // After 1000 ms, load-more marks flag as 1 and requests the next page, for example
                // page 2 to 3; finishLoadmore does not wait for the response.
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
    public void initData() {
        // Only fetches when nothing is loaded, so a fragment that kept its rows does not reload
        // them; datalist is created in initView, which must have run first.
        if(datalist.size()==0){
            requestData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 网络请求数据
     */
    private void requestData() {
        UserModel userModel = HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        // map is a shared field reused by every request here, so it is cleared first; otherwise a
        // lecturer_id left over from a focus call would be sent with the list request.
        map.clear();
        map.put("api_token", userModel.api_token);
        // Sent as a string, for example "3" for the third page.
        map.put("page", page + "");
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/lecturer/follower", OkhttpRequestManager.TYPE_GET, map,new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("关注", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A state of 0 is the only success case; any other value shows the server's
                    // msg text.
                    if (jsonObject.getInt("state") == 0) {
                        Gson gson = new Gson();
                        AttentionMeBean attentionBean = gson.fromJson(result, AttentionMeBean.class);
                        List<AttentionMeBean.DataBeanX.DataBean> data = attentionBean.getData().getData();
                        // A non-empty page is appended to the existing rows and turns load-more
                        // back on.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_my_attention.setVisibility(View.VISIBLE);
                            datalist.addAll(data);
                            if (myAttentionAdapter != null) {
                                myAttentionAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page 1 means there are no rows at all, so the empty view is
                            // shown and load-more is turned off; an empty later page keeps the
                            // rows already shown.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_my_attention.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // page is not stepped back here, but load-more stays off until a
                                // reload resets page to 1.
                                if (flag == 1) {
                                    ToastUtils.showToast(getActivity(), "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_my_attention.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A non-zero state hides the list even when earlier pages are loaded.
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                        view_no_data.setVisibility(View.VISIBLE);
                        listview_my_attention.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure on load-more steps page back, so page 3 failing returns to 2
                    // and the next load-more asks for 3 again.
                    if (flag == 1 && page > 1) {
                        page--;
                    }
                    ToastUtils.showToast(getActivity(), "加载失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed load-more steps the page back and keeps the rows already loaded. Any
                // other failure shows the empty view.
                if (flag == 1) {
                    page--;
                } else {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_my_attention.setVisibility(View.GONE);
                }
                DialogMaker.dismissProgressDialog();
                LogUtils.i("关注", errorMsg);
            }
        });

    }

    // 取消关注
    private void CancelAttention(String lecturer_id, final int position) {
        // Posts the lecturer_id to "api/lecturer/unfocus"; on success the row stays in the list
        // and its focused field becomes "0".
        UserModel userModel = HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在取消关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/unfocus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("关注", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        // If a reload has emptied the list before the response arrives, it returns
                        // without a toast or any change to the list.
                        if (datalist == null || datalist.size() == 0) {
                            return;
                        }
                        ToastUtils.showToast(getActivity(), "取消关注成功");
                        //修改成功后将字段替换
                        datalist.get(position).setFocused("0");
                        if (myAttentionAdapter == null)
                            return;
                        myAttentionAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getActivity(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("关注失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    // 添加关注
    private void toAttentionAdd(String lecturer_id, final int position) {
        // Mirror of CancelAttention against "api/lecturer/focus"; on success the row's focused
        // field becomes "1".
        UserModel userModel = HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/focus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {

            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("关注", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        if (datalist == null || datalist.size() == 0) {
                            return;
                        }
                        ToastUtils.showToast(getActivity(), "关注成功");
                        //修改成功后将字段替换
                        datalist.get(position).setFocused("1");
                        if (myAttentionAdapter == null)
                            return;
                        myAttentionAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getActivity(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("关注失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Reloads as soon as the broadcast arrives, without the 1000 ms and 500 ms delays of
     * pull-to-refresh; clearing first keeps rows from being appended twice.
     */
    class MyAttentionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            flag = 0;
            page = 1;
            datalist.clear();
            if (myAttentionAdapter != null) {
                myAttentionAdapter.notifyDataSetChanged();
            }
            requestData();

        }

    }
}
