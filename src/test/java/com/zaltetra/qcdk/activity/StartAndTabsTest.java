/*
 * Walks the start path and two of MainActivity's tabs. The first run goes from the launcher to the
 * guide, from the guide to MainActivity, and then checks that a second launch skips the guide. The
 * tab tests click footer items and settle so the tab's network answers arrive before the visible
 * texts are collected. The mine tab is clicked twice: once logged out, when it starts
 * LoginActivity, and again after login saved the seed user.
 */
package com.zaltetra.qcdk.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start (guide on the first run, then MainActivity) and MainActivity's lessons and mine tabs. */
public class StartAndTabsTest extends ApiTestBase {

    @Test
    public void firstRunShowsTheGuideThenMainStartsDirectly() {
        // The launcher is only built, not started with start, because the test needs only the
        // intent it sends.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent guideIntent = nextStarted(launcher);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideActivity guide = start(GuideActivity.class, guideIntent);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager_guide);
        assertEquals(3, pager.getAdapter().getCount());
        // Tapping the guide image on the pager's first child is what starts MainActivity.
        click(pager.getChildAt(0).findViewById(R.id.iv_guide));
        Intent mainIntent = nextStarted(guide);
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        start(MainActivity.class, mainIntent);

        // App state from the first launch persists within the test, so this second launcher goes
        // straight to MainActivity.
        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted(second).getComponent().getClassName());
    }

    @Test
    public void lessonsTabListsTheCategories() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.foot_bar_im));
        // The lessons tab loads its categories over the network, so settle must run before the
        // texts are read.
        settle();
        String shown = texts(main.findViewById(R.id.container));
        assertTrue(shown, shown.contains("销售管理"));
        assertTrue(shown, shown.contains("售后服务"));
    }

    @Test
    public void mineTabAsksToLogInThenShowsTheUser() {
        MainActivity main = start(MainActivity.class);
        // With nobody logged in, the mine tab starts LoginActivity instead of showing a user.
        click(main.findViewById(R.id.main_footbar_user));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // login saves the seed user as the login screen would, so the second click shows that
        // user's name.
        login("13800000001");
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        View mine = main.findViewById(R.id.tv_user_name);
        assertTrue(texts(mine).contains("张经理"));
    }
}
