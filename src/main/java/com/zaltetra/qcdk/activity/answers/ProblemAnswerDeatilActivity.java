/*
 * Shows one answer to a question with its paged comment list, and lets the user agree with or
 * oppose the answer, thumb or delete comments, post a comment, report items and share a poster.
 * Loading is chained: requestData fills the question header, then requestAnswerData fills the
 * answer block, then requestCommentList appends a page of comments, and requestFlag decides
 * whether each step continues the chain. Before each network call the inherited map is cleared and
 * refilled, then handed to okhttpRequestManager, so one map carries the parameters of whichever
 * request is being built. dataList is the list CommentProblemListAdapter draws, and changes to it
 * are followed by notifyDataSetChanged. page and flag carry the pull-to-refresh and load-more
 * state from the refresh listener to the comment request callbacks.
 */
package com.zaltetra.qcdk.activity.answers;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.adapter.CommentProblemListAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AnswerListBean;
import com.zaltetra.qcdk.model.CommentProblemBean;
import com.zaltetra.qcdk.model.ProblemBean;
import com.zaltetra.qcdk.model.ShareBillCodeBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.SoftInputUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyEditText;
import com.zaltetra.qcdk.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题详情页面(回答详情)
 */
public class ProblemAnswerDeatilActivity extends BaseActivity {
    private TextView tv_head_action_left;
    private ImageButton btn_head_back;
    private TextView tv_head_title;
    private ImageView iv_head_right;
    private RelativeLayout titlebar;
    private LinearLayout ll_line_title;
    private TextView tv_problem_desc;
    private TextView tv_look_num_answer;
    private CircleImageView iv_photo_answer;
    private TextView tv_answer_name;
    private ImageView iv_is_lecture;
    private TextView tv_time_desc;
    private LinearLayout ll_answer_info;
    private TextView tv_answer_title;
    private TextView tv_answer_content;
    private ImageView iv_answer_pic;
    private TextView tv_answer_look_num;
    private LinearLayout ll_answer_detail;
    private TextView tv_comment;
    private MyListView listview_comment_list;
    private RelativeLayout rl_all_comment_list;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private TwinklingRefreshLayout refreshLayout;
    private LinearLayout ll_go_comment;
    private TextView tv_commenet_num;
    private LinearLayout ll_comment_bottom;
    private ScrollView scrollview_answer_detail;
    private ImageView iv_zan;
    private TextView tv_zan_num;
    private LinearLayout ll_zan_bottom;
    private ImageView iv_unagree;
    private LinearLayout ll_unagree_bottom;
    private View view_no_data;
    private LinearLayout ll_bottom_bar;
    /**
     * Question id from the launching Intent, replaced by an empty string when the extra is
     * missing. It is sent to detailOne and delete, and used to report the question.
     */
    private String problem_id = "";
    /**
     * Answer id from the Intent, defaulted to "" like problem_id. It keys the answer, comment
     * list, new comment and share requests.
     */
    private String answers_id = "";
    /**
     * Last question detail parsed in requestData. show_bill reads it for the poster text and
     * leaves that text alone while it is still null.
     */
    private ProblemBean problemBean;
    /**
     * Holds 0 during the first load, so requestData continues to requestAnswerData and
     * requestAnswerData continues to requestCommentList. The four agree/oppose callbacks set it to
     * 1 before reloading the answer, which stops the chain after the answer block, so comments are
     * not fetched and appended again. Nothing in this class sets it back to 0.
     */
    private int requestFlag = 0;
    /**
     * Answer currently shown. It stays null until answerOne succeeds, which is why the vote,
     * avatar and poster handlers check it before use.
     */
    private AnswerListBean.DataBeanX.DataBean dataBean;
    /**
     * One-based comment page sent to api/problem/comments. Refresh and a new comment reset it to
     * 1, load-more increments it, and a failed load-more steps it back.
     */
    private int page = 1;

