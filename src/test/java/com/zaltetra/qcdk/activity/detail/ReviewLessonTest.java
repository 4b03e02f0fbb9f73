/*
 * Drives a logged-in buyer of course 1 through the lesson detail screen's review sheet and then
 * the full review list, checking each step against the rows the server stores. An empty submit is
 * refused with a toast and leaves the stored count at 12. A typed review raises the count to 13
 * and updates the header count. It also blocks a second review and writes a message of type
 * lesson_eval for member 4. The list screen then shows a first page of 10 with the new review on
 * top, and one load-more brings in the other 3.
 */
package com.zaltetra.qcdk.activity.detail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.model.CommentBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviewing a course and reading all its reviews. */
public class ReviewLessonTest extends ApiTestBase {

    /**
     * Course 1's rows of lesson_evaluations, read while holding the store's monitor so the read
     * never interleaves with other code synchronized on the same store.
     */
    private List<JsonObject> reviews() {
        synchronized (server.store()) {
            return server.store().where("lesson_evaluations", "course_id", "1");
        }
    }

    @Test
    public void reviewACourseThenReadAllReviews() {
        login("13800000001");
        paidCourse("1", "1");
        Intent intent = new Intent(context(), LessonDetailActivity.class);
        intent.putExtra(Contants.goods_id, "1");
        LessonDetailActivity detail = start(LessonDetailActivity.class, intent);

        // Opens the review sheet; the latest dialog is taken to be that sheet, so nothing else may
        // open a dialog in between.
        click(detail.findViewById(R.id.ll_comment_go));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_submit));
        // The refusal toast is already there before settle(), and the unchanged count of 12
        // afterwards shows the empty review was not stored.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(12, reviews().size());

        ((EditText) dialog.findViewById(R.id.et_comment)).setText("讲得透彻，马上能用");
        click(dialog.findViewById(R.id.tv_submit));
        settle();
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(13, reviews().size());
        // The header count follows the stored total: 12 + 1 = 13.
        assertTrue(texts(detail.findViewById(android.R.id.content)).contains("学员评价（13）"));
        click(detail.findViewById(R.id.ll_comment_go));
        // A second tap on the same entry is refused once the user has reviewed the course.
        assertEquals("您已经评论过该课程", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            // Writing the review leaves a message for member 4; only its type is checked.
            JsonObject message = server.store().where("messages", "member_id", "4").get(0);
            assertEquals("lesson_eval", message.get("type").getAsString());
        }

        click(detail.findViewById(R.id.ll_comment));
        CommentListActivity all = start(CommentListActivity.class, nextStarted(detail));
        ListView list = (ListView) all.findViewById(R.id.listview_comment);
        // The first page holds 10 of the 13 reviews, newest first, so the one just written is item
        // 0.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("讲得透彻，马上能用", ((CommentBean) list.getAdapter().getItem(0)).getContent());
        assertEquals("100%", texts(all.findViewById(R.id.tv_comment_percent)).trim());
        ((TwinklingRefreshLayout) all.findViewById(R.id.refreshLayout)).startLoadMore();
        // Advances the main looper 1100 ms so that delayed work posted by the load-more can run
        // before settle(); the list then holds all 13, 10 + 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
        assertEquals(13, list.getAdapter().getCount());
    }
}
