/*
 * Shows one question's detail screen. Loading goes in two steps: requestDetail fetches the
 * question into problemBean and the header views, then chains to reqeustList, which fetches
 * answers page by page into dataList. dataList is the same list the AnswerListAdapter draws.
 * Votes, deletes and follow toggles each post to the server. On success they either re-fetch one
 * answer row (requestRefeshItem), remove a row, finish the screen, or re-fetch the detail. Sharing
 * runs getUserInfo (invite only), then getShareCode, then one of two poster popups chosen by
 * shareCode. Every request reuses the inherited map, so each method puts its parameters just
 * before calling requestAsyn.
 */
package com.zaltetra.qcdk.activity.answers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.adapter.AnswerListAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.AnswerListBean;
import com.zaltetra.qcdk.model.ProblemBean;
import com.zaltetra.qcdk.model.ShareBillCodeBean;
import com.zaltetra.qcdk.model.UserInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.FileUtils;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.ShowBigPhoto;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProblemDetailPublicActivity extends BaseActivity {
    private TextView tv_problem_desc;
    private TextView tv_report;
    private TextView tv_look_pic;
    private ImageView iv_see_pic;
    private TextView tv_label;
    private TextView tv_user_name;
    private TextView tv_answer_num;
    private TextView tv_attention_num;
    private TextView tv_del_problem;
    private TextView tv_add_answer;
    private MyListView listview_answer_list;
    private AnswerListAdapter answerListAdapter;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private TwinklingRefreshLayout refreshLayout;
    private TextView iv_invite_answer;
    /**
     * Question id read from the launching intent and replaced by "" when absent. It is sent with
     * the detail, list, delete, follow and share requests.
     */
    private String problem_id = "";
    /**
     * 1-based page number sent to api/problem/answers. onLoadMore increments it before requesting,
     * and reqeustList decrements it again when that load-more request fails.
     */
    private int page = 1;
    /**
     * Holds the answers of every page loaded so far. The same list instance is handed to
     * AnswerListAdapter, so adding, clearing or removing here and then calling
     * notifyDataSetChanged is what updates the visible list.
     */
    private List<AnswerListBean.DataBeanX.DataBean> dataList;
    /**
     * Main-thread handler for the delayed refresh, load-more and poster-snapshot runnables.
     * onDestroy removes all of its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * 0 for a first-page load or pull-to-refresh, 1 for load-more. reqeustList reads it to decide
     * whether a failure rolls page back and whether an empty page means "no more data".
     */
    private int flag = 0;

    private TextView tv_attention_problem;
    /**
     * While true, a successful requestDetail goes on to load the answer list. The follow and
     * unfollow callbacks set it false, so re-fetching the header does not append the answers a
     * second time.
     */
    private boolean isRequstList = true;
    private View view_no_data;

    /**
     * A single field shared by the delete-confirm popup and both poster popups. Each show_ method
     * overwrites it with a new PopupWindow.
     */
    private PopupWindow popupWindow;
    /**
     * 0 means the confirm popup deletes the question, 1 means it deletes an answer. It is set just
     * before show_popupwindow and read both for the prompt text and when confirm is tapped.
     */
    private int deleteFlag = 0;
    /**
     * Set true when AddAnswerActivity is launched, so onResume reloads the answers from page 1.
     * requestDetail and reqeustList clear it again.
     */
    private boolean isAddAnswer = false;
    /**
     * Id of the answer opened in ProblemAnswerDeatilActivity. onResume re-fetches it when
     * isRedresh is set.
     */
    private String answer_id;
    /**
     * Row index of the answer opened from the list; -1 until an item is clicked.
     */
    private int positionItem = -1;
    /**
     * Set by the item click so that returning to this screen refreshes that single row.
     * requestRefeshItem clears it.
     */
    private boolean isRedresh = false;
    private View title_bar;
    private ImageView iv_head_right;
    /**
     * Avatar and name of the logged-in user from api/my/info, drawn on the invite poster.
     */
    private String user_avatar = "";
    private String member_name = "";
    /**
     * Result of api/share/problem. It supplies the code image on both posters and the cover,
     * title, desc and page for the WeChat mini-program card.
     */
    private ShareBillCodeBean shareBillCodeBean;
    private ProblemBean problemBean;
    /**
     * Snapshot of the poster area, taken 500 ms after a poster popup is built and used for the
     * Moments image share. It stays from one poster to the next.
     */
    private Bitmap bitmap;
    /**
     * Chooses which poster getShareCode opens: 0 is the invite poster (show_bill), 1 is the share
     * poster (show_Sharebill). The click handler sets it before the request, and the response
     * callback reads it.
     */
    private int shareCode = 0;

    /**
     * Looks up the views of the pop_bill_problem_public invite-poster layout once, when
     * constructed.
     */
    public static class BillViewHolder {
        public View rootView;
        public TextView tv_name_user;
        public CircleImageView iv_photo_answer;
        public TextView tv_problem_connet;
        public ImageView iv_zxing;
        public TextView tv_visit_desc;
        public LinearLayout ll_shar_wechat;
        public LinearLayout ll_shar_wechat_circle;
        public ImageView iv_spread_pic;
        public TextView tv_spread_pic;
        public LinearLayout ll_save_pic;
        public RelativeLayout rl_rootview;
        /**
         * The region that is turned into the bitmap for sharing and saved to a file.
         */
        private LinearLayout ll_pic_public;


        public BillViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_name_user = (TextView) rootView.findViewById(R.id.tv_name_user);
            this.iv_photo_answer = (CircleImageView) rootView.findViewById(R.id.iv_photo_answer);
            this.tv_problem_connet = (TextView) rootView.findViewById(R.id.tv_problem_connet);
            this.iv_zxing = (ImageView) rootView.findViewById(R.id.iv_zxing);
            this.tv_visit_desc = (TextView) rootView.findViewById(R.id.tv_visit_desc);
            this.ll_shar_wechat = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat);
            this.ll_shar_wechat_circle = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat_circle);
            this.iv_spread_pic = (ImageView) rootView.findViewById(R.id.iv_spread_pic);
            this.tv_spread_pic = (TextView) rootView.findViewById(R.id.tv_spread_pic);
            this.ll_save_pic = (LinearLayout) rootView.findViewById(R.id.ll_save_pic);
            this.rl_rootview = (RelativeLayout) rootView.findViewById(R.id.rl_rootview);
            this.ll_pic_public = (LinearLayout) rootView.findViewById(R.id.ll_pic_public);
        }
    }

    /**
     * Looks up the views of the pop_del_problem confirm layout. The two tv_ fields are ImageViews
     * here, not TextViews.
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
     * Looks up the views of the pop_bill_problem_single share poster. It has two answer slots, the
     * plain fields and the _1 fields, plus ll_pic, the region captured as a bitmap.
     */
    public static class ShareViewHolder {
        public View rootView;
        public TextView tv_problem_content;
        public CircleImageView iv_photo_answer;
        public TextView tv_user_name;
        public TextView tv_answer_content;
        public CircleImageView iv_photo_answer_1;
        public TextView tv_user_name_1;
        public TextView tv_answer_content_1;
        public ImageView iv_zxing;
        public TextView tv_visit_desc;
        public LinearLayout ll_shar_wechat;
        public LinearLayout ll_shar_wechat_circle;
        public ImageView iv_spread_pic;
        public TextView tv_spread_pic;
        public LinearLayout ll_save_pic;
        public LinearLayout ll_pic;
        public LinearLayout ll_rootview;


        public ShareViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_problem_content = (TextView) rootView.findViewById(R.id.tv_problem_content);
            this.iv_photo_answer = (CircleImageView) rootView.findViewById(R.id.iv_photo_answer);
            this.tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
            this.tv_answer_content = (TextView) rootView.findViewById(R.id.tv_answer_content);
            this.iv_photo_answer_1 = (CircleImageView) rootView.findViewById(R.id.iv_photo_answer_1);
            this.tv_user_name_1 = (TextView) rootView.findViewById(R.id.tv_user_name_1);
            this.tv_answer_content_1 = (TextView) rootView.findViewById(R.id.tv_answer_content_1);
            this.iv_zxing = (ImageView) rootView.findViewById(R.id.iv_zxing);
            this.ll_pic = (LinearLayout) rootView.findViewById(R.id.ll_pic);
            this.tv_visit_desc = (TextView) rootView.findViewById(R.id.tv_visit_desc);
            this.ll_shar_wechat = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat);
            this.ll_shar_wechat_circle = (LinearLayout) rootView.findViewById(R.id.ll_shar_wechat_circle);
            this.iv_spread_pic = (ImageView) rootView.findViewById(R.id.iv_spread_pic);
            this.tv_spread_pic = (TextView) rootView.findViewById(R.id.tv_spread_pic);
            this.ll_save_pic = (LinearLayout) rootView.findViewById(R.id.ll_save_pic);
            this.ll_rootview = (LinearLayout) rootView.findViewById(R.id.ll_rootview);

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_problem_detail_public;
    }

    @Override
    public void initData() {
        LogUtils.d("--问题详情公开---");
        problem_id = getIntent().getStringExtra(Contants.problem_id);
        // After this, problem_id is non-null for every later map.put and check.
        if (problem_id == null) {
            problem_id = "";
        }

        dataList = new ArrayList<>();
        // The adapter receives dataList itself, so later changes to dataList reach the list view
        // once notifyDataSetChanged is called.
        answerListAdapter = new AnswerListAdapter(this, dataList);
        listview_answer_list.setAdapter(answerListAdapter);
        requestDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAddAnswer) {
            flag = 0;
            page = 1;
            // Cleared before reloading, because reqeustList appends each page with addAll.
            dataList.clear();
            reqeustList();
        } else if (isRedresh) {
            // positionItem stays -1 until an answer row has been clicked, so no row refresh can be
            // asked for an unknown position.
            if (positionItem != -1) {
                requestRefeshItem(positionItem, answer_id);
            }
        }
    }

    //请求详情
    private void requestDetail() {
        // Clearing this here means a detail load started from any path ends the pending add-answer
        // reload.
        isAddAnswer = false;
        UserModel userModel = HttpUtils.readUser(this);
        // Unlike the other request methods, this one puts its keys into map without clearing it
        // first.
        map.put("api_token", userModel.api_token);
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/problem/detailOne", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // state 0 is success; any other state shows the server's msg text instead.
                    if (state == 0) {
                        Gson gson = new Gson();
                        // Only the "data" object is parsed into ProblemBean, and it is kept in
                        // problemBean for the click handlers and the posters.
                        problemBean = gson.fromJson(jsonObject.getJSONObject("data").toString(), ProblemBean.class);
                        initValue(problemBean);
                        // False after a follow toggle, so only the header is refreshed then.
                        if (isRequstList) {
                            reqeustList();
                        }
                    } else {
                        ToastUtils.showToast(ProblemDetailPublicActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON, or a missing state or data key, ends up here with a generic
                    // load-failed toast.
                    ToastUtils.showToast(ProblemDetailPublicActivity.this, "加载失败");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtils.showToast(ProblemDetailPublicActivity.this, "加载失败");
            }
        });
    }

    /**
     * Loads answers for the current page and appends them to dataList. Example: a pull-refresh
     * sets page 1, flag 0 and an empty list; an empty response then shows the no-data view and
     * turns off load-more. A load-more for page 3 (flag 1) that returns nothing shows the "no more
     * data" toast, turns off load-more and keeps the list visible.
     */
    private void reqeustList() {
        isAddAnswer = false;
        // Shows a modal progress dialog; every response path below dismisses it first.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        // The map is shared with the other requests, so it is cleared to drop keys such as
        // answer_id or type left by an earlier call.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("page", String.valueOf(page));
        map.put("problem_id", problem_id);
        okhttpRequestManager.requestAsyn("api/problem/answers", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        // The whole response is parsed here, and the answers sit at data.data.
                        AnswerListBean answerListBean = gson.fromJson(result, AnswerListBean.class);
                        List<AnswerListBean.DataBeanX.DataBean> data = answerListBean.getData().getData();
                        if (data.size() != 0) {
                            // Any non-empty page turns load-more back on, in case an earlier empty
                            // page had turned it off.
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            listview_answer_list.setVisibility(View.VISIBLE);
                            dataList.addAll(data);
                            if (answerListAdapter != null) {
                                answerListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                listview_answer_list.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // With flag 0, a later page coming back empty just keeps the
                                // current list without a toast.
                                if (flag == 1) {
                                    ToastUtils.showToast(ProblemDetailPublicActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                listview_answer_list.setVisibility(View.VISIBLE);

                            }
                        }
                        // Called after every successful response so the adapter has its delete,
                        // photo, profile and vote callbacks.
                        initAdapter();
                    } else {
                        // A failed load-more rolls page back. For example, a failed page 3 resets
                        // it to 2, so the next load-more asks for page 3 again.
                        if (flag == 1) {
                            page--;
                        }
                        ToastUtils.showToast(ProblemDetailPublicActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (flag == 1) {
                        page--;
                    }
                    ToastUtils.showToast(ProblemDetailPublicActivity.this, "加载失败");
                }

            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                // The same rollback as above, for a network failure.
                if (flag == 1) {
                    page--;
                }
                // A network failure replaces the list with the no-data view.
                view_no_data.setVisibility(View.VISIBLE);
                listview_answer_list.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Connects the adapter's per-row actions to this screen. Every action except viewing a photo
     * or opening a profile first sends logged-out users to LoginActivity.
     */
    private void initAdapter() {
        if (answerListAdapter == null)
            return;
        answerListAdapter.setOnDelAnswer(new AnswerListAdapter.OnDelAnswer() {
            @Override
            public void delAnswer(String answer_id, int position) {
                UserModel userModel = HttpUtils.readUser(ProblemDetailPublicActivity.this);
                if (!userModel.islogin) {
                    jumpToActivity(ProblemDetailPublicActivity.this, LoginActivity.class);
                    return;
                }
                // Selects the answer branch of the confirm popup; the id and position are captured
                // by its confirm listener.
                deleteFlag = 1;
                show_popupwindow(answer_id, position);
            }

            @Override
            public void lookBigPic(String path) {
                ShowBigPhoto showBigPhoto = new ShowBigPhoto(ProblemDetailPublicActivity.this, path);
                showBigPhoto.showDetailPhoto();
            }

            @Override
            public void toAnswerMain(String master_id) {
                Intent intent = new Intent(ProblemDetailPublicActivity.this, AnswerMainActivity.class);
                // AnswerMainActivity receives the answerer's id under the "master_id" key.
                intent.putExtra("master_id", master_id);
                startActivity(intent);
            }
        });


        answerListAdapter.setOnAgreeClickListener(new AnswerListAdapter.OnAgreeClickListener() {
            @Override
            public void onAgreeAnswer(String answer_id, int position) {
                UserModel userModel = HttpUtils.readUser(ProblemDetailPublicActivity.this);
                if (!userModel.islogin) {
                    jumpToActivity(ProblemDetailPublicActivity.this, LoginActivity.class);
                    return;
                }

                // position comes from the adapter row, so this only guards against tapping during
                // a cleared list, for example mid-refresh.
                if (dataList == null || dataList.size() == 0)
                    return;


                // approval_type "1" means the user already agreed, so a tap takes the agreement
                // back; any other value casts an agree vote.
                if (dataList.get(position).getApproval_type().equals("1")) {
                    cancleZan(answer_id, position);
                } else {
                    toZan(answer_id, position);
                }
            }

            @Override
            public void OnUnAgreeAnswer(String answer_id, int position) {
                UserModel userModel = HttpUtils.readUser(ProblemDetailPublicActivity.this);
                if (!userModel.islogin) {
                    jumpToActivity(ProblemDetailPublicActivity.this, LoginActivity.class);
                    return;
                }

                if (dataList == null || dataList.size() == 0)
                    return;

                // approval_type "2" means the user already disagreed, so a tap takes it back; any
                // other value casts a disagree vote.
                if (dataList.get(position).getApproval_type().equals("2")) {
                    cancleUnagree(answer_id, position);
                } else {
                    toUnagree(answer_id, position);
                }
            }
        });
    }

    //赞同
    private void toZan(String answer_id, int position) {
        DialogMaker.showProgressDialog(this, "加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        // The same type codes go to both approval and unapproval; the endpoint decides whether the
        // vote is cast or withdrawn.
        map.put("type", "1");//1同意，2不同意
        okhttpRequestManager.requestAsyn("api/problem/approval", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        requestRefeshItem(position, answer_id);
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

    //撤销赞同
    private void cancleZan(String answer_id, int position) {
        DialogMaker.showProgressDialog(this, "加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        map.put("type", "1");//1同意，2不同意
        okhttpRequestManager.requestAsyn("api/problem/unapproval", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        requestRefeshItem(position, answer_id);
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

    //刷新
    private void requestRefeshItem(int position, String answer_id) {
        // Cleared at the start, so one return from the detail screen triggers one refresh.
        isRedresh = false;
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        okhttpRequestManager.requestAsyn("api/problem/answerOne", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // Dismisses the progress dialog on every path, although this method does not show
                // one itself.
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // Checked only after a successful state, so the JSON is parsed only when
                        // there is an adapter to receive it.
                        if (answerListAdapter == null) return;
                        JSONObject data = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        AnswerListBean.DataBeanX.DataBean dataBean = gson.fromJson(data.toString(), AnswerListBean.DataBeanX.DataBean.class);
                        answerListAdapter.addTheAnswerData(position, dataBean);
                        answerListAdapter.notifyDataSetChanged();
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

    //不同意
    private void toUnagree(String answer_id, int position) {
        DialogMaker.showProgressDialog(this, "加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        map.put("type", "2");//1同意，2不同意
        okhttpRequestManager.requestAsyn("api/problem/approval", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        requestRefeshItem(position, answer_id);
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

    //撤销不同意
    private void cancleUnagree(String answer_id, int position) {
        DialogMaker.showProgressDialog(this, "加载中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        map.put("type", "2");//1同意，2不同意
        okhttpRequestManager.requestAsyn("api/problem/unapproval", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        requestRefeshItem(position, answer_id);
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
     * Fills the question header from problemBean. The follow button and the delete button are
     * mutually exclusive: is_mine "0" shows follow and hides delete, any other value does the
     * reverse. is_focus "0" shows the "follow +" styled button; any other value shows an icon-only
     * followed state.
     */
    private void initValue(ProblemBean problemBean) {

        // TextUtils.isEmpty already returns true for null, so the label shows only when a class
        // name has at least one character.
        if (problemBean.getProblem_class() != null && !TextUtils.isEmpty(problemBean.getProblem_class())) {
            tv_label.setVisibility(View.VISIBLE);
        } else {
            tv_label.setVisibility(View.GONE);
        }

        tv_problem_desc.setText(problemBean.getProblem_content());
        tv_user_name.setText(problemBean.getMember_name());
        tv_label.setText(problemBean.getProblem_class());
        // The count string is prefixed directly, e.g. "3" becomes "3回答".
        tv_answer_num.setText(problemBean.getProblem_answers_count() + "回答");
        tv_attention_num.setText(problemBean.getProblem_focus_count() + "关注");
        if (problemBean.getIs_focus().equals("0")) {
            tv_attention_problem.setText("关注问题 +");
            tv_attention_problem.setBackgroundResource(R.drawable.shape_attention_problem);
        } else {
            tv_attention_problem.setText("");
            tv_attention_problem.setBackgroundResource(R.drawable.openquestions_content_icon_attention);
        }

        //1 是自己的问题 0不是自己的问题
        if (problemBean.getIs_mine().equals("0")) {
            tv_attention_problem.setVisibility(View.VISIBLE);
            tv_del_problem.setVisibility(View.GONE);
        } else {
            tv_attention_problem.setVisibility(View.GONE);
            tv_del_problem.setVisibility(View.VISIBLE);
        }

        // The "look at picture" link appears only when a picture URL is present. The image itself
        // stays in iv_see_pic until that link is tapped.
        if (problemBean.getProblem_pic() != null && !TextUtils.isEmpty(problemBean.getProblem_pic())) {
            tv_look_pic.setVisibility(View.VISIBLE);
        } else {
            tv_look_pic.setVisibility(View.GONE);
        }

        // The answer button wording depends on whether the count string is exactly "0".
        if (problemBean.getProblem_answers_count().equals("0")) {
            tv_add_answer.setText("添加回答");
        } else {
            tv_add_answer.setText("我要回答");
        }

        // The image is loaded now, even though iv_see_pic's visibility is changed only by the
        // tv_look_pic click.
        ImageLoaderUtil.loadImg(iv_see_pic, problemBean.getProblem_pic());

    }

    @Override
    public void initListener() {
        //加载
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //设置刷新
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets to the first page and empties the list; notifyDataSetChanged
                        // below shows the empty list at once, before the new request completes.
                        flag = 0;
                        page = 1;
                        dataList.clear();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reqeustList();
                            }
                        }, 500);
                        // The header animation is finished right away instead of when the response
                        // arrives.
                        refreshLayout.finishRefreshing();
                        if (answerListAdapter == null)
                            return;
                        answerListAdapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // flag 1 tells reqeustList this is a load-more, so a failure undoes the
                        // page++ and an empty result shows the "no more data" toast.
                        flag = 1;
                        page++;
                        reqeustList();
                        // The footer animation ends right after the request is sent, not when its
                        // response comes back.
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });

        //关注问题
        tv_attention_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that follows the previous one too quickly, so one gesture does not
                // send two follow toggles.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ProblemDetailPublicActivity.this);
                if (!userModel.islogin) {
                    jumpToActivity(ProblemDetailPublicActivity.this, LoginActivity.class);
                    return;
                }

                // problemBean is null until the first detail response arrives.
                if (problemBean == null)
                    return;

                // Chooses the action from the last fetched is_focus. Both actions re-fetch the
                // detail on success, so the next tap sees the new state.
                if (problemBean.getIs_focus().equals("0")) {
                    toAttention();
                } else {
                    cancleAttention();
                }
            }
        });

        //删除问题
        tv_del_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = HttpUtils.readUser(ProblemDetailPublicActivity.this);
                if (!userModel.islogin) {
                    jumpToActivity(ProblemDetailPublicActivity.this, LoginActivity.class);
                    return;
                }
                // The question branch ignores the id and position, so placeholders are passed.
                deleteFlag = 0;
                show_popupwindow("", 0);
            }
        });

        //添加回答
        tv_add_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }

                // The add-answer screen receives the question's content, picture and type from
                // problemBean, so the tap is ignored until the detail has loaded.
                if (problemBean == null)
                    return;
                UserModel userModel = HttpUtils.readUser(ProblemDetailPublicActivity.this);
                if (userModel.islogin) {
                    // Set before leaving, so onResume reloads page 1 and the new answer appears.
                    isAddAnswer = true;
                    Intent intent = new Intent(ProblemDetailPublicActivity.this, AddAnswerActivity.class);
                    intent.putExtra(Contants.problem_id, problem_id);
                    intent.putExtra("content", problemBean.getProblem_content());
                    intent.putExtra("pic", problemBean.getProblem_pic());
                    intent.putExtra("problem_type", problemBean.getProblem_type());
                    startActivity(intent);
                } else {
                    jumpToActivity(ProblemDetailPublicActivity.this, LoginActivity.class);
                }
            }
        });

        listview_answer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }

                // Ignored while the list is empty, for example between a refresh's clear and its
                // reload.
                if (dataList == null || dataList.size() == 0)
                    return;
                isAddAnswer = false;
                // Records which answer is opened, so onResume can re-fetch just that row when the
                // user comes back.
                isRedresh = true;
                answer_id = dataList.get(position).getAnswer_id();
                positionItem = position;
                Intent intent = new Intent(ProblemDetailPublicActivity.this, ProblemAnswerDeatilActivity.class);
                intent.putExtra(Contants.answers_id, dataList.get(position).getAnswer_id());
                // The question id sent here comes from problemBean, not from the problem_id field.
                intent.putExtra(Contants.problem_id, problemBean.getProblem_id());
                startActivity(intent);
            }
        });
        tv_look_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the text link for the already-loaded image.
                tv_look_pic.setVisibility(View.GONE);
                iv_see_pic.setVisibility(View.VISIBLE);
            }
        });

        iv_see_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the question's picture in ShowBigPhoto, using the URL from problemBean.
                ShowBigPhoto showBigPhoto = new ShowBigPhoto(ProblemDetailPublicActivity.this, problemBean.getProblem_pic());
                showBigPhoto.showDetailPhoto();
            }
        });

        //邀请回答
        iv_invite_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(ProblemDetailPublicActivity.this);
                if (userModel.islogin) {
                    // The invite poster shows the current user's name and avatar, so getUserInfo
                    // runs first and then calls getShareCode itself.
                    shareCode = 0;
                    getUserInfo();
                } else {
                    jumpToActivity(ProblemDetailPublicActivity.this, LoginActivity.class);
                }
            }
        });

        iv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // The share poster needs no user profile, so the share-code request starts
                // directly.
                shareCode = 1;
                getShareCode();
            }
        });

    }

    //获取用户信息
    private void getUserInfo() {
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/my/info", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                        member_name = userInfo.getData().getMember_name();
                        user_avatar = userInfo.getData().getAvatar();
                        // Called only on state 0, and shareCode is still 0 here because it was set
                        // by the invite click.
                        getShareCode();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("获取用户信息", errorMsg);
            }
        });
    }


    /**
     * Posts problem_id to api/share/problem and keeps the returned data in shareBillCodeBean. It
     * then opens whichever poster shareCode selects, reading shareCode when the response arrives
     * rather than when the request was sent.
     */
    private void getShareCode() {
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
                        shareBillCodeBean = gson.fromJson(data.toString(), ShareBillCodeBean.class);
                        if (shareCode == 0) {
                            show_bill();
                        } else {
                            show_Sharebill();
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
     * Builds and shows a centered confirm popup and dims the activity window to alpha 0.5 until it
     * is dismissed. The confirm button reads deleteFlag when tapped, not when the popup is built,
     * and deletes either the question or the given answer. The cancel button only dismisses.
     */
    public void show_popupwindow(final String answer_id, final int position) {
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_del_problem, null);
        final DeLViewHolder deLViewHolder = new DeLViewHolder(view);
        deLViewHolder.tv_cancel_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        deLViewHolder.tv_confirm_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteFlag == 0) {
                    delProblem();
                } else {
                    delAnswer(answer_id, position);
                }
            }
        });

        if (deleteFlag == 0) {
            // deleteFlag also decides the prompt: confirm deleting the question for 0, confirm
            // deleting the answer for 1.
            deLViewHolder.tv_content_desc.setText("是否确认删除该问题？");
        } else {
            deLViewHolder.tv_content_desc.setText("是否确认删除该答案？");
        }


        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);

        // new ColorDrawable() has color 0, so the popup background is transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.setFocusable(true);

        popupWindow.setTouchable(true);

        // Returning true consumes ACTION_OUTSIDE events before the popup's own handling sees them;
        // every other event passes through.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });

        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);

        popupWindow.showAtLocation(view,
                Gravity.CENTER, 0, 0);

        // Half-dims the activity behind the popup; the dismiss listener below restores alpha 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        if (popupWindow == null)
            return;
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
     * Posts the answer id to api/problem/deleteAnswer. On state 0 it removes the row at the index
     * captured when the popup opened, switches to the no-data view if that was the last answer,
     * and closes the popup. Whenever the response parses, the server's msg is shown as a toast,
     * for success and failure alike.
     */
    private void delAnswer(String answer_id, final int position) {
        DialogMaker.showProgressDialog(this, "删除中...", false);
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("answer_id", answer_id);
        okhttpRequestManager.requestAsyn("api/problem/deleteAnswer", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        if (dataList == null || dataList.size() == 0)
                            return;

                        // Removal is by index, e.g. deleting row 2 of 5 leaves 4 rows, and the old
                        // rows 3 and 4 become 2 and 3.
                        dataList.remove(position);
                        if (answerListAdapter == null)
                            return;
                        answerListAdapter.notifyDataSetChanged();
                        if (dataList.size() == 0) {
                            view_no_data.setVisibility(View.VISIBLE);
                            listview_answer_list.setVisibility(View.GONE);
                        } else {
                            view_no_data.setVisibility(View.GONE);
                            listview_answer_list.setVisibility(View.VISIBLE);
                        }
                        // Returns before the toast if the popup field is null.
                        if (popupWindow == null) return;
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    ToastUtils.showToast(ProblemDetailPublicActivity.this, jsonObject.getString("msg"));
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
    public void onDestroy() {
        super.onDestroy();
        // Removes pending delayed work (refresh, load-more, poster snapshot) so none of it runs
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (popupWindow == null) {
            return;
        }
        // Dismisses a popup that is still open so its window does not outlive the activity.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    //删除问题
    private void delProblem() {
        // Posts problem_id to api/problem/delete. On state 0 it finishes the activity and closes
        // the popup, then shows the server's msg as a toast in every parsed case.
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
                        finish();
                        if (popupWindow == null) return;
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    ToastUtils.showToast(ProblemDetailPublicActivity.this, jsonObject.getString("msg"));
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

    //取消关注问题
    private void cancleAttention() {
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
                        ToastUtils.showToast(ProblemDetailPublicActivity.this, jsonObject.getString("msg"));
                        // Must be false before requestDetail runs, otherwise the detail callback
                        // would append another answer page.
                        isRequstList = false;
                        requestDetail();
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

    //关注问题
    private void toAttention() {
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
                        ToastUtils.showToast(ProblemDetailPublicActivity.this, jsonObject.getString("msg"));
                        isRequstList = false;
                        requestDetail();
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


    @Override
    public void initview() {
        setTitle(this, "问题详情");
        tv_problem_desc = (TextView) findViewById(R.id.tv_problem_desc);
        tv_report = (TextView) findViewById(R.id.tv_report);
        tv_look_pic = (TextView) findViewById(R.id.tv_look_pic);
        iv_see_pic = (ImageView) findViewById(R.id.iv_see_pic);
        tv_label = (TextView) findViewById(R.id.tv_label);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_answer_num = (TextView) findViewById(R.id.tv_answer_num);
        tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);
        tv_del_problem = (TextView) findViewById(R.id.tv_del_problem);
        listview_answer_list = (MyListView) findViewById(R.id.listview_answer_list);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        iv_invite_answer = (TextView) findViewById(R.id.iv_invite_answer);
        tv_add_answer = (TextView) findViewById(R.id.tv_add_answer);
        view_no_data = findViewById(R.id.view_no_data);
        iv_head_right = (ImageView) findViewById(R.id.iv_head_right);
        iv_head_right.setVisibility(View.VISIBLE);
        iv_head_right.setImageResource(R.drawable.asktheanswer_nav_icon_share);
        tv_attention_problem = (TextView) findViewById(R.id.tv_attention_problem);
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        title_bar = findViewById(R.id.titlebar);
        // Makes the title bar focusable and requests focus on it, so the title bar holds the
        // initial focus.
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();
        tv_no_data.setText("暂无回答");

        tv_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // problem_id is replaced with "" in initData, so after that this check only
                // matters if the report tap comes first.
                if (problem_id == null)
                    return;
                // The report is sent for this question's id with the "problem" type string.
                getReportType(problem_id, "problem");

            }
        });


    }


    //邀请回答海报
    public void show_bill() {
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_bill_problem_public, null);
        final BillViewHolder billViewHolder = new BillViewHolder(view);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Renders ll_pic_public into bitmap once the popup has had time to show and lay
                // out.
                bitmap = FileUtils.viewTOBitmapBill(billViewHolder.ll_pic_public, ProblemDetailPublicActivity.this);
            }
        }, 500);

        // member_name and user_avatar start as "" and are set by getUserInfo, which runs before
        // every invite poster.
        if (member_name != null) {
            billViewHolder.tv_name_user.setText(member_name);
        }
        if (user_avatar != null) {
            ImageLoaderUtil.loadHeadImg(billViewHolder.iv_photo_answer, user_avatar);
        }

        // The code image comes from the share response, which getShareCode stores before calling
        // this method.
        if (shareBillCodeBean != null) {
            ImageLoaderUtil.loadImg(billViewHolder.iv_zxing, shareBillCodeBean.getCode());
        }

        if (problemBean != null)
            billViewHolder.tv_problem_connet.setText(problemBean.getProblem_content());

        // Tapping anywhere on the poster's root layout closes the popup.
        billViewHolder.rl_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        //保存图片
        billViewHolder.ll_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving renders the poster region again at tap time, under the name
                // "cartbigshot", instead of reusing bitmap.
                FileUtils.saveBitmap(billViewHolder.ll_pic_public, "cartbigshot", ProblemDetailPublicActivity.this);
            }
        });


        billViewHolder.ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null)
                    return;
                ShareUtil shareUtil = new ShareUtil(ProblemDetailPublicActivity.this);
                // Moments receives the captured poster image; the popup closes only after the
                // share call returns.
                shareUtil.toShareImage(ProblemDetailPublicActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
                if (popupWindow == null)
                    return;
                popupWindow.dismiss();

            }
        });

        billViewHolder.ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBillCodeBean == null)
                    return;
                ShareUtil shareUtil = new ShareUtil(ProblemDetailPublicActivity.this);
                // WeChat friends receive a mini-program card built from the share response's
                // fields, not the poster image.
                shareUtil.toShareProgram(ProblemDetailPublicActivity.this, SHARE_MEDIA.WEIXIN, shareBillCodeBean.getCover(), shareBillCodeBean.getTitle(), shareBillCodeBean.getDesc(), shareBillCodeBean.getPage());

                if (popupWindow == null)
                    return;
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Unlike the confirm popup, both poster popups take the full width and height.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.setFocusable(true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });

        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);

        popupWindow.showAtLocation(view,
                Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        if (popupWindow == null)
            return;
    }


    /**
     * Builds the share poster with the question text, the code image and up to two answers, then
     * shows it full screen with the same save and share actions as show_bill.
     */
    public void show_Sharebill() {
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_bill_problem_single, null);

        final ShareViewHolder billViewHolder = new ShareViewHolder(view);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Renders the ll_pic region into bitmap 500 ms later; the Moments share uses this
                // snapshot.
                bitmap = FileUtils.viewTOBitmapBill(billViewHolder.ll_pic, ProblemDetailPublicActivity.this);
            }
        }, 500);

        //保存图片
        billViewHolder.ll_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving renders ll_pic again at tap time under the same "cartbigshot" name used
                // by the invite poster.
                FileUtils.saveBitmap(billViewHolder.ll_pic, "cartbigshot", ProblemDetailPublicActivity.this);
            }
        });

        // Chooses the answer slots from the answers loaded so far. With 0 both slots are hidden,
        // with 1 only the first is filled, and with 2 or more rows 0 and 1 fill the two slots and
        // the rest are left out.
        if (dataList == null || dataList.size() == 0) {
            billViewHolder.iv_photo_answer.setVisibility(View.GONE);
            billViewHolder.iv_photo_answer_1.setVisibility(View.GONE);
            billViewHolder.tv_user_name.setVisibility(View.GONE);
            billViewHolder.tv_user_name_1.setVisibility(View.GONE);
            billViewHolder.tv_answer_content.setVisibility(View.GONE);
            billViewHolder.tv_answer_content_1.setVisibility(View.GONE);
        } else {
            if (dataList.size() == 1) {
                ImageLoaderUtil.loadHeadImg(billViewHolder.iv_photo_answer, dataList.get(0).getMember_avatar());
                billViewHolder.tv_user_name.setText(dataList.get(0).getMember_name());
                billViewHolder.tv_answer_content.setText(dataList.get(0).getAnswer_content());
                billViewHolder.iv_photo_answer.setVisibility(View.VISIBLE);
                billViewHolder.iv_photo_answer_1.setVisibility(View.GONE);
                billViewHolder.tv_user_name.setVisibility(View.VISIBLE);
                billViewHolder.tv_user_name_1.setVisibility(View.GONE);
                billViewHolder.tv_answer_content.setVisibility(View.VISIBLE);
                billViewHolder.tv_answer_content_1.setVisibility(View.GONE);

            } else {
                ImageLoaderUtil.loadHeadImg(billViewHolder.iv_photo_answer, dataList.get(0).getMember_avatar());
                billViewHolder.tv_user_name.setText(dataList.get(0).getMember_name());
                billViewHolder.tv_answer_content.setText(dataList.get(0).getAnswer_content());

                ImageLoaderUtil.loadHeadImg(billViewHolder.iv_photo_answer_1, dataList.get(1).getMember_avatar());
                billViewHolder.tv_user_name_1.setText(dataList.get(1).getMember_name());
                billViewHolder.tv_answer_content_1.setText(dataList.get(1).getAnswer_content());

                billViewHolder.iv_photo_answer.setVisibility(View.VISIBLE);
                billViewHolder.iv_photo_answer_1.setVisibility(View.VISIBLE);
                billViewHolder.tv_user_name.setVisibility(View.VISIBLE);
                billViewHolder.tv_user_name_1.setVisibility(View.VISIBLE);
                billViewHolder.tv_answer_content.setVisibility(View.VISIBLE);
                billViewHolder.tv_answer_content_1.setVisibility(View.VISIBLE);

            }
        }

        // Same code image as the invite poster, taken from shareBillCodeBean.
        if (shareBillCodeBean != null) {
            ImageLoaderUtil.loadImg(billViewHolder.iv_zxing, shareBillCodeBean.getCode());
        }

        // problemBean is null until the detail loads, so the question text stays empty if sharing
        // starts before that.
        if (problemBean != null)
            billViewHolder.tv_problem_content.setText(problemBean.getProblem_content());

        // A tap on the root layout closes the poster.
        billViewHolder.ll_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        billViewHolder.ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap == null)
                    return;
                ShareUtil shareUtil = new ShareUtil(ProblemDetailPublicActivity.this);
                // Shares the captured snapshot to Moments; nothing happens if the snapshot has not
                // been taken yet.
                shareUtil.toShareImage(ProblemDetailPublicActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, bitmap);
                if (popupWindow == null)
                    return;
                popupWindow.dismiss();

            }
        });

        billViewHolder.ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBillCodeBean == null)
                    return;
                ShareUtil shareUtil = new ShareUtil(ProblemDetailPublicActivity.this);
                // Sends the same mini-program card as the invite poster, so both posters share
                // identical cards with WeChat friends.
                shareUtil.toShareProgram(ProblemDetailPublicActivity.this, SHARE_MEDIA.WEIXIN, shareBillCodeBean.getCover(), shareBillCodeBean.getTitle(), shareBillCodeBean.getDesc(), shareBillCodeBean.getPage());

                if (popupWindow == null)
                    return;
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable());

        popupWindow.setFocusable(true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });

        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);

        // Shown centered over the activity; unlike show_popupwindow, the window behind is not
        // dimmed.
        popupWindow.showAtLocation(view,
                Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        getWindow().setAttributes(lp);
        if (popupWindow == null)
            return;
    }

}
