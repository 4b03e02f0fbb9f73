/*
 * Runs a search screen: a text box, a panel of history and hot keywords loaded from the server,
 * and a tabbed pager of three result pages. Each search is posted on the default EventBus as a
 * SearchEventBeanAll that carries the selected page index and the typed text. A search can start
 * from the keyboard's search action, from tapping a keyword, or from switching pages while the box
 * holds text. Any of these also hides the keyword panel. Touching the box shows the panel again
 * and reloads the keywords. mCurrentPage, the box text and the panel's visibility are shared by
 * every listener here.
 */
package com.zaltetra.qcdk.activity.searchactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.myadapter.CommentAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.dialog.DialogMaker;
import com.zaltetra.qcdk.eventbean.UpdateTablayout;
import com.zaltetra.qcdk.fragment.searchfragment.SearchResultAllFragment;
import com.zaltetra.qcdk.fragment.searchfragment.SearchResultClassFragment;
import com.zaltetra.qcdk.fragment.searchfragment.SearchResultTeacherFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.SearchBean;
import com.zaltetra.qcdk.model.SearchEventBeanAll;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.JsonUtils;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.utils.MyTextUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import com.zaltetra.qcdk.utils.ToastUtils;
import com.zaltetra.qcdk.widget.AppTitleBar;
import com.zaltetra.qcdk.widget.MyCustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import recycle.BaseViewHolder;

import tablayout.MySlidingTabLayout;
import tablayout.listener.OnTabSelectListener;

