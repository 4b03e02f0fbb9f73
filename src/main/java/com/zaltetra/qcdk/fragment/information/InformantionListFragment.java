/*
 * Shows one category of news items as a paged list inside a view pager hosted by
 * InfornationListActivity. initView registers three broadcast receivers, for category, refresh and
 * load-more, and binds the list to an adapter. initData and the receivers post LOAD_DATA with a
 * 500 ms delay, and LOAD_DATA calls reuqestList, which appends each fetched page to dataList.
 * Tapping an item opens one of three detail screens and records that item. onResume then calls
 * addZixunData, which refetches the item by id and hands it to the adapter at its old position.
 */
package com.zaltetra.qcdk.fragment.information;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.WebViewActivity;
import com.zaltetra.qcdk.activity.information.InformationDetailActivity;
import com.zaltetra.qcdk.activity.information.InfornationListActivity;
import com.zaltetra.qcdk.activity.information.MoringPaperDetailActivity;
import com.zaltetra.qcdk.adapter.MyZiXunAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.model.ZiXunListBean;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformantionListFragment extends AppBaseFragment {
    /**
     * Sent as the "type" query parameter, so it must be set through setType_id before the first
     * load.
     */
    private String type_id="";
    private View view;
    private ListView listview_zixun;
    private MyZiXunAdapter ziXunHomeAdapter;
    private List<ZiXunListBean.DataBeanX.DataBean> dataList;

    /**
     * One-based page number sent with every list request. initData and a refresh set it back to 1,
     * a load-more raises it, and a failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * Runs LOAD_DATA after a delay, and onDestroy uses it to cancel a load that has not started
     * yet.
     */
    private Handler mHandler = new Handler();
    /**
     * When true at the next initData, the list is emptied before loading. The refresh and
     * load-more receivers set it, and initData clears it.
     */
    private boolean isclear = false;
    /**
     * These three fields record the tapped item so that onResume can refetch it after the detail
     * screen closes.
     */
    private boolean isZixunDetail = false;
    private int zixunposition = 0;
    private String zixunid = "";
    private InfornationListActivity infornationListActivity;
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_information;
    }

    @Override
    public void initView(View view) {
        // Kept so that initData can register this page's root view with the pager.
        this.view = view;
        listview_zixun = view.findViewById(R.id.listview_zixun);
         iv_no_data = (ImageView)view.findViewById(R.id.iv_no_data);  //无数据
         tv_no_data = (TextView)view.findViewById(R.id.tv_no_data);  //无数据
         view_no_data = view.findViewById(R.id.view_no_data);

        // The receivers are fields of the fragment and outlive its view, so this check stops a
        // second initView from registering them twice.
        if (categoryReceiver == null) {
         categoryReceiver = new CategoryReceiver();
         getActivity().registerReceiver(categoryReceiver, new IntentFilter("com.zaltetra.category.zixin"));
         refreshReceiver = new RefreshReceiver();
         getActivity().registerReceiver(refreshReceiver, new IntentFilter("com.zaltetra.refresh.zixin"));

         loadMoreDataReceiver = new LoadMoreDataReceiver();
         getActivity().registerReceiver(loadMoreDataReceiver, new IntentFilter("com.zaltetra.load.zixin"));
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // The list and the adapter also outlive the view. A recreated ListView gets the existing
        // adapter and shows the loaded items again without a new request.
        if (ziXunHomeAdapter == null) {
            ziXunHomeAdapter = new MyZiXunAdapter(getActivity(),dataList);
            listview_zixun.setAdapter(ziXunHomeAdapter);
        } else {
            listview_zixun.setAdapter(ziXunHomeAdapter);
            ziXunHomeAdapter.notifyDataSetChanged();
        }
    }


    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending Runnable stops reuqestList from running after the fragment is gone.
        mHandler.removeCallbacks(LOAD_DATA);
        if (categoryReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(categoryReceiver);

        if (refreshReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(refreshReceiver);

        if (loadMoreDataReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(loadMoreDataReceiver);
    }

    /**
     * The map is cleared first because addZixunData fills the same inherited map. The progress
     * dialog is not cancelable, and both callbacks dismiss it.
     */
    private void reuqestList() {
        UserModel userModel = HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        map.clear();
        map.put("page", "" + page);
        map.put("type", type_id);
        map.put("api_token", userModel.api_token);
        LogUtils.i("参数", map.toString());

        okhttpRequestManager.requestAsyn("api/information/list", OkhttpRequestManager.TYPE_GET, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        LogUtils.i("资讯列表", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            // A state of 0 marks success. Any other state shows the server's "msg"
                            // as a toast and leaves the list unchanged.
                            if (state == 0) {
                                Gson gson = new Gson();
                                ZiXunListBean ziXunListBean = gson.fromJson(result, ZiXunListBean.class);
                                List<ZiXunListBean.DataBeanX.DataBean> data = ziXunListBean.getData().getData();
                                // Items are appended, not replaced. For example, 10 items from
                                // page 1 and 10 from page 2 leave 20 rows in the list.
                                if (data.size() != 0) {
                                    view_no_data.setVisibility(View.GONE);
                                    listview_zixun.setVisibility(View.VISIBLE);
                                    dataList.addAll(data);
                                    if (ziXunHomeAdapter != null) {
                                        ziXunHomeAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty page 1 means the category has nothing, so the
                                    // no-data view replaces the list. An empty later page only
                                    // means the list has ended, so the list stays visible. Both
                                    // cases send the load-finish broadcast.
                                    if (page == 1) {
                                        view_no_data.setVisibility(View.VISIBLE);
                                        listview_zixun.setVisibility(View.GONE);
                                        getActivity().sendBroadcast(new Intent("com.zaltetra.load.finish.zixun"));
                                    } else {
                                        getActivity().sendBroadcast(new Intent("com.zaltetra.load.finish.zixun"));
                                        view_no_data.setVisibility(View.GONE);
                                        listview_zixun.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                ToastUtils.showToast(getActivity(),jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        DialogMaker.dismissProgressDialog();
                        LogUtils.i("资讯列表", errorMsg);
                        // A failed load-more steps the page back and keeps the items shown. A
                        // failed first page hides the list and shows the no-data view.
                        if (page > 1) {
                            page--;
                        } else {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_zixun.setVisibility(View.GONE);
                        }
                    }
                });
    }


    @Override
    public void initListener() {
        listview_zixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //----------------快速点击事件----------------//
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                //----------------快速点击事件----------------//

                if (dataList == null || dataList.size() == 0) {
                    return;
                }

                // These values are recorded before leaving so that onResume can refetch this item
                // when the user comes back.
                isZixunDetail = true;
                zixunposition = position;
                zixunid = dataList.get(position).getId();
                // An item with a non-empty url opens in WebViewActivity with flag 1. Otherwise
                // type "-1" opens MoringPaperDetailActivity and any other type opens
                // InformationDetailActivity. Each screen receives the item id under
                // Contants.zixun_id.
                if (!TextUtils.isEmpty(dataList.get(position).getUrl())) {
                    //外链
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", "资讯详情");
                    intent.putExtra("url", dataList.get(position).getUrl());
                    intent.putExtra(Contants.zixun_id, dataList.get(position).getId());
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else {
                    if (dataList.get(position).getType().equals("-1")) {
                        Intent intent = new Intent(getActivity(), MoringPaperDetailActivity.class);
                        intent.putExtra(Contants.zixun_id, dataList.get(position).getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id, dataList.get(position).getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    //主线程
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            reuqestList();
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initData() {
        // page is set back to 1 here. A request is queued only when the list is empty, so
        // returning to a page that already has items sends no request.
        if (isclear) {
            dataList.clear();
            ziXunHomeAdapter.notifyDataSetChanged();
        }
        page = 1;
        type_id = getType_id();
        if (dataList.size()==0){
            mHandler.postDelayed(LOAD_DATA, 500L);
        }
        isclear = false;
        // The cast assumes the fragment is hosted by InfornationListActivity. The root view is
        // registered under the pager's current item index.
        infornationListActivity = (InfornationListActivity) getActivity();
        infornationListActivity.view_pager.setObjectForPosition(view, infornationListActivity.view_pager.getCurrentItem());

    }

    private CategoryReceiver categoryReceiver;
    private RefreshReceiver refreshReceiver;
    private LoadMoreDataReceiver loadMoreDataReceiver;
    private int position;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;

    //分类对象
    class CategoryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The page keeps the type it was created with; every live page hears this broadcast.
            position = intent.getIntExtra("position", 0);
        }
    }

    //刷新
    class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The rows are cleared at once, so the list is empty during the 500 ms wait before
            // page 1 is fetched again.
            isclear = true;
            page = 1;
            dataList.clear();
            ziXunHomeAdapter.notifyDataSetChanged();
            mHandler.postDelayed(LOAD_DATA, 500L);
        }
    }

    //加载更多
    class LoadMoreDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the page on show loads more; it is advanced before the request is queued.
            if (((FragmentPagerAdapter) infornationListActivity.view_pager.getAdapter()).getItem(intent.getIntExtra("item", 0)) != InformantionListFragment.this) return;
            // For example, page 2 becomes 3 and LOAD_DATA then requests page 3. If that request
            // fails, onReqFailed sets page back to 2.
            page++;
            mHandler.postDelayed(LOAD_DATA, 500L);
            isclear = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isZixunDetail is true only after an item tap, and addZixunData sets it back to false, so
        // each tap leads to at most one refetch. This notify runs at once, before the fetched item
        // arrives.
        if (isZixunDetail) {
            if (zixunid == null) {
                return;
            }
            addZixunData(zixunposition, zixunid);
            if (ziXunHomeAdapter == null) {
                return;
            }
            ziXunHomeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches a single item from "api/information/one" by its id, without a progress dialog. On
     * state 0 the "data" object is parsed into a DataBean and given to addContastData with the
     * recorded position. A failed request is only logged.
     */
    private void addZixunData(int position, String id) {
        isZixunDetail = false;
        UserModel userModel = HttpUtils.readUser(getActivity());
        map.clear();
        map.put("id",id);
        map.put("api_token",userModel.api_token);
        okhttpRequestManager.requestAsyn("api/information/one", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("添加资讯",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0){
                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        ZiXunListBean.DataBeanX.DataBean dataBean = gson.fromJson(data.toString(), ZiXunListBean.DataBeanX.DataBean.class);
                        if (ziXunHomeAdapter == null){
                            return;
                        }
                        ziXunHomeAdapter.addContastData(position,dataBean);
                    }else {
                        ToastUtils.showToast(getActivity(),jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("添加资讯",errorMsg);
            }
        });
    }
}