    /**
     * Holds 0 for the first load or a refresh and 1 for load-more. requestCommentList uses it to
     * decide whether an empty page means the end was reached and whether a failure should roll
     * page back.
     */
    private int flag = 0;
    private CommentProblemListAdapter commentProblemListAdapter;
    /**
     * Backing list of CommentProblemListAdapter. Click callbacks capture an index into it, and the
     * response callbacks use that same index again later.
     */
    private ArrayList<CommentProblemBean.DataBeanX.DataBean> dataList;
    /**
     * Created on the Activity's thread and used to run the delayed refresh, load-more and
     * poster-capture tasks. onDestroy removes every pending one.
     */
    private Handler handler = new Handler();
    /**
     * Set when a comment row is opened in ReplayCommentActivity, so the next onResume refreshes
     * that one row. requestRefeshItem clears it straight away, so later resumes do not repeat the
     * request.
     */
    private boolean isRedresh = false;
    /**
     * Id of the comment last opened from the list, paired with positionItem for the refresh on
     * return.
     */
    private String comment_id = "";
    /**
     * Adapter position of that comment. -1 means no row has been opened yet, and onResume then
     * does nothing.
     */
    private int positionItem = -1;
    /**
     * Both show_popupwindow and show_bill assign this one field, so it refers to whichever popup
     * was built last. onDestroy and the delete callbacks dismiss the popup through this reference.
     */
    private PopupWindow popupWindow;
    /**
     * Comment count as a decimal string. It is seeded from the answer and then adjusted locally
     * without refetching: delComment subtracts one and toComment adds one, so "3" becomes "2"
     * after a delete.
     */
    private String comment_count = "0";
    /**
     * Bottom sheet for writing a comment. toComment dismisses it when the server answers with
     * state 0 or 1.
     */
    private BottomSheetDialog dialog;
    /**
     * Snapshot of the poster's ll_pic view, taken 500 ms after show_bill builds the poster. While
     * it is null, the WEIXIN_CIRCLE share button does nothing.
     */
    private Bitmap bitmap;
    /**
     * Share data from api/share/answer: the code image shown on the poster, plus the cover, title,
     * desc and page used by the WEIXIN share.
     */
    private ShareBillCodeBean shareBillCodeBean;
    private TextView tv_report;
    private TextView tv_report_answer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_problem_answer_detail;
    }

    @Override
    public void initData() {
        LogUtils.d("-----答案详情-----");
        // Both extras are read once here. If either is missing, the empty string is sent to the
        // server in place of null.
        problem_id = getIntent().getStringExtra(Contants.problem_id);
        answers_id = getIntent().getStringExtra(Contants.answers_id);
        if (problem_id == null) {
            problem_id = "";
        }
        if (answers_id == null) {
            answers_id = "";
        }
        // Must run after initview, because listview_comment_list is assigned there. The adapter
        // keeps this list instance, so later code changes dataList rather than replacing it.
        dataList = new ArrayList<>();
        commentProblemListAdapter = new CommentProblemListAdapter(ProblemAnswerDeatilActivity.this, dataList);
        listview_comment_list.setAdapter(commentProblemListAdapter);
        // Starts the load chain: question first, then answer, then comment page 1.
        requestData();
        // The two report links are looked up here rather than in initview, so they exist only once
        // initData has run.
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_report_answer = (TextView) findViewById(R.id.tv_report_answer);
        // Reports the question. isFastDoubleClick drops a second tap made in quick succession, and
        // problem_id was already defaulted above, so the id passed on is never null.
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (problem_id == null) {
                    return;
                }
                // "problem" tells getReportType which kind of item the id belongs to. The answer
                // and comment reports pass "answer" and "answer_comment".
                getReportType(problem_id, "problem");

            }
        });

        // Reports the answer itself by answers_id, with the same double-tap guard.
        tv_report_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (answers_id == null) {
                    return;
                }
                getReportType(answers_id, "answer");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("走了onResume方法");
        // Acts only after a comment row was opened (isRedresh true) and a position was recorded.
        // The first resume after creation skips this because isRedresh starts false.
        if (isRedresh) {
            if (positionItem == -1) {
                return;
            }
            // Refetches only the opened comment, so that row is updated from the server without
            // reloading the whole list.
            requestRefeshItem(positionItem, comment_id);
        }
    }

    /**
     * 点赞
     *
     * @param id
     * @param position
     */
    private void Like(String id, final int position) {
        // Thumbs one comment. position is the adapter index captured at click time, and the
        // callback uses it to update that same dataList entry.
        final UserModel userModel = HttpUtils.readUser(this);
        // The progress dialog cannot be cancelled by the user. It is dismissed in both the success
        // and the failure callback.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        // The map is shared by every request in this class, so it is cleared first to drop
        // parameters left from the previous call.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", id);
        LogUtils.i("参数", "comment_id=" + id);
        okhttpRequestManager.requestAsyn("api/problem/thumb", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        LogUtils.i("点赞", result);
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            // State 0 means success, and the row is updated locally instead of
                            // reloading the list. thumbs_count is stored as a string, so it must
                            // hold an integer: it is parsed, incremented and written back, so "4"
                            // becomes "5".
                            if (state == 0) {
                                if (dataList == null || dataList.size() == 0) {
                                    return;
                                }
                                // Marks the row as thumbed, so the next tap on it goes to NoLike.
                                dataList.get(position).setIs_thumb("1");
                                dataList.get(position).setThumbs_count(String.valueOf(Integer.parseInt(dataList.get(position).getThumbs_count()) + 1));
                                if (commentProblemListAdapter == null) {
                                    return;
                                }
                                commentProblemListAdapter.notifyDataSetChanged();
                            } else if (state == 1) {
                                ToastUtils.showToast(ProblemAnswerDeatilActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Only the dialog is dismissed on failure, and the row keeps its previous
                        // thumb state.
                        LogUtils.i("点赞失败", errorMsg);
                        DialogMaker.dismissProgressDialog();
                    }
                });
    }

    /**
     * 取消点赞
     *
     * @param id
     * @param position
     */
    private void NoLike(String id, final int position) {
        // Mirror of Like against api/problem/unthumb. On state 0 it sets is_thumb to "0" and
        // lowers thumbs_count by one, so "5" becomes "4".
        final UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", id);
        okhttpRequestManager.requestAsyn("api/problem/unthumb", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        LogUtils.i("点赞", result);
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                if (dataList == null || dataList.size() == 0) {
                                    return;
                                }
                                dataList.get(position).setIs_thumb("0");
                                dataList.get(position).setThumbs_count(String.valueOf(Integer.parseInt(dataList.get(position).getThumbs_count()) - 1));
                                if (commentProblemListAdapter == null) {
                                    return;
                                }
                                commentProblemListAdapter.notifyDataSetChanged();
                            } else if (state == 1) {
                                ToastUtils.showToast(ProblemAnswerDeatilActivity.this, jsonObject.getString("msg"));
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending refresh, load-more and poster-capture tasks, so none of them runs against
        // this Activity's views after destruction.
        handler.removeCallbacksAndMessages(null);
        // Closes whichever popup is still open when the Activity goes away.
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Fetches the question detail. No progress dialog is shown here; one appears when the
        // answer request starts.
        final UserModel userModel = HttpUtils.readUser(ProblemAnswerDeatilActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/problem/detailOne", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            // On state 0 the data object is mapped to ProblemBean with Gson and
                            // written into the header views.
                            if (state == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Gson gson = new Gson();
                                problemBean = gson.fromJson(data.toString(), ProblemBean.class);
                                initValue(problemBean);
                                // Continues to the answer only while requestFlag is 0. In this
                                // class requestData is started only from initData.
                                if (requestFlag == 0) {
                                    requestAnswerData();
                                }
                            } else {
                                // Any non-zero state shows the server's msg and ends the chain, so
                                // the answer is not requested.
                                ToastUtils.showToast(ProblemAnswerDeatilActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure is silent and ends the chain, so the answer block and
                    // comments stay empty.
                    @Override
                    public void onReqFailed(String errorMsg) {

                    }
                });
    }

    /**
     * 回答详情
     */
    private void requestAnswerData() {
        // Shown on the first load and again on every reload triggered by the vote buttons. It is
        // dismissed first in both callbacks.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        final UserModel userModel = HttpUtils.readUser(ProblemAnswerDeatilActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answers_id);
        okhttpRequestManager.requestAsyn("api/problem/answerOne", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            // A non-zero state is ignored silently here, unlike requestData, which
                            // shows the msg.
                            if (state == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Gson gson = new Gson();
                                // Replaces dataBean, so the vote handlers always read the approval
                                // type from the latest response.
                                dataBean = gson.fromJson(data.toString(), AnswerListBean.DataBeanX.DataBean.class);
                                initAnswerData(dataBean);
                                // On the first load this fetches comment page 1. After a vote
                                // requestFlag is 1, so only the answer block is redrawn and the
                                // comment list is left alone.
                                if (requestFlag == 0) {
                                    requestCommentList();
                                }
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
     * 请求评论列表数据
     */
    private void requestCommentList() {
        // Fetches the page number held in page and appends it to dataList. Callers that want a
        // fresh list must clear dataList and set page to 1 first, as the refresh listener and
        // toComment do.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        final UserModel userModel = HttpUtils.readUser(ProblemAnswerDeatilActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answers_id);
        map.put("page", String.valueOf(page));
        okhttpRequestManager.requestAsyn("api/problem/comments", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                Gson gson = new Gson();
                                // The whole response body is parsed into CommentProblemBean, and
                                // the rows sit under data.data.
                                CommentProblemBean commentProblemBean = gson.fromJson(result, CommentProblemBean.class);
                                List<CommentProblemBean.DataBeanX.DataBean> data = commentProblemBean.getData().getData();
                                // A non-empty page turns load-more back on, in case an earlier
                                // empty page turned it off, and swaps the no-data view for the
                                // list.
                                if (data.size() != 0) {
                                    LogUtils.d("---走了这里-1111111");
                                    refreshLayout.setEnableLoadmore(true);
                                    view_no_data.setVisibility(View.GONE);
                                    listview_comment_list.setVisibility(View.VISIBLE);
                                    dataList.addAll(data);
                                    if (commentProblemListAdapter != null) {
                                        commentProblemListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty first page means the answer has no comments, so the
                                    // no-data view is shown and load-more is turned off.
                                    if (page == 1) {
                                        LogUtils.d("---走了这里-222222");
                                        view_no_data.setVisibility(View.VISIBLE);
                                        listview_comment_list.setVisibility(View.GONE);
                                        refreshLayout.setEnableLoadmore(false);
                                    } else {
                                        LogUtils.d("---走了这里-333333");
                                        // An empty later page during load-more (flag 1) means the
                                        // end was reached. The user is told and load-more is
                                        // turned off, and page keeps the empty page's number:
                                        // after two full pages, a request for page 3 that comes
                                        // back empty leaves page at 3.
                                        if (flag == 1) {
                                            ToastUtils.showToast(ProblemAnswerDeatilActivity.this, "没有数据了");
                                            refreshLayout.setEnableLoadmore(false);
                                        }
                                        view_no_data.setVisibility(View.GONE);
                                        listview_comment_list.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Runs after every successful page and registers the adapter's
                                // report and thumb listeners again.
                                initAdapter();
                            } else if (flag == 1 && page > 1) {
                                page--;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        DialogMaker.dismissProgressDialog();
                        // The same rollback applies on network failure. A failed first load or
                        // refresh runs with flag 0, so page stays at 1.
                        if (flag == 1 && page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * 处理适配器
     */
    private void initAdapter() {
        // Connects the adapter's row callbacks to this Activity. The positions they receive are
        // used directly as dataList indices.
        if (commentProblemListAdapter == null) {
            return;
        }
        commentProblemListAdapter.setOnReportListener(new CommentProblemListAdapter.OnReportListener() {
            @Override
            public void onReportClick(int position) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Reports a comment by the comment_id of the adapter item at that position, under
                // the "answer_comment" kind.
                getReportType(commentProblemListAdapter.getItem(position).getComment_id(), "answer_comment");
            }
        });
        commentProblemListAdapter.setOnZanClickListener(new CommentProblemListAdapter.OnZanClickListener() {
            @Override
            public void onZanItemClick(int position) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Thumbing needs a logged-in user. Otherwise the login screen is opened instead.
                UserModel userModel = HttpUtils.readUser(ProblemAnswerDeatilActivity.this);
                if (userModel.islogin) {
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    // Works as a toggle: a row whose is_thumb is "1" is un-thumbed, and any other
                    // value is thumbed.
                    if (dataList.get(position).getIs_thumb().equals("1")) {
                        NoLike(dataList.get(position).getComment_id(), position);
                    } else {
                        Like(dataList.get(position).getComment_id(), position);
                    }
                } else {
                    jumpToActivity(ProblemAnswerDeatilActivity.this, LoginActivity.class);
                }
            }

            @Override
            public void onDelComment(int position) {
                // Deletion goes through the confirmation popup with falge 2. On confirm, that
                // popup calls delComment with this row's position and comment id.
                UserModel userModel = HttpUtils.readUser(ProblemAnswerDeatilActivity.this);
                if (userModel.islogin) {
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    show_popupwindow(2, position, dataList.get(position).getComment_id());
                } else {
                    jumpToActivity(ProblemAnswerDeatilActivity.this, LoginActivity.class);
                }
            }

            @Override
            public void toAnswerMain(String master_id) {
                // Opens AnswerMainActivity for the master_id the adapter supplies. The empty-list
                // check only guards the tap itself.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(ProblemAnswerDeatilActivity.this, AnswerMainActivity.class);
                intent.putExtra("master_id", master_id);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化数据
     *
     * @param dataBean
     */
    private void initAnswerData(AnswerListBean.DataBeanX.DataBean dataBean) {
        // Fills the answer block from one DataBean. equals is called on the strings returned by
        // getMaster_lecturer_id, getComments_count and getApproval_type, so the bean must carry
        // those fields.
        ImageLoaderUtil.loadHeadImg(iv_photo_answer, dataBean.getMember_avatar());
        tv_answer_name.setText(dataBean.getMember_name());
        tv_answer_title.setText(dataBean.getMaster_title());
        // A master_lecturer_id of "0" hides the lecturer badge, and any other value shows it.
        if (dataBean.getMaster_lecturer_id().equals("0")) {
            iv_is_lecture.setVisibility(View.GONE);
        } else {
            iv_is_lecture.setVisibility(View.VISIBLE);
        }
        tv_time_desc.setText(dataBean.getTime_desc());
        tv_answer_content.setText(dataBean.getAnswer_content());
        // The picture is shown only when answer_pic is a non-empty string. Null or "" hides the
        // image view.
        if (dataBean.getAnswer_pic() == null || TextUtils.isEmpty(dataBean.getAnswer_pic())) {
            iv_answer_pic.setVisibility(View.GONE);
        } else {
            iv_answer_pic.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImg(iv_answer_pic, dataBean.getAnswer_pic());
        }
        tv_zan_num.setText("赞同 " + dataBean.getApproval_agree_count());
        tv_commenet_num.setText("评论 " + dataBean.getComments_count());
        // comment_count is reseeded here, so after a vote reload the local count matches the
        // server again.
        comment_count = dataBean.getComments_count();
        // The placeholder follows the server's count even before the list request returns: "0"
        // shows the no-data view, and any other string shows the list.
        if (dataBean.getComments_count().equals("0")) {
            view_no_data.setVisibility(View.VISIBLE);
            listview_comment_list.setVisibility(View.GONE);
        } else {
            view_no_data.setVisibility(View.GONE);
            listview_comment_list.setVisibility(View.VISIBLE);
        }

        // approval_type drives both vote icons. "0" means neither is pressed, "1" means agree is
        // pressed and the count text turns red, and "2" means oppose is pressed. Any other value
        // leaves the icons and colour as they were.
        if (dataBean.getApproval_type().equals("0")) {
            iv_zan.setImageResource(R.drawable.asktheanswer_footer_icon_default_agree);
            iv_unagree.setImageResource(R.drawable.asktheanswei_footer_icon_default_opposition);
            tv_zan_num.setTextColor(getResources().getColor(R.color.text_color_gray));
        } else if (dataBean.getApproval_type().equals("1")) {
            iv_zan.setImageResource(R.drawable.asktheanswer_footer_icon_press_agree);
            iv_unagree.setImageResource(R.drawable.asktheanswei_footer_icon_default_opposition);
            tv_zan_num.setTextColor(getResources().getColor(R.color.zan_red));
        } else if (dataBean.getApproval_type().equals("2")) {
            iv_zan.setImageResource(R.drawable.asktheanswer_footer_icon_default_agree);
            iv_unagree.setImageResource(R.drawable.asktheanswei_footer_icon_press_opposition);
            tv_zan_num.setTextColor(getResources().getColor(R.color.text_color_gray));
        }

    }

    /**
     * 初始化问题描述数据
     *
     * @param problemBean
     */
    private void initValue(ProblemBean problemBean) {
        // Writes the question text, and builds all three count labels from problem_answers_count.
        // For example, 5 gives "5个回答", "查看5个回答 >" and "阅读量 5".
        tv_problem_desc.setText(problemBean.getProblem_content());
        tv_head_title.setText(problemBean.getProblem_answers_count() + "个回答");
        tv_look_num_answer.setText("查看" + problemBean.getProblem_answers_count() + "个回答 >");
        tv_answer_look_num.setText("阅读量 " + problemBean.getProblem_answers_count());
    }

    /**
     * 赞
     *
     * @param answer_id
     */
    private void toZan(String answer_id) {
        // Sends an agree vote, type "1", to api/problem/approval. The bottom-bar handler chooses
        // this whenever approval_type is not "1", including when the user currently opposes.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        map.put("type", "1");
        okhttpRequestManager.requestAsyn("api/problem/approval", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            // On success the answer is reloaded with requestFlag set to 1. The
                            // icons and count therefore come from the server rather than being
                            // toggled locally, and the comment list is not fetched again.
                            if (state == 0) {
                                requestFlag = 1;
                                requestAnswerData();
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
     * 取消赞同
     */
    private void cancleZan(String answer_id) {
        // Withdraws the agree vote: the same type "1", sent to api/problem/unapproval. It is
        // chosen when approval_type is already "1", and on state 0 it reloads the answer like
        // toZan.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        map.put("type", "1");
        okhttpRequestManager.requestAsyn("api/problem/unapproval", OkhttpRequestManager.TYPE_POST_FORM, map,
                new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                requestFlag = 1;
                                requestAnswerData();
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
     * 反对
     */
    private void toUnagree(String answer_id) {
        // Casts an oppose vote, type "2", on api/problem/approval.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        map.put("type", "2");
        okhttpRequestManager.requestAsyn("api/problem/approval", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            // Unlike the agree calls, this reloads the answer whatever state the
                            // server returned, as long as the body parses as JSON with a state
                            // field.
                            requestFlag = 1;
                            requestAnswerData();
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
     * 取消反对
     */
    private void cancleUnagree(String answer_id) {
        // Withdraws the oppose vote with type "2" on api/problem/unapproval. It is chosen when
        // approval_type is "2", and like toUnagree it reloads the answer regardless of state.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        map.put("type", "2");
        okhttpRequestManager.requestAsyn("api/problem/unapproval", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            requestFlag = 1;
                            requestAnswerData();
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

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 1000 ms delay, this resets flag and page and empties dataList, then
                // requests page 1 another 500 ms later. The fresh request therefore goes out about
                // 1.5 s after the pull.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 0;
                        page = 1;
                        dataList.clear();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestCommentList();
                            }
                        }, 500);

                        // The refresh header closes right after the list is cleared, before the
                        // new page arrives. The list is redrawn empty until requestCommentList
                        // fills it.
                        refreshLayout.finishRefreshing();
                        if (commentProblemListAdapter == null) {
                            return;
                        }
                        commentProblemListAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // After 1000 ms this marks the request as load-more and asks for the next page.
                // requestCommentList rolls page back if that request fails.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        page++;
                        requestCommentList();
                        // The footer closes as soon as the request is sent, not when its response
                        // arrives.
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });

        // Agree button: needs login and a loaded answer. If approval_type is "1" it withdraws the
        // agree vote; otherwise it sends one.
        ll_zan_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = HttpUtils.readUser(ProblemAnswerDeatilActivity.this);
                if (userModel.islogin) {
                    if (dataBean == null) {
                        return;
                    }
                    if (dataBean.getApproval_type().equals("1")) {
                        cancleZan(dataBean.getAnswer_id());
                    } else {
                        toZan(dataBean.getAnswer_id());
                    }

                } else {
                    jumpToActivity(ProblemAnswerDeatilActivity.this, LoginActivity.class);
                }
            }
        });

        // Oppose button: approval_type "2" withdraws the oppose vote, and anything else sends one.
        ll_unagree_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = HttpUtils.readUser(ProblemAnswerDeatilActivity.this);
                if (userModel.islogin) {
                    if (dataBean == null) {
                        return;
                    }
                    if (dataBean.getApproval_type().equals("2")) {
                        cancleUnagree(dataBean.getAnswer_id());
                    } else {
                        toUnagree(dataBean.getAnswer_id());
                    }

                } else {
                    jumpToActivity(ProblemAnswerDeatilActivity.this, LoginActivity.class);
                }
            }
        });

        // Opening a comment records its id and position and sets isRedresh, so onResume refreshes
        // that row after ReplayCommentActivity closes. The reply screen receives the comment id
        // and the row's replies_count under "total".
        listview_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                isRedresh = true;
                comment_id = dataList.get(position).getComment_id();
                positionItem = position;
                Intent intent = new Intent(ProblemAnswerDeatilActivity.this, ReplayCommentActivity.class);
                intent.putExtra(Contants.comment_id, dataList.get(position).getComment_id());
                intent.putExtra("total", dataList.get(position).getReplies_count());
                startActivity(intent);
                overridePendingTransition(R.anim.photo_dialog_in_anim, R.anim.photo_dialog_out_anim);
            }
        });

        // Posting a comment needs a logged-in user. Otherwise the login screen is opened.
        ll_go_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ProblemAnswerDeatilActivity.this);
                if (userModel.islogin) {
                    showCommentDialog();
                } else {
                    jumpToActivity(ProblemAnswerDeatilActivity.this, LoginActivity.class);
                }
            }
        });

        // Tapping the answer-count link finishes this Activity rather than starting a new one.
        tv_look_num_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Scrolls the page so the top of rl_all_comment_list, the comment section, comes into
        // view.
        ll_comment_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollview_answer_detail.smoothScrollTo(0, rl_all_comment_list.getTop());
            }
        });

        // The share icon fetches the share data first. The poster is built only after that request
        // succeeds.
        iv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                //传的是回答id
                getShareCode();
            }
        });

        // Tapping the avatar opens the answerer's page only when the answer is loaded and
        // answer_master_id is not "0".
        iv_photo_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (dataBean == null) {
                    return;
                }
                if (dataBean.getAnswer_master_id().equals("0")) {
                    return;
                }
                Intent intent = new Intent(ProblemAnswerDeatilActivity.this, AnswerMainActivity.class);
                intent.putExtra("master_id", dataBean.getAnswer_master_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取分享码
     */
    private void getShareCode() {
        // Requests share data for answers_id. On state 0 it stores shareBillCodeBean before
        // calling show_bill, so a poster opened this way always has its code. Other outcomes only
        // close the progress dialog.
        DialogMaker.showProgressDialog(this, "正在生成中...", false);
        final UserModel userModel = HttpUtils.readUser(ProblemAnswerDeatilActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answers_id);
        okhttpRequestManager.requestAsyn("api/share/answer", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Gson gson = new Gson();
                                shareBillCodeBean = gson.fromJson(data.toString(), ShareBillCodeBean.class);
                                show_bill();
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
     * 刷新点击过的item
     *
     * @param position
     */
    private void requestRefeshItem(final int position, String comment_id) {
        // Cleared before the request is sent, so a failed request is not retried on later resumes.
        isRedresh = false;
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", comment_id);
        okhttpRequestManager.requestAsyn("api/problem/commentOne", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                if (dataList == null) {
                                    return;
                                }
                                JSONObject data = jsonObject.getJSONObject("data");
                                Gson gson = new Gson();
                                CommentProblemBean.DataBeanX.DataBean bean = gson.fromJson(data.toString(), CommentProblemBean.DataBeanX.DataBean.class);
                                // The parsed comment goes to the adapter's addTheCommentData,
                                // together with the position recorded when the row was opened.
                                commentProblemListAdapter.addTheCommentData(position, bean);
                                commentProblemListAdapter.notifyDataSetChanged();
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
     * 删除问题
     */
    private void delProblem() {
        // Deletes the question. On state 0 the Activity finishes, and the open popup is dismissed.
        DialogMaker.showProgressDialog(this, "删除中...", false);
        final UserModel userModel = HttpUtils.readUser(ProblemAnswerDeatilActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/problem/delete", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                finish();
                                if (popupWindow == null) {
                                    return;
                                }
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                            }
                            // The server msg is shown for every state, except when state 0 finds
                            // popupWindow null, because the early return above skips the toast.
                            ToastUtils.showToast(ProblemAnswerDeatilActivity.this, jsonObject.getString("msg"));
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
     * 显示删除
     *
     * @param falge
     * @param poosition
     * @param cooment_id
     */
    public void show_popupwindow(final int falge, final int poosition, final String cooment_id) {
        // Builds a new confirmation popup on each call and stores it in popupWindow, replacing any
        // earlier reference.
        popupWindow = new PopupWindow(ProblemAnswerDeatilActivity.this);
        View v = LayoutInflater.from(ProblemAnswerDeatilActivity.this).inflate(R.layout.pop_del_problem, null);

        DeLViewHolder deLViewHolder = new DeLViewHolder(v);
        deLViewHolder.tv_cancel_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        deLViewHolder.tv_confirm_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // falge 1 routes confirm to delProblem. Any other value deletes the comment at
                // poosition with cooment_id. The popup stays open until the delete succeeds,
                // because only the success paths dismiss it.
                if (falge == 1) {
                    delProblem();
                } else {
                    delComment(poosition, cooment_id);
                }
            }
        });

        if (falge == 1) {
            deLViewHolder.tv_content_desc.setText("是否确认删除该问题？");
        } else {
            deLViewHolder.tv_content_desc.setText("是否确认删除该评论？");
        }

        popupWindow.setContentView(v);
        // The popup takes the full window height and its content's width, and is later shown
        // centred.
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // 透明背景
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        // Consuming ACTION_OUTSIDE by returning true keeps the PopupWindow's own outside-touch
        // handling from closing the popup. All other events pass through.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // 背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the Activity window to half opacity while the popup is open. The dismiss listener
        // below restores alpha 1.0.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        if (popupWindow == null) {
            return;
        }
        // Restores full window opacity however the popup is closed: cancel, a successful delete,
        // or onDestroy.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 1.0f;
                getWindow().setAttributes(attributes);
            }
        });
    }

    /**
     * 删除评论
     *
     * @param position
     * @param comment_id
     */
    private void delComment(final int position, String comment_id) {
        // position and comment_id come from the confirmation popup, which takes them from the row
        // that was tapped.
        DialogMaker.showProgressDialog(this, "删除中...", false);
        final UserModel userModel = HttpUtils.readUser(ProblemAnswerDeatilActivity.this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", comment_id);
        okhttpRequestManager.requestAsyn("api/problem/deleteComment", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                if (dataList == null || dataList.size() == 0) {
                                    return;
                                }
                                // The row is removed locally by index instead of reloading the
                                // list. comment_count must hold an integer string, and it drops by
                                // one, so "3" becomes "2".
                                dataList.remove(position);
                                if (commentProblemListAdapter == null) {
                                    return;
                                }
                                commentProblemListAdapter.notifyDataSetChanged();
                                comment_count = String.valueOf(Integer.parseInt(comment_count) - 1);
                                tv_commenet_num.setText("评论 " + comment_count);
                                // When the last row is removed, the no-data view replaces the
                                // list.
                                if (dataList.size() == 0) {
                                    view_no_data.setVisibility(View.VISIBLE);
                                    listview_comment_list.setVisibility(View.GONE);
                                } else {
                                    view_no_data.setVisibility(View.GONE);
                                    listview_comment_list.setVisibility(View.VISIBLE);
                                }
                                // As in delProblem, a null popupWindow returns before the toast.
                                // Otherwise the popup closes and the server msg is shown.
                                if (popupWindow == null) {
                                    return;
                                }
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                            }
                            // Non-zero states skip all local changes and only show the msg,
                            // leaving the popup open.
                            ToastUtils.showToast(ProblemAnswerDeatilActivity.this, jsonObject.getString("msg"));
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
     * Looks up the confirmation popup's cancel image, confirm image and message text in
     * pop_del_problem.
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

    @Override
    public void initview() {
        // Binds every view field. It must run before initData and initListener, which use these
        // fields.
        setTitle(this, "问题详情");
        tv_head_action_left = (TextView) findViewById(R.id.tv_head_action_left);
        btn_head_back = (ImageButton) findViewById(R.id.btn_head_back);
        tv_head_title = (TextView) findViewById(R.id.tv_head_title);
        iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        ll_line_title = (LinearLayout) findViewById(R.id.ll_line_title);
        tv_problem_desc = (TextView) findViewById(R.id.tv_problem_desc);
        tv_look_num_answer = (TextView) findViewById(R.id.tv_look_num_answer);
        iv_photo_answer = (CircleImageView) findViewById(R.id.iv_photo_answer);
        tv_answer_name = (TextView) findViewById(R.id.tv_answer_name);
        iv_is_lecture = (ImageView) findViewById(R.id.iv_is_lecture);
        tv_time_desc = (TextView) findViewById(R.id.tv_time_desc);
        ll_answer_info = (LinearLayout) findViewById(R.id.ll_answer_info);
        tv_answer_title = (TextView) findViewById(R.id.tv_answer_title);
        tv_answer_content = (TextView) findViewById(R.id.tv_answer_content);
        iv_answer_pic = (ImageView) findViewById(R.id.iv_answer_pic);
        tv_answer_look_num = (TextView) findViewById(R.id.tv_answer_look_num);
        ll_answer_detail = (LinearLayout) findViewById(R.id.ll_answer_detail);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        listview_comment_list = (MyListView) findViewById(R.id.listview_comment_list);
        rl_all_comment_list = (RelativeLayout) findViewById(R.id.rl_all_comment_list);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        ll_go_comment = (LinearLayout) findViewById(R.id.ll_go_comment);
        tv_commenet_num = (TextView) findViewById(R.id.tv_commenet_num);
        ll_comment_bottom = (LinearLayout) findViewById(R.id.ll_comment_bottom);
        scrollview_answer_detail = (ScrollView) findViewById(R.id.scrollview_answer_detail);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        ll_zan_bottom = (LinearLayout) findViewById(R.id.ll_zan_bottom);
        iv_unagree = (ImageView) findViewById(R.id.iv_unagree);
        ll_unagree_bottom = (LinearLayout) findViewById(R.id.ll_unagree_bottom);
        view_no_data = (View) findViewById(R.id.view_no_data);
        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);

        // Sets the pull-to-refresh header and the load-more footer of refreshLayout.
        refreshLayout.setHeaderView(new SinaRefreshView(ProblemAnswerDeatilActivity.this));
        refreshLayout.setBottomView(new LoadingView(ProblemAnswerDeatilActivity.this));
        // Makes the title bar focusable and requests focus for it, so the page starts with focus
        // on the title bar rather than on another focusable view.
        titlebar.setFocusable(true);
        titlebar.setFocusableInTouchMode(true);
        titlebar.requestFocus();
    }

    private void showCommentDialog() {
        // A new bottom sheet and content view are created on each tap. The dialog field always
        // refers to the latest sheet, which toComment dismisses.
        dialog = new BottomSheetDialog(this, R.style.BottomSheetEdit);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_problem_dialog, null);
        final CommentViewHolder viewHolder = new CommentViewHolder(contentView);
        // MyEditText's dismiss hook hides the keyboard and closes the sheet.
        viewHolder.et_comment.setEdittextDiMiss(new MyEditText.EdittextDiMiss() {
            @Override
            public void toDismiss() {
                SoftInputUtil.hideInput(ProblemAnswerDeatilActivity.this);
                dialog.dismiss();
            }
        });
        viewHolder.et_comment.setHint("来说两句...");
        dialog.setContentView(contentView);
        viewHolder.btn_fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String replyContent = viewHolder.et_comment.getText().toString().trim();
                // The text is trimmed before the check, so input made only of spaces is refused
                // with a toast instead of being posted.
                if (!TextUtils.isEmpty(replyContent)) {
                    toComment(replyContent);
                } else {
                    ToastUtils.showToast(ProblemAnswerDeatilActivity.this, "评论内容不能为空");
                }
            }
        });

        // The send button starts disabled. The watcher enables it with main_color text once the
        // field holds any character, and disables it again when the field is cleared. The watcher
        // counts untrimmed text, so spaces alone enable the button and the trim check above then
        // rejects them.
        viewHolder.btn_fabiao.setEnabled(false);
        viewHolder.et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    viewHolder.btn_fabiao.setTextColor(getResources().getColor(R.color.main_color));
                    viewHolder.btn_fabiao.setEnabled(true);
                } else {
                    viewHolder.btn_fabiao.setTextColor(getResources().getColor(R.color.text_color_gray));
                    viewHolder.btn_fabiao.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Shows the sheet first, then opens the keyboard for et_comment.
        dialog.show();
        SoftInputUtil.showInput(viewHolder.et_comment, this);
    }

    private void toComment(String replyContent) {
        // Posts the trimmed text as a comment on answers_id.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("content", replyContent);
        map.put("answer_id", answers_id);
        okhttpRequestManager.requestAsyn("api/problem/comment", OkhttpRequestManager.TYPE_POST_FORM,
                map, new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();
                        LogUtils.i("评论", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int state = jsonObject.getInt("state");
                            if (state == 0) {
                                // On success the sheet closes and the list restarts from page 1:
                                // dataList is emptied and page 1 requested. Both the list and the
                                // no-data view are hidden until that response decides which one to
                                // show.
                                dialog.dismiss();
                                page = 1;
                                dataList.clear();
                                requestCommentList();
                                view_no_data.setVisibility(View.GONE);
                                listview_comment_list.setVisibility(View.GONE);
                                if (commentProblemListAdapter == null) {
                                    return;
                                }
                                commentProblemListAdapter.notifyDataSetChanged();
                                // The local count goes up by one only once the answer has loaded,
                                // so "2" becomes "3". The new row itself arrives with the reloaded
                                // page.
                                if (dataBean != null) {
                                    comment_count = String.valueOf(Integer.parseInt(comment_count) + 1);
                                    tv_commenet_num.setText("评论 " + comment_count);
                                }
                                ToastUtils.showToast(ProblemAnswerDeatilActivity.this, jsonObject.getString("msg"));
                            } else if (state == 1) {
                                // State 1 closes the sheet and shows the msg. Any other state
                                // leaves the sheet open with its text intact.
                                dialog.dismiss();
                                ToastUtils.showToast(ProblemAnswerDeatilActivity.this, jsonObject.getString("msg"));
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
     * Holds the comment sheet's edit field, send button and container from
     * layout_comment_problem_dialog.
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

    public void show_bill() {
        // Builds the share poster as a full-screen popup. Like show_popupwindow, it replaces the
        // popupWindow reference.
        popupWindow = new PopupWindow(ProblemAnswerDeatilActivity.this);
        View v = LayoutInflater.from(ProblemAnswerDeatilActivity.this).inflate(R.layout.pop_bill_problem_answer_detail, null);
        BillViewHolder billViewHolder = new BillViewHolder(v);
        // Captures ll_pic into bitmap 500 ms later, after this method has filled the texts,
        // started the image loads and shown the popup, so the snapshot is not of the bare inflated
        // layout.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bitmap = FileUtils.viewTOBitmapBill(billViewHolder.ll_pic, ProblemAnswerDeatilActivity.this);
            }
        }, 500);
        // The question text is filled only once requestData has succeeded.
        if (problemBean != null) {
            billViewHolder.tv_problem_connet.setText(problemBean.getProblem_content());
        }
        // Without a loaded answer, the avatar is hidden and the answer texts keep whatever the
        // layout holds.
        if (dataBean == null) {
            billViewHolder.iv_photo_answer.setVisibility(View.GONE);
        } else {
            // An empty avatar URL hides the image, but loadHeadImg is still called with it.
            if (TextUtils.isEmpty(dataBean.getMember_avatar())) {
                billViewHolder.iv_photo_answer.setVisibility(View.GONE);
            } else {
                billViewHolder.iv_photo_answer.setVisibility(View.VISIBLE);
            }
            ImageLoaderUtil.loadHeadImg(billViewHolder.iv_photo_answer, dataBean.getMember_avatar());
            billViewHolder.tv_master_title.setText(dataBean.getMaster_title());
            billViewHolder.tv_user_name.setText(dataBean.getMember_name());
            billViewHolder.tv_answer_content.setText(dataBean.getAnswer_content());
        }

        // The code image is loaded from shareBillCodeBean.getCode only when share data is present.
        if (shareBillCodeBean != null) {
            ImageLoaderUtil.loadImg(billViewHolder.iv_zxing, shareBillCodeBean.getCode());
        }
        // Tapping ll_rootview, the poster background, dismisses the poster.
        billViewHolder.ll_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        billViewHolder.ll_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving renders ll_pic at tap time under the name "cartbigshot" rather than using
                // the cached bitmap.
                FileUtils.saveBitmap(billViewHolder.ll_pic, "cartbigshot", ProblemAnswerDeatilActivity.this);
            }
        });

        billViewHolder.ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Image sharing to WEIXIN_CIRCLE uses the delayed snapshot. Before the first
                // snapshot exists, bitmap is null and the tap does nothing; on a later opening,
                // the previous snapshot is used until the new capture replaces it.
                if (bitmap == null) {
                    return;
                }
                ShareUtil shareUtil = new ShareUtil(ProblemAnswerDeatilActivity.this);
                shareUtil.toShareImage(ProblemAnswerDeatilActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
            }
        });

        billViewHolder.ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WEIXIN share sends a program card built from the share data (cover, title,
                // desc, page), not the poster image.
                if (shareBillCodeBean == null) {
                    return;
                }
                ShareUtil shareUtil = new ShareUtil(ProblemAnswerDeatilActivity.this);
                shareUtil.toShareProgram(ProblemAnswerDeatilActivity.this, SHARE_MEDIA.WEIXIN, shareBillCodeBean.getCover(),
                        shareBillCodeBean.getTitle(), shareBillCodeBean.getDesc(), shareBillCodeBean.getPage());
                if (popupWindow == null) {
                    return;
                }
                popupWindow.dismiss();
            }
        });

        // Unlike the delete popup, this one fills the screen in both directions and does not dim
        // the window: lp is written back unchanged.
        popupWindow.setContentView(v);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        // 透明背景
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        // Same outside-touch rule as the delete popup: ACTION_OUTSIDE is consumed, so outside taps
        // do not close the poster.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        if (popupWindow == null) {
            return;
        }
    }

    /**
     * Holds the poster popup's views from pop_bill_problem_answer_detail. ll_pic is the region
     * rendered into the shared and saved image.
     */
    class BillViewHolder {
        public View rootView;
        public TextView tv_problem_connet;
        public CircleImageView iv_photo_answer;
        public TextView tv_user_name;
        public TextView tv_master_title;
        public TextView tv_answer_content;
        public ImageView iv_zxing;
        public TextView tv_visit_desc;
        public LinearLayout ll_shar_wechat;
        public LinearLayout ll_shar_wechat_circle;
        public ImageView iv_spread_pic;
        public TextView tv_spread_pic;
        public LinearLayout ll_save_pic;
        public LinearLayout ll_rootview;
        public LinearLayout ll_pic;

        public BillViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_problem_connet = (TextView) rootView.findViewById(R.id.tv_problem_connet);
            this.iv_photo_answer = (CircleImageView) rootView.findViewById(R.id.iv_photo_answer);
            this.tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
            this.tv_master_title = (TextView) rootView.findViewById(R.id.tv_master_title);
            this.tv_answer_content = (TextView) rootView.findViewById(R.id.tv_answer_content);
            this.iv_zxing = (ImageView) rootView.findViewById(R.id.iv_zxing);
            this.tv_visit_desc = (TextView) rootView.findViewById(R.id.tv_visit_desc);
            this.ll_shar_wechat = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat);
            this.ll_shar_wechat_circle = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat_circle);
            this.iv_spread_pic = (ImageView) rootView.findViewById(R.id.iv_spread_pic);
            this.tv_spread_pic = (TextView) rootView.findViewById(R.id.tv_spread_pic);
            this.ll_save_pic = (LinearLayout) rootView.findViewById(R.id.ll_save_pic);
            this.ll_rootview = (LinearLayout) rootView.findViewById(R.id.ll_rootview);
            this.ll_pic = (LinearLayout) rootView.findViewById(R.id.ll_pic);
        }

    }
}
