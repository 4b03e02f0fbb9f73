/*
 * Checks two recommendation lists. ClassListActivity shows a class's lessons and
 * NewsRecomListActivity its news; both are RecyclerViews that load more pages as they scroll and
 * end with a footer row. scrollToEnd returns the final item count, so each total is the number of
 * rows plus the footer. With my_type 2 and no class_id the news screen lists the morning papers
 * instead.
 */
package com.zaltetra.qcdk.activity.classandnewlist;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.information.InformationDetailActivity;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** "More lessons" and "more news" of an article's class, paging to the end; the morning-paper mode. */
public class RecommendListsTest extends ApiTestBase {

    /**
     * Child 0 is the first laid-out row, so this is the list's first item only while the list sits
     * at the top.
     */
    private static String firstTitle(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void moreLessonsOfTheClassPageToTheEnd() {
        // the seed's lessons fill more than two pages: the list pages through all of them
        int lessons;
        synchronized (server.store()) {
            // Read under the store's lock so the expected total matches the seed the server pages
            // through.
            lessons = server.store().table("lessons").size();
        }
        Intent intent = new Intent(context(), ClassListActivity.class);
        intent.putExtra("class_id", "1");
        ClassListActivity more = start(ClassListActivity.class, intent);
        RecyclerView list = more.findViewById(R.id.recycle_view);
        // lessons of class 1 come first, newest first: lesson 17, a single video
        assertEquals("异议处理六步法", firstTitle(list, R.id.tv_lesson_name));
        // Eleven items before any scrolling, fewer than the total asserted next, so the rest must
        // come from paging.
        assertEquals(11, list.getAdapter().getItemCount());
        // every lesson and the end footer
        assertEquals(lessons + 1, scrollToEnd(list));
        list.scrollToPosition(0);
        // Scrolling back and letting 50 ms pass re-lays the list out, so child 0 is again the
        // first lesson tapped below.
        later(50);
        list.getChildAt(0).findViewById(R.id.ll_to_detail).performClick();
        Intent open = nextStarted(more);
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen gets the lesson's id, 17, as goods_id.
        assertEquals("17", open.getStringExtra(Contants.goods_id));
    }

    @Test
    public void moreNewsAndTheMorningPaperMode() {
        Intent intent = new Intent(context(), NewsRecomListActivity.class);
        intent.putExtra("class_id", "4");
        intent.putExtra("my_type", 1);
        NewsRecomListActivity news = start(NewsRecomListActivity.class, intent);
        RecyclerView list = news.findViewById(R.id.recycle_view);
        assertEquals("二手车交易量同比增长，跨区流通更加顺畅", firstTitle(list, R.id.tv_collect_goodname));
        // 22 news on three pages, then the end footer
        assertEquals(23, scrollToEnd(list));
        list.scrollToPosition(0);
        later(50);
        list.getChildAt(0).findViewById(R.id.ll_layout).performClick();
        Intent open = nextStarted(news);
        assertEquals(InformationDetailActivity.class.getName(), open.getComponent().getClassName());
        // News detail is opened with the first item's id through zixun_id.
        assertEquals("4", open.getStringExtra(Contants.zixun_id));

        Intent mornings = new Intent(context(), NewsRecomListActivity.class);
        // No class_id here: the morning-paper mode is chosen by my_type alone.
        mornings.putExtra("my_type", 2);
        NewsRecomListActivity papers = start(NewsRecomListActivity.class, mornings);
        RecyclerView paperList = papers.findViewById(R.id.recycle_view);
        assertEquals("行业早报 6月14日", firstTitle(paperList, R.id.tv_collect_goodname));
        // Counted like the news above, the footer included.
        assertEquals(13, scrollToEnd(paperList));
    }
}
