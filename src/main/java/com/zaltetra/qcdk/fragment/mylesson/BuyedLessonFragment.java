/*
 * Shows the user's purchased lessons in a pull-to-refresh list, loaded page by page from
 * "api/my/lesson". initView binds the views, registers a receiver for the "com.my.lesson.refresh"
 * broadcast and attaches the adapter to dataList, and initData fetches page 1 only while that list
 * is empty. Pull-to-refresh and the broadcast both reset page to 1 and clear dataList before
 * calling requestData, while load-more increments page first. requestData appends each returned
 * page to dataList and switches between the list and the no-data view, using the shared flag to
 * tell a load-more request (1) from a refresh (0). Tapping a row opens a detail screen chosen by
 * the row's goods and item types.
 */
package com.zaltetra.qcdk.fragment.mylesson;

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
import com.zaltetra.qcdk.adapter.MyLessonAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.MyLessonBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//已购课程
public class BuyedLessonFragment extends AppBaseFragment {

    private MyLessonAdapter myLessonAdapter;
    /**
     * Next server page to request, starting at 1. Refresh and the broadcast set it back to 1,
     * load-more adds one, and a failed load-more subtracts one again.
     */
    private int page = 1;
    private ListView listview_my_lesson;
    private TwinklingRefreshLayout refreshLayout;
    //0代表刷新，1代表加载更多
    private int flag;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    /**
     * Runs the delayed refresh and load-more steps. onDestroy removes all of its pending
     * callbacks, so no queued step runs after the fragment is destroyed.
     */
    private Handler mHandler = new Handler();
    private View view_no_data;
    /**
     * Shared with the adapter, which is built over this list. Rows are cleared and appended in
     * place, so every change must be followed by notifyDataSetChanged rather than a new adapter.
     */
    private ArrayList<MyLessonBean.DataBeanX.DataBean> dataList;


