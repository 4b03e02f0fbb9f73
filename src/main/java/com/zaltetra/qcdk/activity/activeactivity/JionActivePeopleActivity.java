/*
 * Shows the paged list of users who signed up for one activity, whose id arrives as the
 * "active_id" extra. initview wires the title bar, pull-to-refresh and the load-more listener, and
 * initData fetches page 1; both gestures lead into reuquestData, which GETs api/activity/user with
 * the saved api_token and the page number. The mPage field is shared between the listeners and the
 * async callbacks: refresh resets it to 1, load-more increments it before the request, and a
 * failed load-more steps it back. The response callback replaces the list on refresh or appends to
 * it on load-more, and an empty later page adds an end footer and stops loading.
 */
package com.zaltetra.qcdk.activity.activeactivity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserActiveListBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import layout.LoadingLayout;

import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class JionActivePeopleActivity extends BaseActivity {
    RecyclerView recycle_view;
    /**
     * Left null when the intent carries no "active_id" extra, in which case the request is sent
     * with a null id.
     */
    String id;
    LoadingLayout loading;
    SwipeRefreshLayout swipe_layout;
    CommentAdapter<UserActiveListBean.DataBeanX.DataBean> commentAdapter;
    /**
     * Page currently shown or being loaded; a stale reply is recognised by comparing its page with
     * this value.
     */
    int mPage = 1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_jion_active_people;
    }

    @Override
    public void initview() {
        mAppTitleBar = findViewById(R.id.app_title_bar);
        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        if (getIntent().getStringExtra("active_id") != null) {
            id = getIntent().getStringExtra("active_id");
        }
        swipe_layout = findViewById(R.id.swipe_layout);
        loading = findViewById(R.id.loading);
        recycle_view = findViewById(R.id.recycle_view);
        swipe_layout.setColorScheme(R.color.main_color);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off while a refresh runs, so a scroll cannot fire a page
                // request while mPage is being reset to 1.
                commentAdapter.setEnableLoadMore(false);
                mPage = 1;
                reuquestData(mPage, true);
            }
        });
        // Created with no data; rows are filled only by setNewData or addData in the response
        // handler. The "" + prefix renders a null name or sign-up time as the text "null".
        commentAdapter = new CommentAdapter<UserActiveListBean.DataBeanX.DataBean>(R.layout.item_active_user, null) {
            @Override
            public void setViewData(BaseViewHolder holder, UserActiveListBean.DataBeanX.DataBean item, int position) {
                holder.setGlideCircleImageView(R.id.item_iv_icon,item.getMember().getAvatar(),mContext);
                holder.setText(R.id.item_tv_name,""+item.getMember().getMember_name());
                holder.setText(R.id.item_tv_join_time,""+item.getSign_up_at());
            }

            @Override
            public void setEvent(BaseViewHolder holder, UserActiveListBean.DataBeanX.DataBean item, int position) {

            }
        };

        recycle_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycle_view.setAdapter(commentAdapter);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                //加载更多视图
                mPage++;
                // The page is advanced before the request, so mPage names the page in flight; both
                // failure paths undo this step.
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

    private void reuquestData(final int page, final boolean isRefresh) {
        UserModel userModel = HttpUtils.readUser(mContext);
        // map is a field reused for every request here, so it is cleared first to drop parameters
        // from earlier calls.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("id", id);
        map.put("page", String.valueOf(page));
        okhttpRequestManager.requestAsyn("api/activity/user", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // Drops a load-more reply whose page no longer matches mPage. For example, page 3
                // is requested and then a refresh sets mPage to 1, so the late page-3 reply is
                // ignored instead of being appended. Refresh replies are never dropped.
                if (!isRefresh && page != mPage) return;
                swipe_layout.setRefreshing(false);
                loading.showContent();
                LogUtils.d("活动名单" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int stata = jsonObject.getInt("state");
                    if (stata == 0) {
                        UserActiveListBean bean = JsonUtils.parse(result, UserActiveListBean.class);
                        if (isRefresh) {
                            mPage = 1;
                            // An empty first page clears the list and shows the blank placeholder
                            // instead.
                            if(bean.getData().getData().size()==0){
                                commentAdapter.setNewData(null);
                                if(loading!=null) {
                                    loading.setEmptyImage(R.drawable.blank_zwt);
                                    loading.showEmpty();
                                }
                            }else {
                                // Any end-of-list footer left from an earlier load-more is removed
                                // before the fresh data replaces the list.
                                if (commentAdapter.getFooterViewsCount() > 0) {
                                    commentAdapter.removeAllFooterView();
                                }
                                commentAdapter.removeAllFooterView();
                                commentAdapter.setNewData(bean.getData().getData());
                            }
                        } else {
                            if (bean.getData().getData().size()>0) {
                                commentAdapter.addData(bean.getData().getData());
                            }
                            // An empty later page marks the end: the footer is added and load-more
                            // is turned off, and mPage keeps the number of that empty page until a
                            // refresh resets it.
                            if (bean.getData().getData().size() <= 0) {
                                View view = getLayoutInflater().inflate(R.layout.footterview,(ViewGroup) recycle_view.getParent(), false);
                                commentAdapter.addFooterView(view);
                                commentAdapter.setEnableLoadMore(false);
                            } else {
                                // Tells the adapter this page finished, so the next scroll to the
                                // bottom can request another page.
                                commentAdapter.loadMoreComplete();
                            }
                        }
                    } else {
                        // A non-zero state shows the empty placeholder for a refresh; a load-more
                        // steps the page back and marks the load as failed.
                        if (!isRefresh) {
                            mPage--;
                            commentAdapter.loadMoreFail();
                        } else {
                            loading.setEmptyImage(R.drawable.blank_zwt);
                            loading.showEmpty();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply only shows a toast; the list and page number stay as they
                    // were.
                    ToastUtils.showToast(mContext, "服务器数据异常");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (!isRefresh && page != mPage) return;
                LogUtils.i("活动名单", errorMsg);
                swipe_layout.setRefreshing(false);
                // A failed load-more steps mPage back so the retry asks for the same page: if
                // mPage is 3 and the request fails, mPage becomes 2, and the next load-more raises
                // it to 3 again. A failed refresh shows the blank placeholder.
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
