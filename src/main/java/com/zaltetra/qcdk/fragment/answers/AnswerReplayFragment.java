/*
 * Shows a paged list of answers for one master in a pull-to-refresh ListView, with a horizontally
 * snapping carousel of recommended lessons (with page dots) and a vertical list of recommended
 * information items above it. initData creates the shared dataList and its adapter, then sends the
 * answer request and the recommendation request. The refresh and load-more listeners reset or
 * advance the shared page and flag fields and call requestData again; its callbacks append results
 * and switch the list, the no-data view and load-more on or off. Click handlers open detail
 * screens chosen by type strings on each item. Delayed work goes through one Handler, whose queue
 * is emptied when the view is destroyed.
 */
package com.zaltetra.qcdk.fragment.answers;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.answers.AnswerMainActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailPublicActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailSingleActivity;
import com.zaltetra.qcdk.activity.classandnewlist.ClassListActivity;
import com.zaltetra.qcdk.activity.classandnewlist.NewsRecomListActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.information.InformationDetailActivity;
import com.zaltetra.qcdk.adapter.AnswerMainReplayAdapter;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AnswerMainBean;
import com.zaltetra.qcdk.model.ClassAndNewsBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseViewHolder;

@SuppressLint("ValidFragment")
public class AnswerReplayFragment extends AppBaseFragment {

    /**
     * Backing list for answerMainReplayAdapter. The adapter holds this same instance, so it must
     * be cleared or appended in place, never reassigned, after initData.
     */
    private List<AnswerMainBean.DataBeanX.DataBean> dataList;
    private TwinklingRefreshLayout refreshLayout;
    private TextView tv_no_data;
    private TextView tv_total_num;
    private ListView listview_answer_main;
    private ImageView iv_no_data;
    /**
     * One-based page sent with each answer request. Load-more increments it, and a failed
     * load-more decrements it again.
     */
    private int page = 1;
    private View view_no_data;
    /**
     * Copied from the hosting activity in initView. It is replaced with an empty string when null
     * so the form parameter always has a value.
     */
    private String master_id = "";
    /**
     * Runs the delayed refresh and load-more work on the main thread. Its queued callbacks are
     * dropped in onDestroyView.
     */
    private Handler mHandler = new Handler();
    /**
     * 0 for the initial load or a pull-to-refresh, 1 for a load-more. requestData's callbacks read
     * it to decide whether a failure should roll page back.
     */
    private int flag = 0;
    private AnswerMainReplayAdapter answerMainReplayAdapter;
    /**
     * The hosting screen, cast in initView. It supplies master_id and the ViewPager this fragment
     * registers its view with.
     */
    private AnswerMainActivity activity;
    RecyclerView recycle_view_about;
    RecyclerView mRecyclerView;
    TextView tv_more_class;
    TextView tv_more_about;
    RelativeLayout rl_recommend;
    RelativeLayout rl_2;
    RelativeLayout rl_1;
    LinearLayout  ll_point;
    TextView tv_point_1;
    TextView tv_point_2;
    TextView tv_point_3;
    /**
     * Category id passed in through the constructor. It is sent in the recommendation request and
     * as the "class_id" extra to both "more" screens.
     */
    String class_id="";

    /**
     * Adapter for the lesson carousel and the information list. Both start with no data;
     * requestCalssAndNewsData fills them with setNewData.
     */
    CommentAdapter<ClassAndNewsBean.DataBean.LessonsBean> commentAdapterClass;
    CommentAdapter<ClassAndNewsBean.DataBean.InformationBean> commentAdapterNews;

    @SuppressLint("ValidFragment")
    public AnswerReplayFragment(String mclass_id) {
        // The only constructor. It stores the id used by the recommendation request and the "more"
        // links.
        class_id = mclass_id;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_answer_main;
    }

