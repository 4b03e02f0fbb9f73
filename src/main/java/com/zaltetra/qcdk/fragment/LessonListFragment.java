/*
 * Shows a paged lesson list loaded from the server, with pull-to-refresh, load-more, and item
 * clicks that open a detail screen chosen by the row's goods_type and item_type. Each load goes
 * through requestData, which sends class_id, knowledge_id and page to requestUrl and appends the
 * returned rows to datas, the list the adapter was built on. Two broadcast receivers registered in
 * initView change the endpoint or the category, reset to page 1 and schedule LOAD_DATA after 500
 * ms. Pending loads always go through mHandler, and onDestroy clears that queue and unregisters
 * the receivers.
 */
package com.zaltetra.qcdk.fragment;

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
import com.zaltetra.qcdk.adapter.LessonListAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.LessonListBean;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程列表
 */
public class LessonListFragment extends AppBaseFragment {

    private ListView listview_lesson;
    private TwinklingRefreshLayout refreshLayout;
    private View view_no_data;
    private ImageView iv_no_data;
    private TextView tv_no_data;

    private String class_id = "";
    private String knowledge_id = "";

    /**
     * Created once in initView and never reassigned, because the adapter holds this same list;
     * every change here must be followed by notifyDataSetChanged.
     */
    private List<LessonListBean.DataBeanX.DataBean> datas;
    private LessonListAdapter lessonListAdapter;
    /**
     * One-based page number sent as the "page" parameter; it is reset to 1 on refresh, on receiver
     * events and in initData.
     */
    private int page = 1;
    /**
     * 0 for a refresh or first load, 1 for load-more; the response handlers read it to decide
     * whether to stop load-more or roll back the page.
     */
    private int flag = 0;

    /**
     * Created without a Looper argument, so posted runnables run on the thread that built the
     * fragment, the same one that touches the views.
     */
    private Handler mHandler = new Handler();

    /**
     * Relative path given to okhttpRequestManager; LessonTypeReceiver switches it between the
     * goods and free endpoints.
     */
    private String requestUrl = "api/lesson/goods";
    private LessonTypeReceiver lessonTypeReceiver;
    private LessonCategoryReceiver lessonCategoryReceiver;

