/*
 * Shows one question together with one answer and that answer's paged comments, loaded as a chain:
 * requestData fills the problem block, its reply starts requestAnswerData, and that reply starts
 * requestCommentList, as long as requestFlag is still 0. Each request built here clears the
 * inherited map, refills it with the user's api_token and its own keys, and posts it through the
 * inherited okhttpRequestManager; replies are checked by their integer state field, and bodies are
 * parsed with Gson. Actions such as focusing, agreeing, evaluating or posting a zhuiwen set
 * requestFlag to 1 and then reload only the block they changed. Popups and dialogs cover deletion,
 * the shareable poster, commenting, rating and the zhuiwen list, which pages through ZhuiwenPage
 * and zhuiwenList.
 */
package com.zaltetra.qcdk.activity.answers;

import android.app.Dialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zaltetra.qcdk.adapter.ZhuiwenAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AnswerListBean;
import com.zaltetra.qcdk.model.CommentProblemBean;
import com.zaltetra.qcdk.model.ProblemBean;
import com.zaltetra.qcdk.model.ShareBillCodeBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.model.ZhuiwenBean;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.ShowBigPhoto;
import com.zaltetra.qcdk.utils.SoftInputUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyEditText;
import com.zaltetra.qcdk.view.MyListView;
import com.zaltetra.qcdk.view.RatingBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题回答详情
 */

public class ProblemDetailSingleActivity extends BaseActivity {


