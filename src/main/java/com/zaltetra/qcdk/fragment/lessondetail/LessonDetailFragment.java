/*
 * Shows one course's detail page inside the pager of the hosting LessonDetailActivity. It reads
 * the course bean that activity has already loaded and fills the title, counts, prices, teacher,
 * HTML description, comments and learner avatars. It also asks the server for recommended courses
 * and articles for the course's class. initView must run before initData and initListener, since
 * both use the views and adapters it creates. The field data, set in initData or query, is what
 * the follow, teacher and ask-question click handlers read, and the follow and unfollow callbacks
 * keep that field's focus flag in step with the button. Each request clears the inherited map and
 * refills it before sending through the inherited okhttpRequestManager.
 */
package com.zaltetra.qcdk.fragment.lessondetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.answers.AskProblemSingleActivity;
import com.zaltetra.qcdk.activity.classandnewlist.ClassListActivity;
import com.zaltetra.qcdk.activity.classandnewlist.NewsRecomListActivity;
import com.zaltetra.qcdk.activity.detail.CommentListActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.information.InformationDetailActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.activity.teacher.TeacherActivity;
import com.zaltetra.qcdk.adapter.CommentListAdapter;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.ClassAndNewsBean;
import com.zaltetra.qcdk.model.CommentBean;
import com.zaltetra.qcdk.model.LessonDetailBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.roundimage.CircleImageRoundView;
import com.zaltetra.qcdk.utils.HtmlFormat;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyListView;
import com.zaltetra.qcdk.view.PileLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseViewHolder;

/**
 * 课程详情
 */

@SuppressLint("ValidFragment")
public class LessonDetailFragment extends AppBaseFragment {
    /**
     * Title, view-count, study-count, comment-count and price labels; initData and query write the
     * same values into them.
     */
    private TextView tv_title_music, tv_look_num, tv_study_num, tv_comment, tv_price, tv_price_vip;
    private LinearLayout ll_comment;
    private MyListView listview_comment;
    private LinearLayout ll_price;//课程价格布局
    private WebView webview_lesson_introuce;//课程详情
    /**
     * Only the constructor sets this. It is sent as class_id in the recommendation request and
     * passed under the key "class_id" to the two "more" list screens.
     */
    String class_id = "";//课程类别id
    private ScrollView scrollView;
    private LinearLayout ll_teacher_main;//老师布局
    private TextView tv_teacher_name;//老师名称
    private CircleImageView iv_teacher_photo;//老师头像
    private TextView tv_attention;//是否关注
    private PileLayout pile_layout;//多人头像布局
    private TextView tv_studying_num;//正在学习该课程人数
    private TextView tv_lesson_num;//课程有多少节课
    private LinearLayout ll_lesson_num;
    private TextView tv_commnet_num;//课程评论数
    /**
     * Cast from getActivity() in initView, initData and query, so this fragment works only when
     * hosted by LessonDetailActivity; any other host makes the cast throw ClassCastException.
     */
    private LessonDetailActivity lessonDetailActivity;
    private TextView tv_to_answer;//去问答师
    private LinearLayout ll_pad_eight, ll_pad_comment;//左边8个padding,评论
    /**
     * Course data taken from the activity's bean. It stays null until initData or query finds a
     * bean, which is why every click handler that reads it checks for null first.
     */
    private LessonDetailBean.DataBean data;
    /**
     * Refreshed from data in initData and query; the avatars in pile_layout are built from the
     * activity's getPhotos() list instead.
     */
    private List<String> subscribers;//正在学习的人群

    /**
     * Layout resource whose views initView looks up by id.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lesson_detail;
    }

    /**
     * Placeholder for an empty comment list. initData hides it in both branches, while query shows
     * it when there are no comments.
     */
    private View view_no_data;

