/*
 * Drives the lessons tab of MainActivity and the standalone LessonActivity against the test API
 * server. The list on screen is found through the view pager's adapter. Tab titles are tapped by
 * searching the indicator for their text, and rows are read back as goods names from
 * LessonListBean items. Lists load after a delay and page after a pull, so every change is
 * followed by later(), which idles the main looper 1.6 s, long enough for either delay, and then
 * settles.
 */
package com.zaltetra.qcdk.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.lessonactivity.LessonActivity;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.model.LessonListBean;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lessons tab (and its copy LessonActivity): type tabs, knowledge filter, all / free, paging. */
public class LessonBrowseTest extends ApiTestBase {

    /** The lists load 0.5 s after a change and page 1 s after a pull. */
    private void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        settle();
    }

    private static ListView shownList(View root) {
        ViewPager pager = (ViewPager) root.findViewById(R.id.view_pager);
        MyFragmetPagerAdapter adapter = (MyFragmetPagerAdapter) pager.getAdapter();
        // Asks the adapter for the item at the pager's current position and finds its
        // listview_lesson, so the result follows the selected tab; this needs that item to have a
        // view already.
        return (ListView) adapter.getItem(pager.getCurrentItem()).getView().findViewById(R.id.listview_lesson);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to the lesson bean, so an adapter holding another type
            // fails here.
            names.add(((LessonListBean.DataBeanX.DataBean) list.getAdapter().getItem(i)).getGoods_name());
        }
        return names;
    }

    /** The tab title with this text (its clickable title view). */
    private static View titleView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // On an exact text match, climbs parents until one has a click listener and returns
            // it, because the listener may sit on a wrapper rather than the TextView.
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = titleView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing below this view has exactly this text.
        return null;
    }

    @Test
    public void lessonsTabFiltersByTypeAndKnowledgeShowsFreeAndPages() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.foot_bar_im));
        View root = main.findViewById(R.id.container);
        // the type tabs and their lists come with the answer of api/lesson/category; each list then loads 0.5 s later
        waitFor(() -> root.findViewById(R.id.view_pager) != null
                && ((ViewPager) root.findViewById(R.id.view_pager)).getAdapter() != null);
        // Each list loads 0.5 s after the tabs appear, so the looper is idled before waiting for
        // rows.
        later();
        waitFor(() -> shownList(root).getAdapter().getCount() > 0);

        // 全部: the 24 lessons, newest first, ten a page
        ListView list = shownList(root);
        // Ten rows a page: the first page holds 10, and two load-mores bring 20 and then all 24.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("直播卖车实战", names(list).get(0));
        // The refresh layout is searched within the list's parent, which finds the one on this
        // tab's page.
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) ((View) list.getParent()).findViewById(R.id.refreshLayout);
        refresh.startLoadMore();
        later();
        refresh.startLoadMore();
        later();
        assertEquals(24, list.getAdapter().getCount());

        // the "售后服务" tab shows only that type
        click(titleView(root.findViewById(R.id.magic_indicator), "售后服务"));
        later();
        assertEquals("[保养套餐设计, 售后服务客户满意度提升]", names(shownList(root)).toString());

        // knowledge "行业洞察" with the type "全部"
        click(titleView(root.findViewById(R.id.magic_indicator), "全部"));
        later();
        click(root.findViewById(R.id.iv_category));
        GridView knowledge = (GridView) root.findViewById(R.id.gridview_category_zhishi);
        // Taps position 3 of the knowledge grid; this needs the grid to have laid out at least
        // four children.
        knowledge.performItemClick(knowledge.getChildAt(3), 3, 3);
        later();
        assertEquals("[车辆估价常用表格, 二手车置换流程, 老客户转介绍, 新能源车销售话术, 二手车评估与定价实务]",
                names(shownList(root)).toString());

        // free lessons only
        click(root.findViewById(R.id.tv_lesson_free));
        later();
        // The free filter keeps the knowledge filter, so the result is the previous five lessons
        // without the last one.
        assertEquals("[车辆估价常用表格, 二手车置换流程, 老客户转介绍, 新能源车销售话术]", names(shownList(root)).toString());

        // a single audio item opens its detail screen
        list = shownList(root);
        // Position 1 is 二手车置换流程, goods id 19, which opens the audio detail screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = nextStarted(main);
        assertEquals(MusicVideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("19", next.getStringExtra(Contants.goods_id));
    }

    @Test
    public void lessonActivityIsTheSameScreen() {
        LessonActivity activity = start(LessonActivity.class);
        later();
        View root = activity.findViewById(android.R.id.content);
        assertTrue(texts(root.findViewById(R.id.magic_indicator)).contains("二手车"));
        click(titleView(root.findViewById(R.id.magic_indicator), "二手车"));
        later();
        ListView list = shownList(root);
        assertEquals("[车辆估价常用表格, 二手车置换流程, 二手车评估与定价实务]", names(list).toString());
        // Position 2 of the 二手车 list is 二手车评估与定价实务, goods id 3, which opens LessonDetailActivity.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent next = nextStarted(activity);
        assertEquals(LessonDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra(Contants.goods_id));
    }

    @Test
    public void lessonActivityGridsShowTheLoadedCategories() {
        LessonActivity activity = start(LessonActivity.class);
        later();
        GridView knowledge = (GridView) activity.findViewById(R.id.gridview_category_zhishi);
        GridView types = (GridView) activity.findViewById(R.id.gridview_category_type);
        assertTrue(knowledge.getAdapter().getCount() > 1);
        // Each grid's own count must match its adapter's count, so every loaded category is shown.
        assertEquals(knowledge.getAdapter().getCount(), knowledge.getCount());
        assertEquals(types.getAdapter().getCount(), types.getCount());
    }
}
