/*
 * Checks the account screen for seeded user 3. Setup gives the user coins and records one coin
 * spend straight through the store, then opens the account from the user tab. The screen shows the
 * balance, the coin count and two paged record lists in a ViewPager: tab 0 holds coin records and
 * tab 1 balance records. Each list first shows 10 rows and loads the next page on pull-up.
 */
package com.zaltetra.qcdk.activity.my.account;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.activity.spread.SpreadDocumentActivity;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;

import org.junit.Test;

import java.time.Duration;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account: balance, coins and the records of what changed them. */
public class AccountTest extends ApiTestBase {

    /**
     * Returns the root view of the fragment the pager's adapter gives for a tab index: 0 for the
     * coin list and 1 for the balance list below.
     */
    private static View page(ViewPager pager, int tab) {
        return ((MyFragmetPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    @Test
    public void accountShowsBalanceCoinsAndPagedRecords() {
        // the seed's user 3 has 12 coin records and 11 balance records; coins given, then one more coin change
        giveCoins("13800000003", 330);
        synchronized (server.store()) {
            Store s = server.store();
            // The spend is asserted to succeed here, so a refused change fails at this point
            // rather than later as a wrong count.
            assertTrue(s.changeBcc(s.userByPhone("13800000003"), -30, "3", "购买课程", "展厅接待五步法", ""));
        }
        login("13800000003");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        click(main.findViewById(R.id.ll_my_account));
        AccountActivity account = start(AccountActivity.class, nextStarted(main));
        assertEquals("100.00", ((TextView) account.findViewById(R.id.tv_account_remain)).getText().toString());
        assertEquals("300", ((TextView) account.findViewById(R.id.tv_coin_num)).getText().toString());

        ViewPager pager = (ViewPager) account.findViewById(R.id.view_pager_lesson);
        ListView coins = (ListView) page(pager, 0).findViewById(R.id.listview_my_account);
        // The seeded 12 coin records plus the spend make 13, of which the first page shows 10.
        assertEquals(10, coins.getAdapter().getCount());
        String newest = texts(coins.getAdapter().getView(0, null, coins));
        // Row 0 must be the newest record, the spend just made. The joined row text is also the
        // assertion message, so a failure shows what the row said.
        assertTrue(newest, newest.contains("购买课程") && newest.contains("-30") && newest.contains("展厅接待五步法"));
        // pulling up loads page 2
        ((TwinklingRefreshLayout) page(pager, 0).findViewById(R.id.refreshLayout)).startLoadMore();
        // Advances the main looper's clock by a second so delayed load-more callbacks run before
        // settle() waits for the request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        // Page 2 adds the remaining 3 of the 13 coin records.
        assertEquals(13, coins.getAdapter().getCount());

        ListView balance = (ListView) page(pager, 1).findViewById(R.id.listview_my_account);
        // The 11 seeded balance records also show 10 on their first page.
        assertEquals(10, balance.getAdapter().getCount());
        String first = texts(balance.getAdapter().getView(0, null, balance));
        assertTrue(first, first.contains("提现") && first.contains("-20.00"));

        // withdraw opens the withdraw text page
        click(account.findViewById(R.id.tv_tiixan));
        Intent withdraw = nextStarted(account);
        assertEquals(SpreadDocumentActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdraw link opens the document screen with type withdraw_document.
        assertEquals("withdraw_document", withdraw.getStringExtra("type"));

        // the record screen (its "记录" entry is hidden) shows the same two lists
        AccountRecordActivity records = start(AccountRecordActivity.class);
        ViewPager recordPager = (ViewPager) records.findViewById(R.id.view_pager_lesson);
        // Started directly, the record screen's balance tab shows the same first page of 10.
        assertEquals(10, ((ListView) page(recordPager, 1).findViewById(R.id.listview_my_account)).getAdapter().getCount());
    }
}
