/*
 * Tests the screen for a question put to one expert. Each test opens it directly with a problem id
 * and an answer id, the way My questions and the Q&A notifications do. The asker and the expert
 * each add to the follow-up thread, and the asker rates and files a complaint with a photo. A
 * fresh visitor agrees, disagrees, comments, follows and shares. The asker also deletes a question
 * that has no answer. Dialogs, popups and beans are read from the activity's fields by reflection.
 * Each action is checked in the store and in the problem messages sent to the other party.
 */
package com.zaltetra.qcdk.activity.answers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.model.ShareBillCodeBean;
import com.zaltetra.qcdk.model.ZhuiwenBean;

import org.junit.Test;

import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A question put to one expert: follow-up ask and answer, rating, vote, comment, follow, share, delete, complaint. */
public class ProblemDetailSingleActivityTest extends QaTestBase {

    /** The screen as "my questions" and the Q&A notifications open it. */
    private ProblemDetailSingleActivity open(String problemId, String answerId) {
        // Both ids travel as intent extras under the Contants keys. An answer id of "0" is used
        // below for a question with no answer yet.
        return start(ProblemDetailSingleActivity.class, new Intent(context(), ProblemDetailSingleActivity.class)
                .putExtra(Contants.problem_id, problemId).putExtra(Contants.answers_id, answerId));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fills a bottom sheet's comment field, taps the given button and settles. The follow-up sheet
     * and the comment sheet share et_comment but differ in their send button.
     */
    private void writeInSheet(Dialog sheet, String content, int button) {
        ((EditText) sheet.findViewById(R.id.et_comment)).setText(content);
        click(sheet.findViewById(button));
        settle();
    }

    @Test
    public void askerFollowsUpAndTheExpertAnswersAgain() {
        login("13800000001");
        ProblemDetailSingleActivity asker = open("2", "1");
        // The thread starts at 2 entries, and each follow-up or follow-up answer below adds one.
        assertEquals("2条追问追答", text(asker, R.id.tv_containue_replay));
        assertEquals("追问", text(asker, R.id.tv_btn_zhuiwen));
        click(asker.findViewById(R.id.tv_btn_zhuiwen));
        writeInSheet(lastDialog(), "那客户只认最低价怎么办？", R.id.tv_btn_submit);
        assertEquals("3条追问追答", text(asker, R.id.tv_containue_replay));
        // Right after the asker's follow-up, a second follow-up is refused with a toast and the
        // count stays at 3.
        click(asker.findViewById(R.id.tv_btn_zhuiwen));
        assertEquals("该问题状态暂不能追问", toast());
        List<JsonObject> toExpert = problemMessages("13800000002");
        assertEquals("problem_question", linkType(toExpert.get(0)));
        // The message to the expert carries answer_id "1" in its link, tying it to the answer
        // opened here.
        assertEquals("1", Store.str(toExpert.get(0).getAsJsonObject("msg_link"), "answer_id"));

        login("13800000002");
        ProblemDetailSingleActivity expert = open("2", "1");
        // For the expert the same button reads differently and posts a follow-up answer.
        assertEquals("追答", text(expert, R.id.tv_btn_zhuiwen));
        click(expert.findViewById(R.id.tv_btn_zhuiwen));
        writeInSheet(lastDialog(), "讲清楚低价背后的配置和服务差异。", R.id.tv_btn_submit);
        assertEquals("4条追问追答", text(expert, R.id.tv_containue_replay));
        // The thread list is read from the zhuiwenList field. Entry 2 is the asker's follow-up
        // with type "2", and entry 3 is the expert's new text.
        List<ZhuiwenBean.DataBeanX.DataBean> thread = field(expert, "zhuiwenList");
        assertEquals(4, thread.size());
        assertEquals("2", thread.get(2).getType());
        assertEquals("讲清楚低价背后的配置和服务差异。", thread.get(3).getContent());
        assertEquals("problem_answer", linkType(problemMessages("13800000001").get(0)));
    }

    @Test
    public void askerRatesTheAnswerAndComplainsWithAPhoto() throws Exception {
        login("13800000001");
        ProblemDetailSingleActivity asker = open("2", "1");
        // For the asker, the follow button carries the rating label and opens the commentDialog
        // rating dialog.
        assertEquals("评价", text(asker, R.id.tv_attention_problem));
        click(asker.findViewById(R.id.tv_attention_problem));
        Dialog rating = field(asker, "commentDialog");
        // Child index 3 of the rating bar is the fourth star, so the stored stars become "4".
        click(((ViewGroup) rating.findViewById(R.id.ratting_comment)).getChildAt(3));
        click(rating.findViewById(R.id.iv_submit));
        settle();
        assertEquals("4", Store.str(find("problems", "problem_id", "2"), "stars"));
        assertEquals("好", text(asker, R.id.tv_comment_desc));
        assertEquals("answer_get_evaluate", linkType(problemMessages("13800000002").get(0)));

        click(asker.findViewById(R.id.tv_tousu));
        TouSuActivity complaint = follow(asker, TouSuActivity.class);
        String photo = pickPhoto(complaint);
        ((EditText) complaint.findViewById(R.id.et_input_contact_ways)).setText("13800000001");
        ((EditText) complaint.findViewById(R.id.et_input_advice)).setText("回答太笼统");
        click(complaint.findViewById(R.id.btn_submit));
        settle();
        assertTrue(complaint.isFinishing());
        JsonObject stored = where("master_complaints", "problem_id", "2").get(0);
        assertEquals("回答太笼统", Store.str(stored, "content"));
        // The complaint row for problem 2 stores the uploaded photo's URL in its image field.
        assertEquals(photo, Store.str(stored, "image"));
        List<JsonObject> toExpert = problemMessages("13800000002");
        assertEquals("answer_get_complain", linkType(toExpert.get(toExpert.size() - 1)));
    }

    @Test
    public void visitorVotesCommentsFollowsAndShares() {
        synchronized (server.store()) {
            server.store().addUser("13800000009", "abc123");
        }
        login("13800000009");
        ProblemDetailSingleActivity visitor = open("2", "1");
        // A visitor who is neither asker nor expert gets no follow-up button.
        assertEquals(View.GONE, visitor.findViewById(R.id.tv_btn_zhuiwen).getVisibility());

        click(visitor.findViewById(R.id.ll_zan_bottom));
        settle();
        assertEquals("赞同 9", ((TextView) field(visitor, "tv_zan_num")).getText().toString());
        // Disagree after agree takes the count from 9 back to 8. The first approval row for answer
        // 1 then has type "2".
        click(visitor.findViewById(R.id.ll_unagree_bottom));
        settle();
        assertEquals("赞同 8", ((TextView) field(visitor, "tv_zan_num")).getText().toString());
        assertEquals("2", Store.str(where("answer_approvals", "answer_id", "1").get(0), "type"));

        click(visitor.findViewById(R.id.ll_go_comment));
        writeInSheet(lastDialog(), "学习了，谢谢分享", R.id.btn_fabiao);
        // The comment count reads 13 after this comment.
        assertEquals("评论 13", text(visitor, R.id.tv_commenet_num));

        click(visitor.findViewById(R.id.tv_attention_problem));
        settle();
        assertEquals("21关注", text(visitor, R.id.tv_attention_num));

        click(visitor.findViewById(R.id.iv_head_right));
        settle();
        // The share button shows the poster popup. shareBillCodeBean holds the question's title.
        PopupWindow poster = field(visitor, "popupWindow");
        assertTrue(poster.isShowing());
        ShareBillCodeBean share = field(visitor, "shareBillCodeBean");
        assertEquals("客户嫌价格高，怎样报价更容易成交？", share.getTitle());

        List<String> kinds = new java.util.ArrayList<>();
        // Link types of all the expert's messages are gathered, since the test checks membership,
        // not order.
        for (JsonObject m : problemMessages("13800000002")) {
            kinds.add(linkType(m));
        }
        assertTrue(kinds.toString(), kinds.contains("answer_get_agree") && kinds.contains("answer_get_comment"));
        assertEquals("problem_get_focus", linkType(problemMessages("13800000001").get(0)));
    }

    @Test
    public void askerDeletesAnUnansweredQuestion() {
        login("13800000001");
        // Problem 14 has no answer, so answer id "0" is passed and the screen shows its no-answer
        // text.
        ProblemDetailSingleActivity asker = open("14", "0");
        assertEquals("暂无回答", text(asker, R.id.tv_no_data));
        click(asker.findViewById(R.id.tv_del_problem));
        PopupWindow confirm = field(asker, "popupWindow");
        click(confirm.getContentView().findViewById(R.id.tv_confirm_del));
        settle();
        // Confirming the delete finishes the screen and removes problem 14 from the store.
        assertTrue(asker.isFinishing());
        assertNull(find("problems", "problem_id", "14"));
    }
}
