/*
 * Builds the information list screen: one request to "api/information/banner" returns the
 * categories and the banner ads, and the success callback turns them into one list fragment per
 * category in a view pager, a tab strip over that pager, and a looping banner carousel. The
 * activity and its fragments talk through broadcasts: it sends the selected category id,
 * pull-to-refresh and load-more, and LoadFinishReceiver listens for the fragments' "load finish"
 * signal to switch load-more off. As the scroll view moves, the tab strip is moved between its
 * place in the content and the title area, so it stays pinned once scrolled past mHeight. The
 * request callback and the scroll and refresh listeners use the views found in initview, so
 * initview has to run before them.
 */
package com.zaltetra.qcdk.activity.information;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.Footer.LoadingView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.WebViewActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.TextPicDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.teacher.TeacherActivity;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.fragment.information.InformantionListFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.ADInfo;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.model.ZiXunCategory;
import com.zaltetra.qcdk.recyleview.CycleViewPager;
import com.zaltetra.qcdk.recyleview.ViewFactory;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.view.CustomViewPager;
import com.zaltetra.qcdk.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class InfornationListActivity extends BaseActivity implements ObservableScrollView.OnObservableScrollViewScrollChanged {
    /**
     * Holds one InformantionListFragment per category; resetHeight is called with 0 after the
     * fragments are built and with the page index whenever a page is selected.
     */
    public CustomViewPager view_pager;
    private TwinklingRefreshLayout refreshLayout;
    private MagicIndicator sliding_tabs_lesson;
    /**
     * Categories and banners from the last successful response; both are replaced each time the
     * request succeeds.
     */
    private List<ZiXunCategory.DataBean.TypesBean> types;
    private List<ZiXunCategory.DataBean.BannerBean> banner;
    private LinearLayout ll_title, ll_slide_tab;
    private ObservableScrollView scrollView;
    private View titlebar;
    /**
     * Scroll offset at which the tab strip moves into the title area. It starts at 212dp converted
     * by DensityUtil.dip2px and is replaced by ll_slide_tab's real top once the window gains
     * focus.
     */
    private int mHeight = 0;
    private LoadFinishReceiver loadFinishReceiver;
    /**
     * Runs the delayed refresh and load-more callbacks; onDestroy clears it.
     */
    private Handler mhandler = new Handler();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_zixun_list;
    }

    @Override
    public void initData() {
        mHeight = DensityUtil.dip2px(this, 212);
        // Drops banners from an earlier load before the new request replaces them.
        if (banner != null && banner.size() != 0) {
            banner.clear();
        }
        reuqestcategory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume resets the threshold to the 212dp estimate; onWindowFocusChanged then
        // overwrites it with the measured position.
        mHeight = DensityUtil.dip2px(this, 212);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending delayed runnables so none broadcasts or touches refreshLayout after the
        // activity is gone.
        mhandler.removeCallbacksAndMessages(null);
        // The receiver is created and registered in initview; the null check covers a destroy that
        // comes before initview has run.
        if (loadFinishReceiver == null)return;
        unregisterReceiver(loadFinishReceiver);
    }

    private void reuqestcategory() {
        // The dialog cannot be cancelled by the user; it is dismissed on both success and failure.
        DialogMaker.showProgressDialog(this, "正在加载中...", false);
        // map is the request parameter map the request is sent with; clearing it keeps earlier
        // parameters out of this request, which carries only api_token.
        map.clear();
        UserModel model = HttpUtils.readUser(this);
        map.put("api_token", model.api_token);
        okhttpRequestManager.requestAsyn("api/information/banner", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("资讯分类", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 0 is handled; any other state leaves the tabs, pages and banner
                    // as they were, with the dialog already dismissed.
                    if (state == 0) {
                        Gson gson = new Gson();
                        ZiXunCategory ziXunCategory = gson.fromJson(result, ZiXunCategory.class);
                        ZiXunCategory.DataBean data = ziXunCategory.getData();
                        types = data.getTypes();
                        banner = data.getBanner();

                        // Tells listeners the first category id and the pager's current item as
                        // soon as categories arrive; the inner check repeats the outer one.
                        if (types != null && types.size() != 0) {
                            if (types == null || types.size() == 0) return;
                            Intent intent = new Intent("com.zaltetra.category.zixin");
                            intent.putExtra("type", types.get(0).getId());
                            intent.putExtra("position", view_pager.getCurrentItem());
                            sendBroadcast(intent);
                        }
                        // Fragments are built first, then the tab strip that drives the pager,
                        // then the banner.
                        initTitleData();
                        IndicatorTitleSetting();
                        setCycleViewPager(banner);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                DialogMaker.dismissProgressDialog();
                LogUtils.i("资讯分类", errorMsg);
            }
        });
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new TwinklingRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Waits 1000 ms, then broadcasts a refresh to the fragments and closes the refresh
                // header.
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendBroadcast(new Intent("com.zaltetra.refresh.zixin"));
                        refreshLayout.finishRefreshing();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                //这里模拟网络中取数据的过程
                mhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("com.zaltetra.load.zixin");
                        // The load-more broadcast carries the current page index under "item", so
                        // listeners can tell which page it is for.
                        intent.putExtra("item", view_pager.getCurrentItem());
                        sendBroadcast(intent);
                        refreshLayout.finishLoadmore();
                    }
                }, 1000);
            }
        });
    }

    private ArrayList<Fragment> fragments;
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    private FragmentManager mChildFragmentManager;
    private void initTitleData() {
        // With no categories no fragments are made and the pager adapter is left untouched.
        if (types == null || types.size() == 0) return;

        fragments = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            // 每页只列自己分类的资讯
            InformantionListFragment fragment = new InformantionListFragment();
            // Each fragment gets the id of its own category.
            fragment.setType_id(types.get(i).getId());
            fragments.add(fragment);
        }

        mChildFragmentManager = getSupportFragmentManager();
        // The adapter is made and attached only on the first load; on later loads the existing
        // adapter is only told to refresh.
        if (myFragmetPagerAdapter == null) {
            myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager, fragments, null);
            view_pager.setAdapter(myFragmetPagerAdapter);
            // Keeps up to three pages on each side of the current one alive.
            view_pager.setOffscreenPageLimit(3);
        } else {
            myFragmetPagerAdapter.notifyDataSetChanged();
        }
        view_pager.resetHeight(0);
    }

    @Override
    public void initview() {
        setTitle(this, "资讯");
        sliding_tabs_lesson = (MagicIndicator) findViewById(R.id.sliding_tabs_lesson);
        titlebar = findViewById(R.id.titlebar);
        view_pager = (CustomViewPager) findViewById(R.id.view_pager);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_slide_tab = (LinearLayout) findViewById(R.id.ll_slide_tab);

        scrollView.setOnObservableScrollViewScrollChanged(this);
        // Scrolls to the top now and once more from a posted runnable, so the reset also takes
        // effect after the first layout pass.
        scrollView.smoothScrollTo(0, 0);
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 0);

        refreshLayout.setHeaderView(new SinaRefreshView(this));
        refreshLayout.setBottomView(new LoadingView(this));
        // Load-more starts on; LoadFinishReceiver turns it off and selecting a page turns it back
        // on.
        refreshLayout.setEnableLoadmore(true);//是否启用上拉加载功能

        loadFinishReceiver = new LoadFinishReceiver();
        // Registered here and unregistered in onDestroy.
        registerReceiver(loadFinishReceiver, new IntentFilter("com.zaltetra.load.finish.zixun"));

        view_pager.setOffscreenPageLimit(3);

        // Focus starts on the title bar rather than on a view inside the scroll view.
        titlebar.setFocusable(true);
        titlebar.setFocusableInTouchMode(true);
        titlebar.requestFocus();
    }

    private CycleViewPager cycleViewPager;
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<TextView> textViews = new ArrayList<>();

    //轮播图数据
    @SuppressLint("NewApi")
    private void setCycleViewPager(List<ZiXunCategory.DataBean.BannerBean> imageUrlList) {
        // The carousel is a platform fragment, so it is looked up with getFragmentManager rather
        // than the support manager used for the pager. The lookup comes before the empty check, so
        // cycleViewPager is set even when there are no banners.
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // An empty or missing banner list leaves the carousel as it was.
        if (imageUrlList == null || imageUrlList.size() == 0) return;

        infos.clear();
        views.clear();
        textViews.clear();

        for (int i = 0; i < imageUrlList.size(); i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrlList.get(i).getAdv_image());
            info.setContent(imageUrlList.get(i).getAdv_title());
            infos.add(info);
        }

        // 首尾各多加一张，用于循环
        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
        }
        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

        cycleViewPager.setCycle(true);
        // 在加载数据前设置是否循环
        cycleViewPager.setIndicatorCenter();
        cycleViewPager.setData(views, infos, mAdCycleViewListener, 1);
        //设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(3000);
        //设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * Click handler for the carousel; it reads from banner, not from the ADInfo it is given, and
     * picks the target screen from the banner's adv_type.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                // Subtracts 1 from position before indexing banner, matching the extra leading
                // view added in setCycleViewPager. With three banners, a position of 2 reads
                // banner index 1.
                position = position - 1;
                if (banner == null || banner.size()==0)return;
                String adv_type = banner.get(position).getAdv_type();
                // Types 1 to 3 all open WebViewActivity: 1 loads adv_url, 2 loads adv_url and also
                // passes the information id when present plus flag 1, and 3 passes adv_detail as
                // HTML under "urlhtml". An empty URL or detail means the click does nothing.
                if (adv_type.equals("1") || adv_type.equals("2") || adv_type.equals("3")){
                    if (adv_type.equals("1")){
                        if (!TextUtils.isEmpty(banner.get(position).getAdv_url())) {
                            Intent intent = new Intent(InfornationListActivity.this, WebViewActivity.class);
                            intent.putExtra("title", "汽车行家");
                            intent.putExtra("url", banner.get(position).getAdv_url());
                            startActivity(intent);
                        }
                    }else if (adv_type.equals("2")){
                        if (!TextUtils.isEmpty(banner.get(position).getAdv_url())) {
                            Intent intent = new Intent(InfornationListActivity.this, WebViewActivity.class);
                            intent.putExtra("title", "资讯详情");
                            intent.putExtra("url", banner.get(position).getAdv_url());
                            if (banner.get(position).getServer_url() != null && banner.get(position).getServer_url().getId()!=null){
                                intent.putExtra(Contants.zixun_id, banner.get(position).getServer_url().getId());
                            }
                            intent.putExtra("flag", 1);
                            startActivity(intent);
                        }
                    }else if (adv_type.equals("3")){
                        if (!TextUtils.isEmpty(banner.get(position).getAdv_detail())) {
                            Intent intent = new Intent(InfornationListActivity.this, WebViewActivity.class);
                            intent.putExtra("title", "汽车行家");
                            intent.putExtra("urlhtml", banner.get(position).getAdv_detail());
                            startActivity(intent);
                        }
                    }
                }else if (adv_type.equals("4")){
                    ZiXunCategory.DataBean.BannerBean.ServerUrlBean server_url = banner.get(position).getServer_url();
                    String id = banner.get(position).getServer_url().getId();
                    if (server_url.getType().equals("course")){
                        Intent intent = new Intent(InfornationListActivity.this,LessonDetailActivity.class);
                        intent.putExtra(Contants.goods_id,id);
                        startActivity(intent);
                    }else if (server_url.getType().equals("article")){
                        Intent intent = new Intent(InfornationListActivity.this,TextPicDetailActivity.class);
                        intent.putExtra(Contants.goods_id,id);
                        startActivity(intent);
                    }else if (server_url.getType().equals("audio")){
                        Intent intent = new Intent(InfornationListActivity.this,MusicVideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id,id);
                        startActivity(intent);
                    }else if (server_url.getType().equals("video")){
                        Intent intent = new Intent(InfornationListActivity.this,VideoDetailActivity.class);
                        intent.putExtra(Contants.goods_id,id);
                        startActivity(intent);
                    }else if (server_url.getType().equals("lecturer")){
                        Intent intent = new Intent(InfornationListActivity.this, TeacherActivity.class);
                        intent.putExtra(Contants.lecturer_id,id);
                        startActivity(intent);
                    }else if (server_url.getType().equals("information")){
                        //  资讯：传递资讯的具体id
                        Intent intent = new Intent(InfornationListActivity.this, InformationDetailActivity.class);
                        intent.putExtra(Contants.zixun_id,id);
                        startActivity(intent);
                    }
                }
                // When the carousel is not cycling, a click does nothing at all.
                return;
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Once laid out, the real top of the tab container becomes the threshold used in
            // onObservableScrollViewScrollChanged.
            mHeight = ll_slide_tab.getTop();
        }
    }

    @Override
    public void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt) {
        // At or past the threshold the tab strip moves into ll_title, otherwise back into
        // ll_slide_tab. The parent checks make sure the move happens only when crossing the
        // threshold; adding a view that still has a parent throws IllegalStateException.
        if (t >= mHeight) {
            if (sliding_tabs_lesson.getParent() != ll_title) {
                ll_slide_tab.removeView(sliding_tabs_lesson);
                ll_title.addView(sliding_tabs_lesson);
            }
        } else {
            if (sliding_tabs_lesson.getParent() != ll_slide_tab) {
                ll_title.removeView(sliding_tabs_lesson);
                ll_slide_tab.addView(sliding_tabs_lesson);
            }
        }
    }

    private void IndicatorTitleSetting() {
        // The navigator adapter reads types at call time, so its count and titles follow the
        // latest response.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return types == null ? 0 : types.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(InfornationListActivity.this);
                // load custom layout
                commonPagerTitleView.setContentView(R.layout.zixun_simple_pager_title_layout);

                final TextView titleText = (TextView) commonPagerTitleView.findViewById(R.id.tv_title_lesson);
                if (types != null && types.size() != 0) {
                    // Titles are category names with surrounding whitespace trimmed.
                    titleText.setText(types.get(index).getName().trim());
                }
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moving the pager fires onPageSelected below, which sends the category
                        // broadcast.
                        view_pager.setCurrentItem(index);
                    }
                });

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        scrollView.smoothScrollBy(0, 0);
                        // The selected tab is bold and darker and broadcasts its category id;
                        // deselected tabs go back to gray and normal weight at the same size.
                        titleText.setTextColor(getResources().getColor(R.color.black_light4));
                        titleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));
                        if (types == null || types.size() == 0) return;
                        Intent intent = new Intent("com.zaltetra.category.zixin");
                        intent.putExtra("type", types.get(index).getId());
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.gray_text));
                        titleText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The underline is a fixed 20dp by 3dp line in the main color (MODE_EXACTLY),
                // shifted by 12dp.
                linePagerIndicator.setColors(getResources().getColor(R.color.main_color));
                linePagerIndicator.setLineWidth(DensityUtil.dip2px(context, 20));
                linePagerIndicator.setLineHeight(DensityUtil.dip2px(context, 3));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setXOffset(DensityUtil.dip2px(context, 12));
                return linePagerIndicator;
            }
        });
        sliding_tabs_lesson.setNavigator(commonNavigator);
        // Pager events are passed on to the tab strip so its indicator follows swipes.
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                sliding_tabs_lesson.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                sliding_tabs_lesson.onPageSelected(position);
                scrollView.smoothScrollBy(0, 0);
                // On each page change the category id is broadcast, load-more is re-enabled for
                // the new page, and the pager is resized for it.
                if (types == null || types.size() == 0) return;
                Intent intent = new Intent("com.zaltetra.category.zixin");
                intent.putExtra("type", types.get(position).getId());
                sendBroadcast(intent);
                refreshLayout.setEnableLoadmore(true);
                view_pager.resetHeight(position);
                view_pager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                sliding_tabs_lesson.onPageScrollStateChanged(state);
            }
        });
        // Starts on the first category.
        view_pager.setCurrentItem(0);
    }

    //广播接收者
    class LoadFinishReceiver extends BroadcastReceiver {

        /**
         * A non-static inner class, so it can switch load-more off on this activity's
         * refreshLayout directly; it handles the "com.zaltetra.load.finish.zixun" action
         * registered in initview.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tab on show has no more pages; selecting another tab switches load-more on again.
            refreshLayout.setEnableLoadmore(false);
        }
    }
}
