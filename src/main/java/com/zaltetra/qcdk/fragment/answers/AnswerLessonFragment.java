/*
 * Shows a paged list of lessons for one master inside the answers screen. Pages are fetched by a
 * form POST to "api/master/homeMyLessons" with the stored api_token, the master_id and the page
 * number. Every response is appended to dataList, the same list the adapter renders. initView
 * reads master_id from the hosting AnswerMainActivity. initData then builds the adapter and loads
 * page 1. Pull-to-refresh restarts at page 1 and load-more advances the page. Tapping a row opens
 * a detail screen chosen by goods_type and item_type. Delayed work runs through mHandler, whose
 * pending callbacks are dropped in onDestroyView.
 */
package com.zaltetra.qcdk.fragment.answers;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.answers.AnswerMainActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.adapter.AnswerMainLessonAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AnswerMainLessonBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerLessonFragment extends AppBaseFragment {
    private TextView tv_total_num;
    RelativeLayout rl_recommend;
    /**
     * One-based page number for the next request; load-more raises it and a failed load-more
     * lowers it again.
     */
    private int page = 1;
    /**
     * Sent as the master_id form field; it starts empty so the request never carries a null.
     */
    private String master_id = "";
    private ListView listview_answer_main;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    private AnswerMainLessonAdapter answerMainReplayAdapter;
    /**
     * The adapter is given this same list instance, so adding to or clearing it and then notifying
     * the adapter is how the rows change.
     */
    private List<AnswerMainLessonBean.DataBeanX.DataBean> dataList;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Created when the fragment is constructed and bound to that thread's looper; it carries the
     * refresh, load-more and request delays.
     */
    private Handler mHandler = new Handler();
    //0=刷新，1=加载
    private int flag=0;
    private AnswerMainActivity activity;

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_answer_main;
    }


    @Override
    public void initView(View mView) {
        tv_total_num = (TextView) mView.findViewById(R.id.tv_total_num);

        rl_recommend = (RelativeLayout) mView.findViewById(R.id.rl_recommend);
        rl_recommend.setVisibility(View.GONE);
        listview_answer_main = (ListView) mView.findViewById(R.id.listview_answer_main);
        iv_no_data = (ImageView) mView.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) mView.findViewById(R.id.tv_no_data);
        view_no_data =  mView.findViewById(R.id.view_no_data);
        refreshLayout = (TwinklingRefreshLayout) mView.findViewById(com.zaltetra.qcdk.R.id.refreshLayout);
        refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
        refreshLayout.setBottomView(new LoadingView(getActivity()));
        // The cast throws ClassCastException if the fragment is hosted by any other activity,
        // because view_pager_answer and master_id are read from it.
        activity = (AnswerMainActivity) getActivity();
        activity.view_pager_answer.setObjectForPosition(mView, 1);
        master_id = activity.master_id;
        if (master_id == null) {
            master_id = "";
        }
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a one-second delay, the page is reset and the list is emptied before the
                // request, which fires half a second later. Refreshing finishes and the adapter is
                // notified at once, so the list is blank until the response appends page 1.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag=0;
                        page = 1;
                        dataList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        },500);
                        refreshLayout.finishRefreshing();
                        // initData creates the adapter, so this guard only matters if a refresh
                        // fires before initData has run.
                        if (answerMainReplayAdapter == null) {
                            return;
                        }
                        answerMainReplayAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Setting flag to 1 lets an empty response show the end-of-list toast.
                // finishLoadmore is called right after the request is started, not when its
                // response arrives.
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
        listview_answer_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A second tap shortly after the first is ignored, so one tap cannot open two
                // detail screens.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // position is used directly as an index into dataList, which works because no
                // header views are added to this ListView.
                if (dataList != null && dataList.size() != 0) {
                    String group_id=dataList.get(position).getGroup_id();
                    String goods_type=dataList.get(position).getGoods_type();
                    String item_type=dataList.get(position).getItem_type();
                    // Example: goods_type "3" with item_type "2" opens VideoDetailActivity with
                    // group_id passed as the goods_id extra. Any other combination, including an
                    // unknown item_type, does nothing.
                    if (goods_type.equals("1")){
                        // goods_type 1 opens no detail page here
                    }else if (goods_type.equals("2")){
                        Intent intent=new Intent(getActivity(), LessonDetailActivity.class);
                        intent.putExtra(Contants.goods_id,group_id);
                        startActivity(intent);
                    }else if (goods_type.equals("3")){
                        if (item_type.equals("1")){
                            Intent intent=new Intent(getActivity(), TextPicDetailActivity.class);
                            intent.putExtra(Contants.goods_id,group_id);
                            startActivity(intent);
                        }else if (item_type.equals("2")){
                            Intent intent=new Intent(getActivity(), VideoDetailActivity.class);
                            intent.putExtra(Contants.goods_id,group_id);
                            startActivity(intent);
                        }else if (item_type.equals("3")){
                            Intent intent=new Intent(getActivity(), MusicVideoDetailActivity.class);
                            intent.putExtra(Contants.goods_id,group_id);
                            startActivity(intent);
                        }
                    }

                }
            }
        });
    }

    @Override
    public void initData() {
        // Must run before requestData, since the callbacks add to this list.
        dataList = new ArrayList<>();
        page = 1;
        dataList.clear();
        answerMainReplayAdapter = new AnswerMainLessonAdapter(getActivity(), dataList);
        listview_answer_main.setAdapter(answerMainReplayAdapter);
        requestData();
    }


    @Override
    public void onDestroyView() {
        // Clears every pending refresh, load-more or request runnable, so none of them touch the
        // views after they are gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void requestData() {
        // Shown for every request and dismissed first in both callbacks.
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(getActivity());
        // map and okhttpRequestManager are fields of the base class. Clearing map keeps fields
        // from an earlier request out of this one.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("master_id", master_id);
        map.put("page", String.valueOf(page));
        okhttpRequestManager.requestAsyn("api/master/homeMyLessons", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A state of 0 is treated as success; any other value shows the server's msg
                    // instead.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        AnswerMainLessonBean answerMainBean  = gson.fromJson(result, AnswerMainLessonBean.class);
                        // Shows the server's total, not the number of rows loaded so far.
                        tv_total_num.setText("共"+answerMainBean.getData().getTotal()+"条");
                        List<AnswerMainLessonBean.DataBeanX.DataBean>data=answerMainBean.getData().getData();
                        // Any non-empty page re-enables load-more and is appended after the rows
                        // already shown.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_answer_main.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (answerMainReplayAdapter != null) {
                                answerMainReplayAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Example: an empty page 1 shows the no-data view. If load-more moves
                            // from page 3 to page 4 and gets nothing, a toast appears, load-more
                            // is disabled and the three loaded pages stay visible. Because refresh
                            // always resets to page 1, the final else covers an empty later page
                            // reached with flag 0.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_answer_main.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else if (flag==1) {
                                ToastUtils.showToast(getActivity(), "没有数据了");
                                refreshLayout.setEnableLoadmore(false);
                                view_no_data.setVisibility(View.GONE);
                                listview_answer_main.setVisibility(View.VISIBLE);
                            }else {
                                view_no_data.setVisibility(View.GONE);
                                listview_answer_main.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // The no-data view replaces the list even if rows from earlier pages are
                        // already loaded.
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                        view_no_data.setVisibility(View.VISIBLE);
                        listview_answer_main.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again. Example: if page 3 fails, page goes back to 2 and the next attempt
                // requests 3.
                if (flag == 1 && page > 1) {
                    page--;
                }
                // The no-data view appears only when nothing is loaded; already shown rows stay
                // visible.
                if (dataList.isEmpty()) {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_answer_main.setVisibility(View.GONE);
                }
            }
        });
    }
}
