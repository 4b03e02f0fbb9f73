/*
 * Opens the news list from the home screen's more link and checks its four category pages. The
 * pages are fragments in a ViewPager and share one refresh layout. Each page's private dataList is
 * read by reflection: the first loads hold 10, 4, 5 and 10 rows of types 1, 2, 3 and -1. Load-more
 * grows only the page on show. Opening a row starts the web page for a linked news item or the
 * morning paper screen for a paper.
 */
package com.zaltetra.qcdk.activity.information;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.activity.WebViewActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.fragment.information.InformantionListFragment;
import com.zaltetra.qcdk.model.ZiXunListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News by category: one page per category (the last one is the morning paper), load-more, items open. */
public class InfornationListActivityTest extends ApiTestBase {

    /**
     * The rows a page has loaded, taken from its private dataList field.
     */
    private static List<ZiXunListBean.DataBeanX.DataBean> rows(Fragment page) {
        return ReflectionHelpers.getField(page, "dataList");
    }

    @Test
    public void eachTabListsItsOwnCategoryAndPages() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.ll_day_more));
        InfornationListActivity list = start(InfornationListActivity.class, nextStarted(main));
        later(600);
        List<InformantionListFragment> pages = new ArrayList<>();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof InformantionListFragment) {
                pages.add((InformantionListFragment) f);
            }
        }
        assertEquals(4, pages.size());
        String[] types = {"1", "2", "3", "-1"};
        int[] firstPage = {10, 4, 5, 10};
        for (int i = 0; i < 4; i++) {
            // Gets the fragment at each pager position through its adapter and checks both the
            // count and that every row has the page's type.
            InformantionListFragment page = (InformantionListFragment) list.view_pager.getAdapter().instantiateItem(list.view_pager, i);
            assertEquals(firstPage[i], rows(page).size());
            for (ZiXunListBean.DataBeanX.DataBean row : rows(page)) {
                assertEquals(types[i], row.getType());
            }
        }
        InformantionListFragment news = (InformantionListFragment) list.view_pager.getAdapter().instantiateItem(list.view_pager, 0);
        InformantionListFragment mornings = (InformantionListFragment) list.view_pager.getAdapter().instantiateItem(list.view_pager, 3);
        assertEquals("五月乘用车零售数据出炉，新能源渗透率再创新高", rows(news).get(0).getTitle());

        // a pull-up pages the tab on show until its category runs out; the other tabs keep their pages
        TwinklingRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // After two pull-ups on page 0 it holds 13 rows while the morning page keeps its 10.
        refresh.startLoadMore();
        later(1600);
        refresh.startLoadMore();
        later(1600);
        assertEquals(13, rows(news).size());
        assertEquals(10, rows(mornings).size());
        // With page 3 on show the same refresh layout pages the morning list, 10 + 2 = 12, and
        // news stays at 13.
        list.view_pager.setCurrentItem(3);
        refresh.startLoadMore();
        later(1600);
        assertEquals(12, rows(mornings).size());
        assertEquals(13, rows(news).size());

        // an item with a link opens the web page, a morning paper its own screen
        ListView newsList = news.getView().findViewById(R.id.listview_zixun);
        // Keeps overwriting on each match, so it ends on the last row with a non-empty url.
        int linked = -1;
        for (int i = 0; i < rows(news).size(); i++) {
            if (!rows(news).get(i).getUrl().isEmpty()) {
                linked = i;
            }
        }
        shadowOf(newsList).performItemClick(linked);
        Intent web = nextStarted(list);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/news/16", web.getStringExtra("url"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        shadowOf((ListView) mornings.getView().findViewById(R.id.listview_zixun)).performItemClick(0);
        Intent paper = nextStarted(list);
        assertEquals(MoringPaperDetailActivity.class.getName(), paper.getComponent().getClassName());
        // Row 0 of the morning page is paper 101, sent in the zixun_id extra.
        assertEquals("101", paper.getStringExtra(Contants.zixun_id));
    }
}
