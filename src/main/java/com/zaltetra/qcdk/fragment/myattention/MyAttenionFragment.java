/*
 * Shows the rows from "api/lecturer/focuses" in a pull-to-refresh list, one page at a time,
 * appending each page to datalist, which MyAttentionAdapter reads. Refresh and the broadcast
 * receiver reset page to 1; load-more raises it; the callbacks read page and flag to choose the
 * empty view or roll back. The adapter's cancel callback checks login, then posts an unfollow and
 * removes that row on success. Tapping a row opens TeacherActivity with its lecturer_id.
 * initListener reads the adapter built in initView, so initView must run first.
 */
package com.zaltetra.qcdk.fragment.myattention;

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
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.activity.teacher.TeacherActivity;
import com.zaltetra.qcdk.adapter.MyAttentionAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AttentionBean;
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
 * Shows the paged list returned by "api/lecturer/focuses". A row can be unfollowed, which removes
 * it from the list, or tapped to open TeacherActivity. The "com.zaltetra.attention.me" broadcast
 * reloads the list from page 1.
 */
public class MyAttenionFragment extends AppBaseFragment{

    private TwinklingRefreshLayout refreshLayout;
    /**
     * Posts the delayed refresh and load-more work; onDestroy clears whatever is still pending.
     */
    private Handler mHandler = new Handler();
    private ListView listview_my_attention;
    /**
     * Next page to request, starting at 1; failed load-mores step it back.
     */
    private int page = 1;
    /**
     * 1 while the current request is a load-more and 0 for reloads; the callbacks use it to decide
     * on the "no more data" toast and the page rollback.
     */
    private int flag;
    /**
     * The same list instance is given to the adapter, so clearing, appending or removing here then
     * notifyDataSetChanged redraws the list.
     */
    private ArrayList<AttentionBean.DataBeanX.DataBean> datalist;
    private MyAttentionAdapter myAttentionAdapter;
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
        // The receiver is kept in a field so a rebuilt view does not register it again; it is
        // unregistered in onDestroy.
        if (myAttentionReceiver == null) {
            myAttentionReceiver = new MyAttentionReceiver();
            getActivity().registerReceiver(myAttentionReceiver, new IntentFilter("com.zaltetra.attention.me"));
        }
        // Keeps loaded rows across view recreation; initData then skips the request.
        if (datalist == null) {
            datalist = new ArrayList<>();
        }
        // A rebuilt view gets the existing adapter and its rows rather than a fresh one.
        if (myAttentionAdapter == null) {
            myAttentionAdapter = new MyAttentionAdapter(getActivity(), datalist);
            listview_my_attention.setAdapter(myAttentionAdapter);
            myAttentionAdapter.setFlag(0);
        } else {
            listview_my_attention.setAdapter(myAttentionAdapter);
            myAttentionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh waits 1000 ms, clears the rows and redraws, then requests page 1 500 ms
                // later; finishRefreshing runs without waiting for the response.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // flag 0 means an empty page-1 response shows the empty view and not the
                        // "no more data" toast.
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
                        if (myAttentionAdapter == null)
                            return;
                        myAttentionAdapter.notifyDataSetChanged();
                    }

                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // After 1000 ms, load-more sets flag to 1 and asks for page + 1, for example page
                // 2 after page 1; onReqFailed steps it back.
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

        // Dereferences the adapter created in initView, so calling this before initView would
        // throw a NullPointerException.
        myAttentionAdapter.setOnCancelAttentionInterface(new MyAttentionAdapter.OnCancelAttentionInterface() {
            @Override
            public void cancleAttention(int position) {
                // 取消关注
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(getActivity());
                // A logged-out user is sent to LoginActivity and no request is made.
                if (userModel.islogin) {
                    if (datalist == null || datalist.size() == 0) {
                        return;
                    }
                    // position comes from the adapter and indexes datalist directly;
                    // CancelAttention later removes that same index.
                    String id = datalist.get(position).getLecturer_id();
                    CancelAttention(id, position);
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });

        listview_my_attention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Guards the index lookup when a reload has just cleared the list.
                if (datalist == null || datalist.size() == 0) {
                    return;
                }
                String lecturer_id = datalist.get(position).getLecturer_id();
                Intent intent = new Intent(getActivity(), TeacherActivity.class);
                // TeacherActivity receives the lecturer id under the key Contants.lecturer_id.
                intent.putExtra(Contants.lecturer_id, lecturer_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops queued refresh or load-more runnables from calling requestData after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (myAttentionReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(myAttentionReceiver);
    }

    @Override
    public void initData() {
        // Only loads when the list is empty, so coming back to a fragment that kept its rows does
        // not refetch them.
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
        // map is shared with CancelAttention, so it is cleared to keep a stale lecturer_id out of
        // the list request.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", page + "");
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/lecturer/focuses", OkhttpRequestManager.TYPE_GET, map,new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("关注", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only state 0 is treated as success; other values show the server's msg and
                    // the empty view.
                    if (jsonObject.getInt("state") == 0) {
                        Gson gson = new Gson();
                        AttentionBean attentionBean = gson.fromJson(result, AttentionBean.class);
                        List<AttentionBean.DataBeanX.DataBean> data = attentionBean.getData().getData();
                        // A non-empty page is appended and re-enables load-more, which an earlier
                        // empty page may have turned off.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_my_attention.setVisibility(View.VISIBLE);
                            datalist.addAll(data);
                            if (myAttentionAdapter != null) {
                                myAttentionAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page means no rows at all; an empty later page keeps
                            // what is already shown, and on load-more the toast appears and
                            // load-more is turned off.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_my_attention.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                if (flag == 1) {
                                    ToastUtils.showToast(getActivity(), "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_my_attention.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                        view_no_data.setVisibility(View.VISIBLE);
                        listview_my_attention.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure during load-more, page steps back, so page 3 failing
                    // returns to 2 and the next attempt asks for 3 again.
                    if (flag == 1 && page > 1) {
                        page--;
                    }
                    ToastUtils.showToast(getActivity(), "加载失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The same rollback applies to a network failure; the page > 1 check keeps page
                // from ever going below 1.
                if (flag == 1 && page > 1) {
                    page--;
                }
                // The empty view appears only when nothing is loaded, so a failed load-more keeps
                // the rows on screen while a failed refresh, which cleared them, shows the empty
                // view.
                if (datalist.size() == 0) {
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
        // Posts the lecturer_id to "api/lecturer/unfocus"; unlike a plain flag change, success
        // removes the row from the list.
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
                        // If a reload emptied the list before the response arrived, it returns
                        // without removing anything.
                        if (datalist == null || datalist.size() == 0) {
                            return;
                        }
                        // Later rows shift up one index, so with three rows, removing index 0
                        // moves the old index 1 to index 0.
                        datalist.remove(position);
                        ToastUtils.showToast(getActivity(), "取消关注成功");
                        // Removing the last remaining row switches to the empty view; otherwise
                        // the list stays visible.
                        if (datalist.size() == 0) {
                            listview_my_attention.setVisibility(View.GONE);
                            view_no_data.setVisibility(View.VISIBLE);
                        } else {
                            listview_my_attention.setVisibility(View.VISIBLE);
                            view_no_data.setVisibility(View.GONE);
                        }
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
     * Reloads page 1 at once, without the delays of pull-to-refresh; clearing before the request
     * keeps rows from being appended twice.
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
