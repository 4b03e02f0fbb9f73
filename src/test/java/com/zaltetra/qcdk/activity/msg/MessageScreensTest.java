/*
 * Tests the message centre and its five category screens against messages written straight into
 * the server's store. The message helper builds one as another user's action would, with a JSON
 * link naming the target screen and its ids. Each test logs in and opens the centre or a category
 * through openCategory. It reads badges and rows through the adapters, taps rows through tapRow
 * and compares the started intents with assertOpens. The unread helper recounts the is_read flags
 * in the store to check what opening, dragging or "mark all" changed.
 */
package com.zaltetra.qcdk.activity.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.activity.answers.AddAnswerActivity;
import com.zaltetra.qcdk.activity.answers.ProblemAnswerActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailPublicActivity;
import com.zaltetra.qcdk.activity.answers.ProblemDetailSingleActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.detail.MusicVideoDetailActivity;
import com.zaltetra.qcdk.activity.information.InformationDetailActivity;
import com.zaltetra.qcdk.activity.information.MoringPaperDetailActivity;
import com.zaltetra.qcdk.activity.my.vip.VipBuyedActivity;
import com.zaltetra.qcdk.activity.spread.SpreadRecordActivity;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message centre and its five category screens, over messages stored as other users' actions make them. */
public class MessageScreensTest extends ApiTestBase {

    /** What Store.addMessage gets from another screen's action when user `from` acts on `to`'s content. */
    private void message(String to, String from, String type, String body, String... link) {
        // link holds alternating keys and values; an odd count would index past the end at link[i
        // + 1].
        JsonObject o = new JsonObject();
        for (int i = 0; i < link.length; i += 2) {
            o.addProperty(link[i], link[i + 1]);
        }
        Store store = server.store();
        synchronized (store) {
            // from is looked up by phone like to, and the whole user object is passed as the
            // actor.
            store.addMessage(store.userByPhone(to).id, type, store.userByPhone(from), body, o);
        }
    }

    /**
     * unread counts member 1's messages, the account ZHANG logs in as in the tests that use it.
     */
    private static final String ZHANG = "13800000001", LI = "13800000002";

    private String unread(String type) {
        Store store = server.store();
        int n = 0;
        synchronized (store) {
            for (JsonObject m : store.where("messages", "member_id", "1")) {
                // A message counts only when both its type matches and its is_read is "0".
                if (type.equals(Store.str(m, "type")) && "0".equals(Store.str(m, "is_read"))) {
                    n++;
                }
            }
        }
        // Returned as a string so it can be compared directly with badge texts such as "2".
        return String.valueOf(n);
    }

