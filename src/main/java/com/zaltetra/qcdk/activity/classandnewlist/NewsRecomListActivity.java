/*
 * Shows a paged, pull-to-refresh list of news items from one of two endpoints chosen by the
 * intent, and opens InformationDetailActivity for a tapped row. initview reads the intent to fix
 * mUrl and class_id, binds the views, builds the adapter, and wires both swipe refresh and load
 * more to reuquestData, while initData loads page 1. reuquestData posts api_token, class_id and
 * page to mUrl, and its async callback replaces the rows on refresh or appends them on load more.
 * mPage is shared by the listeners and the callbacks: it rises before each load more and drops
 * back when that page fails.
 */
package com.zaltetra.qcdk.activity.classandnewlist;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.information.InformationDetailActivity;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.NewsReComListBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.widget.AppTitleBar;

import layout.LoadingLayout;

import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class NewsRecomListActivity extends BaseActivity {


    RecyclerView recycle_view;
    CommentAdapter<NewsReComListBean.DataBeanX.DataBean> commentAdapter;
    SwipeRefreshLayout swipe_layout;
    LoadingLayout loading;

    /**
     * Chooses the endpoint. 1, the default when the intent has no my_type int extra, uses the
     * recommend URL with class_id. Any other value uses the mornings URL.
     */
    int mType = 1;
    String mUrl = "";
    int mPage = 1;
    String class_id="";
    @Override
    public int getLayoutResId() {
        return R.layout.activity_news_recom_list;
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

        mType = getIntent().getIntExtra("my_type", 1);

        if(mType==1)
        {
            mUrl ="api/recommend/getInformation";
        }else
        {
            mUrl ="/api/information/mornings";
            // With the mornings URL, class_id is forced empty even when the intent supplied one,
            // so my_type 2 with class_id "7" still sends class_id "".
            class_id = "";
        }

        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        loading = (LoadingLayout) findViewById(R.id.loading_news);

        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);

        swipe_layout.setColorScheme(R.color.main_color);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Switches load more off and resets mPage so the reply replaces the rows. mUrl and
                // class_id keep the values fixed above.
                commentAdapter.setEnableLoadMore(false);
                mPage = 1;
                reuquestData(mUrl,class_id,mPage,true);
            }
        });

        commentAdapter = new CommentAdapter<NewsReComListBean.DataBeanX.DataBean>(R.layout.item_news_list,null) {


            @Override
            public void setViewData(BaseViewHolder holder, final NewsReComListBean.DataBeanX.DataBean item, int position) {

                holder.setGlideImageView(R.id.iv_collect_iv,item.getArticle_image(),mContext);
                holder.setText(R.id.tv_collect_goodname,item.getTitle());

                // The origin is always written with a leading "#". ll_zixun_orgin then gets
                // setGone(..., false) when the origin is null or empty, and true otherwise.
                holder.setText(R.id.tv_sale_zixun,"#"+item.getOrigin());
                holder.setText(R.id.tv_zixun_read_num,""+item.getEvaluate_count());
                holder.setText(R.id.tv_zixun_look_num,""+item.getScan_count());

                if(TextUtils.isEmpty(item.getOrigin()))
                {
                    holder.setGone(R.id.ll_zixun_orgin,false);
                }else
                {
                    holder.setGone(R.id.ll_zixun_orgin,true);
                }
            }

            @Override
            public void setEvent(BaseViewHolder holder, final NewsReComListBean.DataBeanX.DataBean item, int position) {

                holder.setOnClickListener(R.id.ll_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores a tap that follows the previous one too quickly, so a double tap
                        // opens only one detail screen.
                        if(StringUtils.isFastDoubleClick())
                            return;

                        if(item ==null)
                            return;

                        // Every row opens the same screen and passes the item id under
                        // Contants.zixun_id.
                        Intent intent = new Intent(mContext, InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id,item.getId());
                        startActivity(intent);


                    }
                });
            }
        };

        recycle_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycle_view.setAdapter(commentAdapter);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raising mPage before the request lets the callback's stale check compare the
                // reply's page with the newest one asked for.
                mPage++;
                commentAdapter.setEnableLoadMore(true);
                reuquestData(mUrl,class_id,mPage,false);
            }
        });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

        mPage = 1;
        reuquestData(mUrl,class_id,mPage,true);

    }

    /**
     * The class_id parameter shadows the field. Both callers pass the field, so the request and
     * the log line use the value fixed in initview.
     */
    private void reuquestData(String getUrl,final String class_id, final int page, final boolean isRefresh) {


        final UserModel userModel = HttpUtils.readUser(mContext);
        // The inherited map is shared across calls, so it is cleared before this request's keys go
        // in.
        map.clear();
        map.put("api_token",userModel.api_token);
        map.put("class_id",class_id);
        map.put("page", String.valueOf(page));


        okhttpRequestManager.requestAsyn(
                getUrl,
                OkhttpRequestManager.TYPE_POST_JSON, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(final String result) {
                        // Ignores a load-more reply for a page that a later refresh or load more
                        // has replaced. Refresh replies always pass.
                        if (!isRefresh && page != mPage) return;

                        // Cleared before parsing, so the spinner and the overlay are also
                        // dismissed when parsing fails.
                        swipe_layout.setRefreshing(false);
                        loading.showContent();
                        LogUtils.d("class_id :"+class_id+"POST 推荐的资讯列表\n"+result);

                        try {
                            JSONObject object = new JSONObject(result);

                            int state = object.getInt("state");

                            // Only state 0 updates the list. Any other state shows the empty page
                            // on refresh and leaves the adapter rows as they were.
                            if(state==0)
                            {
                                final NewsReComListBean bean = JsonUtils.parse(result, NewsReComListBean.class);

                                if (isRefresh) {
                                    mPage = 1;
                                    // An empty first page clears the rows and shows the empty view
                                    // in place of the content revealed above.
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
                                        // Old footers go before the new rows, so an end-of-list
                                        // footer from an earlier exhausted load more doesn't stay
                                        // after a refresh.
                                        commentAdapter.setNewData(bean.getData().getData());
                                    }


                                } else {

                                    if (bean.getData().getData().size()>0) {
                                        commentAdapter.addData(bean.getData().getData());
                                    }
                                    // An empty page adds the end-of-list footer and switches load
                                    // more off. A non-empty page only ends the spinner.
                                    if (bean.getData().getData().size()<=0) {
                                        View footer =getLayoutInflater().inflate(R.layout.footterview, (ViewGroup) recycle_view.getParent(), false);
                                        commentAdapter.addFooterView(footer);
                                        commentAdapter.setEnableLoadMore(false);
                                    } else {
                                        commentAdapter.loadMoreComplete();
                                    }
                                }

                            }else if (isRefresh)
                            {
                                loading.setEmptyImage(R.drawable.blank_zwt); //设置空页面背景图
                                loading.showEmpty();
                            }else
                            {
                                mPage--;
                                commentAdapter.loadMoreFail();
                            }
                        } catch (JSONException e) {
                            // On refresh a bad body leaves the current rows in place after the
                            // toast. On load more the page is stepped back for a retry.
                            ToastUtils.showToast(mContext, "服务器数据异常");
                            if (!isRefresh) {
                                mPage--;
                                commentAdapter.loadMoreFail();
                            }
                        }




                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A failed load more lowers mPage, e.g. 3 -> 2, so scrolling retries page
                        // 3. A failed refresh shows the empty view without clearing the adapter.
                        if (!isRefresh && page != mPage) return;

                        LogUtils.i("POST 推荐的资讯列表\n",errorMsg);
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
