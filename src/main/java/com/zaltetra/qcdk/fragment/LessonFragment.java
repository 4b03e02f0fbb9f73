/*
 * Builds a lesson screen with two top tabs, a pager of lesson-list pages under a scrolling title
 * indicator, and a panel holding a type grid and a knowledge grid, and reports filter changes to
 * the rest of the app by broadcast. initData starts the category request, and its success handler
 * fills the type and knowledge lists, each led by one shared "全部" entry, then builds one pager
 * page and one indicator title per type. Choosing a type through the pager, a title or the type
 * grid updates class_id, and choosing in the knowledge grid updates knowledge_id; these changes go
 * out as "com.zaltetra.lesson.category" with both ids and a flag. The two tabs send
 * "com.zaltetra.lesson.list" instead. initListener and initData use viewHolder directly, so
 * initView must have run first.
 */
package com.zaltetra.qcdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.LessonCategoryAdapter;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.AppBaseFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CategoryBean;
import com.zaltetra.qcdk.model.LessonListBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.view.MyGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the AppBaseFragment hooks for layout, views, listeners and data, and uses the map and
 * okhttpRequestManager members it inherits to make its one request.
 */
public class LessonFragment extends AppBaseFragment {

    /**
     * Looks up each needed view of the root view once by id, so the handlers below reuse the
     * references instead of searching the tree again.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_lesson_main;
        public TextView tv_lesson_free;
        public LinearLayout ll_main_title;
        public LinearLayout ll_line;
        public MagicIndicator magic_indicator;
        public ImageView iv_category;
        public LinearLayout ll_title_category;
        public ViewPager view_pager;
        public ImageView iv_close_category;
        public TextView tv_category_zhishi;
        public MyGridView gridview_category_zhishi;
        public TextView tv_category_type;
        public MyGridView gridview_category_type;
        public ScrollView scrollView_category;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_lesson_main = rootView.findViewById(R.id.tv_lesson_main);
            this.tv_lesson_free = rootView.findViewById(R.id.tv_lesson_free);
            this.ll_main_title = rootView.findViewById(R.id.ll_main_title);
            this.ll_line = rootView.findViewById(R.id.ll_line);
            this.magic_indicator = rootView.findViewById(R.id.magic_indicator);
            this.iv_category = rootView.findViewById(R.id.iv_category);
            this.ll_title_category = rootView.findViewById(R.id.ll_title_category);
            this.view_pager = rootView.findViewById(R.id.view_pager);
            this.iv_close_category = rootView.findViewById(R.id.iv_close_category);
            this.tv_category_zhishi = rootView.findViewById(R.id.tv_category_zhishi);
            this.gridview_category_zhishi = rootView.findViewById(R.id.gridview_category_zhishi);
            this.tv_category_type = rootView.findViewById(R.id.tv_category_type);
            this.gridview_category_type = rootView.findViewById(R.id.gridview_category_type);
            this.scrollView_category = rootView.findViewById(R.id.scrollView_category);

        }
    }

    /**
     * Both grid adapters are the same class; every selection change is pushed through
     * setLastPosition followed by notifyDataSetChanged.
     */
    private LessonCategoryAdapter lessonCategoryAdapter;
    private LessonCategoryAdapter lessonCategoryTypeAdapter;
    /**
     * Both lists start empty and are later cleared and refilled in place by the response handler;
     * these are the list objects handed to the grid adapters in initData.
     */
    private List<CategoryBean> category_zhishiList = new ArrayList<>();
    private List<CategoryBean> category_typeList = new ArrayList<>();
    /**
     * The current type and knowledge filters; every category broadcast carries both, so changing
     * one keeps the other as it was.
     */
    public String class_id = "";
    public String knowledge_id = "";

    private List<LessonListBean> datas;

    private MyFragmetPagerAdapter myFragmetPagerAdapter;// fragment的适配器
    private FragmentManager mChildFragmentManager;// fragment的管理器
    private ArrayList<Fragment> fragments;// fragment的集合

