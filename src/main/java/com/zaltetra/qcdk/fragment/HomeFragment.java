/*
 * Builds the home screen from a single payload fetched from "api/information/index", both on each
 * onResume and on pull-to-refresh. Gson parses the response into HomeBean, and its sections fan
 * out to small init methods: the banner carousel, the featured and picked lessons, daily news, the
 * morning paper WebView, the ad image, the expert grid, hot problems, the rotating activity line
 * and the free-VIP popup. A successfully parsed response is saved under "jsonCacheHome", and the
 * failure callback replays that cache so the page can still be rebuilt. The fields banner,
 * recommend, lessonList, daily, last and zixun_id are written by response handling and read later
 * by click listeners, so every tap acts on the most recently applied payload.
 */
package com.zaltetra.qcdk.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.WebViewActivity;
import com.zaltetra.qcdk.activity.activeactivity.ActiveHotListActivity;
import com.zaltetra.qcdk.activity.answers.AnswerMainActivity;
import com.zaltetra.qcdk.activity.answers.AskProblemPublicActivity;
import com.zaltetra.qcdk.activity.answers.AskProblemSingleActivity;
import com.zaltetra.qcdk.activity.answers.ProblemAnswerActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailPublicActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailSingleActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.lessonplay.MusicPlayDetailActivity;
import com.zaltetra.qcdk.activity.detail.lessonplay.TextPicDetailDetailActivity;
import com.zaltetra.qcdk.activity.detail.lessonplay.VideoPlayDetailActivity;
import com.zaltetra.qcdk.activity.information.InformationDetailActivity;
import com.zaltetra.qcdk.activity.information.InfornationListActivity;
import com.zaltetra.qcdk.activity.information.MoringPaperDetailActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.activity.msg.MyMessageActivity;
import com.zaltetra.qcdk.activity.my.vip.VipBuyedActivity;
import com.zaltetra.qcdk.activity.searchactivity.SreachAllActivity;
import com.zaltetra.qcdk.activity.spread.ApplayOfficerActivity;
import com.zaltetra.qcdk.activity.teacher.TeacherActivity;
import com.zaltetra.qcdk.adapter.AnswersListAdapter;
import com.zaltetra.qcdk.adapter.HotProblemAdapter;
import com.zaltetra.qcdk.adapter.LessonListHomeAdapter;
import com.zaltetra.qcdk.adapter.ZiXunHomeAdapter;
import com.zaltetra.qcdk.adapter.myadapter.MyCommonAdapter;
import com.zaltetra.qcdk.adapter.myadapter.ViewHolder;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.ADInfo;
import com.zaltetra.qcdk.model.AnswersBean;
import com.zaltetra.qcdk.model.BaseBean;
import com.zaltetra.qcdk.model.HomeBean;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.model.ZiXunBean;
import com.zaltetra.qcdk.recyleview.CycleViewPager;
import com.zaltetra.qcdk.recyleview.ViewFactory;
import com.zaltetra.qcdk.utils.DateUtils;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.HtmlFormat;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.ImageLoaderUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.SpUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.view.CircleImageView;
import com.zaltetra.qcdk.view.MyListView;
import com.zaltetra.qcdk.view.MyLoadingView;
import com.zaltetra.qcdk.view.ObservableScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields hold views looked up once in initView; the data fields further down are overwritten
 * by each applied response and read by listeners registered earlier, so a listener sees whatever
 * payload was applied last, not the one current when it was registered.
 */
public class HomeFragment extends AppBaseFragment {
    private LinearLayout ll_hot_problme, ll_get_new_vip;
    private MyListView listview_hot_problme;
    /**
     * Daily news items from the last applied payload. The listview_zixun adapter is built from
     * this same list, so the click listener can index it by the row position.
     */
    private List<ZiXunBean> daily;
    private TextView tv_noti_msg, tv_moring_time, tv_moring_paper_content, tv_look_detail, tv_lesson_name, tv_lesson_desc,
            tv_teacher_name, tv_teacher_introuce, tv_study_person_num, tv_look_more, tv_lesson_title_poup, tv_teacher_name_poup, tv_to_search, tv_ask_problem_public;
    /**
     * Carousel banners in server order. It is replaced by an empty list before each request, which
     * makes onImageClick return early until the new payload arrives. After parsing it must keep
     * the order used to build infos, because clicks map a pager position back into this list.
     */
    private List<HomeBean.DataBean.BannerBean> banner;
    /**
     * Recommended items: entry 0 fills the featured lesson card behind view_lesson_home, and
     * entries 1 and 2 are copied into lessonList for the picked-lessons list.
     */
    private List<HomeBean.DataBean.RecommendBean> recommend;
    private CycleViewPager cycleViewPager;
    /**
     * infos and views are cleared and rebuilt on each setCycleViewPager call. views holds one
     * extra image at each end, so it is two longer than infos.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * Runs the delayed steps of pull-to-refresh on the thread that created the fragment;
     * onDestroyView removes its pending callbacks.
     */
    private Handler mHandler = new Handler();
    private ImageView iv_close_lesson, iv_play_poup, iv_home_trans, iv_banner_home, iv_get_vip_image;
    private CircleImageView iv_lesson_logo, iv_lesson_poup;
    private MyListView listview_zixun, listview_jinxuan_lesson;
    /**
     * At most two recommendations, taken from recommend indexes 1 and 2; it stays null until the
     * first response is applied, which the click listener checks for.
     */
    private ArrayList<HomeBean.DataBean.RecommendBean> lessonList;
    private LinearLayout ll_jingxuan_lesson, ll_day_more, ll_moring_paper, ll_answers_more, ll_answers_list, ll_title_main, ll_problem_dongtai, ll_problem_more;
    private View view_lesson_home;
    private WebView webView_home;
    private RelativeLayout rl_lesson_poup, rl_my_msg;
    private ObservableScrollView scrollView_home;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Id of the morning paper, passed as an extra when the morning card or its WebView is tapped.
     * It starts as an empty string and changes only when a payload carries non-empty morning
     * content.
     */
    private String zixun_id = "";
    /**
     * Most recent learning record, which drives the floating rl_lesson_poup. It counts as shown
     * only when it is non-null, its goods_id is not "0" and its goods_name is non-empty;
     * delBrowserRecord writes "0" and empty strings into it to mark it cleared.
     */
    private HomeBean.DataBean.LastBean last;
    /**
     * Horizontal expert grid, sized at runtime by setValueAnswer; answersListAdapter is its
     * current adapter.
     */
    private GridView gv_answer_list;
    private AnswersListAdapter answersListAdapter;
    private WebView webview_home;
    /**
     * Kept as fields so the click handlers inside each dialog can dismiss the dialog instance that
     * was last created.
     */
    private Dialog jumpBannerDialog;
    private Dialog jumpShareBannerDialog;
    /**
     * Two switchers that rotate through the activity entries together: the first shows each
     * entry's content and the second its desc, both driven by marker and handlerMarquee.
     */
    private TextSwitcher tv_num_answer_marquee, tv_marquee_dongtai;
    private TextView tv_more_active;
    private MyListView listview_active;
    /**
     * Adapter for the activity list, created in initActiveAdapter.
     */
    MyCommonAdapter<BaseBean> activeAdapter;

