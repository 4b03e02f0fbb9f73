/*
 * Shows the paged evaluations of one course, fetched from "api/evaluate/lesson", with
 * pull-to-refresh and load-more. initData binds the adapter to commentList and asks for page 1.
 * The refresh and load-more listeners wait a second, adjust page, flag and refreshCount, and call
 * requestData again. requestData's callback appends each non-empty page to commentList, updates
 * the score text and switches between the list and the no-data view. refreshCount acts as a
 * generation number so that answers to requests sent before a refresh are dropped, and onDestroy
 * cancels any delayed work still queued on mHandler.
 */
package com.zaltetra.qcdk.activity.detail;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.CommentListAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CommentBean;
import com.zaltetra.qcdk.model.CommentListBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity{
    private LinearLayout ll_line,ll_comment_percent,ll_line_two;
    private TextView tv_comment_percent;
    private ListView listview_comment;
    private CommentListAdapter commentListAdapter;
    private List<CommentBean> commentList;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * 1-based page number sent to the server: raised by load-more, reset to 1 by refresh, and
     * lowered again when a load-more fails.
     */
    private int page = 1;
    /**
     * Main-thread handler that runs the delayed refresh and load-more work; its queue is emptied
     * in onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to 0 after a refresh and to 1 after a load-more; only in the load-more case does an
     * empty page show the "no more data" toast and turn load-more off.
     */
    private int flag = 0;
    /**
     * Counts refreshes; each request keeps the value it started with, and its callback returns
     * early if a refresh has happened since.
     */
    private int refreshCount = 0;
    private ImageView iv_no_data;
    private String goods_id;
    private TextView tv_no_data;
    private View view_no_data;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comment_list;
    }

    @Override
    public void initData() {
        Intent intent =getIntent();
        // A missing extra becomes "", so course_id is put into the request map as a non-null
        // value.
        goods_id=intent.getStringExtra(Contants.goods_id);
        if (goods_id==null){
            goods_id="";
        }
        // This is the one list the adapter shows: refresh clears it in place and responses append
        // to it, so replacing it would leave the adapter showing the old list.
        commentList=new ArrayList<>();
        if (commentListAdapter==null){
            commentListAdapter =new CommentListAdapter(this, commentList);
            // listview_comment must already have been found by initview, or setAdapter throws a
            // NullPointerException.
            listview_comment.setAdapter(commentListAdapter);
        }else {
            commentListAdapter.notifyDataSetChanged();
        }
        requestData();
    }

    private void requestData() {
        final UserModel userModel= HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this,"正在加载中...",false);
        // map is shared, so it is cleared first to keep keys from an earlier request out of this
        // one.
        map.clear();
        map.put("api_token",userModel.api_token);
        map.put("course_id",goods_id);
        map.put("page",String.valueOf(page));
        // Page and refresh generation are captured now because the fields can change before the
        // answer comes back; for example, a page-2 request sent with refreshCount 0 is ignored if
        // a refresh has since raised it to 1.
        final int requestPage = page;
        final int requestRefresh = refreshCount;
        okhttpRequestManager.requestAsyn("api/evaluate/lesson", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("评论列表",result);
                // A response sent before the latest refresh belongs to the old list.
                if (requestRefresh!=refreshCount){
                    return;
                }
                try {
                    JSONObject  jsonObject = new JSONObject(result);
                    int state=jsonObject.getInt("state");
                    // A state of 0 marks success; any other state shows the server's msg as a
                    // toast.
                    if (state==0){
                        Gson gson=new Gson();
                        CommentListBean commentListBean=gson.fromJson(result,CommentListBean.class);
                        // The course score is rewritten from every successful page, not only the
                        // first.
                        tv_comment_percent.setText(commentListBean.getData().getEval_score());
                        if (commentListBean.getData().getData().size()!=0){
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_comment.setVisibility(View.VISIBLE);
                            // Rows are appended, so page 1 after a refresh fills the list that
                            // onRefresh emptied, and later pages follow it.
                            commentList.addAll(commentListBean.getData().getData());
                            if (commentListAdapter!= null) {
                                commentListAdapter.notifyDataSetChanged();
                            }
                        }else {
                            // An empty first page means there are no evaluations: show the no-data
                            // view and stop load-more.
                            if (page==1){
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_comment.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            }else {
                                // An empty later page keeps the rows already shown; after a
                                // load-more (flag 1) it also tells the user there is nothing more
                                // and disables load-more.
                                if (flag==1){
                                    ToastUtils.showToast(CommentListActivity.this,"没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_comment.setVisibility(View.VISIBLE);
                            }
                        }
                    }else {
                        ToastUtils.showToast(CommentListActivity.this,jsonObject.getString("msg"));
                    }
                }catch (JSONException e){

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("评论列表",errorMsg);
                // Same stale-answer check as on success.
                if (requestRefresh!=refreshCount){
                    return;
                }
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (requestPage>1 && page==requestPage){
                    // For example, if a load-more to page 3 fails, page drops back to 2 and the
                    // next load-more asks for 3 again; the page==requestPage test leaves page
                    // alone if another load-more has already moved it.
                    page--;
                }
                view_no_data.setVisibility(View.VISIBLE);
                listview_comment.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1000 ms after the pull. It resets flag, starts a new refresh
                        // generation, returns to page 1 and empties the list. The adapter is
                        // notified at once so the old rows disappear, while the page-1 request
                        // goes out a further 500 ms later.
                        flag=0;
                        refreshCount++;
                        page=1;
                        commentList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        },500);
                        // The header closes before the page-1 answer arrives; the progress dialog
                        // shown in requestData covers the wait.
                        refreshLayout.finishRefreshing();
                        if (commentListAdapter == null) {
                            return;
                        }
                        commentListAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 1000 ms after the pull-up: it marks this as a load-more, moves to
                        // the next page, and closes the footer without waiting for the answer.
                        flag=1;
                        page++;
                        requestData();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }



        });
    }

    @Override
    public void initview() {
        setTitle(this,"评价");
        ll_line=(LinearLayout)findViewById(R.id.ll_line);
        tv_comment_percent=(TextView)findViewById(R.id.tv_comment_percent);
        ll_comment_percent=(LinearLayout)findViewById(R.id.ll_comment_percent);
        ll_line_two=(LinearLayout)findViewById(R.id.ll_line_two);
        listview_comment=(ListView)findViewById(R.id.listview_comment);
        refreshLayout=(TwinklingRefreshLayout)findViewById(R.id.refreshLayout);
        iv_no_data=(ImageView)findViewById(R.id.iv_no_data);
        view_no_data=(View)findViewById(R.id.view_no_data);
        // Pull-down header and pull-up footer views used by the refresh layout.
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(CommentListActivity.this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing all callbacks stops a pending delayed refresh or load-more from calling
        // requestData after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
