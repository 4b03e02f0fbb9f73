/*
 * Robolectric tests of the search screen opened from the home search bar. A query set in the box
 * and submitted with the IME search action fills a three-page result pager: all, lecturers and
 * courses. The tests read those pages by index from the fragment manager. Helpers flatten rows
 * into their texts joined by '|', using either only the laid-out children or every adapter item
 * bound into fresh view holders, and they look up the store's lecturer_follows table. Expected
 * rows are built from lessons read and sorted from the store, so the checks follow the seed data
 * and its pages of ten.
 */
package com.zaltetra.qcdk.activity.searchactivity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Lesson and lecturer search from the home search bar: results per tab, history, following a lecturer. */
public class SreachAllActivityTest extends ApiTestBase {

    /**
     * Going through the home screen's search bar tests the intent the app really sends, and the
     * test fails early if that intent targets another activity.
     */
    private SreachAllActivity openFromHome() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tv_to_search));
        Intent intent = nextStarted(main);
        assertEquals(SreachAllActivity.class.getName(), intent.getComponent().getClassName());
        return start(SreachAllActivity.class, intent);
    }

    private void search(SreachAllActivity s, String words) {
        EditText et = (EditText) s.findViewById(R.id.et_search);
        et.setText(words);
        // Calling onEditorAction with the search action runs the screen's editor listener as the
        // keyboard's search key would; settle then waits for the results to load.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** The page of the result pager at index i (0 all, 1 lecturers, 2 courses). */
    private static View page(SreachAllActivity s, int i) {
        // Relies on the fragment manager listing the pager's fragments in page order; a page that
        // has not been created yet makes get throw or returns a null view.
        return s.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** What the list shows: the texts of its laid-out rows, one row per '|'. */
    private static String rows(View parent, int listId) {
        RecyclerView list = (RecyclerView) parent.findViewById(listId);
        StringBuilder sb = new StringBuilder();
        // Only children the RecyclerView has laid out are read, so rows scrolled out of view are
        // missing, and an empty list gives an empty string.
        for (int i = 0; i < list.getChildCount(); i++) {
            sb.append(texts(list.getChildAt(i))).append('|');
        }
        return sb.toString();
    }

    /** Every result row of the page (not only those that fit on the screen), one per '|'. */
    private static String results(View page) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycle_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Only items of view type 0 are rendered and every other type is skipped; each item
            // gets a new holder bound off-screen, so rows that never fit on the screen are
            // included.
            if (adapter.getItemViewType(i) == 0) {
                RecyclerView.ViewHolder h = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(h, i);
                sb.append(texts(h.itemView)).append('|');
            }
        }
        return sb.toString();
    }

    private static View row(View page, int i) {
        // Returns the i-th laid-out child, not the i-th item, so it matches item i only while the
        // list is scrolled to the top.
        return ((RecyclerView) page.findViewById(R.id.recycle_view)).getChildAt(i);
    }

    private boolean follows(String memberId, String lecturerId) {
        Store store = server.store();
        synchronized (store) {
            // The store lock is held for the whole scan so the server cannot change the table
            // mid-read; the ids are compared as strings.
            for (JsonObject f : store.where("lecturer_follows", "member_id", memberId)) {
                if (lecturerId.equals(Store.str(f, "lecturer_id"))) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void resultsMatchTheWordsAndEveryTabGetsTheSearch() {
        login("13800000001");
        SreachAllActivity s = openFromHome();
        search(s, "周海");
        assertEquals(View.GONE, s.findViewById(R.id.ll_history_and_hot).getVisibility());
        View all = page(s, 0);
        // The all page's lecturer card joins the lecturer's name, intro, follow button and
        // more-lecturers link, one text per line.
        assertEquals("周海\n15年汽车销售与培训经验，服务过百余家4S店。\n关注\n查看更多讲师\n", texts(all.findViewById(R.id.rl_layout)));
        // his lessons in the store, newest first, ten a page
        List<JsonObject> his;
        synchronized (server.store()) {
            his = server.store().where("lessons", "lecturer_id", "1");
        }
        // Sorts by created_at, descending, comparing strings, to match the newest-first order the
        // page is expected to use.
        his.sort((a, b) -> Store.str(b, "created_at").compareTo(Store.str(a, "created_at")));
        String shown = results(all);
        String[] rows = shown.split("\\|");
        // With more than ten lessons only the first page of ten is shown, and each row must start
        // with the lesson name followed by the lecturer's name on the next line.
        assertEquals(shown, Math.min(10, his.size()), rows.length);
        for (int i = 0; i < rows.length; i++) {
            assertTrue(shown, rows[i].startsWith(Store.str(his.get(i), "goods_name") + "\n周海\n"));
        }

        // "more" on the lecturer card switches to the lecturers tab, which then searches too
        click(all.findViewById(R.id.item_tv_more));
        settle();
        // Page 1 of the pager is the lecturers page; after switching, its results hold the single
        // lecturer without the more link.
        assertEquals(1, ((ViewPager) s.findViewById(R.id.viewPager_homePage)).getCurrentItem());
        assertEquals("周海\n15年汽车销售与培训经验，服务过百余家4S店。\n关注\n|", results(page(s, 1)));

        // the courses tab gets the search when chosen; two words must both match (in the name, text or labels)
        search(s, "销售 话术");
        ((ViewPager) s.findViewById(R.id.viewPager_homePage)).setCurrentItem(2);
        settle();
        View courses = page(s, 2);
        assertEquals("客户邀约与到店转化\n周海\n资深销售培训师\n销售\n邀约\n系列课\n640人在学\n"
                + "|新能源车销售话术\n周海\n资深销售培训师\n新能源\n话术\n单课(音频)\n1750人在学\n|", results(courses));
        // Tapping the second laid-out row's detail area must open the lesson detail with goods_id
        // 7.
        click(row(courses, 1).findViewById(R.id.ll_to_detail));
        Intent detail = nextStarted(s);
        assertEquals(MusicVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra(Contants.goods_id));
    }

    @Test
    public void followALecturerFromTheResults() {
        login("13800000001");
        SreachAllActivity s = openFromHome();
        search(s, "评估");
        View all = page(s, 0);
        // tv_cancel carries both labels: it reads the follow label while not following and the
        // cancel label after, and it adds or removes the lecturer_follows row for member 1 and
        // lecturer 3.
        TextView follow = (TextView) all.findViewById(R.id.tv_cancel);
        assertEquals("关注", follow.getText().toString());
        click(follow);
        settle();
        assertEquals("取消", follow.getText().toString());
        assertTrue(follows("1", "3"));

        ((ViewPager) s.findViewById(R.id.viewPager_homePage)).setCurrentItem(1);
        settle();
        View lecturers = page(s, 1);
        // The lecturers tab loads the follow state from the server, so the same lecturer already
        // shows the cancel label there.
        assertEquals("郑凯\n国家注册二手车鉴定评估师，从业12年。\n取消\n|", results(lecturers));
        TextView unfollow = (TextView) row(lecturers, 0).findViewById(R.id.tv_cancel);
        click(unfollow);
        settle();
        assertEquals("关注", unfollow.getText().toString());
        assertFalse(follows("1", "3"));
    }

    @Test
    public void historyKeepsPastSearchesAndClearsOnRequest() {
        login("13800000001");
        SreachAllActivity s = openFromHome();
        // Before any search the history shows earlier searches, newest first, and the hot list
        // begins with three fixed words.
        assertEquals("销售\n|二手车\n|", rows(s.findViewById(R.id.ll_history_and_hot), R.id.recycle_view_history));
        assertTrue(rows(s.findViewById(R.id.ll_history_and_hot), R.id.recycle_view_hot).startsWith("销售\n|新能源\n|二手车\n|"));

        search(s, "金融");
        // A touch, not a click, brings the history panel back after a search hid it.
        touch(s.findViewById(R.id.et_search));
        settle();
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_history_and_hot).getVisibility());
        assertEquals("金融\n|销售\n|二手车\n|", rows(s.findViewById(R.id.ll_history_and_hot), R.id.recycle_view_history));

        click(s.findViewById(R.id.tv_clear_history));
        settle();
        assertEquals("清除成功...", ShadowToast.getTextOfLatestToast());
        // Clearing empties only the history list; the hot list is left as it was.
        assertEquals("", rows(s.findViewById(R.id.ll_history_and_hot), R.id.recycle_view_history));
        assertTrue(rows(s.findViewById(R.id.ll_history_and_hot), R.id.recycle_view_hot).startsWith("销售\n|新能源\n|二手车\n|"));
    }

    @Test
    public void anEmptyBoxIsNotSearchedNoMatchShowsEmptyAndCoursesPage() {
        SreachAllActivity s = openFromHome();   // not logged in: searching needs no login
        // A box holding only spaces counts as empty: a toast asks for input, and the history panel
        // stays up.
        search(s, "  ");
        assertEquals("请输入搜索内容...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_history_and_hot).getVisibility());

        search(s, "不存在的词");
        assertTrue(texts(page(s, 0)).contains("暂无数据"));

        // Twelve copies of lesson 5 get new ids 101 to 112 and names containing the word, so the
        // matches span two pages.
        Store store = server.store();
        int found = 0;
        synchronized (store) {   // 12 more lessons with the word, besides the seed's (lesson 4, 直播与私域运营, ...)
            for (int i = 1; i <= 12; i++) {
                JsonObject lesson = store.find("lessons", "id", "5").deepCopy();
                lesson.addProperty("id", String.valueOf(100 + i));
                lesson.addProperty("goods_name", "直播带货第" + i + "讲");
                store.insert("lessons", lesson);
            }
            for (JsonObject l : store.table("lessons")) {
                // Counts a match when the word appears anywhere in the joined name, description
                // and label, mirroring how the search is expected to match.
                if ((Store.str(l, "goods_name") + Store.str(l, "goods_desc") + Store.str(l, "label")).contains("直播")) {
                    found++;
                }
            }
        }
        assertTrue(found > 10 && found <= 20);   // two pages
        search(s, "直播");
        ((ViewPager) s.findViewById(R.id.viewPager_homePage)).setCurrentItem(2);
        settle();
        RecyclerView list = (RecyclerView) page(s, 2).findViewById(R.id.recycle_view);
        // The first page of the courses tab holds exactly ten result rows.
        assertEquals(10, results(page(s, 2)).split("\\|").length);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);   // the user reaches the end
        settle();
        // Scrolling to the last item loads the next page, bringing in every match; a second scroll
        // adds nothing, and the last child then shows the end-of-data text.
        assertEquals(found, results(page(s, 2)).split("\\|").length);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        assertEquals(found, results(page(s, 2)).split("\\|").length);
        assertEquals("没有更多数据了", texts(list.getChildAt(list.getChildCount() - 1)).trim());
    }

    private static void touch(View v) {
        // Sends a down and an up event at point (5,5), 50 ms apart, straight to the view, so its
        // touch listener fires as if a finger had tapped it.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }
}
