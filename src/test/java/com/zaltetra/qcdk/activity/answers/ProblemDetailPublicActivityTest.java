/*
 * Tests the public question screen and the answer screen reached from it. A fresh user follows a
 * question from the main screen's hot list, agrees with its first answer, comments on it, and
 * likes that comment. Each step is checked in the on-screen counts and in the store. The problem
 * messages sent to the asker (13800000001) and the answerer (13800000002) are checked too. A
 * second test has each owner delete their own answer, then their own question, through the
 * screen's confirm popup.
 */
package com.zaltetra.qcdk.activity.answers;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;

import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A public question and one of its answers: follow, agree, comment, like, delete one's own. */
public class ProblemDetailPublicActivityTest extends QaTestBase {

    private ProblemDetailPublicActivity open(String problemId) {
        // Opens the screen directly by problem id, passed in the Contants.problem_id extra.
        return start(ProblemDetailPublicActivity.class,
                new Intent(context(), ProblemDetailPublicActivity.class).putExtra(Contants.problem_id, problemId));
    }

    @Test
    public void visitorFollowsAgreesCommentsAndLikes() {
        synchronized (server.store()) {
            // A new user is added under the store lock, so follows, agrees and likes start from
            // none.
            server.store().addUser("13800000009", "abc123");
        }
        login("13800000009");
        MainActivity main = start(MainActivity.class);
        ListView hot = (ListView) main.findViewById(R.id.listview_hot_problme);
        // Row 1 of the hot list is tapped, not row 0, and leads to the question checked below.
        tapRow(hot, 1);
        ProblemDetailPublicActivity detail = follow(main, ProblemDetailPublicActivity.class);
        assertEquals("新能源车型的试驾流程应该怎么设计？", text(detail, R.id.tv_problem_desc));
        assertEquals("12关注", text(detail, R.id.tv_attention_num));

        click(detail.findViewById(R.id.tv_attention_problem));
        settle();
        assertEquals("13关注", text(detail, R.id.tv_attention_num));
        // After following, the follow button's text is empty while the count rises from 12 to 13.
        assertEquals("", text(detail, R.id.tv_attention_problem));
        assertEquals("problem_get_focus", linkType(problemMessages("13800000001").get(0)));

        ListView answers = (ListView) detail.findViewById(R.id.listview_answer_list);
        assertTrue(rows(answers).get(0).contains("赞同 5"));
        click(row(answers, 0).findViewById(R.id.ll_zan));
        settle();
        assertTrue(rows(answers).get(0), rows(answers).get(0).contains("赞同 6"));
        // The agree on the first answer raises its count from 5 to 6 and sends the answerer an
        // answer_get_agree message.
        assertEquals("answer_get_agree", linkType(problemMessages("13800000002").get(0)));

        tapRow(answers, 0);
        ProblemAnswerDeatilActivity answer = follow(detail, ProblemAnswerDeatilActivity.class);
        click(answer.findViewById(R.id.ll_go_comment));
        // The comment sheet is the last dialog shown. Its send button posts the text typed into
        // et_comment.
        Dialog sheet = lastDialog();
        ((EditText) sheet.findViewById(R.id.et_comment)).setText("路线规划很关键");
        click(sheet.findViewById(R.id.btn_fabiao));
        settle();
        ListView comments = (ListView) answer.findViewById(R.id.listview_comment_list);
        assertTrue(rows(comments).get(0).contains("路线规划很关键"));
        List<JsonObject> toAnswerer = problemMessages("13800000002");
        // The comment message is checked as the answerer's last message, since the agree message
        // above came earlier.
        assertEquals("answer_get_comment", linkType(toAnswerer.get(toAnswerer.size() - 1)));

        click(row(comments, 0).findViewById(R.id.ll_zan));
        settle();
        JsonObject comment = find("problem_comments", "content", "路线规划很关键");
        // Liking the comment stores one thumb row for that comment's id.
        assertEquals(1, where("problem_comment_thumbs", "comment_id", Store.str(comment, "comment_id")).size());
        assertTrue(rows(comments).get(0).contains("1"));
    }

    @Test
    public void ownersDeleteTheirAnswerAndTheirQuestion() {
        login("13800000002");
        ProblemDetailPublicActivity detail = open("1");
        ListView answers = (ListView) detail.findViewById(R.id.listview_answer_list);
        // User 13800000002 owns the first answer on problem 1, so its delete icon is visible.
        View own = row(answers, 0).findViewById(R.id.iv_del_answer);
        assertEquals(View.VISIBLE, own.getVisibility());
        click(own);
        PopupWindow confirm = field(detail, "popupWindow");
        click(confirm.getContentView().findViewById(R.id.tv_confirm_del));
        settle();
        assertEquals("删除成功", toast());
        assertNull(find("answers", "answer_id", "2"));
        // Deleting the only answer removes answer 2 from the store and shows the empty view.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.view_no_data).getVisibility());

        // Logging in again as 13800000001 lets the same test act as the owner of problem 5.
        login("13800000001");
        ProblemDetailPublicActivity mine = open("5");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_del_problem).getVisibility());
        click(mine.findViewById(R.id.tv_del_problem));
        PopupWindow confirmProblem = field(mine, "popupWindow");
        click(confirmProblem.getContentView().findViewById(R.id.tv_confirm_del));
        settle();
        // Deleting the question finishes the screen and removes problem 5 from the store.
        assertTrue(mine.isFinishing());
        assertNull(find("problems", "problem_id", "5"));
    }

    /**
     * Reads a TextView's text by id, so assertions compare plain strings.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
