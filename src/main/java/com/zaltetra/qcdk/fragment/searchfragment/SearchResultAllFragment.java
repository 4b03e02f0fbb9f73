/*
 * Search-results fragment showing a lecturer card above a paged list of course rows. A search
 * starts when a SearchEventBeanAll with position 0 reaches getSearchMsg, which resets the page and
 * keyword and calls reuquestData as a refresh. Pull-to-refresh repeats page 1, and scrolling to
 * the end advances mPage and appends the next page. The response handler compares the course count
 * and the lecturer count to choose between the empty view, the list, the card, or both. The card's
 * button calls addAttention or CancelAttention, which flip the cached lecturer's is_focus. Every
 * request refills the inherited map.
 */
package com.zaltetra.qcdk.fragment.searchfragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.activity.teacher.TeacherActivity;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.eventbean.UpdateTablayout;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.SearchAllBean;
import com.zaltetra.qcdk.model.SearchEventBeanAll;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;

import java.util.List;

import layout.LoadingLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class SearchResultAllFragment extends AppBaseFragment {

    SwipeRefreshLayout swipe_layout;
    LoadingLayout loading;
    RecyclerView recycle_view;
    /**
     * Holds the course rows of the search result. The lecturer card is added to it as a header
     * view, so the card scrolls with the rows.
     */
    CommentAdapter<SearchAllBean.DataBeanX.CourseBean.DataBean> commentAdapter;

    /**
     * Views inside the header card, looked up in initView. rl_layout is made visible only when a
     * refresh result contains at least one lecturer.
     */
    RelativeLayout rl_layout;
    CircleImageView iv_user_icon;
    TextView tv_user_name;
    TextView tv_induct, tv_cancel, item_tv_more;

    /**
     * 1-based page of the newest request. Load-more raises it before the request is sent, refresh
     * and a new search reset it to 1, and a failed load-more lowers it again. Responses are
     * checked against it to detect stale pages.
     */
    int mPage = 1;
    /**
     * Keyword of the current search. Load-more requests reuse it, and late load-more responses for
     * another keyword are dropped by comparing against it.
     */
    String keySearch = "";
    /**
     * First lecturer from the latest refresh that had lecturers. The follow button reads its
     * is_focus to pick follow or unfollow, and both calls update it, so the button toggles without
     * a new search.
     */
    SearchAllBean.DataBeanX.LecturerBean data;
    /**
     * Stays empty until a lecturer is shown. Taps on the card are ignored while it is empty.
     */
    String teacherId = "";

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_result_all;
    }

    /**
     * Finds the views and builds the adapter with row binding and click routing. It also hooks up
     * refresh and load-more, then inflates the lecturer card and adds it as the adapter header.
     */
    @Override
    public void initView(View view) {
        swipe_layout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        loading = (LoadingLayout) view.findViewById(R.id.loading);
        recycle_view = (RecyclerView) view.findViewById(R.id.recycle_view);
        //设置刷新进度条颜色
        swipe_layout.setColorScheme(R.color.main_color);
        // Load-more is switched off before the page-1 request. A load-more still in flight for
        // page 3 then fails the page check (3 != 1) and is dropped instead of appending to the new
        // list.
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新的时候 停止加载
                commentAdapter.setEnableLoadMore(false);
                mPage = 1;
                reuquestData(keySearch, mPage, true);
            }
        });
        commentAdapter = new CommentAdapter<SearchAllBean.DataBeanX.CourseBean.DataBean>(R.layout.item_listview_lesson_search, null) {
            @Override
            public void setViewData(BaseViewHolder holder, final SearchAllBean.DataBeanX.CourseBean.DataBean item, int position) {
                holder.setGlideImageView(R.id.iv_lesson_logo, item.getGroup_cover(), mContext);
                holder.setText(R.id.tv_lesson_name, item.getGroup_name());
                holder.setText(R.id.tv_teacher_name, item.getLecturer_name());
                holder.setText(R.id.tv_teacher_introuce, item.getLecturer_duty());
                holder.setText(R.id.tv_study_person_num, item.getSubscribe_num() + "人在学");
                //系列课
                //判断专辑类型 系列课-2   单课-3
                holder.setText(R.id.tv_lesson_isFree,"");
                if (item.getGoods_type().equals("2")){
                    holder.setText(R.id.tv_lesson_isFree,"系列课");
                }
                if (item.getGoods_type().equals("3")){
                    if (item.getItem_type().equals("1")){
                        holder.setText(R.id.tv_lesson_isFree,"单课(图文)");
                    }
                    if (item.getItem_type().equals("2")){
                        holder.setText(R.id.tv_lesson_isFree,"单课(视频)");
                    }
                    if (item.getItem_type().equals("3")){
                        holder.setText(R.id.tv_lesson_isFree,"单课(音频)");
                    }
                }
                //标签设置  item.getItem_type() 1:图文 2：视频 3：音频
                List<String> title = item.getLabel();
                if(title.size() == 0){
                    holder.setVisibleGone(R.id.tv_biaoqian_1, false);
                    holder.setVisibleGone(R.id.tv_biaoqian_2, false);
                    holder.setVisibleGone(R.id.tv_biaoqian_3, false);
                }else if(title.size() == 1){
                    holder.setVisibleGone(R.id.tv_biaoqian_1, true);
                    holder.setVisibleGone(R.id.tv_biaoqian_2, false);
                    holder.setVisibleGone(R.id.tv_biaoqian_3, false);
                    holder.setText(R.id.tv_biaoqian_1, title.get(0));
                }else if(title.size() == 2) {
                    holder.setVisibleGone(R.id.tv_biaoqian_1, true);
                    holder.setVisibleGone(R.id.tv_biaoqian_2, true);
                    holder.setVisibleGone(R.id.tv_biaoqian_3, false);
                    holder.setText(R.id.tv_biaoqian_1, title.get(0));
                    holder.setText(R.id.tv_biaoqian_2, title.get(1));

                }else{
                    holder.setVisibleGone(R.id.tv_biaoqian_1, true);
                    holder.setVisibleGone(R.id.tv_biaoqian_2, true);
                    holder.setVisibleGone(R.id.tv_biaoqian_3, true);
                    holder.setText(R.id.tv_biaoqian_1, title.get(0));
                    holder.setText(R.id.tv_biaoqian_2, title.get(1));
                    holder.setText(R.id.tv_biaoqian_3, title.get(2));

                }

            }

            @Override
            public void setEvent(BaseViewHolder holder, final SearchAllBean.DataBeanX.CourseBean.DataBean item, int position) {
                // Row taps are routed by goods_type and item_type, and every detail screen gets
                // the group id under Contants.goods_id. A goods_type of "1", or any unmatched
                // value, does nothing. A fast second tap is dropped by the double-click guard.
                holder.setOnClickListener(R.id.ll_to_detail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isFastDoubleClick()){
                            return;
                        }
                        if (item == null)
                            return;
                        //2：系列课 3：单课
                        String goods_type = item.getGoods_type();
                        if (goods_type.equals("1")) {
                        } else if (goods_type.equals("2")) {//系列课
                            Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                            intent.putExtra(Contants.goods_id, item.getGroup_id());
                            startActivity(intent);
                        } else if (goods_type.equals("3")) {//课程类型
                            // Item types "1", "2" and "3" open the text-and-picture, video and
                            // music-video detail screens. Any other item type is ignored.
                            String item_type = item.getItem_type();//1:图文 2:视频
                            if (item_type.equals("1")){//图文
                                Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                                intent.putExtra(Contants.goods_id,item.getGroup_id());
                                startActivity(intent);
                            }else if (item_type.equals("2")){//视频
                                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                                intent.putExtra(Contants.goods_id,item.getGroup_id());
                                startActivity(intent);
                            }else if (item_type.equals("3")){//音频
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
        //添加上拉加载
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPage++;
                commentAdapter.setEnableLoadMore(true);
                reuquestData(keySearch, mPage, false);
            }
        });
        // The header is inflated with the list's parent for layout params but not attached. The
        // adapter attaches it at the end of initView.
        View header = getLayoutInflater().inflate(R.layout.item_teacher_layout, (ViewGroup) recycle_view.getParent(), false);
        rl_layout = (RelativeLayout) header.findViewById(R.id.rl_layout);
        iv_user_icon = (CircleImageView) header.findViewById(R.id.iv_user_icon);
        tv_user_name = (TextView) header.findViewById(R.id.tv_user_name);
        tv_induct = (TextView) header.findViewById(R.id.tv_induct);
        tv_cancel = (TextView) header.findViewById(R.id.tv_cancel);
        item_tv_more = header.findViewById(R.id.item_tv_more);

        // Opens the lecturer's page with the id saved by the last refresh that showed a lecturer.
        rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(teacherId.equals("")){
                    return;
                }
                Intent intent = new Intent(getActivity(), TeacherActivity.class);
                intent.putExtra(Contants.lecturer_id, teacherId);
                startActivity(intent);
            }
        });

        // A user who is not logged in is sent to login. Otherwise the cached lecturer's is_focus
        // decides the call: "1" unfollows and anything else follows. Both use the lecturer_id
        // field, which is set together with data.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()){
                    return;
                }
                UserModel userModel = HttpUtils.readUser(mContext);
                if (userModel.islogin) {
                    if (data == null)
                        return;
                    if (data.getIs_focus().equals("1")) {//取消关注
                        CancelAttention(lecturer_id);
                    } else {//去关注
                        addAttention(lecturer_id);
                    }
                } else {
                    jumpToActivity(mContext, LoginActivity.class);
                }
            }
        });
        // Posts an UpdateTablayout event with 1 for whatever subscribers handle that event. It
        // does not touch this fragment's own state.
        item_tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new UpdateTablayout(1));
            }
        });
        commentAdapter.addHeaderView(header);
    }

    /**
     * Id of the lecturer shown in the card, holding the same value as teacherId. It is sent to the
     * follow and unfollow endpoints.
     */
    String lecturer_id;

    /**
     * The keyword is stored before the request, so any load-more responses for the old keyword
     * fail the keyword check and are dropped. The loading overlay stays until a response or
     * failure replaces it.
     */
    @Subscribe
    public void getSearchMsg(SearchEventBeanAll searchEventBean) {
        if (searchEventBean.getCurrent_position() == 0) {//这里全部 对应是 0
            loading.showLoading();
            mPage = 1;
            keySearch = searchEventBean.getKey_string();
            reuquestData(searchEventBean.getKey_string(),mPage,true);
        }
    }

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
     * Sends one search page as JSON to api/lesson/search. The map is cleared first because the
     * follow calls fill the same map. The callbacks capture key, page and isRefresh so they can
     * tell which request they answer.
     */
    private void reuquestData(final String key, final int page, final boolean isRefresh) {
        UserModel userModel = HttpUtils.readUser(mContext);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("k", key);
        map.put("page", String.valueOf(page));
        okhttpRequestManager.requestAsyn("api/lesson/search", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // A load-more response for an earlier page or keyword is dropped.
                if (!isRefresh && (page != mPage || !TextUtils.equals(key, keySearch))) {
                    return;
                }
                // Refresh responses are never dropped by the check above. With two overlapping
                // refreshes, whichever arrives last decides the list.
                swipe_layout.setRefreshing(false);
                loading.showContent();
                LogUtils.d("全部的搜索结果" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A state of 0 means success. Any other state shows the server's msg. A body
                    // that is not JSON or lacks state lands in the catch below.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        SearchAllBean bean = JsonUtils.parse(result, SearchAllBean.class);
                        // A refresh picks one of four layouts from the course and lecturer counts,
                        // and only the first lecturer is ever used. Example: 0 courses and 2
                        // lecturers shows the first lecturer's card with an empty list.
                        if (isRefresh) {
                            mPage = 1;
                            // Nothing was found, so the card is hidden, the list is cleared and
                            // the empty image is shown.
                            if (bean.getData().getCourse().getData().size() == 0 && bean.getData().getLecturer().size() == 0) {
                                rl_layout.setVisibility(View.GONE);
                                commentAdapter.setNewData(null);
                                if (loading != null) {
                                    loading.setEmptyImage(R.drawable.blank_zwt);
                                    loading.showEmpty();
                                }
                            } else if (bean.getData().getCourse().getData().size() > 0 && bean.getData().getLecturer().size() == 0) {//教师数量为0
                                if (commentAdapter.getFooterViewsCount() > 0) {
                                    commentAdapter.removeAllFooterView();
                                }
                                commentAdapter.removeAllFooterView();
                                rl_layout.setVisibility(View.GONE);
                                commentAdapter.setNewData(bean.getData().getCourse().getData());
                            } else if (bean.getData().getCourse().getData().size() == 0 && bean.getData().getLecturer().size() > 0) {//教师数量大于0
                                SearchAllBean.DataBeanX.LecturerBean bean1 = bean.getData().getLecturer().get(0);
                                data = bean1;
                                teacherId = bean1.getId();
                                // The avatar is circle-cropped, and the default head image shows
                                // while it loads and if it fails.
                                RequestOptions o = new RequestOptions()
                                        .circleCrop()//是否使用圆形图片
                                        .placeholder(R.drawable.head_default_me)
                                        .error(R.drawable.head_default_me);
                                Glide.with(mContext).load(bean1.getLecturer_avatar()).apply(o).into(iv_user_icon);
                                tv_user_name.setText("" + bean1.getLecturer_name());
                                tv_induct.setText("" + bean1.getLecturer_info());
                                lecturer_id = bean1.getId();
                                // The button text follows is_focus: "1" shows the cancel text and
                                // any other value shows the follow text.
                                if (bean1.getIs_focus().equals("1")) {
                                    tv_cancel.setText("取消");
                                } else {
                                    tv_cancel.setText("关注");
                                }
                                rl_layout.setVisibility(View.VISIBLE);
                                commentAdapter.setNewData(null);
                            } else {
                                if (commentAdapter.getFooterViewsCount() > 0) {
                                    commentAdapter.removeAllFooterView();
                                }
                                commentAdapter.removeAllFooterView();
                                SearchAllBean.DataBeanX.LecturerBean bean1 = bean.getData().getLecturer().get(0);
                                teacherId = bean1.getId();
                                data = bean1;
                                RequestOptions o = new RequestOptions()
                                        .circleCrop()//是否使用圆形图片
                                        .placeholder(R.drawable.head_default_me)
                                        .error(R.drawable.head_default_me);
                                Glide.with(mContext).load(bean1.getLecturer_avatar()).apply(o).into(iv_user_icon);
                                tv_user_name.setText("" + bean1.getLecturer_name());
                                tv_induct.setText("" + bean1.getLecturer_info());
                                rl_layout.setVisibility(View.VISIBLE);
                                commentAdapter.setNewData(bean.getData().getCourse().getData());
                                lecturer_id = bean1.getId();
                                if (bean1.getIs_focus().equals("1")) {
                                    tv_cancel.setText("取消");
                                } else {
                                    tv_cancel.setText("关注");
                                }
                            }
                        } else {
                            // Load-more branch. A non-empty page is appended, and loadMoreComplete
                            // lets the adapter ask for the next one.
                            if (bean.getData().getCourse().getData().size() > 0) {
                                commentAdapter.addData(bean.getData().getCourse().getData());
                            }
                            // An empty page marks the end. A footer is added and load-more is
                            // switched off, while mPage keeps the number of the empty page.
                            // Example: page 3 returns 0 courses, so the footer shows and mPage
                            // stays 3.
                            if (bean.getData().getCourse().getData().size() <= 0) {
                                //数据结束
                                View footer = getLayoutInflater().inflate(R.layout.footterview, (ViewGroup) recycle_view.getParent(), false);
                                commentAdapter.addFooterView(footer);
                                commentAdapter.setEnableLoadMore(false);
                            } else {
                                commentAdapter.loadMoreComplete();
                            }
                        }
                    } else {
                        // On a server error, a refresh only shows the toast and the list keeps its
                        // rows. A load-more is marked failed so the adapter can offer a retry.
                        ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                        if (!isRefresh) {
                            commentAdapter.loadMoreFail();
                        }
                    }

                } catch (JSONException e) {
                    // The generic toast covers a malformed response. As above, only a load-more is
                    // marked failed.
                    ToastUtils.showToast(mContext, "服务器数据异常");
                    if (!isRefresh) {
                        commentAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Any failure stops the spinner. A failed refresh switches the loading layout to
                // the empty view, while a failed load-more keeps the rows and steps the page back.
                LogUtils.d("全部的搜索结果获取失败");
                if (!isRefresh && (page != mPage || !TextUtils.equals(key, keySearch))) {
                    return;
                }
                swipe_layout.setRefreshing(false);
                if (!isRefresh) {
                    // Example: mPage is 3 when page 3 fails, so it goes back to 2. The next scroll
                    // raises it to 3 and asks for the same page again.
                    mPage--;
                    commentAdapter.loadMoreFail();
                    return;
                }
                // Only a failed refresh reaches here, and the whole screen switches to the empty
                // image.
                if (loading != null) {
                    loading.setEmptyImage(R.drawable.blank_zwt);
                    loading.showEmpty();
                }
            }
        });
    }

    /**
     * Follows the lecturer by posting a form to api/lecturer/focus while a progress dialog is
     * shown. The dialog is dismissed on both success and failure, before the body is parsed.
     */
    private void addAttention(final String lecturer_id) {
        UserModel userModel = HttpUtils.readUser(mContext);
        DialogMaker.showProgressDialog(mContext, "正在关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/focus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("关注", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    // On success the button shows the cancel text and the cached lecturer is
                    // marked "1". The next tap on the button then unfollows.
                    if (state == 0) {
                        tv_cancel.setText("取消");
                        ToastUtils.showToast(mContext, "关注成功");
                        if (data != null) {
                            data.setIs_focus("1");
                        }
                    } else {
                        // On a server error the button and is_focus keep their old values, so the
                        // next tap tries to follow again.
                        ToastUtils.showToast(mContext, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("关注失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Mirror of addAttention for api/lecturer/unfocus, with the same dialog handling and the same
     * use of the shared map.
     */
    private void CancelAttention(final String lecturer_id) {
        UserModel userModel = HttpUtils.readUser(mContext);
        DialogMaker.showProgressDialog(mContext, "正在取消关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/unfocus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("关注", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        // On success the button returns to the follow text and is_focus becomes
                        // "0", so the next tap follows again.
                        tv_cancel.setText("关注");
                        if (data != null) {
                            data.setIs_focus("0");
                        }
                        ToastUtils.showToast(mContext, "取消关注成功");


                    } else {
                        ToastUtils.showToast(mContext, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure only logs and closes the dialog. The button and is_focus keep
            // their previous state.
            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("关注失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }
}
