/*
 * Shows one answer comment with its paged list of replies, and lets a signed-in user like or
 * unlike, reply, report and delete. The header comment and the reply list are loaded by two
 * chained requests: requestData fills the header and, while requestFalg is 0, calls
 * requestReplayList. Each list page is appended to dataList, which the ReplayProblemListAdapter
 * renders. All requests reuse the inherited map, clearing it first. The page and flag fields carry
 * paging state between the refresh, load-more and response callbacks. dataBean holds the header
 * comment that the header like controls act on.
 */
package com.zaltetra.qcdk.activity.answers;

import android.content.Intent;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.adapter.ReplayProblemListAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CommentProblemBean;
import com.zaltetra.qcdk.model.ReplayBean;
import com.zaltetra.qcdk.model.ReplayListBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.SoftInputUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复问答评论列表
 */
public class ReplayCommentActivity extends BaseActivity {

    private ImageView iv_close;
    private TextView tv_replay_num;
    private CircleImageView iv_photo_comment_person;
    private TextView tv_user_nick;
    private TextView tv_comment_content;
    private TextView tv_time_desc;
    private TextView tv_zan_num;
    private LinearLayout ll_zan;
    private ListView listview_comment;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    private TwinklingRefreshLayout refreshLayout;
    private List<ReplayBean> dataList;
    private ReplayProblemListAdapter replayProblemListAdapter;
    /**
     * Reply count kept as a decimal string. It is seeded from the intent, then replaced by the
     * server total on each list load. delComment parses it with Integer.parseInt, so it must stay
     * numeric.
     */
    private String total = "0";
    /**
     * Id of the header comment. It is sent as comment_id for the detail and list requests, and as
     * parent_id for toComment.
     */
    private String comment_id = "";
    /**
     * One-based page number of the reply list. Refresh and successful posts reset it to 1;
     * load-more increments it before requesting.
     */
    private int page = 1;
    private LinearLayout ll_to_comment;
    private ImageView iv_zan_bottom;
    private ImageView iv_zan;
    private TextView iv_zan_num;
    private RelativeLayout rl_comment_container;
    private BottomSheetDialog dialog;
    private PopupWindow popupWindow;
    private Handler handler = new Handler();
    /**
     * Set to 1 by load-more and to 0 by refresh. requestReplayList reads it to decide whether to
     * roll page back after a failure, and whether to toast when a later page comes back empty.
     */
    private int flag = 0;
    private TextView tv_report_answer;
    /**
     * While 0, a successful requestData also loads the reply list. Like and NoLike on the header
     * set it to 1, so each later requestData refreshes only the header and keeps the rows already
     * shown.
     */
    private int requestFalg = 0;
    /**
     * Null until the commentOne request succeeds. The header like and avatar handlers return early
     * while it is null.
     */
    private CommentProblemBean.DataBeanX.DataBean dataBean;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_replay_list;
    }

    @Override
    public void initData() {
        // Extras may be absent. Missing ones fall back to "0" and "", so the count label and the
        // request parameters never hold null.
        total = getIntent().getStringExtra("total");
        comment_id = getIntent().getStringExtra(Contants.comment_id);
        if (comment_id == null) {
            comment_id = "";
        }
        if (total == null) {
            total = "0";
        }
        // Shows the caller's count straight away. initValue and requestReplayList overwrite this
        // label once their responses arrive.
        tv_replay_num.setText(total + "条回复");
        dataList = new ArrayList<>();
        replayProblemListAdapter = new ReplayProblemListAdapter(this, dataList);
        listview_comment.setAdapter(replayProblemListAdapter);
        // Only the header request starts here. The first list page is requested from its success
        // callback, so a failed detail request leaves the list empty.
        requestData();

        // This view is looked up here rather than in initview. Like every field it touches, it
        // needs the content view to be set already.
        tv_report_answer = (TextView) findViewById(R.id.tv_report_answer);
        tv_report_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Reports the header comment as type "answer_comment". Rows report as
                // "answer_comment_reply" from initAdapter.
                getReportType(comment_id, "answer_comment");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed refresh and load-more runnables, so they cannot touch views or
        // dataList after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        // popupWindow is only created once a delete popup has been shown.
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    //获取评论详情
    private void requestData() {
        // Fetches the header comment. Only state 0 is handled. A body that fails JSON parsing, or
        // a non-zero state, leaves the header as it was.
        UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", comment_id);
        okhttpRequestManager.requestAsyn("api/problem/commentOne", OkhttpRequestManager.TYPE_POST_FORM, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Gson gson = new Gson();
                                // Only the nested "data" object is mapped into the bean, not the
                                // whole response.
                                dataBean = gson.fromJson(data.toString(), CommentProblemBean.DataBeanX.DataBean.class);
                                initValue(dataBean);
                                // Skipped after a header like, so re-fetching the header does not
                                // append a duplicate page onto dataList.
                                if (requestFalg == 0) {
                                    requestReplayList();
                                }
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
     * Requests reply page "page" and appends its rows to dataList. Callers that want a fresh list
     * must clear dataList and set page to 1 first, as refresh and the post callbacks do.
     */
    private void requestReplayList() {
        // The progress dialog is dismissed in both callbacks.
        DialogMaker.showProgressDialog(ReplayCommentActivity.this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", comment_id);
        map.put("page", String.valueOf(page));
        okhttpRequestManager.requestAsyn("api/problem/replies", OkhttpRequestManager.TYPE_POST_FORM, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                Gson gson = new Gson();
                                ReplayListBean replayListBean = gson.fromJson(result, ReplayListBean.class);
                                // The server total replaces both the label and the total field, so
                                // later deletes count down from this value.
                                tv_replay_num.setText(replayListBean.getData().getTotal() + "条回复");
                                total = replayListBean.getData().getTotal();
                                List<ReplayBean> data = replayListBean.getData().getData();
                                if (data.size() != 0) {
                                    refreshLayout.setEnableLoadmore(true);
                                    view_no_data.setVisibility(View.GONE);
                                    listview_comment.setVisibility(View.VISIBLE);
                                    // Appends rather than replaces. If the same page were
                                    // requested twice without clearing the list, its rows would
                                    // show twice.
                                    dataList.addAll(data);
                                    if (replayProblemListAdapter != null) {
                                        replayProblemListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty first page shows the empty view and turns off
                                    // load-more. An empty later page keeps the list visible, and
                                    // only a load-more (flag 1) toasts and turns load-more off.
                                    if (page == 1) {
                                        view_no_data.setVisibility(View.VISIBLE);
                                        listview_comment.setVisibility(View.GONE);
                                        refreshLayout.setEnableLoadmore(false);
                                    } else {
                                        if (flag == 1) {
                                            ToastUtils.showToast(ReplayCommentActivity.this, "没有数据了");
                                            refreshLayout.setEnableLoadmore(false);
                                        }
                                        view_no_data.setVisibility(View.GONE);
                                        listview_comment.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Re-registers the adapter callbacks after every successful page.
                                // They read dataList at click time, so positions always refer to
                                // the current list.
                                initAdapter();
                            } else if (flag == 1 && page > 1) {
                                page--;
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        DialogMaker.dismissProgressDialog();
                        // Same rollback as above, for a transport failure.
                        if (flag == 1 && page > 1) page--;
                    }
                });
    }

    /**
     * Wires the row callbacks: report, like or unlike, delete and open-profile. Each one looks up
     * its row by the adapter position in dataList.
     */
    private void initAdapter() {
        if (replayProblemListAdapter == null) {
            return;
        }
        replayProblemListAdapter.setOnReportListener(new ReplayProblemListAdapter.OnReportListener() {
            @Override
            public void onReportClick(int position) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Reports the tapped reply using its own comment_id.
                getReportType(replayProblemListAdapter.getItem(position).getComment_id(), "answer_comment_reply");
            }
        });

        replayProblemListAdapter.setOnZanClickListener(new ReplayProblemListAdapter.OnZanClickListener() {
            @Override
            public void onZanItemClick(int position) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
                // Only a signed-in user can like or delete. Others are sent to LoginActivity.
                if (userModel.islogin) {
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    // is_thumb "1" means the row is already liked, so the tap unlikes it. Passing
                    // 1 as the last argument makes the callback patch this row in place instead of
                    // re-fetching.
                    if (dataList.get(position).getIs_thumb().equals("1")) {
                        //取消赞
                        NoLike(dataList.get(position).getComment_id(), position, 1);
                    } else {
                        Like(dataList.get(position).getComment_id(), position, 1);
                    }
                } else {
                    jumpToActivity(ReplayCommentActivity.this, LoginActivity.class);
                }
            }

            // Unlike the other row actions, this one has no fast-click guard. It only opens the
            // confirmation popup; the delete request is sent from the popup's confirm button.
            @Override
            public void onDelComment(int position) {
                UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
                if (userModel.islogin) {
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    show_popupwindow(position, dataList.get(position).getComment_id());
                } else {
                    jumpToActivity(ReplayCommentActivity.this, LoginActivity.class);
                }
            }

            // Opens the profile of the given master_id. It is skipped while the list is empty.
            @Override
            public void toAnswerMain(String master_id) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(ReplayCommentActivity.this, AnswerMainActivity.class);
                intent.putExtra("master_id", master_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a fresh bottom-sheet editor on each call and keeps it in dialog, so the post
     * callbacks can dismiss it. flage 1 posts a comment on the header comment (posistion is
     * ignored). Any other value replies to row posistion. For example, a list tap calls (3, 2):
     * the hint becomes "回复 " plus that row's member name, and sending calls toReplayComment(text,
     * 3).
     */
    private void showCommentDialog(int posistion, int flage) {
        dialog = new BottomSheetDialog(this, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_problem_dialog, null);
        CommentViewHolder viewHolder = new CommentViewHolder(commentView);
        // The custom edit text calls this hook to close the sheet.
        viewHolder.et_comment.setEdittextDiMiss(new MyEditText.EdittextDiMiss() {
            @Override
            public void toDismiss() {
                dialog.dismiss();
            }
        });
        if (flage == 1) {
            viewHolder.et_comment.setHint("请赐评...");
        } else {
            // With an empty list there is no name to show, so the hint is just the prefix.
            if (dataList == null || dataList.size() == 0) {
                viewHolder.et_comment.setHint("回复 ");
            } else {
                viewHolder.et_comment.setHint("回复 " + dataList.get(posistion).getMember_name());
            }
        }
        dialog.setContentView(commentView);
        viewHolder.btn_fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The send button is enabled by the raw text, so input made only of spaces enables
                // it. That input trims to empty and is refused here with a toast.
                String replyContent = viewHolder.et_comment.getText().toString().trim();
                if (!TextUtils.isEmpty(replyContent)) {
                    if (flage == 1) {
                        toComment(replyContent);
                    } else {
                        toReplayComment(replyContent, posistion);
                    }
                } else {
                    ToastUtils.showToast(ReplayCommentActivity.this, "请输入回复内容");
                }
            }
        });
        // Starts disabled. The watcher below enables it and turns it main_color once any text is
        // typed, and greys it out again when the text is cleared.
        viewHolder.btn_fabiao.setEnabled(false);
        viewHolder.et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence) || charSequence.length() <= 0) {
                    viewHolder.btn_fabiao.setTextColor(getResources().getColor(R.color.text_color_gray));
                    viewHolder.btn_fabiao.setEnabled(false);
                } else {
                    viewHolder.btn_fabiao.setTextColor(getResources().getColor(R.color.main_color));
                    viewHolder.btn_fabiao.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        dialog.show();
        // Opens the keyboard after show(), so the focused edit text is already on screen.
        SoftInputUtil.showInput(viewHolder.et_comment, ReplayCommentActivity.this);
    }

    /**
     * 评论列表里面回复评论
     *
     * @param replyContent
     * @param posistion
     */
    private void toReplayComment(String replyContent, int posistion) {
        // Posts a reply whose parent_id is the tapped row's comment_id. On state 0 it closes the
        // sheet, resets to page 1 and reloads the list so the new reply appears. On state 1 it
        // only closes the sheet and shows the server message.
        UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("content", replyContent);
        // This check comes after the token and content are already in map. With an empty list
        // nothing is sent and the sheet stays open.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        map.put("parent_id", dataList.get(posistion).getComment_id());
        okhttpRequestManager.requestAsyn("api/problem/reply", OkhttpRequestManager.TYPE_POST_FORM, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        LogUtils.i("评论", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                dialog.dismiss();
                                // The order matters: page and dataList must be reset before
                                // requestReplayList, or page 1 would be appended to the old rows.
                                page = 1;
                                dataList.clear();
                                requestReplayList();
                                ToastUtils.showToast(ReplayCommentActivity.this, jsonObject.getString("msg"));
                            } else if (state == 1) {
                                dialog.dismiss();
                                ToastUtils.showToast(ReplayCommentActivity.this, jsonObject.getString("msg"));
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
     * 评论回答的问题
     *
     * @param replyContent
     */
    private void toComment(String replyContent) {
        // Same flow as toReplayComment, but parent_id is the header comment's id.
        UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("content", replyContent);
        map.put("parent_id", comment_id);
        okhttpRequestManager.requestAsyn("api/problem/reply", OkhttpRequestManager.TYPE_POST_FORM, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        LogUtils.i("评论", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                dialog.dismiss();
                                // Reset before reloading so the list is rebuilt from page 1.
                                page = 1;
                                dataList.clear();
                                requestReplayList();
                                ToastUtils.showToast(ReplayCommentActivity.this, jsonObject.getString("msg"));
                            } else if (state == 1) {
                                dialog.dismiss();
                                ToastUtils.showToast(ReplayCommentActivity.this, jsonObject.getString("msg"));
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

    //点赞请求接口
    private void Like(String id, int position, int flag) {
        // Likes comment id. flag 1 patches row "position" in dataList: is_thumb becomes "1" and
        // the count goes up by one, for example "4" becomes "5". flag 0 targets the header: it
        // sets requestFalg to 1 and re-fetches only the header, and position is ignored.
        UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
        DialogMaker.showProgressDialog(ReplayCommentActivity.this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", id);
        LogUtils.i("参数", id);
        okhttpRequestManager.requestAsyn("api/problem/thumb", OkhttpRequestManager.TYPE_POST_FORM, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        LogUtils.i("点赞", result);
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                if (flag == 1) {
                                    if (dataList == null || dataList.size() == 0) {
                                        return;
                                    }
                                    dataList.get(position).setIs_thumb("1");
                                    // thumbs_count is stored as a string, so it is parsed,
                                    // incremented and written back as text.
                                    dataList.get(position).setThumbs_count(String.valueOf(Integer.parseInt(dataList.get(position).getThumbs_count()) + 1));
                                    if (replayProblemListAdapter == null) {
                                        return;
                                    }
                                    replayProblemListAdapter.notifyDataSetChanged();
                                } else {
                                    // Must be set before requestData, so the header refresh does
                                    // not append another list page.
                                    requestFalg = 1;
                                    requestData();
                                }
                            } else if (state == 1) {
                                ToastUtils.showToast(ReplayCommentActivity.this, jsonObject.getString("msg"));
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
     * Mirror of Like against api/problem/unthumb. flag 1 sets the row's is_thumb to "0" and lowers
     * its count by one, for example "5" becomes "4". flag 0 re-fetches only the header.
     */
    private void NoLike(String id, int position, int flag) {
        UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
        DialogMaker.showProgressDialog(ReplayCommentActivity.this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", id);
        okhttpRequestManager.requestAsyn("api/problem/unthumb", OkhttpRequestManager.TYPE_POST_FORM, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        LogUtils.i("点赞", result);
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                if (flag == 1) {
                                    if (dataList == null || dataList.size() == 0) {
                                        return;
                                    }
                                    dataList.get(position).setIs_thumb("0");
                                    // The count is parsed from its string form, decremented and
                                    // stored back.
                                    dataList.get(position).setThumbs_count(String.valueOf(Integer.parseInt(dataList.get(position).getThumbs_count()) - 1));
                                    if (replayProblemListAdapter == null) {
                                        return;
                                    }
                                    replayProblemListAdapter.notifyDataSetChanged();
                                } else {
                                    requestFalg = 1;
                                    requestData();
                                }
                            } else if (state == 1) {
                                ToastUtils.showToast(ReplayCommentActivity.this, jsonObject.getString("msg"));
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
     * Copies the header comment into its views and picks the liked or unliked icons from is_thumb.
     */
    private void initValue(CommentProblemBean.DataBeanX.DataBean dataBean) {
        // The avatar load is skipped once the activity is finishing, since the response can arrive
        // after the user has left.
        if (!ReplayCommentActivity.this.isFinishing()) {
            ImageLoaderUtil.loadHeadImg(iv_photo_comment_person, dataBean.getMember_avatar());
        }
        // Writes the count in the " 回复" form. The "条回复" form returns when the reply list response
        // lands.
        tv_replay_num.setText(dataBean.getReplies_count() + " 回复");
        tv_zan_num.setText(dataBean.getThumbs_count());
        tv_comment_content.setText(dataBean.getComment_content());
        tv_user_nick.setText(dataBean.getMember_name());
        tv_time_desc.setText(dataBean.getTime_desc());
        tv_comment_content.setText(dataBean.getComment_content());
        // This overwrites the plain count set a few lines above, so tv_zan_num ends up showing the
        // "人赞过" text.
        tv_zan_num.setText(dataBean.getThumbs_count() + "人赞过");
        iv_zan_num.setText(dataBean.getThumbs_count());
        // is_thumb "1" selects the pressed icons and the red count for both the inline and the
        // bottom like controls. Any other value selects the default ones.
        if (dataBean.getIs_thumb().equals("1")) {
            iv_zan.setImageResource(R.drawable.morereply_content_icon_press_agree);
            iv_zan_num.setTextColor(getResources().getColor(R.color.zan_comment_red));
            iv_zan_bottom.setImageResource(R.drawable.morereply_footer_icon_press_agree);
        } else {
            iv_zan.setImageResource(R.drawable.morereply_content_icon_default_agree);
            iv_zan_num.setTextColor(getResources().getColor(R.color.text_color_gray));
            iv_zan_bottom.setImageResource(R.drawable.morereply_footer_icon_default_agree);
        }
    }

    @Override
    public void initListener() {
        // Both gestures wait one second on handler before acting. onDestroy removes any that are
        // still pending.
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Refresh resets paging and empties the list straight away. The 500 ms
                        // later request then refills it from page 1, starting at least 1.5 s after
                        // the pull.
                        flag = 0;
                        page = 1;
                        dataList.clear();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestReplayList();
                            }
                        }, 500);
                        // The refresh indicator stops before the new page arrives. Results show up
                        // through requestReplayList's own notify.
                        refreshLayout.finishRefreshing();
                        if (replayProblemListAdapter == null) {
                            return;
                        }
                        replayProblemListAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // flag 1 marks this request as a load-more, so requestReplayList can roll
                        // page back if it fails.
                        flag = 1;
                        page++;
                        requestReplayList();
                        // The footer closes right after the request is sent, without waiting for
                        // the response.
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });

        // The bottom like icon and the inline ll_zan row act on the header comment in the same
        // way. Position 0 and flag 0 make Like/NoLike re-fetch the header instead of touching
        // dataList.
        iv_zan_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
                if (userModel.islogin) {
                    if (dataBean == null) {
                        return;
                    }
                    if (dataBean.getIs_thumb().equals("1")) {
                        //取消赞
                        NoLike(comment_id, 0, 0);
                    } else {
                        Like(comment_id, 0, 0);
                    }
                } else {
                    jumpToActivity(ReplayCommentActivity.this, LoginActivity.class);
                }
            }
        });

        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
                if (userModel.islogin) {
                    if (dataBean == null) {
                        return;
                    }
                    if (dataBean.getIs_thumb().equals("1")) {
                        //取消赞
                        NoLike(comment_id, 0, 0);
                    } else {
                        Like(comment_id, 0, 0);
                    }
                } else {
                    jumpToActivity(ReplayCommentActivity.this, LoginActivity.class);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The bottom bar and the comment container both open the editor in header-comment mode
        // (flage 1). The position argument 0 is unused in that mode.
        ll_to_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
                if (userModel.islogin) {
                    showCommentDialog(0, 1);
                } else {
                    jumpToActivity(ReplayCommentActivity.this, LoginActivity.class);
                }
            }
        });

        rl_comment_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
                if (userModel.islogin) {
                    showCommentDialog(0, 1);
                } else {
                    jumpToActivity(ReplayCommentActivity.this, LoginActivity.class);
                }
            }
        });

        // No header views are added to this ListView here, so the item position indexes dataList
        // directly. Mode 2 makes the editor reply to that row.
        listview_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int posistion, long l) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
                if (userModel.islogin) {
                    showCommentDialog(posistion, 2);
                } else {
                    jumpToActivity(ReplayCommentActivity.this, LoginActivity.class);
                }
            }
        });

        iv_photo_comment_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (dataBean == null) {
                    return;
                }
                // A master id of "0" opens nothing.
                if (dataBean.getComment_master_id().equals("0")) {
                    return;
                }
                Intent intent = new Intent(ReplayCommentActivity.this, AnswerMainActivity.class);
                intent.putExtra("master_id", dataBean.getComment_master_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initview() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_replay_num = (TextView) findViewById(R.id.tv_replay_num);
        iv_photo_comment_person = (CircleImageView) findViewById(R.id.iv_photo_comment_person);
        tv_user_nick = (TextView) findViewById(R.id.tv_user_nick);
        tv_comment_content = (TextView) findViewById(R.id.tv_comment_content);
        tv_time_desc = (TextView) findViewById(R.id.tv_time_desc);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        ll_zan = (LinearLayout) findViewById(R.id.ll_zan);
        listview_comment = (ListView) findViewById(R.id.listview_comment);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        view_no_data = findViewById(R.id.view_no_data);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        ll_to_comment = (LinearLayout) findViewById(R.id.ll_to_comment);
        iv_zan_bottom = (ImageView) findViewById(R.id.iv_zan_bottom);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        iv_zan_num = (TextView) findViewById(R.id.iv_zan_num);
        rl_comment_container = (RelativeLayout) findViewById(R.id.rl_comment_container);
        // The refresh layout needs its header and footer views set before any pull or load-more
        // gesture.
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        tv_no_data.setText("暂无回复");
    }

    /**
     * Shows a full-height confirmation popup for deleting the reply at poosition, and dims the
     * activity window to alpha 0.5 while it is open. Confirm calls delComment. The popup is closed
     * by cancel, or by delComment after a successful delete.
     */
    public void show_popupwindow(final int poosition, final String cooment_id) {
        popupWindow = new PopupWindow(this);
        //加载布局
        View view = LayoutInflater.from(this).inflate(R.layout.pop_del_problem, null);
        DeLViewHolder deLViewHolder = new DeLViewHolder(view);
        deLViewHolder.tv_cancel_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        deLViewHolder.tv_confirm_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delComment(poosition, cooment_id);
            }
        });
        deLViewHolder.tv_content_desc.setText("是否确认删除该回复？");
        //pop相关设置
        popupWindow.setContentView(view);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set on the popup together with outside-touchable and focusable.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns true only for ACTION_OUTSIDE, consuming touches outside the popup. Every
                // other touch is left to the popup's normal handling.
                return motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        if (popupWindow == null) return;
        // Restores full window alpha however the popup is dismissed, undoing the dimming applied
        // above.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 删除评论
     *
     * @param poosition
     * @param cooment_id
     */
    private void delComment(final int poosition, String cooment_id) {
        // Deletes a reply on the server. On state 0 it removes the row at poosition, counts total
        // down (for example "3" becomes "2"), switches to the empty view when no rows are left,
        // and closes the popup. The server's msg is toasted for any state. On a non-zero state the
        // popup stays open.
        DialogMaker.showProgressDialog(this, "删除中...", false);
        UserModel userModel = HttpUtils.readUser(ReplayCommentActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", cooment_id);
        okhttpRequestManager.requestAsyn("api/problem/deleteComment", OkhttpRequestManager.TYPE_POST_FORM, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                // With an empty list this returns early, before both the toast and
                                // the popup dismissal.
                                if (dataList == null || dataList.size() == 0) {
                                    return;
                                }
                                // Removal is by index, so poosition must still match the row the
                                // popup was opened for.
                                dataList.remove(poosition);
                                if (replayProblemListAdapter == null) {
                                    return;
                                }
                                replayProblemListAdapter.notifyDataSetChanged();
                                // Counts down from the last server total. The label uses the "条回复"
                                // form, the same as requestReplayList.
                                total = String.valueOf(Integer.parseInt(total) - 1);
                                tv_replay_num.setText(total + "条回复");
                                if (dataList.size() == 0) {
                                    view_no_data.setVisibility(View.VISIBLE);
                                    listview_comment.setVisibility(View.GONE);
                                } else {
                                    view_no_data.setVisibility(View.GONE);
                                    listview_comment.setVisibility(View.VISIBLE);
                                }
                                if (popupWindow == null) return;
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                            }
                            ToastUtils.showToast(ReplayCommentActivity.this, jsonObject.getString("msg"));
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
     * Holds the views of the delete confirmation layout, which show_popupwindow wires to cancel,
     * confirm and the prompt text.
     */
    public static class DeLViewHolder {
        public View rootView;
        public ImageView tv_cancel_del;
        public ImageView tv_confirm_del;
        public TextView tv_content_desc;

        public DeLViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_cancel_del = (ImageView) rootView.findViewById(R.id.tv_cancel_del);
            this.tv_confirm_del = (ImageView) rootView.findViewById(R.id.tv_confirm_del);
            this.tv_content_desc = (TextView) rootView.findViewById(R.id.tv_content_desc);
        }
    }

    /**
     * Holds the editor views of the bottom-sheet layout, which showCommentDialog wires for input
     * and sending.
     */
    public static class CommentViewHolder {
        public View rootView;
        public MyEditText et_comment;
        public Button btn_fabiao;
        public LinearLayout ll_comment;

        public CommentViewHolder(View rootView) {
            this.rootView = rootView;
            this.et_comment = (MyEditText) rootView.findViewById(R.id.et_comment);
            this.btn_fabiao = (Button) rootView.findViewById(R.id.btn_fabiao);
            this.ll_comment = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        }
    }
}
