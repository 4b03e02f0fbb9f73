/*
 * Drives the replies screen of a comment on an answer. It opens from the first comment row of a
 * single-answer screen. One user replies and likes; a second user answers that reply and deletes
 * his answer. Each step checks the counters, rows, problem messages and stored problem_comments.
 * The intent captured at the start is reused after switching user, so both users see the same
 * comment.
 */
package com.zaltetra.qcdk.activity.answers;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;

import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Replies under a comment on an answer: reply, reply to a reply, like, delete. */
public class ReplayCommentActivityTest extends QaTestBase {

    /**
     * Reads a private TextView field of the screen by reflection; a field of another type fails
     * with a ClassCastException.
     */
    private static String text(ReplayCommentActivity a, String fieldName) {
        return ((TextView) field(a, fieldName)).getText().toString();
    }

    private void reply(ReplayCommentActivity screen, String content) {
        // Takes the latest dialog to be the comment sheet opened by the click just before; settle
        // lets the send request and the screen's refresh finish before anything is asserted.
        Dialog sheet = lastDialog();
        ((EditText) sheet.findViewById(R.id.et_comment)).setText(content);
        click(sheet.findViewById(R.id.btn_fabiao));
        settle();
    }

    @Test
    public void repliesLikesAndDeletesUnderAComment() {
        login("13800000001");
        ProblemDetailSingleActivity detail = start(ProblemDetailSingleActivity.class,
                new Intent(context(), ProblemDetailSingleActivity.class).putExtra(Contants.problem_id, "2").putExtra(Contants.answers_id, "1"));
        tapRow((ListView) detail.findViewById(R.id.listview_comment_list), 0);
        Intent opened = nextStarted(detail);
        ReplayCommentActivity screen = start(ReplayCommentActivity.class, opened);
        assertEquals("李明", text(screen, "tv_user_nick"));
        assertEquals("0条回复", text(screen, "tv_replay_num"));

        // This opens the sheet for a reply to the comment itself, not to a reply.
        click(screen.findViewById(R.id.ll_to_comment));
        reply(screen, "预算怎么问才不冒犯？");
        assertEquals("1条回复", text(screen, "tv_replay_num"));
        ListView replies = (ListView) screen.findViewById(R.id.listview_comment);
        assertTrue(rows(replies).get(0).contains("预算怎么问才不冒犯？"));

        click(screen.findViewById(R.id.ll_zan));
        settle();
        assertEquals("1人赞过", text(screen, "tv_zan_num"));
        // Only messages created during this test, oldest first, so the reply's message comes
        // before the like's.
        List<JsonObject> toCommenter = problemMessages("13800000002");
        assertEquals("comment_get_reply", linkType(toCommenter.get(0)));
        assertEquals("comment_get_thumb", linkType(toCommenter.get(1)));

        // the commenter answers the reply, then takes his own reply back
        login("13800000002");
        screen = start(ReplayCommentActivity.class, opened);
        replies = (ListView) screen.findViewById(R.id.listview_comment);
        // Tapping reply row 0 makes the next reply answer that reply, which is why the row then
        // shows the quoted "//@nick：" tail.
        tapRow(replies, 0);
        reply(screen, "先聊用车需求，再聊预算。");
        List<String> rows = rows(replies);
        assertEquals(2, rows.size());
        assertTrue(rows.get(1), rows.get(1).contains("先聊用车需求，再聊预算。//@张经理：预算怎么问才不冒犯？"));
        assertEquals("comment_get_reply", linkType(problemMessages("13800000001").get(0)));

        // row() builds the row's view through the adapter, so its delete button carries the
        // listener the adapter sets.
        click(row(replies, 1).findViewById(R.id.tv_del_comment));
        PopupWindow confirm = field(screen, "popupWindow");
        click(confirm.getContentView().findViewById(R.id.tv_confirm_del));
        settle();
        assertEquals("1条回复", text(screen, "tv_replay_num"));
        assertNull(find("problem_comments", "content", "先聊用车需求，再聊预算。"));
        // The first reply is untouched by the delete: it still points at comment 12 as its parent.
        assertEquals("12", Store.str(find("problem_comments", "content", "预算怎么问才不冒犯？"), "parent_id"));
    }
}
