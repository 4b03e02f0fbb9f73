/*
 * Shows one morning-paper article chosen by the id in the launching intent, lets the user comment,
 * reply, like, delete, collect and share it, and shows recommended lessons and articles. initview
 * binds the views and builds the two recommendation adapters, then initData attaches the comment
 * adapter and calls requestData. That request's success callback stores the detail, starts the
 * recommendation request, and then always starts the first comment page. Every request reuses the
 * inherited map, clearing and refilling it just before the call. Paging state (page, loadFlag) and
 * the commentsList instance shared with CommentExpandAdapter are changed by refresh, load-more,
 * posting, deleting and liking, and each change is followed by notifyDataSetChanged.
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
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.lessonactivity.LessonActivity;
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
import com.zaltetra.qcdk.model.MoringPaperBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.ShareUtil;
import com.zaltetra.qcdk.utils.SoftInputUtil;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.utils.WebViewUtil;
import com.zaltetra.qcdk.view.CommentExpandableListView;
import com.zaltetra.qcdk.view.MyEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseViewHolder;

/**
 * Screen for one morning-paper item: its body, a paged and threaded comment list, and lesson and
 * article recommendations.
 */
public class MoringPaperDetailActivity extends BaseActivity {
    private TextView tv_title_paper, tv_time_paper, tv_conten_num;
    private WebView webview_zixun;
    private CommentExpandableListView commnet_listview;
    private ImageView iv_no_data;
    private TextView tv_no_data;
    private View view_no_data;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * 分享
     */
    private LinearLayout ll_share;
    private ImageView iv_collect;
    private LinearLayout ll_collect;
    private LinearLayout ll_share_collect;
    private TextView et_comment;
    private ScrollView scrollView_zixun;
    private LinearLayout ll_comment;
    /**
     * Reply sheet from the latest showReplyDialog call; toReplay dismisses this instance when the
     * server answers with state 0 or 1.
     */
    private BottomSheetDialog dialog;
    private Button btn_fabiao;

    /**
     * Horizontal pager of recommended lessons; tv_point_1..3 are its page dots.
     */
    RecyclerView mRecyclerView;
    TextView tv_point_1,tv_point_2,tv_point_3;
    TextView tv_more_class,tv_more_about;

    /**
     * 1-based comment page sent as the page parameter. Load-more adds one, refresh and new
     * comments reset it to 1, and a failed load-more takes one back off.
     */
    private int page = 1;
    /**
     * Item id from the intent, replaced by the id the server returns in requestData; comment,
     * share and collect requests all send it.
     */
    private String zixunid;
    /**
     * Whole parsed detail response, kept so the save-picture action can read its data later.
     */
    private MoringPaperBean moringPaperBean;
    private Dialog shareDialog;
    /**
     * Detail payload; null until requestData succeeds. Its is_collect flag drives the collect
     * toggle and is updated locally after each collect call.
     */
    private MoringPaperBean.DataBean data;
    /**
     * Created once in initData and handed to CommentExpandAdapter, so every add, clear and remove
     * here changes what the adapter shows once notifyDataSetChanged is called.
     */
    private List<EvaluteBean.DataBeanX.DataBean> commentsList;
    private CommentExpandAdapter commentadapter;
    //是否是上拉加载
    private int loadFlag = 0;
    /**
     * Main-thread handler for the delayed refresh runnables; onDestroy clears it.
     */
    private Handler mHandler = new Handler();
    /**
     * isLook, positio and commentid remember which comment was opened in CommentDetailActivity, so
     * onResume can fetch that comment again.
     */
    private boolean isLook = false;
    private int positio = 0;
    private String commentid = "";
    /**
     * rl_1 holds the lesson pager, rl_2 the related-article list, rl_recommend both of them, and
     * ll_point the page dots.
     */
    RelativeLayout rl_1,rl_2,rl_recommend;
    LinearLayout ll_point;
    RecyclerView recycle_view_about;
    CommentAdapter<ClassAndNewsBean.DataBean.LessonsBean> commentAdapterClass;
    CommentAdapter<ClassAndNewsBean.DataBean.InformationBean> commentAdapterNews;
    /**
     * Both set from the detail response and only written to the log in the recommendation request.
     */
    String class_id = "";
    String info_id = "";
    private View title_bar;

    @Override
    public int getLayoutResId() {
        // Layout that initview binds views from.
        return R.layout.activity_paper_detail;
    }

    @Override
    public void initData() {
        // getStringExtra gives null when the extra is missing; the null is turned into an empty
        // string so the id parameter is never null.
        zixunid = getIntent().getStringExtra(Contants.zixun_id);
        if (zixunid == null) {
            zixunid = "";
        }
        // Kept in step with zixunid; the detail response may overwrite both.
        info_id = zixunid;
        // A fresh list each time initData runs, so comments from a former load are dropped.
        commentsList = new ArrayList<>();
        // The adapter is created on the first run only; commnet_listview must already be bound by
        // initview.
        if (commentadapter == null) {
            commentadapter = new CommentExpandAdapter(this, commentsList);
            commnet_listview.setAdapter(commentadapter);
        } else {
            commentadapter.notifyDataSetChanged();
        }
        // Starts the chain detail, then recommendations and comments.
        requestData();
    }