    private ScrollView scrollview_answer_detail;
    //问题部分
    private TextView tv_problem_desc;
    private TextView tv_look_pic;
    private ImageView iv_see_pic;
    private TextView tv_label;
    private TextView tv_price;
    private TextView tv_look_num;
    private TextView tv_attention_num;
    private TextView tv_attention_problem;
    private TextView tv_del_problem;
    /**
     * Problem parsed from the last successful api/problem/detailOne reply; it stays null until
     * that reply arrives, so click handlers such as the one on tv_attention_problem check it
     * before reading it.
     */
    private ProblemBean problemBean;
    /**
     * Set from the intent in initData and replaced by "" when the extra is absent, so later code
     * never sees null here; it is sent as problem_id for the detail, share, delete, focus, zhuiwen
     * list and evaluate requests, and as id in toZhuiwen.
     */
    private String problem_id = "";
    /**
     * Answer id from the intent, also replaced by "" when absent; it keys the answer request, the
     * comment list and new comments, while the agree and oppose requests use dataBean's own answer
     * id instead.
     */
    private String answers_id = "";
    /**
     * 0 only during the first load, when each reply chains to the next request; every action that
     * reloads data sets it to 1 and nothing sets it back, so later reloads of the problem or
     * answer do not refetch the comment list.
     */
    private int requestFlag = 0;
    /**
     * Answer parsed from api/problem/answerOne; null until that reply, and it decides the approval
     * icons, the zhuiwen button state and the poster's author block.
     */
    private AnswerListBean.DataBeanX.DataBean dataBean;
    //回答部分
    private CircleImageView iv_photo_answer;
    private TextView tv_answer_name;
    private ImageView iv_is_lecture;
    private LinearLayout ll_answer_info;
    private TextView tv_answer_title;
    private TextView tv_answer_content;
    private TextView tv_containue_replay;
    //回答详情
    private LinearLayout ll_answer_detail;
    private RatingBarView ratting_comment;
    private TextView tv_comment_desc;
    private TextView tv_comment_desc_detail;
    private LinearLayout ll_comment_desc;
    private TextView tv_answer_look_num;
    private LinearLayout ll_zhuiwen;
    private TextView tv_comment;
    private MyListView listview_comment_list;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private RelativeLayout rl_all_comment_list;
    private TwinklingRefreshLayout refreshLayout;
    private LinearLayout ll_go_comment;
    private TextView tv_commenet_num;
    private LinearLayout ll_comment_bottom;
    private ImageView iv_zan;
    private TextView tv_zan_num;
    private TextView tv_time_desc;
    private LinearLayout ll_zan_bottom;
    private ImageView iv_unagree;
    private LinearLayout ll_unagree_bottom;
    private TextView tv_tousu;
    private TextView tv_user_name;
    private TextView tv_ask_desc;
    private LinearLayout ll_bottom_bar;
    private ImageView iv_answer_pic;
    private TextView tv_report_answer;
    private TextView tv_report;
    private TextView tv_btn_zhuiwen;
    private BottomSheetDialog dialog;
    private Handler handler = new Handler();
    /**
     * Set when a comment row opens the reply screen; onResume then refreshes that single row, and
     * requestRefeshItem clears it first so the refresh runs once per visit.
     */
    private boolean isRedresh = false;
    /**
     * Backing list shared with commentProblemListAdapter; it is appended to by each comment page
     * and cleared on pull-to-refresh and after posting, and every position used by the like,
     * delete and refresh callbacks indexes into it.
     */
    private ArrayList<CommentProblemBean.DataBeanX.DataBean> dataList;
    private CommentProblemListAdapter commentProblemListAdapter;
    /**
     * Comment id of the row last opened for replies, saved together with positionItem so onResume
     * can refetch exactly that row.
     */
    private String comment_id = "";
    /**
     * Row index of the comment opened for replies; -1 means no row is pending, which keeps
     * onResume from refreshing anything on the first resume.
     */
    private int positionItem = -1;
    /**
     * Comment count kept as a decimal string, copied from the answer and then adjusted locally: a
     * successful post turns "3" into "4" and a delete turns "4" into "3", without refetching the
     * answer.
     */
    private String comment_count = "0";
    private Dialog commentDialog;
    /**
     * Holds whichever popup was shown last, the poster or the delete confirmation; each show
     * replaces the reference, and onDestroy dismisses it if it is still showing.
     */
    private PopupWindow popupWindow;
    private ImageView iv_head_right;
    private ShareBillCodeBean shareBillCodeBean;
    /**
     * Snapshot of the poster's ll_pic taken 500 ms after show_bill starts; it is kept across
     * calls, so until a new capture finishes it still holds the earlier one or null.
     */
    private Bitmap bitmap;
    /**
     * Rows of the zhuiwen list, shared with the ZhuiwenAdapter built in showZhuiwenDialog; page 1
     * requests clear it first and later pages append to it.
     */
    private List<ZhuiwenBean.DataBeanX.DataBean> zhuiwenList;
    private BottomSheetDialog dialogZhuiwen;
    private ZhuiwenAdapter zhuiwenAdapter;
    /**
     * Page number of the zhuiwen list, starting at 1; load-more increments it, and a failed or
     * non-zero-state reply for a later page steps it back so the same page is requested again.
     */
    private int ZhuiwenPage = 1;
    /**
     * The zhuiwen list dialog last created by showZhuiwenDialog; its close icon and its zhuiwen
     * button dismiss it.
     */
    private Dialog photoDialog;
    private String zhuiwenNum = "0";
    private View view_no_data;
    /**
     * Rating chosen in the evaluation dialog, starting at 5 and updated by the rating bar
     * listener; being a field, it keeps the last value across dialogs, and values 0 and 0.5 are
     * refused on submit.
     */
    private float score = 5;
    private View title_bar;
    /**
     * Raised by a successful post in toZhuiwen so that the next zhuiwen list reply also reloads
     * the answer block.
     */
    private boolean isZhuiwenRefresh = false;
    /**
     * Decides whether a zhuiwen list reply opens a new dialog; refresh and load-more inside the
     * dialog lower it so their pages only feed the existing adapter.
     */
    private boolean isRedreshLoad = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_problem_detail_single;
    }

    @Override
    public void initData() {
        LogUtils.d("--一对一问题详情---");
        // The ids come from the extras under the Contants keys; a missing extra reads as null and
        // is replaced just below.
        problem_id = getIntent().getStringExtra(Contants.problem_id);//问题id
        answers_id = getIntent().getStringExtra(Contants.answers_id);//回答id
        if (problem_id == null) {
            problem_id = "";
        }
        if (answers_id == null) {
            answers_id = "";
        }
        dataList = new ArrayList<>();
        zhuiwenList = new ArrayList<>();
        // The adapter is attached before requestData starts the chain, so the first comment page
        // already has an adapter to notify.
        commentProblemListAdapter = new CommentProblemListAdapter(this, dataList);
        listview_comment_list.setAdapter(commentProblemListAdapter);
        // Starts the chain problem, then answer, then comments; requestFlag is still 0 here, which
        // is what lets each reply trigger the next request.
        requestData();
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_report_answer = (TextView) findViewById(R.id.tv_report_answer);
        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (problem_id == null) {
                    return;
                }
                // Reports the problem itself; the string "problem" tells getReportType which kind
                // of item the id belongs to, next to "answer" and "answer_comment" used elsewhere
                // here.
                getReportType(problem_id, "problem");
            }
        });
        tv_report_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (answers_id == null) {
                    return;
                }
                // Same flow as the problem report but for the single answer, identified by
                // answers_id and the type "answer".
                getReportType(answers_id, "answer");
            }
        });
    }

    @Override
    protected void onResume() {
        // When returning from the reply screen opened by a comment row, only that row is refetched
        // through requestRefeshItem instead of reloading the whole list and losing the scroll
        // position.
        super.onResume();
        //从评论回复页返回时
        if (isRedresh && positionItem!=-1) {
            //请求当前position的数据
            requestRefeshItem(positionItem, comment_id);
        }
    }

    private void getShareCode() {
        // Asks api/share/problem for the poster data of this problem; on state 0 the data object
        // becomes shareBillCodeBean and the poster popup opens, while any other state just closes
        // the progress dialog silently.
        DialogMaker.showProgressDialog(this, "正在生成中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/share/problem", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        // The bean must be stored before show_bill runs, because the poster reads
                        // the code image and the friend-share fields from this field.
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
     * Marks comment dataList[position] as liked through api/problem/thumb and updates the row
     * locally instead of refetching it; a state of 1 shows the server's msg and leaves the row as
     * it was.
     */
    private void Like(String id, int position) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", id);
        LogUtils.i("参数", "comment_id=" + id);
        okhttpRequestManager.requestAsyn("api/problem/thumb", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("点赞", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // The reply can arrive after the list was cleared by a refresh; returning
                        // on an empty list avoids indexing a row that no longer exists.
                        if (dataList == null || dataList.size() == 0) {
                            return;
                        }
                        dataList.get(position).setIs_thumb("1");
                        // The count is a string, so it is parsed, raised by one and stored back,
                        // e.g. "4" becomes "5"; parseInt needs a plain decimal count here.
                        dataList.get(position).setThumbs_count(String.valueOf(Integer.parseInt(dataList.get(position).getThumbs_count()) + 1));
                        if (commentProblemListAdapter == null) {
                            return;
                        }
                        commentProblemListAdapter.notifyDataSetChanged();
                    } else if (state == 1) {
                        ToastUtils.showToast(ProblemDetailSingleActivity.this, jsonObject.getString("msg"));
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
     * Mirror of Like against api/problem/unthumb: on state 0 it sets is_thumb to "0" and lowers
     * the count, e.g. "5" becomes "4".
     */
    private void NoLike(String id, int position) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", id);
        okhttpRequestManager.requestAsyn("api/problem/unthumb", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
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
                        ToastUtils.showToast(ProblemDetailSingleActivity.this, jsonObject.getString("msg"));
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
        // Drops every pending runnable on the shared handler, such as the delayed poster capture
        // and the delayed refresh and load-more requests, so none of them runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        if (popupWindow == null) return;
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 请求一对一问题详情
     */
    private void requestData() {
        // Loads the problem through api/problem/detailOne, fills the problem block through
        // initValue, and only on the first load goes on to the answer; a non-zero state shows the
        // server's msg.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/problem/detailOne", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        problemBean = gson.fromJson(data.toString(), ProblemBean.class);
                        // initValue runs before the answer request, so the status check that hides
                        // or shows the answer block is already applied when the answer arrives.
                        initValue(problemBean);
                        if (requestFlag == 0) {
                            // Only the first load chains here; focus, unfocus and evaluation also
                            // call requestData but set requestFlag to 1 beforehand, so they
                            // refresh the problem block alone.
                            requestAnswerData();
                        }
                    } else {
                        ToastUtils.showToast(ProblemDetailSingleActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
            }
        });
    }

    /**
     * 请求回答详情
     */
    private void requestAnswerData() {
        // Loads the single answer from api/problem/answerOne by answers_id and fills the answer
        // block; agree, oppose and zhuiwen actions call it again with requestFlag set to 1 to
        // refresh counts and button states.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answers_id);
        okhttpRequestManager.requestAsyn("api/problem/answerOne", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("回答问题", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        dataBean = gson.fromJson(data.toString(), AnswerListBean.DataBeanX.DataBean.class);
                        initAnswerData(dataBean);
                        if (requestFlag == 0) {
                            // On the first load the comment list follows the answer, so comment
                            // pages never render before the answer block has been filled.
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
     * Comment page number sent to api/problem/comments, starting at 1; refresh and a new post
     * reset it to 1, load-more increments it.
     */
    private int page = 1;
    /**
     * 1 while a load-more is in flight and 0 after a refresh; it decides whether an empty page
     * shows the no-more-data toast and whether a failed page is rolled back.
     */
    private int flag = 0;

    /**
     * 请求评论列表
     */
    private void requestCommentList() {
        // Fetches one page of comments and appends it to dataList; the whole reply is parsed as
        // CommentProblemBean, whose nested data.data holds the rows of this page.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answers_id);
        map.put("page", String.valueOf(page));
        okhttpRequestManager.requestAsyn("api/problem/comments", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        CommentProblemBean commentProblemBean = gson.fromJson(result, CommentProblemBean.class);
                        List<CommentProblemBean.DataBeanX.DataBean> data = commentProblemBean.getData().getData();
                        // A non-empty page re-enables load-more and shows the list; rows are
                        // appended, so callers that want a fresh list must clear dataList and set
                        // page to 1 first.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_comment_list.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (commentProblemListAdapter != null) {
                                commentProblemListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty first page means the answer has no comments at all, so the
                            // placeholder replaces the list and load-more is switched off.
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_comment_list.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // An empty later page during load-more means the end was reached:
                                // the toast shows and load-more is disabled, while the rows
                                // already loaded stay visible.
                                if (flag == 1) {
                                    ToastUtils.showToast(ProblemDetailSingleActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_comment_list.setVisibility(View.VISIBLE);
                            }

                        }
                        // Registers the adapter's row callbacks again after every successful page,
                        // so they are in place once the first page has arrived.
                        initAdapter();
                    } else if (flag == 1 && page > 1) {
                        // Rolls back the increment done by onLoadMore, e.g. a failed page 3
                        // returns page to 2, so the next load-more asks for page 3 again.
                        page--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                // Same rollback for transport failures; a failed page 1 is left unchanged because
                // there is nothing earlier to return to.
                if (flag == 1 && page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * Builds and shows the full-screen poster popup with the problem text, the answerer's details
     * and the share code image, and wires its save, share and close actions; it reads problemBean,
     * dataBean and shareBillCodeBean as they are at call time.
     */
    public void show_bill() {
        // 创建动画窗口
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_bill_problem_answer_detail, null);
        BillViewHolder billViewHolder = new BillViewHolder(view);
        // The capture runs 500 ms later, after showAtLocation at the end of this method has
        // attached the popup, so ll_pic is drawn into the bitmap with the content set below.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bitmap = FileUtils.viewTOBitmapBill(billViewHolder.ll_pic, ProblemDetailSingleActivity.this);
            }
        }, 500);
        // The problem text is filled only once the problem has loaded; otherwise the poster keeps
        // the layout's own text.
        if (problemBean != null) {
            billViewHolder.tv_problem_connet.setText(problemBean.getProblem_content());
        }
        //头像，名字，回答内容
        if (dataBean == null) {
            // Without a loaded answer the avatar is hidden and the name, title and content views
            // keep the layout's defaults.
            billViewHolder.iv_photo_answer.setVisibility(View.GONE);
        } else {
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

        // The code image needs the bean from getShareCode; if it is missing the code view stays
        // empty.
        if (shareBillCodeBean != null) {
            ImageLoaderUtil.loadImg(billViewHolder.iv_zxing, shareBillCodeBean.getCode());
        }
        // Tapping the poster's root area closes the popup.
        billViewHolder.ll_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow == null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        //保存图片
        billViewHolder.ll_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the poster by rendering ll_pic directly, so saving does not depend on the
                // delayed bitmap capture having finished.
                FileUtils.saveBitmap(billViewHolder.ll_pic, "cartbigshot", ProblemDetailSingleActivity.this);
            }
        });
        //点击分享到微信朋友圈
        billViewHolder.ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The moments-style share needs the captured bitmap; a tap within the first 500 ms
                // finds it null, or still holding an earlier poster's capture, and a null bitmap
                // returns without sharing.
                if (bitmap == null) {
                    return;
                }
                ShareUtil shareUtil = new ShareUtil(ProblemDetailSingleActivity.this);
                shareUtil.toShareImage(ProblemDetailSingleActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
                if (popupWindow == null) return;
                popupWindow.dismiss();
            }
        });
        //点击分享给微信好友
        billViewHolder.ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The friend share sends the program fields from shareBillCodeBean, cover, title,
                // desc and page, rather than the bitmap, so it only needs that bean.
                if (shareBillCodeBean == null) {
                    return;
                }
                ShareUtil shareUtil = new ShareUtil(ProblemDetailSingleActivity.this);
                shareUtil.toShareProgram(ProblemDetailSingleActivity.this, SHARE_MEDIA.WEIXIN, shareBillCodeBean.getCover(), shareBillCodeBean.getTitle(),
                        shareBillCodeBean.getDesc(), shareBillCodeBean.getPage());
                if (popupWindow == null) return;
                popupWindow.dismiss();
            }
        });
        // 设置pop的View
        popupWindow.setContentView(view);
        // 设置pop弹出窗体的高
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置pop弹出窗体的宽
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //点击外部可消失
        popupWindow.setOutsideTouchable(true);
        // 设置pop透明效果
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置pop获取焦点，如果为false点击返回按钮会退出当前Activity，如果pop中有Editor的话，focusable必须要为true
        popupWindow.setFocusable(true);
        // 设置pop可点击，为false点击事件无效，默认为true
        popupWindow.setTouchable(true);
        // 设置点击pop外侧消失，默认为false；在focusable为true时点击外侧始终消失
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        // The same animation style is used for this popup, the delete popup and both bottom
        // dialogs.
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        // 设置pop显示的位置
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setAttributes(layoutParams);
        if (popupWindow == null) return;
    }

    /**
     * 初始化评论列表
     */
    private void initAdapter() {
        // Installs the row callbacks on the comment adapter: reporting a comment, toggling its
        // like, confirming its deletion and opening its author's page; the like and delete actions
        // send logged-out users to LoginActivity first.
        if (commentProblemListAdapter == null) {
            return;
        }
        commentProblemListAdapter.setOnReportListener(new CommentProblemListAdapter.OnReportListener() {
            @Override
            public void onReportClick(int position) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Comments are reported with the type "answer_comment" and their own comment_id,
                // taken from the adapter's item at the tapped position.
                getReportType(commentProblemListAdapter.getItem(position).getComment_id(), "answer_comment");
            }
        });
        commentProblemListAdapter.setOnZanClickListener(new CommentProblemListAdapter.OnZanClickListener() {
            @Override
            public void onZanItemClick(int position) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ProblemDetailSingleActivity.this);
                // The login state is read again on every tap, so a user who logs in on
                // LoginActivity can like on return without this screen reloading.
                if (userModel.islogin) {
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    // is_thumb "1" means already liked, so the tap undoes the like; any other
                    // value sends a new like.
                    if (dataList.get(position).getIs_thumb().equals("1")) {
                        NoLike(dataList.get(position).getComment_id(), position);
                    } else {
                        Like(dataList.get(position).getComment_id(), position);
                    }
                } else {
                    jumpToActivity(ProblemDetailSingleActivity.this, LoginActivity.class);
                }
            }

            @Override
            public void onDelComment(int position) {
                UserModel userModel = HttpUtils.readUser(ProblemDetailSingleActivity.this);
                if (userModel.islogin) {
                    if (dataList == null || dataList.size() == 0) {
                        return;
                    }
                    // Passes mode 2 so the confirmation popup deletes this comment instead of the
                    // problem.
                    show_popupwindow(2, position, dataList.get(position).getComment_id());
                } else {
                    jumpToActivity(ProblemDetailSingleActivity.this, LoginActivity.class);
                }
            }

            @Override
            public void toAnswerMain(String master_id) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // The master_id comes from the adapter callback itself; the list check only skips
                // the jump while no comments are loaded.
                if (dataList == null || dataList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(ProblemDetailSingleActivity.this, AnswerMainActivity.class);
                intent.putExtra("master_id", master_id);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化回答区域
     *
     * @param dataBean
     */
    private void initAnswerData(AnswerListBean.DataBeanX.DataBean dataBean) {
        //专家头像 member_avatar
        ImageLoaderUtil.loadHeadImg(iv_photo_answer, dataBean.getMember_avatar());
        //专家名字
        tv_answer_name.setText(dataBean.getMember_name());
        //阅读量
        tv_answer_look_num.setText("阅读量 " + dataBean.getBrowse_sum());
        //专家领域
        tv_answer_title.setText(dataBean.getMaster_title());
        // Fills the answer block from the answer bean: avatar, name, browse count, title and time,
        // then picks visibility and style by string codes; a master_lecturer_id of "0" hides the
        // lecturer badge and any other value shows it.
        if (dataBean.getMaster_lecturer_id().equals("0")) {
            //不是讲师
            iv_is_lecture.setVisibility(View.GONE);
        } else {
            iv_is_lecture.setVisibility(View.VISIBLE);
        }
        //时间描述
        tv_time_desc.setText(dataBean.getTime_desc());
        //回答内容
        tv_answer_content.setText(dataBean.getAnswer_content());
        // A problem_chase of "0" means no zhuiwen entries yet, so the browse count shows instead
        // of the tappable count text; otherwise the count text takes that spot, e.g. "3" reads as
        // 3 followed by the label.
        if (dataBean.getProblem_chase().equals("0")) {
            tv_containue_replay.setVisibility(View.GONE);
            tv_answer_look_num.setVisibility(View.VISIBLE);
        } else {
            tv_answer_look_num.setVisibility(View.GONE);
            tv_containue_replay.setVisibility(View.VISIBLE);
        }
        tv_containue_replay.setText(dataBean.getProblem_chase() + "条追问追答");
        //回答图片
        if (dataBean.getAnswer_pic() == null || TextUtils.isEmpty(dataBean.getAnswer_pic())) {
            // Treats both null and "" as no picture, hiding the image view instead of loading an
            // empty URL.
            iv_answer_pic.setVisibility(View.GONE);
        } else {
            iv_answer_pic.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImg(iv_answer_pic, dataBean.getAnswer_pic());
        }
        //点赞
        tv_zan_num.setText("赞同 " + dataBean.getApproval_agree_count());
        //评论
        tv_commenet_num.setText("评论 " + dataBean.getComments_count());
        // The local counter starts from the server's value each time the answer reloads, so later
        // local adjustments in toComment and delComment build on the latest count.
        comment_count = dataBean.getComments_count();
        // A count of "0" shows the placeholder immediately; this matches the empty first page that
        // requestCommentList will see for the same answer.
        if (dataBean.getComments_count().equals("0")) {
            view_no_data.setVisibility(View.VISIBLE);
            listview_comment_list.setVisibility(View.GONE);
        } else {
            view_no_data.setVisibility(View.GONE);
            listview_comment_list.setVisibility(View.VISIBLE);
        }

        // problem_status selects the zhuiwen button: "1" and "2" show an active button with
        // different labels, "-1" and "-2" the same labels in the grey disabled style, and any
        // other value hides it; the click handler in initListener branches on the same codes.
        if (dataBean.getProblem_status().equals("1")) {
            //1:追问
            tv_btn_zhuiwen.setVisibility(View.VISIBLE);
            tv_btn_zhuiwen.setText("追问");
            tv_btn_zhuiwen.setBackgroundResource(R.drawable.shape_attention_problem);
            tv_btn_zhuiwen.setTextColor(getResources().getColor(R.color.white));
        } else if (dataBean.getProblem_status().equals("2")) {
            //2:追答
            tv_btn_zhuiwen.setVisibility(View.VISIBLE);
            tv_btn_zhuiwen.setText("追答");
            tv_btn_zhuiwen.setBackgroundResource(R.drawable.shape_attention_problem);
            tv_btn_zhuiwen.setTextColor(getResources().getColor(R.color.white));
        } else if (dataBean.getProblem_status().equals("-1")) {
            //-1:追问不可用
            tv_btn_zhuiwen.setVisibility(View.VISIBLE);
            tv_btn_zhuiwen.setText("追问");
            tv_btn_zhuiwen.setBackgroundResource(R.drawable.shape_attention_nomal);
            tv_btn_zhuiwen.setTextColor(getResources().getColor(R.color.gray_text));
        } else if (dataBean.getProblem_status().equals("-2")) {
            //-2:追答不可用
            tv_btn_zhuiwen.setVisibility(View.VISIBLE);
            tv_btn_zhuiwen.setText("追答");
            tv_btn_zhuiwen.setBackgroundResource(R.drawable.shape_attention_nomal);
            tv_btn_zhuiwen.setTextColor(getResources().getColor(R.color.gray_text));
        } else {
            tv_btn_zhuiwen.setVisibility(View.GONE);
        }
        // approval_type "0", "1" and "2" select neutral, agree-pressed and oppose-pressed icons;
        // only the agree state colors the count, and an unknown value leaves the icons as they
        // were.
        if (dataBean.getApproval_type().equals("0")) {
            //没点赞
            iv_zan.setImageResource(R.drawable.asktheanswer_footer_icon_default_agree);
            iv_unagree.setImageResource(R.drawable.asktheanswei_footer_icon_default_opposition);
            tv_zan_num.setTextColor(getResources().getColor(R.color.text_color_gray));
        } else if (dataBean.getApproval_type().equals("1")) {
            //赞同
            iv_zan.setImageResource(R.drawable.asktheanswer_footer_icon_press_agree);
            iv_unagree.setImageResource(R.drawable.asktheanswei_footer_icon_default_opposition);
            tv_zan_num.setTextColor(getResources().getColor(R.color.zan_red));
        } else if (dataBean.getApproval_type().equals("2")) {
            //反对
            iv_zan.setImageResource(R.drawable.asktheanswer_footer_icon_default_agree);
            iv_unagree.setImageResource(R.drawable.asktheanswei_footer_icon_press_opposition);
            tv_zan_num.setTextColor(getResources().getColor(R.color.text_color_gray));
        }
    }

    /**
     * 问题区域赋值
     *
     * @param problemBean
     */
    private void initValue(ProblemBean problemBean) {
        //问题标签是否显示
        if (problemBean.getProblem_class() == null || TextUtils.isEmpty(problemBean.getProblem_class())) {
            // The label is hidden for a null or empty problem_class; its text is still set below,
            // which leaves an empty hidden view in that case.
            tv_label.setVisibility(View.GONE);
        } else {
            tv_label.setVisibility(View.VISIBLE);
        }
        //用户名
        tv_user_name.setText(problemBean.getMember_name());
        //问题标签
        tv_label.setText(problemBean.getProblem_class());
        //问题描述
        tv_problem_desc.setText(problemBean.getProblem_content());
        tv_label.setText(problemBean.getProblem_class());
        //问题价格
        tv_price.setText("￥" + problemBean.getProblem_price());
        //问题看过人员
        tv_look_num.setText(problemBean.getProblem_browse_sum() + "看过");
        //关注人员
        tv_attention_num.setText(problemBean.getProblem_focus_count() + "关注");
        // Zero prices are matched as exact strings, so "0", "0.0" and "0.00" hide the price while
        // "0.50" or "12" show it.
        if (problemBean.getProblem_price() == null || problemBean.getProblem_price().equals("0") || problemBean.getProblem_price().equals("0.0") || problemBean.getProblem_price().equals("0.00")) {
            tv_price.setVisibility(View.GONE);
        } else {
            tv_price.setVisibility(View.VISIBLE);
        }
        //是否关注,0未关注
        if (problemBean.getIs_focus().equals("0")) {
            tv_attention_problem.setText("关注问题 +");
            tv_attention_problem.setBackgroundResource(R.drawable.shape_attention_problem);
        } else {
            tv_attention_problem.setText("");
            tv_attention_problem.setBackgroundResource(R.drawable.openquestions_content_icon_attention);
        }

        //是否是提问者本人，0不是
        if (problemBean.getIs_mine().equals("0")) {
            // is_mine "0" means another user's question: the asker's name and the focus button
            // show, and delete and complaint stay hidden.
            tv_attention_problem.setVisibility(View.VISIBLE);
            tv_del_problem.setVisibility(View.GONE);
            tv_tousu.setVisibility(View.GONE);
            tv_user_name.setVisibility(View.VISIBLE);
            tv_ask_desc.setVisibility(View.VISIBLE);
        } else {
            //提问者本人，展示投诉，隐藏用户名和关注按钮
            tv_user_name.setVisibility(View.GONE);
            tv_ask_desc.setVisibility(View.GONE);
            tv_tousu.setVisibility(View.VISIBLE);
            tv_attention_problem.setVisibility(View.GONE);
            //未被回答,展示删除问题的选项
            //已回答,显示评价
            if (problemBean.getProblem_answers_count().equals("0")) {
                // The asker can delete only while problem_answers_count is "0"; once answered, the
                // same button is reused for evaluating instead.
                tv_del_problem.setVisibility(View.VISIBLE);
            } else {
                tv_del_problem.setVisibility(View.GONE);
                tv_attention_problem.setVisibility(View.VISIBLE);
                // For an answered question of the asker, stars "0" turns the button into the
                // evaluate action and hides the rating summary; any other value shows the summary
                // and a plain button, and the click handler then refuses a second evaluation.
                if (problemBean.getStars().equals("0")) {
                    //0为未评论，非0为已评论
                    tv_attention_problem.setText("评价");
                    tv_attention_problem.setBackgroundResource(R.drawable.item_ask_question);
                    ll_comment_desc.setVisibility(View.GONE);
                } else {
                    tv_attention_problem.setText("");
                    tv_attention_problem.setBackgroundResource(R.drawable.asktheanswer_content_botton_follow);
                    ll_comment_desc.setVisibility(View.VISIBLE);
                }
            }
        }

        //问题图片
        if (problemBean.getProblem_pic() == null || TextUtils.isEmpty(problemBean.getProblem_pic())) {
            tv_look_pic.setVisibility(View.GONE);
        } else {
            tv_look_pic.setVisibility(View.VISIBLE);
        }

        //加载图片
        if (!ProblemDetailSingleActivity.this.isFinishing()) {
            // Skips the image load once the activity is finishing, since this runs in a network
            // callback that may arrive after the user left.
            ImageLoaderUtil.loadImg(iv_see_pic, problemBean.getProblem_pic());
        }
        // Stars "0" and "1" share the lowest description, so an unrated question shows that text
        // too, though ll_comment_desc hides it for the asker; values outside "0" to "5" keep the
        // previous text.
        if (problemBean.getStars().equals("1") || problemBean.getStars().equals("0")) {
            tv_comment_desc.setText("非常差");
            tv_comment_desc_detail.setText("答非所问");
        } else if (problemBean.getStars().equals("2")) {
            tv_comment_desc.setText("差");
            tv_comment_desc_detail.setText("没帮助");
        } else if (problemBean.getStars().equals("3")) {
            tv_comment_desc.setText("一般");
            tv_comment_desc_detail.setText("有帮助");
        } else if (problemBean.getStars().equals("4")) {
            tv_comment_desc.setText("好");
            tv_comment_desc_detail.setText("基本解决问题");
        } else if (problemBean.getStars().equals("5")) {
            tv_comment_desc.setText("非常好");
            tv_comment_desc_detail.setText("很好解决了问题");
        }

        // The star bar gets the parsed value, e.g. "4" draws 4.0 stars; parseFloat needs a numeric
        // string.
        ratting_comment.setStar(Float.parseFloat(problemBean.getStars()));

        //状态为0、1、5时不显示回答详情
        if (problemBean.getStatus().equals("1") || problemBean.getStatus().equals("5") || problemBean.getStatus().equals("0")) {
            // Status "0", "1" or "5" hides the answer, the comment list and the bottom bar and
            // switches the empty text to the no-answer wording; any other status shows them with
            // the no-comment wording.
            ll_answer_detail.setVisibility(View.GONE);
            rl_all_comment_list.setVisibility(View.GONE);
            ll_bottom_bar.setVisibility(View.GONE);
            tv_no_data.setText("暂无回答");
        } else {
            ll_answer_detail.setVisibility(View.VISIBLE);
            rl_all_comment_list.setVisibility(View.VISIBLE);
            ll_bottom_bar.setVisibility(View.VISIBLE);
            tv_no_data.setText("暂无评论");
        }

    }


    /**
     * 点赞
     */
    private void toZan(String answer_id) {
        // Posts type "1" to api/problem/approval for the answer; on state 0 it reloads the answer
        // with requestFlag 1, so the icons and count come from the server instead of local
        // arithmetic.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        map.put("type", "1");
        okhttpRequestManager.requestAsyn("api/problem/approval", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // Setting the flag before the reload stops requestAnswerData from fetching
                        // and appending the comment list again.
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
     * 取消点赞
     */
    private void cancleZan(String answer_id) {
        // Undoes an agree by posting type "1" to api/problem/unapproval and reloading the answer
        // on state 0.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        map.put("type", "1");
        okhttpRequestManager.requestAsyn("api/problem/unapproval", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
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
     *
     * @param answer_id
     */
    private void toUnagree(String answer_id) {
        // Posts type "2" to the same approval endpoint used for agreeing, so the type value alone
        // separates opposing from agreeing.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        map.put("type", "2");
        okhttpRequestManager.requestAsyn("api/problem/approval", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Here the answer reload runs whatever the state value is, so the icons always
                    // follow the server's answer after the reply.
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
     *
     * @param answer_id
     */
    private void cancleUnagree(String answer_id) {
        // Undoes an oppose by posting type "2" to api/problem/unapproval, then reloads the answer
        // whatever the state value is.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        map.put("type", "2");
        okhttpRequestManager.requestAsyn("api/problem/unapproval", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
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

    /**
     * Wires the screen's controls; most handlers first drop rapid repeat taps through
     * StringUtils.isFastDoubleClick, and those that change data send logged-out users to
     * LoginActivity instead of calling the server.
     */
    @Override
    public void initListener() {
        //关注问题
        tv_attention_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }

                UserModel userModel = HttpUtils.readUser(ProblemDetailSingleActivity.this);
                if (!userModel.islogin) {
                    jumpToActivity(ProblemDetailSingleActivity.this, LoginActivity.class);
                    return;
                }

                // Before the problem has loaded the button does nothing, since is_mine and stars
                // would be unknown.
                if (problemBean == null) return;
                //关注与评价
                if (problemBean.getIs_mine().equals("0")) {
                    // For another user's question the button toggles focus based on is_focus; both
                    // toggles reload the problem afterwards to pick up the new state.
                    if (problemBean.getIs_focus().equals("0")) {
                        toAttention();
                    } else {
                        cancleAttention();
                    }
                } else {
                    // For the asker the same button opens the rating dialog, but only while the
                    // problem is still unrated.
                    if (problemBean.getStars().equals("0")) {
                        showCommentEvaluteDialog();
                    } else {
                        ToastUtils.showToast(ProblemDetailSingleActivity.this, "您已经评价过该问题了");
                    }
                }
            }
        });
        //删除问题
        tv_del_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserModel userModel = HttpUtils.readUser(ProblemDetailSingleActivity.this);
                if (!userModel.islogin) {
                    jumpToActivity(ProblemDetailSingleActivity.this, LoginActivity.class);
                    return;
                }
                // Mode 1 makes the confirmation popup delete the whole problem; position and
                // comment id are unused in that mode.
                show_popupwindow(1, 0, "");
            }
        });
        tv_look_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture is revealed on demand: the link hides and the image, already loaded
                // by initValue, takes its place.
                tv_look_pic.setVisibility(View.GONE);
                iv_see_pic.setVisibility(View.VISIBLE);
            }
        });
        //问题图片
        iv_see_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picture full size from problemBean, which has loaded by now because
                // this image is only revealed after initValue ran.
                ShowBigPhoto showBigPhoto = new ShowBigPhoto(ProblemDetailSingleActivity.this, problemBean.getProblem_pic());
                showBigPhoto.showDetailPhoto();
            }
        });
        //刷新
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh waits 1000 ms, resets paging to page 1 with flag 0 and empties
                // the list, then asks for the first page 500 ms later.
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
                        // The spinner closes before the delayed request returns; the notify after
                        // it shows the emptied list in the meantime.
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
                // Load-more waits 1000 ms, sets flag to 1 and advances the page; if that page
                // fails, requestCommentList steps page back again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flag = 1;
                        page++;
                        requestCommentList();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });

        //赞同回答
        ll_zan_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserModel userModel = HttpUtils.readUser(ProblemDetailSingleActivity.this);
                if (userModel.islogin) {
                    // Without a loaded answer the current approval_type is unknown, so the tap is
                    // ignored.
                    if (dataBean == null) return;
                    //点赞类型,0:未赞，1:赞同，2：反对
                    if (dataBean.getApproval_type().equals("1")) {
                        //取消点赞
                        cancleZan(dataBean.getAnswer_id());
                    } else {
                        //点赞
                        toZan(dataBean.getAnswer_id());
                    }
                } else {
                    jumpToActivity(ProblemDetailSingleActivity.this, LoginActivity.class);
                }
            }
        });
        //反对回答
        ll_unagree_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserModel userModel = HttpUtils.readUser(ProblemDetailSingleActivity.this);
                if (userModel.islogin) {
                    // Tapping oppose while already opposed ("2") undoes it; from "0" or "1" it
                    // sends an oppose.
                    if (dataBean == null) return;
                    //点赞类型,0:未赞，1:赞同，2：反对
                    if (dataBean.getApproval_type().equals("2")) {
                        //取消反对
                        cancleUnagree(dataBean.getAnswer_id());
                    } else {
                        //反对
                        toUnagree(dataBean.getAnswer_id());
                    }
                } else {
                    jumpToActivity(ProblemDetailSingleActivity.this, LoginActivity.class);
                }
            }
        });
        //回复评论
        listview_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (dataList == null || dataList.size() == 0) return;
                // The flag, row id and position are saved before leaving so onResume can refresh
                // just this row on return.
                isRedresh = true;
                comment_id = dataList.get(position).getComment_id();
                positionItem = position;
                Intent intent = new Intent(ProblemDetailSingleActivity.this, ReplayCommentActivity.class);
                intent.putExtra(Contants.comment_id, dataList.get(position).getComment_id());
                // The reply screen gets the row's replies_count under the extra "total" next to
                // the comment id.
                intent.putExtra("total", dataList.get(position).getReplies_count());
                startActivity(intent);
                overridePendingTransition(R.anim.photo_dialog_in_anim, R.anim.photo_dialog_out_anim);
            }
        });
        //去评论
        ll_go_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ProblemDetailSingleActivity.this);
                if (userModel.islogin) {
                    // The comment dialog opens only for logged-in users; posting from it reloads
                    // the comment list from page 1.
                    showCommentDialog();
                } else {
                    jumpToActivity(ProblemDetailSingleActivity.this, LoginActivity.class);
                }
            }
        });
        //滚动到评论列表
        ll_comment_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the outer ScrollView so the top of the comment area lines up with the
                // top of the view.
                scrollview_answer_detail.smoothScrollTo(0, rl_all_comment_list.getTop());
            }
        });
        //查看追问追答
        tv_containue_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarting from page 1 with an empty list; isRedreshLoad is normally true here,
                // so the reply opens the zhuiwen dialog.
                ZhuiwenPage = 1;
                zhuiwenList.clear();
                zhuiwenRequest();
            }
        });
        //追问追答
        tv_btn_zhuiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ProblemDetailSingleActivity.this);
                if (userModel.islogin) {
                    // The button acts on dataBean's problem_status: "1" and "2" open the input
                    // dialog in the matching mode with the current problem_chase count, "-1" and
                    // "-2" only show a toast.
                    if (dataBean == null) return;
                    if (dataBean.getProblem_status().equals("1")) {
                        //1-追问
                        showCommentZhuiwenDialog(1, dataBean.getProblem_chase());
                    } else if (dataBean.getProblem_status().equals("2")) {
                        //2-追答
                        showCommentZhuiwenDialog(2, dataBean.getProblem_chase());
                    } else if (dataBean.getProblem_status().equals("-1")) {
                        //-1不可追问
                        ToastUtils.showToast(ProblemDetailSingleActivity.this, "该问题状态暂不能追问");
                    } else if (dataBean.getProblem_status().equals("-2")) {
                        //-2不可追答
                        ToastUtils.showToast(ProblemDetailSingleActivity.this, "该问题状态暂不能追答");
                    }
                } else {
                    jumpToActivity(ProblemDetailSingleActivity.this, LoginActivity.class);
                }
            }
        });
        //点击分享
        iv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // The poster opens only after the share data returns, since show_bill is called
                // from getShareCode's success path.
                getShareCode();
            }
        });
        //点击头像
        iv_photo_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (dataBean == null) {
                    return;
                } else {
                    //没有对应的master id,不跳转
                    if (dataBean.getAnswer_master_id().equals("0")) {
                        // A master id of "0" means the answer has no author page, so the tap does
                        // nothing.
                        return;
                    }
                    Intent intent = new Intent(ProblemDetailSingleActivity.this, AnswerMainActivity.class);
                    intent.putExtra("master_id", dataBean.getAnswer_master_id());
                    startActivity(intent);
                }
            }
        });
        //投诉
        tv_tousu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ProblemDetailSingleActivity.this);
                if (userModel.islogin) {
                    // The complaint screen receives the problem id under the same key used by this
                    // activity's own intent.
                    Intent intent = new Intent(ProblemDetailSingleActivity.this, TouSuActivity.class);
                    intent.putExtra(Contants.problem_id, problem_id);
                    startActivity(intent);
                } else {
                    jumpToActivity(ProblemDetailSingleActivity.this, LoginActivity.class);
                }
            }
        });
    }

    /**
     * 请求追问评论
     */
    private void zhuiwenRequest() {
        // Fetches one page of the zhuiwen list by problem_id and appends it to zhuiwenList;
        // depending on isRedreshLoad the reply either opens a new list dialog or only updates the
        // open one.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", String.valueOf(ZhuiwenPage));
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/problem/answerChase", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        ZhuiwenBean zhuiwenBean = gson.fromJson(result, ZhuiwenBean.class);
                        List<ZhuiwenBean.DataBeanX.DataBean> data = zhuiwenBean.getData().getData();
                        // An empty page toasts no-more-data but still reaches the dialog step, so
                        // the first open shows the dialog even with no entries.
                        if (data.size() > 0) {
                            zhuiwenList.addAll(data);
                            if (zhuiwenAdapter != null) {
                                zhuiwenAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showToast(ProblemDetailSingleActivity.this, "没有数据了");
                        }

                        // A new dialog with its own adapter over zhuiwenList is created on each
                        // open, so rows appended above appear in it once it is built.
                        if (isRedreshLoad) {
                            //弹出框
                            showZhuiwenDialog(zhuiwenBean);

                        }

                    } else if (ZhuiwenPage > 1) {
                        // A non-zero state on a later page returns ZhuiwenPage to the previous
                        // value, so the next load-more asks for the same page again.
                        ZhuiwenPage--;
                    }

                } catch (JSONException e) {

                }
                // Reset after every successful reply, so the next call from outside the dialog
                // opens it again. isZhuiwenRefresh is set only by a successful post in toZhuiwen.
                // When set, it reloads the answer block, whose chase count and button state follow
                // the post, then clears itself so list paging does not reload the answer. A failed
                // request resets both flags the same way, without reloading the answer.
                isRedreshLoad = true;
                if (isZhuiwenRefresh) {
                    requestFlag = 1;
                    requestAnswerData();
                }
                isZhuiwenRefresh = false;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                if (ZhuiwenPage > 1) {
                    ZhuiwenPage--;
                }
                isRedreshLoad = true;
                isZhuiwenRefresh = false;
            }
        });


    }

    /**
     * 刷新指定position回复评论
     * request: {api_token:用户令牌, comment_id:评论id}
     */
    private void requestRefeshItem(final int position, String comment_id) {
        // Refetches one comment from api/problem/commentOne and hands it to the adapter at its
        // saved position; clearing isRedresh first keeps later resumes from repeating the request.
        isRedresh = false;
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", comment_id);
        okhttpRequestManager.requestAsyn("api/problem/commentOne", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.d("---请求新数据--");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        if (dataList == null) return;
                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        // This local dataBean is a comment item and hides the answer field of the
                        // same name inside this callback.
                        CommentProblemBean.DataBeanX.DataBean dataBean = gson.fromJson(data.toString(), CommentProblemBean.DataBeanX.DataBean.class);
                        // The adapter receives the saved position and the fresh comment, then
                        // redraws the list.
                        commentProblemListAdapter.addTheCommentData(position, dataBean);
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
     * Deletes the problem through api/problem/delete; on state 0 the activity finishes and the
     * popup is dismissed, and the server's msg is shown in every parsed case.
     */
    private void delProblem() {
        DialogMaker.showProgressDialog(this, "删除中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/problem/delete", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // finish() is called before the popup check, so the toast below is skipped
                        // when no popup exists because of the early return.
                        finish();
                        if (popupWindow == null) return;
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    // Shown for both success and failure states, so the user sees the server's own
                    // message either way.
                    ToastUtils.showToast(ProblemDetailSingleActivity.this, jsonObject.getString("msg"));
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
     * Shows a confirmation popup whose mode falge picks the action: 1 deletes the problem, any
     * other value deletes the comment at poosition with id cooment_id; the window is dimmed while
     * it shows.
     */
    public void show_popupwindow(final int falge, final int poosition, final String cooment_id) {
        // 创建动画窗口
        popupWindow = new PopupWindow(this);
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
                // The confirm icon only starts the request; the popup is dismissed by the success
                // paths of delProblem and delComment, so a failed delete leaves it open.
                if (falge == 1) {
                    delProblem();
                } else {
                    delComment(poosition, cooment_id);
                }

            }
        });
        // The prompt text follows the same mode as the confirm action, problem for 1 and comment
        // otherwise.
        if (falge == 1) {
            deLViewHolder.tv_content_desc.setText("是否确认删除该问题？");
        } else {
            deLViewHolder.tv_content_desc.setText("是否确认删除该评论？");
        }

        // 设置pop的View
        popupWindow.setContentView(view);
        // 设置pop弹出窗体的高
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置pop弹出窗体的宽
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击外部可消失
        popupWindow.setOutsideTouchable(true);
        // 设置pop透明效果
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置pop获取焦点，如果为false点击返回按钮会退出当前Activity，如果pop中有Editor的话，focusable必须要为true
        popupWindow.setFocusable(true);
        // 设置pop可点击，为false点击事件无效，默认为true
        popupWindow.setTouchable(true);
        // 设置点击pop外侧消失，默认为false；在focusable为true时点击外侧始终消失
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        // 设置pop显示的位置
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // 设置背景颜色变暗
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims the activity window to half opacity behind the popup; the dismiss listener below
        // restores alpha 1.0 however the popup closes.
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);
        if (popupWindow == null) return;
        // Registered after showing, so every later dismissal, by cancel, back, outside touch or a
        // successful delete, undoes the dimming.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.alpha = 1.0f;
                getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * 请求删除评论
     */
    private void delComment(final int position, String comment_id) {
        // Deletes a comment through api/problem/deleteComment and, on state 0, removes the row at
        // position locally, lowers comment_count and toggles the placeholder; other states just
        // show msg.
        DialogMaker.showProgressDialog(this, "删除中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("comment_id", comment_id);
        okhttpRequestManager.requestAsyn("api/problem/deleteComment", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        if (dataList == null || dataList.size() == 0) return;
                        // Removal is by index, so the position captured when the popup opened must
                        // still point at the same row when the reply arrives.
                        dataList.remove(position);
                        if (commentProblemListAdapter == null) {
                            return;
                        }
                        commentProblemListAdapter.notifyDataSetChanged();
                        // Derived from the local counter, e.g. "4" becomes "3"; the placeholder
                        // switches back once the last loaded row is gone.
                        comment_count = String.valueOf(Integer.parseInt(comment_count) - 1);
                        tv_commenet_num.setText("评论 " + comment_count);
                        if (dataList.size() == 0) {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_comment_list.setVisibility(View.GONE);
                        } else {
                            view_no_data.setVisibility(View.GONE);
                            listview_comment_list.setVisibility(View.VISIBLE);
                        }
                        if (popupWindow == null) return;
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    ToastUtils.showToast(ProblemDetailSingleActivity.this, jsonObject.getString("msg"));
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
     * 取消关注问题
     * request: {api_token:用户令牌, problem_id:问题id}
     */
    private void cancleAttention() {
        // Removes the user's focus through api/problem/unfocus, shows the server's msg on state 0
        // and reloads the problem block so the focus button and count update.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/problem/unfocus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {


                        ToastUtils.showToast(ProblemDetailSingleActivity.this, jsonObject.getString("msg"));
                        // The flag keeps the reload from also fetching the answer and the comment
                        // list again.
                        requestFlag = 1;
                        requestData();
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
     * 关注问题
     * request: {api_token:用户令牌, problem_id:问题id}
     */
    private void toAttention() {
        // Adds focus through api/problem/focus with the same follow-up as cancleAttention: msg,
        // requestFlag 1 and a problem-only reload.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/problem/focus", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {


                        ToastUtils.showToast(ProblemDetailSingleActivity.this, jsonObject.getString("msg"));
                        requestFlag = 1;
                        requestData();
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
     * Looks up every view used by the screen, shows the share icon in the title bar, and gives the
     * comment refresh layout its header and footer views.
     */
    @Override
    public void initview() {

        setTitle(this, "问题详情");
        scrollview_answer_detail = (ScrollView) findViewById(R.id.scrollview_answer_detail);
        //问题详情
        tv_problem_desc = (TextView) findViewById(R.id.tv_problem_desc);
        tv_look_pic = (TextView) findViewById(R.id.tv_look_pic);
        iv_see_pic = (ImageView) findViewById(R.id.iv_see_pic);
        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_tousu = (TextView) findViewById(R.id.tv_tousu);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_look_num = (TextView) findViewById(R.id.tv_look_num);
        tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);
        tv_attention_problem = (TextView) findViewById(R.id.tv_attention_problem);
        tv_del_problem = (TextView) findViewById(R.id.tv_del_problem);
        //回答详情
        iv_photo_answer = (CircleImageView) findViewById(R.id.iv_photo_answer);
        tv_answer_name = (TextView) findViewById(R.id.tv_answer_name);
        iv_is_lecture = (ImageView) findViewById(R.id.iv_is_lecture);
        ll_answer_info = (LinearLayout) findViewById(R.id.ll_answer_info);
        tv_answer_title = (TextView) findViewById(R.id.tv_answer_title);
        tv_answer_content = (TextView) findViewById(R.id.tv_answer_content);
        tv_containue_replay = (TextView) findViewById(R.id.tv_containue_replay);
        tv_btn_zhuiwen = (TextView) findViewById(R.id.tv_btn_zhuiwen);
        ll_answer_detail = (LinearLayout) findViewById(R.id.ll_answer_detail);
        ratting_comment = (RatingBarView) findViewById(R.id.ratting_comment);
        tv_comment_desc = (TextView) findViewById(R.id.tv_comment_desc);
        tv_comment_desc_detail = (TextView) findViewById(R.id.tv_comment_desc_detail);
        ll_comment_desc = (LinearLayout) findViewById(R.id.ll_comment_desc);
        tv_answer_look_num = (TextView) findViewById(R.id.tv_answer_look_num);
        ll_zhuiwen = (LinearLayout) findViewById(R.id.ll_zhuiwen);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        listview_comment_list = (MyListView) findViewById(R.id.listview_comment_list);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        rl_all_comment_list = (RelativeLayout) findViewById(R.id.rl_all_comment_list);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        ll_go_comment = (LinearLayout) findViewById(R.id.ll_go_comment);
        tv_commenet_num = (TextView) findViewById(R.id.tv_commenet_num);
        ll_comment_bottom = (LinearLayout) findViewById(R.id.ll_comment_bottom);
        iv_zan = (ImageView) findViewById(R.id.iv_zan);
        tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
        tv_time_desc = (TextView) findViewById(R.id.tv_time_desc);
        ll_zan_bottom = (LinearLayout) findViewById(R.id.ll_zan_bottom);
        iv_unagree = (ImageView) findViewById(R.id.iv_unagree);
        ll_unagree_bottom = (LinearLayout) findViewById(R.id.ll_unagree_bottom);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_ask_desc = (TextView) findViewById(R.id.tv_ask_desc);
        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        iv_answer_pic = (ImageView) findViewById(R.id.iv_answer_pic);
        tv_attention_problem = (TextView) findViewById(R.id.tv_attention_problem);
        view_no_data = (View) findViewById(R.id.view_no_data);
        iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
        // The share icon in the header is hidden by default for this layout, so it is shown here
        // and its click starts getShareCode.
        iv_head_right.setVisibility(View.VISIBLE);
        iv_head_right.setImageResource(R.drawable.asktheanswer_nav_icon_share);
        // The refresh layout gets its pull header and load-more footer here, before initListener
        // attaches its callbacks.
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        title_bar = (View) findViewById(R.id.titlebar);
        // Gives the title bar focus at start, so initial focus does not land on a view further
        // down the scroll view.
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();
    }

    /**
     * Opens a bottom sheet with a text field for a new comment; the send button stays disabled
     * until text exists, and sending calls toComment.
     */
    private void showCommentDialog() {
        dialog = new BottomSheetDialog(this, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_problem_dialog, null);
        final CommentViewHolder viewHolder = new CommentViewHolder(commentView);
        // The edit field's dismiss callback hides the keyboard and closes the sheet together.
        viewHolder.et_comment.setEdittextDiMiss(new MyEditText.EdittextDiMiss() {
            @Override
            public void toDismiss() {
                SoftInputUtil.hideInput(ProblemDetailSingleActivity.this);
                dialog.dismiss();
            }
        });
        viewHolder.et_comment.setHint("来说两句...");
        dialog.setContentView(commentView);

        //回复
        viewHolder.btn_fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content is trimmed before the empty check, so spaces alone are refused with a
                // toast even though they enable the button.
                String replyContent = viewHolder.et_comment.getText().toString().trim();
                if (!TextUtils.isEmpty(replyContent)) {
                    toComment(replyContent);
                } else {
                    ToastUtils.showToast(ProblemDetailSingleActivity.this, "评论内容不能为空");
                }

            }
        });
        // Starts disabled because the field is empty; the watcher below enables and colors it once
        // text appears.
        viewHolder.btn_fabiao.setEnabled(false);
        viewHolder.et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence) && charSequence.length() > 0) {
                    viewHolder.btn_fabiao.setTextColor(getResources().getColor(R.color.main_color));
                    viewHolder.btn_fabiao.setEnabled(true);
                } else {
                    viewHolder.btn_fabiao.setTextColor(getResources().getColor(R.color.text_color_gray));
                    viewHolder.btn_fabiao.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.show();

        // The keyboard is requested after show() so the focused field is already in an attached
        // window.
        SoftInputUtil.showInput(viewHolder.et_comment, this);
    }

    /**
     * 去评论
     */
    private void toComment(String replyContent) {
        // Posts the comment text for answers_id to api/problem/comment; on state 0 it closes the
        // sheet and reloads the comment list from page 1, and on state 1 it closes the sheet and
        // shows msg.
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("content", replyContent);
        map.put("answer_id", answers_id);
        okhttpRequestManager.requestAsyn("api/problem/comment", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("评论", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        dialog.dismiss();
                        // Resetting page and clearing the list before requesting makes the new
                        // comment appear in a fresh first page instead of being appended after old
                        // rows.
                        page = 1;
                        //清空列表数据
                        dataList.clear();
                        requestCommentList();
                        // Both the list and the placeholder are hidden until the new first page
                        // arrives and requestCommentList chooses between them.
                        view_no_data.setVisibility(View.GONE);
                        listview_comment_list.setVisibility(View.GONE);
                        if (commentProblemListAdapter != null) {
                            commentProblemListAdapter.notifyDataSetChanged();
                            if (dataBean != null) {
                                // Raises the local count by one, e.g. "3" becomes "4", only when
                                // an answer has loaded; the toast below appears only when the
                                // adapter exists.
                                comment_count = String.valueOf(Integer.parseInt(comment_count) + 1);
                                tv_commenet_num.setText("评论 " + comment_count);
                            }
                            ToastUtils.showToast(ProblemDetailSingleActivity.this, jsonObject.getString("msg"));
                            return;
                        }
                    } else if (state == 1) {
                        dialog.dismiss();
                        ToastUtils.showToast(ProblemDetailSingleActivity.this, jsonObject.getString("msg"));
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
     * Holds the views of the comment bottom sheet, looked up by id from its inflated root.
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

    /**
     * 追问追答
     *
     * @param zhuiwenBean
     */
    private void showZhuiwenDialog(ZhuiwenBean zhuiwenBean) {
        // Builds the zhuiwen list dialog from the reply of zhuiwenRequest: the total count, a mode
        // button based on dataBean's problem_status, a new ZhuiwenAdapter over zhuiwenList, and
        // refresh and load-more inside the dialog.
        View view = getLayoutInflater().inflate(R.layout.dialog_zhuiwen_answer, null);
        final ZhuiwenViewHolder zhuiwenViewHolder = new ZhuiwenViewHolder(view);
        zhuiwenViewHolder.refreshLayout.setHeaderView(new SinaRefreshView(this));
        zhuiwenViewHolder.refreshLayout.setBottomView(new LoadingView(this));
        if (zhuiwenBean != null) {
            // The header shows the server's total rather than the size of zhuiwenList, so it is
            // correct before later pages load.
            zhuiwenViewHolder.tv_zhuiwen_num.setText(zhuiwenBean.getData().getTotal() + "条追问追答");
        }

        if (dataBean != null) {
            // Enabled and disabled states get the same label here ("1" and "-1", "2" and "-2");
            // whether posting is allowed is checked on click.
            if (dataBean.getProblem_status().equals("1") || dataBean.getProblem_status().equals("-1")) {
                //追问
                zhuiwenViewHolder.tv_btn_zhuiwen_zhuida.setVisibility(View.VISIBLE);
                zhuiwenViewHolder.tv_btn_zhuiwen_zhuida.setText("追问");
            } else if (dataBean.getProblem_status().equals("2") || dataBean.getProblem_status().equals("-2")) {
                //追答
                zhuiwenViewHolder.tv_btn_zhuiwen_zhuida.setVisibility(View.VISIBLE);
                zhuiwenViewHolder.tv_btn_zhuiwen_zhuida.setText("追答");
            } else {
                zhuiwenViewHolder.tv_btn_zhuiwen_zhuida.setVisibility(View.GONE);
            }
        }

        if (zhuiwenList != null) {
            // A new adapter is created for each dialog; it shares zhuiwenList, which is why
            // zhuiwenRequest notifies zhuiwenAdapter after appending.
            zhuiwenAdapter = new ZhuiwenAdapter(this, zhuiwenList);
            zhuiwenViewHolder.listview_zhuiwen.setAdapter(zhuiwenAdapter);
        }

        zhuiwenViewHolder.iv_cloase_zhuiwev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoDialog == null) return;
                photoDialog.dismiss();
            }
        });
        zhuiwenViewHolder.refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Lowered before the delayed request so the reply feeds this open dialog and does
                // not open a second one.
                isRedreshLoad = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh waits 1000 ms, restarts from page 1 with an empty list and
                        // requests it 500 ms later, closing the spinner first.
                        ZhuiwenPage = 1;
                        zhuiwenList.clear();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                zhuiwenRequest();
                            }
                        }, 500);
                        refreshLayout.finishRefreshing();
                        if (zhuiwenAdapter == null) {
                            return;
                        }
                        zhuiwenAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load-more also suppresses a new dialog, then after 1000 ms advances ZhuiwenPage;
                // a failed page is stepped back in zhuiwenRequest.
                isRedreshLoad = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ZhuiwenPage++;
                        zhuiwenRequest();
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);

            }
        });
        zhuiwenViewHolder.tv_btn_zhuiwen_zhuida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ProblemDetailSingleActivity.this);
                if (userModel.islogin) {
                    if (dataBean == null) return;
                    // The list dialog is closed before acting, so the input dialog does not stack
                    // over it.
                    if (photoDialog != null) {
                        photoDialog.dismiss();
                    }
                    // Here the count passed to the input dialog is the list's total from
                    // zhuiwenBean instead of the answer's problem_chase.
                    if (dataBean.getProblem_status().equals("1")) {
                        //1-追问
                        showCommentZhuiwenDialog(1, zhuiwenBean.getData().getTotal());

                    } else if (dataBean.getProblem_status().equals("2")) {
                        //2-追答
                        showCommentZhuiwenDialog(2, zhuiwenBean.getData().getTotal());
                    } else if (dataBean.getProblem_status().equals("-1")) {
                        //-1不可追问
                        ToastUtils.showToast(ProblemDetailSingleActivity.this, "该问题状态暂不能追问");
                    } else if (dataBean.getProblem_status().equals("-2")) {
                        //-2不可追答
                        ToastUtils.showToast(ProblemDetailSingleActivity.this, "该问题状态暂不能追答");
                    }
                } else {
                    jumpToActivity(ProblemDetailSingleActivity.this, LoginActivity.class);
                }
            }
        });
        // The dialog uses the transparent frame style and full width with wrapped height, so only
        // the inflated content shows.
        photoDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        photoDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = photoDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets the y offset to the full display height, with the width stretched to the parent and
        // the height wrapped.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoDialog.onWindowAttributesChanged(wl);
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.show();
    }

    /**
     * Holds the views of the zhuiwen list dialog, including its own refresh layout, separate from
     * the screen's comment refresh layout.
     */
    public static class ZhuiwenViewHolder {
        public View rootView;
        public TextView tv_zhuiwen_num;
        public TextView tv_btn_zhuiwen_zhuida;
        public ListView listview_zhuiwen;
        public TwinklingRefreshLayout refreshLayout;
        public ImageView iv_cloase_zhuiwev;

        public ZhuiwenViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_zhuiwen_num = (TextView) rootView.findViewById(R.id.tv_zhuiwen_num);
            this.tv_btn_zhuiwen_zhuida = (TextView) rootView.findViewById(R.id.tv_btn_zhuiwen_zhuida);
            this.listview_zhuiwen = (ListView) rootView.findViewById(R.id.listview_zhuiwen);
            this.refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
            this.iv_cloase_zhuiwev = (ImageView) rootView.findViewById(R.id.iv_cloase_zhuiwev);
        }

    }

    /**
     * Opens the bottom sheet for writing a zhuiwen entry; flage 1 posts through
     * api/master/questAgain and any other value through api/master/answerAgain, and zhuiwennum
     * only fills the count text.
     */
    private void showCommentZhuiwenDialog(final int flage, String zhuiwennum) {
        dialogZhuiwen = new BottomSheetDialog(this);
        View commentView = LayoutInflater.from(this).inflate(R.layout.layout_zhuiwen_dialog, null);
        final ViewHolder viewHolder = new ViewHolder(commentView);
        viewHolder.et_comment.setEdittextDiMiss(new MyEditText.EdittextDiMiss() {
            @Override
            public void toDismiss() {
                SoftInputUtil.hideInput(ProblemDetailSingleActivity.this);
                dialogZhuiwen.dismiss();
            }
        });
        // The count is shown as passed, from problem_chase or from the list total depending on the
        // caller.
        viewHolder.tv_zhuiwen_num.setText(zhuiwennum + "条追问追答");

        viewHolder.iv_cloase_zhuiwev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogZhuiwen == null) return;
                dialogZhuiwen.dismiss();
            }
        });

        dialogZhuiwen.setContentView(commentView);
        //回复
        viewHolder.tv_btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or spaces-only input is refused with a toast that matches the mode: 1 for
                // the quest prompt, otherwise the answer prompt.
                String replyContent = viewHolder.et_comment.getText().toString().trim();
                if (!TextUtils.isEmpty(replyContent)) {
                    toZhuiwen(replyContent, flage);
                } else {
                    if (flage == 1) {
                        ToastUtils.showToast(ProblemDetailSingleActivity.this, "请输入您要追问的内容");
                    } else {
                        ToastUtils.showToast(ProblemDetailSingleActivity.this, "请输入您要追答的内容");
                    }
                }

            }
        });

        viewHolder.et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the typed length over 60, e.g. 12 characters reads "12/60"; the limit
                // itself is not enforced here.
                viewHolder.tv_length_num.setText(editable.length() + "/60");
            }
        });
        // Disabled until text is typed; the second watcher toggles it on each change,
        // independently of the length counter above.
        viewHolder.tv_btn_submit.setEnabled(false);
        viewHolder.et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence) && charSequence.length() > 0) {
                    viewHolder.tv_btn_submit.setTextColor(getResources().getColor(R.color.main_color));
                    viewHolder.tv_btn_submit.setEnabled(true);
                } else {
                    viewHolder.tv_btn_submit.setTextColor(getResources().getColor(R.color.text_color_gray));
                    viewHolder.tv_btn_submit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialogZhuiwen.show();

        // Requests the keyboard for the field after the sheet is shown.
        SoftInputUtil.showInput(viewHolder.et_comment, this);
    }

    /**
     * Sends the zhuiwen text for this problem to the endpoint picked by flage; on state 0 it
     * closes the input sheet, reloads the zhuiwen list from page 1 in a new dialog and marks the
     * answer block for a reload.
     */
    private void toZhuiwen(String replyContent, int flage) {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("content", replyContent);
        // The problem is sent under the key "id" here, unlike the other requests, which use
        // problem_id.
        map.put("id", problem_id);
        String httUrl = "";
        if (flage == 1) {
            //追问
            httUrl = "api/master/questAgain";
        } else {
            //追答
            httUrl = "api/master/answerAgain";
        }
        okhttpRequestManager.requestAsyn(httUrl, OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // A null dialog returns before the list reload and before the toast.
                        if (dialogZhuiwen == null) return;
                        dialogZhuiwen.dismiss();
                        //弹出追问列表对话框
                        isRedreshLoad = true;
                        //刷新追问列表
                        ZhuiwenPage = 1;
                        zhuiwenList.clear();
                        //刷新回答区域
                        isZhuiwenRefresh = true;
                        zhuiwenRequest();
                    }
                    // The server's msg is shown after both success and failure states.
                    ToastUtils.showToast(ProblemDetailSingleActivity.this, jsonObject.getString("msg"));
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    /**
     * Holds the views of the zhuiwen input sheet: close icon, count text, submit button, field and
     * length counter.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_cloase_zhuiwev;
        public TextView tv_zhuiwen_num;
        public TextView tv_btn_submit;
        public MyEditText et_comment;
        public TextView tv_length_num;
        public LinearLayout ll_comment;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_cloase_zhuiwev = (ImageView) rootView.findViewById(R.id.iv_cloase_zhuiwev);
            this.tv_zhuiwen_num = (TextView) rootView.findViewById(R.id.tv_zhuiwen_num);
            this.tv_btn_submit = (TextView) rootView.findViewById(R.id.tv_btn_submit);
            this.et_comment = (MyEditText) rootView.findViewById(R.id.et_comment);
            this.tv_length_num = (TextView) rootView.findViewById(R.id.tv_length_num);
            this.ll_comment = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        }

    }


    /**
     * 评价
     */

    private void showCommentEvaluteDialog() {
        // Builds the rating dialog; the rating bar writes into the score field, and the submit
        // icon sends it through toEvalute unless it is 0 or 0.5.
        View view = getLayoutInflater().inflate(R.layout.dialog_to_comment_problem, null);
        CommentProblmeViewHolder viewHolder = new CommentProblmeViewHolder(view);
        viewHolder.iv_cloase_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentDialog.dismiss();
            }
        });

        viewHolder.ratting_comment.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // Stored in the field, so the value reaching toEvalute is the last one chosen, or
                // 5 if the bar was never touched.
                score = ratingCount;
            }
        });
        viewHolder.iv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exact float checks: 0 and 0.5 count as no rating and show a prompt, while 1.0
                // and above are submitted.
                if (score == 0 || score == 0.5) {
                    ToastUtils.showToast(ProblemDetailSingleActivity.this, "请评分");
                } else {
                    toEvalute(score);
                }

            }
        });

        // Uses the same bottom-placed, full-width dialog setup as the zhuiwen list dialog.
        commentDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        commentDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = commentDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        commentDialog.onWindowAttributesChanged(wl);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.show();
    }

    /**
     * Posts the rating for this problem to api/problem/evaluate; on state 0 it reloads the problem
     * block, which switches the evaluate button to the rated summary, and closes the dialog.
     */
    private void toEvalute(float score) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "评价中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        // The float is sent through String.valueOf, e.g. 4.0f becomes "4.0", while initValue
        // compares stars to whole strings such as "4".
        map.put("stars", String.valueOf(score));
        okhttpRequestManager.requestAsyn("api/problem/evaluate", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        //请求问题详情
                        requestFlag = 1;
                        requestData();
                        if (commentDialog == null) return;
                        commentDialog.dismiss();
                    }
                    // The server's msg is toasted for both success and failure states, except when
                    // the success path returned early with no dialog.
                    ToastUtils.showToast(ProblemDetailSingleActivity.this, jsonObject.getString("msg"));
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
     * Holds the rating dialog's views; unlike the other holders it is an inner class with no
     * static modifier.
     */
    public class CommentProblmeViewHolder {
        public View rootView;
        public ImageView iv_cloase_comment;
        public RatingBarView ratting_comment;
        public ImageView iv_submit;
        public LinearLayout ll_comment;

        public CommentProblmeViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_cloase_comment = (ImageView) rootView.findViewById(R.id.iv_cloase_comment);
            this.ratting_comment = (RatingBarView) rootView.findViewById(R.id.ratting_comment);
            this.iv_submit = (ImageView) rootView.findViewById(R.id.iv_submit);
            this.ll_comment = (LinearLayout) rootView.findViewById(R.id.ll_comment);
        }

    }

    /**
     * Holds the delete confirmation views; cancel and confirm are image views, and the text view
     * carries the prompt chosen by the mode.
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
     * Holds the poster popup's views; ll_pic is the area captured into the bitmap and saved, and
     * the share and save rows sit around it.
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