    /**
     * Lets the free-VIP strip and popup appear only once per fragment instance, even though
     * initNewVip runs after every applied response.
     */
    private boolean isShowNewVip = true;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    /**
     * Binds each view field from the inflated layout, sets up the activity list and the refresh
     * layout, then forces the scroll view to the top. The click listeners in initListener depend
     * on these fields already being set.
     */
    @Override
    public void initView(View mMainView) {
        tv_to_search = (TextView) mMainView.findViewById(R.id.tv_to_search);
        tv_noti_msg = (TextView) mMainView.findViewById(R.id.tv_noti_msg);
        tv_moring_time = (TextView) mMainView.findViewById(R.id.tv_moring_time);
        tv_moring_paper_content = (TextView) mMainView.findViewById(R.id.tv_moring_paper_content);
        tv_look_detail = (TextView) mMainView.findViewById(R.id.tv_look_detail);
        iv_banner_home = (ImageView) mMainView.findViewById(R.id.iv_banner_home);
        iv_lesson_logo = (CircleImageView) mMainView.findViewById(R.id.iv_lesson_logo);
        tv_lesson_name = (TextView) mMainView.findViewById(R.id.tv_lesson_name);
        tv_lesson_desc = (TextView) mMainView.findViewById(R.id.tv_lesson_desc);
        tv_teacher_name = (TextView) mMainView.findViewById(R.id.tv_teacher_name);
        tv_teacher_introuce = (TextView) mMainView.findViewById(R.id.tv_teacher_introuce);
        tv_study_person_num = (TextView) mMainView.findViewById(R.id.tv_study_person_num);
        ll_jingxuan_lesson = (LinearLayout) mMainView.findViewById(R.id.ll_jingxuan_lesson);
        listview_jinxuan_lesson = (MyListView) mMainView.findViewById(R.id.listview_jinxuan_lesson);
        ll_day_more = (LinearLayout) mMainView.findViewById(R.id.ll_day_more);
        listview_zixun = (MyListView) mMainView.findViewById(R.id.listview_zixun);
        view_lesson_home = mMainView.findViewById(R.id.view_lesson_home);
        iv_close_lesson = (ImageView) mMainView.findViewById(R.id.iv_close_lesson);
        iv_lesson_poup = (CircleImageView) mMainView.findViewById(R.id.iv_lesson_poup);
        iv_play_poup = (ImageView) mMainView.findViewById(R.id.iv_play_poup);
        tv_lesson_title_poup = (TextView) mMainView.findViewById(R.id.tv_lesson_title_poup);
        tv_teacher_name_poup = (TextView) mMainView.findViewById(R.id.tv_teacher_name_poup);
        rl_lesson_poup = (RelativeLayout) mMainView.findViewById(R.id.rl_lesson_poup);
        scrollView_home = (ObservableScrollView) mMainView.findViewById(R.id.scrollView_home);
        rl_my_msg = (RelativeLayout) mMainView.findViewById(R.id.rl_my_msg);
        webView_home = (WebView) mMainView.findViewById(R.id.webview_home);
        ll_moring_paper = (LinearLayout) mMainView.findViewById(R.id.ll_moring_paper);
        ll_title_main = (LinearLayout) mMainView.findViewById(R.id.ll_title_main);
        iv_home_trans = (ImageView) mMainView.findViewById(R.id.iv_home_trans);
        tv_look_more = (TextView) mMainView.findViewById(R.id.tv_look_more);
        ll_answers_more = (LinearLayout) mMainView.findViewById(R.id.ll_answers_more);
        gv_answer_list = (GridView) mMainView.findViewById(R.id.gv_answer_list);
        ll_answers_list = (LinearLayout) mMainView.findViewById(R.id.ll_answers_list);
        refreshLayout = (TwinklingRefreshLayout) mMainView.findViewById(R.id.refreshLayout);
        tv_marquee_dongtai = (TextSwitcher) mMainView.findViewById(R.id.tv_marquee_dongtai);
        tv_num_answer_marquee = (TextSwitcher) mMainView.findViewById(R.id.tv_num_answer_marquee);
        ll_problem_dongtai = (LinearLayout) mMainView.findViewById(R.id.ll_problem_dongtai);
        listview_hot_problme = (MyListView) mMainView.findViewById(R.id.listview_hot_problme);
        ll_hot_problme = (LinearLayout) mMainView.findViewById(R.id.ll_hot_problme);
        ll_get_new_vip = (LinearLayout) mMainView.findViewById(R.id.ll_get_new_vip);
        iv_get_vip_image = (ImageView) mMainView.findViewById(R.id.iv_get_vip_image);
        ll_problem_more = (LinearLayout) mMainView.findViewById(R.id.ll_problem_more);
        tv_ask_problem_public = (TextView) mMainView.findViewById(R.id.tv_ask_problem_public);

        tv_more_active = (TextView) mMainView.findViewById(R.id.tv_more_active);
        listview_active = (MyListView) mMainView.findViewById(R.id.listview_active);

        // Called after listview_active and tv_more_active are bound, because it sets the adapter
        // and a listener on them.
        initActiveAdapter();

        // Only pull-down refresh is used: load-more is switched off, and the empty onLoadMore
        // callback in initListener matches that.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setHeaderView(new SinaRefreshView(getActivity()));
        refreshLayout.setBottomView(new MyLoadingView(getActivity()));

        // Scrolls to the top now and once more through a posted runnable. The posted call runs
        // after the messages already queued, so the top position is applied again once the pending
        // layout work has moved the scroll offset.
        scrollView_home.smoothScrollTo(0, 0);
        //再次滚动到顶部
        scrollView_home.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView_home.smoothScrollTo(0, 0);
            }
        }, 0);
        // The title bar is made focusable and asked for focus, then the WebView asks for focus as
        // well; the later request is the one that takes effect.
        ll_title_main.setFocusable(true);
        ll_title_main.setFocusableInTouchMode(true);
        ll_title_main.requestFocus();
        webView_home.requestFocus();

    }

    /**
     * Fills the activity list with a one-element list whose adapter overrides bind nothing, and
     * makes the "more" text open ActiveHotListActivity.
     */
    private void initActiveAdapter() {
        List<BaseBean> list = new ArrayList<>();
        list.add(new BaseBean(1,"sdsd"));

        activeAdapter = new MyCommonAdapter<BaseBean>(mContext, R.layout.item_active_layout,list) {
            @Override
            public void setListener(ViewHolder holder, View convertView) {

            }

            @Override
            public void setViewData(ViewHolder holder, BaseBean item, int position) {

            }
        };
        // The list is bound once here; nothing in this class replaces its data afterwards.
        listview_active.setAdapter(activeAdapter);
        tv_more_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(mContext, ActiveHotListActivity.class);
            }
        });
    }

    /**
     * Plain accessor for last; the scroll and popup listeners call it to read the current record.
     */
    public HomeBean.DataBean.LastBean getLast() {
        return last;
    }

    /**
     * Plain setter for last; the response handlers and delBrowserRecord use it after changing the
     * record.
     */
    public void setLast(HomeBean.DataBean.LastBean last) {
        this.last = last;
    }

    /**
     * Registers every tap handler on the home page. Most handlers first return when
     * StringUtils.isFastDoubleClick reports true, then read the shared fields to choose which
     * screen to open and what extras to pass.
     */
    @Override
    public void initListener() {
        // The search entry opens SreachAllActivity directly, without a login check.
        tv_to_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SreachAllActivity.class);
                startActivity(intent);
            }
        });

        // Routes a tapped picked lesson by goods_type and then item_type, passing group_id as the
        // goods_id extra.
        listview_jinxuan_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns when StringUtils.isFastDoubleClick reports true, so a quick second tap
                // does not launch the same screen again.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // lessonList is null until the first response is applied and can be empty when
                // recommend has at most one entry; both cases end the handler here.
                if (lessonList == null || lessonList.size() == 0) {
                    return;
                }
                String group_id = lessonList.get(position).getGroup_id();
                String goods_type = lessonList.get(position).getGoods_type();
                String item_type = lessonList.get(position).getItem_type();
                // goods_type "1" opens nothing, "2" opens the lesson detail, and "3" is split by
                // item_type: "1" text-and-picture, "2" video, "3" audio. For example, goods_type
                // "3" with item_type "2" starts VideoDetailActivity with group_id as goods_id. Any
                // other value opens nothing.
                if (goods_type.equals("1")) {//线下
                } else if (goods_type.equals("2")) {//课程
                    Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                    intent.putExtra(Contants.goods_id, group_id);
                    startActivity(intent);
                } else if (goods_type.equals("3")) {//资讯
                    if (item_type.equals("1")) {//图文
                        Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id, group_id);
                        startActivity(intent);
                    } else if (item_type.equals("2")) {//视频
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, group_id);
                        startActivity(intent);
                    } else if (item_type.equals("3")) {//音频
                        Intent intent = new Intent(getActivity(), MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, group_id);
                        startActivity(intent);
                    }
                }
            }
        });

        // Tapping the featured lesson card applies the same routing as the picked-lessons list,
        // but to recommend.get(0), the item whose fields were written onto this card.
        view_lesson_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (recommend == null || recommend.size() == 0) {
                    return;
                }
                String group_id = recommend.get(0).getGroup_id();
                String goods_type = recommend.get(0).getGoods_type();
                String item_type = recommend.get(0).getItem_type();
                if (goods_type.equals("1")) {//线下
                } else if (goods_type.equals("2")) {//课程
                    Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                    intent.putExtra(Contants.goods_id, group_id);
                    startActivity(intent);
                } else if (goods_type.equals("3")) {//资讯
                    if (item_type.equals("1")) {//图文
                        Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id, group_id);
                        startActivity(intent);
                    } else if (item_type.equals("2")) {//视频
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, group_id);
                        startActivity(intent);
                    } else if (item_type.equals("3")) {//音频
                        Intent intent = new Intent(getActivity(), MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, group_id);
                        startActivity(intent);
                    }
                }
            }
        });

        // The message entry reads the stored user and opens MyMessageActivity only when islogin is
        // set; otherwise it opens LoginActivity.
        rl_my_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserModel userModel = HttpUtils.readUser(getActivity());
                if (userModel.islogin) {
                    jumpToActivity(getActivity(), MyMessageActivity.class);
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });

        // The close icon on the floating lesson bar asks the server to delete the current learning
        // record. The bar is hidden only later, in delBrowserRecord, after the server answers with
        // state 0.
        iv_close_lesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                if (last == null) {
                    return;
                }
                delBrowserRecord(last.getCourse_id());
            }
        });

        // Reopens the last learned item. Course items (goods_type "2") go to the play screens with
        // course_id as lesson_id and position -1, split by item_type; goods_type "3" goes to the
        // detail screens.
        rl_lesson_poup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                last = getLast();
                if (last == null) {
                    return;
                }
                String course_id = last.getCourse_id();
                String item_type = last.getItem_type();
                String goods_type = last.getGoods_type();
                String goods_id = last.getGoods_id();

                if (goods_type.equals("1")) {//线下
                } else if (goods_type.equals("2")) {//课程
                    if (item_type.equals("1")) {//图文
                        Intent intent = new Intent(getActivity(), TextPicDetailDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        intent.putExtra(Contants.lesson_id, course_id);
                        intent.putExtra("position", -1);
                        startActivity(intent);
                    } else if (item_type.equals("2")) {//视频
                        Intent intent = new Intent(getActivity(), VideoPlayDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        intent.putExtra(Contants.lesson_id, course_id);
                        intent.putExtra("position", -1);
                        startActivity(intent);
                    } else if (item_type.equals("3")) {//音频
                        Intent intent = new Intent(getActivity(), MusicPlayDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        intent.putExtra(Contants.lesson_id, course_id);
                        intent.putExtra("position", -1);
                        startActivity(intent);
                    }
                } else if (goods_type.equals("3")) {//资讯
                    if (item_type.equals("1")) {//图文
                        Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id, goods_id);
                        startActivity(intent);
                    } else if (item_type.equals("2")) {//视频
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, course_id);
                        startActivity(intent);
                    } else if (item_type.equals("3")) {//音频
                        Intent intent = new Intent(getActivity(), MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, course_id);
                        startActivity(intent);
                    }
                }
            }
        });

        // The daily-news header opens the information list; tv_look_more below opens the same
        // screen.
        ll_day_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                jumpToActivity(getActivity(), InfornationListActivity.class);
            }
        });

        // Opens the morning paper detail, adding zixun_id when it is non-null; before any morning
        // data it is the initial empty string.
        ll_moring_paper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), MoringPaperDetailActivity.class);
                if (zixun_id != null) {
                    intent.putExtra(Contants.zixun_id, zixun_id);
                }
                startActivity(intent);
            }
        });

        // Records the touch-down and touch-up points. Each ACTION_UP opens the morning paper
        // detail, and returning false lets the WebView go on handling the same touch.
        webView_home.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = (int) event.getX();
                    mDownY = (int) event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mUpX = (int) event.getX();
                    mUpY = (int) event.getY();
                    int disX = Math.abs(mUpX - mDownX);
                    int disY = Math.abs(mUpY - mDownY);
                    Intent intent = new Intent(getActivity(), MoringPaperDetailActivity.class);
                    if (zixun_id != null) {
                        intent.putExtra(Contants.zixun_id, zixun_id);
                    }
                    startActivity(intent);
                }
                return false;
            }
        });

        // Hides the floating lesson bar with a slide-out while the page scrolls up and shows it
        // with a slide-in while it scrolls down, then recomputes the bottom margin because that
        // margin depends on the bar's visibility.
        scrollView_home.setOnScrollviewUpAndDown(new ObservableScrollView.OnScrollviewUpAndDown() {
            @Override
            public void onScrollviewUp() {
                last = getLast();
                // The same three-part test used when a response is applied; last is checked for
                // null first so the getters are never reached on a null record.
                if (last != null && !last.getGoods_id().equals("0") && !TextUtils.isEmpty(last.getGoods_name())) {
                    Animation animBottomOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom);
                    animBottomOut.setDuration(240);
                    // Visibility is set to GONE before the animation starts, so the bar's final
                    // state does not depend on the animation ending.
                    rl_lesson_poup.setVisibility(View.GONE);
                    rl_lesson_poup.startAnimation(animBottomOut);
                } else {
                    rl_lesson_poup.setVisibility(View.GONE);
                }
                initScrollviewMargin();
            }

            @Override
            public void onScrollviewDown() {
                last = getLast();
                if (last != null && !last.getGoods_id().equals("0") && !TextUtils.isEmpty(last.getGoods_name())) {
                    Animation animBottomIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom);
                    animBottomIn.setDuration(240);
                    rl_lesson_poup.setVisibility(View.VISIBLE);
                    rl_lesson_poup.startAnimation(animBottomIn);
                } else {
                    rl_lesson_poup.setVisibility(View.GONE);
                }
                initScrollviewMargin();
            }
        });

        // After a pull, waits 1000 ms, empties banner, schedules reuquestData another 500 ms later
        // and ends the refresh header right away. So the header closes about 1 s after the pull,
        // and the request starts at about 1.5 s.
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh empty banner makes carousel taps return early during the gap
                        // before the new request completes.
                        banner = new ArrayList<>();
                        banner.clear();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                reuquestData();//网络请求
                            }
                        }, 500);
                        refreshLayout.finishRefreshing();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            }
        });

        // "Look more" opens the same information list as ll_day_more.
        tv_look_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), InfornationListActivity.class);
                startActivity(intent);
            }
        });

        // Both "more" entries open ProblemAnswerActivity and differ only in the "radio" extra: 3
        // here and 0 for ll_problem_more below.
        ll_answers_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ProblemAnswerActivity.class);
                intent.putExtra("radio", 3);
                startActivity(intent);
            }
        });

        ll_problem_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ProblemAnswerActivity.class);
                intent.putExtra("radio", 0);
                startActivity(intent);
            }
        });

        // Asking a public question requires a logged-in user; otherwise LoginActivity opens
        // instead.
        tv_ask_problem_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(getActivity());
                if (userModel.islogin) {
                    jumpToActivity(getActivity(), AskProblemPublicActivity.class);
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });

        // The free-VIP banner image claims the VIP directly for a logged-in user through
        // toGetVipRequest; otherwise it opens LoginActivity.
        iv_get_vip_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                UserModel userModel = HttpUtils.readUser(getActivity());
                if (userModel.islogin) {
                    toGetVipRequest();
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }
            }
        });

    }

    /**
     * Gives both lesson images setType(1) and a corner radius of 2 dp, converted to pixels by
     * DensityUtil.dip2px.
     */
    @Override
    public void initData() {
        iv_lesson_logo.setType(1);
        iv_lesson_logo.setRoundRadius(DensityUtil.dip2px(getActivity(), 2));
        iv_lesson_poup.setType(1);
        iv_lesson_poup.setRoundRadius(DensityUtil.dip2px(getActivity(), 2));
    }

    /**
     * Refetches the whole page on each resume, so coming back from any screen opened here reloads
     * every section and shows the progress dialog again.
     */
    @Override
    public void onResume() {
        super.onResume();
        //网络请求数据
        banner = new ArrayList<>();
        banner.clear();
        reuquestData();
    }

    /**
     * Loads the home payload with the stored api_token. On success it applies each section and
     * caches the raw response; on failure it rebuilds the page from that cache. Both paths run the
     * same sequence of init calls, so a change to one should be mirrored in the other.
     */
    private void reuquestData() {
        final UserModel userModel = HttpUtils.readUser(getActivity());
        // The progress dialog is dismissed first thing in both callbacks.
        DialogMaker.showProgressDialog(getActivity(), "正在加载中...", false);
        // map is shared with delBrowserRecord, closeBannerDialog and toGetVipRequest, which also
        // clear and refill it, so it is cleared here to drop keys left by another request.
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/information/index", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(final String result) {
                // Dismissed before parsing, so the dialog closes even when parsing later fails.
                DialogMaker.dismissProgressDialog();
                LogUtils.i("首页", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only state 0 applies the payload. With another state the section updates are
                    // skipped, but execution still reaches the cache write after the try block.
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        Gson gson = new Gson();
                        // The whole response is mapped onto HomeBean; the JSONObject above is used
                        // only to read state.
                        HomeBean homeBean = gson.fromJson(result, HomeBean.class);
                        HomeBean.DataBean data = homeBean.getData();
                        banner = data.getBanner();
                        recommend = data.getRecommend();

                        // The expert grid is touched only when master is present; with a null
                        // master the grid keeps its previous state.
                        if (data.getMaster() != null) {
                            initMasters(data.getMaster());
                        }

                        // The first recommendation fills the featured card; the card's click
                        // handler reads the same recommend.get(0).
                        HomeBean.DataBean.RecommendBean recommendBean = recommend.get(0);
                        //demo课程图片
                        ImageLoaderUtil.loadImg(iv_lesson_logo, recommendBean.getGoods_cover());
                        //课程名称
                        tv_lesson_name.setText(recommendBean.getGoods_name());
                        //老师名称
                        tv_teacher_name.setText(recommendBean.getLecturer_name());
                        //老师功能
                        tv_teacher_introuce.setText(recommendBean.getLecturer_duty());
                        //学习人数
                        tv_study_person_num.setText(recommendBean.getSubscribe_num() + "人在学");
                        //课程描述
                        tv_lesson_desc.setText(recommendBean.getGoods_desc());
                        //消息推送
                        if (data.getNotify().equals("1")) {
                            // A notify value of "1" shows the message badge; any other value hides
                            // it.
                            tv_noti_msg.setVisibility(View.VISIBLE);
                        } else {
                            tv_noti_msg.setVisibility(View.GONE);
                        }

                        //获取精选课程
                        lessonList = new ArrayList<>();

                        // Picks at most two lessons after the featured one. With 5
                        // recommendations, entries 1 and 2 are used; with 2, only entry 1; with 1,
                        // lessonList stays empty and the list shows no rows.
                        if (recommend.size() > 2) {
                            lessonList.clear();
                            lessonList.add(recommend.get(1));
                            lessonList.add(recommend.get(2));
                        } else if (recommend.size() > 1) {
                            lessonList.clear();
                            lessonList.add(recommend.get(1));
                        }
                        // A new adapter is built on every response, so no adapter state carries
                        // over between refreshes.
                        listview_jinxuan_lesson.setAdapter(new LessonListHomeAdapter(getActivity(), lessonList));
                        daily = data.getDaily();
                        listview_zixun.setAdapter(new ZiXunHomeAdapter(getActivity(), daily));

                        // last is updated here before the popup test, so the scroll listeners and
                        // the close button act on this payload's record from now on.
                        last = data.getLast();
                        setLast(last);
                        // The bar and its texts are filled only for a record that is shown;
                        // otherwise the bar is hidden and keeps its old texts.
                        if (last != null && !last.getGoods_id().equals("0") && !TextUtils.isEmpty(last.getGoods_name())) {
                            rl_lesson_poup.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.loadImg(iv_lesson_poup, last.getGoods_cover());
                            tv_lesson_title_poup.setText(last.getGoods_name());
                            tv_teacher_name_poup.setText(last.getLecturer_name());
                        } else {
                            rl_lesson_poup.setVisibility(View.GONE);
                        }

                        // initScrollviewMargin runs after the bar's visibility is settled above,
                        // because the margin it applies depends on that visibility.
                        setCycleViewPager(banner);
                        initScrollviewMargin();
                        initZixunAdapter();
                        initMoringPaper(data.getMorning());
                        initBannerSpecial(data.getSpecial());
                        initHotProblem(data.getProblems());
                        initDongTai(data.getDynamic());
                        initNewVip(data);
                        // Saves the raw response so onReqFailed can rebuild the page when a later
                        // request fails.
                        SpUtils.putString(getActivity(), "jsonCacheHome", result);

                        // Both returns below, for a missing shareman banner or a missing is_show,
                        // leave onReqSuccess after the response has been written to jsonCacheHome.
                        if (data.getShareman_dump_banner() == null) {
                            return;
                        }
                        // is_show "1" shows the share banner dialog. Any other value shows the
                        // ordinary dump banner unless it was closed today: with no saved
                        // "currenttime", or with one from an earlier day, it appears; after a
                        // close today it stays hidden.
                        String is_show = data.getShareman_dump_banner().getIs_show();
                        if (is_show == null) return;
                        if (is_show.equals("1")) {
                            showShareBannerDialog(data.getShareman_dump_banner());
                        } else {
                            String getyestayTime = SpUtils.getString(getActivity(), "currenttime");
                            try {
                                if (getyestayTime == null || !DateUtils.IsToday(getyestayTime)) {
                                    // "currenttime" is written by both handlers in
                                    // showBannerDialog, which limits this dialog to one closing
                                    // per day.
                                    showBannerDialog(data.getDump_banner());
                                }
                            } catch (ParseException e) {
                                // When the saved time cannot be parsed, no dialog is shown for
                                // this response.
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON shows a toast and returns, so it is never
                    // cached.
                    ToastUtils.showToast(getActivity(), "数据加载失败");
                    return;
                }
                // Reached for every valid JSON response, including ones whose state is not 0.
                SpUtils.putString(getActivity(), "jsonCacheHome", result);
            }

            // Rebuilds the page from the last cached response. If the cached text does not parse
            // as JSON, the JSONException is caught silently and the screen keeps what it already
            // showed.
            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("首页", errorMsg);
                // "jsonCacheHome" is written only by the success callback above.
                String result = SpUtils.getString(getActivity(), "jsonCacheHome");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        // The same section updates as in onReqSuccess, applied to cached data;
                        // nothing is written back to the cache here.
                        Gson gson = new Gson();
                        HomeBean homeBean = gson.fromJson(result, HomeBean.class);
                        HomeBean.DataBean data = homeBean.getData();
                        banner = data.getBanner();
                        recommend = data.getRecommend();

                        if (data.getMaster() != null) {
                            initMasters(data.getMaster());
                        }

                        HomeBean.DataBean.RecommendBean recommendBean = recommend.get(0);
                        //demo课程图片
                        ImageLoaderUtil.loadImg(iv_lesson_logo, recommendBean.getGoods_cover());
                        //课程名称
                        tv_lesson_name.setText(recommendBean.getGoods_name());
                        //老师名称
                        tv_teacher_name.setText(recommendBean.getLecturer_name());
                        //老师功能
                        tv_teacher_introuce.setText(recommendBean.getLecturer_duty());
                        //学习人数
                        tv_study_person_num.setText(recommendBean.getSubscribe_num() + "人在学");
                        //课程描述
                        tv_lesson_desc.setText(recommendBean.getGoods_desc());
                        //消息推送
                        if (data.getNotify().equals("1")) {
                            tv_noti_msg.setVisibility(View.VISIBLE);
                        } else {
                            tv_noti_msg.setVisibility(View.GONE);
                        }

                        //获取精选课程
                        lessonList = new ArrayList<>();

                        if (recommend.size() > 2) {
                            lessonList.clear();
                            lessonList.add(recommend.get(1));
                            lessonList.add(recommend.get(2));
                        } else if (recommend.size() > 1) {
                            lessonList.clear();
                            lessonList.add(recommend.get(1));
                        }
                        listview_jinxuan_lesson.setAdapter(new LessonListHomeAdapter(getActivity(), lessonList));
                        daily = data.getDaily();
                        listview_zixun.setAdapter(new ZiXunHomeAdapter(getActivity(), daily));

                        last = data.getLast();
                        setLast(last);
                        if (last != null && !last.getGoods_id().equals("0") && !TextUtils.isEmpty(last.getGoods_name())) {
                            rl_lesson_poup.setVisibility(View.VISIBLE);
                            ImageLoaderUtil.loadImg(iv_lesson_poup, last.getGoods_cover());
                            tv_lesson_title_poup.setText(last.getGoods_name());
                            tv_teacher_name_poup.setText(last.getLecturer_name());
                        } else {
                            rl_lesson_poup.setVisibility(View.GONE);
                        }

                        setCycleViewPager(banner);
                        initScrollviewMargin();
                        initZixunAdapter();
                        initMoringPaper(data.getMorning());
                        initBannerSpecial(data.getSpecial());
                        initHotProblem(data.getProblems());
                        initDongTai(data.getDynamic());
                        initNewVip(data);
                        // The interstitial dialogs can reappear from cached data, subject to the
                        // same is_show and same-day checks as in the success path.
                        if (data.getShareman_dump_banner() == null) return;
                        String is_show = data.getShareman_dump_banner().getIs_show();
                        if (is_show == null) return;
                        if (is_show.equals("1")) {
                            showShareBannerDialog(data.getShareman_dump_banner());
                        } else {
                            String getyestayTime = SpUtils.getString(getActivity(), "currenttime");
                            try {
                                if (getyestayTime == null || !DateUtils.IsToday(getyestayTime)) {
                                    showBannerDialog(data.getDump_banner());
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Shows the free-VIP strip and opens its popup the first time a payload reports
     * is_receive_free_vip "0". After that isShowNewVip is false, so later payloads hide the strip
     * even if they still report "0". The strip image is loaded on every call either way.
     */
    private void initNewVip(HomeBean.DataBean data) {
        if (data.getIs_receive_free_vip().equals("0") && isShowNewVip) {
            ll_get_new_vip.setVisibility(View.VISIBLE);
            show_new_vip();
            isShowNewVip = false;
        } else {
            ll_get_new_vip.setVisibility(View.GONE);
        }

        ImageLoaderUtil.loadImg(iv_get_vip_image, data.getFree_vip_url());
    }


    /**
     * Shows the activity section only when entries exist, and rotates through them every 5 seconds
     * with marker as the shared index.
     */
    private void initDongTai(final List<HomeBean.DynamicBean> dynamics) {
        if (dynamics == null || dynamics.size() == 0) {
            ll_problem_dongtai.setVisibility(View.GONE);
        } else {
            // Each entry supplies one line to each switcher: content to the upper one and desc to
            // the lower one.
            ll_problem_dongtai.setVisibility(View.VISIBLE);
            //问题或问题动态滚动
            tv_marquee_dongtai.removeAllViews();
            tv_num_answer_marquee.removeAllViews();
            tv_marquee_dongtai.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView textView = new TextView(getActivity());
                    textView.setTextColor(getResources().getColor(R.color.text_color_gray));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_11));
                    return textView;
                }
            });

            tv_num_answer_marquee.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView textView = new TextView(getActivity());
                    textView.setTextColor(getResources().getColor(R.color.gray_text));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_10));
                    return textView;
                }
            });

            // Fresh parallel lists replace those of the previous response; handlerMarquee indexes
            // both with the same marker.
            texts = new ArrayList<>();
            textsNum = new ArrayList<>();
            texts.clear();
            textsNum.clear();

            for (int i = 0; i < dynamics.size(); i++) {
                texts.add(dynamics.get(i).getContent());
                textsNum.add(dynamics.get(i).getDesc());
            }
            // Restarts the rotation at the first entry for each new payload.
            marker = 0;
            tv_marquee_dongtai.setText(texts.get(0));
            tv_num_answer_marquee.setText(textsNum.get(0));
            // Drops any timer left from an earlier response before starting a new one. Without
            // this, each refresh would add another 5-second loop and the text would change more
            // often.
            handlerMarquee.removeCallbacksAndMessages(null);
            handlerMarquee.sendEmptyMessageDelayed(2, 5000);

            // The tap opens whichever entry is on screen now, found by marker. Problem type "3"
            // opens the public problem detail; any other type opens the single detail with both
            // the problem id and the answer id.
            ll_problem_dongtai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (dynamics.get(marker).getProblem_type().equals("3")) {
                        Intent intent = new Intent(getActivity(), ProblemDetailPublicActivity.class);
                        intent.putExtra(Contants.problem_id, dynamics.get(marker).getProblem_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ProblemDetailSingleActivity.class);
                        intent.putExtra(Contants.problem_id, dynamics.get(marker).getProblem_id());
                        intent.putExtra(Contants.answers_id, dynamics.get(marker).getAnswer_id());
                        startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * Hides the hot-problem section when the list is null or empty; otherwise binds it and routes
     * each tapped row by problem_type, as the activity line does.
     */
    private void initHotProblem(final List<HomeBean.ProblemBean> problems) {
        if (problems == null || problems.size() == 0) {
            ll_hot_problme.setVisibility(View.GONE);
        } else {
            ll_hot_problme.setVisibility(View.VISIBLE);
            listview_hot_problme.setAdapter(new HotProblemAdapter(getActivity(), problems));

            listview_hot_problme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (StringUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Type "3" needs only the problem id; other types also pass the answer id for
                    // the single detail screen.
                    if (problems.get(position).getProblem_type().equals("3")) {
                        Intent intent = new Intent(getActivity(), ProblemDetailPublicActivity.class);
                        intent.putExtra(Contants.problem_id, problems.get(position).getProblem_id());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ProblemDetailSingleActivity.class);
                        intent.putExtra(Contants.problem_id, problems.get(position).getProblem_id());
                        intent.putExtra(Contants.answers_id, problems.get(position).getAnswer_id());
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Passes the expert list to setValueAnswer, which shows or hides the grid based on it.
     */
    private void initMasters(List<AnswersBean> answersList) {
        setValueAnswer(answersList);
    }

    /**
     * Shows the single ad image unless adv_id is "0" or empty. With a null special the method
     * returns without touching the image, so it keeps the state from the previous payload.
     */
    private void initBannerSpecial(final HomeBean.DataBean.SpecialBean special) {
        if (special == null) {
            return;
        }
        //广告位
        if (special.getAdv_id().equals("0") || TextUtils.isEmpty(special.getAdv_id())) {
            iv_banner_home.setVisibility(View.GONE);
        } else {
            iv_banner_home.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImg(iv_banner_home, special.getAdv_image());
            // A server_url with a non-empty type routes in-app by that type. Otherwise a non-empty
            // adv_url opens the web view, with flag 1 and the server_url id when one is present.
            iv_banner_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (special.getServer_url() != null && !TextUtils.isEmpty(special.getServer_url().getType())) {
                        HomeBean.DataBean.BannerBean.ServerUrlBean serverUrlBean = special.getServer_url();
                        String id = special.getServer_url().getId();
                        // The type strings map to screens: course, article, audio and video pass
                        // id as goods_id, lecturer passes lecturer_id, and information passes
                        // zixun_id. An unmatched type opens nothing.
                        if (serverUrlBean.getType().equals("course")) {//课程
                            Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                            intent.putExtra(Contants.goods_id, id);
                            startActivity(intent);
                        } else if (serverUrlBean.getType().equals("article")) {//图文
                            Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                            intent.putExtra(Contants.goods_id, id);
                            startActivity(intent);
                        } else if (serverUrlBean.getType().equals("audio")) {//音频
                            Intent intent = new Intent(getActivity(), MusicVideoDetailActivity.class);
                            intent.putExtra(Contants.goods_id, id);
                            startActivity(intent);
                        } else if (serverUrlBean.getType().equals("video")) {//视频
                            Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                            intent.putExtra(Contants.goods_id, id);
                            startActivity(intent);
                        } else if (serverUrlBean.getType().equals("lecturer")) {//老师
                            Intent intent = new Intent(getActivity(), TeacherActivity.class);
                            intent.putExtra(Contants.lecturer_id, id);
                            startActivity(intent);
                        } else if (serverUrlBean.getType().equals("information")) {//资讯
                            Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                            intent.putExtra(Contants.zixun_id, id);
                            startActivity(intent);
                        }
                    } else {
                        // This web fallback runs only when server_url is missing or has an empty
                        // type; an empty adv_url makes the tap do nothing.
                        if (!TextUtils.isEmpty(special.getAdv_url())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("title", "汽车行家");
                            intent.putExtra("url", special.getAdv_url());
                            if (special.getServer_url() != null && special.getServer_url().getId() != null) {
                                intent.putExtra(Contants.zixun_id, special.getServer_url().getId());
                            }
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                        }
                    }

                }
            });
        }
    }

    /**
     * Hides the morning card when there is no morning data or its content is empty. Otherwise it
     * stores the id for the tap handlers, sets the date and the count text, and renders the HTML
     * content in the WebView.
     */
    private void initMoringPaper(HomeBean.DataBean.MorningBean morring) {
        //早报
        if (morring == null || TextUtils.isEmpty(morring.getContent())) {
            ll_moring_paper.setVisibility(View.GONE);
        } else {
            // zixun_id is set only on this branch, so a payload without morning content leaves the
            // previous id in place.
            this.zixun_id = morring.getId();
            ll_moring_paper.setVisibility(View.VISIBLE);
            tv_moring_time.setText(morring.getDate());
            tv_moring_paper_content.setText(morring.getCount());
            // A style block is prepended to the content, and the combined text goes through
            // HtmlFormat.getNewContent before loading.
            String CSS_STYLE = "<style>" + "{font-size:28px;line-height:20px;}p {color:#777777;}" + "</style>";
            webView_home.getSettings().setDefaultFontSize(14);
            // Color 0 is fully transparent ARGB, so the card's own background shows behind the
            // page.
            webView_home.setBackgroundColor(0);
            // With a null base URL, the HTML loads with no page origin to resolve relative links
            // against.
            webView_home.loadDataWithBaseURL(null, HtmlFormat.getNewContent(CSS_STYLE + morring.getContent()), "text/html", "utf-8", null);
        }
    }

    /**
     * Registered again after each applied response. A row with a non-empty url opens the web view
     * with the item id and flag 1; a row without one opens InformationDetailActivity by id.
     */
    private void initZixunAdapter() {
        listview_zixun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // daily is read when the row is tapped, so a tap acts on the latest applied list.
                if (daily == null || daily.size() == 0) return;
                if (!TextUtils.isEmpty(daily.get(position).getUrl())) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("title", "资讯详情");
                    intent.putExtra("url", daily.get(position).getUrl());
                    intent.putExtra(Contants.zixun_id, daily.get(position).getId());
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                    intent.putExtra(Contants.zixun_id, daily.get(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Empty implementation of the base class's onClick; every view here uses its own listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Feeds the banners to the CycleViewPager fragment, found through the activity's
     * FragmentManager rather than a child manager. For banners A, B and C, views becomes C, A, B,
     * C, A: the wrap copies at each end let the pager loop.
     */
    @SuppressLint("NewApi")
    private void setCycleViewPager(List<HomeBean.DataBean.BannerBean> imageUrlList) {
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);
        // Both lists are cleared first, because the same instances are reused on each payload.
        infos.clear();
        views.clear();
        for (int i = 0; i < imageUrlList.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrlList.get(i).getAdv_image());
            info.setContent(imageUrlList.get(i).getAdv_title());
            infos.add(info);
        }
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), infos.get(infos.size() - 1).getUrl()));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getUrl()));
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        cycleViewPager.setIndicatorCenter();
        cycleViewPager.setData(views, infos, mAdCycleViewListener, 0);
        //设置轮播
        cycleViewPager.setWheel(true);
        // 设置轮播时间
        cycleViewPager.setTime(3000);
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * Turns a carousel tap into a screen. Because views carries one wrap image at the front, pager
     * position p maps to banner index p - 1; position 2 on banners A, B, C opens B at index 1.
     * Nothing happens when cycling is off.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                int i = position - 1;//如果允许循环，viewpager会在数组前后各加一个图片，所以数据量要reduce 1
                // banner is emptied before each request, so taps made while loading end here.
                if (banner == null || banner.size() == 0) {
                    return;
                }
                // adv_type "1" opens adv_url in the web view, "2" also opens it with the server id
                // and flag 1, and "3" passes adv_detail as raw HTML under "urlhtml". "4" routes
                // in-app by server_url type; other types do nothing.
                String adv_type = banner.get(i).getAdv_type();
                if (adv_type.equals("1") || adv_type.equals("2") || adv_type.equals("3")) {
                    //1 m站的链接 2内容页面 3图文消息的临时链接; 前两个都是加载web，3是直接加载html;
                    if (adv_type.equals("1")) {
                        if (!TextUtils.isEmpty(banner.get(i).getAdv_url())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("title", "汽车行家");
                            intent.putExtra("url", banner.get(i).getAdv_url());
                            startActivity(intent);
                        }
                    } else if (adv_type.equals("2")) {
                        if (!TextUtils.isEmpty(banner.get(i).getAdv_url())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("title", "资讯详情");
                            intent.putExtra("url", banner.get(i).getAdv_url());
                            if (banner.get(i).getServer_url() != null && banner.get(i).getServer_url().getId() != null) {
                                intent.putExtra(Contants.zixun_id, banner.get(i).getServer_url().getId());
                            }
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                        }
                    } else if (adv_type.equals("3")) {
                        if (!TextUtils.isEmpty(banner.get(i).getAdv_detail())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("title", "汽车行家");
                            intent.putExtra("urlhtml", banner.get(i).getAdv_detail());
                            startActivity(intent);
                        }
                    }
                } else if (adv_type.equals("4")) {
                    // The in-app routing uses the same type-to-screen table as the ad image and
                    // the dump banner dialog.
                    HomeBean.DataBean.BannerBean.ServerUrlBean serverUrlBean = banner.get(i).getServer_url();
                    String id = banner.get(i).getServer_url().getId();
                    if (serverUrlBean.getType().equals("course")) {//课程
                        Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                        intent.putExtra(Contants.goods_id, id);
                        startActivity(intent);
                    } else if (serverUrlBean.getType().equals("article")) {//图文
                        Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id, id);
                        startActivity(intent);
                    } else if (serverUrlBean.getType().equals("audio")) {//音频
                        Intent intent = new Intent(getActivity(), MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, id);
                        startActivity(intent);
                    } else if (serverUrlBean.getType().equals("video")) {//视频
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, id);
                        startActivity(intent);
                    } else if (serverUrlBean.getType().equals("lecturer")) {//老师
                        Intent intent = new Intent(getActivity(), TeacherActivity.class);
                        intent.putExtra(Contants.lecturer_id, id);
                        startActivity(intent);
                    } else if (serverUrlBean.getType().equals("information")) {//资讯
                        Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id, id);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Gives tv_look_more a bottom margin of 63 dp, converted to pixels, while the floating lesson
     * bar is visible, so the end of the page can scroll clear of the bar; with the bar hidden, the
     * margin is 0.
     */
    private void initScrollviewMargin() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (rl_lesson_poup.getVisibility() == View.VISIBLE) {
            int dp49 = DensityUtil.dip2px(getActivity(), 63);
            params.setMargins(0, 0, 0, dp49);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
        tv_look_more.setLayoutParams(params);
    }

    /**
     * Asks the server to drop the learning record for course_id. On state 0 it hides the bar and
     * marks last as cleared; any other state shows the server's msg. A network failure is only
     * logged, so the bar stays up.
     */
    private void delBrowserRecord(String course_id) {
        final UserModel userModel = HttpUtils.readUser(getActivity());
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("course_id", course_id);
        LogUtils.i("参数", "course_id=" + course_id);
        okhttpRequestManager.requestAsyn("api/information/learning", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("删除记录", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        rl_lesson_poup.setVisibility(View.GONE);
                        // With no record there is nothing to clear; this return also skips the
                        // margin update below.
                        if (last == null) return;
                        // goods_id "0" with an empty name fails the visibility test used by the
                        // scroll listeners, so scrolling down will not bring the bar back.
                        last.setGoods_id("0");
                        last.setGoods_name("");
                        last.setGoods_url("");
                        last.setLecturer_name("");
                        setLast(last);
                    } else {
                        ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                    }
                    // Runs for both success and error states, recomputing the margin from the
                    // bar's current visibility.
                    initScrollviewMargin();
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("删除记录", errorMsg);
            }
        });
    }

    /**
     * Lays all experts out as a single horizontal row, sized from the screen density. With 4
     * experts at density 2, the grid is 4 × (125 + 7) × 2 = 1056 px wide with 250 px columns and 4
     * columns; -1 makes the height MATCH_PARENT.
     */
    private void setValueAnswer(final List<AnswersBean> answersList) {
        if (answersList == null || answersList.size() == 0) {
            ll_answers_list.setVisibility(View.GONE);

        } else {
            ll_answers_list.setVisibility(View.VISIBLE);
            int length = 125; //长度
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            int gridviewWidth = (int) (answersList.size() * (length + 7) * density);
            int itemWidth = (int) (length * density);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(gridviewWidth, -1);
            gv_answer_list.setLayoutParams(params);
            gv_answer_list.setColumnWidth(itemWidth);
            // 10 is in pixels here, while the per-item width above scales with density.
            gv_answer_list.setHorizontalSpacing(10); //间隔
            gv_answer_list.setStretchMode(GridView.NO_STRETCH);
            gv_answer_list.setNumColumns(answersList.size());

            answersListAdapter = new AnswersListAdapter(getActivity(), answersList);
            gv_answer_list.setAdapter(answersListAdapter);
            // Tapping an expert opens their page by id. The ask button, reported through the
            // adapter's callback, needs a logged-in user; otherwise it opens LoginActivity.
            gv_answer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), AnswerMainActivity.class);
                    intent.putExtra("master_id", answersList.get(position).getId());
                    startActivity(intent);
                }
            });
            answersListAdapter.setOnAskProblemInterface(new AnswersListAdapter.AskProblemInterface() {
                @Override
                public void ToAskProblem(String masterId, String price) {
                    UserModel userModel = HttpUtils.readUser(getActivity());
                    if (userModel.islogin) {
                        Intent intent = new Intent(getActivity(), AskProblemSingleActivity.class);
                        intent.putExtra("master_id", masterId);
                        intent.putExtra("price", price);
                        startActivity(intent);
                    } else {
                        jumpToActivity(getActivity(), LoginActivity.class);
                    }
                }
            });
        }
    }

    /**
     * Builds a new full-window ad dialog on each call. Closing it or tapping the image saves the
     * current time under "currenttime", which reuquestData checks to show this dialog at most once
     * per day, and then dismisses it. The dialog is shown only when adv_image is non-empty.
     */
    private void showBannerDialog(final HomeBean.DataBean.DumpBannerBean dump_banner) {
        View boomLayout = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_home_adv, null);
        BannerViewHolder viewHolder = new BannerViewHolder(boomLayout);
        viewHolder.iv_close_poup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录现在的时间
                SpUtils.putString(getActivity(), "currenttime", getCurrentTime());
                if (jumpBannerDialog.isShowing()) {
                    jumpBannerDialog.dismiss();
                }
            }
        });

        viewHolder.iv_home_adv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                SpUtils.putString(getActivity(), "currenttime", getCurrentTime());
                if (jumpBannerDialog.isShowing()) {
                    jumpBannerDialog.dismiss();
                }
                // Routes the same way as a carousel banner tap: types "1" to "3" open the web view
                // and "4" routes in-app by server_url type.
                String adv_type = dump_banner.getAdv_type();
                if (adv_type.equals("1") || adv_type.equals("2") || adv_type.equals("3")) {
                    //1 m站的链接 2内容页面 3图文消息的临时链接; 前两个都是加载web，3是直接加载html;
                    if (adv_type.equals("1")) {
                        if (!TextUtils.isEmpty(dump_banner.getAdv_url())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("title", "汽车行家");
                            intent.putExtra("url", dump_banner.getAdv_url());
                            startActivity(intent);
                        }
                    } else if (adv_type.equals("2")) {
                        if (!TextUtils.isEmpty(dump_banner.getAdv_url())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("title", "资讯详情");
                            intent.putExtra("url", dump_banner.getAdv_url());
                            if (dump_banner.getServer_url() != null && dump_banner.getServer_url().getId() != null) {
                                intent.putExtra(Contants.zixun_id, dump_banner.getServer_url().getId());
                            }
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                        }
                    } else if (adv_type.equals("3")) {
                        if (!TextUtils.isEmpty(dump_banner.getAdv_detail())) {
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("title", "汽车行家");
                            intent.putExtra("urlhtml", dump_banner.getAdv_detail());
                            startActivity(intent);
                        }
                    }
                } else if (adv_type.equals("4")) {
                    HomeBean.DataBean.BannerBean.ServerUrlBean serverUrlBean = dump_banner.getServer_url();
                    String id = dump_banner.getServer_url().getId();
                    if (serverUrlBean.getType().equals("course")) {//课程
                        Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                        intent.putExtra(Contants.goods_id, id);
                        startActivity(intent);
                    } else if (serverUrlBean.getType().equals("article")) {//图文
                        Intent intent = new Intent(getActivity(), TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id, id);
                        startActivity(intent);
                    } else if (serverUrlBean.getType().equals("audio")) {//音频
                        Intent intent = new Intent(getActivity(), MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, id);
                        startActivity(intent);
                    } else if (serverUrlBean.getType().equals("video")) {//视频
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id, id);
                        startActivity(intent);
                    } else if (serverUrlBean.getType().equals("lecturer")) {//老师
                        Intent intent = new Intent(getActivity(), TeacherActivity.class);
                        intent.putExtra(Contants.lecturer_id, id);
                        startActivity(intent);
                    } else if (serverUrlBean.getType().equals("information")) {//资讯
                        Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id, id);
                        startActivity(intent);
                    }
                }
            }
        });
        ImageLoaderUtil.loadImg(viewHolder.iv_home_adv_img, dump_banner.getAdv_image());
        // The field is assigned before the listeners can fire, so they dismiss this dialog
        // instance.
        jumpBannerDialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        jumpBannerDialog.setContentView(boomLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = jumpBannerDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        int x = 0;
        // The window is placed at x 0 with y equal to the display height, and sized MATCH_PARENT
        // in both directions; onWindowAttributesChanged receives the new attributes.
        int y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.x = x;
        wl.y = y;
        wl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        wl.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        jumpBannerDialog.onWindowAttributesChanged(wl);
        jumpBannerDialog.setCanceledOnTouchOutside(true);
        // An empty image URL leaves the dialog built but never shown; the last-closed time is then
        // not updated either.
        if (!TextUtils.isEmpty(dump_banner.getAdv_image())) {
            jumpBannerDialog.show();
        }
    }

    /**
     * Same layout as the dump banner dialog, but both buttons report to the server through
     * closeBannerDialog, with "close" or "jump", and the dialog is dismissed only once the server
     * answers with state 0.
     */
    private void showShareBannerDialog(final HomeBean.DataBean.SharemanDumpBannerBean share_dump_banner) {
        View boomLayout = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_home_adv, null);
        BannerViewHolder viewHolder = new BannerViewHolder(boomLayout);
        viewHolder.iv_close_poup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBannerDialog(share_dump_banner.getAdv_id(), "close");
            }
        });
        viewHolder.iv_home_adv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBannerDialog(share_dump_banner.getAdv_id(), "jump");
            }
        });
        ImageLoaderUtil.loadImg(viewHolder.iv_home_adv_img, share_dump_banner.getAdv_image());
        jumpShareBannerDialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        jumpShareBannerDialog.setContentView(boomLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = jumpShareBannerDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        int x = 0;
        int y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        wl.x = x;
        wl.y = y;
        wl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        wl.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        jumpShareBannerDialog.onWindowAttributesChanged(wl);
        jumpShareBannerDialog.setCanceledOnTouchOutside(true);
        if (!TextUtils.isEmpty(share_dump_banner.getAdv_image())) {
            jumpShareBannerDialog.show();
        }
    }

    /**
     * Holds the image and close views of one inflated dialog_home_adv layout; both banner dialogs
     * use it.
     */
    public static class BannerViewHolder {
        public View rootView;
        public ImageView iv_home_adv_img, iv_close_poup;

        public BannerViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_home_adv_img = (ImageView) rootView.findViewById(R.id.iv_home_adv_img);
            this.iv_close_poup = (ImageView) rootView.findViewById(R.id.iv_close_poup);
        }
    }

    /**
     * Formats the current local time as "yyyy-MM-dd HH:mm:ss"; DateUtils.IsToday later parses the
     * string saved from it.
     */
    private String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Reports the closed share banner by adv_id. On state 0, a "jump" action opens
     * ApplayOfficerActivity and then the dialog is dismissed. A failed request or another state
     * leaves the dialog open.
     */
    private void closeBannerDialog(String adv_id, final String jump) {
        final UserModel userModel = HttpUtils.readUser(getActivity());
        map.clear();
        map.put("api_token", userModel.api_token);
        map.put("adv_id", adv_id);
        okhttpRequestManager.requestAsyn("api/information/closeSharemanBanner", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        if (jump.equals("jump")) {
                            jumpToActivity(getActivity(), ApplayOfficerActivity.class);
                        }
                        if (jumpShareBannerDialog.isShowing()) {
                            jumpShareBannerDialog.dismiss();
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

    //滚动显示文字
    private int marker = 0;
    /**
     * Parallel lists of each activity entry's content and desc, rebuilt by initDongTai;
     * handlerMarquee indexes both with marker.
     */
    private ArrayList<String> texts;
    private ArrayList<String> textsNum;
    /**
     * Each message advances marker and wraps it by the list size: with 3 entries, marker 2 becomes
     * 3 % 3 = 0. It then updates both switchers and schedules the next message 5000 ms later; the
     * message code 2 is never inspected.
     */
    private Handler handlerMarquee = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            marker++;
            marker = marker % texts.size();
            tv_marquee_dongtai.setText(texts.get(marker));
            tv_num_answer_marquee.setText(textsNum.get(marker));
            handlerMarquee.removeCallbacksAndMessages(null);
            handlerMarquee.sendEmptyMessageDelayed(2, 5000);
        }
    };

    /**
     * Stops the rotation and the refresh callbacks, so no queued message reaches views after they
     * are destroyed.
     */
    @Override
    public void onDestroyView() {
        handlerMarquee.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Touch-down and touch-up coordinates written by the morning paper WebView's touch listener.
     */
    private int mDownX, mDownY, mUpX, mUpY;


    /**
     * Shared by both VIP popups; whichever was created last is the one the dismiss handlers close.
     */
    private PopupWindow popupWindow;

    /**
     * Shows a full-screen popup offering the free VIP and makes the activity window half
     * transparent until the popup is dismissed. Claiming goes through toGetVipRequest when logged
     * in and LoginActivity otherwise; both buttons then dismiss the popup.
     */
    public void show_new_vip() {
        popupWindow = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_new_getvip, null);
        ImageView iv_to_get = (ImageView) view.findViewById(R.id.iv_to_get);
        ImageView iv_close_pop = (ImageView) view.findViewById(R.id.iv_close_pop);

        iv_to_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel = HttpUtils.readUser(getActivity());
                if (userModel.islogin) {
                    toGetVipRequest();
                } else {
                    jumpToActivity(getActivity(), LoginActivity.class);
                }

                if (popupWindow == null) return;
                popupWindow.dismiss();
            }
        });

        iv_close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow == null) return;
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        // The empty ColorDrawable gives the popup a background drawable, alongside the
        // outside-touch and focus settings that follow.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Outside touches are consumed here.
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

        // Window alpha 0.5 fades the whole activity window; the dismiss listener below sets it
        // back to 1.
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        getActivity().getWindow().setAttributes(layoutParams);

        if (popupWindow == null) return;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getActivity().getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * Success popup shown after a VIP claim. Tapping its root only dismisses it, while the detail
     * button opens VipBuyedActivity first; dismissal restores the activity window's alpha to 1.
     */
    public void show_getvip_sucess() {
        popupWindow = new PopupWindow(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_vip_get_sucess, null);
        ImageView iv_jump_vip_detail = (ImageView) view.findViewById(R.id.iv_jump_vip_detail);
        RelativeLayout rl_rootview = (RelativeLayout) view.findViewById(R.id.rl_rootview);

        rl_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (popupWindow == null) return;
                popupWindow.dismiss();
            }
        });


        iv_jump_vip_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActivity(getActivity(), VipBuyedActivity.class);

                if (popupWindow == null) return;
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
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        popupWindow.setAnimationStyle(R.style.main_menu_animstyle);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // Fades the activity behind the popup, as show_new_vip does.
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        getActivity().getWindow().setAttributes(layoutParams);

        if (popupWindow == null) return;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
                layoutParams.alpha = 1f;
                getActivity().getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * 领取vip请求
     */
    private void toGetVipRequest() {
        // Claims the free VIP with the stored api_token. State 0 shows the success popup; the
        // server's msg is toasted in either case, and a network failure shows a fixed toast
        // instead.
        final UserModel userModel = HttpUtils.readUser(getActivity());
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/problem/receiveFreeVip", OkhttpRequestManager.TYPE_POST_FORM, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    if (state == 0) {
                        show_getvip_sucess();//领取成功显示pop
                    }
                    ToastUtils.showToast(getActivity(), jsonObject.getString("msg"));
                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtils.showToast(getActivity(), "领取失败，请检查网络");
            }
        });
    }
}