    /**
     * 是否需要清空数据
     */
    private boolean isClear = false;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lesson_list;
    }

    @Override
    public void initView(View view) {
        listview_lesson = (ListView) view.findViewById(R.id.listview_lesson);
        refreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.refreshLayout);
        view_no_data = (View) view.findViewById(R.id.view_no_data);
        iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

        //刷新控件
        refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
        refreshLayout.setBottomView(new LoadingView(getActivity()));

        // initView can run again for a retained fragment, so a receiver left from an earlier view
        // is unregistered before a new one is registered.
        if (lessonTypeReceiver != null) {
            getActivity().unregisterReceiver(lessonTypeReceiver);
        }
        lessonTypeReceiver = new LessonTypeReceiver();
        getActivity().registerReceiver(lessonTypeReceiver, new IntentFilter("com.zaltetra.lesson.list"));

        if (lessonCategoryReceiver != null) {
            getActivity().unregisterReceiver(lessonCategoryReceiver);
        }
        lessonCategoryReceiver = new LessonCategoryReceiver();
        getActivity().registerReceiver(lessonCategoryReceiver, new IntentFilter("com.zaltetra.lesson.category"));

        if (datas == null) {
            datas = new ArrayList<>();
        }
        // The list and adapter outlive the view, so a recreated ListView gets the existing adapter
        // and shows the rows already loaded.
        if (lessonListAdapter == null) {
            lessonListAdapter = new LessonListAdapter(
                    getActivity(),
                    datas);
            listview_lesson.setAdapter(lessonListAdapter);
        } else {
            listview_lesson.setAdapter(lessonListAdapter);
            lessonListAdapter.notifyDataSetChanged();
        }
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getKnowledge_id() {
        return knowledge_id;
    }

    public void setKnowledge_id(String knowledge_id) {
        this.knowledge_id = knowledge_id;
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 1 s delay this resets to page 1 and empties the list, then fires the
                // request 500 ms later; the spinner is closed at once and the list shows empty
                // until the response arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 0;
                        page = 1;
                        datas.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        }, 500);
                        refreshLayout.finishRefreshing();
                        if (lessonListAdapter == null) {
                            return;
                        }
                        lessonListAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more advances the page before requesting; if the request fails,
                        // onReqFailed moves it back, so page 3 failing leaves page at 2 and the
                        // next load-more asks for 3 again.
                        flag = 1;
                        page += 1;
                        requestData();
                        // The footer closes as soon as the request is sent, not when its response
                        // arrives.
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });

        listview_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops a second tap that comes in too quickly, so one click opens only one detail
                // screen.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if(datas==null||datas.size()==0){
                    return;
                }
                // position indexes datas directly; every branch passes the row's group_id under
                // Contants.goods_id.
                String goods_type = datas.get(position).getGoods_type();

                // goods_type "1" opens nothing; "2" opens the lesson detail; "3" picks
                // text-and-picture, video or music by item_type 1, 2 or 3, and any other value
                // does nothing.
                if (goods_type.equals("1")) {
                    //暂无详情

                } else if (goods_type.equals("2")) {
                    //跳转课程详情
                    Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                    intent.putExtra(Contants.goods_id, datas.get(position).getGroup_id());
                    startActivity(intent);

                } else if (goods_type.equals("3")) {
                    String item_type = datas.get(position).getItem_type();
                    if (item_type.equals("1")) {
                        //跳转图文详情

                        Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id, datas.get(position).getGroup_id());
                        startActivity(intent);

                    } else if (item_type.equals("2")) {
                        //跳转视频详情
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, datas.get(position).getGroup_id());
                        startActivity(intent);

                    } else if (item_type.equals("3")) {
                        //跳转音乐详情
                        Intent intent = new Intent(getActivity(), MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, datas.get(position).getGroup_id());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    @Override
    public void initData() {
        // isClear is set only by LessonCategoryReceiver, so a category change made while the view
        // was away is applied here before deciding whether to load.
        if (isClear) {
            datas.clear();
        }
        page = 1;
        class_id = getClass_id();
        knowledge_id = getKnowledge_id();
        // A load is scheduled only when no rows are held, so coming back to a fragment that still
        // has data does not fetch again.
        if (datas.size() == 0) {
            // Removing the pending runnable before posting keeps at most one LOAD_DATA queued, so
            // quick repeated triggers lead to a single request.
            mHandler.removeCallbacks(LOAD_DATA);
            mHandler.postDelayed(LOAD_DATA, 500);
        }
        isClear = false;
    }

    /**
     * 延时加载数据
     */
    private Runnable LOAD_DATA = new Runnable() {
        // Runs requestData with whatever endpoint, ids and page are current when the delay ends,
        // not when it was posted.
        @Override
        public void run() {
            requestData();
        }
    };

    /**
     * Sends a GET built from class_id, knowledge_id and page and handles the reply on success and
     * failure; the flag and page fields must already be set by the caller.
     */
    private void requestData() {
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        // The parameter map is shared, so it is cleared first to drop keys left by earlier
        // requests.
        map.clear();
        map.put("class_id", class_id);
        map.put("knowledge_id", knowledge_id);
        map.put("page", String.valueOf(page));
        LogUtils.i("参数", map.toString());
        LogUtils.i("课程列表", map.toString());
        okhttpRequestManager.requestAsyn(requestUrl, OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("课程列表", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-numeric "state" throws JSONException, which lands in the
                    // catch below and shows the empty view.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        //请求成功
                        Gson gson = new Gson();
                        LessonListBean lessonListBean = gson.fromJson(result, LessonListBean.class);
                        List<LessonListBean.DataBeanX.DataBean> data = lessonListBean.getData().getData();

                        // Rows are appended, never replaced; callers that want a fresh list clear
                        // datas before requesting.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_lesson.setVisibility(View.VISIBLE);
                            //有数据
                            datas.addAll(data);
                            if (lessonListAdapter == null) {
                                return;
                            } else {
                                lessonListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            //没有数据
                            if (page == 1) {
                                // An empty first page means the query has no lessons at all, so
                                // the placeholder replaces the list and load-more is turned off.
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_lesson.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // An empty later page during load-more marks the end of the data,
                                // so load-more is turned off while the rows already shown stay
                                // visible.
                                if (flag == 1) {
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_lesson.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        //失败
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed is treated like an empty result and hides the
                    // list even when rows are loaded.
                    LogUtils.i("课程列表", e.getMessage());
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_lesson.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("课程列表", errorMsg);
                // Only a failed load-more rolls the page back; a failed refresh stays on page 1.
                if (flag == 1 && page > 1) {
                    page--;
                }
                // A failed request shows the empty view only when no rows are loaded.
                if (datas.isEmpty()) {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_lesson.setVisibility(View.GONE);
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
        // The null token removes every pending runnable, so no delayed load or refresh step
        // touches the views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (lessonTypeReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(lessonTypeReceiver);
        if (lessonCategoryReceiver == null) {
            return;
        }
        getActivity().unregisterReceiver(lessonCategoryReceiver);
    }

    /**
     * 自定义广播----课程列表
     */
    class LessonTypeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // "list" and "free" select an endpoint; any other value keeps the current URL but
            // still reloads page 1.
            String lesson = intent.getStringExtra("lesson");
            if (lesson.equals("list")) {
                requestUrl = "api/lesson/goods";
            } else if (lesson.equals("free")) {
                requestUrl = "api/lesson/free";
            }
            // The list is cleared and the adapter notified at once, so old rows vanish before the
            // new request's reply arrives.
            page = 1;
            datas.clear();
            mHandler.removeCallbacks(LOAD_DATA);
            mHandler.postDelayed(LOAD_DATA, 500);
            if (lessonListAdapter == null) {
                return;
            } else {
                lessonListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 自定义广播--分类
     */
    class LessonCategoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The previous id is kept to decide, in the last branch, whether the category actually
            // changed.
            String oldClass_id = class_id;
            class_id = intent.getStringExtra("class_id");
            knowledge_id = intent.getStringExtra("knowledge_id");

            // These calls store the same values just assigned, keeping the getters that initData
            // reads in step.
            setClass_id(class_id);
            setKnowledge_id(knowledge_id);

            // This local String hides the int field of the same name, so the receiver never
            // changes the refresh or load-more mode.
            String flag = intent.getStringExtra("flag");
            // A missing flag or "0" means a new category was chosen: clear the list and reload
            // page 1. Any other flag (a tab or a swipe) reloads page 1 only when the type changed.
            if (flag == null) {
                //点击分类，请求数据要清空
                isClear = true;
                page = 1;
                datas.clear();
                mHandler.removeCallbacks(LOAD_DATA);
                mHandler.postDelayed(LOAD_DATA, 500);
            } else if (flag.equals("0")) {
                //点击分类，请求数据要清空
                isClear = true;
                page = 1;
                datas.clear();
                mHandler.removeCallbacks(LOAD_DATA);
                mHandler.postDelayed(LOAD_DATA, 500);
            } else if (!class_id.equals(oldClass_id)) {
                //换了类型，清空后重新请求（取消还没发出的请求，免得同一页加载两次）
                isClear = true;
                page = 1;
                datas.clear();
                mHandler.removeCallbacks(LOAD_DATA);
                mHandler.postDelayed(LOAD_DATA, 500);
            }

            // The adapter is refreshed even when no branch ran, which is harmless because the list
            // was then left unchanged.
            if (lessonListAdapter == null) {
                return;
            } else {
                lessonListAdapter.notifyDataSetChanged();
            }
        }
    }
}
