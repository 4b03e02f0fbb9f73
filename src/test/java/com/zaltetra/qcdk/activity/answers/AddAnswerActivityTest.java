/*
 * Tests answering questions from the expert's account, 13800000002, then checks the asker's side
 * as 13800000001. The first test goes through the mine tab to the questions put to the expert and
 * answers question 14 with a photo. It checks the stored answer and the asker's message, then
 * opens the answer as the asker. The second test answers public question 5 from its detail screen.
 * That screen is driven by an ActivityController so it can be paused and resumed around the answer
 * screen, as when the user goes there and comes back. Store rows are read through where and
 * problemMessages from QaTestBase.
 */
package com.zaltetra.qcdk.activity.answers;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.fragment.answers.AskToMeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Answer a question, as the expert asked or on a public question; the asker then sees the answer. */
public class AddAnswerActivityTest extends QaTestBase {

    private static final String ANSWER = "三天内电话回访，邀约二次到店，准备好对比方案。";

    @Test
    public void expertAnswersTheQuestionPutToHimWithAPhoto() throws Exception {
        login("13800000002");
        MainActivity main = start(MainActivity.class);
        // The mine tab needs a settle before its my-answers entry can be clicked.
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        click(main.findViewById(R.id.ll_my_answer));
        MyAnswersActivity mine = follow(main, MyAnswersActivity.class);
        ListView askedMe = null;
        // The questions put to this expert live in the AskToMeFragment, one of several fragments
        // of the screen; its list is found by type.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            if (f instanceof AskToMeFragment) {
                askedMe = (ListView) f.getView().findViewById(R.id.listview_spread_record);
            }
        }
        List<String> rows = rows(askedMe);
        // The first row is the question still waiting for an answer.
        assertTrue(rows.get(0), rows.get(0).contains("试乘试驾后客户说再考虑考虑，该怎么跟进？") && rows.get(0).contains("待回答"));
        tapRow(askedMe, 0);
        AddAnswerActivity answer = follow(mine, AddAnswerActivity.class);
        assertEquals("试乘试驾后客户说再考虑考虑，该怎么跟进？",
                ((TextView) answer.findViewById(R.id.tv_problem_content)).getText().toString());

        // The value pickPhoto returns is what the stored answer's pic must equal.
        String photo = pickPhoto(answer);
        ((EditText) answer.findViewById(R.id.et_content)).setText(ANSWER);
        click(answer.findViewById(R.id.tv_publish));
        settle();
        assertTrue(answer.isFinishing());
        // Question 14 is the row tapped above, so its answers row is the one just published.
        JsonObject stored = where("answers", "problem_id", "14").get(0);
        assertEquals(ANSWER, Store.str(stored, "content"));
        assertEquals(photo, Store.str(stored, "pic"));
        // master_id 1 is the expert logged in here.
        assertEquals("1", Store.str(stored, "master_id"));

        // the asker is told and sees the answer
        List<JsonObject> told = problemMessages("13800000001");
        assertEquals("problem_get_answer", linkType(told.get(0)));
        // The message links to the answer by answer_id, which must match the stored answer.
        String answerId = Store.str(told.get(0).getAsJsonObject("msg_link"), "answer_id");
        assertEquals(Store.str(stored, "answer_id"), answerId);
        // Switching the login to the asker shows the detail as the asker sees it.
        login("13800000001");
        ProblemDetailSingleActivity detail = start(ProblemDetailSingleActivity.class, new Intent(context(), ProblemDetailSingleActivity.class)
                .putExtra(Contants.problem_id, "14").putExtra(Contants.answers_id, answerId));
        assertEquals(ANSWER, ((TextView) detail.findViewById(R.id.tv_answer_content)).getText().toString());
        // The asker, not the expert, gets the rating button on the answered question.
        assertEquals("评价", ((TextView) detail.findViewById(R.id.tv_attention_problem)).getText().toString());
    }

    @Test
    public void anyoneAnswersAPublicQuestion() {
        login("13800000002");
        // The controller is kept, unlike with start, so the test can pause and resume the detail
        // around the answer screen.
        ActivityController<ProblemDetailPublicActivity> controller = Robolectric.buildActivity(ProblemDetailPublicActivity.class,
                new Intent(context(), ProblemDetailPublicActivity.class).putExtra(Contants.problem_id, "5")).setup();
        settle();
        ProblemDetailPublicActivity detail = controller.get();
        assertEquals("添加回答", ((TextView) detail.findViewById(R.id.tv_add_answer)).getText().toString());
        click(detail.findViewById(R.id.tv_add_answer));
        // Pausing stands for leaving the detail while the answer screen is in front.
        controller.pause();
        AddAnswerActivity answer = follow(detail, AddAnswerActivity.class);
        ((EditText) answer.findViewById(R.id.et_content)).setText(ANSWER);
        click(answer.findViewById(R.id.tv_publish));
        settle();
        assertTrue(answer.isFinishing());

        // Resuming, then settling, is what brings the new answer into the list.
        controller.resume();
        settle();
        List<String> rows = rows((ListView) detail.findViewById(R.id.listview_answer_list));
        // Question 5 had no answers, so the one published here is the only row.
        assertEquals(1, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains(ANSWER) && rows.get(0).contains("李明"));
        assertEquals("problem_get_answer", linkType(problemMessages("13800000001").get(0)));
        // For this question the message link carries problem_type 3.
        assertEquals("3", Store.str(problemMessages("13800000001").get(0).getAsJsonObject("msg_link"), "problem_type"));
    }
}
