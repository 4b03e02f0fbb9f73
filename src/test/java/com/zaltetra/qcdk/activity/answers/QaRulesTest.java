/*
 * Checks Q&A rules through Robolectric screens backed by the test server's store. A question
 * deleted from its public detail screen leaves the square's newest list once the square resumes.
 * An answered question shows there only while its is_public is "1". Reporting needs a login and
 * keeps one report row per user and question. Store rows are read and changed synchronized on the
 * store, as the inherited helpers do.
 */
package com.zaltetra.qcdk.activity.answers;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the Q&A jobs rest on: who may answer, follow up, rate, see and report; a deleted question leaves the square. */
public class QaRulesTest extends QaTestBase {

    @Test
    public void deletedQuestionLeavesTheSquare() {
        login("13800000001");
        // The controller is kept, not just the activity, so the square can be paused while the
        // detail screen runs and resumed later, when its list is expected to reload.
        ActivityController<ProblemAnswerActivity> controller = Robolectric.buildActivity(ProblemAnswerActivity.class,
                new Intent(context(), ProblemAnswerActivity.class).putExtra("radio", 0)).setup();
        settle();
        ProblemAnswerActivity square = controller.get();
        // The newest tab puts the question under test in row 0, which is the row tapped below.
        click(square.findViewById(R.id.rb_problem_new));
        settle();
        ListView list = (ListView) square.findViewById(R.id.listview_problem_list);
        assertTrue(rows(list).get(0).contains("门店短视频账号该怎么起号？"));
        tapRow(list, 0);
        // Pausing mimics the square going behind the detail screen it just started.
        controller.pause();
        // follow asserts the last started intent targets the public detail screen and starts it
        // with that intent, so it opens the tapped question.
        ProblemDetailPublicActivity detail = follow(square, ProblemDetailPublicActivity.class);
        click(detail.findViewById(R.id.tv_del_problem));
        // The confirm popup is a private field of the screen, reached by reflection.
        PopupWindow confirm = field(detail, "popupWindow");
        click(confirm.getContentView().findViewById(R.id.tv_confirm_del));
        settle();

        // The list is read only after resume and settle, so the check covers the reload the square
        // does on coming back.
        controller.resume();
        settle();
        assertFalse(rows(list).get(0).contains("门店短视频账号该怎么起号？"));
        assertEquals(9, rows(list).size());
    }

    /**
     * Each call starts a new square, so the rows reflect the store as it is now rather than a list
     * loaded earlier in the test.
     */
    private List<String> squareNewest() {
        ProblemAnswerActivity square = start(ProblemAnswerActivity.class,
                new Intent(context(), ProblemAnswerActivity.class).putExtra("radio", 0));
        click(square.findViewById(R.id.rb_problem_new));
        settle();
        return rows((ListView) square.findViewById(R.id.listview_problem_list));
    }

    @Test
    public void anAnsweredQuestionReachesTheSquareUnlessItIsPrivate() {
        String question = "试乘试驾后客户说再考虑考虑，该怎么跟进？";
        synchronized (server.store()) {
            // Question 14 is made private before it gets an answer, so only the flag can keep it
            // out of the list.
            find("problems", "problem_id", "14").addProperty("is_public", "0");
        }
        Map<String, String> answer = new HashMap<>();
        // The answer is posted straight to the API as the second user; state 0 is the success
        // asserted.
        answer.put("api_token", login("13800000002").api_token);
        answer.put("id", "14");
        answer.put("content", "先约客户二次到店");
        assertEquals(0, post("api/master/answer", answer).get("state").getAsInt());
        // A third user looks at the square, so neither asking nor answering explains what it
        // shows.
        login("13800000003");
        assertFalse(squareNewest().toString().contains(question));
        synchronized (server.store()) {
            // With the answer already stored, setting the flag back to "1" alone brings the
            // question into the list.
            find("problems", "problem_id", "14").addProperty("is_public", "1");
        }
        assertTrue(squareNewest().toString().contains(question));
    }

    @Test
    public void reportStoresTheChosenReasonOnce() {
        ProblemDetailPublicActivity loggedOut = start(ProblemDetailPublicActivity.class,
                new Intent(context(), ProblemDetailPublicActivity.class).putExtra(Contants.problem_id, "3"));
        click(loggedOut.findViewById(R.id.tv_report));
        // Logged out, the report button starts the login screen instead of a dialog.
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

        login("13800000001");
        ProblemDetailPublicActivity detail = start(ProblemDetailPublicActivity.class,
                new Intent(context(), ProblemDetailPublicActivity.class).putExtra(Contants.problem_id, "3"));
        // The same reason is picked twice; the second round must end in the "already reported"
        // toast and add no row.
        for (int round = 0; round < 2; round++) {
            click(detail.findViewById(R.id.tv_report));
            settle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Item 2's label is checked before the click, tying the stored reason to the position
            // tapped.
            assertEquals("人身攻击", dialog.getListView().getAdapter().getItem(2).toString());
            shadowOf(dialog.getListView()).performItemClick(2);
            settle();
        }
        assertEquals("您已经举报过了", toast());
        List<JsonObject> reports = where("reports", "target_id", "3");
        assertEquals(1, reports.size());
        assertEquals("problem", Store.str(reports.get(0), "type"));
        assertEquals("人身攻击", Store.str(reports.get(0), "reason"));
        // member_id "1" is the store's id for the logged-in first seed user.
        assertEquals("1", Store.str(reports.get(0), "member_id"));
    }
}
