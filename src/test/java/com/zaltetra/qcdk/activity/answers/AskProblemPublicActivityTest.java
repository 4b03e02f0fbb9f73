/*
 * Tests asking a question in public. The question is typed on the ask screen, a category is picked
 * from the first grid, and the question is posted. The test then checks the stored problem row,
 * the invite screen that follows, the per-expert invite button, the invite-all header button, and
 * the public detail screen. A second test covers the draft kept on back-press. That draft
 * reappears on the next open and is cleared once the question is posted. QUESTION doubles as the
 * lookup key into the problems table.
 */
package com.zaltetra.qcdk.activity.answers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ask in public, then invite experts to answer. */
public class AskProblemPublicActivityTest extends QaTestBase {

    private static final String QUESTION = "门店直播卖车需要准备哪些设备和话术？";

    /** The button's image has its word in it: more than one colour across its middle. */
    private static Bitmap showsAWord(ImageView button) {
        // Casting to BitmapDrawable throws ClassCastException if the button's drawable is of any
        // other type, which fails the test.
        Bitmap image = ((BitmapDrawable) button.getDrawable()).getBitmap();
        Set<Integer> colours = new HashSet<>();
        // Samples only the middle half of the row at half height, e.g. width 100 reads x = 25 to
        // 74 at y = height / 2, so plain edges are ignored.
        for (int x = image.getWidth() / 4; x < image.getWidth() * 3 / 4; x++) {
            colours.add(image.getPixel(x, image.getHeight() / 2));
        }
        assertTrue(colours.size() > 1);
        // The bitmap is returned so the caller can compare the button's image before and after a
        // tap with sameAs.
        return image;
    }

    @Test
    public void publicQuestionIsStoredAndExpertsAreInvited() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tv_ask_problem_public));
        AskProblemPublicActivity ask = follow(main, AskProblemPublicActivity.class);

        GridView firstHalf = (GridView) ask.findViewById(R.id.gv_area_1);
        assertEquals("市场营销", rows(firstHalf).get(2).trim());
        // Position 2 is used both as the position and as the row id, so the ask screen gets the
        // same item the label check above looked at.
        firstHalf.performItemClick(row(firstHalf, 2), 2, 2);
        ((EditText) ask.findViewById(R.id.et_content)).setText(QUESTION);
        click(ask.findViewById(R.id.btn_submit));
        settle();
        InviteFriendAskActivity invite = follow(ask, InviteFriendAskActivity.class);

        JsonObject problem = find("problems", "problem_content", QUESTION);
        // Both the type and the category id of the stored problem are expected to be "3" after
        // picking the item at position 2.
        assertEquals("3", Store.str(problem, "problem_type"));
        assertEquals("3", Store.str(problem, "class_id"));
        assertEquals("1", Store.str(problem, "member_id"));

        ListView experts = (ListView) invite.findViewById(R.id.listview_invite);
        List<String> rows = rows(experts);
        // The invite list holds 12 experts. The same count is expected in problem_invites after
        // the invite-all tap below.
        assertEquals(12, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("李明") && rows.get(0).contains("销售总监"));
        ImageView button = row(experts, 0).findViewById(R.id.iv_btn_invite);
        Bitmap inviteImage = showsAWord(button);
        click(button);
        settle();
        Bitmap invitedImage = showsAWord((ImageView) row(experts, 0).findViewById(R.id.iv_btn_invite));
        // The image must change after the tap, which is how the test sees the row switch from
        // invite to invited.
        assertFalse(inviteImage.sameAs(invitedImage));
        String problemId = Store.str(problem, "problem_id");
        List<JsonObject> invites = where("problem_invites", "problem_id", problemId);
        assertEquals(1, invites.size());
        assertEquals("1", Store.str(invites.get(0), "master_id"));
        // The invite sends one problem message to user 13800000002, with link type invite_answer.
        List<JsonObject> messages = problemMessages("13800000002");
        assertEquals(1, messages.size());
        assertEquals("invite_answer", linkType(messages.get(0)));

        // Invite-all raises the invite rows to 12, yet 13800000002 still has one message, so the
        // expert already invited gets no second message.
        click(invite.findViewById(R.id.tv_head_right_gray));
        settle();
        assertEquals(12, where("problem_invites", "problem_id", problemId).size());
        assertEquals(1, problemMessages("13800000002").size());
        ProblemDetailPublicActivity detail = follow(invite, ProblemDetailPublicActivity.class);
        // The invite-all tap also moves on to the public detail screen, which shows the question
        // text.
        assertTrue(texts(detail.findViewById(R.id.tv_problem_desc)).contains(QUESTION));
    }

    @Test
    public void aSavedDraftIsGoneOnceTheQuestionIsPosted() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tv_ask_problem_public));
        AskProblemPublicActivity ask = follow(main, AskProblemPublicActivity.class);
        ((EditText) ask.findViewById(R.id.et_content)).setText(QUESTION);
        // Back-press with text in the field opens a dialog. Its positive button keeps the draft
        // and finishes the screen.
        ask.onBackPressed();
        click(lastDialog().findViewById(R.id.tv_alert_pos));
        assertTrue(ask.isFinishing());

        click(main.findViewById(R.id.tv_ask_problem_public));
        ask = follow(main, AskProblemPublicActivity.class);
        // Reopening from the same main screen fills the field with the saved draft.
        assertEquals(QUESTION, ((EditText) ask.findViewById(R.id.et_content)).getText().toString());
        click(ask.findViewById(R.id.btn_submit));
        settle();
        follow(ask, InviteFriendAskActivity.class);

        click(main.findViewById(R.id.tv_ask_problem_public));
        ask = follow(main, AskProblemPublicActivity.class);
        // After the draft was posted, a fresh open shows an empty field, so posting clears the
        // saved draft.
        assertEquals("", ((EditText) ask.findViewById(R.id.et_content)).getText().toString());
    }
}
