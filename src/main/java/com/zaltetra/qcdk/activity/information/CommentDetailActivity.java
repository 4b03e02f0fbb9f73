/*
 * Shows one comment with its paged replies, loaded from api/information/comments using the ids
 * passed in the intent, and lets the user like, reply to, report or delete the comment and its
 * replies. requestdata stores the top-level comment in data1 and adds each page of replies to
 * datalist, which commentDetailAdapter draws. Pull-to-refresh resets page and flag before
 * requesting again, and load-more moves to the next page. Like, NoLike, toReplay, delComment and
 * delCommentAll post through okhttpRequestManager with the shared map, then either patch data1,
 * datalist and the header views in place or reload from page 1. Like, reply and delete taps read
 * HttpUtils.readUser first and open LoginActivity when the user is not logged in.
 */
package com.zaltetra.qcdk.activity.information;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.answers.ProblemAnswerDeatilActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.adapter.CommentDetailAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AllLookReplayBean;
import com.zaltetra.qcdk.model.EventCommentBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.SoftInputUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyEditText;
import com.zaltetra.qcdk.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论详情
 */
public class CommentDetailActivity extends BaseActivity {
    private View title_bar;
    private LinearLayout ll_line;
    private ScrollView scrollView_comment;
    private CircleImageView comment_item_logo;
    private TextView comment_item_userName, comment_item_time, tv_zan_num, comment_item_content;
    private ImageView comment_item_like;
    private LinearLayout ll_dianzan;
    private MyListView listview_comment;
    private TextView et_comment;
    private Button btn_fabiao;
    private LinearLayout ll_comment, ll_comment_replay;
    private TwinklingRefreshLayout refreshLayout;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    private BottomSheetDialog dialog;
    /**
     * Replies drawn by commentDetailAdapter. The adapter receives this list when it is built.
     * After that the code only clears it, adds to it or removes from it, followed by
     * notifyDataSetChanged.
     */
    private List<AllLookReplayBean.DataBeanX.ChildrenBean.DataBean> datalist;