    private ViewHolder viewHolder;

    /**
     * Shared by the title listener, the page listener and the type grid so that one selection
     * change yields at most one flag "1" broadcast; -1 matches no position, so the next selection
     * always counts as new.
     */
    private int sentTypePosition = -1;// 最近一次已发送广播的类型位置

    private MagicIndicator magic_indicator;
    private ViewPager view_pager;
    private TextView tv_lesson_main;
    private TextView tv_lesson_free;


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_lesson;
    }

    /**
     * Sets viewHolder, which every later handler and method dereferences without a null check. The
     * offscreen limit keeps up to three pages on each side of the current one alive.
     */
    @Override
    public void initView(View view) {
        this.viewHolder = new ViewHolder(view);
        this.viewHolder.view_pager.setOffscreenPageLimit(3);
    }

    /**
     * Runs only from the response handler, once category_typeList is filled, so the page count
     * matches the type count.
     */
    private void initTitleData() {
        //添加fragment
        fragments = new ArrayList<>();
        // One page per type entry, the leading "全部" entry included: types [全部, A, B] give three
        // pages.
        for (int i = 0; i < category_typeList.size(); i++) {
            fragments.add(new LessonListFragment());
        }

        //数据适配
        if (myFragmetPagerAdapter == null || this.viewHolder.view_pager.getAdapter() != myFragmetPagerAdapter) {
            // The pages are nested inside this fragment, so they must be held by the child
            // FragmentManager. The adapter is created whenever the current pager lacks it; later
            // calls just notify it.
            mChildFragmentManager = getChildFragmentManager();
            myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager, fragments, null);
            this.viewHolder.view_pager.setAdapter(myFragmetPagerAdapter);
            this.viewHolder.view_pager.setOffscreenPageLimit(3);
        } else {
            myFragmetPagerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Called right after initTitleData, so indicator titles and pager pages come from the same
     * list and their counts agree.
     */
    private void IndicatorTitleSetting() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero titles instead of failing.
                return category_typeList == null ? 0 : category_typeList.size();
            }

            /**
             * 动态加入效果
             *
             * @param index
             * @return
             */
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is inflated from lesson_simple_pager_title_layout; index is final so
                // the click and selection callbacks of this title keep their own position.
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(getActivity());
                commonPagerTitleView.setContentView(R.layout.lesson_simple_pager_title_layout);

                final TextView titleText = commonPagerTitleView.findViewById(R.id.tv_title_lesson);
                if (category_typeList != null && category_typeList.size() != 0) {
                    titleText.setText(category_typeList.get(index).getClass_name().trim());
                }
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only moves the pager; the styling and the broadcast follow from the
                        // selection callbacks that the move triggers.
                        viewHolder.view_pager.setCurrentItem(index);
                    }
                });
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected title is bold, black_light4 and text_size_16; onDeselected
                        // switches it back to normal weight, gray_text and text_size_14.
                        titleText.setTextColor(getResources().getColor(R.color.black_light4));
                        titleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));


                        // Returns before touching the grid or broadcasting while the type adapter
                        // does not yet exist.
                        if (lessonCategoryTypeAdapter == null) {
                            return;
                        }
                        // Keeps the type grid's highlight on the same position as the pager.
                        lessonCategoryTypeAdapter.setLastPosition(index);
                        lessonCategoryTypeAdapter.notifyDataSetChanged();
                        // markTypeSent returns false when this position was already sent, for
                        // example by the page listener in initListener or by a type grid tap, so
                        // the same selection is not broadcast twice.
                        if (category_typeList != null && category_typeList.size() != 0 && markTypeSent(index)) {
                            class_id = category_typeList.get(index).getCid();

                            Intent intent = new Intent("com.zaltetra.lesson.category");
                            intent.putExtra("class_id", class_id);
                            intent.putExtra("knowledge_id", knowledge_id);
                            // Flag "1" marks a selection that came through the pager or titles;
                            // the grid handlers send "0".
                            intent.putExtra("flag", "1");
                            getActivity().sendBroadcast(intent);
                        }
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.gray_text));
                        titleText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_14));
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

            /**
             * 生成指示器（下划线）
             *
             * @param context
             * @return
             */
            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline uses main_color and DensityUtil.dip2px values for 20 (width), 3
                // (height) and 12 (x offset); in MODE_EXACTLY the line keeps the set width instead
                // of stretching to the title's width.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.main_color));
                indicator.setLineWidth(DensityUtil.dip2px(context, 20));
                indicator.setLineHeight(DensityUtil.dip2px(context, 3));//线的高度
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setXOffset(DensityUtil.dip2px(context, 12));//偏移量
                return indicator;
            }
        };

        //设置适配器
        commonNavigator.setAdapter(adapter);
        // The navigator reads its titles from the adapter above, so the indicator follows
        // category_typeList as it stands at this point.
        this.viewHolder.magic_indicator.setNavigator(commonNavigator);

        /**
         * 协调引导页标题与内容
         */
        this.viewHolder.view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            //这个方法是在当前页面滑动时调用，position是当前页，positionOffset是偏移的百分比，positionOffsetPixels则是偏移的像素位置
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each of the three callbacks forwards the pager's event to the indicator, which
                // is how the underline tracks dragging and settling and how onSelected and
                // onDeselected reach the titles.
                viewHolder.magic_indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            //这个方法是在新页面被选中时调用
            public void onPageSelected(int position) {
                viewHolder.magic_indicator.onPageSelected(position);
            }

            @Override
            //这个方法回调中的状态有三种，0是空闲状态，1是拖动状态，2是惯性滑动状态
            public void onPageScrollStateChanged(int state) {
                viewHolder.magic_indicator.onPageScrollStateChanged(state);
            }
        });

        //默认选中第一页
        sentTypePosition = -1;
        // sentTypePosition was just reset to -1, so position 0 counts as new here and its
        // selection may broadcast again after the categories reload.
        this.viewHolder.view_pager.setCurrentItem(0);
    }


    /**
     * Registers every click and page listener; the lists they read stay empty until the category
     * request succeeds.
     */
    @Override
    public void initListener() {
        //事件添加
        this.viewHolder.tv_lesson_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "main" tab, at 18px size, bold and dark, shows the category title bar. The
                // "free" tab hides it. Both bring the pager back, close the category panel and
                // send "com.zaltetra.lesson.list" with "list" or "free".
                viewHolder.tv_lesson_main.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_18));
                viewHolder.tv_lesson_free.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_14));
                viewHolder.tv_lesson_main.setTextColor(getResources().getColor(R.color.black_light4));
                viewHolder.tv_lesson_free.setTextColor(getResources().getColor(R.color.gray_text));
                viewHolder.ll_title_category.setVisibility(View.VISIBLE);
                viewHolder.tv_lesson_main.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                viewHolder.tv_lesson_free.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);


                viewHolder.view_pager.setVisibility(View.VISIBLE);
                viewHolder.scrollView_category.setVisibility(View.GONE);

                Intent intent = new Intent("com.zaltetra.lesson.list");
                intent.putExtra("lesson", "list");
                getActivity().sendBroadcast(intent);
            }
        });

        // Mirrors the main tab with sizes, colours and weights swapped; it leaves the current page
        // and both category selections unchanged.
        this.viewHolder.tv_lesson_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.tv_lesson_main.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_14));
                viewHolder.tv_lesson_free.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_18));
                viewHolder.tv_lesson_free.setTextColor(getResources().getColor(R.color.black_light4));
                viewHolder.tv_lesson_main.setTextColor(getResources().getColor(R.color.gray_text));
                viewHolder.ll_title_category.setVisibility(View.GONE);

                viewHolder.tv_lesson_free.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                viewHolder.tv_lesson_main.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

                viewHolder.view_pager.setVisibility(View.VISIBLE);
                viewHolder.scrollView_category.setVisibility(View.GONE);

                Intent intent = new Intent("com.zaltetra.lesson.list");
                intent.putExtra("lesson", "free");
                getActivity().sendBroadcast(intent);
            }
        });

        // Opens the category panel in place of the title bar and the pager; nothing is selected or
        // broadcast until a grid cell is tapped.
        this.viewHolder.iv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.scrollView_category.setVisibility(View.VISIBLE);
                viewHolder.ll_title_category.setVisibility(View.GONE);

                viewHolder.view_pager.setVisibility(View.GONE);
            }
        });

        // Restores the title bar and pager without changing any selection or sending a broadcast.
        this.viewHolder.iv_close_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.scrollView_category.setVisibility(View.GONE);
                viewHolder.ll_title_category.setVisibility(View.VISIBLE);
                viewHolder.view_pager.setVisibility(View.VISIBLE);
            }
        });
        // Tapping a type closes the panel, moves the pager to that type and sends one flag "0"
        // broadcast with the new class_id.
        this.viewHolder.gridview_category_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lessonCategoryTypeAdapter.setLastPosition(position);
                lessonCategoryTypeAdapter.notifyDataSetChanged();
                viewHolder.scrollView_category.setVisibility(View.GONE);
                viewHolder.ll_title_category.setVisibility(View.VISIBLE);
                viewHolder.view_pager.setVisibility(View.VISIBLE);
                // Recorded before setCurrentItem so that the page and title listeners see this
                // position as already sent. Example: on page 1 the user taps type 2;
                // sentTypePosition becomes 2, onPageSelected(2) finds markTypeSent(2) false and
                // stays silent, and only the broadcast below is sent.
                sentTypePosition = position;
                viewHolder.view_pager.setCurrentItem(position);//选中当前页
                if (category_typeList == null || category_typeList.size() == 0) {
                    return;
                }
                class_id = category_typeList.get(position).getCid();

                Intent intent = new Intent("com.zaltetra.lesson.category");
                intent.putExtra("class_id", class_id);
                intent.putExtra("knowledge_id", knowledge_id);
                intent.putExtra("flag", "0");
                getActivity().sendBroadcast(intent);

            }
        });
        // Tapping a knowledge cell changes only knowledge_id, keeps the current class_id and page,
        // closes the panel and sends a flag "0" broadcast.
        this.viewHolder.gridview_category_zhishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lessonCategoryAdapter.setLastPosition(position);
                lessonCategoryAdapter.notifyDataSetChanged();
                viewHolder.scrollView_category.setVisibility(View.GONE);
                viewHolder.ll_title_category.setVisibility(View.VISIBLE);
                viewHolder.view_pager.setVisibility(View.VISIBLE);


                if (category_zhishiList == null || category_zhishiList.size() == 0) {
                    return;
                }
                knowledge_id = category_zhishiList.get(position).getCid();

                Intent intent = new Intent("com.zaltetra.lesson.category");
                intent.putExtra("class_id", class_id);
                intent.putExtra("knowledge_id", knowledge_id);
                intent.putExtra("flag", "0");
                getActivity().sendBroadcast(intent);
            }
        });

        /**
         * 页面切换监听
         */
        this.viewHolder.view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Fires on both swipes and programmatic page changes; it keeps the type grid's
            // highlight in step even when markTypeSent blocks the broadcast.
            @Override
            public void onPageSelected(int position) {
                if (lessonCategoryTypeAdapter == null) {
                    return;
                }
                lessonCategoryTypeAdapter.setLastPosition(position);
                lessonCategoryTypeAdapter.notifyDataSetChanged();
                if (category_typeList == null || category_typeList.size() == 0 || !markTypeSent(position)) {
                    return;
                }
                class_id = category_typeList.get(position).getCid();
                Intent intent = new Intent("com.zaltetra.lesson.category");
                intent.putExtra("class_id", class_id);
                intent.putExtra("knowledge_id", knowledge_id);
                intent.putExtra("flag", "1");
                getActivity().sendBroadcast(intent);
            }

            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    /**
     * Starts the request before the two grid adapters exist; the adapters get the same list
     * objects the response handler later clears and refills.
     */
    @Override
    public void initData() {
        requestLessonCategory();
        lessonCategoryAdapter = new LessonCategoryAdapter(getActivity(), category_zhishiList);
        this.viewHolder.gridview_category_zhishi.setAdapter(lessonCategoryAdapter);

        lessonCategoryTypeAdapter = new LessonCategoryAdapter(getActivity(), category_typeList);
        this.viewHolder.gridview_category_type.setAdapter(lessonCategoryTypeAdapter);
    }

    /**
     * 课程分类数据
     */
    private void requestLessonCategory() {
        // Clears the inherited parameter map so no entries from an earlier request go with this
        // GET.
        map.clear();
        okhttpRequestManager.requestAsyn("api/lesson/category", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("课程分类", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 0 is handled; any other state leaves the lists, pager and
                    // indicator as they were.
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A missing "data", "category" or "knowledge" field throws a
                        // JSONException, which the empty catch below swallows; in that case the
                        // pager and indicator are not rebuilt.
                        JSONArray category = data.getJSONArray("category");
                        JSONArray knowledge = data.getJSONArray("knowledge");
                        category_typeList.clear();
                        category_zhishiList.clear();
                        // Type entries read "cid" and "class_name".
                        for (int i = 0; i < category.length(); i++) {
                            CategoryBean categoryBean = new CategoryBean();
                            JSONObject categoryObject = (JSONObject) category.get(i);
                            String cid = categoryObject.getString("cid");
                            String class_name = categoryObject.getString("class_name");
                            categoryBean.setCid(cid);
                            categoryBean.setClass_name(class_name);
                            category_typeList.add(categoryBean);
                        }

                        for (int j = 0; j < knowledge.length(); j++) {
                            CategoryBean categoryBean = new CategoryBean();
                            JSONObject categoryObject = (JSONObject) knowledge.get(j);
                            String cid = categoryObject.getString("cid");
                            // Knowledge entries carry their label under "name"; it is stored as
                            // class_name so one adapter class can show both lists.
                            String class_name = categoryObject.getString("name");
                            categoryBean.setCid(cid);
                            categoryBean.setClass_name(class_name);
                            category_zhishiList.add(categoryBean);
                        }
                        // One CategoryBean with an empty cid is put at index 0 of both lists,
                        // shifting every server entry by one. Example: category [A, B] and
                        // knowledge [K] give types [全部, A, B] and knowledge [全部, K].
                        CategoryBean categoryBean = new CategoryBean();
                        categoryBean.setCid("");
                        categoryBean.setClass_name("全部");
                        category_typeList.add(0, categoryBean);
                        category_zhishiList.add(0, categoryBean);
                        //初始化ViewPager
                        initTitleData();
                        //生成导航条
                        IndicatorTitleSetting();
                        // Runs after the pager and indicator are built, so any class_id set during
                        // that setup is replaced; both ids then equal the cid of the leading "全部"
                        // entries.
                        class_id = "";
                        knowledge_id = "";
                    }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request is only logged; the lists, grids and pager keep their current
                // contents.
                LogUtils.i("课程分类", errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Returns true and records the position only when it differs from the last one sent. Example:
     * with sentTypePosition -1, markTypeSent(0) returns true and stores 0; a second
     * markTypeSent(0) returns false; markTypeSent(2) then returns true and stores 2.
     */
    private boolean markTypeSent(int position) {
        if (position == sentTypePosition) {
            return false;
        }
        sentTypePosition = position;
        return true;
    }

    /**
     * Clears the support Fragment's private mChildFragmentManager field by reflection once the
     * view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // A missing field or a refused access is rethrown as a RuntimeException; any other
            // exception is only printed.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDestroyView();
        }
    }
}