    /**
     * Registered on the host activity in initView and unregistered from it in onDestroy.
     */
    private MyRefreshReceiver myRefreshReceiver;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_lesson_listview;
    }

    @Override
    public void initView(View view) {
        listview_my_lesson = (ListView) view.findViewById(R.id.listview_my_lesson);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        view_no_data = view.findViewById(R.id.view_no_data);
        refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
        refreshLayout.setBottomView(new LoadingView(getActivity()));

        //注册刷新广播
        if (myRefreshReceiver == null) {
            // The null check means that a second initView call on the same instance does not
            // register the receiver again.
            myRefreshReceiver = new MyRefreshReceiver();
            getActivity().registerReceiver(myRefreshReceiver, new IntentFilter("com.my.lesson.refresh"));
        }

        // The list and the adapter survive repeated initView calls, so a newly inflated ListView
        // is bound to the existing adapter and keeps the rows already loaded.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        if (myLessonAdapter == null) {
            myLessonAdapter = new MyLessonAdapter(getActivity(), dataList);
            listview_my_lesson.setAdapter(myLessonAdapter);
        } else {
            listview_my_lesson.setAdapter(myLessonAdapter);
            myLessonAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Waits 1000 ms, then resets to page 1 and clears the rows. The request itself is
                // posted another 500 ms later, so the header closes and the emptied list is
                // redrawn before the new rows arrive.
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

                        refreshLayout.finishRefreshing();
                        if (myLessonAdapter == null) {
                            return;
                        } else {
                            myLessonAdapter.notifyDataSetChanged();
                        }

                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Waits 1000 ms, then asks for the next page; for example, with pages 1 and 2
                // shown, page becomes 3. finishLoadmore runs right after the asynchronous request
                // starts, not when its result comes back.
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

        //listView的点击事件
        listview_my_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a second tap that arrives too soon after the first, so one tap cannot
                // open two detail screens.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }

                if (dataList == null || dataList.size() == 0) {
                    return;
                }

                // position indexes dataList directly. Goods type "2" opens the lesson detail; type
                // "3" picks a screen by item type: "1" opens text and picture, "2" video, "3"
                // music video. Any other value starts no activity.
                String goods_type = dataList.get(position).getGoods_type();
                if (goods_type.equals("1")) {

                } else if (goods_type.equals("2")) {
                    Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                    // A purchased row passes its course id under the goods_id key.
                    intent.putExtra(Contants.goods_id, dataList.get(position).getCourse_id());
                    startActivity(intent);

                } else if (goods_type.equals("3")) {
                    String item_type = dataList.get(position).getItem_type();

                    if (item_type.equals("1")) {
                        Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id, dataList.get(position).getCourse_id());
                        startActivity(intent);

                    } else if (item_type.equals("2")) {
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, dataList.get(position).getCourse_id());
                        startActivity(intent);


                    } else if (item_type.equals("3")) {
                        Intent intent = new Intent(getActivity(), MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, dataList.get(position).getCourse_id());
                        startActivity(intent);

                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // Fetches only while dataList is empty, so rows kept from an earlier view are not loaded
        // twice.
        if (dataList.size() == 0) {
            requestData();
        }
    }

    private void requestData() {
        // Sends GET "api/my/lesson" with api_token and page. The shared map is cleared first so
        // that no key from an earlier request is sent. The progress dialog stays up until one of
        // the two callbacks dismisses it.
        final UserModel userModel = HttpUtils.readUser(getActivity());

        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", page + "");
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/my/lesson", OkhttpRequestManager.TYPE_GET, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        LogUtils.i("课程", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A state of 0 means success. The same body is then parsed again with
                            // Gson, and its nested data list holds the rows for this page.
                            if (jsonObject.getInt("state") == 0) {
                                Gson gson = new Gson();
                                MyLessonBean myLessonBean = gson.fromJson(result, MyLessonBean.class);
                                List<MyLessonBean.DataBeanX.DataBean> data = myLessonBean.getData().getData();

                                // A non-empty page turns load-more back on, shows the list and
                                // appends the rows after those already loaded.
                                if (data.size() != 0) {
                                    refreshLayout.setEnableLoadmore(true);
                                    view_no_data.setVisibility(View.GONE);
                                    listview_my_lesson.setVisibility(View.VISIBLE);
                                    dataList.addAll(data);
                                    if (myLessonAdapter != null) {
                                        myLessonAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    // An empty page 1 means nothing has been bought, so the
                                    // no-data view replaces the list and load-more is turned off.
                                    // An empty later page keeps the rows already shown; when it
                                    // came from load-more, a toast appears and load-more is turned
                                    // off.
                                    if (page == 1) {
                                        view_no_data.setVisibility(View.VISIBLE);
                                        listview_my_lesson.setVisibility(View.GONE);
                                        refreshLayout.setEnableLoadmore(false);
                                    } else {

                                        if (flag == 1) {
                                            ToastUtils.showToast(getActivity(), "没有数据了");
                                            refreshLayout.setEnableLoadmore(false);
                                        }
                                        view_no_data.setVisibility(View.GONE);
                                        listview_my_lesson.setVisibility(View.VISIBLE);

                                    }
                                }
                            } else {
                                // Any non-zero state shows the server's msg text and replaces the
                                // list with the no-data view.
                                ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_my_lesson.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON, or that lacks state or msg, is logged
                            // and shows the no-data view. The dialog was already dismissed at the
                            // top of this callback.
                            LogUtils.i("课程", "" + e.getMessage());
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_my_lesson.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failed load more steps the page back and keeps the rows shown. Any
                        // other request failure shows the empty view.
                        if (flag == 1) {
                            page--;
                        } else {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_my_lesson.setVisibility(View.GONE);
                        }
                        DialogMaker.dismissProgressDialog();
                        LogUtils.i("课程", errorMsg);
                    }
                });
    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued refresh and load-more steps before the receiver is unregistered.
        mHandler.removeCallbacksAndMessages(null);

        if (myRefreshReceiver == null) {
            return;
        } else {
            getActivity().unregisterReceiver(myRefreshReceiver);
        }


    }

    /**
     * Reloads from page 1 when the "com.my.lesson.refresh" broadcast arrives, with none of the
     * pull-to-refresh delays. The adapter is notified straight after the request starts, so the
     * list shows empty until the response appends the rows.
     */
    class MyRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            flag = 0;
            page = 1;
            dataList.clear();

            requestData();

            if (myLessonAdapter == null) {
                return;
            } else {
                myLessonAdapter.notifyDataSetChanged();
            }
        }
    }


}
