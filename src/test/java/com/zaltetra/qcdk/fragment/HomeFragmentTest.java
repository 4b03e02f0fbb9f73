/*
 * Exercises the home tab of MainActivity against the test API server and its store. Each test
 * starts the screen, sometimes after logging in, and checks the rendered text of the container,
 * the intent started by a tap, or rows and user flags in the store. The store is read and written
 * only inside blocks synchronized on it. Pop-ups are reached through ShadowDialog's latest dialog,
 * or through the fragment's popupWindow and jumpShareBannerDialog fields by reflection, so
 * renaming those fields breaks these tests.
 */
package com.zaltetra.qcdk.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.activity.WebViewActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.activity.detail.lessonplay.VideoPlayDetailActivity;
import com.zaltetra.qcdk.activity.information.InformationDetailActivity;
import com.zaltetra.qcdk.activity.my.vip.VipBuyedActivity;
import com.zaltetra.qcdk.activity.spread.ApplayOfficerActivity;
import com.zaltetra.qcdk.activity.teacher.TeacherActivity;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home tab: its feed, banners, the "continue" bar, the free VIP pop-up and the promoter banner. */
public class HomeFragmentTest extends ApiTestBase {

    /**
     * Each call starts a fresh MainActivity; tests call it again to see what a new start draws
     * from the changed store or settings.
     */
    private MainActivity main() {
        return start(MainActivity.class);
    }

    /**
     * Gathers all text under the container, so assertions match substrings of the whole page.
     */
    private static String home(MainActivity main) {
        return texts(main.findViewById(R.id.container));
    }

