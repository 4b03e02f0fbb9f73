/*
 * Shows the signed-in user's promoted-lesson records as a paged list fetched from
 * api/shareMan/lessonLog, with pull-to-refresh, load-more and tap-through to detail screens.
 * initData creates the shared dataList and its adapter before the first requestData, and every
 * later response appends to that same list. Refresh and load-more set page and flag, then call
 * requestData on delayed handler posts. The response callbacks read flag and page to choose
 * between the list, the no-data view and stepping page back.
 */
package com.zaltetra.qcdk.fragment.spread;

import android.content.Intent;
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
import com.zaltetra.qcdk.adapter.SpreadLessonRecordAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.SpreadLessonBean;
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
 * 推广课程
 */
public class SpreadLessonFragment extends AppBaseFragment {

    private ListView listview_spread_record;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Runs the delayed refresh and load-more steps; onDestroy removes every post still queued on
     * it.
     */
    private Handler mHandler = new Handler();
    /**
     * One-based page number sent with each request; refresh resets it to 1 and load-more advances
     * it before requesting.
     */
    private int page = 1;
    /**
     * Created once in initData and handed to the adapter, so it is cleared and appended in place
     * and never replaced; the refresh and load-more steps rely on initData having run.
     */
    private List<SpreadLessonBean.DataBeanX.DataBean> dataList;
    private SpreadLessonRecordAdapter spreadLessonRecordAdapter;
    /**
     * 0 for the first load or a refresh, 1 once a load-more has been requested; the response
     * callbacks use it to decide whether an error rolls page back or shows the no-data view.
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

                // After one second the state is reset and the emptied list is drawn at once; the
                // page 1 request follows 500 ms later, so the list stays blank until it answers.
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
                        // The refresh animation ends here, before the new data has arrived, not
                        // when the response is handled.
                        refreshLayout.finishRefreshing();
                        if (spreadLessonRecordAdapter == null) {
                            return;
                        }
                        spreadLessonRecordAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }


            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        // page is advanced before the request, so a load-more from page 2 asks for
                        // page 3; finishLoadmore runs right after the request is sent, not after
                        // its response.
                        page++;
                        requestData();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });

        listview_spread_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ignores a tap that StringUtils reports as a fast repeat, so one tap does not
                // open two detail screens.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // The empty statement makes a tap on an empty or missing list do nothing; only the
                // else branch handles a real row.
                if (dataList == null || dataList.size() == 0) ;
                else {
                    SpreadLessonBean.DataBeanX.DataBean dataBean = dataList.get(position);
                    String item_type = dataBean.getItem_type();
                    String group_id = dataBean.getGroup_id();
                    String group_type = dataBean.getGroup_type();

                    // group_type chooses the screen: 2 opens the lesson detail, 3 picks by
                    // item_type (1 text and pictures, 2 video, 3 audio), and 1 or any other value
                    // opens nothing, as does an unmatched item_type. Every screen receives
                    // group_id under Contants.goods_id.
                    if (group_type.equals("1")) {
                        // no detail page for this type
                    } else if (group_type.equals("2")) {
                        // 课程
                        Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                        intent.putExtra(Contants.goods_id, group_id);
                        startActivity(intent);
                    } else if (group_type.equals("3")) {
                        if (item_type.equals("1")) {
                            // 图文
                            Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                            intent.putExtra(Contants.goods_id, group_id);
                            startActivity(intent);
                        } else if (item_type.equals("2")) {
                            // 视频
                            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                            intent.putExtra(Contants.goods_id, group_id);
                            startActivity(intent);
                        } else if (item_type.equals("3")) {
                            // 音频
                            Intent intent = new Intent(getActivity(), MusicVideoDetailActivity.class);
                            intent.putExtra(Contants.goods_id, group_id);
                            startActivity(intent);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void initData() {
        // The list and adapter must exist before requestData, because the response appends into
        // dataList and notifies this adapter.
        dataList = new ArrayList<>();
        spreadLessonRecordAdapter = new SpreadLessonRecordAdapter(getActivity(), dataList);
        listview_spread_record.setAdapter(spreadLessonRecordAdapter);
        requestData();
    }

    private void requestData() {
        // Each request shows the progress dialog, and both callbacks dismiss it before anything
        // else.
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(getActivity());

        // map is reused across requests, so it is cleared before the token and the current page,
        // as a decimal string, are put in.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", "" + page);
        LogUtils.i("参数", "page=" + page);

        okhttpRequestManager.requestAsyn("api/shareMan/lessonLog", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("推广课程", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // state 0 means success. Any other state shows the server's msg, and the
                    // no-data view unless it was a load-more.
                    if (jsonObject.getInt("state") == 0) {
                        Gson gson = new Gson();
                        // Only on state 0 is the whole body parsed with Gson into
                        // SpreadLessonBean; the rows sit at data.data.
                        SpreadLessonBean spreadLessonBean = gson.fromJson(result, SpreadLessonBean.class);
                        List<SpreadLessonBean.DataBeanX.DataBean> data = spreadLessonBean.getData().getData();
                        // A non-empty page is appended after the rows already shown and turns
                        // load-more back on.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_spread_record.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (spreadLessonRecordAdapter != null)
                                spreadLessonRecordAdapter.notifyDataSetChanged();

                        }else{
                            // An empty first page means nothing to show: the no-data view replaces
                            // the list and load-more is turned off. An empty later page keeps the
                            // loaded rows and, after a load-more, tells the user there is no more
                            // and turns load-more off.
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
                        if (flag == 1) {
                            // Stepping back makes the next load-more ask for the same page again:
                            // page 2 becomes 3 for the request, the error brings it back to 2, and
                            // the next load-more asks for 3 once more.
                            page--;
                        } else {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_spread_record.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or lacks an int state or on error a msg, ends here
                    // without changing page or the views.
                    LogUtils.i("推广课程", "" + e.getMessage());
                    ToastUtils.showToast(getActivity(), "数据解析失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("推广课程", errorMsg);
                // On a load-more failure the page is stepped back and the loaded rows stay.
                // Otherwise the no-data view is shown and the list hidden.
                if (flag == 1) {
                    page--;
                } else {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_spread_record.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending refresh and load-more posts so none of them calls requestData or
        // touches views after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

}
