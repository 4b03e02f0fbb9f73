/*
 * Opens three single-item detail screens as a logged-in user: image-text item 14, video item 13
 * and audio item 8. For each it checks what the screen shows and which learn_records rows a pause
 * leaves. Item 14 shows only its trial text and records nothing until it is bought with 29 coins.
 * The purchase leaves a balance of 0, shows the full text and the review entry, and a pause then
 * writes one record. The free video gets its media path and records position 0; the unbought audio
 * hides its player and records nothing.
 */
package com.zaltetra.qcdk.activity.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Single image-text, video and audio items; what is learnt is recorded. */
public class SingleItemTest extends ApiTestBase {

    /**
     * Builds the screen with the item id as the goods_id extra, runs it through setup() (create,
     * start, resume, visible) and then settle(). It returns the controller so the test can pause
     * and resume the screen itself.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> screen, String id) {
        Intent intent = new Intent(context(), screen);
        intent.putExtra(Contants.goods_id, id);
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return c;
    }

    private List<JsonObject> records(String course) {
        synchronized (server.store()) {
            return server.store().where("learn_records", "course_id", course);
        }
    }

    /**
     * The HTML last handed to the description WebView through loadDataWithBaseURL, read from its
     * Robolectric shadow.
     */
    private static String page(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview_desc)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void singleItemsShowWhatTheUserMayLearnAndRecordIt() {
        login("13800000001");
        Store.User u = server.store().userByPhone("13800000001");

        // a paid image-text item: the trial part until it is bought, then the whole text
        ActivityController<TextPicDetailActivity> text = open(TextPicDetailActivity.class, "14");
        assertTrue(page(text.get()).contains("清楚透明的报价让客户放心（试读）"));
        // A pause while the item is still unbought must leave no record.
        text.pause();
        settle();
        assertTrue(records("14").isEmpty());
        text.resume();
        settle();
        synchronized (server.store()) {
            // Sets the balance to exactly what the purchase below takes: 29 coins paid leaves 0.
            // The write holds the store's lock like every read.
            u.bcc = 29;
        }
        click(text.get().findViewById(R.id.ll_buy_price));
        settle();
        Dialog pay = ShadowDialog.getLatestDialog();
        // Chooses coin payment in the pay dialog, then confirms it.
        click(pay.findViewById(R.id.ll_coin_pay));
        click(pay.findViewById(R.id.btn_to_pay));
        settle();
        assertEquals(0, u.bcc);
        assertTrue(page(text.get()).contains("<p>清楚透明的报价让客户放心</p>"));
        assertEquals(View.VISIBLE, text.get().findViewById(R.id.ll_comment_go).getVisibility());
        text.pause();
        settle();
        assertEquals(1, records("14").size());

        // a free video plays and its position is recorded
        ActivityController<VideoDetailActivity> video = open(VideoDetailActivity.class, "13");
        VideoView player = (VideoView) video.get().findViewById(R.id.ijk_video_view);
        assertEquals("http://media.example.com/lesson/13.mp4", shadowOf(player).getVideoPath());
        video.pause();
        settle();
        // The position is read as a string; no playback time has passed, so it is 0.
        assertEquals("0", records("13").get(0).get("time").getAsString());

        // a paid audio item not bought: no player, nothing recorded
        ActivityController<MusicVideoDetailActivity> audio = open(MusicVideoDetailActivity.class, "8");
        // The audio player view is GONE while the pause icon stays visible.
        assertEquals(View.GONE, audio.get().findViewById(R.id.common_videoView_music).getVisibility());
        assertEquals(View.VISIBLE, audio.get().findViewById(R.id.iv_music_pause).getVisibility());
        audio.pause();
        settle();
        assertTrue(records("8").isEmpty());
    }
}
