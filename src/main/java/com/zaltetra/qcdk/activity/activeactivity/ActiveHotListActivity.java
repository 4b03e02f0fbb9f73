/*
 * Shows a paged list of activities and opens the detail screen for a tapped row. initData and
 * pull-to-refresh load page 1 and replace the list. The adapter's load-more callback advances
 * mPage and appends the next page. A load-more reply whose page no longer equals mPage is dropped,
 * and a failed load-more steps mPage back so the same page is requested again. An empty load-more
 * page adds a footer and turns load-more off.
 */
package com.zaltetra.qcdk.activity.activeactivity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.ActiveListBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.widget.AppTitleBar;

import layout.LoadingLayout;

import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class ActiveHotListActivity extends BaseActivity {

    /**
     * Placeholder view that shows either the list content or an empty image.
     */
    LoadingLayout loading;
    RecyclerView recycle_view;
    SwipeRefreshLayout swipe_layout;
    CommentAdapter<ActiveListBean.DataBeanX.DataBean> commentAdapter;
    /**
     * Number of the last requested page. It starts at 1, goes up before each load-more, and goes
     * down when that load fails.
     */
    int mPage = 1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_active_hot;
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

        swipe_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        loading = (LoadingLayout) findViewById(R.id.loading);
        recycle_view = (RecyclerView) findViewById(R.id.recycle_view);

        swipe_layout.setColorScheme(R.color.main_color);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned off during the page-1 reload, and mPage is reset to 1 before
                // the request so stale load-more replies fail the page check.
                commentAdapter.setEnableLoadMore(false);
                mPage = 1;
                reuquestData(mPage, true);
            }
        });
        // Each row shows the title, the activity time range, the address, the member count and the
        // cover. The status label follows the same rules as the detail screen.
        commentAdapter = new CommentAdapter<ActiveListBean.DataBeanX.DataBean>(R.layout.item_list_active_layout, null) {
            @Override
            public void setViewData(BaseViewHolder holder, ActiveListBean.DataBeanX.DataBean item, int position) {
                holder.setText(R.id.item_iv_active_name, item.getTitle());
                holder.setText(R.id.item_tv_active_time, item.getActivity_start_at() + "至" + item.getActivity_end_at());
                holder.setText(R.id.item_tv_active_address, item.getAddress());
                holder.setText(R.id.item_tv_sign_number, item.getMember_count() + "人已报名");
                holder.setGlideImageView(R.id.item_iv_active_icon, item.getCover(), mContext);
                if (item.getStatus().equals("pending")) {
                    holder.setText(R.id.tv_join_status, "未开始");
                }
                if (item.getStatus().equals("end")) {
                    holder.setText(R.id.tv_join_status, "已结束");
                }
                if (item.getStatus().equals("progressing")) {
                    // is_sign 1 or 2 counts as signed; any other value shows not signed.
                    if(item.getIs_sign()==1 || item.getIs_sign()==2){
                        holder.setText(R.id.tv_join_status, "已报名");
                    }else{
                        holder.setText(R.id.tv_join_status, "未报名");
                    }
                }

                // The is_pay label is visible only for the exact price string 0.00.
                if (item.getPrice().equals("0.00")) {
                    holder.setVisible(R.id.item_tv_active_is_pay,true);
                } else {
                    holder.setVisible(R.id.item_tv_active_is_pay,false);
                }
            }

            @Override
            public void setEvent(BaseViewHolder holder, final ActiveListBean.DataBeanX.DataBean item, int position) {
                holder.setOnClickListener(R.id.rl_parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ActiveDetailActivity.class);
                        LogUtils.d("传过去的ID:"+item.getId());
                        // The id is sent as a String because ActiveDetailActivity reads active_id
                        // with getStringExtra, which returns null for an int extra.
                        intent.putExtra("active_id", String.valueOf(item.getId()));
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
                // Example: with page 2 shown, mPage becomes 3 and page 3 is requested with
                // isRefresh false.
                mPage++;
                commentAdapter.setEnableLoadMore(true);
                reuquestData(mPage, false);
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        mPage = 1;
        reuquestData(mPage, true);
    }

    /**
     * Requests one page as a GET to api/activity/index with api_token and page. isRefresh decides
     * whether the reply replaces the list or is appended to it.
     */
    private void reuquestData(final int page, final boolean isRefresh) {
        final UserModel userModel = HttpUtils.readUser(mContext);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", String.valueOf(page));
        okhttpRequestManager.requestAsyn("api/activity/index", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // Drops a stale load-more reply. For example, if a refresh reset mPage to 1 while
                // page 3 was loading, the reply for page 3 fails the check and changes nothing.
                // Refresh replies are always applied.
                if (!isRefresh && page != mPage) return;
                swipe_layout.setRefreshing(false);
                loading.showContent();
                LogUtils.d("GET活动列表\n" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ActiveListBean bean = JsonUtils.parse(result, ActiveListBean.class);
                        // Refresh path: an empty page 1 clears the list and shows the empty image.
                        // Otherwise footers are removed, so an earlier end-of-list footer does not
                        // stay, and the new rows replace the list.
                        if (isRefresh) {
                            mPage = 1;
                            if (bean.getData().getData().size() == 0) {
                                commentAdapter.setNewData(null);
                                if (loading != null) {
                                    loading.setEmptyImage(R.drawable.blank_zwt);
                                    loading.showEmpty();
                                }
                            } else {
                                if (commentAdapter.getFooterViewsCount() > 0) {
                                    commentAdapter.removeAllFooterView();
                                }
                                commentAdapter.removeAllFooterView();
                                commentAdapter.setNewData(bean.getData().getData());
                            }
                        } else {
                            // Load-more path: a non-empty page is appended and the load is marked
                            // complete. An empty page adds the footer view and turns load-more
                            // off.
                            if(bean.getData().getData().size()>0){
                                commentAdapter.addData(bean.getData().getData());
                            }
                            if (bean.getData().getData().size() <= 0) {
                                View footer = getLayoutInflater().inflate(R.layout.footterview, (ViewGroup) recycle_view.getParent(), false);
                                commentAdapter.addFooterView(footer);
                                commentAdapter.setEnableLoadMore(false);
                            } else {
                                commentAdapter.loadMoreComplete();
                            }
                        }
                    } else {
                        // A state other than 0 shows the empty placeholder on a refresh. A load-more
                        // steps the page back and fails the load, keeping the loaded rows.
                        if (isRefresh) {
                            loading.setEmptyImage(R.drawable.blank_zwt);
                            loading.showEmpty();
                        } else {
                            // Example: a failed page 3 sets mPage back to 2, so the next load-more
                            // asks for page 3 again.
                            mPage--;
                            commentAdapter.loadMoreFail();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON only shows a toast; the spinner and the loading view were
                    // already reset above.
                    ToastUtils.showToast(mContext, "活动列表数据异常");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Same stale-page check as in the success path, so a late failure for an outdated
                // page does not decrement mPage.
                if (!isRefresh && page != mPage) return;
                // On failure, a refresh shows the empty placeholder. A load-more steps the page back
                // and marks the load as failed.
                LogUtils.i("GET活动列表", errorMsg);
                swipe_layout.setRefreshing(false);
                if (!isRefresh) {
                    mPage--;
                    commentAdapter.loadMoreFail();
                } else if (loading != null) {
                    loading.setEmptyImage(R.drawable.blank_zwt);
                    loading.showEmpty();
                }
            }
        });
    }
}