public class SreachAllActivity extends BaseActivity {
    MySlidingTabLayout slidingTabLayout_homePage;
    MyCustomViewPager mViewPagerHomePage;
    RecyclerView recycle_view_history, recycle_view_hot;
    /**
     * Tab labels, in the same order as the fragments added in initPageAdapter. getPageTitle
     * indexes this array by pager position, so its length must match mFragments.
     */
    private String[] titles = {"全部", "讲师", "课程"};
    RelativeLayout ll_history_and_hot;
    EditText et_search;
    /**
     * Built once in initPageAdapter and read by MyPagerAdapter for both the page count and the
     * page items.
     */
    private List<AppBaseFragment> mFragments;
    MyPagerAdapter myPagerAdapter;
    CommentAdapter<SearchBean.DataBean.HotSearchBean> commentAdapter;
    CommentAdapter<SearchBean.DataBean.HistorySearchBean> commentAdapterHistory;
    /**
     * Index of the selected pager page, sent with every search event. It starts at 0, the first
     * tab, and only onPageSelected changes it.
     */
    int mCurrentPage = 0;
    TextView tv_clear_history;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_sreach_all;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initview() {
        mAppTitleBar = (AppTitleBar) findViewById(R.id.app_title_bar);
        slidingTabLayout_homePage = (MySlidingTabLayout) findViewById(R.id.slidingTabLayout_homePage);
        mViewPagerHomePage = (MyCustomViewPager) findViewById(R.id.viewPager_homePage);
        recycle_view_history = (RecyclerView) findViewById(R.id.recycle_view_history);
        recycle_view_hot = (RecyclerView) findViewById(R.id.recycle_view_hot);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
        ll_history_and_hot = (RelativeLayout) findViewById(R.id.ll_history_and_hot);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager manager2 = new LinearLayoutManager(getContext());
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycle_view_history.setLayoutManager(manager);
        recycle_view_hot.setLayoutManager(manager2);
        // The two adapters are null until this call creates them, so it must run before the
        // setAdapter calls below.
        initRecycleviewAdapter();
        recycle_view_history.setAdapter(commentAdapterHistory);
        recycle_view_hot.setAdapter(commentAdapter);
        mAppTitleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is handled. Any other action returns false, so the
                // EditText keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    // On empty text a toast is shown and false is returned, so the keyword panel
                    // stays visible and no event is posted.
                    if (MyTextUtils.getEtText(et_search).equals("")) {
                        ToastUtils.showToast(mContext, "请输入搜索内容...");
                        return false;
                    }
                    // The search goes to whichever page is selected, then the keyword panel is
                    // hidden so the result pager shows.
                    EventBus.getDefault().post(new SearchEventBeanAll(mCurrentPage, MyTextUtils.getEtText(et_search)));
                    ll_history_and_hot.setVisibility(View.GONE);
                    hideSoftKeyboard();
                    return true;
                }
                return false;
            }
        });
        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch reopens the keyword panel and reloads it from the server. Returning
                // false lets the EditText still handle the touch for focus and cursor placement.
                ll_history_and_hot.setVisibility(View.VISIBLE);
                reuquestData();
                return false;
            }
        });
        et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        initPageAdapter();
        tv_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated quick taps are dropped, so only one clear request and one progress
                // dialog start per tap.
                if (StringUtils.isFastDoubleClick()) {
                    return;
                }
                // Both callbacks in clearHistory dismiss this dialog, on success and on failure.
                DialogMaker.showProgressDialog(mContext, "正在清除...", false);
                clearHistory();
            }
        });
    }

    private void initRecycleviewAdapter() {
        // Created with null data; reuquestData fills it once the server replies.
        commentAdapter = new CommentAdapter<SearchBean.DataBean.HotSearchBean>(R.layout.item_hot_layout, null) {
            @Override
            public void setViewData(BaseViewHolder baseViewHolder, SearchBean.DataBean.HotSearchBean hotSearchBean, int i) {
                baseViewHolder.setText(R.id.item_text, "" + hotSearchBean.getName());
            }

            @Override
            public void setEvent(BaseViewHolder baseViewHolder, final SearchBean.DataBean.HotSearchBean item, int i) {
                // Tapping a hot keyword writes it into the box and runs the same search as the
                // keyboard action, on the currently selected page.
                baseViewHolder.setOnClickListener(R.id.item_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_search.setText("" + item.getName());
                        EventBus.getDefault().post(new SearchEventBeanAll(mCurrentPage, MyTextUtils.getEtText(et_search)));
                        ll_history_and_hot.setVisibility(View.GONE);
                        hideSoftKeyboard();
                    }
                });
            }
        };
        // History items reuse the hot item layout and the same click behaviour, differing only in
        // the bean type shown.
        commentAdapterHistory = new CommentAdapter<SearchBean.DataBean.HistorySearchBean>(R.layout.item_hot_layout, null) {
            @Override
            public void setViewData(BaseViewHolder baseViewHolder, SearchBean.DataBean.HistorySearchBean hotSearchBean, int i) {
                baseViewHolder.setText(R.id.item_text, "" + hotSearchBean.getName());
            }

            @Override
            public void setEvent(BaseViewHolder baseViewHolder, final SearchBean.DataBean.HistorySearchBean item, int i) {
                baseViewHolder.setOnClickListener(R.id.item_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_search.setText("" + item.getName());
                        EventBus.getDefault().post(new SearchEventBeanAll(mCurrentPage, MyTextUtils.getEtText(et_search)));
                        ll_history_and_hot.setVisibility(View.GONE);
                        hideSoftKeyboard();
                    }
                });
            }
        };
    }


    private void initPageAdapter() {
        mFragments = new ArrayList<>();
        mFragments.add(new SearchResultAllFragment());
        mFragments.add(new SearchResultTeacherFragment());
        mFragments.add(new SearchResultClassFragment());
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPagerHomePage.setAdapter(myPagerAdapter);
        // A limit equal to the tab count keeps all three pages alive, so switching tabs does not
        // destroy a page's state.
        mViewPagerHomePage.setOffscreenPageLimit(titles.length);
        slidingTabLayout_homePage.setViewPager(mViewPagerHomePage, titles);
        mViewPagerHomePage.setCurrentItem(0);
        mViewPagerHomePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                LogUtils.d("page滑动了");
                // A page switch re-posts the current text with the new index, so the newly shown
                // page is searched too. With empty text only the index is recorded.
                mCurrentPage = i;
                if (!MyTextUtils.getEtText(et_search).equals("")) {
                    EventBus.getDefault().post(new SearchEventBeanAll(mCurrentPage, MyTextUtils.getEtText(et_search)));
                    ll_history_and_hot.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        slidingTabLayout_homePage.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                LogUtils.d("当前位置" + position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * EventBus handler for UpdateTablayout. With text in the box it moves to the second tab (index
     * 1); with an empty box it does nothing.
     */
    @Subscribe
    public void getTabChangeMsg(UpdateTablayout updateTablayout) {
        if (MyTextUtils.getEtText(et_search).equals("")) {
            return;
        } else {
            // Setting the pager item fires onPageSelected when the page changes, which records
            // index 1 and re-posts the search for that page.
            slidingTabLayout_homePage.setCurrentTab(1);
            mViewPagerHomePage.setCurrentItem(1);
            ll_history_and_hot.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The first load of the history and hot keyword lists, separate from the reload done on
        // touch.
        reuquestData();
    }

    /**
     * Fetches both keyword lists with the stored user's api_token. On state 0 the response is
     * parsed into SearchBean, and each non-null list replaces its adapter's data. A null list
     * leaves the old items showing. JSON errors are swallowed and a failed request is only logged,
     * so the panel keeps whatever it showed before.
     */
    private void reuquestData() {
        UserModel userModel = HttpUtils.readUser(mContext);
        // map is shared with clearHistory, so it is cleared first to send only the token.
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/lesson/getSearch", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.d("历史热门搜索" + result);
                try {
                    int state = new JSONObject(result).getInt("state");
                    // A state of 0 is taken as success. Any other state leaves the lists as they
                    // are.
                    if (state == 0) {
                        SearchBean bean = JsonUtils.parse(result, SearchBean.class);
                        if (bean.getData().getHot_search() != null) {
                            commentAdapter.setNewData(bean.getData().getHot_search());
                        }

                        if (bean.getData().getHistory_search() != null) {
                            commentAdapterHistory.setNewData(bean.getData().getHistory_search());
                        }

                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("历史,热门搜索获取失败", errorMsg);
            }
        });

    }

    //    清除历史
    private void clearHistory() {
        // Asks the server to clear the search history. On state 0 it shows a toast and calls
        // reuquestData, so the history list is refilled from the server rather than emptied
        // locally.
        UserModel userModel = HttpUtils.readUser(mContext);
        map.clear();
        map.put("api_token", userModel.api_token);
        okhttpRequestManager.requestAsyn("api/lesson/clearSearch", OkhttpRequestManager.TYPE_POST_JSON, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.d("清除历史搜索" + result);
                try {
                    // The dialog is dismissed before parsing, so it closes even when the response
                    // is not valid JSON.
                    DialogMaker.dismissProgressDialog();
                    int state = new JSONObject(result).getInt("state");
                    if (state == 0) {
                        ToastUtils.showToast(mContext, "清除成功...");
                        reuquestData();
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                LogUtils.i("清除历史搜索失败", errorMsg);
                DialogMaker.dismissProgressDialog();
            }
        });

    }

    /**
     * Serves the prebuilt fragments in mFragments by position and labels each tab from titles at
     * the same index.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }
}
