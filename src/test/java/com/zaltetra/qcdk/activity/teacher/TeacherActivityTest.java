/*
 * Drives the lecturer screen against the test API server. It checks the lecturer's header and the
 * paged course list, and that tapping follow while logged out leads to the login screen. After
 * login it checks that following and unfollowing change both the button text and the
 * lecturer_follows rows in the server's store. A follow made on the lecturer screen is then seen
 * from a lesson detail screen and undone there, and the lesson's teacher row must reopen the
 * lecturer screen with the same id.
 */
package com.zaltetra.qcdk.activity.teacher;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lecturer page, and following the lecturer there and from a lesson. */
public class TeacherActivityTest extends ApiTestBase {

    /**
     * Opens the screen for lecturer id "1", the id that follows() counts and the final intent
     * check expects.
     */
    private TeacherActivity open() {
        Intent intent = new Intent(context(), TeacherActivity.class);
        intent.putExtra(Contants.lecturer_id, "1");
        return start(TeacherActivity.class, intent);
    }

    /** 张经理's follows of lecturer 1 (other users follow him too). */
    private int follows() {
        synchronized (server.store()) {
            int n = 0;
            for (JsonObject f : server.store().where("lecturer_follows", "member_id", "1")) {
                // Keeps only member 1's rows for lecturer 1, so that member's follows of other
                // lecturers are not counted.
                n += "1".equals(f.get("lecturer_id").getAsString()) ? 1 : 0;
            }
            return n;
        }
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void lecturerPageAndFollowingFromItAndFromALesson() {
        TeacherActivity teacher = open();
        String shown = texts(teacher.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("周海") && shown.contains("华东汽车商学院") && shown.contains("课程列表（12）"));
        ListView courses = (ListView) teacher.findViewById(R.id.listview_my_lesson);
        assertEquals(10, courses.getAdapter().getCount());
        ((TwinklingRefreshLayout) teacher.findViewById(R.id.refreshLayout)).startLoadMore();
        // Idles the main looper past the paging delay before settling, so the list grows from 10
        // to 12 rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
        assertEquals(12, courses.getAdapter().getCount());
        click(teacher.findViewById(R.id.tv_attention));
        // While logged out, the follow button sends the user to login instead of following.
        assertEquals(LoginActivity.class.getName(), nextStarted(teacher).getComponent().getClassName());

        login("13800000001");
        teacher = open();
        TextView follow = (TextView) teacher.findViewById(R.id.tv_attention);
        assertEquals("+关注", text(follow));
        click(follow);
        settle();
        assertEquals("已关注", text(follow));
        // Exactly one follow row now exists for member 1 and lecturer 1.
        assertEquals(1, follows());

        // the course of this lecturer shows the follow; unfollow there
        Intent intent = new Intent(context(), LessonDetailActivity.class);
        // Lesson 1 belongs to lecturer 1, so its detail screen reflects the follow just made, and
        // its teacher row opens lecturer "1" at the end.
        intent.putExtra(Contants.goods_id, "1");
        LessonDetailActivity lesson = start(LessonDetailActivity.class, intent);
        follow = (TextView) lesson.findViewById(R.id.tv_attention);
        assertEquals("已关注", text(follow));
        click(follow);
        settle();
        assertEquals("+关注", text(follow));
        assertEquals(0, follows());
        click(lesson.findViewById(R.id.ll_teacher_main));
        Intent page = nextStarted(lesson);
        assertEquals(TeacherActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra(Contants.lecturer_id));
    }
}
