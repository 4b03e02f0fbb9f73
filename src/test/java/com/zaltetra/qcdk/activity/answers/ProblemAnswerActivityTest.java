/*
 * Tests the Q&A square in two modes, chosen by which entry on the main screen opens it. The
 * questions entry lists hot questions first, with a new tab and a category popup that filters the
 * list and retitles the screen. The experts entry lists experts and has a followed-questions tab.
 * The unread dot is checked in both: on when the user has a problem message added beforehand, off
 * when none was added.
 */
package com.zaltetra.qcdk.activity.answers;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Q&A square (hot, new and followed questions, the category filter, the unread dot) and the experts list. */
public class ProblemAnswerActivityTest extends QaTestBase {

    @Test
    public void squareShowsHotAndNewQuestionsByCategoryWithTheUnreadDot() {
        login("13800000001");
        synchronized (server.store()) {
            // The message must be in the store before the main screen starts, so the square finds
            // it when it loads and shows the unread dot.
            server.store().addMessage(user("13800000001").id, "problem", user("13800000002"), "回答了你的问题", new JsonObject());
        }
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.ll_problem_more));
        ProblemAnswerActivity square = follow(main, ProblemAnswerActivity.class);
        ListView list = (ListView) square.findViewById(R.id.listview_problem_list);

        List<String> hot = rows(list);
        // Both the hot list and the experts list are expected to show 10 rows on first load.
        assertEquals(10, hot.size());
        assertTrue(hot.get(0), hot.get(0).contains("客户嫌价格高，怎样报价更容易成交？"));
        assertTrue(hot.get(0), hot.get(0).contains("李明"));
        assertEquals(View.VISIBLE, square.findViewById(R.id.tv_noti_msg).getVisibility());

        click(square.findViewById(R.id.rb_problem_new));
        settle();
        assertTrue(rows(list).get(0).contains("门店短视频账号该怎么起号？"));

        click(square.findViewById(R.id.ll_all_area));
        // The category popup is read from the screen's popupWindow field by reflection after the
        // title tap opens it.
        PopupWindow popup = field(square, "popupWindow");
        GridView areas = (GridView) popup.getContentView().findViewById(R.id.gv_area);
        assertEquals("二手车", rows(areas).get(4).trim());
        // Picking position 4 filters the list to two rows and sets the title to that item's label.
        areas.performItemClick(row(areas, 4), 4, 4);
        settle();
        assertEquals("二手车", ((TextView) square.findViewById(R.id.tv_title)).getText().toString());
        List<String> used = rows(list);
        assertEquals(2, used.size());
        assertTrue(used.get(0).contains("三年车龄的合资轿车如何快速估价？"));
        assertTrue(used.get(1).contains("置换客户的旧车怎么报价才不流失？"));
    }

    @Test
    public void expertsListAndFollowedQuestions() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        // This entry opens the same activity on its experts list, not the hot questions.
        click(main.findViewById(R.id.ll_answers_more));
        ProblemAnswerActivity square = follow(main, ProblemAnswerActivity.class);
        ListView list = (ListView) square.findViewById(R.id.listview_problem_list);

        List<String> experts = rows(list);
        assertEquals(10, experts.size());
        assertTrue(experts.get(0), experts.get(0).contains("李明") && experts.get(0).contains("销售总监") && experts.get(0).contains("￥9.90"));
        assertTrue(experts.get(0), experts.get(0).contains("2回答") && experts.get(0).contains("13认同"));
        // No message was added in this test, so the unread dot is gone.
        assertEquals(View.GONE, square.findViewById(R.id.tv_noti_msg).getVisibility());

        // The followed tab shows only the single question user 13800000001 follows.
        click(square.findViewById(R.id.rb_attention));
        settle();
        List<String> followed = rows(list);
        assertEquals(1, followed.size());
        assertTrue(followed.get(0).contains("售后回访电话多久打一次比较合适？"));
    }
}
