/*
 * Shows one information article chosen by id. It loads the article detail into header views and a
 * WebView, then a paged comment tree, a carousel of recommended lessons and a list of related
 * articles. A logged-in user can comment, reply, like, delete, collect and share. Every network
 * method clears and refills the shared map before its async request, and the callbacks update
 * commentsList, the adapters and the empty-state view. initview must bind the views before
 * initData starts the chain: requestData, then from its callback requestCalssAndNewsData and
 * requestCommentList. The page and loadFlag fields carry paging state between the refresh
 * listener, the comment request and its failure path.
 */
package com.zaltetra.qcdk.activity.information;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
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
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.answers.ProblemAnswerDeatilActivity;
import com.zaltetra.qcdk.activity.classandnewlist.ClassListActivity;
import com.zaltetra.qcdk.activity.classandnewlist.NewsRecomListActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.adapter.CommentExpandAdapter;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.ClassAndNewsBean;
import com.zaltetra.qcdk.model.EvaluteBean;
import com.zaltetra.qcdk.model.EventCommentBean;
import com.zaltetra.qcdk.model.ReplayEvaluteBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.model.ZixunDetail;
import com.zaltetra.qcdk.utils.HtmlFormat;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.SoftInputUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CommentExpandableListView;
import com.zaltetra.qcdk.view.MyEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseViewHolder;