    private CommentDetailAdapter commentDetailAdapter;
    /**
     * One-based page number sent as the page parameter. Refresh and a successful reply set it back
     * to 1, load-more increases it, and a failed later page lowers it by one.
     */
    private int page = 1;
    /**
     * 0 for a refresh or first load, 1 for load-more. requestdata reads it only to decide whether
     * an empty later page shows the no-more-data toast and turns off load-more.
     */
    private int flag = 0;
    /**
     * Created with the activity, so it posts the delayed refresh and load-more work to the main
     * thread. onDestroy empties its queue.
     */
    private Handler mHandler = new Handler();
    /**
     * Id of the comment whose replies are shown, sent as eval_id. initData replaces a missing
     * extra with an empty string.
     */
    private String id = "";
    /**
     * Intent id sent as the id parameter. When it is empty, the answer_comment report types are
     * chosen; any other value chooses the information_eval types.
     */
    private String zixun_id;
    /**
     * Top-level comment from the latest successful comments response. It stays null until that
     * first response, so header like, reply and delete handlers check it before use.
     */
    private AllLookReplayBean.DataBeanX data1;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void initData() {
        // Missing extras become empty strings, so the equals checks and map.put calls below never
        // receive null.
        id = getIntent().getStringExtra("id");
        if (id == null) {
            id = "";
        }

        zixun_id = getIntent().getStringExtra("zixun_id");
        if (zixun_id == null) {
            zixun_id = "";
        }
        // The list must exist before the adapter is built with it and before requestdata adds
        // replies to it.
        datalist = new ArrayList<>();
        // On the first call the adapter is null, so it is created and attached to the list view.
        // The else branch only redraws an adapter that already exists.
        if (commentDetailAdapter == null) {
            commentDetailAdapter = new CommentDetailAdapter(this, datalist);
            listview_comment.setAdapter(commentDetailAdapter);
        } else {
            commentDetailAdapter.notifyDataSetChanged();
        }
        // Starts loading page 1 with the ids read above. The response fills the header through
        // initDetail and adds the first replies.
        requestdata();

        tv_report_answer_comment = (TextView) findViewById(R.id.tv_report_answer_comment);
        tv_del_comment = (TextView) findViewById(R.id.tv_del_comment);
        // Reports the top-level comment by id. The type depends on whether zixun_id is empty, and
        // initDetail uses the matching _reply types for replies.
        tv_report_answer_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zixun_id.equals("")) {
                    LogUtils.d("资讯id为空");
                    getReportType(id, "answer_comment");
                } else {
                    LogUtils.d("资讯id" + zixun_id);
                    getReportType(id, "information_eval");
                }
            }
        });

        //删除评论
        tv_del_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = HttpUtils.readUser(CommentDetailActivity.this);
                if (userModel.islogin) {
                    // The whole-comment delete uses data1, which is filled by the same response
                    // that fills datalist. Until data1 is loaded, the tap does nothing.
                    if (data1 == null) {
                        return;
                    }
                    show_popupwindow_2(data1.getId());
                } else {
                    jumpToActivity(CommentDetailActivity.this, LoginActivity.class);
                }

            }
        });
    }

    @Override
    public void initListener() {
        // Refresh waits 1000 ms, then resets flag and page, empties the list and redraws it empty.
        // Page 1 is requested 500 ms after that, so the refresh indicator closes before the new
        // data arrives.
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 0;
                        page = 1;
                        datalist.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestdata();
                            }
                        }, 500);
                        refreshLayout.finishRefreshing();
                        if (commentDetailAdapter == null) {
                            return;
                        }
                        commentDetailAdapter.notifyDataSetChanged();
                    }
                }, 1000);

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // flag 1 marks this as load-more, so an empty page shows the end toast. If
                        // the request fails, onReqFailed lowers page again.
                        flag = 1;
                        page++;
                        requestdata();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);

            }
        });

        ll_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is dropped when StringUtils.isFastDoubleClick returns true, before any
                // thumb request is built.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (data1 == null) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(CommentDetailActivity.this);
                if (data1 == null) {
                    return;
                }
                // The header comment's is_thumb decides whether this tap unlikes ("1") or likes
                // it. Position 0 and flag 0 tell Like and NoLike to update the header views
                // instead of a reply row.
                if (userModel.islogin) {
                    if (data1.getIs_thumb().equals("1")) {
                        NoLike(data1.getId(), 0, 0);
                    } else {
                        Like(data1.getId(), 0, 0);
                    }
                } else {
                    jumpToActivity(CommentDetailActivity.this, LoginActivity.class);
                }

            }
        });
        // The input-looking text view and ll_comment_replay both open the reply sheet aimed at the
        // header comment, using flag 0.
        et_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(CommentDetailActivity.this);
                if (userModel.islogin) {
                    showReplyDialog(0, 0);
                } else {
                    jumpToActivity(CommentDetailActivity.this, LoginActivity.class);
                }
            }
        });

        ll_comment_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(CommentDetailActivity.this);
                if (userModel.islogin) {
                    showReplyDialog(0, 0);
                } else {
                    jumpToActivity(CommentDetailActivity.this, LoginActivity.class);
                }
            }
        });

        //回复评论
        listview_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(CommentDetailActivity.this);
                if (userModel.islogin) {
                    showReplyDialog(position, 1);
                } else {
                    jumpToActivity(CommentDetailActivity.this, LoginActivity.class);
                }

            }
        });
    }

    @Override
    public void initview() {
        setTitle(this, "评论详情");
        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        title_bar = findViewById(R.id.title_bar);
        comment_item_logo = (CircleImageView) findViewById(R.id.comment_item_logo);
        comment_item_userName = (TextView) findViewById(R.id.comment_item_userName);
        comment_item_time = (TextView) findViewById(R.id.comment_item_time);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        comment_item_like = (ImageView) findViewById(R.id.comment_item_like);
        ll_dianzan = (LinearLayout) findViewById(R.id.ll_dianzan);
        comment_item_content = (TextView) findViewById(R.id.comment_item_content);
        listview_comment = (MyListView) findViewById(R.id.listview_comment);
        et_comment = (TextView) findViewById(R.id.et_comment);
        btn_fabiao = (Button) findViewById(R.id.btn_fabiao);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        view_no_data = findViewById(R.id.view_no_data);
        ll_comment_replay = (LinearLayout) findViewById(R.id.ll_comment_replay);
        // Sets the pull-down header and the load-more footer used by the listener set in
        // initListener.
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        scrollView_comment = (ScrollView) findViewById(R.id.scrollView_comment);
        // Scrolls to the top now and once more after 500 ms, so the page opens at the header
        // comment after later layout passes.
        scrollView_comment.smoothScrollTo(0, 0);
        scrollView_comment.postDelayed(new Runnable() {
            public void run() {
                scrollView_comment.smoothScrollTo(0, 0);
            }
        }, 500);
        // The title bar is made focusable in touch mode so that requestFocus can give it focus on
        // a touch screen.
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending runnable, including the delayed requestdata from refresh, so none
        // of them runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests the current page of replies. On state 0 it stores and draws the top comment, then
     * adds that page's replies to the list. Any other state toasts the server's msg.
     */
    private void requestdata() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        // map is shared by every request here and is cleared first, so keys such as is_thumb or
        // comment_id from an earlier call are not sent with this one.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", String.valueOf(page));
        map.put("eval_id", id);
        map.put("id", zixun_id);
        // 不记录api_token
        LogUtils.i("参数", "page=" + page + ", eval_id=" + id + ", id=" + zixun_id);
        okhttpRequestManager.requestAsyn("api/information/comments", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("查看所有回复", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        AllLookReplayBean allLookReplayBean = gson.fromJson(result, AllLookReplayBean.class);
                        data1 = allLookReplayBean.getData();
                        initDetail(data1);

                        // Replies are added after what is already loaded. Callers that want a
                        // fresh list clear datalist and set page back to 1 first, as refresh and
                        // toReplay do.
                        List<AllLookReplayBean.DataBeanX.ChildrenBean.DataBean> data = allLookReplayBean.getData().getChildren().getData();
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_comment.setVisibility(View.VISIBLE);
                            datalist.addAll(data);
                            if (commentDetailAdapter == null) {
                                return;
                            }
                            commentDetailAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page 1 means the comment has no replies: the empty view
                            // replaces the list and load-more is turned off. An empty later page
                            // keeps what is loaded, and for load-more it also toasts and turns
                            // load-more off. For example, if page 3 returns nothing after two full
                            // pages, those two pages stay on screen.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_comment.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                if (flag == 1) {
                                    ToastUtils.showToast(CommentDetailActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }

                                view_no_data.setVisibility(View.GONE);
                                listview_comment.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showToast(CommentDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(CommentDetailActivity.this, "加载失败");
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed later page is requested again on the next load-more, and loaded
                // replies stay visible. The empty view shows only when nothing is loaded.
                if (page > 1) {
                    page--;
                }
                if (datalist.isEmpty()) {
                    view_no_data.setVisibility(View.VISIBLE);
                    listview_comment.setVisibility(View.GONE);
                }
                DialogMaker.dismissProgressDialog();
                LogUtils.i("查看所有回复失败", errorMsg);
            }
        });

    }

    /**
     * Report and delete controls for the header comment. initData binds them and initDetail shows
     * one of the two.
     */
    private TextView tv_report_answer_comment, tv_del_comment;

    /**
     * Copies the header comment into the top views and sets the adapter's report, like and delete
     * listeners. It runs on every successful load, so the listeners are set again each time.
     */
    private void initDetail(final AllLookReplayBean.DataBeanX dataBean) {
        // The avatar is loaded only while the activity is not finishing. The text fields below are
        // set in either case.
        if (!isFinishing()) {
            ImageLoaderUtil.loadHeadImg(comment_item_logo, dataBean.getMember_avatar());
        }
        tv_zan_num.setText(dataBean.getThumb_count());
        comment_item_content.setText(dataBean.getGeval_content());
        comment_item_userName.setText(dataBean.getMember_name());
        comment_item_time.setText(dataBean.getTimeDesc());
        // is_mine "1" shows delete and hides report for the header; any other value does the
        // reverse, so exactly one of the two is visible.
        if (dataBean.getIs_mine().equals("1")) {
            tv_del_comment.setVisibility(View.VISIBLE);
            tv_report_answer_comment.setVisibility(View.GONE);
        } else {
            tv_del_comment.setVisibility(View.GONE);
            tv_report_answer_comment.setVisibility(View.VISIBLE);
        }
        et_comment.setHint("回复 " + dataBean.getMember_name());
        // is_thumb "1" draws the liked icon with a red count. Like and NoLike later switch these
        // same views without reloading the page.
        if (dataBean.getIs_thumb().equals("1")) {
            comment_item_like.setImageResource(R.drawable.praised_comment);
            tv_zan_num.setTextColor(getResources().getColor(R.color.red_point));
        } else {
            comment_item_like.setImageResource(R.drawable.unpraised_comment);
            tv_zan_num.setTextColor(getResources().getColor(R.color.gray_text));
        }

        // A reply report uses the reply's own id from the adapter, with the _reply variant of the
        // same type chosen for the header.
        commentDetailAdapter.setOnReportListener(new CommentDetailAdapter.OnReportListener() {
            @Override
            public void onReportClick(int position) {
                if (zixun_id.equals("")) {
                    LogUtils.d("资讯id为空");
                    getReportType(commentDetailAdapter.getItem(position).getId(), "answer_comment_reply");
                } else {
                    LogUtils.d("资讯id" + zixun_id);
                    getReportType(commentDetailAdapter.getItem(position).getId(), "information_eval_reply");
                }
            }
        });
        //点赞
        commentDetailAdapter.setOnZanClickListener(new CommentDetailAdapter.OnZanClickListener() {
            @Override
            public void onZanItemClick(int position) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // position indexes datalist directly. The size check only stops taps on an empty
                // list, and flag 1 makes Like and NoLike update that row.
                if (datalist == null || datalist.size() == 0) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(CommentDetailActivity.this);
                if (userModel.islogin) {
                    if (datalist.get(position).getIs_thumb().equals("1")) {
                        NoLike(datalist.get(position).getId(), position, 1);
                    } else {
                        Like(datalist.get(position).getId(), position, 1);
                    }
                } else {
                    jumpToActivity(CommentDetailActivity.this, LoginActivity.class);
                }
            }

            @Override
            public void onDelComment(int position) {
                UserModel userModel = HttpUtils.readUser(CommentDetailActivity.this);
                if (userModel.islogin) {
                    if (datalist == null || datalist.size() == 0) {
                        return;
                    }
                    show_popupwindow(position, datalist.get(position).getId());
                } else {
                    jumpToActivity(CommentDetailActivity.this, LoginActivity.class);
                }
            }
        });
    }

    /**
     * Confirmation popups: popupWindow confirms a reply delete, popupWindow2 a whole-comment
     * delete. The delete callbacks close them after a successful delete.
     */
    PopupWindow popupWindow;
    PopupWindow popupWindow2;

    /**
     * Builds a centred confirmation popup from pop_del_problem and dims the activity window while
     * it shows. Confirm calls delComment with the captured position and id; cancel only closes the
     * popup.
     */
    public void show_popupwindow(final int poosition, final String cooment_id) {
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_del_problem, null);
        ProblemAnswerDeatilActivity.DeLViewHolder deLViewHolder = new ProblemAnswerDeatilActivity.DeLViewHolder(view);

        deLViewHolder.tv_cancel_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        deLViewHolder.tv_confirm_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delComment(poosition, cooment_id);
            }
        });
        deLViewHolder.tv_content_desc.setText("是否确认删除该评论？");
        popupWindow.setContentView(view);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Returning true for ACTION_OUTSIDE consumes outside touches before PopupWindow handles
        // them, so tapping outside does not close the popup.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Alpha 0.5 dims the activity window behind the popup. The dismiss listener below sets it
        // back to 1 whichever way the popup closes.
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);
        if (popupWindow == null) {
            return;
        }
        //弹窗关闭后恢复Activity的透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * Same confirmation popup as show_popupwindow, but confirm deletes the header comment through
     * delCommentAll. It is held in popupWindow2, separate from the reply popup.
     */
    public void show_popupwindow_2(final String cooment_id) {
        popupWindow2 = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_del_problem, null);
        ProblemAnswerDeatilActivity.DeLViewHolder deLViewHolder = new ProblemAnswerDeatilActivity.DeLViewHolder(view);

        deLViewHolder.tv_cancel_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow2.dismiss();
            }
        });
        deLViewHolder.tv_confirm_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCommentAll(cooment_id);
            }
        });
        deLViewHolder.tv_content_desc.setText("是否确认删除该评论？");
        popupWindow2.setContentView(view);
        popupWindow2.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow2.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow2.setOutsideTouchable(true);
        popupWindow2.setBackgroundDrawable(new ColorDrawable());
        popupWindow2.setFocusable(true);
        popupWindow2.setTouchable(true);
        popupWindow2.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        popupWindow2.setAnimationStyle(R.style.main_menu_animstyle);
        popupWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);
        if (popupWindow2 == null) {
            return;
        }
        //弹窗关闭后恢复Activity的透明度
        popupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * Deletes the top-level comment by id through api/information/evalDelete. On state 0 it
     * toasts, posts EventCommentBean(1) on the default EventBus for any subscriber of that event,
     * closes the popup and finishes the activity. Other states and parse errors only dismiss the
     * progress dialog.
     */
    private void delCommentAll(String comment_id) {
        DialogMaker.showProgressDialog(this, "删除中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", comment_id);
        okhttpRequestManager.requestAsyn("api/information/evalDelete", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(CommentDetailActivity.this, "删除成功");
                        EventBus.getDefault().post(new EventCommentBean(1));
                        if (popupWindow2 == null) {
                            return;
                        }
                        if (popupWindow2.isShowing()) {
                            popupWindow2.dismiss();
                        }
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Deletes one reply through the same evalDelete endpoint, then removes it locally instead of
     * reloading. The server's msg is toasted for any state unless a state-0 branch returns first.
     */
    private void delComment(final int poosition, String comment_id) {
        DialogMaker.showProgressDialog(this, "删除中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", comment_id);
        okhttpRequestManager.requestAsyn("api/information/evalDelete", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        if (datalist == null || datalist.size() == 0) {
                            return;
                        }
                        // For example, deleting index 2 of 5 replies leaves 4 rows and keeps the
                        // list visible. Deleting the only reply switches to the empty view.
                        datalist.remove(poosition);

                        if (datalist == null) {
                            return;
                        }
                        commentDetailAdapter.notifyDataSetChanged();
                        if (datalist.size() == 0) {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_comment.setVisibility(View.GONE);
                        } else {
                            view_no_data.setVisibility(View.GONE);
                            listview_comment.setVisibility(View.VISIBLE);
                        }
                        if (popupWindow == null) {
                            return;
                        }
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    ToastUtils.showToast(CommentDetailActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Sends is_thumb 1 for eval_id to api/information/thumb. On state 0 it updates the screen in
     * place: flag 0 targets the header through data1 and the count text, and flag 1 targets
     * datalist at position. This flag parameter hides the field of the same name.
     */
    private void Like(String id, final int position, final int flag) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("is_thumb", "1");
        map.put("eval_id", id);
        okhttpRequestManager.requestAsyn("api/information/thumb", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("点赞", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // A reply like needs datalist non-empty; a header like needs only data1.
                        if (flag == 1 && (datalist == null || datalist.size() == 0)) {
                            return;
                        }
                        if (flag == 0) {
                            if (data1 == null) {
                                return;
                            }
                            data1.setIs_thumb("1");
                            comment_item_like.setImageResource(R.drawable.praised_comment);
                            // The header count is read back from the text view and parsed, so "12"
                            // becomes "13".
                            String num = tv_zan_num.getText().toString().trim();
                            tv_zan_num.setText("" + (Integer.parseInt(num) + 1));
                            tv_zan_num.setTextColor(getResources().getColor(R.color.red_point));
                        } else {
                            datalist.get(position).setIs_thumb("1");
                            // A reply's count is stored as a string, so it is parsed, increased
                            // and written back before the adapter redraws; "0" becomes "1".
                            datalist.get(position).setThumb_count(String.valueOf(Integer.parseInt(datalist.get(position).getThumb_count()) + 1));
                            if (commentDetailAdapter == null) {
                                return;
                            }
                            commentDetailAdapter.notifyDataSetChanged();
                        }
                    } else if (state == 1) {
                        ToastUtils.showToast(CommentDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {

                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("点赞失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });

    }

    /**
     * Mirror of Like with is_thumb 0. It clears the liked flag, switches to the unpraised icon and
     * gray colour, and subtracts one, so "13" becomes "12" for the header or for the reply at
     * position.
     */
    private void NoLike(String id, final int position, final int flag) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("is_thumb", "0");
        map.put("eval_id", id);
        okhttpRequestManager.requestAsyn("api/information/thumb", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("点赞", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        if (flag == 1 && (datalist == null || datalist.size() == 0)) {
                            return;
                        }
                        if (flag == 0) {
                            if (data1 == null) {
                                return;
                            }
                            data1.setIs_thumb("0");
                            comment_item_like.setImageResource(R.drawable.unpraised_comment);
                            String num = tv_zan_num.getText().toString().trim();
                            tv_zan_num.setText("" + (Integer.parseInt(num) - 1));
                            tv_zan_num.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
                            datalist.get(position).setIs_thumb("0");
                            datalist.get(position).setThumb_count(String.valueOf(Integer.parseInt(datalist.get(position).getThumb_count()) - 1));
                            if (commentDetailAdapter == null) {
                                return;
                            }
                            commentDetailAdapter.notifyDataSetChanged();
                        }
                    } else if (state == 1) {
                        ToastUtils.showToast(CommentDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {

                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("点赞失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });

    }

    /**
     * Opens a bottom sheet with its own input and send button. flag 0 replies to the header
     * comment in data1, flag 1 replies to the reply at position in datalist, and the hint names
     * that author.
     */
    private void showReplyDialog(final int position, final int flag) {
        //初始化评论dialog
        dialog = new BottomSheetDialog(this, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_dialog, null);
        final ViewHolder viewHolder = new ViewHolder(commentView);

        // The edit text's dismiss callback hides the keyboard and then closes the sheet.
        viewHolder.et_comment.setEdittextDiMiss(new MyEditText.EdittextDiMiss() {
            @Override
            public void toDismiss() {
                SoftInputUtil.hideInput(CommentDetailActivity.this);
                dialog.dismiss();
            }
        });

        // Without data1, or with no replies loaded, the method returns before the sheet is shown,
        // so the tap has no visible effect.
        if (flag == 0) {
            if (data1 == null) {
                return;
            }
            viewHolder.et_comment.setHint("回复 " + data1.getMember_name());
        } else {
            if (datalist == null || datalist.size() == 0) {
                return;
            }
            viewHolder.et_comment.setHint("回复 " + datalist.get(position).getMember_name());
        }

        dialog.setContentView(commentView);
        viewHolder.btn_fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //评论内容
                String replyContent = viewHolder.et_comment.getText().toString().trim();
                // The text is trimmed here, so input made only of spaces is rejected with a toast,
                // even though any character enables the button.
                if (!TextUtils.isEmpty(replyContent)) {
                    if (flag == 0) {
                        if (data1 == null) {
                            return;
                        }
                        toReplay(replyContent, position, data1.getId(), flag);
                    } else {
                        // The target reply's id is read from datalist when send is pressed.
                        toReplay(replyContent, position, datalist.get(position).getId(), flag);
                    }

                } else {
                    ToastUtils.showToast(CommentDetailActivity.this, "回复内容不能为空");
                }
            }
        });

        // The send button starts disabled. The watcher changes its style and enabled state on each
        // edit: any text enables it, and an empty field disables it again.
        viewHolder.btn_fabiao.setEnabled(false);
        viewHolder.et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence) && charSequence.length() > 0) {
                    viewHolder.btn_fabiao.setBackgroundResource(R.drawable.shape_comment_select);
                    viewHolder.btn_fabiao.setTextColor(getResources().getColor(R.color.white));
                    viewHolder.btn_fabiao.setEnabled(true);
                } else {
                    viewHolder.btn_fabiao.setBackgroundResource(R.drawable.shape_comment_gray);
                    viewHolder.btn_fabiao.setTextColor(getResources().getColor(R.color.fabiao_text));
                    viewHolder.btn_fabiao.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        dialog.show();
        // The keyboard is requested after show, aimed at the input inside the sheet.
        SoftInputUtil.showInput(viewHolder.et_comment, this);

    }

    /**
     * 评论
     *
     * @param replyContent
     */
    private void toReplay(String replyContent, final int position, String id, final int flag) {
        // Posts the reply text as geval_content, with eval_id set to the comment or reply id
        // chosen in showReplyDialog.
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在回复中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("geval_content", replyContent);
        map.put("eval_id", id);
        okhttpRequestManager.requestAsyn("api/information/eval", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("评论", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // On state 0 the sheet closes, datalist is cleared and page 1 is reloaded, so
                    // the new reply appears in the order the server returns. State 1 only closes
                    // the sheet and toasts msg.
                    if (state == 0) {
                        dialog.dismiss();
                        page = 1;
                        datalist.clear();
                        requestdata();
                        ToastUtils.showToast(CommentDetailActivity.this, jsonObject.getString("msg"));
                    } else if (state == 1) {
                        dialog.dismiss();
                        ToastUtils.showToast(CommentDetailActivity.this, jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {

                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Looks up the reply sheet's input, send button and container in the layout_comment_dialog
     * view. showReplyDialog creates one for each sheet it opens.
     */
    public static class ViewHolder {
        public View rootView;
        public MyEditText et_comment;
        public Button btn_fabiao;
        public LinearLayout ll_comment;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.et_comment = (MyEditText) rootView.findViewById(R.id.et_comment);
            this.btn_fabiao = (Button) rootView.findViewById(R.id.btn_fabiao);
            this.ll_comment = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        }

    }

    /**
     * Looks up the delete popup's cancel and confirm images and its message text in rootView.
     */
    public static class DeLViewHolder {
        public View rootView;
        public ImageView tv_cancel_del, tv_confirm_del;
        public TextView tv_content_desc;

        public DeLViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_cancel_del = (ImageView) rootView.findViewById(R.id.tv_cancel_del);
            this.tv_confirm_del = (ImageView) rootView.findViewById(R.id.tv_confirm_del);
            this.tv_content_desc = (TextView) rootView.findViewById(R.id.tv_content_desc);
        }

    }

}