    /** How many learn records the user has of the course. */
    private static int records(Store store, String member, String course) {
        // Counts one member's learn records whose course_id equals the given course; 0 means the
        // member has no record of that course.
        int n = 0;
        for (JsonObject r : store.where("learn_records", "member_id", member)) {
            n += course.equals(Store.str(r, "course_id")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void feedShowsEveryBlockAndFallsBackToTheSavedCopy() {
        login("13800000001");
        String shown = home(main());
        for (String s : new String[]{"4S店销售顾问成交十讲", "售后服务客户满意度提升", "二手车评估与定价实务",
                "五月乘用车零售数据出炉，新能源渗透率再创新高", "2024-06-14", "共3条", "李明",
                "客户嫌价格高，怎样报价更容易成交？", "李明 回答了：", "热门活动", "第二讲 需求分析五问"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }

        // the API is gone: the next start draws the page from jsonCacheHome
        System.setProperty("qcdk.base_url", "http://127.0.0.1:1");
        assertTrue(home(main()).contains("4S店销售顾问成交十讲"));
    }

    @Test
    public void bannersAndAdsOpenTheirTargets() {
        MainActivity main = main();
        android.app.Fragment cycle = main.getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
        // The pager is the first child of the cycle fragment's view.
        ViewPager pager = (ViewPager) ((ViewGroup) cycle.getView()).getChildAt(0);
        String[][] expected = {
                {LessonDetailActivity.class.getName(), Contants.goods_id, "1"},
                {InformationDetailActivity.class.getName(), Contants.zixun_id, "1"},
                {WebViewActivity.class.getName(), "urlhtml", "<p>开通会员，全部课程免费学。</p>"},
                {WebViewActivity.class.getName(), "url", "https://www.example.com/summit"},
                {TeacherActivity.class.getName(), Contants.lecturer_id, "1"}};
        for (int i = 0; i < expected.length; i++) {
            // For the i-th expected row the pager moves to position i + 1 without animation, then
            // its first child view is tapped.
            pager.setCurrentItem(i + 1, false);
            click(pager.getChildAt(0));
            Intent intent = nextStarted(main);
            assertEquals(expected[i][0], intent.getComponent().getClassName());
            // Each banner type carries its value under a different extra key, given by the second
            // column of its row.
            assertEquals(expected[i][2], intent.getStringExtra(expected[i][1]));
        }

        click(main.findViewById(R.id.iv_banner_home));
        Intent special = nextStarted(main);
        assertEquals(LessonDetailActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("2", special.getStringExtra(Contants.goods_id));

        // the daily full-screen ad
        Dialog ad = ShadowDialog.getLatestDialog();
        // Tapping the ad image closes the dialog and opens lesson 3.
        click(ad.findViewById(R.id.iv_home_adv_img));
        assertFalse(ad.isShowing());
        assertEquals("3", nextStarted(main).getStringExtra(Contants.goods_id));
    }

    @Test
    public void continueBarOpensTheLastItemOrIsDismissed() {
        login("13800000001");
        MainActivity main = main();
        assertTrue(home(main).contains("第二讲 需求分析五问"));
        // For a record that has a lesson, the bar opens the play screen with course 1002 under
        // goods_id and lesson 1.
        click(main.findViewById(R.id.rl_lesson_poup));
        Intent play = nextStarted(main);
        assertEquals(VideoPlayDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1002", play.getStringExtra(Contants.goods_id));
        assertEquals("1", play.getStringExtra(Contants.lesson_id));

        // a single video studied later: its detail screen opens with its own id
        Store store = server.store();
        synchronized (store) {
            JsonObject row = new JsonObject();
            // Adds a record for member 1 of course 6 with an empty lesson_id; on the next start
            // the bar shows this item, as the assertion below checks.
            row.addProperty("id", store.nextId("learn_records", "id"));
            row.addProperty("member_id", "1");
            row.addProperty("course_id", "6");
            row.addProperty("lesson_id", "");
            row.addProperty("time", "30");
            row.addProperty("updated_at", "2024-06-14 21:00:00");
            store.insert("learn_records", row);
        }
        main = main();
        assertTrue(home(main).contains("展厅接待五步法"));
        click(main.findViewById(R.id.rl_lesson_poup));
        Intent detail = nextStarted(main);
        // With no lesson id, the bar opens VideoDetailActivity rather than the play screen.
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("6", detail.getStringExtra(Contants.goods_id));

        // Closing the bar hides it and deletes the shown record from the store; the checks below
        // confirm this per member and course.
        click(main.findViewById(R.id.iv_close_lesson));
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.rl_lesson_poup).getVisibility());
        synchronized (store) {   // only this user's record of course 6 goes, not 王芳's
            assertEquals(0, records(store, "1", "6"));
            assertEquals(1, records(store, "1", "1"));
            assertEquals(1, records(store, "3", "6"));
        }
    }

    @Test
    public void freeVipIsGrantedOnceThenOffersTheVipCentre() {
        login("13800000001");
        MainActivity main = main();
        Object home = main.getSupportFragmentManager().getFragments().get(0);
        PopupWindow offer = ReflectionHelpers.getField(home, "popupWindow");
        assertTrue(offer.isShowing());
        click(offer.getContentView().findViewById(R.id.iv_to_get));
        settle();
        // The field is read again because after the claim it holds a second pop-up, the one
        // linking to the VIP centre.
        PopupWindow granted = ReflectionHelpers.getField(home, "popupWindow");
        assertTrue(granted.isShowing());
        click(granted.getContentView().findViewById(R.id.iv_jump_vip_detail));
        assertEquals(VipBuyedActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        Store store = server.store();
        synchronized (store) {
            Store.User u = store.userByPhone("13800000001");
            assertTrue(u.isVip());
            // The claim makes the user VIP and sets is_receive_free_vip to "1" in the store.
            assertEquals("1", u.is_receive_free_vip);
        }

        // a second claim is refused
        click(main.findViewById(R.id.iv_get_vip_image));
        settle();
        assertEquals("您已经领取过免费会员了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promoterBannerClosesForGoodOrOpensTheApplication() {
        Store store = server.store();
        synchronized (store) {
            // Clears the flag before login so the promoter banner is offered on the next start.
            store.userByPhone("13800000001").shareman_banner_closed = false;
        }
        login("13800000001");
        MainActivity main = main();
        Dialog banner = ShadowDialog.getLatestDialog();
        // Closing the banner reaches the server: the user's flag becomes true, and a new start
        // leaves jumpShareBannerDialog null.
        click(banner.findViewById(R.id.iv_close_poup));
        settle();
        assertFalse(banner.isShowing());
        synchronized (store) {
            assertTrue(store.userByPhone("13800000001").shareman_banner_closed);
        }
        MainActivity again = main();
        assertNull(ReflectionHelpers.getField(again.getSupportFragmentManager().getFragments().get(0), "jumpShareBannerDialog"));

        synchronized (store) {
            store.userByPhone("13800000001").shareman_banner_closed = false;
        }
        main = main();
        // The promoter banner uses the same iv_home_adv_img id as the daily ad; tapping it opens
        // the promoter application screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_home_adv_img));
        settle();
        assertEquals(ApplayOfficerActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
