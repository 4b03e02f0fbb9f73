/*
 * Tests the My answers screen, reached as user 13800000002 through the main screen's user tab and
 * its My answers entry. The screen's ViewPager has two tabs whose titles carry counts, and each
 * tab's fragment owns a list. Both fragments are looked up in the support fragment manager, not
 * reached through the pager. One test checks titles and rows. The other starts a pull-to-refresh,
 * removes the fragment at once, then lets time pass.
 */
package com.zaltetra.qcdk.activity.answers;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.fragment.answers.AskToMeFragment;
import com.zaltetra.qcdk.fragment.answers.MyProblemFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My questions and the questions put to me, with their counts. */
public class MyAnswersActivityTest extends QaTestBase {

    private MyAnswersActivity openMyAnswers() {
        login("13800000002");
        MainActivity main = start(MainActivity.class);
        // settle() after the tab tap lets the user page load before its My answers entry is
        // tapped.
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        click(main.findViewById(R.id.ll_my_answer));
        return follow(main, MyAnswersActivity.class);
    }

    @Test
    public void myQuestionsAndQuestionsPutToMe() {
        MyAnswersActivity mine = openMyAnswers();

        ViewPager pager = (ViewPager) mine.findViewById(R.id.view_pager_lesson);
        // The counts in the tab titles (3 and 2) must match the row counts of the two lists
        // checked below.
        assertEquals("我问的（3）", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("问我的（2）", pager.getAdapter().getPageTitle(1).toString());

        List<String> asked = rows(list(mine, MyProblemFragment.class));
        assertEquals(3, asked.size());
        assertTrue(asked.get(0), asked.get(0).contains("售后回访电话多久打一次比较合适？") && asked.get(0).contains("1回答"));
        List<String> askedMe = rows(list(mine, AskToMeFragment.class));
        assertEquals(2, askedMe.size());
        assertTrue(askedMe.get(0), askedMe.get(0).contains("试乘试驾后客户说再考虑考虑") && askedMe.get(0).contains("待回答")
                && askedMe.get(0).contains("张经理"));
        assertTrue(askedMe.get(1), askedMe.get(1).contains("客户嫌价格高") && askedMe.get(1).contains("已回答"));
    }

    @Test
    public void leavingRightAfterAPullToRefreshDoesNotCrash() {
        MyAnswersActivity mine = openMyAnswers();
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof AskToMeFragment) {
                ((TwinklingRefreshLayout) f.getView().findViewById(R.id.refreshLayout)).startRefresh();
                // commitNow removes the fragment at once, while its refresh started on the line
                // above is still running.
                mine.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
            }
        }
        // later(1600) lets time pass after the removal, so any failure from the refresh surfaces
        // within this test.
        later(1600);
    }

    /**
     * Returns the list of the first fragment of the given class. It throws AssertionError if none
     * is attached, so a missing tab fails the test plainly.
     */
    private static ListView list(MyAnswersActivity mine, Class<? extends Fragment> clazz) {
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (clazz.isInstance(f)) {
                return (ListView) f.getView().findViewById(R.id.listview_spread_record);
            }
        }
        throw new AssertionError("no " + clazz.getSimpleName());
    }
}