    @Override
    public void initView(View view) {
        tv_title_music = (TextView) view.findViewById(R.id.tv_title_music);
        tv_look_num = (TextView) view.findViewById(R.id.tv_look_num);
        tv_study_num = (TextView) view.findViewById(R.id.tv_study_num);
        tv_comment = (TextView) view.findViewById(R.id.tv_comment);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_price_vip = (TextView) view.findViewById(R.id.tv_price_vip);
        ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
        iv_teacher_photo = (CircleImageView) view.findViewById(R.id.iv_teacher_photo);
        tv_teacher_name = (TextView) view.findViewById(R.id.tv_teacher_name);
        tv_attention = (TextView) view.findViewById(R.id.tv_attention);
        pile_layout = (PileLayout) view.findViewById(R.id.pile_layout);
        tv_studying_num = (TextView) view.findViewById(R.id.tv_studying_num);
        tv_lesson_num = (TextView) view.findViewById(R.id.tv_lesson_num);
        tv_commnet_num = (TextView) view.findViewById(R.id.tv_commnet_num);
        ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
        listview_comment = (MyListView) view.findViewById(R.id.listview_comment);
        webview_lesson_introuce = (WebView) view.findViewById(R.id.webview_lesson_introuce);
        ll_teacher_main = (LinearLayout) view.findViewById(R.id.ll_teacher_main);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        ll_lesson_num = (LinearLayout) view.findViewById(R.id.ll_lesson_num);
        ll_pad_eight = (LinearLayout) view.findViewById(R.id.ll_pad_eight);
        tv_to_answer = (TextView) view.findViewById(R.id.tv_to_answer);
        ll_pad_comment = (LinearLayout) view.findViewById(R.id.ll_pad_comment);
        view_no_data = view.findViewById(R.id.view_no_data);
        //滚动到顶部
        scrollView.smoothScrollTo(0, 0);
        // The first scroll runs at once. Posting the same scroll with a zero delay queues it on
        // the UI thread, so it runs again after the current work finishes and the page still
        // starts at its top.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 0);
        // Hands this page's root view to the activity's pager as the object for position 0.
        lessonDetailActivity = (LessonDetailActivity) getActivity();
        lessonDetailActivity.view_pager_lesson.setObjectForPosition(view, 0);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        tv_point_1 = (TextView) view.findViewById(R.id.tv_point_1);
        tv_point_2 = (TextView) view.findViewById(R.id.tv_point_2);
        tv_point_3 = (TextView) view.findViewById(R.id.tv_point_3);
        tv_more_class = (TextView) view.findViewById(R.id.tv_more_class);
        tv_more_about = (TextView) view.findViewById(R.id.tv_more_about);
        rl_1 = (RelativeLayout) view.findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) view.findViewById(R.id.rl_2);
        rl_recommend = (RelativeLayout) view.findViewById(R.id.rl_recommend);
        recycle_view_about = (RecyclerView) view.findViewById(R.id.recycle_view_about);
        ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
        view_no_data = view.findViewById(R.id.view_no_data);
        //推荐课程
        commentAdapterClass = new CommentAdapter<ClassAndNewsBean.DataBean.LessonsBean>(R.layout.item_recommd_layout, null) {
            @Override
            public void setViewData(BaseViewHolder holder, ClassAndNewsBean.DataBean.LessonsBean item, int position) {
                // Each item shows the group name, the lecturer name and the cover image.
                holder.setText(R.id.item_class_title, item.getGroup_name());
                holder.setText(R.id.item_tv_name, item.getLecturer_name());
                holder.setGlideImageView(R.id.item_iv_icon, item.getGroup_cover(), mContext);
            }

            @Override
            public void setEvent(BaseViewHolder holder, final ClassAndNewsBean.DataBean.LessonsBean item, int position) {
                holder.setOnClickListener(R.id.rl_all, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores a second tap that comes too soon after the previous one, so one
                        // tap cannot open two detail screens.
                        if (StringUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (item == null) {
                            return;
                        }
                        //按商品类型跳到对应的详情页
                        String goods_type = item.getGoods_type();
                        if (!goods_type.equals("1")) {
                            if (goods_type.equals("2")) {
                                Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                                intent.putExtra(Contants.goods_id, item.getGroup_id());
                                startActivity(intent);
                            } else if (goods_type.equals("3")) {
                                String item_type = item.getItem_type();
                                if (item_type.equals("1")) {
                                    Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                                    intent.putExtra(Contants.goods_id, item.getGroup_id());
                                    startActivity(intent);
                                } else if (item_type.equals("2")) {
                                    Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                                    intent.putExtra(Contants.goods_id, item.getGroup_id());
                                    startActivity(intent);
                                } else if (item_type.equals("3")) {
                                    Intent intent = new Intent(getActivity(), MusicVideoDetailActivity.class);
                                    intent.putExtra(Contants.goods_id, item.getGroup_id());
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                });
            }
        };
        // A horizontal layout plus PagerSnapHelper makes each fling settle on a single item, which
        // the dot indicator then follows.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(commentAdapterClass);
        // On every scroll-state change, the adapter position of the first attached child picks
        // which of the three dots is green. For example, position 1 makes dot 2 green and dots 1
        // and 3 grey. Positions above 2 leave the dots unchanged, which matches the request
        // handler showing at most three dots.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            @SuppressLint("NewApi")
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //根据当前显示的推荐课程切换指示点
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
        //推荐资讯
        commentAdapterNews = new CommentAdapter<ClassAndNewsBean.DataBean.InformationBean>(R.layout.item_about_news, null) {
            @Override
            public void setViewData(BaseViewHolder holder, ClassAndNewsBean.DataBean.InformationBean item, int position) {
                // Prefixing with "" turns every value into a String before it reaches the holder.
                holder.setText(R.id.item_tv_title, "" + item.getTitle());
                holder.setGlideImageView(R.id.item_iv_img, "" + item.getArticle_image(), mContext);
            }

            @Override
            public void setEvent(BaseViewHolder holder, final ClassAndNewsBean.DataBean.InformationBean item, int position) {
                holder.setOnClickListener(R.id.rl_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the article screen, passing the item id under the
                        // Contants.zixun_id key.
                        Intent intent = new Intent(mContext, InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id, item.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        // With no orientation set, LinearLayoutManager stacks the articles vertically.
        recycle_view_about.setLayoutManager(new LinearLayoutManager(getContext()));
        recycle_view_about.setAdapter(commentAdapterNews);
    }

    /**
     * Bound in initView. rl_1 wraps the course carousel, rl_2 the article list, and rl_recommend
     * the whole recommendation area; the request callback sets their visibility from the response
     * sizes.
     */
    RecyclerView mRecyclerView, recycle_view_about;
    RelativeLayout rl_1, rl_2, rl_recommend;
    /**
     * The three carousel indicator dots. The scroll listener recolours them, and the request
     * callback shows as many as there are courses, up to three.
     */
    TextView tv_point_1, tv_point_2, tv_point_3;

    @Override
    public void initData() {
        // If the activity has no bean yet, this returns before data or lesson_id is set and before
        // any request is sent, so the views keep their layout defaults.
        lessonDetailActivity = (LessonDetailActivity) getActivity();
        LessonDetailBean lessonDetailBean = lessonDetailActivity.getLessonDetailBean();
        if (lessonDetailBean == null) {
            return;
        }
        data = lessonDetailBean.getData();
        // lesson_id must be set before the request below, because requestCalssAndNewsData reads
        // this field when it builds the request map.
        lesson_id = data.getGroup_id();
        requestCalssAndNewsData();
        // A lecturer master id of "0" hides the ask-question entry; any other value shows it.
        if (data.getLecturer_master_id().equals("0")) {
            tv_to_answer.setVisibility(View.GONE);
        } else {
            tv_to_answer.setVisibility(View.VISIBLE);
        }
        tv_title_music.setText(data.getGoods_name());
        // Counts are joined to their unit text; for example, a lesson count of 12 shows as "12节课".
        tv_lesson_num.setText(data.getLesson_count() + "节课");
        ImageLoaderUtil.loadHeadImg(iv_teacher_photo, data.getLecturer_avatar());
        tv_teacher_name.setText(data.getLecturer_name());
        // Both prices use the full-width yuan sign; the VIP price goes in its own label.
        tv_price.setText("￥" + data.getGoods_price());
        tv_price_vip.setText("￥" + data.getVipPrice());
        tv_look_num.setText(data.getClick_num() + "人查看");
        tv_studying_num.setText(data.getSubscribe_num() + "人正在学习");
        tv_comment.setText(data.getEvaluate_num() + "人评论");
        tv_commnet_num.setText("学员评价（" + data.getEvaluate_num() + "）");
        // HtmlFormat reshapes the description HTML before loading. With a null base URL, WebView
        // uses about:blank as the base, so relative links in the description do not resolve
        // against any server.
        webview_lesson_introuce.loadDataWithBaseURL(null, HtmlFormat.getNewContent(data.getGoods_desc()), "text/html", "utf-8", null);
        //是否关注这个老师
        if (data.getUserFocus().equals("0")) {//0是未关注
            tv_attention.setText("+关注");
            tv_attention.setBackgroundResource(R.drawable.shape_attention_pre);
            tv_attention.setTextColor(getResources().getColor(R.color.main_color));
        } else {//1以关注
            tv_attention.setText("已关注");
            tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
            tv_attention.setTextColor(getResources().getColor(R.color.attention));
        }
        //判断课程是否购买，未购买则显示课程价格
        if (data.getHaveCourse().equals("0")) {
            if (data.getUserPurchased().equals("1")) {
                ll_price.setVisibility(View.GONE);
            } else {
                ll_price.setVisibility(View.VISIBLE);
            }
        } else {
            ll_price.setVisibility(View.GONE);
        }
        //是否有评论
        List<CommentBean> evaluate = data.getEvaluate();
        if (evaluate == null || evaluate.size() == 0) {
            view_no_data.setVisibility(View.GONE);
            listview_comment.setVisibility(View.GONE);
            ll_pad_eight.setVisibility(View.GONE);
            ll_comment.setVisibility(View.GONE);
            ll_pad_comment.setVisibility(View.GONE);

        } else {
            view_no_data.setVisibility(View.GONE);
            listview_comment.setVisibility(View.VISIBLE);
            ll_pad_eight.setVisibility(View.VISIBLE);
            ll_comment.setVisibility(View.VISIBLE);
            ll_pad_comment.setVisibility(View.VISIBLE);
            listview_comment.setAdapter(new CommentListAdapter(getActivity(), evaluate));
        }
        //正在学习的人
        subscribers = data.getSubscribers();
        // Cleared first so that repeated calls do not stack a second set of avatars.
        pile_layout.removeAllViews();
        // The avatars and the lesson-count row depend on the activity's photo list. Because this
        // runs after the comment block, the ll_pad_eight visibility set here wins. For example,
        // comments present but no photos leaves that padding gone.
        if (lessonDetailActivity.getPhotos() == null || lessonDetailActivity.getPhotos().size() == 0) {
            pile_layout.setVisibility(View.GONE);
            ll_lesson_num.setVisibility(View.GONE);
            ll_pad_eight.setVisibility(View.GONE);
        } else {
            pile_layout.setVisibility(View.VISIBLE);
            ll_lesson_num.setVisibility(View.VISIBLE);
            ll_pad_eight.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < lessonDetailActivity.getPhotos().size(); i++) {
                // Inflating with attachToRoot false gives each avatar pile_layout's layout params
                // without adding it. The explicit addView then adds it exactly once.
                CircleImageRoundView imageView = (CircleImageRoundView) inflater.inflate(R.layout.item_praise, pile_layout, false);
                ImageLoaderUtil.loadHeadImg(imageView, lessonDetailActivity.getPhotos().get(i));
                pile_layout.addView(imageView);
            }
        }
    }

    /**
     * Adapters created in initView and refilled by setNewData from the recommendation response.
     */
    CommentAdapter<ClassAndNewsBean.DataBean.LessonsBean> commentAdapterClass;
    CommentAdapter<ClassAndNewsBean.DataBean.InformationBean> commentAdapterNews;
    /**
     * The two "more" links. initListener sends both to full list screens, passing class_id.
     */
    TextView tv_more_class, tv_more_about;
    /**
     * Row holding the three carousel dots. It is hidden when no courses are recommended.
     */
    LinearLayout ll_point;

    @Override
    public void initListener() {
        tv_more_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full recommended-course list for this class; the extra key is the
                // literal "class_id", not a Contants key.
                Intent intent = new Intent(mContext, ClassListActivity.class);
                intent.putExtra("class_id", class_id);
                startActivity(intent);
            }
        });
        tv_more_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full recommended-article list for the same class, using the same
                // literal key.
                Intent intent1 = new Intent(mContext, NewsRecomListActivity.class);
                intent1.putExtra("class_id", class_id);
                startActivity(intent1);
            }
        });
        //查看全部评论
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full comment list for the course, using the goods_id held by the
                // activity rather than data.
                Intent intent = new Intent(getActivity(), CommentListActivity.class);
                intent.putExtra(Contants.goods_id, lessonDetailActivity.goods_id);
                startActivity(intent);
            }
        });
        //关注老师
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored user is read before the double-tap guard. A logged-out user goes to
                // the login screen. A logged-in user follows or unfollows, depending on data's
                // current focus flag.
                UserModel userModel = HttpUtils.readUser(getActivity());
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (userModel.islogin == true) {
                    if (data == null) {
                        return;
                    }
                    // Only "1" takes the unfollow path. Because the success callbacks flip this
                    // flag, the next tap goes the other way without reloading the course.
                    if (data.getUserFocus().equals("1")) {//已关注，去取消关注
                        CancelAttention(data.getLecturer_id());
                    } else {
                        addAttention(data.getLecturer_id());
                    }

                } else {
                    // Sends a logged-out user to LoginActivity through the base fragment's
                    // jumpToActivity.
                    jumpToActivity(getActivity(), LoginActivity.class);
                }

            }
        });
        //跳到老师页面
        ll_teacher_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // Opens the teacher's page, keyed by the lecturer id from data.
                Intent intent = new Intent(getActivity(), TeacherActivity.class);
                intent.putExtra(Contants.lecturer_id, data.getLecturer_id());
                startActivity(intent);
            }
        });
        //跳到问题师页面
        tv_to_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // Passes the lecturer's master id and question price to the single ask-question
                // screen. This entry is visible only when the master id is not "0".
                Intent intent = new Intent(getActivity(), AskProblemSingleActivity.class);
                intent.putExtra("master_id", data.getLecturer_master_id());
                intent.putExtra("price", data.getLecturer_master_price());
                startActivity(intent);
            }
        });
    }

    /**
     * The course's group id, copied from data in initData just before the recommendation request
     * reads it.
     */
    String lesson_id = "";

    @SuppressLint("NewApi")
    private void requestCalssAndNewsData() {
        // The progress dialog is dismissed in both the success and the failure callbacks, so every
        // outcome that reaches a callback closes it.
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        UserModel userModel = HttpUtils.readUser(getActivity());
        // The inherited map is shared with the follow requests, so it is cleared before this
        // request's three entries go in.
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("class_id", class_id);
        map.put("lesson_id", lesson_id);
        // Sent as a JSON POST. The callback reads only the "state", "msg" and data fields of the
        // response.
        okhttpRequestManager.requestAsyn("api/recommend/getLessonAndInformation", OkhttpRequestManager.TYPE_POST_JSON, map
                , new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        DialogMaker.dismissProgressDialog();

                        LogUtils.d(class_id + "课程详情推荐课程和推荐资讯：" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A body that is not JSON or has no integer "state" raises
                            // JSONException, which is caught with no action, leaving the
                            // recommendation views as they were.
                            int state = jsonObject.getInt("state");
                            // State 0 means success; any other state shows the server's "msg" text
                            // as a toast.
                            if (state == 0) {
                                ClassAndNewsBean bean = JsonUtils.parse(result, ClassAndNewsBean.class);
                                commentAdapterClass.setNewData(bean.getData().getLessons());
                                commentAdapterNews.setNewData(bean.getData().getInformation());
                                // The whole recommendation area is hidden only when both lists are
                                // empty. An empty article list then hides just rl_2. The course
                                // count chooses the dots: 0 hides the carousel and the dots, and
                                // 1, 2 or 3 show that many dots. For example, 2 courses and 0
                                // articles leave the area visible, rl_2 hidden and dots 1 and 2
                                // shown. More than 3 courses leave rl_1 and the dots as they were.
                                if (bean.getData().getInformation().size() == 0 && bean.getData().getLessons().size() == 0) {
                                    rl_recommend.setVisibility(View.GONE);
                                } else {
                                    rl_recommend.setVisibility(View.VISIBLE);
                                }

                                if (bean.getData().getInformation().size() == 0) {
                                    rl_2.setVisibility(View.GONE);
                                } else {
                                    rl_2.setVisibility(View.VISIBLE);
                                }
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
                                ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        DialogMaker.dismissProgressDialog();
                        // On a network failure, the whole recommendation area is hidden rather
                        // than left showing empty lists.
                        rl_recommend.setVisibility(View.GONE);

                    }
                });

    }

    /**
     * The class id given here is the only source of class_id. The class-level ValidFragment lint
     * suppression covers this non-default constructor.
     */
    public LessonDetailFragment(String class_id) {
        super();
        this.class_id = class_id;
    }

    private String[] urls = {"http://img2.imgtn.bdimg.com/it/u=1939271907,257307689&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg",
            "http://img2.imgtn.bdimg.com/it/u=1939271907,257307689&fm=21&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg",
            "http://img0.imgtn.bdimg.com/it/u=2263418180,3668836868&fm=206&gp=0.jpg"};

    /**
     * Refreshes the same text, teacher, description and follow views as initData from the
     * activity's current bean. It sends no recommendation request and leaves the avatars and
     * padding rows untouched.
     */
    public void query() {

        lessonDetailActivity = (LessonDetailActivity) getActivity();
        LessonDetailBean lessonDetailBean = lessonDetailActivity.getLessonDetailBean();
        if (lessonDetailBean == null) {
            return;
        }
        data = lessonDetailBean.getData();
        // Same rule as in initData: a master id of "0" hides the ask-question entry.
        if (data.getLecturer_master_id().equals("0")) {
            tv_to_answer.setVisibility(View.GONE);
        } else {
            tv_to_answer.setVisibility(View.VISIBLE);
        }
        tv_title_music.setText(data.getGoods_name());
        tv_lesson_num.setText(data.getLesson_count() + "节课");
        ImageLoaderUtil.loadHeadImg(iv_teacher_photo, data.getLecturer_avatar());
        tv_teacher_name.setText(data.getLecturer_name());
        tv_price.setText("￥" + data.getGoods_price());
        tv_price_vip.setText("￥" + data.getVipPrice());
        tv_look_num.setText(data.getClick_num() + "人查看");
        tv_studying_num.setText(data.getSubscribe_num() + "人正在学习");
        tv_comment.setText(data.getEvaluate_num() + "人评论");
        tv_commnet_num.setText("学员评价（" + data.getEvaluate_num() + "）");
        webview_lesson_introuce.loadDataWithBaseURL(null, HtmlFormat.getNewContent(data.getGoods_desc()), "text/html", "utf-8", null);
        //是否关注这个老师
        if (data.getUserFocus().equals("0")) {//0是未关注
            tv_attention.setText("+关注");
            tv_attention.setBackgroundResource(R.drawable.shape_attention_pre);
            tv_attention.setTextColor(getResources().getColor(R.color.main_color));
        } else {//1以关注
            tv_attention.setText("已关注");
            tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
            tv_attention.setTextColor(getResources().getColor(R.color.attention));
        }
        //判断课程是否购买，未购买则显示课程价格
        if (data.getHaveCourse().equals("0")) {
            ll_price.setVisibility(View.VISIBLE);
        } else {
            ll_price.setVisibility(View.GONE);
        }
        //是否有评论
        List<CommentBean> evaluate = data.getEvaluate();
        // Unlike initData, an empty or null comment list shows view_no_data here. It also hides
        // only the list, leaving the comment header and padding as they were.
        if (evaluate == null || evaluate.size() == 0) {
            view_no_data.setVisibility(View.VISIBLE);
            listview_comment.setVisibility(View.GONE);
        } else {
            view_no_data.setVisibility(View.GONE);
            listview_comment.setVisibility(View.VISIBLE);
            listview_comment.setAdapter(new CommentListAdapter(getActivity(), evaluate));
        }
        //正在学习的人
        subscribers = data.getSubscribers();

    }

    @Override
    public void onClick(View v) {


    }

    /**
     * 关注
     */
    private void addAttention(String lecturer_id) {
        // Reads the stored user for the api_token, then posts a form request with the lecturer id
        // to the focus endpoint.
        UserModel userModel = HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/focus", OkhttpRequestManager.TYPE_POST_FORM, map
                , new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        LogUtils.i("关注", result);
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject object = new JSONObject(result);
                            int state = object.getInt("state");
                            // On state 0, the button switches to the followed style and data's
                            // flag becomes "1", so the next tap in initListener takes the unfollow
                            // path.
                            if (state == 0) {
                                tv_attention.setBackgroundResource(R.drawable.shape_attention_gray);
                                tv_attention.setText("已关注");
                                tv_attention.setTextColor(getResources().getColor(R.color.attention));
                                if (data != null) {
                                    data.setUserFocus("1");
                                }
                                ToastUtils.showToast(getActivity(), "关注成功");

                            } else {
                                // A non-zero state leaves both the button and data's flag
                                // unchanged and shows the server's message.
                                ToastUtils.showToast(getActivity(), object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A network failure only logs and closes the dialog, so the button keeps
                        // its previous look.
                        LogUtils.i("关注失败", errorMsg);
                        DialogMaker.dismissProgressDialog();
                    }
                });
    }

    /**
     * 取消关注
     */
    private void CancelAttention(String lecturer_id) {
        // Mirrors addAttention against the unfocus endpoint, with the same token and lecturer id
        // in the shared map.
        UserModel userModel = HttpUtils.readUser(getActivity());
        DialogMaker.showProgressDialog(getActivity(), "正在取消关注中...", false);
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("lecturer_id", lecturer_id);
        okhttpRequestManager.requestAsyn("api/lecturer/unfocus", OkhttpRequestManager.TYPE_POST_FORM, map
                , new OkhttpRequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        LogUtils.i("关注", result);
                        DialogMaker.dismissProgressDialog();
                        try {
                            JSONObject object = new JSONObject(result);
                            int state = object.getInt("state");
                            // On state 0, the button returns to the follow style and data's flag
                            // becomes "0", so the next tap follows again.
                            if (state == 0) {
                                tv_attention.setBackgroundResource(R.drawable.shape_attention_pre);
                                tv_attention.setText("+关注");
                                tv_attention.setTextColor(getResources().getColor(R.color.main_color));
                                ToastUtils.showToast(getActivity(), "取消关注成功");
                                if (data != null) {
                                    data.setUserFocus("0");
                                }
                            } else {
                                // A non-zero state leaves the button and flag as they were and
                                // shows the server's message.
                                ToastUtils.showToast(getActivity(), object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A network failure only logs and closes the dialog, leaving the followed
                        // look in place.
                        LogUtils.i("关注失败", errorMsg);
                        DialogMaker.dismissProgressDialog();
                    }
                });
    }

}
