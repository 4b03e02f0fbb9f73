/*
 * Shows a lesson browser screen: a pager of lesson-list fragments, one per lesson type, a
 * scrolling title strip above it, a toggle between a main and a free list, and a fold-out panel
 * with two grids for picking a lesson type or a knowledge point. initData sends one GET for the
 * categories and binds both grids to the two category lists. The response handler refills those
 * lists, puts an "all" entry first, then builds the pages and the title strip. The chosen type and
 * knowledge ids live in class_id and knowledge_id, and each selection path updates them and sends
 * a broadcast carrying them. initview must run before initListener and initData, since both use
 * the ViewHolder it creates.
 */
package com.zaltetra.qcdk.activity.lessonactivity;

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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.adapter.LessonCategoryAdapter;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.base.BaseActivity;
import com.zaltetra.qcdk.fragment.LessonListFragment;
import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.CategoryBean;
import com.zaltetra.qcdk.model.LessonListBean;
import com.zaltetra.qcdk.utils.DensityUtil;
import com.zaltetra.qcdk.utils.LogUtils;
import com.zaltetra.qcdk.view.MyGridView;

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
 * mContext, map and okhttpRequestManager used below are not declared in this class and are
 * inherited through BaseActivity.
 */
public class LessonActivity extends BaseActivity {
    ImageView iv_back;
    private FragmentManager mChildFragmentManager;
    /**
     * Holds the cid of the chosen lesson type. The empty string is the cid of the leading "all"
     * entry, so "" means no type filter. The pager, the title strip and the type grid set it, and
     * every category broadcast carries it.
     */
    public String class_id = "";//课程分类ID ,课程分类
    /**
     * Holds the cid of the chosen knowledge point, where "" again means the "all" entry. Only the
     * knowledge grid changes it, so a type change keeps the current knowledge point in the
     * broadcast.
     */
    public String knowledge_id = "";//知识点ID，知识点分类
    private ViewHolder viewHolder;
    private MyFragmetPagerAdapter myFragmetPagerAdapter;
    /**
     * One LessonListFragment per entry of category_typeList, so page index i and type index i name
     * the same category.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Knowledge points shown in the category panel grid. Only the category response fills it, with
     * the shared "all" entry at index 0.
     */
    private List<CategoryBean> category_zhishiList = new ArrayList<CategoryBean>();
    /**
     * Lesson types. Index 0 is the "all" entry and the rest follow server order. These same
     * indices drive the pages, the title strip and the type grid, which keeps the three in step.
     */
    private List<CategoryBean> category_typeList = new ArrayList<CategoryBean>();
    private List<LessonListBean> datas;
    /**
     * Adapter for the knowledge grid. It is created in initData over category_zhishiList and
     * notified after each successful response.
     */
    private LessonCategoryAdapter lessonCategoryAdapter;
    /**
     * Adapter for the type grid. Its highlighted position is moved by taps, title selection and
     * page swipes. Several listeners return early while it is still null.
     */
    private LessonCategoryAdapter lessonCategoryTypeAdapter;
    private MagicIndicator magic_indicator;
    private ViewPager view_pager;
    private TextView tv_lesson_free;
    private TextView tv_lesson_main;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_lesson;
    }

    /**
     * 初始化Views
     */
    @Override
    public void initview() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        viewHolder = new ViewHolder();
        // Keeps up to three pages on each side of the current one alive, so nearby page switches
        // do not rebuild their fragments.
        viewHolder.view_pager.setOffscreenPageLimit(3);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds one page per lesson type. For example, a response with two types gives three list
     * entries once "all" is added, so three fragments. The adapter is created only on the first
     * call, bound to that fragment list and the activity's fragment manager. Later calls just
     * notify the existing adapter.
     */
    private void initTitleData() {
        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < category_typeList.size(); i++) {
            fragments.add(new LessonListFragment());
        }
        if (myFragmetPagerAdapter == null) {
            mChildFragmentManager = getSupportFragmentManager();
            myFragmetPagerAdapter = new MyFragmetPagerAdapter(mChildFragmentManager, fragments, null);
            viewHolder.view_pager.setAdapter(myFragmetPagerAdapter);
            viewHolder.view_pager.setOffscreenPageLimit(3);
        } else {
            myFragmetPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 用课程分类设置顶部指示器的标题，并与ViewPager联动
     */
    private void IndicatorTitleSetting() {
        // Builds the title strip from category_typeList, one custom title view per type with an
        // underline indicator, and links it to the pager. It must run after the list is filled,
        // because the navigator asks getCount for the number of titles.
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns zero titles for a null list, so the strip stays empty instead of
                // failing.
                return category_typeList == null ? 0 : category_typeList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(mContext);
                commonPagerTitleView.setContentView(R.layout.lesson_simple_pager_title_layout);
                final TextView titleText = (TextView) commonPagerTitleView.findViewById(R.id.tv_title_lesson);

                // Shows the type name with surrounding spaces trimmed. When the list is empty the
                // title keeps its layout default text.
                if (category_typeList != null && category_typeList.size() != 0) {
                    titleText.setText(category_typeList.get(index).getClass_name().trim());
                }
                //点击事件
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap only moves the pager. The page-change listeners then restyle the
                        // titles and update class_id.
                        viewHolder.view_pager.setCurrentItem(index);
                    }
                });
                //选中事件
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    // Called when this title becomes current: it shows the title bold, at the 16
                    // size, in the dark colour. It then moves the type grid highlight to the same
                    // index and broadcasts with flag "1". If the type adapter is not set yet, it
                    // returns before class_id changes and sends nothing.
                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(getResources().getColor(R.color.black_light4));
                        titleText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_16));
                        if (lessonCategoryTypeAdapter == null) {
                            return;
                        }
                        lessonCategoryTypeAdapter.setLastPosition(index);
                        lessonCategoryTypeAdapter.notifyDataSetChanged();
                        if (category_typeList != null && category_typeList.size() != 0) {
                            class_id = category_typeList.get(index).getCid();
                        } else {
                            return;
                        }
                        Intent intent = new Intent("com.zaltetra.lesson.category");
                        intent.putExtra("class_id", class_id);
                        intent.putExtra("knowledge_id", knowledge_id);
                        intent.putExtra("flag", "1");
                        mContext.sendBroadcast(intent);
                    }

                    // Restores the unselected look: normal weight, the 14 size and the gray
                    // colour, mirroring onSelected.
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

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a fixed 20dp by 3dp line in the main colour. MODE_EXACTLY uses this set
                // width instead of the title's width, and the line is shifted by the 12dp x
                // offset.
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setColors(getResources().getColor(R.color.main_color));
                linePagerIndicator.setLineWidth(DensityUtil.dip2px(context, 20));
                linePagerIndicator.setLineHeight(DensityUtil.dip2px(context, 3));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setXOffset(DensityUtil.dip2px(context, 12));
                return linePagerIndicator;
            }
        });
        viewHolder.magic_indicator.setNavigator(commonNavigator);
        // Forwards pager scroll, selection and state events to the indicator. These events drive
        // onSelected and onDeselected above, so without this listener the strip would not follow
        // swipes.
        viewHolder.view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                viewHolder.magic_indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                viewHolder.magic_indicator.onPageSelected(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                viewHolder.magic_indicator.onPageScrollStateChanged(state);
            }
        });
        // Starts on page 0, the "all" type.
        viewHolder.view_pager.setCurrentItem(0);
    }

    /*
     * 监听事件
     */

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initListener() {
        // Switches to the main list: this tab gets the 18 size, bold and the dark colour, the
        // other tab drops to 14, gray and normal weight. The type strip and pager are shown and
        // the category panel is hidden, then a list broadcast carries "list".
        viewHolder.tv_lesson_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                mContext.sendBroadcast(intent);
            }
        });
        // Mirror of the main tab for the free list, except that the type strip is hidden. The
        // broadcast carries "free".
        viewHolder.tv_lesson_free.setOnClickListener(new View.OnClickListener() {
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
                mContext.sendBroadcast(intent);
            }
        });
        // Opens the category panel in place of the strip and the pager. No ids change until a grid
        // item is tapped.
        viewHolder.iv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.scrollView_category.setVisibility(View.VISIBLE);
                viewHolder.ll_title_category.setVisibility(View.GONE);
                viewHolder.view_pager.setVisibility(View.GONE);
            }
        });
        // Closes the panel and restores the strip and pager without changing any selection.
        viewHolder.iv_close_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.scrollView_category.setVisibility(View.GONE);
                viewHolder.ll_title_category.setVisibility(View.VISIBLE);
                viewHolder.view_pager.setVisibility(View.VISIBLE);
            }
        });
        // Type grid position equals page index, because both come from category_typeList with
        // "all" at 0. When the page actually changes, setCurrentItem dispatches page-selected
        // events. So the flag "1" path of the page listeners can run before this handler sends its
        // own flag "0" broadcast.
        viewHolder.gridview_category_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                lessonCategoryTypeAdapter.setLastPosition(position);
                lessonCategoryTypeAdapter.notifyDataSetChanged();
                viewHolder.scrollView_category.setVisibility(View.GONE);
                viewHolder.ll_title_category.setVisibility(View.VISIBLE);
                viewHolder.view_pager.setVisibility(View.VISIBLE);
                viewHolder.view_pager.setCurrentItem(position);

                if (category_typeList != null && category_typeList.size() != 0) {
                    class_id = category_typeList.get(position).getCid();
                } else {
                    return;
                }
                Intent intent = new Intent("com.zaltetra.lesson.category");
                intent.putExtra("class_id", class_id);
                intent.putExtra("knowledge_id", knowledge_id);
                intent.putExtra("flag", "0");
                mContext.sendBroadcast(intent);
            }
        });
        // Changes only knowledge_id and leaves class_id and the current page as they are. The
        // broadcast therefore combines the new knowledge point with the current type.
        viewHolder.gridview_category_zhishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                lessonCategoryAdapter.setLastPosition(position);
                lessonCategoryAdapter.notifyDataSetChanged();
                viewHolder.scrollView_category.setVisibility(View.GONE);
                viewHolder.ll_title_category.setVisibility(View.VISIBLE);
                viewHolder.view_pager.setVisibility(View.VISIBLE);

                if (category_zhishiList != null && category_zhishiList.size() != 0) {
                    knowledge_id = category_zhishiList.get(position).getCid();
                } else {
                    return;
                }
                Intent intent = new Intent("com.zaltetra.lesson.category");
                intent.putExtra("class_id", class_id);
                intent.putExtra("knowledge_id", knowledge_id);
                intent.putExtra("flag", "0");
                mContext.sendBroadcast(intent);
            }
        });
        // Keeps the type grid highlight and class_id in step with swipes, and broadcasts with flag
        // "1". It returns early until the type adapter exists.
        viewHolder.view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (lessonCategoryTypeAdapter == null) {
                    return;
                }
                lessonCategoryTypeAdapter.setLastPosition(position);
                lessonCategoryTypeAdapter.notifyDataSetChanged();
                if (category_typeList != null && category_typeList.size() != 0) {
                    class_id = category_typeList.get(position).getCid();
                } else {
                    return;
                }
                Intent intent = new Intent("com.zaltetra.lesson.category");
                intent.putExtra("class_id", class_id);
                intent.putExtra("knowledge_id", knowledge_id);
                intent.putExtra("flag", "1");
                mContext.sendBroadcast(intent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /*
    * 网络请求数据
    * */
    @Override
    public void initData() {
        // Sends the request and then creates both adapters right away. The response handler calls
        // notifyDataSetChanged on them, so it depends on both being set.
        requestLessonCategory();
        lessonCategoryAdapter = new LessonCategoryAdapter(mContext, category_zhishiList);
        viewHolder.gridview_category_zhishi.setAdapter(lessonCategoryAdapter);
        lessonCategoryTypeAdapter = new LessonCategoryAdapter(mContext, category_typeList);
        viewHolder.gridview_category_type.setAdapter(lessonCategoryTypeAdapter);
    }

    private void requestLessonCategory() {
        /*课程类型*/
        map.clear();
        // The inherited request map is cleared just above, so no parameters left from an earlier
        // request are sent with this GET.
        okhttpRequestManager.requestAsyn("api/lesson/category", OkhttpRequestManager.TYPE_GET, map, new OkhttpRequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                LogUtils.i("课程分类", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int state = jsonObject.getInt("state");
                    // Only state 0 is handled. Any other state leaves the lists, pages and ids
                    // unchanged, and nothing is logged beyond the raw response.
                    if (state == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray category = data.getJSONArray("category");
                        JSONArray knowledge = data.getJSONArray("knowledge");

                        // Both lists are cleared and refilled in place, never replaced, so a
                        // repeated response does not add duplicate entries.
                        category_typeList.clear();
                        category_zhishiList.clear();

                        for (int i = 0; i < category.length(); i++) {
                            CategoryBean categoryBean = new CategoryBean();
                            JSONObject categoryObject = (JSONObject) category.get(i);
                            // getString throws JSONException when a key is missing, and then the
                            // rest of the parse, the pager setup and the id reset are all skipped
                            // and the error is logged.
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
                            // Knowledge items use the "name" key but are stored through
                            // setClass_name, so one bean type and one adapter class serve both
                            // grids.
                            String class_name = categoryObject.getString("name");
                            categoryBean.setCid(cid);
                            categoryBean.setClass_name(class_name);
                            category_zhishiList.add(categoryBean);
                        }
                        // A single "all" bean with cid "" is put at index 0 of both lists, which
                        // shifts server entries by one. For example, server types with cids "3"
                        // and "5" become "", "3", "5", and page 2 then sets class_id to "5".
                        CategoryBean categoryBeanOne = new CategoryBean();
                        categoryBeanOne.setCid("");
                        categoryBeanOne.setClass_name("全部");
                        category_typeList.add(0, categoryBeanOne);
                        category_zhishiList.add(0, categoryBeanOne);
                        lessonCategoryAdapter.notifyDataSetChanged();
                        lessonCategoryTypeAdapter.notifyDataSetChanged();
                        // The lists must be filled first, since initTitleData and
                        // IndicatorTitleSetting size the pages and titles from category_typeList.
                        initTitleData();
                        IndicatorTitleSetting();
                        // The ids are reset after the strip is built, because its selection of
                        // page 0 may already have set class_id through the listeners. Both end at
                        // "", which matches the "all" entries.
                        class_id = "";
                        knowledge_id = "";
                    }
                } catch (JSONException e) {
                    // The lists were cleared before parsing, so after a parse error they may hold
                    // only part of the response, and the pages are not rebuilt.
                    LogUtils.i("课程分类", e.toString());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request is only logged. Lists, grids and pages keep whatever they held
                // before.
                LogUtils.i("课程分类", errorMsg);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only delegates to the base class. Nothing here removes the pager listeners or cancels
        // the pending request.
        super.onDestroy();
    }

    /**
     * Looks up every view in its field initializers, so it must be created after the layout with
     * these ids is in place. initview creates the single instance that every other method uses.
     */
    public class ViewHolder {
        public TextView tv_lesson_main = (TextView) findViewById(R.id.tv_lesson_main);
        public TextView tv_lesson_free = (TextView) findViewById(R.id.tv_lesson_free);
        public RelativeLayout ll_main_title = (RelativeLayout) findViewById(R.id.ll_main_title);
        public LinearLayout ll_line = (LinearLayout) findViewById(R.id.ll_line);
        public MagicIndicator magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        public ImageView iv_category = (ImageView) findViewById(R.id.iv_category);
        public LinearLayout ll_title_category = (LinearLayout) findViewById(R.id.ll_title_category);
        public ViewPager view_pager = (ViewPager) findViewById(R.id.view_pager);
        public ImageView iv_close_category = (ImageView) findViewById(R.id.iv_close_category);
        public TextView tv_category_zhishi = (TextView) findViewById(R.id.tv_category_zhishi);
        public MyGridView gridview_category_zhishi = (MyGridView) findViewById(R.id.gridview_category_zhishi);
        public TextView tv_category_type = (TextView) findViewById(R.id.tv_category_type);
        public MyGridView gridview_category_type = (MyGridView) findViewById(R.id.gridview_category_type);
        public ScrollView scrollView_category = (ScrollView) findViewById(R.id.scrollView_category);

    }
}