public class InformationDetailActivity extends BaseActivity {
    private TextView tv_zixun_title;
    private TextView tv_zixun_source;
    private TextView tv_zixun_time;
    private WebView webview_zixun;
    private CommentExpandableListView commnet_listview;
    /**
     * Comment groups shown by the expandable list. initData hands this same list object to
     * CommentExpandAdapter, so it is cleared and refilled in place rather than replaced, and group
     * positions from the adapter index straight into it.
     */
    private List<EvaluteBean.DataBeanX.DataBean> commentsList;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    /**
     * Next comment page to request, starting at 1. Refresh, the update event and a new top-level
     * comment reset it to 1, and load-more advances it. For example, a failed request for page 3
     * returns it to 2.
     */
    private int page = 1;
    /**
     * Records which gesture started the current comment request: 0 for pull-to-refresh or a reset,
     * 1 for load-more. Only mode 1 shows the no-more toast and rolls back page after a bad
     * response.
     */
    private int loadFlag = 0;
    /**
     * Main-thread handler for the delayed refresh, load-more and reload runnables. onDestroy drops
     * all of its pending callbacks.
     */
    private Handler mHandler = new Handler();
    /**
     * Bottom sheet holding the comment editor. Each showReplyDialog call replaces it, and toReplay
     * dismisses it when the server answers with state 0 or 1.
     */
    private BottomSheetDialog dialog;
    /**
     * Article id from the Contants.zixun_id extra, never null after initData. It is sent as id or
     * info_id by the detail, comment, share and favourite requests.
     */
    private String zixunid;
    private LinearLayout ll_share;
    private LinearLayout ll_collect;
    private LinearLayout ll_share_collect;
    private TextView et_comment;
    private Button btn_fabiao;
    private LinearLayout ll_comment;
    private View view_no_data;
    PopupWindow popupWindow;
    private ImageView iv_zixun_cover;
    private ScrollView scrollView_zixun;
    private ImageView iv_collect;
    /**
     * Set when the user opens the full reply thread of a comment. onResume then refreshes that one
     * comment through addReplayData, which clears the flag again.
     */
    private boolean isLook = false;
    /**
     * Parsed article detail, null until the detail request succeeds. The collect click ignores
     * taps while it is null. The favourite callbacks update its is_collect value, so the next tap
     * toggles the other way.
     */
    private ZixunDetail.DataBean data;
    private CommentExpandAdapter commentadapter;
    private TextView tv_line_zixun;
    private View title_bar;
    /**
     * Pull-to-refresh container. Its header reloads comments from page 1 and its footer loads the
     * next page. Load-more is switched off when page 1 is empty or a load-more page is empty.
     */
    private TwinklingRefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    /**
     * Adapter of the horizontal recommended-lesson carousel. It is created with no data and filled
     * by requestCalssAndNewsData.
     */
    CommentAdapter<ClassAndNewsBean.DataBean.LessonsBean> commentAdapterClass;
    /**
     * Adapter of the vertical related-article list under the carousel, also filled by
     * requestCalssAndNewsData.
     */
    CommentAdapter<ClassAndNewsBean.DataBean.InformationBean> commentAdapterNews;
    LinearLayout ll_point;
    /**
     * The three page dots under the carousel. One dot shows per lesson, up to three, and the dot
     * of the first visible card is drawn green.
     */
    TextView tv_point_1, tv_point_2, tv_point_3;
    RecyclerView recycle_view_about;
    RelativeLayout rl_1, rl_2, rl_recommend;
    TextView tv_more_class, tv_more_about;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_zixun_detail;
    }

    @Override
    public void initData() {
        // A missing extra becomes an empty id, so the map puts below never carry null.
        zixunid = getIntent().getStringExtra(Contants.zixun_id);
        if (zixunid == null) {
            zixunid = "";
        }
        // The recommendation request sends this copy as info_id alongside class_id.
        info_id = zixunid;
        commentsList = new ArrayList<>();
        // The adapter is built once over commentsList. commnet_listview is bound in initview, so
        // initview has to run before this method.
        if (commentadapter == null) {
            commentadapter = new CommentExpandAdapter(this, commentsList);
            commnet_listview.setAdapter(commentadapter);
        } else {
            commentadapter.notifyDataSetChanged();
        }
        // Starts the load chain. The detail comes first, and its callback then requests the
        // recommendations and the first comment page.
        requestData();
    }

    /**
     * Fetches the article detail with the stored user's api_token. On state 0 it fills the header,
     * WebView and collect icon. Any other state shows the server's msg as a toast.
     */
    private void requestData() {
        final UserModel userModel = HttpUtils.readUser(this);
        // Shown as non-cancelable and dismissed in both callbacks before anything else runs.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("id", zixunid);
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/information/detail", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("资讯详情", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        ZixunDetail zixunDetail = gson.fromJson(result, ZixunDetail.class);
                        data = zixunDetail.getData();
                        // The article's type becomes class_id. The recommendation request and both
                        // more links use it, so recommendations are requested only after this
                        // point.
                        class_id = zixunDetail.getData().getType();
                        requestCalssAndNewsData();
                        // The cover load is skipped once the activity is finishing, because the
                        // response can arrive after the user has left.
                        if (!InformationDetailActivity.this.isFinishing()) {
                            ImageLoaderUtil.loadImg(iv_zixun_cover, InformationDetailActivity.this.data.getArticle_image());
                        }
                        tv_zixun_title.setText(InformationDetailActivity.this.data.getTitle());
                        tv_zixun_source.setText(InformationDetailActivity.this.data.getOrigin());
                        tv_zixun_time.setText(InformationDetailActivity.this.data.getPublish_at());
                        // An empty or null origin hides both the source text and the divider line
                        // next to it, so no lone separator stays beside the time.
                        if (TextUtils.isEmpty(InformationDetailActivity.this.data.getOrigin())) {
                            tv_zixun_source.setVisibility(View.GONE);
                            tv_line_zixun.setVisibility(View.GONE);
                        } else {
                            tv_zixun_source.setVisibility(View.VISIBLE);
                            tv_line_zixun.setVisibility(View.VISIBLE);
                        }
                        // The content is passed through HtmlFormat.getNewContent and loaded as
                        // UTF-8 HTML. The base URL is null, which WebView treats as about:blank.
                        webview_zixun.loadDataWithBaseURL(null, HtmlFormat.getNewContent(InformationDetailActivity.this.data.getContent()), "text/html", "utf-8", null);
                        // An is_collect value of "1" means collected. Any other value shows the
                        // uncollected icon, and the same test in the collect listener chooses
                        // between cancel and add.
                        if (InformationDetailActivity.this.data.getIs_collect().equals("1")) {
                            iv_collect.setImageResource(R.drawable.collected_paper);
                        } else {
                            iv_collect.setImageResource(R.drawable.uncollected_paper);
                        }
                    } else {
                        ToastUtils.showToast(InformationDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This call sits after the try, so the first comment page is requested even when
                // the detail state is nonzero or the JSON fails to parse. A failed detail request
                // (onReqFailed) loads no comments.
                requestCommentList();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("资讯详情", errorMsg);
            }
        });

    }

    /**
     * Requests comment page number page for this article and appends the result to commentsList.
     * Callers that want a fresh page 1 clear the list first; otherwise pages accumulate.
     */
    private void requestCommentList() {
        final UserModel userModel = HttpUtils.readUser(this);
        // Shows its own progress dialog. When requestData calls this method, the detail dialog has
        // just been dismissed.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("id", zixunid);
        map.put("api_token", userModel.api_token);
        map.put("page", page + "");
        LogUtils.i("参数", "id=" + zixunid + ", page=" + page);
        okhttpRequestManager.requestAsyn("api/information/evals", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("评论", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // A nonzero state changes nothing here: no toast, no visibility change and no
                    // page rollback.
                    if (state == 0) {
                        Gson gson = new Gson();
                        EvaluteBean evaluteBean = gson.fromJson(result, EvaluteBean.class);
                        List<EvaluteBean.DataBeanX.DataBean> data = evaluteBean.getData().getData();
                        // A non-empty page re-enables load-more, swaps the empty view for the list
                        // and appends. For example, two pages of 10 give 20 groups.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            commnet_listview.setVisibility(View.VISIBLE);
                            commentsList.addAll(data);
                            // The adapter is created in initData before any request is sent, so
                            // this early return only matters if that order changes.
                            if (commentadapter == null) {
                                return;
                            }
                            commentadapter.notifyDataSetChanged();
                            // Runs on every non-empty page so that the newly appended groups are
                            // expanded too. It also registers the list and adapter listeners
                            // again.
                            initExpandableListView(commentsList);
                        } else {
                            // An empty page 1 shows the empty-state view and turns load-more off,
                            // since there is nothing to page through.
                            if (page == 1) {//说明当前可能是第一次加载
                                view_no_data.setVisibility(View.VISIBLE);
                                commnet_listview.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // An empty later page from load-more ends paging with a toast. The
                                // groups already loaded stay visible because the list was not
                                // cleared.
                                if (loadFlag == 1) {//是上拉加载当前页
                                    ToastUtils.showToast(InformationDetailActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                commnet_listview.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure rolls back the same way as onReqFailed below. Refresh
                    // requests leave page at 1.
                    if (loadFlag == 1 && page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("评论", errorMsg);
                // For example, a failed request for page 4 leaves page at 3, so the next load-more
                // asks for page 4 again.
                if (loadFlag == 1 && page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void initListener() {
        // Both more links open list screens filtered by class_id. Before the detail arrives,
        // class_id is still the empty string.
        tv_more_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ClassListActivity.class);
                intent.putExtra("class_id", class_id);
                startActivity(intent);
            }
        });
        tv_more_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsRecomListActivity.class);
                intent.putExtra("class_id", class_id);
                // The article list screen also receives my_type with value 1; the lesson list
                // screen does not get it.
                intent.putExtra("my_type", 1);
                startActivity(intent);
            }
        });
        //刷新事件
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refresh waits one second, resets to page 1 and empties the list, then requests
                // comments a further 500 ms later. The header closes right away instead of when
                // the response lands, so about 1.5 s pass before the request is sent.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFlag = 0; //下拉刷新，当前加载模式为0
                        page = 1;
                        commentsList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestCommentList();
                            }
                        }, 500);
                        refreshLayout.finishRefreshing();
                        if (commentadapter == null) {
                            return;
                        }
                        // Notifying after the clear shows an empty list until the reload fills it
                        // again.
                        commentadapter.notifyDataSetChanged();
                    }
                }, 1 * 1000);

            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load-more also waits one second before advancing page. finishLoadmore closes the
                // footer immediately after the async request is sent, not when the response
                // arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFlag = 1; //上拉加载，当前加载模式为1
                        // page is advanced before the request. A failed load-more moves it back;
                        // an empty one leaves it one page ahead.
                        page++;
                        requestCommentList();
                        refreshLayout.finishLoadmore();
                    }
                }, 1 * 1000);
            }

        });
        // The comment bar opens the editor in flag 0 mode, a new top-level comment. A fast second
        // tap is dropped, and a logged-out user is sent to LoginActivity.
        et_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(InformationDetailActivity.this);
                if (userModel.islogin) {
                    showReplyDialog(0, 0, 0);
                } else {
                    jumpToActivity(InformationDetailActivity.this, LoginActivity.class);
                }

            }
        });
        // Toggles the favourite from the local is_collect value: "1" sends a cancel and any other
        // value sends an add. Taps before the detail loads are ignored.
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (data == null)
                    return;
                UserModel userModel = HttpUtils.readUser(InformationDetailActivity.this);
                if (userModel.islogin) {
                    if (data.getIs_collect().equals("1")) {
                        cancelCollect();
                    } else {
                        addCollect();
                    }
                } else {
                    jumpToActivity(InformationDetailActivity.this, LoginActivity.class);
                }

            }
        });
        // Share first fetches the share card from the server, then shows the target dialog from
        // the response callback.
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                toShare();

            }
        });
    }

    /**
     * EventBus subscriber. An EventCommentBean event reloads comments from page 1 after 500 ms.
     * This is the same reset pull-to-refresh does, without its one-second wait and without
     * touching the refresh header.
     */
    @Subscribe
    public void getCommentUpdateMsg(EventCommentBean eventCommentBean) {
        loadFlag = 0; //下拉刷新，当前加载模式为0
        page = 1;
        commentsList.clear();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestCommentList();
            }
        }, 500);

        if (commentadapter == null) {
            return;
        }
        commentadapter.notifyDataSetChanged();
    }

    /**
     * The article type from the detail response, empty until that response arrives. It is sent as
     * class_id to the recommendation request and to both list screens.
     */
    String class_id = "";
    String info_id = "";

    @SuppressLint("NewApi")
    private void requestCalssAndNewsData() {
        UserModel userModel = HttpUtils.readUser(mContext);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("class_id", class_id);
        map.put("info_id", info_id);
        okhttpRequestManager.requestAsyn("api/recommend/getLessonAndInformation", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.d(class_id + "资讯详情推荐课程和推荐资讯：" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        ClassAndNewsBean bean = JsonUtils.parse(result, ClassAndNewsBean.class);
                        // Both adapters receive new data before any visibility is decided, so
                        // neither keeps items from an earlier response.
                        commentAdapterClass.setNewData(bean.getData().getLessons());
                        commentAdapterNews.setNewData(bean.getData().getInformation());
                        if (bean.getData().getInformation().size() == 0 && bean.getData().getLessons().size() == 0) {
                            rl_recommend.setVisibility(View.GONE);
                        } else {
                            rl_recommend.setVisibility(View.VISIBLE);
                        }
                        // rl_2 follows the article list: it is hidden when no articles come back
                        // and shown otherwise.
                        if (bean.getData().getInformation().size() == 0) {
                            rl_2.setVisibility(View.GONE);
                        } else {
                            rl_2.setVisibility(View.VISIBLE);
                        }
                        // The lesson count decides how many dots show. Zero hides the carousel
                        // section and the dots; 1 to 3 show that many dots. For example, 2 lessons
                        // show dots one and two and hide dot three. A count above three matches no
                        // branch, so the earlier visibility stays.
                        if (bean.getData().getLessons().size() == 0) {
                            ll_point.setVisibility(View.GONE);
                            rl_1.setVisibility(View.GONE);
                        }
                        if (bean.getData().getLessons().size() == 1) {
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.GONE);
                            tv_point_3.setVisibility(View.GONE);
                        }
                        if (bean.getData().getLessons().size() == 2) {
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.VISIBLE);
                            tv_point_3.setVisibility(View.GONE);
                        }
                        if (bean.getData().getLessons().size() == 3) {
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.VISIBLE);
                            tv_point_3.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                // A failed request hides the whole recommendation block, both the carousel and the
                // article list.
                rl_recommend.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the share card with only the article id, then passes its cover, desc, title and url
     * fields to showShareDialog. A missing field throws JSONException, which the empty catch
     * swallows, so no dialog appears.
     */
    private void toShare() {
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("id", zixunid);
        okhttpRequestManager.requestAsyn("api/information/share", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String cover = data.getString("cover");
                        String desc = data.getString("desc");
                        String title = data.getString("title");
                        String url = data.getString("url");
                        showShareDialog(cover, desc, title, url);
                    } else {
                        ToastUtils.showToast(InformationDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享失败", errorMsg);
            }
        });

    }

    /**
     * The latest share dialog. Its target click listeners read this field, so they dismiss the
     * dialog that is showing.
     */
    private Dialog shareDialog;

    /**
     * Builds a bottom dialog with two targets, SHARE_MEDIA.WEIXIN and SHARE_MEDIA.WEIXIN_CIRCLE.
     * Each target creates a ShareUtil, passes the card values in the order cover, desc, url,
     * title, and then dismisses the dialog.
     */
    private void showShareDialog(final String cover, final String desc, final String title, final String url) {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share, null);
        LinearLayout ll_shar_wechat = (LinearLayout) view.findViewById(R.id.ll_shar_wechat);
        LinearLayout ll_shar_wechat_circle = (LinearLayout) view.findViewById(R.id.ll_shar_wechat_circle);
        ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(InformationDetailActivity.this);
                shareUtil.toShare(InformationDetailActivity.this, SHARE_MEDIA.WEIXIN, cover, desc, url, title);
                shareDialog.dismiss();
            }
        });
        ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil shareUtil = new ShareUtil(InformationDetailActivity.this);
                shareUtil.toShare(InformationDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, cover, desc, url, title);
                shareDialog.dismiss();
            }
        });
        // transparentFrameWindowStyle comes from the app's resources, and the view is laid out at
        // full width and wrap-content height.
        shareDialog = new Dialog(this, com.zaltetra.qcdk.R.style.transparentFrameWindowStyle);
        shareDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = shareDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height pushes the dialog to the bottom edge. x at 0 and a
        // MATCH_PARENT width make it span the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the changed attributes to the dialog's window before it is shown.
        shareDialog.onWindowAttributesChanged(wl);
        // A touch outside the dialog cancels it without sharing.
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    @Override
    public void initview() {
        setTitle(this, "资讯详情");
        tv_zixun_title = (TextView) findViewById(R.id.tv_zixun_title);
        tv_zixun_source = (TextView) findViewById(R.id.tv_zixun_source);
        tv_zixun_time = (TextView) findViewById(R.id.tv_zixun_time);
        webview_zixun = (WebView) findViewById(R.id.webview_zixun);
        commnet_listview = (CommentExpandableListView) findViewById(R.id.commnet_listview);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_share_collect = (LinearLayout) findViewById(R.id.ll_share_collect);
        et_comment = (TextView) findViewById(R.id.et_comment);
        btn_fabiao = (Button) findViewById(R.id.btn_fabiao);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        view_no_data = findViewById(R.id.view_no_data);
        iv_zixun_cover = (ImageView) findViewById(R.id.iv_zixun_cover);
        scrollView_zixun = (ScrollView) findViewById(R.id.scrollView_zixun);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        tv_line_zixun = (TextView) findViewById(R.id.tv_line_zixun);
        // Scrolls to the top now, and again in a posted runnable that runs after the pending
        // layout, so the page opens at the article header once content is laid out.
        scrollView_zixun.smoothScrollTo(0, 0);
        scrollView_zixun.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView_zixun.smoothScrollTo(0, 0);
            }
        }, 0);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        title_bar = findViewById(R.id.title_bar);
        // The title bar takes focus at start, so no view lower in the scroll view begins focused.
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();
        //*****************课程推荐
        mRecyclerView = findViewById(R.id.recycle_view);
        tv_point_1 = findViewById(R.id.tv_point_1);
        tv_point_2 = findViewById(R.id.tv_point_2);
        tv_point_3 = findViewById(R.id.tv_point_3);
        tv_more_class = findViewById(R.id.tv_more_class);
        tv_more_about = findViewById(R.id.tv_more_about);
        rl_1 = findViewById(R.id.rl_1);
        rl_2 = findViewById(R.id.rl_2);
        rl_recommend = findViewById(R.id.rl_recommend);
        recycle_view_about = findViewById(R.id.recycle_view_about);
        ll_point = findViewById(R.id.ll_point);
        view_no_data = findViewById(R.id.view_no_data);
        // Lesson card showing group name, lecturer name and cover. Tapping the card routes by
        // goods_type and item_type.
        commentAdapterClass = new CommentAdapter<ClassAndNewsBean.DataBean.LessonsBean>(R.layout.item_recommd_layout, null) {
            @Override
            public void setViewData(BaseViewHolder holder, final ClassAndNewsBean.DataBean.LessonsBean item, int position) {
                holder.setText(R.id.item_class_title, item.getGroup_name());
                holder.setText(R.id.item_tv_name, item.getLecturer_name());
                holder.setGlideImageView(R.id.item_iv_icon, item.getGroup_cover(), mContext);
            }

            @Override
            public void setEvent(BaseViewHolder holder, final ClassAndNewsBean.DataBean.LessonsBean item, int position) {
                holder.setOnClickListener(R.id.rl_all, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isFastDoubleClick()) {
                            return;
                        }
                        // Taps are dropped while a double-click is being filtered, and also for a
                        // null item.
                        if (item == null) {
                            return;
                        }
                        // A goods_type of "1" opens nothing and "2" opens LessonDetailActivity. A
                        // goods_type of "3" chooses by item_type: "1" opens TextPicDetailActivity,
                        // "2" VideoDetailActivity, "3" MusicVideoDetailActivity. Each screen gets
                        // the group id as Contants.goods_id, and any other value does nothing.
                        String goods_type = item.getGoods_type();
                        if (goods_type.equals("1")) {
                        } else if (goods_type.equals("2")) {
                            Intent intent = new Intent(mContext, LessonDetailActivity.class);
                            intent.putExtra(Contants.goods_id, item.getGroup_id());
                            startActivity(intent);
                        } else if (goods_type.equals("3")) {
                            String item_type = item.getItem_type();
                            if (item_type.equals("1")) {
                                Intent intent = new Intent(mContext, TextPicDetailActivity.class);
                                intent.putExtra(Contants.goods_id, item.getGroup_id());
                                startActivity(intent);
                            } else if (item_type.equals("2")) {
                                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                                intent.putExtra(Contants.goods_id, item.getGroup_id());
                                startActivity(intent);
                            } else if (item_type.equals("3")) {
                                Intent intent = new Intent(mContext, MusicVideoDetailActivity.class);
                                intent.putExtra(Contants.goods_id, item.getGroup_id());
                                startActivity(intent);
                            }
                        }
                    }
                });

            }
        };

        // A horizontal layout with PagerSnapHelper makes the carousel settle on one card per
        // swipe.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(commentAdapterClass);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            @SuppressLint("NewApi")
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter position of the first attached child picks the green dot: positions
                // 0, 1 and 2 map to dots one, two and three. Any other position leaves the dots as
                // they are. The dots update only when the scroll state changes, not during
                // onScrolled.
                int currentPosition = ((RecyclerView.LayoutParams) mRecyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                if (currentPosition == 0) {
                    tv_point_1.setBackground(getResources().getDrawable(R.drawable.green_point));
                    tv_point_2.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_3.setBackground(getResources().getDrawable(R.drawable.grey_point));
                }
                if (currentPosition == 1) {
                    tv_point_1.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_2.setBackground(getResources().getDrawable(R.drawable.green_point));
                    tv_point_3.setBackground(getResources().getDrawable(R.drawable.grey_point));
                }
                if (currentPosition == 2) {
                    tv_point_1.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_2.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_3.setBackground(getResources().getDrawable(R.drawable.green_point));
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        //**************** 资讯推荐
        commentAdapterNews = new CommentAdapter<ClassAndNewsBean.DataBean.InformationBean>(R.layout.item_about_news, null) {
            @Override
            public void setViewData(BaseViewHolder holder, final ClassAndNewsBean.DataBean.InformationBean item, int position) {
                // Appending an empty string turns a null title or image into the text "null"
                // rather than passing null to the holder.
                holder.setText(R.id.item_tv_title, item.getTitle() + "");
                holder.setGlideImageView(R.id.item_iv_img, item.getArticle_image() + "", mContext);
            }

            @Override
            public void setEvent(BaseViewHolder holder, final ClassAndNewsBean.DataBean.InformationBean item, int position) {
                holder.setOnClickListener(R.id.rl_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id, item.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        // The related-article list uses a plain vertical layout with no snapping.
        recycle_view_about.setLayoutManager(new LinearLayoutManager(getContext()));
        recycle_view_about.setAdapter(commentAdapterNews);
    }


    /**
     * Group position of the comment whose full thread was opened, kept for the refresh in
     * onResume.
     */
    private int positio = 0;
    /**
     * Id of that same comment, read by onResume together with positio.
     */
    private String commentid = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after LookAllReplay has opened a thread. It refreshes that one comment with
        // flag 2 so replies added on the thread screen show on return.
        if (isLook) {
            if (commentid == null) {
                return;
            }
            addReplayData(positio, commentid, 2);
            if (commentadapter == null) {
                return;
            }
            commentadapter.notifyDataSetChanged();
        }
    }


    /**
     * Hides the group indicator, expands every group and wires the clicks. A group tap replies to
     * that comment (flag 1) and a child tap replies to that reply (flag 2). It also registers the
     * report, view-thread, like and delete callbacks on the adapter.
     */
    private void initExpandableListView(final List<EvaluteBean.DataBeanX.DataBean> commentList) {
        commnet_listview.setGroupIndicator(null);
        for (int i = 0; i < commentList.size(); i++) {
            commnet_listview.expandGroup(i);
        }
        commnet_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                boolean isExpanded = expandableListView.isGroupExpanded(groupPosition);
                UserModel userModel = HttpUtils.readUser(InformationDetailActivity.this);
                if (!StringUtils.isFastDoubleClick()) {
                    if (userModel.islogin) {
                        showReplyDialog(groupPosition, 0, 1);
                    } else {
                        jumpToActivity(InformationDetailActivity.this, LoginActivity.class);
                    }

                }
                // Returning true marks the group click as handled, so ExpandableListView does not
                // collapse the group and groups stay expanded.
                return true;
            }
        });

        commnet_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                if (!StringUtils.isFastDoubleClick()) {
                    UserModel userModel = HttpUtils.readUser(InformationDetailActivity.this);
                    if (userModel.islogin) {
                        showReplyDialog(groupPosition, childPosition, 2);
                    } else {
                        jumpToActivity(InformationDetailActivity.this, LoginActivity.class);
                    }
                }
                // Returning false lets the list continue its default child-click handling after
                // the reply editor opens.
                return false;
            }
        });
        commentadapter.setOnReportListener(new CommentExpandAdapter.OnReportListener() {
            @Override
            public void onReportClick(int position) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Reports the tapped group's comment id together with the type label
                // "information_eval".
                getReportType(commentadapter.getGroup(position).getId(), "information_eval");
            }
        });
        commentadapter.setOnLookPic(new CommentExpandAdapter.LookPicInterface() {
            @Override
            public void LookAllReplay(int groupPosition, int position) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (commentList == null || commentList.size() == 0)
                    return;
                isLook = true;
                positio = groupPosition;
                // Saves which comment was opened so onResume can reload it. The thread screen gets
                // that comment's id and the article id.
                commentid = commentList.get(groupPosition).getId();
                Intent intent = new Intent(InformationDetailActivity.this, CommentDetailActivity.class);

                if (commentList.size() != 0) {
                    intent.putExtra("id", commentList.get(groupPosition).getId());
                }
                intent.putExtra("zixun_id", zixunid);
                startActivity(intent);
            }

            @Override
            public void onZanItemClickLstner(int groupPosition) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (commentList == null || commentList.size() == 0) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(InformationDetailActivity.this);
                if (userModel.islogin) {
                    // An is_thumb value of "1" sends an unlike and any other value sends a like.
                    // Both update the row only after the server replies.
                    if (commentList.get(groupPosition).getIs_thumb().equals("1")) {
                        NoLike(commentList.get(groupPosition).getId(), groupPosition);
                    } else {
                        Like(commentList.get(groupPosition).getId(), groupPosition);
                    }
                } else {
                    jumpToActivity(InformationDetailActivity.this, LoginActivity.class);
                }
            }

            @Override
            public void onDelComment(int position) {
                // Opens the confirmation popup for the tapped group; the row is removed only when
                // the delete request succeeds.
                UserModel userModel = HttpUtils.readUser(InformationDetailActivity.this);
                if (userModel.islogin) {
                    if (commentsList == null || commentsList.size() == 0) {
                        return;
                    }
                    // 弹出删除确认框
                    show_popupwindow(position, commentsList.get(position).getId());
                } else {
                    jumpToActivity(InformationDetailActivity.this, LoginActivity.class);
                }
            }
        });
    }

    /**
     * Shows a centered confirmation popup built with ProblemAnswerDeatilActivity.DeLViewHolder.
     * Cancel dismisses it, and confirm calls delComment, which closes the popup on success.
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
        // The popup fills the height and wraps its content's width. The ColorDrawable background
        // is set together with focusable and outside-touchable.
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // ACTION_OUTSIDE events are consumed here, so a touch outside the popup does not dismiss
        // it; only cancel or a successful delete closes it.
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
        // Dims the activity window to half opacity while the popup shows. The dismiss listener set
        // below restores alpha to 1 however the popup closes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        if (popupWindow == null) {
            return;
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);

            }
        });
    }


    /**
     * Posts the comment id for deletion. On state 0 it removes the row at the position captured
     * when the popup opened, updates the empty view and closes the popup. Other states leave the
     * popup open.
     */
    private void delComment(final int position, String comment_id) {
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
                        if (commentsList == null || commentsList.size() == 0) {
                            return;
                        }
                        commentsList.remove(position);
                        if (commentadapter == null) {
                            return;
                        }
                        commentadapter.notifyDataSetChanged();
                        // Deleting the last comment brings back the empty-state view and hides the
                        // list.
                        if (commentsList.size() == 0) {
                            view_no_data.setVisibility(View.VISIBLE);
                            commnet_listview.setVisibility(View.GONE);
                        } else {
                            view_no_data.setVisibility(View.GONE);
                            commnet_listview.setVisibility(View.VISIBLE);
                        }
                        if (popupWindow == null) {
                            return;
                        }
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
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
     * Sends is_thumb 1 for the comment. On state 0 it marks the row liked and adds one to its
     * count string, so "4" becomes "5". State 1 shows the server's msg.
     */
    private void Like(String id, final int position) {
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

                        if (commentsList == null || commentsList.size() == 0) {
                            return;
                        }
                        commentsList.get(position).setIs_thumb("1");
                        // The count is stored as a string, so it is parsed, incremented and
                        // written back as text.
                        commentsList.get(position).setThumb_count(String.valueOf(Integer.parseInt(commentsList.get(position).getThumb_count()) + 1));
                        if (commentadapter == null) {
                            return;
                        }
                        commentadapter.notifyDataSetChanged();

                    } else if (state == 1) {
                        ToastUtils.showToast(InformationDetailActivity.this, jsonObject.getString("msg"));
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
     * Sends is_thumb 0 for the comment. On state 0 it marks the row unliked and subtracts one from
     * the count string, so "5" becomes "4". State 1 shows the server's msg.
     */
    private void NoLike(String id, final int position) {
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

                        if (commentsList == null || commentsList.size() == 0) {
                            return;
                        }
                        commentsList.get(position).setIs_thumb("0");
                        commentsList.get(position).setThumb_count(String.valueOf(Integer.parseInt(commentsList.get(position).getThumb_count()) - 1));
                        if (commentadapter == null) {
                            return;
                        }
                        commentadapter.notifyDataSetChanged();

                    } else if (state == 1) {
                        ToastUtils.showToast(InformationDetailActivity.this, jsonObject.getString("msg"));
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
     * Opens a bottom-sheet editor whose hint depends on flag: 0 for a new comment, 1 for a reply
     * to the group's author, 2 for a reply to the child's author. For flags 1 and 2 it returns
     * before showing anything when the list, or that group's children, are empty.
     */
    private void showReplyDialog(final int groupPostion, final int childPosition, final int flag) {
        dialog = new BottomSheetDialog(this, R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_dialog, null);
        final ViewHolder viewHolder = new ViewHolder(commentView);
        // When MyEditText asks to dismiss, the keyboard is hidden first and then the sheet closes.
        viewHolder.et_comment.setEdittextDiMiss(new MyEditText.EdittextDiMiss() {
            @Override
            public void toDismiss() {
                SoftInputUtil.hideInput(InformationDetailActivity.this);
                dialog.dismiss();
            }
        });
        if (flag == 0) {
            viewHolder.et_comment.setHint("留下你的评论吧");
        } else if (flag == 1) {
            if (commentsList == null || commentsList.size() == 0) {
                return;
            }
            viewHolder.et_comment.setHint("回复 " + commentsList.get(groupPostion).getMember_name() + " 的评论:");
        } else if (flag == 2) {
            if (commentsList == null || commentsList.size() == 0) {
                return;
            }
            if (commentsList.get(groupPostion).getChildren() == null || commentsList.get(groupPostion).getChildren().size() == 0) {
                return;
            }
            // Children are cast to ReplayEvaluteBean to read the reply author's name.
            viewHolder.et_comment.setHint("回复 " + ((ReplayEvaluteBean) commentsList.get(groupPostion).getChildren().get(childPosition)).getMember_name() + " 的评论:");
        }
        dialog.setContentView(commentView);
        viewHolder.btn_fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is what gets sent. Whitespace-only input gets the empty-content
                // toast instead, worded for a comment when flag is 0 and for a reply otherwise.
                String replyContent = viewHolder.et_comment.getText().toString().trim();
                if (!TextUtils.isEmpty(replyContent)) {
                    toReplay(replyContent, groupPostion, childPosition, flag);
                } else {
                    if (flag == 0) {
                        ToastUtils.showToast(InformationDetailActivity.this, "评论内容不能为空");
                    } else {
                        ToastUtils.showToast(InformationDetailActivity.this, "回复内容不能为空");
                    }
                }
            }
        });
        // Send starts disabled. The watcher enables and restyles it once the field holds any
        // character and disables it again when the field is cleared. Spaces alone still enable it,
        // which is why the click handler checks the trimmed text.
        viewHolder.btn_fabiao.setEnabled(false);
        viewHolder.et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (TextUtils.isEmpty(charSequence) || charSequence.length() <= 0) {
                    viewHolder.btn_fabiao.setBackgroundResource(R.drawable.shape_comment_gray);
                    viewHolder.btn_fabiao.setTextColor(getResources().getColor(R.color.fabiao_text));
                    viewHolder.btn_fabiao.setEnabled(false);
                } else {
                    viewHolder.btn_fabiao.setBackgroundResource(R.drawable.shape_comment_select);
                    viewHolder.btn_fabiao.setTextColor(getResources().getColor(R.color.white));
                    viewHolder.btn_fabiao.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        dialog.show();
        SoftInputUtil.showInput(viewHolder.et_comment, this);
    }

    /**
     * Posts geval_content to one endpoint with a target chosen by flag. Flag 0 sends the article's
     * info_id, flag 1 the group comment's eval_id, and flag 2 the child reply's eval_id.
     */
    private void toReplay(String replyContent, final int groupPostion, final int childPosition, final int flag) {
        UserModel userModel = HttpUtils.readUser(this);
        if (flag == 0) {
            DialogMaker.showProgressDialog(this, "正在评论中...", false);
        } else {
            DialogMaker.showProgressDialog(this, "正在回复中...", false);
        }
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("geval_content", replyContent);
        if (flag == 0) {
            map.put("info_id", zixunid);
        } else if (flag == 1) {
            map.put("eval_id", commentsList.get(groupPostion).getId());
        } else if (flag == 2) {
            map.put("eval_id", ((ReplayEvaluteBean) commentsList.get(groupPostion).getChildren().get(childPosition)).getId());
        }
        okhttpRequestManager.requestAsyn("api/information/eval", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("评论", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        dialog.dismiss();
                        // A new top-level comment reloads from page 1. Replies refresh only the
                        // affected group through addReplayData and leave the rest of the list as
                        // it is.
                        if (flag == 0) {//发表评论
                            page = 1;
                            commentsList.clear();
                            requestCommentList();
                            if (commentadapter == null) {
                                return;
                            }
                            commentadapter.notifyDataSetChanged();
                        } else if (flag == 1) {
                            addReplayData(groupPostion, commentsList.get(groupPostion).getId(), 1);

                        } else if (flag == 2) {
                            // A child reply refreshes its parent group by the group's id, not the
                            // reply's id.
                            addReplayData(groupPostion, commentsList.get(groupPostion).getId(), 2);
                        }
                        ToastUtils.showToast(InformationDetailActivity.this, jsonObject.getString("msg"));
                    } else if (state == 1) {
                        // State 1 also closes the editor and shows the server's msg. Any other
                        // state leaves the editor open with its text.
                        dialog.dismiss();
                        ToastUtils.showToast(InformationDetailActivity.this, jsonObject.getString("msg"));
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
     * Re-fetches one comment, sending the id as id when flag is 0 and as eval_id otherwise. It
     * then hands the parsed bean, its position and the flag to the adapter's addTheCommentData.
     * isLook is cleared first so onResume does not repeat the refresh.
     */
    private void addReplayData(final int position, final String id, final int flag) {
        isLook = false;
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        if (flag == 0) {
            map.put("id", id);
        } else {
            map.put("eval_id", id);
        }
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/information/evalOne", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("添加评论", result);
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    int state1 = jsonObject1.getInt("state");
                    if (state1 == 0) {
                        JSONObject data1 = jsonObject1.getJSONObject("data");
                        Gson gson = new Gson();
                        EvaluteBean.DataBeanX.DataBean commentBean = gson.fromJson(data1.toString(), EvaluteBean.DataBeanX.DataBean.class);
                        // A null parse result means the comment is gone, so it is removed from
                        // commentsList at that position.
                        if (commentBean == null) {//说明被删除了
                            commentsList.remove(position);
                        }
                        if (commentadapter == null) {
                            return;
                        }
                        commentadapter.addTheCommentData(position, commentBean, flag);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("添加评论", errorMsg);
            }
        });
    }

    /**
     * Posts is_fav 1 for the article. On state 0 it switches the icon and sets is_collect to "1",
     * so the next tap cancels.
     */
    private void addCollect() {

        UserModel userModel = HttpUtils.readUser(InformationDetailActivity.this);
        DialogMaker.showProgressDialog(InformationDetailActivity.this, "正在收藏中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("info_id", zixunid);
        map.put("is_fav", "1");
        okhttpRequestManager.requestAsyn("api/information/fav", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("收藏", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        iv_collect.setImageResource(R.drawable.collected_paper);
                        if (data != null) {
                            data.setIs_collect("1");
                        }
                        ToastUtils.showToast(InformationDetailActivity.this, "收藏成功");
                    } else {
                        ToastUtils.showToast(InformationDetailActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("收藏失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Posts is_fav 0 for the article. On state 0 it sets is_collect to "0" and switches the icon,
     * so the next tap adds the favourite again.
     */
    private void cancelCollect() {

        UserModel userModel = HttpUtils.readUser(InformationDetailActivity.this);
        DialogMaker.showProgressDialog(InformationDetailActivity.this, "正在取消收藏中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("info_id", zixunid);
        map.put("is_fav", "0");
        okhttpRequestManager.requestAsyn("api/information/fav", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("收藏", result);
                DialogMaker.dismissProgressDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        if (data != null) {
                            data.setIs_collect("0");
                        }
                        iv_collect.setImageResource(R.drawable.uncollected_paper);
                        ToastUtils.showToast(InformationDetailActivity.this, "取消收藏成功");
                    } else {
                        ToastUtils.showToast(InformationDetailActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("收藏失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });
    }

    /**
     * Binds the editor, send button and container of layout_comment_dialog for showReplyDialog.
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
     * Binds the cancel and confirm images and the message text of a delete-confirmation layout.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so the share flow started from showShareDialog
        // receives its answer.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending refresh, load-more and delayed reload runnables so none of them run
        // against the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
