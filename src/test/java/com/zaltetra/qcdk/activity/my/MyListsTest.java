package com.zaltetra.qcdk.activity.my;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My lessons, my collections and my follows, opened from the mine tab. */
public class MyListsTest extends ApiTestBase {

    /** Logs in, opens the mine tab and taps one of its rows; returns the intent the row started. */
    private Intent tapMineRow(String phone, int rowId) {
        login(phone);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        click(main.findViewById(rowId));
        return nextStarted(main);
    }

    /** The list of the given tab of a pager screen. */
    private static ListView list(ViewPager pager, int tab, int listId) {
        View page = ((MyFragmetPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return (ListView) page.findViewById(listId);
    }

    /** The texts of every row of a list, built through its adapter. */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list))).append("|");
        }
        return sb.toString();
    }

    @Test
    public void myLessonsShowWhatTheUserStudiedAndBought() {
        paidCourse("1", "1");
        JsonObject order = paidCourse("1", "8");
        synchronized (server.store()) {
            JsonObject unpaid = order.deepCopy();
            unpaid.addProperty("id", server.store().nextId("orders", "id"));
            unpaid.addProperty("goods_id", "3");
            unpaid.addProperty("state", "unpaid");
            server.store().insert("orders", unpaid);
        }
        Intent intent = tapMineRow("13800000001", R.id.ll_my_lesson);
        assertEquals(MyLessonActivity.class.getName(), intent.getComponent().getClassName());
        MyLessonActivity activity = start(MyLessonActivity.class, intent);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_lesson);

        // studying: the seed's learn record of user 1, lesson 2 of 3 of course 1
        ListView studying = list(pager, 0, R.id.listview_my_lesson);
        assertEquals(1, studying.getAdapter().getCount());
        String shown = rows(studying);
        assertTrue(shown, shown.contains("4S店销售顾问成交十讲") && shown.contains("第2节课学习中"));

        // bought: only the paid orders, courses 8 and 1
        ListView bought = list(pager, 1, R.id.listview_my_lesson);
        shown = rows(bought);
        assertEquals(shown, 2, bought.getAdapter().getCount());
        assertTrue(shown, shown.contains("门店月度经营分析") && shown.contains("4S店销售顾问成交十讲"));
        assertFalse(shown, shown.contains("二手车评估与定价实务"));
        // neither course is learnt to its last lesson
        assertTrue(shown, shown.contains("开始学习") && !shown.contains("已学完"));
    }

    private static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    @Test
    public void myCollectionsShowTheCollectedLessonsAndArticles() {
        synchronized (server.store()) {
            Store s = server.store();
            s.insert("lesson_collects", row("member_id", "1", "goods_id", "6", "created_at", "2024-06-01 10:00:00"));
            s.insert("lesson_collects", row("member_id", "2", "goods_id", "7", "created_at", "2024-06-01 10:00:00"));
            // newer than the seed's two collections of user 1
            s.insert("news_favs", row("member_id", "1", "info_id", "3", "kind", "information", "created_at", "2024-06-15 10:00:00"));
            s.insert("news_favs", row("member_id", "1", "info_id", "102", "kind", "morning", "created_at", "2024-06-16 10:00:00"));
        }
        Intent intent = tapMineRow("13800000001", R.id.ll_my_collect);
        MyCollectActivity activity = start(MyCollectActivity.class, intent);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_lesson);

        ListView lessons = list(pager, 0, R.id.listview_my_collect);
        assertEquals(1, lessons.getAdapter().getCount());
        assertTrue(rows(lessons).contains("展厅接待五步法"));

        ListView articles = list(pager, 1, R.id.listview_my_collect);
        String shown = rows(articles);
        String morning;
        String news;
        int favs;
        synchronized (server.store()) {
            morning = Store.str(server.store().find("mornings", "id", "102"), "title");
            news = Store.str(server.store().find("news", "id", "3"), "title");
            favs = server.store().where("news_favs", "member_id", "1").size();
        }
        // every article this user collected (the seed's and these two), newest first
        assertEquals(shown, favs, articles.getAdapter().getCount());
        assertTrue(shown, !morning.isEmpty() && shown.startsWith(morning) && shown.contains(news));
        // the morning paper opens the morning paper page
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        articles.performItemClick(null, 0, 0);
        assertEquals(com.zaltetra.qcdk.activity.information.MoringPaperDetailActivity.class.getName(),
                nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void unfollowingALecturerRemovesTheRow() {
        synchronized (server.store()) {
            Store s = server.store();
            // the seed's user 1 follows 吴婷 (lecturer 2); he follows 周海 (lecturer 1) too, earlier
            s.insert("lecturer_follows", row("member_id", "1", "lecturer_id", "1", "created_at", "2024-06-01 10:00:00"));
            // user 1 is lecturer 3, whom user 2 follows
            s.find("lecturers", "id", "3").addProperty("member_id", "1");
            s.insert("lecturer_follows", row("member_id", "2", "lecturer_id", "3", "created_at", Store.now()));
        }
        Intent intent = tapMineRow("13800000001", R.id.ll_my_attention);
        MyAttentionActivity activity = start(MyAttentionActivity.class, intent);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_lesson);

        // lecturer 3's followers: user 2 (and the seed's user 3)
        String followers = rows(list(pager, 1, R.id.listview_my_attention));
        assertTrue(followers, followers.startsWith("李明"));

        ListView mine = list(pager, 0, R.id.listview_my_attention);
        assertEquals(2, mine.getAdapter().getCount());
        // newest first: 吴婷 (lecturer 2), then 周海 (lecturer 1); unfollow 吴婷
        View first = mine.getAdapter().getView(0, null, mine);
        assertTrue(texts(first).contains("吴婷"));
        click(first.findViewById(R.id.tv_attention));
        settle();
        assertEquals(1, mine.getAdapter().getCount());
        assertTrue(rows(mine).contains("周海"));
        synchronized (server.store()) {
            assertEquals(1, server.store().where("lecturer_follows", "member_id", "1").size());
            assertEquals("1", Store.str(server.store().where("lecturer_follows", "member_id", "1").get(0), "lecturer_id"));
        }
    }

    @Test
    public void studyProgressShowsAFinishedSeriesAndTheTimeOfAVideo() {
        // the seed's user 3 studied the last lesson of course 2 (3 lessons), 5 minutes of the video 6,
        // and opened the picture lesson 5
        MyLessonActivity activity = start(MyLessonActivity.class, tapMineRow("13800000003", R.id.ll_my_lesson));
        ListView studying = list((ViewPager) activity.findViewById(R.id.view_pager_lesson), 0, R.id.listview_my_lesson);
        assertEquals(3, studying.getAdapter().getCount());
        View series = studying.getAdapter().getView(0, null, studying);
        assertTrue(texts(series).contains("售后服务客户满意度提升"));
        assertEquals(View.VISIBLE, series.findViewById(R.id.tv_lesson_finished).getVisibility());
        assertEquals(View.GONE, series.findViewById(R.id.tv_lesson_play_time).getVisibility());
        String video = texts(studying.getAdapter().getView(1, null, studying));
        assertTrue(video, video.contains("视频") && video.contains("学习至05:00") && !video.contains("已学完"));
        assertTrue(texts(studying.getAdapter().getView(2, null, studying)).contains("图文"));
    }

    private static int progressOf(View row) {
        return ((ProgressBar) row.findViewById(R.id.progress_bar)).getProgress();
    }

    @Test
    public void aReusedRowShowsItsOwnProgress() {
        synchronized (server.store()) {
            Store s = server.store();
            // user 3 also began course 9 (2 lessons), most recently; the video 6 lasts 10 minutes
            s.insert("learn_records", row("member_id", "3", "course_id", "9", "lesson_id", "9001", "time", "60",
                    "updated_at", "2024-06-14 20:00:00"));
            s.find("lessons", "id", "6").addProperty("duration", "10:00");
        }
        paidCourse("3", "9");
        paidCourse("3", "2");
        MyLessonActivity activity = start(MyLessonActivity.class, tapMineRow("13800000003", R.id.ll_my_lesson));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager_lesson);

        // studying: lesson 1 of 2, then lesson 3 of 3 and 300 s of the video in the same row view
        ListView studying = list(pager, 0, R.id.listview_my_lesson);
        View row = studying.getAdapter().getView(0, null, studying);
        row = studying.getAdapter().getView(1, row, studying);
        assertEquals(3, progressOf(row));
        row = studying.getAdapter().getView(2, row, studying);
        assertEquals(300, progressOf(row));

        // bought: lesson 3 of course 2 in the view of course 9's row
        ListView bought = list(pager, 1, R.id.listview_my_lesson);
        int nine = texts(bought.getAdapter().getView(0, null, bought)).contains("客户邀约与到店转化") ? 0 : 1;
        row = bought.getAdapter().getView(nine, null, bought);
        row = bought.getAdapter().getView(1 - nine, row, bought);
        assertEquals(3, progressOf(row));
    }
}