    /**
     * Binds every view field, registers the root view with the activity's pager, and builds both
     * recommendation adapters. initListener and initData use these fields, so this must run before
     * them.
     */
    @Override
    public void initView(View view) {
        rl_recommend = view.findViewById(R.id.rl_recommend);
        tv_total_num = view.findViewById(R.id.tv_total_num);
        tv_point_1 = view.findViewById(R.id.tv_point_1);
        tv_point_2 = view.findViewById(R.id.tv_point_2);
        tv_point_3 = view.findViewById(R.id.tv_point_3);
        tv_more_class = view.findViewById(R.id.tv_more_class);
        tv_more_about = view.findViewById(R.id.tv_more_about);
        rl_1 = view.findViewById(R.id.rl_1);
        rl_2 = view.findViewById(R.id.rl_2);
        recycle_view_about = view.findViewById(R.id.recycle_view_about);
        ll_point = view.findViewById(R.id.ll_point);
        mRecyclerView = view.findViewById(R.id.recycle_view);
        listview_answer_main = view.findViewById(R.id.listview_answer_main);
        iv_no_data = view.findViewById(R.id.iv_no_data);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        view_no_data = view.findViewById(R.id.view_no_data);

        // The header and footer views give the pull-down and pull-up gestures their refresh and
        // loading indicators.
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
        refreshLayout.setBottomView(new LoadingView(getActivity()));

        // The cast requires the fragment to be hosted by AnswerMainActivity; any other host throws
        // ClassCastException here.
        activity = (AnswerMainActivity) getActivity();

        // 设置此fragment为view_pager_answer的position 0的元素
        activity.view_pager_answer.setObjectForPosition(view, 0);

        // 主页面传进来的master_id
        master_id = activity.master_id;
        if (master_id == null) {
            master_id = "";
        }

        // Lesson cards bind the group name, the lecturer name and the cover image, which is loaded
        // through setGlideImageView with the fragment's context.
        commentAdapterClass=new CommentAdapter<ClassAndNewsBean.DataBean.LessonsBean>(R.layout.item_recommd_layout,null) {
            @Override
            public void setViewData(BaseViewHolder baseViewHolder, ClassAndNewsBean.DataBean.LessonsBean item, int position) {
                baseViewHolder.setText(R.id.item_class_title,item.getGroup_name());
                baseViewHolder.setText(R.id.item_tv_name,item.getLecturer_name());
                baseViewHolder.setGlideImageView(R.id.item_iv_icon,item.getGroup_cover(),mContext);
            }
            @Override
            public void setEvent(BaseViewHolder baseViewHolder, ClassAndNewsBean.DataBean.LessonsBean item, int position) {
                baseViewHolder.setOnClickListener(R.id.rl_all, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Drops rapid repeat taps so a double tap does not open the detail screen
                        // twice.
                        if (StringUtils.isFastDoubleClick()) return;
                        if (item == null) return;
                        // goods_type decides the target screen. "2" opens the lesson detail, "3"
                        // picks a detail screen from item_type, and "1" or any other value does
                        // nothing. Every branch passes group_id as the goods id.
                        switch (item.getGoods_type()) {
                            case "1":
                                break;
                            case "2":   //课程
                                Intent intent = new Intent(getActivity(),
                                        LessonDetailActivity.class);
                                intent.putExtra(Contants.goods_id, item.getGroup_id());
                                startActivity(intent);
                                break;
                            case "3":
                                // item_type "1", "2" and "3" open the text-and-picture, video and
                                // music-video screens. Any other value leaves the tap without
                                // effect.
                                String type = item.getItem_type();
                                if (type.equals("1")) {
                                    Intent intent1 = new Intent(getActivity(),
                                            TextPicDetailActivity.class);
                                    intent1.putExtra(Contants.goods_id, item.getGroup_id());
                                    startActivity(intent1);
                                } else if (type.equals("2")) {
                                    Intent intent1 = new Intent(getActivity(),
                                            VideoDetailActivity.class);
                                    intent1.putExtra(Contants.goods_id, item.getGroup_id());
                                    startActivity(intent1);
                                } else if (type.equals("3")) {
                                    Intent intent1 = new Intent(getActivity(),
                                            MusicVideoDetailActivity.class);
                                    intent1.putExtra(Contants.goods_id, item.getGroup_id());
                                    startActivity(intent1);
                                }
                                break;
                        }
                    }
                });
            }
        };
        // Horizontal layout plus PagerSnapHelper makes the lesson list settle on one card at a
        // time, so the first visible child is the current card.
        LinearLayoutManager manager=new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(commentAdapterClass);
        // Recolours the three dots each time the scroll state changes, using the adapter position
        // of the first attached child.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @SuppressLint("NewApi")
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mRecyclerView.getChildAt(0).getLayoutParams();
                int currentPosition = layoutParams.getViewAdapterPosition();
                // Only positions 0, 1 and 2 have dots. For example, settling on position 1 turns
                // dot 2 green and dots 1 and 3 grey, while positions of 3 or more leave the dots
                // unchanged.
                if(currentPosition==0){
                    tv_point_1.setBackground(getResources().getDrawable(R.drawable.green_point));
                    tv_point_2.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_3.setBackground(getResources().getDrawable(R.drawable.grey_point));
                }
                if(currentPosition==1){
                    tv_point_1.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_2.setBackground(getResources().getDrawable(R.drawable.green_point));
                    tv_point_3.setBackground(getResources().getDrawable(R.drawable.grey_point));

                }
                if(currentPosition==2){
                    tv_point_1.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_2.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_3.setBackground(getResources().getDrawable(R.drawable.green_point));

                }

            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // Information rows show the title and the article image. A tap opens
        // InformationDetailActivity with the item id as the zixun id extra.
        commentAdapterNews=new CommentAdapter<ClassAndNewsBean.DataBean.InformationBean>(R.layout.item_about_news,null) {
            @Override
            public void setViewData(BaseViewHolder baseViewHolder, ClassAndNewsBean.DataBean.InformationBean item, int position) {
                baseViewHolder.setText(R.id.item_tv_title,item.getTitle());
                baseViewHolder.setGlideImageView(R.id.item_iv_img,item.getArticle_image(),mContext);
            }
            @Override
            public void setEvent(BaseViewHolder baseViewHolder, ClassAndNewsBean.DataBean.InformationBean item, int position) {
                baseViewHolder.setOnClickListener(R.id.rl_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mContext, InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id,item.getId());
                        startActivity(intent);
                    }
                });

            }
        };
        // Vertical layout for the information list, under the lesson carousel.
        recycle_view_about.setLayoutManager(new LinearLayoutManager(mContext));
        recycle_view_about.setAdapter(commentAdapterNews);
    }
    @Override
    public void initListener() {
        // Both "more" links forward class_id. The information list also receives my_type 1.
        tv_more_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,ClassListActivity.class);
                intent.putExtra("class_id",class_id);
                startActivity(intent);
            }
        });

        tv_more_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,NewsRecomListActivity.class);
                intent.putExtra("class_id",class_id);
                intent.putExtra("my_type",1);
                startActivity(intent);
            }
        });

        //下拉刷新
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            // After a 1000 ms delay the refresh resets to page 1 with flag 0 and empties dataList.
            // It schedules both requests a further 500 ms later, then ends the spinner and redraws
            // the emptied list right away instead of waiting for the responses.
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        flag = 0;
                        page = 1;
                        dataList.clear();
                        // Because both requests run in this nested callback, a refresh reaches the
                        // network about 1500 ms after the pull.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                                requestCalssAndNewsData();
                            }
                        }, 500);

                        refreshLayout.finishRefreshing();
                        // The adapter is created in initData, so it is null only if a refresh
                        // fires before initData.
                        if (null == answerMainReplayAdapter)
                            return;
                        answerMainReplayAdapter.notifyDataSetChanged();

                    }
                }, 1000);
            }

            // After 1000 ms this sets flag 1, advances page and sends requestData. The footer is
            // closed at once, before the response arrives.
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        page = page + 1;
                        requestData();

                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });

        // Items map one-to-one onto dataList, so the clicked position indexes it directly.
        listview_answer_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isFastDoubleClick()) return;
                if (dataList == null || dataList.size() == 0) return;
                // problem_type "3" opens the public problem screen with only the problem id. Every
                // other type opens the single-problem screen with both the problem id and the
                // answer id.
                if (dataList.get(position).getProblem().getProblem_type().equals("3") ) {
                    Intent intent = new Intent(getActivity(), ProblemDetailPublicActivity.class);
                    intent.putExtra(Contants.problem_id, dataList.get(position).getProblem().getProblem_id());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ProblemDetailSingleActivity.class);
                    intent.putExtra(Contants.problem_id, dataList.get(position).getProblem().getProblem_id());
                    intent.putExtra(Contants.answers_id, dataList.get(position).getAnswer().getAnswer_id());
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Creates a fresh list and binds the adapter to it before the first requests. Each response
     * then appends to this list, and the adapter redraws from it.
     */
    @Override
    public void initData() {
        dataList = new ArrayList<>();
        page = 1;
        dataList.clear();
        answerMainReplayAdapter = new AnswerMainReplayAdapter(getActivity(), dataList);
        listview_answer_main.setAdapter(answerMainReplayAdapter);
        requestData();
        requestCalssAndNewsData();
    }

    /**
     * 获取数据
     */
    private void requestData() {
        // The dialog is not cancelable and stays up until either callback dismisses it.
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);

        UserModel userModel = HttpUtils.readUser(getActivity());

        // map is a shared field cleared before each request, so it carries only this request's
        // token, master and page parameters.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("master_id", master_id);
        map.put("page", String.valueOf(page));
        // Sends a form POST. Results come back through the callback, which appends to dataList
        // rather than replacing it.
        okhttpRequestManager.requestAsyn("api/master/homeMyAnswers", OkhttpRequestManager.TYPE_POST_FORM, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject j = new JSONObject(result);

                            // A reply that is not JSON or has no state field throws JSONException,
                            // which is caught below and leaves the views as they are.
                            int state = j.getInt("state");
                            // state 0 is the only success value. Any other state shows the
                            // server's msg; a failed load-more steps page back and keeps the
                            // list, otherwise both the list and the no-data view are hidden.
                            if (state == 0) {
                                Gson gson = new Gson();
                                AnswerMainBean answerMainBean = gson.fromJson(result, AnswerMainBean.class);

                                // Shows the server's total count, not the number loaded so far.
                                // For example, a total of 12 renders as 共12条.
                                tv_total_num.setText("共" + answerMainBean.getData().getTotal() + "条");
                                List<AnswerMainBean.DataBeanX.DataBean> data = answerMainBean.getData().getData();

                                // A non-empty page re-enables load-more, because an earlier empty
                                // page may have turned it off, and appends the rows.
                                if (data.size() != 0) {
                                    refreshLayout.setEnableLoadmore(true);
                                    view_no_data.setVisibility(View.GONE);
                                    listview_answer_main.setVisibility(View.VISIBLE);
                                    dataList.addAll(data);
                                    if (answerMainReplayAdapter != null)
                                        answerMainReplayAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty first page hides the list and disables load-more.
                                    // An empty later page keeps the rows already shown, and on a
                                    // load-more it toasts and disables further loading.
                                    if (page == 1) {
                                        view_no_data.setVisibility(View.GONE);
                                        listview_answer_main.setVisibility(View.GONE);
                                        refreshLayout.setEnableLoadmore(false);
                                    } else {
                                        if (flag == 1) {
                                            ToastUtils.showToast(getActivity(), "没有数据了");
                                            refreshLayout.setEnableLoadmore(false);
                                        }
                                        view_no_data.setVisibility(View.GONE);
                                        listview_answer_main.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                ToastUtils.showToast(getActivity(), j.getString("msg"));
                                // For example, a load-more from page 2 advances page to 3; if that
                                // fails, page returns to 2, so the next pull-up asks for page 3
                                // again.
                                if (flag == 1 && page > 1) {
                                    page--;
                                } else {
                                    view_no_data.setVisibility(View.GONE);
                                    listview_answer_main.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        DialogMaker.dismissProgressDialog();
                        // A failed request is the only path that shows the no-data view. A
                        // failed load-more steps page back and keeps the list instead.
                        if (flag == 1 && page > 1) {
                            // Only a load-more past page 1 rolls back, so earlier rows stay
                            // visible. A failed first load or refresh shows the no-data view
                            // instead.
                            page--;
                        } else {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_answer_main.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 推荐课程和资讯
     */
    @SuppressLint("NewApi")
    private void requestCalssAndNewsData() {
        // Reuses the shared map. Since requestData fills the same map just before, each request's
        // parameters must be set after clearing it.
        UserModel userModel = HttpUtils.readUser(getActivity());

        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("class_id", class_id);
        // Unlike requestData this posts as JSON, shows no progress dialog, and ignores failures.
        okhttpRequestManager.requestAsyn("api/recommend/getLessonAndInformation", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.d(class_id + "推荐课程和推荐资讯（组合）：" + result);
                try {
                    JSONObject j = new JSONObject(result);
                    int state = j.getInt("state");
                    if (state == 0) {
                        // Both adapters get the new lists in full, replacing whatever an earlier
                        // response set.
                        ClassAndNewsBean bean=JsonUtils.parse(result,ClassAndNewsBean.class);
                        commentAdapterClass.setNewData(bean.getData().getLessons());
                        commentAdapterNews.setNewData(bean.getData().getInformation());

                        // The information section is shown only when at least one item came back.
                        if(bean.getData().getInformation().size()==0){
                            rl_2.setVisibility(View.GONE);
                        }else{
                            rl_2.setVisibility(View.VISIBLE);
                        }

                        // Dot visibility follows the lesson count, one dot per card. With 3 or
                        // more lessons all three dots are shown.
                        if(bean.getData().getLessons().size()==0){
                            // With no lessons the whole carousel section and its dots are hidden.
                            // For example, 2 lessons show the section with dots 1 and 2 and hide
                            // dot 3.
                            ll_point.setVisibility(View.GONE);
                            rl_1.setVisibility(View.GONE);
                        }
                        if(bean.getData().getLessons().size()==1){
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.GONE);
                            tv_point_3.setVisibility(View.GONE);
                        }
                        if(bean.getData().getLessons().size()==2){
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.VISIBLE);
                            tv_point_3.setVisibility(View.GONE);
                        }
                        if(bean.getData().getLessons().size()>=3) {
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.VISIBLE);
                            tv_point_3.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ToastUtils.showToast(getActivity(), j.getString("msg"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }


    /**
     * Clearing every pending Handler callback stops a queued refresh or load-more from touching
     * views after they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Required by the base class. This fragment sets its own listeners in initListener, so nothing
     * is handled here.
     */
    @Override
    public void onClick(View v) {

    }
}