    private static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // Hidden views read as "<gone>", so a hidden badge cannot be mistaken for one showing
        // empty text.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "<gone>";
    }

    /** A finger drags the view 300px away and lets go. */
    private void dragAway(View v) {
        // All three events share down time t. The finger goes down at (10,10), moves to (200,200)
        // and lifts at (310,310), 300px from where it started on each axis.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 310, 310, 0));
        settle();
    }

    private static void tapRow(ListView list, int position) {
        // Taps in one test run back to back on the paused clock. Each tap is moved a second later,
        // so a screen that drops a second tap made at once (as the login screen does) still
        // handles it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // No row view is passed, and the row's id equals its position.
        list.performItemClick(null, position, position);
    }

    private Activity openCategory(int rowId) {
        MyMessageActivity centre = start(MyMessageActivity.class);
        click(centre.findViewById(rowId));
        Intent intent = nextStarted(centre);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return start(c, intent);
        } catch (ClassNotFoundException e) {
            // Turned into an AssertionError so callers need no throws clause and the test fails on
            // it.
            throw new AssertionError(e);
        }
    }

    private static void assertOpens(Activity from, Class<?> screen, String extra, Object value) {
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // A null extra name checks only which screen opened.
        if (extra != null) {
            // assertEquals on Objects compares types too, so an Integer extra only matches an
            // Integer value (3, not "3").
            assertEquals(value, next.getExtras().get(extra));
        }
    }

    @Test
    public void centreCountsWhatOthersDidAndDraggingABadgeClearsIt() {
        login(ZHANG);
        // Two problem messages, so the answers badge reads 2 and its description shows the later
        // one, the comment on an answer.
        message(ZHANG, LI, "problem", "回答了你的问题", "type", "problem_answer", "problem_id", "5",
                "problem_type", "3", "answer_id", "9", "content", "门店短视频账号该怎么起号？");
        message(ZHANG, LI, "problem", "评论了你的回答", "type", "answer_get_comment", "problem_id", "1",
                "problem_type", "3", "answer_id", "2", "content", "新能源车型的试驾流程应该怎么设计？");
        message(ZHANG, LI, "information_eval", "回复了你的评论：同意", "type", "information_eval", "info_id", "1", "is_morning", "0");
        message(ZHANG, LI, "information_eval_thumb", "赞了你的评论", "type", "information_eval_thumb", "info_id", "1", "is_morning", "0");
        message(ZHANG, LI, "lesson_eval", "评价了你的课程", "type", "lesson_eval", "course_id", "1", "goods_type", "2", "item_type", "2");

        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.rl_my_msg));
        Intent intent = nextStarted(main);
        assertEquals(MyMessageActivity.class.getName(), intent.getComponent().getClassName());
        MyMessageActivity centre = start(MyMessageActivity.class, intent);
        assertEquals("2", text(centre, R.id.tv_answers_num));
        assertEquals("李明 评论了你的回答", text(centre, R.id.tv_answers_desc));
        assertEquals("刚刚", text(centre, R.id.tv_time_answers));
        // Reply and like rows give the actor with a short fixed phrase rather than the stored
        // body.
        assertEquals("李明 评论了你", text(centre, R.id.tv_comment_replay_desc));
        assertEquals("李明 赞了你", text(centre, R.id.tv_zan_desc));
        assertEquals("李明 评价了你的课程", text(centre, R.id.tv_replay_desc));
        assertEquals("1", text(centre, R.id.tv_system_num));   // the seed's unread system message

        // Dragging the badge off clears it, marks every problem message read in the store and
        // leaves other types unread.
        dragAway(centre.findViewById(R.id.tv_answers_num));
        assertEquals("无新消息", text(centre, R.id.tv_answers_desc));
        assertEquals("0", unread("problem"));
        assertEquals("1", unread("lesson_eval"));

        // A fresh centre reads from the server again, so the cleared badge stays hidden while the
        // likes badge still counts one.
        MyMessageActivity again = start(MyMessageActivity.class);
        assertEquals("<gone>", text(again, R.id.tv_answers_num));
        assertEquals("无新消息", text(again, R.id.tv_answers_desc));
        assertEquals("1", text(again, R.id.tv_zan_num));
    }

    @Test
    public void answerNotificationsOpenTheQuestionAndTheTappedRowTurnsRead() {
        // LI is member 2, whose messages the store checks below read.
        login(LI);
        message(LI, ZHANG, "problem", "追问了你", "type", "problem_get_answer", "problem_id", "2",
                "problem_type", "1", "answer_id", "1", "content", "客户嫌价格高，怎样报价更容易成交？");
        message(LI, ZHANG, "problem", "赞同了你的回答", "type", "answer_get_agree", "problem_id", "1",
                "problem_type", "3", "answer_id", "2", "content", "试驾前确认路线和充电状态");
        // the seed's question 14, put by 张经理 to 李明 and not answered yet
        message(LI, ZHANG, "problem", "向你提问", "type", "problem_question", "problem_id", "14",
                "problem_type", "1", "answer_id", "0", "content", "试乘试驾后客户说再考虑考虑，该怎么跟进？");

        // Rows are listed newest first, so row 0 is the question message added last.
        Activity screen = openCategory(R.id.rl_answers_noti);
        assertEquals(AnswerNotiMessageActivity.class, screen.getClass());
        ListView list = (ListView) screen.findViewById(R.id.listview_msg);
        assertEquals(3, list.getAdapter().getCount());
        String shown = texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown, shown.contains("张经理") && shown.contains("向你提问") && shown.contains("试乘试驾后客户说再考虑考虑，该怎么跟进？"));

        // An unanswered question opens the answer form with the question's id, type and text.
        tapRow(list, 0);
        Intent next = nextStarted(screen);
        assertEquals(AddAnswerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("14", next.getStringExtra(Contants.problem_id));
        assertEquals("1", next.getStringExtra("problem_type"));
        // the answer form shows the question it answers
        assertEquals("试乘试驾后客户说再考虑考虑，该怎么跟进？", next.getStringExtra("content"));
        AddAnswerActivity form = start(AddAnswerActivity.class, next);
        assertEquals("试乘试驾后客户说再考虑考虑，该怎么跟进？", text(form, R.id.tv_problem_content));
        Store store = server.store();
        synchronized (store) {
            // Of member 2's three messages, the third (the tapped question) is now read and the
            // second is still unread, so only the tapped row is marked.
            assertEquals("1", Store.str(store.where("messages", "member_id", "2").get(2), "is_read"));
            assertEquals("0", Store.str(store.where("messages", "member_id", "2").get(1), "is_read"));
        }

        tapRow(list, 1);
        // Row 1, the agree on a type 3 question, opens the public question page by problem id. Row
        // 2, the follow-up question on a type 1 question, opens the single-question page by answer
        // id.
        assertOpens(screen, ProblemDetailPublicActivity.class, Contants.problem_id, "1");
        tapRow(list, 2);
        Intent single = nextStarted(screen);
        assertEquals(ProblemDetailSingleActivity.class.getName(), single.getComponent().getClassName());
        assertEquals("1", single.getStringExtra(Contants.answers_id));
    }

    @Test
    public void eachCategoryRowOpensTheScreenItsLinkNames() {
        login(ZHANG);
        // Added in this order, so the list shows course 1 (goods_type 2) first and course 7
        // (goods_type 3) second.
        message(ZHANG, LI, "lesson_eval", "评价了你的课程", "type", "lesson_eval", "course_id", "7", "goods_type", "3", "item_type", "3");
        message(ZHANG, LI, "lesson_eval", "评价了你的课程", "type", "lesson_eval", "course_id", "1", "goods_type", "2", "item_type", "2");
        // Newest first again: the morning-paper reply (info 2, is_morning 1) comes before the
        // reply on info 0, which is reported as deleted.
        message(ZHANG, LI, "information_eval", "回复了你的评论", "type", "information_eval", "info_id", "0", "is_morning", "0");
        message(ZHANG, LI, "information_eval", "回复了你的评论", "type", "information_eval", "info_id", "2", "is_morning", "1");
        message(ZHANG, LI, "information_eval_thumb", "赞了你的评论", "type", "information_eval_thumb", "info_id", "3", "is_morning", "0");

        Activity reviews = openCategory(R.id.rl_replay_noti);
        ListView list = (ListView) reviews.findViewById(R.id.listview_msg);
        tapRow(list, 0);
        assertOpens(reviews, LessonDetailActivity.class, Contants.goods_id, "1");
        tapRow(list, 1);   // an audio single lesson
        assertOpens(reviews, MusicVideoDetailActivity.class, Contants.goods_id, "7");

        Activity replies = openCategory(R.id.rl_comment_noti);
        list = (ListView) replies.findViewById(R.id.listview_msg);
        tapRow(list, 0);
        assertOpens(replies, MoringPaperDetailActivity.class, Contants.zixun_id, "2");
        tapRow(list, 1);
        assertEquals("该资讯已经被删除", ShadowToast.getTextOfLatestToast());

        Activity likes = openCategory(R.id.rl_zan_noti);
        list = (ListView) likes.findViewById(R.id.listview_msg);
        tapRow(list, 0);
        assertOpens(likes, InformationDetailActivity.class, Contants.zixun_id, "3");

        // the seed's system messages, newest first: "课程上新" (member), a weekly report, "答主入驻开放"
        Activity system = openCategory(R.id.ll_sys_noti);
        list = (ListView) system.findViewById(R.id.listview_msg);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("课程上新"));
        tapRow(list, 0);
        // The member system message opens the VIP screen, whose extras are not checked.
        assertOpens(system, VipBuyedActivity.class, null, null);
        // The third system row opens the answers screen with radio as the Integer 3.
        tapRow(list, 2);
        assertOpens(system, ProblemAnswerActivity.class, "radio", 3);
    }

    @Test
    public void systemMessagesPageAndMarkAllRead() {
        login(ZHANG);
        // No actor, and an empty group_id. This message links to the spread record screen on its
        // second tab.
        message(ZHANG, null, "admin_message", "你推广的会员有新订单", "type", "spread_vip", "group_id", "", "spread_id", "3");
        Activity system = openCategory(R.id.ll_sys_noti);
        ListView list = (ListView) system.findViewById(R.id.listview_msg);
        // The first page holds 10 rows; the new message is newest, so it is row 0.
        assertEquals(10, list.getAdapter().getCount());
        tapRow(list, 0);
        assertOpens(system, SpreadRecordActivity.class, "curritem", 1);

        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) system.findViewById(R.id.refreshLayout);
        refresh.startLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        // Loading more adds the last 2 rows, 12 in all. A further load finds nothing, shows a
        // toast and leaves the count unchanged.
        assertEquals(12, list.getAdapter().getCount());
        refresh.startLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getCount());

        // The seed's unread system message plus the one added above.
        assertEquals("2", unread("admin_message"));
        // The header's right button marks every system message read in the store.
        click(system.findViewById(R.id.tv_head_right));
        settle();
        assertEquals("0", unread("admin_message"));
        // After a second the list holds 10 rows again, a single page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals(10, list.getAdapter().getCount());
    }

}
