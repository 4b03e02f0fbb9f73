/*
 * Shows the lecturer results of a search as a paged list with pull-to-refresh, plus a follow
 * toggle on each row. A search event for position 1 stores the keyword, resets the page to 1 and
 * calls reuquestData. Swipe refresh repeats page 1, and load-more advances mPage. All three share
 * mPage and keySearch, which the response callbacks compare against so that late load-more replies
 * are dropped. Tapping a row opens TeacherActivity. Tapping the toggle sends a logged-out user to
 * LoginActivity; otherwise it posts focus or unfocus and updates that row's is_focus flag and
 * label. initView must run before any event or refresh, because those paths use the views it
 * binds.
 */
package com.zaltetra.qcdk.fragment.searchfragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.activity.teacher.TeacherActivity;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.SearchEventBeanAll;
import com.zaltetra.qcdk.model.TeacherLitsBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;

import layout.LoadingLayout;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseQuickAdapter;
import recycle.BaseViewHolder;

public class SearchResultTeacherFragment extends AppBaseFragment {

    /**
     * View references that initView binds; the request callbacks and the event handler use them
     * afterwards.
     */
    SwipeRefreshLayout swipe_layout;
    LoadingLayout loading;
    RecyclerView recycle_view;

    /**
     * Holds the rows; it starts with null data, so the list stays empty until the first successful
     * refresh response.
     */
    CommentAdapter<TeacherLitsBean.DataBeanX.DataBean> commentAdapter;
    /**
     * One-based page counter. Refresh and new searches reset it to 1, load-more increments it, and
     * a failed load-more steps it back. Callbacks compare it with the page they asked for.
     */
    int mPage = 1;
    /**
     * Keyword of the latest search event, reused by refresh and load-more; it stays empty until an
     * event arrives.
     */
    String keySearch = "";


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_search_result_teacher;
    }

    @Override
    public void initView(View view) {
        swipe_layout = view.findViewById(R.id.swipe_layout);
        loading = view.findViewById(R.id.loading);
        recycle_view = view.findViewById(R.id.recycle_view);
        commentAdapter = new CommentAdapter<TeacherLitsBean.DataBeanX.DataBean>(R.layout.item_teacher_layout, null) {
            @Override
            public void setViewData(BaseViewHolder holder, final TeacherLitsBean.DataBeanX.DataBean item, int position) {
                // Circle-cropped avatar with the default head image as both placeholder and error
                // image, so a missing or failing avatar still shows a face.
                RequestOptions o = new RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.head_default_me)
                        .error(R.drawable.head_default_me);
                CircleImageView iv_user_icon = holder.getView(R.id.iv_user_icon);
                Glide.with(mContext).load(item.getLecturer_avatar()).apply(o).into(iv_user_icon);

                holder.setText(R.id.tv_user_name, "" + item.getLecturer_name());
                holder.setText(R.id.tv_induct, "" + item.getLecturer_info());
                // An is_focus of "1" means the lecturer is followed, so the button offers the
                // unfollow label; any other value offers the follow label, matching what the
                // follow callbacks write.
                if (item.getIs_focus().equals("1")) {
                    holder.setText(R.id.tv_cancel, "取消");
                } else {
                    holder.setText(R.id.tv_cancel, "关注");
                }
                // Hides the item's more view for every search row.
                holder.setGone(R.id.item_tv_more, false);
            }

            @Override
            public void setEvent(BaseViewHolder holder, final TeacherLitsBean.DataBeanX.DataBean item, final int position) {
                holder.setOnClickListener(R.id.rl_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getActivity(),TeacherActivity.class);
                        // Passes the lecturer id of the bound row under the Contants.lecturer_id
                        // extra key.
                        intent.putExtra(Contants.lecturer_id,getItem(position).getId());
                        startActivity(intent);
                    }
                });
                // Kept final so the follow callbacks can change this label directly without
                // rebinding the row.
                final TextView tv_cancel = holder.getView(R.id.tv_cancel);
                holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores rapid repeat taps, so one tap sends at most one follow or
                        // unfollow request.
                        if (StringUtils.isFastDoubleClick())
                            return;
                        // The login state is read on each click, so a login made after binding
                        // takes effect without a refresh.
                        UserModel userModel = HttpUtils.readUser(mContext);
                        if (userModel.islogin) {
                            //已登录
                            if (item == null) {
                                return;
                            }
                            // Branches on the item's current flag; the success callbacks update
                            // that flag, so the next tap toggles the other way.
                            if (item.getIs_focus().equals("1")) {
                                //取消关注
                                CancelAttention(item.getId(), getItem(position), tv_cancel);
                            } else {
                                addAttention(item.getId(), getItem(position), tv_cancel);
                            }
                        } else {
                            jumpToActivity(mContext, LoginActivity.class);
                        }
                    }
                });
            }
        };
        recycle_view.setLayoutManager(new LinearLayoutManager(mContext));
        recycle_view.setAdapter(commentAdapter);

        swipe_layout.setColorScheme(R.color.main_color);
        swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off during a refresh so it cannot advance mPage while page
                // 1 is being reloaded.
                commentAdapter.setEnableLoadMore(false);
                mPage = 1;
                reuquestData(keySearch, mPage, true);
            }
        });
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request. Example: page 2 is shown and the user
                // scrolls, so mPage becomes 3; if the request fails, onReqFailed sets it back to 2
                // and the next scroll asks for page 3 again.
                mPage++;
                commentAdapter.setEnableLoadMore(true);
                reuquestData(keySearch, mPage, false);
            }
        });
    }

    @Subscribe
    public void getSearchMsg(SearchEventBeanAll searchEventBeanAll) {
        // Events for other positions are ignored, so this list only reloads when position 1 is
        // reported.
        if (searchEventBeanAll.getCurrent_position() == 1) {
            LogUtils.d("收到tab改变的消息---开始请求数据");
            // The loading view stays up until a response calls showContent or showEmpty.
            loading.showLoading();
            mPage = 1;
            keySearch = searchEventBeanAll.getKey_string();
            reuquestData(searchEventBeanAll.getKey_string(), mPage, true);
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
     * Posts the keyword and page as JSON. key, page and isRefresh are captured so the callbacks
     * can test them against the fields' current values.
     */
    private void reuquestData(final String key, final int page, final boolean isRefresh) {
        UserModel userModel = HttpUtils.readUser(mContext);
        // The map field is shared with the follow requests; clearing it drops their leftover keys,
        // such as lecturer_id.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("k", key);
        map.put("page", String.valueOf(page));
        okhttpRequestManager.requestAsyn("api/lecturer/search", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // A load-more response for an earlier page or keyword is dropped.
                if (!isRefresh && (page != mPage || !TextUtils.equals(key, keySearch))) {
                    // Example: page 3 is requested and the user then refreshes, so mPage is 1; the
                    // late page-3 reply fails the page check and is not appended after the new
                    // page 1. Refresh replies are never dropped here.
                    return;
                }
                swipe_layout.setRefreshing(false);
                loading.showContent();
                LogUtils.d("讲师的搜索结果" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A state of 0 marks success. On a refresh, any other state leaves the rows as
                    // they were, now showing content.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        TeacherLitsBean bean = JsonUtils.parse(result, TeacherLitsBean.class);
                        if (isRefresh) {
                            mPage = 1;
                            // An empty first page clears the rows and switches to the empty image.
                            if (bean.getData().getData().size() == 0) {
                                commentAdapter.setNewData(null);
                                if (loading != null) {
                                    loading.setEmptyImage(R.drawable.blank_zwt);
                                    loading.showEmpty();
                                }
                            } else {
                                // Removes the end-of-list footer left by an earlier exhausted
                                // load-more, so a new result set does not start with it.
                                if (commentAdapter.getFooterViewsCount() > 0) {
                                    commentAdapter.removeAllFooterView();
                                }
                                commentAdapter.removeAllFooterView();
                                commentAdapter.setNewData(bean.getData().getData());
                            }
                        } else {
                            if (bean.getData().getData().size() > 0) {
                                commentAdapter.addData(bean.getData().getData());
                            }
                            // A non-empty page ends this load so the adapter can request the next
                            // one. An empty page means the end was reached: a footer is added and
                            // load-more is switched off.
                            if (bean.getData().getData().size() > 0) {
                                commentAdapter.loadMoreComplete();
                            } else {
                                View footer = getLayoutInflater().inflate(R.layout.footterview, (ViewGroup) recycle_view.getParent(), false);
                                commentAdapter.addFooterView(footer);
                                commentAdapter.setEnableLoadMore(false);
                            }
                        }

                    } else if (!isRefresh) {
                        commentAdapter.loadMoreFail();
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not valid JSON or has no integer state field.
                    ToastUtils.showToast(mContext, "服务器数据异常");
                    if (!isRefresh) {
                        commentAdapter.loadMoreFail();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A refresh failure ends in the empty view. A load-more failure keeps the rows and
                // steps the page back.
                LogUtils.i("讲师的搜索结果获取失败", errorMsg);
                // The same staleness test as the success path, so a stale failure cannot step back
                // the page of a newer request.
                if (!isRefresh && (page != mPage || !TextUtils.equals(key, keySearch))) {
                    return;
                }
                swipe_layout.setRefreshing(false);
                // Example: a failed request for page 3 leaves mPage at 2. The rows already loaded
                // are kept.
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


    /**
     * Follows a lecturer through a form post. On success it sets the unfollow label and marks the
     * item as followed, so later binds and taps treat the row as followed.
     */
    private void addAttention(String lecturer_id, final TeacherLitsBean.DataBeanX.DataBean item, final TextView tv_cancel) {
        UserModel userModel = HttpUtils.readUser(mContext);
        DialogMaker.showProgressDialog(mContext, "正在关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/focus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("关注", result);
                // The progress dialog is dismissed on both success and failure, so it never stays
                // on screen after a reply.
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        tv_cancel.setText("取消");
                        ToastUtils.showToast(mContext, "关注成功");
                        if (item != null) {
                            item.setIs_focus("1");
                        }
                    } else {
                        // For a non-zero state, the server's msg text is shown and the row is left
                        // unchanged.
                        ToastUtils.showToast(mContext, jsonObject.getString("msg"));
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
     * Mirror of addAttention against the unfocus endpoint. On success it restores the follow
     * label, recolours it with main_color and marks the item as not followed.
     */
    private void CancelAttention(String lecturer_id, final TeacherLitsBean.DataBeanX.DataBean item, final TextView tv_cancel) {
        UserModel userModel = HttpUtils.readUser(mContext);
        DialogMaker.showProgressDialog(mContext, "正在取消关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/unfocus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("取消关注", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        tv_cancel.setText("关注");
                        tv_cancel.setTextColor(getResources().getColor(R.color.main_color));
                        if (item != null) {
                            item.setIs_focus("0");
                        }
                        ToastUtils.showToast(mContext, "取消关注成功");
                    } else {
                        // For a non-zero state, the server's msg text is shown and the item keeps
                        // its followed flag.
                        ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("取消关注失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });

    }

}