    /**
     * 收到消息，更新留言列表
     *
     * @param eventCommentBean
     */
    @Subscribe
    public void getCommentUpdateMsg(EventCommentBean eventCommentBean) {
        // Resets paging the same way as a pull-to-refresh, so the reload starts from page 1 and is
        // not treated as a load-more.
        loadFlag = 0;
        page = 1;
        // The clear is published at once by the notify below, so the list is empty for about 500
        // ms until requestCommentList fills it again.
        commentsList.clear();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestCommentList();
            }
        }, 500);
        // The adapter exists once initData has run; before that only the clear and the delayed
        // request take effect.
        if (commentadapter == null) return;
        commentadapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        tv_more_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full lesson list with no extras.
                Intent intent = new Intent(mContext,LessonActivity.class);
                startActivity(intent);
            }
        });
        tv_more_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounces quick repeated taps, as all the other click handlers here do.
                if (StringUtils.isFastDoubleClick()){
                    return;
                }
                // jumpToActivity comes from BaseActivity and opens the article list.
                jumpToActivity(mContext,InfornationListActivity.class);
            }
        });
        /**
         * 下拉刷新
         */
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // After a 1000 ms pause paging is reset and the list cleared; the request itself
                // goes out 500 ms later, so about 1.5 s pass between the pull and the request.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFlag = 0;
                        page = 1;
                        commentsList.clear();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestCommentList();
                            }
                        }, 500);
                        // The refresh header is closed before the new comments arrive; the
                        // progress dialog from requestCommentList covers the wait.
                        refreshLayout.finishRefreshing();
                        if (commentadapter == null) return;
                        commentadapter.notifyDataSetChanged();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Load-more asks for the next page after 1000 ms. Example: page 2 becomes 3 and
                // loadFlag 1; if page 3 fails, the callbacks put page back to 2.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFlag = 1;
                        page++;
                        requestCommentList();
                        // The footer is closed straight after the request is sent, not when it
                        // completes.
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });

        et_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Login state is read again on every tap, so a login made in LoginActivity counts
                // when the user comes back.
                UserModel userModel = HttpUtils.readUser(MoringPaperDetailActivity.this);
                if (userModel.islogin) {
                    // Flag 0 is a comment on the article itself; both positions are ignored for
                    // that flag.
                    showReplyDialog(0, 0,0);
                } else {
                    jumpToActivity(MoringPaperDetailActivity.this, LoginActivity.class);
                }
            }
        });

        /**
         * 收藏
         */
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // The detail has not loaded yet, so the current collect state is unknown and the
                // tap is ignored.
                if (data == null) return;
                UserModel userModel = HttpUtils.readUser(MoringPaperDetailActivity.this);
                if (userModel.islogin) {
                    // "1" means the item is already collected, so the tap removes it; any other
                    // value adds it.
                    if (data.getIs_collect().equals("1")) {
                        cancelCollect();
                    } else {
                        addCollect();
                    }
                } else {
                    jumpToActivity(MoringPaperDetailActivity.this, LoginActivity.class);
                }
            }
        });
        /**
         * 分享
         */
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // toShare fetches the share card from the server first and opens the dialog only
                // when that succeeds.
                toShare();
            }
        });
    }

    @Override
    public void initview() {
        // setTitle comes from BaseActivity and sets the title bar text.
        setTitle(this, "详情");
        tv_title_paper = (TextView) findViewById(R.id.tv_title_paper);
        tv_time_paper = (TextView) findViewById(R.id.tv_time_paper);
        tv_conten_num = (TextView) findViewById(R.id.tv_conten_num);
        webview_zixun = (WebView) findViewById(R.id.webview_zixun);
        commnet_listview = (CommentExpandableListView) findViewById(R.id.commnet_listview);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        scrollView_zixun = (ScrollView) findViewById(R.id.scrollView_zixun);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        ll_collect = (LinearLayout) findViewById(R.id.ll_collect);
        ll_share_collect = (LinearLayout) findViewById(R.id.ll_share_collect);
        et_comment = (TextView) findViewById(R.id.et_comment);
        btn_fabiao = (Button) findViewById(R.id.btn_fabiao);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        view_no_data = findViewById(R.id.view_no_data);
        //加载前将焦点给标题栏
        title_bar = findViewById(R.id.title_bar);
        // The title bar takes focus so that a focusable child lower down, such as the WebView or
        // the comment list, cannot pull the ScrollView away from the top as content loads.
        title_bar.setFocusable(true);
        title_bar.setFocusableInTouchMode(true);
        title_bar.requestFocus();

        //加载前，scrollview的焦点问题
        scrollView_zixun.smoothScrollTo(0, 0);
        scrollView_zixun.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView_zixun.smoothScrollTo(0, 0);
            }
        }, 0);

        //设置刷新样式
        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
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
        // Starts with no data; requestCalssAndNewsData supplies the lessons later through
        // setNewData.
        commentAdapterClass = new CommentAdapter<ClassAndNewsBean.DataBean.LessonsBean>(R.layout.item_recommd_layout,null) {
            @Override
            public void setViewData(BaseViewHolder holder, ClassAndNewsBean.DataBean.LessonsBean item, int position) {
                holder.setText(R.id.item_class_title,item.getGroup_name());
                holder.setText(R.id.item_tv_name,item.getLecturer_name());
                // setGlideImageView loads the cover URL into the icon with Glide.
                holder.setGlideImageView(R.id.item_iv_icon,item.getGroup_cover(),mContext);
            }

            @Override
            public void setEvent(BaseViewHolder holder, final ClassAndNewsBean.DataBean.LessonsBean item, int position) {
                holder.setOnClickListener(R.id.rl_all, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StringUtils.isFastDoubleClick()){
                            return;
                        }
                        if (item == null){
                            return;
                        }
                        // goods_type picks the target: "2" opens a lesson, "3" chooses by
                        // item_type ("1" text and picture, "2" video, "3" audio), and "1" or any
                        // other value does nothing. Each target gets the group id under goods_id.
                        String goods_type = item.getGoods_type();
                        if (goods_type.equals("1")){
                            //课时

                        }else if (goods_type.equals("2")){
                            //课程
                            Intent intent = new Intent(mContext,LessonDetailActivity.class);
                            intent.putExtra(Contants.goods_id,item.getGroup_id());
                            startActivity(intent);
                        }else if (goods_type.equals("3")){
                            //资讯
                            String item_type = item.getItem_type();
                            if (item_type.equals("1")){
                                //图文
                                Intent intent = new Intent(mContext,TextPicDetailActivity.class);
                                intent.putExtra(Contants.goods_id,item.getGroup_id());
                                startActivity(intent);
                            }else if (item_type.equals("2")){
                                //视频
                                Intent intent = new Intent(mContext,VideoDetailActivity.class);
                                intent.putExtra(Contants.goods_id,item.getGroup_id());
                                startActivity(intent);
                            }else if (item_type.equals("3")){
                                //音频
                                Intent intent = new Intent(mContext,MusicVideoDetailActivity.class);
                                intent.putExtra(Contants.goods_id,item.getGroup_id());
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        };
        // Horizontal layout plus PagerSnapHelper makes the pager settle on one lesson card at a
        // time.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(commentAdapterClass);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @SuppressLint("NewApi")
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter position of the first attached child picks the green dot. Positions
                // 0, 1 and 2 light dots 1, 2 and 3; any other position leaves the dots as they
                // were.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mRecyclerView.getChildAt(0).getLayoutParams();
                int currentPosition = layoutParams.getViewAdapterPosition();
                if (currentPosition == 0){
                    tv_point_1.setBackground(getResources().getDrawable(R.drawable.green_point));
                    tv_point_2.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_3.setBackground(getResources().getDrawable(R.drawable.grey_point));
                }
                if (currentPosition == 1){
                    tv_point_1.setBackground(getResources().getDrawable(R.drawable.grey_point));
                    tv_point_2.setBackground(getResources().getDrawable(R.drawable.green_point));
                    tv_point_3.setBackground(getResources().getDrawable(R.drawable.grey_point));
                }
                if (currentPosition == 2){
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


        // Related-article list, empty until requestCalssAndNewsData supplies the articles.
        commentAdapterNews = new CommentAdapter<ClassAndNewsBean.DataBean.InformationBean>(R.layout.item_about_news,null) {
            @Override
            public void setViewData(BaseViewHolder holder, ClassAndNewsBean.DataBean.InformationBean item, int position) {
                holder.setText(R.id.item_tv_title,""+item.getTitle());
               holder.setGlideImageView(R.id.item_iv_img,""+item.getArticle_image(),mContext);

            }

            @Override
            public void setEvent(BaseViewHolder holder, final ClassAndNewsBean.DataBean.InformationBean item, int position) {
                holder.setOnClickListener(R.id.rl_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the article under the same zixun_id key this screen reads in
                        // initData.
                        Intent intent = new Intent(mContext,InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id,item.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        // Vertical list, unlike the horizontal lesson pager.
        recycle_view_about.setLayoutManager(new LinearLayoutManager(getContext()));
        recycle_view_about.setAdapter(commentAdapterNews);

    }

    /**
     * 请求的获取课程推荐和资讯推荐
     */
    @SuppressLint("NewApi")
    private void requestCalssAndNewsData() {
        // Sends only api_token as a JSON POST; the server picks the recommendations.
        final UserModel userModel = HttpUtils.readUser(mContext);
        // map is shared by every request in this activity, so it is cleared and refilled just
        // before each call.
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/recommend/getMorningRecommend", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.d("info_id:"+info_id+"----classid:"+class_id+"资讯详情（头条）推荐课程和推荐资讯："+result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // State 0 marks success in every response this screen handles.
                    if (state == 0) {
                        ClassAndNewsBean classAndNewsBean = JsonUtils.parse(result,ClassAndNewsBean.class);
                        commentAdapterClass.setNewData(classAndNewsBean.getData().getLessons());
                        commentAdapterNews.setNewData(classAndNewsBean.getData().getInformation());
                        // The block is hidden only when both lists are empty, and the article
                        // section when there are no articles.
                        if (classAndNewsBean.getData().getInformation().size() == 0 && classAndNewsBean.getData().getLessons().size() == 0){
                            rl_recommend.setVisibility(View.GONE);
                        }else {
                            rl_recommend.setVisibility(View.VISIBLE);
                        }
                        if (classAndNewsBean.getData().getInformation().size() == 0){
                            rl_2.setVisibility(View.GONE);
                        }else {
                            rl_2.setVisibility(View.VISIBLE);
                        }
                        // Lesson count decides the dots. Example: 2 lessons shows rl_1 and dots 1
                        // and 2 and hides dot 3. A count above 3 matches no branch and keeps the
                        // earlier visibility.
                        if (classAndNewsBean.getData().getLessons().size() == 0) {
                            ll_point.setVisibility(View.GONE);
                            rl_1.setVisibility(View.GONE);
                        }
                        if (classAndNewsBean.getData().getLessons().size() == 1) {
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.GONE);
                            tv_point_3.setVisibility(View.GONE);
                        }
                        if (classAndNewsBean.getData().getLessons().size() == 2) {
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.VISIBLE);
                            tv_point_3.setVisibility(View.GONE);
                        }
                        if (classAndNewsBean.getData().getLessons().size() == 3) {
                            rl_1.setVisibility(View.VISIBLE);
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_1.setVisibility(View.VISIBLE);
                            tv_point_2.setVisibility(View.VISIBLE);
                            tv_point_3.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // On a server error the server message is shown and the whole block is
                        // hidden.
                        ToastUtils.showToast(mContext, jsonObject.getString("msg"));
                        rl_recommend.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Closes any progress dialog still up; this request does not open one itself.
                DialogMaker.dismissProgressDialog();
                rl_recommend.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 请求早报详情
     */
    private void requestData() {
        // GET with api_token and the item id; a progress dialog blocks the screen until the answer
        // arrives.
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("id", zixunid);
        //调取资讯详情接口
        okhttpRequestManager.requestAsyn("api/information/morning", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("资讯详情", result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        moringPaperBean = gson.fromJson(result, MoringPaperBean.class);
                        data = moringPaperBean.getData();

                        // The server id replaces the intent id, so every later request uses it.
                        zixunid = data.getId();
                        class_id = data.getType();
                        info_id = data.getId();
                        // Recommendations are only requested after a detail request succeeds.
                        requestCalssAndNewsData();
                        tv_time_paper.setText(data.getDate());
                        tv_title_paper.setText(data.getHeader());
                        // The count shown is the string from the detail, set without any
                        // formatting.
                        tv_conten_num.setText(data.getCount());
                        // WebViewUtil.loadHtmlUrl renders the content field inside the WebView.
                        WebViewUtil.loadHtmlUrl(webview_zixun, data.getContent());

                        // Sets the collect icon from is_collect; addCollect and cancelCollect
                        // change it later.
                        if (data.getIs_collect().equals("1")) {
                            iv_collect.setImageResource(R.drawable.collected_paper);
                        } else {
                            iv_collect.setImageResource(R.drawable.uncollected_paper);
                        }
                    } else {
                        ToastUtils.showToast(MoringPaperDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every response that arrives, even with an error state or a parse
                // failure, then with the intent id. A network failure skips it.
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
     * 加载留言列表
     */
    private void requestCommentList() {
        // GET with id, api_token and page; the page number is sent as a string, e.g. "2".
        UserModel userModel = HttpUtils.readUser(this);
        // Each page request opens its own progress dialog, and both callbacks close it.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("id", zixunid);
        map.put("api_token", userModel.api_token);
        map.put("page", page + "");
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/information/evals", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("评论", result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        EvaluteBean evaluteBean = gson.fromJson(result, EvaluteBean.class);
                        List<EvaluteBean.DataBeanX.DataBean> data = evaluteBean.getData().getData();
                        // A page with comments turns load-more on, shows the list and appends the
                        // page to the end of commentsList.
                        if (data.size() != 0) {
                            refreshLayout.setEnableLoadmore(true);
                            view_no_data.setVisibility(View.GONE);
                            commnet_listview.setVisibility(View.VISIBLE);
                            commentsList.addAll(data);
                            // This return skips the notify and the list setup below when the
                            // adapter is missing.
                            if (commentadapter == null) return;
                            commentadapter.notifyDataSetChanged();
                            // Runs again for each page, so newly appended groups get expanded and
                            // the listeners are set once more.
                            initExpandableListView(commentsList);
                        } else {
                            //处理加载更多的
                            if (page == 1) {
                                view_no_data.setVisibility(View.VISIBLE);
                                commnet_listview.setVisibility(View.GONE);
                                refreshLayout.setEnableLoadmore(false);
                            } else {
                                // An empty later page after a load-more shows "no more data" and
                                // turns load-more off. Page keeps the empty page's number until a
                                // refresh sets it back to 1.
                                if (loadFlag == 1) {
                                    ToastUtils.showToast(MoringPaperDetailActivity.this, "没有数据了");
                                    refreshLayout.setEnableLoadmore(false);
                                }
                                view_no_data.setVisibility(View.GONE);
                                commnet_listview.setVisibility(View.VISIBLE);
                            }
                        }


                    } else {
                        ToastUtils.showToast(MoringPaperDetailActivity.this, jsonObject.getString("msg"));
                        // Only a load-more rolls back. Example: page 3 fails, page goes back to 2,
                        // and the next load-more asks for page 3 again.
                        if (loadFlag == 1 && page > 1) {
                            page--;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("评论", errorMsg);
                // Same rollback when the request fails on the network.
                if (loadFlag == 1 && page > 1) {
                    page--;
                }
            }
        });
    }



    /**
     * @方法作用: 分享
     */
    private void toShare() {
        // Sends only the item id; no token is added here.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("id", zixunid);
        okhttpRequestManager.requestAsyn("api/information/share", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("分享", result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // The four share fields are read from data. A missing field throws
                        // JSONException, which is caught below, so no dialog appears.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String cover = data.getString("cover");
                        String desc = data.getString("desc");
                        String title = data.getString("title");
                        String url = data.getString("url");
                        showShareDialog(cover, desc, title, url);
                    } else {
                        ToastUtils.showToast(MoringPaperDetailActivity.this, jsonObject.getString("msg"));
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
     * Builds a new bottom dialog on each call and stores it in shareDialog, which the three click
     * handlers dismiss.
     */
    private void showShareDialog(final String cover, final String desc, final String title, final String url) {
        View view = getLayoutInflater().inflate(R.layout.dialog_to_share_paper, null);
        LinearLayout ll_shar_wechat = (LinearLayout) view.findViewById(R.id.ll_shar_wechat);
        LinearLayout ll_shar_wechat_circle = (LinearLayout) view.findViewById(R.id.ll_shar_wechat_circle);
        LinearLayout ll_save_pic = (LinearLayout) view.findViewById(R.id.ll_save_pic);
        ll_shar_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil shareUtil = new ShareUtil(MoringPaperDetailActivity.this);
                // ShareUtil takes the arguments in the order cover, desc, url, title; the WEIXIN
                // target here and WEIXIN_CIRCLE below differ only in the SHARE_MEDIA value.
                shareUtil.toShare(MoringPaperDetailActivity.this, SHARE_MEDIA.WEIXIN, cover, desc, url, title);
                shareDialog.dismiss();
            }
        });
        ll_shar_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtil shareUtil = new ShareUtil(MoringPaperDetailActivity.this);
                shareUtil.toShare(MoringPaperDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, cover, desc, url, title);
                shareDialog.dismiss();
            }
        });
        ll_save_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoringPaperDetailActivity.this, MoringPaperPicActivity.class);
                // If the detail has not loaded, MoringPaperPicActivity starts with no extras.
                if (moringPaperBean != null && moringPaperBean.getData() != null) {
                    // Reads the same detail object that requestData already stored in data.
                    data = moringPaperBean.getData();
                    //传入的时候，记得传入图文显示的地址
                    intent.putExtra("title", data.getHeader());
                    intent.putExtra("date", data.getDate());
                    intent.putExtra("content", data.getContent());
                    intent.putExtra("count", data.getCount());
                    intent.putExtra("share_url", data.getShare_url());
                    intent.putExtra("quote", data.getQuote());
                }
                startActivity(intent);
                shareDialog.dismiss();
            }
        });
        // transparentFrameWindowStyle supplies the frame and background.
        shareDialog = new Dialog(MoringPaperDetailActivity.this, R.style.transparentFrameWindowStyle);
        shareDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = shareDialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // getAttributes returns the window's own attributes object, so the edits below take effect
        // when the dialog is shown.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is the display height in pixels; where that puts the dialog depends on the
        // gravity the style sets.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        shareDialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isLook is set only when a comment was opened in CommentDetailActivity. On return that
        // comment is fetched again by eval_id (flag 2) and merged at index positio, and
        // addReplayData clears isLook so a later resume does not refetch.
        if (isLook) {
            if (commentid == null) return;
            addReplayData(positio, commentid,2);
            if (commentadapter == null) return;
            commentadapter.notifyDataSetChanged();
        }

    }


    /**
     * 初始化ExpandableListView：默认展开所有分组，
     * 并设定父列表项、子列表项以及适配器的监听器
     *
     * @param commentList
     */
    private void initExpandableListView(final List<EvaluteBean.DataBeanX.DataBean> commentList) {
        // Each call runs again after every new page, with commentList being the commentsList field
        // passed in at the caller.
        commnet_listview.setGroupIndicator(null);//去掉默认向下箭头
        //设置分组的默认打开
        for (int i = 0; i < commentList.size(); i++) {
            commnet_listview.expandGroup(i);
        }

        // 设置分组项的点击监听事件
        commnet_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                expandableListView.isGroupExpanded(groupPosition);
                // A tap on a top-level comment opens a reply to it (flag 1), or the login screen
                // when logged out.
                UserModel userModel = HttpUtils.readUser(MoringPaperDetailActivity.this);
                // 回复
                if (!StringUtils.isFastDoubleClick()) {
                    if (userModel.islogin) {
                        showReplyDialog(groupPosition, 0,1);
                    } else {
                        jumpToActivity(MoringPaperDetailActivity.this, LoginActivity.class);
                    }
                }
                return true; // 返回true，不会收缩
            }
        });

        //评论回复
        commnet_listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // A tap on a child reply opens a reply to that reply (flag 2).
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                if (!StringUtils.isFastDoubleClick()) {
                    UserModel userModel = HttpUtils.readUser(MoringPaperDetailActivity.this);
                    if (userModel.islogin) {
                        showReplyDialog(groupPosition, childPosition,2);
                    } else {
                        jumpToActivity(MoringPaperDetailActivity.this, LoginActivity.class);
                    }
                }
                // Returning false leaves the list's default child-click handling in place.
                return false;
            }
        });

        // 举报回调
        commentadapter.setOnReportListener(new CommentExpandAdapter.OnReportListener() {
            @Override
            public void onReportClick(int position) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                LogUtils.d("====点击");
                // getReportType comes from BaseActivity; it gets the tapped group's comment id and
                // the type key information_eval.
                getReportType(commentadapter.getGroup(position).getId(),"information_eval");
            }
        });

        //查看所有的回复
        commentadapter.setOnLookPic(new CommentExpandAdapter.LookPicInterface() {
            @Override
            public void LookAllReplay(int position,int Child) {
                //查看所有的回复或者点击了回复条目
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (commentList == null || commentList.size() == 0) return;
                // Remembers the opened comment so onResume can refresh it after
                // CommentDetailActivity closes.
                isLook = true;
                positio = position;
                commentid = commentList.get(position).getId();
                Intent intent = new Intent(MoringPaperDetailActivity.this, CommentDetailActivity.class);
                if (commentList.size() != 0) {
                    intent.putExtra("id", commentList.get(position).getId());
                }
                // The detail screen gets both the comment id and the article id.
                intent.putExtra("zixun_id", zixunid);
                startActivity(intent);
            }

            //点赞功能
            @Override
            public void onZanItemClickLstner(int position) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (commentList == null || commentList.size() == 0) return;
                UserModel userModel = HttpUtils.readUser(MoringPaperDetailActivity.this);
                if (userModel.islogin) {
                    // is_thumb "1" means the user already liked it, so the tap removes the like;
                    // any other value adds one.
                    if (commentList.get(position).getIs_thumb().equals("1")) {
                        NoLike(commentList.get(position).getId(), position);
                    } else {
                        Like(commentList.get(position).getId(), position);
                    }
                } else {
                    jumpToActivity(MoringPaperDetailActivity.this, LoginActivity.class);
                }
            }

            /**
             * 删除评论
             * @param position
             */
            @Override
            public void onDelComment(int position) {
                //进行删除评论
                UserModel userModel = HttpUtils.readUser(MoringPaperDetailActivity.this);
                if (userModel.islogin) {
                    // Opens the confirm popup; the removal itself happens in delComment once the
                    // server confirms.
                    if (commentsList == null || commentsList.size() == 0) return;
                    show_popupwindow(position, commentsList.get(position).getId());
                } else {
                    jumpToActivity(MoringPaperDetailActivity.this, LoginActivity.class);

                }
            }
        });

    }

    /**
     * The latest delete-confirm popup; delComment dismisses it on success.
     */
    PopupWindow popupWindow;

    /**
     * Delete confirmation: cancel only closes the popup, while confirm calls delComment, whose
     * success handler closes it.
     */
    public void show_popupwindow(final int poosition, final String cooment_id) {
        popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_del_problem, null);
        // Reuses the view holder from ProblemAnswerDeatilActivity to bind the popup's cancel,
        // confirm and text views.
        ProblemAnswerDeatilActivity.DeLViewHolder deLViewHolder = new ProblemAnswerDeatilActivity.DeLViewHolder(view);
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
        deLViewHolder.tv_content_desc.setText("是否确认删除该评论？");
        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets the popup get outside touches and the back key on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // The interceptor consumes ACTION_OUTSIDE, so a tap outside does not dismiss the popup
        // even with setOutsideTouchable(true); only the two buttons or back close it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to half opacity while the popup shows; the dismiss listener
        // puts it back to 1.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        if (popupWindow == null) return;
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
     * POST form with api_token and comment_id; the list is changed only after the server reports
     * success.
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
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        if (commentsList == null || commentsList.size() == 0) return;
                        // Removes by the position captured when the popup opened. Example:
                        // deleting index 2 of 5 leaves 4 items and the rest move up.
                        commentsList.remove(position);
                        if (commentadapter == null) return;
                        commentadapter.notifyDataSetChanged();
                        // If the last comment was deleted, the empty view replaces the list.
                        if (commentsList.size() == 0) {
                            view_no_data.setVisibility(View.VISIBLE);
                            commnet_listview.setVisibility(View.GONE);
                        } else {
                            view_no_data.setVisibility(View.GONE);
                            commnet_listview.setVisibility(View.VISIBLE);
                        }
                        if (popupWindow == null) return;
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                    // The server message is shown for both success and error states, except when
                    // one of the early returns above is taken.
                    ToastUtils.showToast(MoringPaperDetailActivity.this, jsonObject.getString("msg"));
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
     * 评论点赞
     */
    private void Like(String id, final int position) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("is_thumb", "1");
        map.put("eval_id", id);
        LogUtils.i("参数", map.toString());
        okhttpRequestManager.requestAsyn("api/information/thumb", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("点赞", result);
                DialogMaker.dismissProgressDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        if (commentsList == null || commentsList.size() == 0) return;
                        // Updates the row locally instead of reloading the page.
                        commentsList.get(position).setIs_thumb("1");
                        // thumb_count is held as a string: it is parsed, raised by one and stored
                        // back. Example: "7" becomes "8".
                        commentsList.get(position).setThumb_count(String.valueOf(Integer.parseInt(commentsList.get(position).getThumb_count()) + 1));
                        if (commentadapter == null) return;
                        commentadapter.notifyDataSetChanged();
                    } else if (state == 1) {
                        ToastUtils.showToast(MoringPaperDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    //Json解析失败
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
     * 评论取消点赞
     */
    private void NoLike(String id, final int position) {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        // Same endpoint as Like, with is_thumb "0" to remove the like.
        map.put("is_thumb", "0");
        map.put("eval_id", id);
        okhttpRequestManager.requestAsyn("api/information/thumb", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("点赞", result);
                DialogMaker.dismissProgressDialog();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        if (commentsList == null || commentsList.size() == 0) return;
                        commentsList.get(position).setIs_thumb("0");
                        // Lowers the stored count by one. Example: "8" becomes "7".
                        commentsList.get(position).setThumb_count(String.valueOf(Integer.parseInt(commentsList.get(position).getThumb_count()) - 1));
                        if (commentadapter == null) return;
                        commentadapter.notifyDataSetChanged();
                    } else if (state == 1) {
                        ToastUtils.showToast(MoringPaperDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    //Json解析失败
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
     * @方法作用: 回复框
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
     * Binds the cancel, confirm and message views of the delete-confirm layout.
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
     * 弹出回复框
     *
     * @param groupPostion 当前点中的回复所在的评论索引
     * @param flag         0：评论，1：回复层主，2：回复层主的子回复
     */
    private void showReplyDialog(final int groupPostion, final int childPosition, final int flag) {
        // A new sheet is built on each call and stored in dialog for toReplay to close.
        dialog = new BottomSheetDialog(this,R.style.BottomSheetEdit);
        View commentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_dialog, null);
        final ViewHolder viewHolder = new ViewHolder(commentView);
        // MyEditText calls toDismiss; the keyboard is hidden before the sheet closes.
        viewHolder.et_comment.setEdittextDiMiss(new MyEditText.EdittextDiMiss() {
            @Override
            public void toDismiss() {
                SoftInputUtil.hideInput(MoringPaperDetailActivity.this);
                dialog.dismiss();
            }
        });
        // Hint by flag: 0 asks for a comment, 1 names the group comment's author, 2 names the
        // author of the reply at childPosition in that group.
        if (flag == 0) {
            viewHolder.et_comment.setHint("留下你的评论吧");

        } else if (flag == 1) {
            //回复层主
            if (commentsList == null || commentsList.size() == 0) return;
            viewHolder.et_comment.setHint("回复 " + commentsList.get(groupPostion).getMember_name() + " 的评论:");
        } else if (flag == 2) {
            //回复层的子回复
            if (commentsList == null || commentsList.size() == 0) return;
            // A group with no replies ends the flag 2 case the same way.
            if (commentsList.get(groupPostion).getChildren() == null || commentsList.get(groupPostion).getChildren().size() == 0) return;
            viewHolder.et_comment.setHint("回复 " + commentsList.get(groupPostion).getChildren().get(childPosition).getMember_name() + " 的评论:");
        }
        dialog.setContentView(commentView);

        viewHolder.btn_fabiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so whitespace-only input counts as empty and gets the
                // "empty content" toast for its flag.
                String replyContent = viewHolder.et_comment.getText().toString().trim();
                if (!TextUtils.isEmpty(replyContent)) {
                    toReplay(replyContent, groupPostion, childPosition,flag);
                } else {
                    if (flag == 0) {
                        ToastUtils.showToast(MoringPaperDetailActivity.this, "评论内容不能为空");
                    } else {
                        ToastUtils.showToast(MoringPaperDetailActivity.this, "回复内容不能为空");
                    }
                }
            }
        });

        // Disabled until text is typed. onTextChanged enables it for any non-empty text, even
        // spaces alone, so the trim check above still matters.
        viewHolder.btn_fabiao.setEnabled(false);
        viewHolder.et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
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
        // Opens the keyboard on the edit field right after the sheet shows.
        SoftInputUtil.showInput(viewHolder.et_comment, this);
    }


    /**
     * 发表回复
     *
     * @param replyContent 发表内容
     * @param groupPosition groupPosition评论的位置
     * @param childPosition childPosition评论的孩子位置
     * @param flag         0：评论，1：回复层主，2：回复层主的子回复
     */
    private void toReplay(String replyContent, final int groupPosition, final int childPosition, final int flag) {
        // The progress text depends on the flag: commenting for 0, replying for the others.
        UserModel userModel = HttpUtils.readUser(this);
        if (flag == 0) {
            DialogMaker.showProgressDialog(this, "正在评论中...", false);
        } else {
            DialogMaker.showProgressDialog(this, "正在回复中...", false);
        }
        map.clear();
        map.put("api_token", userModel.api_token);
        // The content is sent as geval_content, together with one target key chosen by flag.
        map.put("geval_content", replyContent);
        // Flag 0 targets the article via info_id; flag 1 sends the group comment's id as eval_id,
        // flag 2 the replied-to child's id.
        if (flag == 0) {
            //评论
            map.put("info_id", zixunid);
        } else if (flag == 1) {
            //回复主贴
            map.put("eval_id", commentsList.get(groupPosition).getId());
        } else if (flag == 2) {
            //层包含层（包含的子回复）
            map.put("eval_id", commentsList.get(groupPosition).getChildren().get(childPosition).getId());
        }
        okhttpRequestManager.requestAsyn("api/information/eval", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("评论", result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        dialog.dismiss();
                        //评论资讯
                        if (flag == 0) {
                            // A new top-level comment reloads from page 1, so it appears wherever
                            // the server ordering places it.
                            page = 1;
                            commentsList.clear();
                            requestCommentList();
                            if (commentadapter == null) return;
                            commentadapter.notifyDataSetChanged();

                        } else if (flag == 1) {
                            //回复层主
                            addReplayData(groupPosition, commentsList.get(groupPosition).getId(),1);
                        } else if (flag == 2) {
                            //回复层的子回复（层包含层）
                            addReplayData(groupPosition, commentsList.get(groupPosition).getId(),2);
                        }
                        ToastUtils.showToast(MoringPaperDetailActivity.this, jsonObject.getString("msg"));
                    } else if (state == 1) {
                        dialog.dismiss();
                        ToastUtils.showToast(MoringPaperDetailActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    //json解析失败
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
            }
        });
    }




    /**
     * @方法作用: 获取单条评论数据并更新到列表，flag为0时按id查询，否则按eval_id查询
     */
    private void addReplayData(final int index,String id,int flag) {
        // Cleared first, so the refetch that onResume starts runs only once for each opened
        // detail.
        isLook = false;
        UserModel userModel = HttpUtils.readUser(this);
        map.clear();
        // Every caller here passes 1 or 2, so eval_id is what gets sent.
        if (flag == 0){
            map.put("id",id);
        }else {
            map.put("eval_id",id);
        }
        map.put("api_token",userModel.api_token);
        // No progress dialog is shown; on failure the list just keeps its old data.
        okhttpRequestManager.requestAsyn("api/information/evalOne", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("添加评论", result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        EvaluteBean.DataBeanX.DataBean commentBean = gson.fromJson(dataObject.toString(), EvaluteBean.DataBeanX.DataBean.class);
                        if (commentadapter == null) return;
                        // addTheCommentData merges the fetched comment into the adapter at index,
                        // passing the flag on.
                        commentadapter.addTheCommentData(index, commentBean,flag);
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
     * 收藏
     */
    private void addCollect() {
        // POST form with is_fav "1" for the current zixunid.
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在收藏中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("info_id", zixunid);
        map.put("is_fav","1");
        //调取收藏接口
        okhttpRequestManager.requestAsyn("api/information/fav", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("收藏", result);
                DialogMaker.dismissProgressDialog();
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        iv_collect.setImageResource(R.drawable.collected_paper);
                        if (data != null) {
                            // Updating is_collect makes the next tap on ll_collect call
                            // cancelCollect.
                            data.setIs_collect("1");
                        }
                        ToastUtils.showToast(MoringPaperDetailActivity.this, "收藏成功");
                    } else {
                        ToastUtils.showToast(MoringPaperDetailActivity.this, object.getString("msg"));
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
     * 取消收藏
     */
    private void cancelCollect() {
        UserModel userModel = HttpUtils.readUser(this);
        DialogMaker.showProgressDialog(this, "正在取消收藏中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("info_id", zixunid);
        // Same endpoint as addCollect, with is_fav "0".
        map.put("is_fav","0");
        //调取收藏接口
        okhttpRequestManager.requestAsyn("api/information/fav", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("收藏", result);
                DialogMaker.dismissProgressDialog();
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                    int state = object.getInt("state");
                    if (state == 0) {
                        if (data != null) {
                            // With is_collect "0" the next tap adds the item again.
                            data.setIs_collect("0");
                        }
                        iv_collect.setImageResource(R.drawable.uncollected_paper);
                        ToastUtils.showToast(MoringPaperDetailActivity.this, "取消收藏成功");
                    } else {
                        ToastUtils.showToast(MoringPaperDetailActivity.this, object.getString("msg"));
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
     * 友盟的回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI, which the share SDK uses to complete
        // shares started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, so delayed refresh and load-more calls
        // cannot run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
