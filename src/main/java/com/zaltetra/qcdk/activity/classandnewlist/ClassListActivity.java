/*
 * Shows a paged, pull-to-refresh list of lessons for the class id passed in the intent, and opens
 * the detail screen that matches a tapped item's type. initview binds the views, builds the
 * adapter that fills each row and routes its taps, and hooks both the swipe refresh and the
 * adapter's load more to reuquestData, while initData loads page 1. reuquestData posts api_token,
 * class_id and page, and its async callback either replaces the rows (refresh) or appends to them
 * (load more). mPage is shared by the listeners and the callbacks: load more raises it before
 * requesting, and a failed page lowers it again so the same page is asked for next time.
 */
package com.zaltetra.qcdk.activity.classandnewlist;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.ClassListBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.widget.AppTitleBar;

import java.util.List;

import layout.LoadingLayout;

import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class ClassListActivity extends BaseActivity {


    SwipeRefreshLayout swipe_layout;
    LoadingLayout loading;
    RecyclerView recycle_view;

    CommentAdapter<ClassListBean.DataBeanX.DataBean> commentAdapter;

    /**
     * Page number sent by the next request. It starts at 1 and is reset to 1 by refresh and by
     * initData. Load more raises it before calling reuquestData, e.g. 1 -> 2, and a failed or
     * unparsable reply lowers it back to 1.
     */
    int mPage = 1;
    /**
     * Stays empty unless the launching intent carries a class_id string extra. It is sent
     * unchanged in every request.
     */
    String class_id = "";
    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_list;
    }

    @Override
    public void initview() {

        mAppTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(getIntent().getStringExtra("class_id")!=null)
        {
            class_id =  getIntent().getStringExtra("class_id");
        }
        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        loading = (LoadingLayout) findViewById(R.id.loading);
        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);
        swipe_layout.setColorScheme(R.color.main_color);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load more is switched off while page 1 is reloaded, so scrolling to the bottom
                // can't start a second page request meanwhile. mPage goes back to 1 so the reply
                // replaces the rows.
                commentAdapter.setEnableLoadMore(false);
                mPage = 1;
                reuquestData(mPage, true);
            }
        });

        // null as the initial data leaves the list empty until the first successful reply calls
        // setNewData. setViewData fills one row and setEvent attaches its click handler, and both
        // receive the item at that position.
        commentAdapter = new CommentAdapter<ClassListBean.DataBeanX.DataBean>(R.layout.item_listview_lesson_search, null) {
            @Override
            public void setViewData(BaseViewHolder holder, final ClassListBean.DataBeanX.DataBean item, int position) {

                holder.setGlideImageView(R.id.iv_lesson_logo,item.getGroup_cover(),mContext);
                holder.setText(R.id.tv_lesson_name,item.getGroup_name());
                holder.setText(R.id.tv_teacher_name,item.getLecturer_name());
                holder.setText(R.id.tv_teacher_introuce,item.getLecturer_duty());
                // The subscriber count is joined to a fixed suffix, e.g. 120 becomes "120人在学".
                holder.setText(R.id.tv_study_person_num,item.getSubscribe_num()+"人在学");


                // goods_type "2" is labelled as a series. For "3" the label follows item_type: 1
                // text and pictures, 2 video, 3 audio. Other values leave the label empty.
                holder.setText(R.id.tv_lesson_isFree,"");
                if(item.getGoods_type().equals("2"))
                {
                    holder.setText(R.id.tv_lesson_isFree,"系列课");
                }

                if(item.getGoods_type().equals("3"))
                {
                    if(item.getItem_type().equals("1"))
                    {
                        holder.setText(R.id.tv_lesson_isFree,"单课(图文)");
                    }
                    if(item.getItem_type().equals("2"))
                    {
                        holder.setText(R.id.tv_lesson_isFree,"单课(视频)");
                    }
                    if(item.getItem_type().equals("3"))
                    {
                        holder.setText(R.id.tv_lesson_isFree,"单课(音频)");
                    }
                }

                //设置标签
                List<String> title = item.getLabel();
                // One label view is shown per label, in list order, and unused views get
                // setVisibleGone(..., false). Labels past the third are not displayed, so a list
                // of five shows only its first three.
                if(title.size()==0)
                {
                    holder.setVisibleGone(R.id.tv_biaoqian_1,false);
                    holder.setVisibleGone(R.id.tv_biaoqian_2,false);
                    holder.setVisibleGone(R.id.tv_biaoqian_3,false);

                }else if(title.size()==1)
                {
                    holder.setVisibleGone(R.id.tv_biaoqian_1,true);
                    holder.setVisibleGone(R.id.tv_biaoqian_2,false);
                    holder.setVisibleGone(R.id.tv_biaoqian_3,false);
                    holder.setText(R.id.tv_biaoqian_1,title.get(0));

                }else if(title.size()==2)
                {
                    holder.setVisibleGone(R.id.tv_biaoqian_1,true);
                    holder.setVisibleGone(R.id.tv_biaoqian_2,true);
                    holder.setVisibleGone(R.id.tv_biaoqian_3,false);
                    holder.setText(R.id.tv_biaoqian_1,title.get(0));
                    holder.setText(R.id.tv_biaoqian_2,title.get(1));

                }else
                {
                    holder.setVisibleGone(R.id.tv_biaoqian_1,true);
                    holder.setVisibleGone(R.id.tv_biaoqian_2,true);
                    holder.setVisibleGone(R.id.tv_biaoqian_3,true);
                    holder.setText(R.id.tv_biaoqian_1,title.get(0));
                    holder.setText(R.id.tv_biaoqian_2,title.get(1));
                    holder.setText(R.id.tv_biaoqian_3,title.get(2));
                }
            }

            @Override
            public void setEvent(BaseViewHolder holder, final ClassListBean.DataBeanX.DataBean item, int position) {

                holder.setOnClickListener(R.id.ll_to_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap that isFastDoubleClick reports as too quick returns early,
                        // so one tap opens at most one detail screen.
                        if(StringUtils.isFastDoubleClick())
                            return;


                        if(item ==null)
                            return;


                        // "1" opens nothing, "2" opens LessonDetailActivity, "3" picks the screen
                        // by item_type, and any other value is ignored. Every branch that opens a
                        // screen passes the item's group id under Contants.goods_id.
                        String goods_type = item.getGoods_type();


                        if(goods_type.equals("1"))
                        {
                            // 类型1不打开详情页

                        }else if(goods_type.equals("2"))
                        {

                            Intent intent = new Intent(mContext, LessonDetailActivity.class);
                            intent.putExtra(Contants.goods_id, item.getGroup_id());
                            startActivity(intent);

                        }else if(goods_type.equals("3"))
                        {

                            // item_type: 1图文 2视频 3音频
                            String item_type = item.getItem_type();

                            // item_type values other than 1, 2 and 3 open nothing.
                            if(item_type.equals("1"))
                            {
                                Intent intent = new Intent(mContext, TextPicDetailActivity.class);
                                intent.putExtra(Contants.goods_id, item.getGroup_id());
                                startActivity(intent);
                            }else
                            if(item_type.equals("2"))
                            {
                                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                                intent.putExtra(Contants.goods_id, item.getGroup_id());
                                startActivity(intent);
                            }else
                            if(item_type.equals("3"))
                            {
                                Intent intent = new Intent(mContext, MusicVideoDetailActivity.class);
                                intent.putExtra(Contants.goods_id, item.getGroup_id());
                                startActivity(intent);
                            }
                        }

                    }
                });
            }
        };

        recycle_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycle_view.setAdapter(commentAdapter);
        // mPage is raised first, so the request asks for the next page and the stale-reply check
        // in the callback compares against the new value.
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                commentAdapter.setEnableLoadMore(true);
                reuquestData(mPage,false);
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The first load takes the same refresh path as a pull-to-refresh, so an empty first page
        // shows the empty view.
        mPage = 1;
        reuquestData(mPage,true);
    }

    /**
     * page is the page this call asks for, and isRefresh chooses whether the reply replaces or
     * extends the list. Both are final because the anonymous callback reads them after this method
     * has returned.
     */
    private void reuquestData(final int page,final boolean isRefresh) {


        final UserModel userModel = HttpUtils.readUser(mContext);
        // map is inherited from BaseActivity and shared by every call, so it is cleared first to
        // drop keys left over from an earlier request.
        map.clear();
        map.put("api_token",userModel.api_token);
        map.put("class_id", class_id);
        map.put("page", String.valueOf(page));


        okhttpRequestManager.requestAsyn(
                "api/recommend/getLessons",
                OkhttpRequestManager.TYPE_POST_JSON, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(final String result) {
                        // Drops a load-more reply whose page is no longer current. For example,
                        // page 3 may still be in flight when a pull-to-refresh resets mPage to 1,
                        // and appending it would mix old rows into the fresh list. Refresh replies
                        // are always handled.
                        if (!isRefresh && page != mPage) return;

                        // The spinner and the loading overlay are cleared before parsing, so they
                        // are dismissed even when the body can't be parsed.
                        swipe_layout.setRefreshing(false);
                        loading.showContent();
                        LogUtils.d("POST推荐的课程列表"+result);

                        try {
                            JSONObject object = new JSONObject(result);

                            int state = object.getInt("state");

                            // Only state 0 updates the list. Any other state shows the empty page
                            // on refresh; on load-more it steps the page back and marks it failed.
                            if(state==0)
                            {
                                final ClassListBean bean = JsonUtils.parse(result, ClassListBean.class);

                                if (isRefresh) {
                                    mPage = 1;
                                    // An empty first page clears the rows and replaces the content
                                    // that showContent just revealed with the empty view.
                                    if(bean.getData().getData().size()==0)
                                    {
                                        //清空列表
                                        commentAdapter.setNewData(null);
                                        if (loading != null) {
                                            loading.setEmptyImage(R.drawable.blank_zwt); //设置空页面背景图
                                            loading.showEmpty();
                                        }
                                    }else
                                    {
                                        if (commentAdapter.getFooterViewsCount() > 0) {
                                            commentAdapter.removeAllFooterView();
                                        }
                                        commentAdapter.removeAllFooterView();
                                        // Footers are removed before the new rows go in, so an
                                        // end-of-list footer added by an earlier exhausted load
                                        // more doesn't remain under the refreshed list.
                                        commentAdapter.setNewData(bean.getData().getData());

                                    }


                                } else {

                                    if (bean.getData().getData().size()>0) {
                                        commentAdapter.addData(bean.getData().getData());
                                    }
                                    // An empty page is taken as the end of the data: a footer from
                                    // R.layout.footterview is added and load more is switched off.
                                    // A non-empty page ends the load-more spinner so the next
                                    // scroll can ask for page mPage + 1.
                                    if (bean.getData().getData().size()<=0) {
                                        View footer =getLayoutInflater().inflate(R.layout.footterview, (ViewGroup) recycle_view.getParent(), false);
                                        commentAdapter.addFooterView(footer);
                                        commentAdapter.setEnableLoadMore(false);
                                    } else {
                                        commentAdapter.loadMoreComplete();
                                    }
                                }

                            }else if (!isRefresh)
                            {
                                mPage--;
                                commentAdapter.loadMoreFail();
                            }else
                            {
                                loading.setEmptyImage(R.drawable.blank_zwt); //设置空页面背景图
                                loading.showEmpty();
                            }
                        } catch (JSONException e) {
                            // A body that isn't JSON or has no int state ends up here. On refresh
                            // only the toast appears and the current rows stay. On load more the
                            // page is stepped back so the same page is requested again.
                            ToastUtils.showToast(mContext, "服务器数据异常");
                            if (!isRefresh) {
                                mPage--;
                                commentAdapter.loadMoreFail();
                            }
                        }




                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Same stale load-more check as in onReqSuccess. A failed load more lowers
                        // mPage, e.g. 4 -> 3, so the next scroll retries page 4. A failed refresh
                        // shows the empty view without clearing the adapter.
                        if (!isRefresh && page != mPage) return;

                        LogUtils.i("课程的搜索结果",errorMsg);

                        swipe_layout.setRefreshing(false);
                        if (!isRefresh) {
                            mPage--;
                            commentAdapter.loadMoreFail();
                        } else if (loading != null) {
                            loading.setEmptyImage(R.drawable.blank_zwt); //设置空页面背景图
                            loading.showEmpty();
                        }
                    }
                });
    }
}
