/*
 * Shows the signed-in user's collected items as a paged list: pages come from api/my/collections
 * and are appended to dataList, which backs a MyCollectAdapter inside a pull-to-refresh ListView.
 * Two actions start a reload from page 1: pulling down, and receiving the com.collect.refresh
 * broadcast. Both clear the rows before requesting. Pulling up moves to the next page instead.
 * flag records which kind of request is in flight, so the response callbacks can tell an empty
 * first page from the end of the list. Tapping a row opens a detail screen chosen by the row's
 * goods_type and item_type.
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
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.adapter.MyCollectAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CollectBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectFragment extends AppBaseFragment {

    private ListView   listview_my_collect;
    private TwinklingRefreshLayout refreshLayout;
    private ImageView iv_no_data;
    private TextView  tv_no_data;
    private View      view_no_data;

    /**
     * 1-based page sent with each request. Load-more raises it, refresh and the broadcast reset it
     * to 1, and a failed load-more steps it back.
     */
    private int page=1;
    /**
     * 1 while the pending request came from pull-up load-more. 0 for a pull-down refresh or a
     * broadcast reload.
     */
    private int flag;
    private MyCollectRefreshReceiver myCollectRefreshReceiver;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment. onDestroy removes everything still queued on it.
     */
    private Handler mHandler=new Handler();
    /**
     * Rows gathered across pages. requestData only appends, so every reset to page 1 must clear
     * this list first.
     */
    private ArrayList<CollectBean.DataBeanX.DataBean> dataList;
    private MyCollectAdapter myCollectAdapter;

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
        // The null checks let initView run again on the same instance without registering the
        // receiver twice or losing rows already loaded. A recreated view gets the existing adapter
        // back and redraws its rows.
        if (myCollectRefreshReceiver==null) {
            myCollectRefreshReceiver=new MyCollectRefreshReceiver();
            // Any sender of this action reloads the list from page 1. MyZixunFragment listens on
            // the same action, so one broadcast reloads both lists.
            getActivity().registerReceiver(myCollectRefreshReceiver,new IntentFilter("com.collect.refresh"));
        }

        if (dataList==null) dataList = new ArrayList<>();
        if (myCollectAdapter==null) {
            myCollectAdapter=new MyCollectAdapter(getActivity(),dataList);
            listview_my_collect.setAdapter(myCollectAdapter);
        }else{
            listview_my_collect.setAdapter(myCollectAdapter);
            myCollectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        //上拉下拉监听
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 1000 ms pause the rows are cleared and the spinner closes at once. Page
                // 1 is only requested 500 ms later, so the list stays blank until that response
                // arrives.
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
                // Example: with page 1 shown, a pull-up waits 1000 ms, sets page to 2 and starts
                // the request. finishLoadmore runs straight after, without waiting for the
                // response.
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
                // Ignores a tap that follows the last one too closely, and any tap on an empty
                // list, because position is used directly as an index into dataList.
                if (StringUtils.isFastDoubleClick() ) return;
                if (dataList == null || dataList.size() == 0) return;
                // Any goods_type other than 2 or 3, and any item_type other than 1 to 3 under type
                // 3, does nothing. Every detail screen receives the row's goods_id under the
                // Contants.goods_id key.
                String goods_type = dataList.get(position).getGoods_type();
                if (goods_type.equals("2")) {//课程详情
                    Intent intent=new Intent(getActivity(),LessonDetailActivity.class);
                    intent.putExtra(Contants.goods_id,dataList.get(position).getGoods_id());
                    startActivity(intent);
                }else if (goods_type.equals("3")) {
                    String item_type = dataList.get(position).getItem_type();
                    if (item_type.equals("1")) {//图文
                        Intent intent=new Intent(getActivity(),TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id,dataList.get(position).getGoods_id());
                        startActivity(intent);
                    }else if (item_type.equals("2")) {//视频
                        Intent intent=new Intent(getActivity(),VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id,dataList.get(position).getGoods_id());
                        startActivity(intent);
                    }else if (item_type.equals("3")) {//音频
                        Intent intent=new Intent(getActivity(),MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id,dataList.get(position).getGoods_id());
                        startActivity(intent);
                    }
                }

            }
        });
    }

    @Override
    public void initData() {
        // Fetches only when no rows are held, so a fragment whose rows survived is not reloaded.
        // dataList must already exist, and initView creates it.
        if (dataList.size() == 0) {
            requestData();
        }
    }

    @Override
    public void onClick(View v) {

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
        // The null token removes every pending delayed refresh, load-more or request runnable, so
        // none of them runs after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (myCollectRefreshReceiver==null) return;
        getActivity().unregisterReceiver(myCollectRefreshReceiver);
    }
    /**
     * Sends one GET for the current page, using the stored user's api_token. It shows a progress
     * dialog that both callbacks dismiss. The inherited map is cleared first, so parameters from
     * an earlier call are not sent again.
     */
    private void requestData() {
        UserModel userModel = HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", "" + page);
        LogUtils.i("参数", "page=" + page);
        okhttpRequestManager.requestAsyn("api/my/collections", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("收藏", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // state 0 marks success. Any other state toasts the server's msg and hides the
                    // list. A body that is not JSON, or a missing state or msg key, raises
                    // JSONException and goes to the catch below.
                    if (jsonObject.getInt("state") == 0) {
                        Gson gson = new Gson();
                        CollectBean collectBean = gson.fromJson(result, CollectBean.class);
                        List<CollectBean.DataBeanX.DataBean> data = collectBean.getData().getData();
                        // A non-empty page is appended and turns load-more back on, since an
                        // earlier empty page may have switched it off.
                        if (data.size() != 0) {//有数据
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_my_collect.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (myCollectAdapter != null) {
                                myCollectAdapter.notifyDataSetChanged();
                            }
                        }else{
                            // An empty page 1 means there are no collections, so the empty view
                            // replaces the list. An empty later page keeps the rows on screen, and
                            // only a load-more also toasts and stops further load-more. Example:
                            // after pages 1 and 2, a pull-up asks for page 3, gets no rows,
                            // toasts, and leaves page at 3 until a refresh resets it.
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
                // A failed load-more steps the page back and keeps the rows. Any other failed
                // request swaps the list for the empty view.
                if (flag==1 && page>1) {
                    // Example: if page 3 fails, page goes back to 2, so the next pull-up asks for
                    // page 3 again.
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
     * An inner class, so it can reset this fragment's page, flag and rows. Unlike pull-down, it
     * requests page 1 straight away, with no delays.
     */
    class MyCollectRefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            flag=0;
            page=1;
            dataList.clear();
            if (myCollectAdapter != null) {
                myCollectAdapter.notifyDataSetChanged();
            }
            requestData();
        }
    }
}
