/*
 * Shows the course results of a keyword search as a pull-to-refresh list that loads further pages
 * on scroll. A search event for position 2 stores the keyword, resets to page 1 and starts a
 * refresh request. Pulling down repeats that request, and reaching the list end raises mPage and
 * asks for the next page. reuquestData posts the token, keyword and page, and its callbacks
 * replace the list, append to it, or show an empty or failed state. mPage and keySearch are shared
 * by the listeners and the callbacks, which compare against them to drop load-more answers that
 * are no longer current.
 */
package com.zaltetra.qcdk.fragment.searchfragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.SearchAllBean;
import com.zaltetra.qcdk.model.SearchEventBeanAll;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;

import java.util.List;

import layout.LoadingLayout;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class SearchResultClassFragment extends AppBaseFragment {

    SwipeRefreshLayout swipe_layout;
    LoadingLayout loading;
    RecyclerView recycle_view;
    CommentAdapter<SearchAllBean.DataBeanX.CourseBean.DataBean> commentAdapter;
    /**
     * Last keyword taken from a search event. It stays empty until the first event arrives, so a
     * pull refresh before any search posts an empty keyword.
     */
    String keySearch = "";
    /**
     * One-based number of the page most recently requested. Load-more raises it before sending, a
     * refresh resets it to 1, and a failed load-more lowers it again.
     */
    int mPage = 1;

    @Override
    public int getLayoutResId() {
        return (R.layout.fragment_search_result_class);
    }

    @Override
    public void initView(View view) {
        swipe_layout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_layout);
        loading = (LoadingLayout)view.findViewById(R.id.my_loading);
        recycle_view = (RecyclerView)view.findViewById(R.id.recycle_view);
        swipe_layout.setColorScheme(R.color.main_color);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off before page 1 is re-requested, so the adapter does not
                // ask for a further page of the old results while the refresh is in flight.
                commentAdapter.setEnableLoadMore(false);
                mPage = 1;
                reuquestData(keySearch,mPage,true);
            }
        });
        // The adapter starts with no data, so the list is empty until the first refresh response
        // arrives. It binds each course row and wires the row's click to a detail screen.
        commentAdapter = new CommentAdapter<SearchAllBean.DataBeanX.CourseBean.DataBean>(R.layout.item_listview_lesson_search,null) {
            @Override
            public void setViewData(BaseViewHolder holder, SearchAllBean.DataBeanX.CourseBean.DataBean item, int position) {
                holder.setGlideImageView(R.id.iv_lesson_logo,item.getGroup_cover(),mContext);
                holder.setText(R.id.tv_lesson_name,item.getGroup_name());
                holder.setText(R.id.tv_teacher_name,item.getLecturer_name());
                holder.setText(R.id.tv_teacher_introuce,item.getLecturer_duty());
                holder.setText(R.id.tv_study_person_num,item.getSubscribe_num()+"人在学");
                // goods_type "2" is labelled as a series. "3" is a single lesson whose item_type
                // picks image-text, video or audio. Other values leave the label empty.
                holder.setText(R.id.tv_lesson_isFree,"");
                if(item.getGoods_type().equals("2")){
                    holder.setText(R.id.tv_lesson_isFree,"系列课");
                }
                if (item.getGoods_type().equals("3")){
                    if(item.getItem_type().equals("1")){
                        holder.setText(R.id.tv_lesson_isFree,"单课(图文)");
                    }
                    if(item.getItem_type().equals("2")){
                        holder.setText(R.id.tv_lesson_isFree,"单课(视频)");
                    }
                    if(item.getItem_type().equals("3")){
                        holder.setText(R.id.tv_lesson_isFree,"单课(音频)");
                    }
                }
                // Up to three labels are shown and any beyond the third are ignored. For example,
                // five labels show the first three, and an empty list hides all three views.
                List<String> title = item.getLabel();
                if(title.size()==0){
                    holder.setVisibleGone(R.id.tv_biaoqian_1,false);
                    holder.setVisibleGone(R.id.tv_biaoqian_2,false);
                    holder.setVisibleGone(R.id.tv_biaoqian_3,false);

                }else if(title.size()==1){
                    holder.setVisibleGone(R.id.tv_biaoqian_1,true);
                    holder.setVisibleGone(R.id.tv_biaoqian_2,false);
                    holder.setVisibleGone(R.id.tv_biaoqian_3,false);
                    holder.setText(R.id.tv_biaoqian_1,title.get(0));
                }else if(title.size()==2){
                    holder.setVisibleGone(R.id.tv_biaoqian_1,true);
                    holder.setVisibleGone(R.id.tv_biaoqian_2,true);
                    holder.setVisibleGone(R.id.tv_biaoqian_3,false);
                    holder.setText(R.id.tv_biaoqian_1,title.get(0));
                    holder.setText(R.id.tv_biaoqian_2,title.get(1));
                }else{
                    holder.setVisibleGone(R.id.tv_biaoqian_1,true);
                    holder.setVisibleGone(R.id.tv_biaoqian_2,true);
                    holder.setVisibleGone(R.id.tv_biaoqian_3,true);
                    holder.setText(R.id.tv_biaoqian_1,title.get(0));
                    holder.setText(R.id.tv_biaoqian_2,title.get(1));
                    holder.setText(R.id.tv_biaoqian_3,title.get(2));
                }

            }

            @Override
            public void setEvent(BaseViewHolder holder, SearchAllBean.DataBeanX.CourseBean.DataBean item, int position) {
                holder.setOnClickListener(R.id.ll_to_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap that arrives too soon after the first is ignored, so the
                        // detail screen is not opened twice.
                        if (StringUtils.isFastDoubleClick()){
                            return;
                        }
                        if(item == null){
                            return;
                        }
                        String goods_type = item.getGoods_type();
                        // goods_type "1" opens nothing. "2" opens the lesson detail, and "3" picks
                        // the image-text, video or audio screen by item_type. Each screen gets the
                        // group id under Contants.goods_id, and unknown types or item types do
                        // nothing.
                        if (goods_type.equals("1")){
                            //课程 没有
                        }else if (goods_type.equals("2")){
                            Intent intent = new Intent(getActivity(),LessonDetailActivity.class);
                            intent.putExtra(Contants.goods_id,item.getGroup_id());
                            startActivity(intent);
                        }else if (goods_type.equals("3")){
                            String item_type = item.getItem_type();
                            if(item_type.equals("1")){
                                Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                                intent.putExtra(Contants.goods_id,item.getGroup_id());
                                startActivity(intent);
                            }else if(item_type.equals("2")){
                                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                                intent.putExtra(Contants.goods_id,item.getGroup_id());
                                startActivity(intent);
                            }else if(item_type.equals("3")){
                                Intent intent = new Intent(getActivity(), MusicVideoDetailActivity.class);
                                intent.putExtra(Contants.goods_id,item.getGroup_id());
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        };
        recycle_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycle_view.setAdapter(commentAdapter);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request so the response can be checked against
                // mPage. For example, while showing page 2, mPage becomes 3 and page 3 is
                // requested.
                mPage++;
                commentAdapter.setEnableLoadMore(true);
                reuquestData(keySearch,mPage,false);
            }
        });

    }

    /**
     * Only events whose position is 2 are handled here, and events for other positions are
     * ignored. A new keyword always starts over as a refresh from page 1, with the loading view
     * shown until the answer comes.
     */
    @Subscribe
    public void getSearchMsg(SearchEventBeanAll beanAll){
        if(beanAll.getCurrent_position()==2){
            loading.showLoading();
            mPage = 1;
            keySearch = beanAll.getKey_string();
            reuquestData(beanAll.getKey_string(),mPage,true);
        }

    }
    /**
     * Left empty. Setup happens in initView, and loading is driven by search events and list
     * gestures.
     */
    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reads the saved user for its api_token and sends the token, keyword under "k" and page
     * number to the search endpoint. isRefresh chooses between replacing the list and appending to
     * it, and key and page are captured so each callback can compare them with the current fields.
     */
    private void reuquestData(final String key, final int page, final boolean isRefresh){
        UserModel userModel = HttpUtils.readUser(mContext);
        // The map is shared with other requests, so it is cleared first to keep keys from an
        // earlier request out of this one.
        map.clear();
        map.put("api_token",userModel.api_token);
        map.put("k",key);
        map.put("page", String.valueOf(page));
        okhttpRequestManager.requestAsyn("api/lesson/search",OkhttpRequestManager.TYPE_POST_JSON,map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // A load-more response for an earlier page or keyword is dropped.
                if(!isRefresh && (page != mPage || !TextUtils.equals(key, keySearch))){
                    return;
                }
                // The spinner and loading view are cleared on every current response, including a non-zero
                // state and unparsable JSON.
                swipe_layout.setRefreshing(false);
                loading.showContent();
                LogUtils.d("课程的搜索结果"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A state of 0 means success. Any other state leaves the current list
                    // unchanged, and on load-more it also marks the load as failed so the user can
                    // retry.
                    int state = jsonObject.getInt("state");
                    if(state==0){
                        SearchAllBean bean = JsonUtils.parse(result,SearchAllBean.class);
                        if(isRefresh){
                            // After a refresh the fragment is on page 1 again, so the next
                            // load-more asks for page 2.
                            mPage = 1;
                            // An empty first page clears the rows and switches the loading layout
                            // to its empty picture.
                            if(bean.getData().getCourse().getData().size()==0){
                                commentAdapter.setNewData(null);
                                if(loading != null){
                                    loading.setEmptyImage(R.drawable.blank_zwt);
                                    loading.showEmpty();
                                }
                            }else{
                                // Any footer left from a previous search that ran out of pages is
                                // removed, so it does not sit under the new results.
                                if(commentAdapter.getFooterViewsCount()>0){
                                    commentAdapter.removeAllFooterView();
                                }

                                commentAdapter.removeAllFooterView();
                                commentAdapter.setNewData(bean.getData().getCourse().getData());
                            }

                        }else {
                            // A non-empty page is appended and the load is completed. An empty
                            // page means there are no more results, so a footer is added and
                            // load-more is switched off. For example, if page 3 returns 0 items,
                            // the footer appears and mPage stays 3.
                            if(bean.getData().getCourse().getData().size()>0){
                                commentAdapter.addData(bean.getData().getCourse().getData());
                            }
                            if(bean.getData().getCourse().getData().size()<= 0){
                                View footer=getLayoutInflater().inflate(R.layout.footterview, (ViewGroup) recycle_view.getParent(), false);
                                commentAdapter.addFooterView(footer);
                                commentAdapter.setEnableLoadMore(false);
                            }else{
                                commentAdapter.loadMoreComplete();
                            }
                        }
                    }else if(!isRefresh){
                        commentAdapter.loadMoreFail();
                    }
                } catch (JSONException e) {
                    // Unparsable JSON shows a toast. A refresh keeps whatever list is shown, while
                    // a load-more is marked as failed.
                    ToastUtils.showToast(mContext,"服务器数据异常");
                    if(!isRefresh){
                        commentAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("课程的搜索结果",errorMsg);
                // A load-more for page 3 may still be in flight when a pull refresh resets mPage
                // to 1. When it fails, page 3 differs from 1, so it returns here without lowering
                // mPage or touching the list.
                if(!isRefresh && (page != mPage || !TextUtils.equals(key, keySearch))){
                    return;
                }
                // On a failed refresh the loading layout switches to its empty state. A failed
                // load-more steps the page back and fails the load, leaving the list shown.
                swipe_layout.setRefreshing(false);
                if(!isRefresh){
                    // The page goes back one so the next scroll retries the same page. For
                    // example, a failed page 3 returns mPage to 2, and the next load-more asks for
                    // page 3 again.
                    mPage--;
                    commentAdapter.loadMoreFail();
                    return;
                }
                if(loading != null){
                    loading.setEmptyImage(R.drawable.blank_zwt);
                    loading.showEmpty();
                }
            }
        });
    }

}
