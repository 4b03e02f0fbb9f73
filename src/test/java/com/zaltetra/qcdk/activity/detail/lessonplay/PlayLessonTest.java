/*
 * Plays lessons of courses 1, 2 and 3 on the lesson play screens and checks what each screen loads
 * and the learn_records rows a pause writes for member 1. The first test taps the second lesson of
 * bought course 1, switches to the third from the lesson tab, then finds the home screen offering
 * that lesson to continue. The second test refuses an unbought audio lesson, plays a trial audio
 * lesson for 30 s of looper time and records 30, and stops a tap on the next image-text lesson.
 * The third gives lesson 3001 a PDF attachment and follows the download hand-off to a view intent.
 */
package com.zaltetra.qcdk.activity.detail.lessonplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.activity.detail.LessonDetailActivity;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing the lessons of a bought course, switching lessons, progress shown as "continue" at home. */
public class PlayLessonTest extends ApiTestBase {

    /** A tap on a row of the list (rows below the fold included). */
    private static void tapRow(ListView list, int position) {
        // Advances the system clock one second before the click, so each tap happens at a later
        // time than the one before it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // getChildAt counts only rows that are laid out, so the child index is the position minus
        // the first visible one: position 5 with first visible 3 is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /**
     * The first learn_records row of member 1; the checks below expect it to name the lesson
     * played last.
     */
    private JsonObject record() {
        synchronized (server.store()) {
            return server.store().where("learn_records", "member_id", "1").get(0);
        }
    }

    @Test
    public void playABoughtCourseSwitchLessonsAndContinueFromHome() {
        // 张经理 has bought course 1 and stopped at 120 s of its second lesson
        login("13800000001");
        paidCourse("1", "1");
        Intent intent = new Intent(context(), LessonDetailActivity.class);
        intent.putExtra(Contants.goods_id, "1");
        LessonDetailActivity detail = start(LessonDetailActivity.class, intent);
        // Row 1 is the second lesson; the tap starts the play screen, built below from the started
        // intent.
        tapRow((ListView) detail.findViewById(R.id.listview_lesson_table), 1);

        ActivityController<VideoPlayDetailActivity> play =
                Robolectric.buildActivity(VideoPlayDetailActivity.class, nextStarted(detail)).setup();
        settle();
        VideoPlayDetailActivity player = play.get();
        assertTrue(texts(player.findViewById(android.R.id.content)).contains("第二讲 需求分析五问"));
        VideoView video = (VideoView) player.findViewById(R.id.ijk_video_view);
        assertEquals("http://media.example.com/lesson/1002.mp4", shadowOf(video).getVideoPath());

        // switch to the third lesson from the lesson list tab
        ((ViewPager) player.findViewById(R.id.view_pager_lesson)).setCurrentItem(2);
        settle();
        tapRow((ListView) player.findViewById(R.id.listview_lesson_select), 2);
        // Choosing another lesson finishes this screen; the new one is built from the intent it
        // started.
        assertTrue(player.isFinishing());
        play.pause();
        settle();
        // Pausing the finishing screen records lesson 1002 at 120, the position the user had
        // stopped at, since no playback time passed.
        assertEquals("1002", record().get("lesson_id").getAsString());
        assertEquals("120", record().get("time").getAsString());

        play = Robolectric.buildActivity(VideoPlayDetailActivity.class, nextStarted(player)).setup();
        settle();
        video = (VideoView) play.get().findViewById(R.id.ijk_video_view);
        assertEquals("http://media.example.com/lesson/1003.mp4", shadowOf(video).getVideoPath());
        play.pause();
        settle();
        // The first record of member 1 now names lesson 1003.
        assertEquals("1003", record().get("lesson_id").getAsString());

        // the home tab offers to continue with it
        MainActivity main = start(MainActivity.class);
        View bar = main.findViewById(R.id.rl_lesson_poup);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(texts(bar).contains("第三讲 报价与议价"));
        click(bar);
        Intent again = nextStarted(main);
        // The bar starts the play screen directly, with the lesson id in goods_id.
        assertEquals(VideoPlayDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("1003", again.getStringExtra(Contants.goods_id));
    }

    /**
     * The lesson id goes in the goods_id extra and the course id in the lesson_id extra, as in
     * play(screen, "2001", "2").
     */
    private ActivityController<? extends Activity> play(Class<? extends Activity> screen, String lesson, String course) {
        Intent intent = new Intent(context(), screen);
        intent.putExtra(Contants.goods_id, lesson);
        intent.putExtra(Contants.lesson_id, course);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return c;
    }

    /** 张经理's learn records of the course (other users' records of it stay out). */
    private List<JsonObject> records(String course) {
        synchronized (server.store()) {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject r : server.store().where("learn_records", "course_id", course)) {
                // Keeps only member 1's rows; rows of other members for the same course would
                // otherwise break the isEmpty and get(0) checks below.
                if ("1".equals(r.get("member_id").getAsString())) {
                    mine.add(r);
                }
            }
            return mine;
        }
    }

    @Test
    public void aPaidLessonPlaysOnlyWhenBoughtATrialLessonPlaysAndRecordsWhereItStopped() {
        login("13800000001");
        ActivityController<? extends Activity> c = play(MusicPlayDetailActivity.class, "2002", "2");
        // Lesson 2002 is not bought, so the screen shows the refusal toast and the pause below
        // records nothing.
        assertEquals("你还没有购买该课程", ShadowToast.getTextOfLatestToast());
        c.pause();
        settle();
        assertTrue(records("2").isEmpty());

        String url = "http://media.example.com/lesson/2001.mp3";
        // Robolectric's media player needs media info for a data source before it can play it.
        // This gives the trial lesson's address a length of 900000 ms (15 min) and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(900000, 0));
        c = play(MusicPlayDetailActivity.class, "2001", "2");
        WebView courseware = (WebView) c.get().findViewById(R.id.webview_course);
        assertEquals(server.baseUrl() + "/img/courseware2001.png", shadowOf(courseware).getLastLoadedUrl());
        // 30 s of main-looper time pass while it plays, so the pause records 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        c.pause();
        settle();
        assertEquals("2001", records("2").get(0).get("lesson_id").getAsString());
        assertEquals("30", records("2").get(0).get("time").getAsString());

        // the image-text trial lesson shows its courseware; the next lesson is shut
        Activity text = play(TextPicDetailDetailActivity.class, "3001", "3").get();
        courseware = (WebView) text.findViewById(R.id.webview_lesson);
        assertEquals(server.baseUrl() + "/img/courseware3001.png", shadowOf(courseware).getLastLoadedUrl());
        // Row 1 is the next lesson, which is shut: the tap is refused with a toast and no screen
        // starts.
        tapRow((ListView) text.findViewById(R.id.listview_lesson_table), 1);
        assertEquals("你还没有购买该课程", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(text));
    }

    @Test
    public void aPdfCoursewareIsHandedToAnAppThatOpensIt() {
        synchronized (server.store()) {
            // Adds an attach array holding a PDF address to the first lesson of course 3 in the
            // stored data, before login and before the screen loads it.
            JsonObject lesson = server.store().find("lessons", "id", "3").getAsJsonArray("lesson").get(0).getAsJsonObject();
            JsonArray attach = new JsonArray();
            attach.add(server.baseUrl() + "/files/courseware3001.pdf");
            lesson.add("attach", attach);
        }
        login("13800000001");
        Activity text = play(TextPicDetailDetailActivity.class, "3001", "3").get();
        View document = text.findViewById(R.id.mSuperFileView);
        assertEquals(View.VISIBLE, document.getVisibility());
        // the WebView shows no PDF: it hands the loaded address on as a download
        WebView web = (WebView) ((ViewGroup) document).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/files/courseware3001.pdf", url);
        // Fires the WebView's download listener by hand with the loaded address; the screen
        // answers by starting an ACTION_VIEW intent for that same address.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1024);
        Intent open = nextStarted(text);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(url, open.getDataString());
    }
}
