/*
 * Checks an expert's page. It opens from MainActivity's expert grid and shows the profile, the
 * answer list and the share poster built from the expert's data. It also opens from a master_id
 * extra, where lecturer expert 5 lists his lessons. Expected lessons come from the store, sorted
 * the way the page is expected to show them. fragment finds a tab by type among the page's
 * fragments, and the poster and share data are private fields read with field.
 */
package com.zaltetra.qcdk.activity.answers;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.fragment.answers.AnswerLessonFragment;
import com.zaltetra.qcdk.fragment.answers.AnswerReplayFragment;
import com.zaltetra.qcdk.model.ShareBillCodeBean;

import org.junit.Test;

import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An expert's page (profile, answers, lessons) and its share poster. */
public class AnswerMainActivityTest extends QaTestBase {

    @Test
    public void expertPageShowsProfileAnswersAndSharePoster() {
        MainActivity main = start(MainActivity.class);
        GridView experts = (GridView) main.findViewById(R.id.gv_answer_list);
        // Tapping the first cell of the grid starts the expert's page, opened next with follow.
        tapRow(experts, 0);
        AnswerMainActivity page = follow(main, AnswerMainActivity.class);

        assertEquals("李明", text(page, R.id.tv_master_name));
        assertEquals("销售总监", text(page, R.id.tv_master_title));
        // These profile numbers are the seed values for this expert: 2 answers, 13 agrees and a
        // 100% rate.
        assertEquals("2", text(page, R.id.tv_answer_num));
        assertEquals("13", text(page, R.id.tv_agree_num));
        assertEquals("100%", text(page, R.id.tv_goods_rate));

        AnswerReplayFragment answers = fragment(page, AnswerReplayFragment.class);
        assertEquals("共2条", ((TextView) answers.getView().findViewById(R.id.tv_total_num)).getText().toString());
        List<String> rows = rows((ListView) answers.getView().findViewById(R.id.listview_answer_main));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("新能源车型的试驾流程应该怎么设计？") && rows.get(0).contains("张经理"));
        // The rows come in this order, and the second one shows its agree count as 8.
        assertTrue(rows.get(1), rows.get(1).contains("客户嫌价格高，怎样报价更容易成交？") && rows.get(1).contains("8 赞同"));

        click(page.findViewById(R.id.iv_share_answer));
        settle();
        // The poster is a private PopupWindow of the page, showing after the share tap and a
        // settle.
        PopupWindow poster = field(page, "popupWindow");
        assertTrue(poster.isShowing());
        assertEquals("李明", ((TextView) poster.getContentView().findViewById(R.id.tv_user_name)).getText().toString());
        ShareBillCodeBean share = field(page, "shareBillCodeBean");
        // The share code is the URL of the expert's QR image, so only its ending is checked.
        assertTrue(share.getCode(), share.getCode().endsWith("/img/qr_master_1.png"));
        assertEquals("向李明提问", share.getTitle());
    }

    @Test
    public void lecturerExpertListsTheLecturersLessons() {
        // expert 5 is the lecturer 周海 (lecturer 1): his lessons in the store, newest first, ten a page
        List<JsonObject> his = where("lessons", "lecturer_id", "1");
        // The lessons are sorted newest first by comparing created_at strings, the order the
        // fragment is expected to list.
        his.sort((a, b) -> Store.str(b, "created_at").compareTo(Store.str(a, "created_at")));
        Intent intent = new Intent(context(), AnswerMainActivity.class).putExtra("master_id", "5");
        AnswerMainActivity page = start(AnswerMainActivity.class, intent);
        assertEquals("周海", text(page, R.id.tv_master_name));

        AnswerLessonFragment lessons = fragment(page, AnswerLessonFragment.class);
        // The total counts all his lessons, while the list holds only the first page of at most
        // ten.
        assertEquals("共" + his.size() + "条", ((TextView) lessons.getView().findViewById(R.id.tv_total_num)).getText().toString());
        List<String> rows = rows((ListView) lessons.getView().findViewById(R.id.listview_answer_main));
        assertEquals(Math.min(10, his.size()), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            // Rows are matched to lessons by position, so the page's order must equal the sort
            // above.
            assertTrue(rows.get(i), rows.get(i).contains(Store.str(his.get(i), "goods_name")) && rows.get(i).contains("周海"));
        }
    }

    private static String text(AnswerMainActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * This returns the first fragment of the given type, and fails the test with an AssertionError
     * when the page has none.
     */
    private static <T extends Fragment> T fragment(AnswerMainActivity page, Class<T> clazz) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (clazz.isInstance(f)) {
                return clazz.cast(f);
            }
        }
        throw new AssertionError("no " + clazz.getSimpleName());
    }
}
