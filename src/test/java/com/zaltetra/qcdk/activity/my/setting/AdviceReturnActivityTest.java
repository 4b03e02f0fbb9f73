/*
 * Sends feedback from the settings screen. An empty text is refused on screen first. A photo then
 * goes through the pick and crop results recorded by Robolectric, with the test writing the crop's
 * output file itself. The test waits until the delete icon shows, then submits and checks the
 * single feedbacks row stored and that its image URL is served under /cos/.
 */
package com.zaltetra.qcdk.activity.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.my.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Pattern;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Send feedback with a photo uploaded through the object storage stand-in. */
public class AdviceReturnActivityTest extends ApiTestBase {

    /**
     * Returns the open Response rather than its bytes, so callers check the status themselves and
     * must close it, done here with try-with-resources.
     */
    private static Response get(String url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
    }

    @Test
    public void feedbackWithAPhotoIsStored() throws Exception {
        login("13800000001");
        SettingActivity setting = start(SettingActivity.class);
        click(setting.findViewById(R.id.ll_advice));
        AdviceReturnActivity advice = start(AdviceReturnActivity.class, nextStarted(setting));

        // an empty text is refused by the screen
        ((EditText) advice.findViewById(R.id.et_input_contact_ways)).setText("13800000001");
        // The contact is filled but the feedback text is not, so the refusal comes from the empty
        // text alone.
        click(advice.findViewById(R.id.btn_submit));
        assertEquals("请输入你的意见", ShadowToast.getTextOfLatestToast());

        click(advice.findViewById(R.id.iv_upload_pic));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pic));
        ShadowActivity shadow = shadowOf(advice);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // Answers the pick request with a content URI; the app then starts a crop, popped on the
        // next line.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        byte[] png;
        try (Response response = get(server.baseUrl() + "/img/shot.png")) {
            png = response.body().bytes();
        }
        // No crop runs, so the file the crop would write is filled with a PNG fetched from the
        // server before the crop result is delivered.
        Files.write(new File(Environment.getExternalStorageDirectory(), "advice.JPEG").toPath(), png);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // The test takes the delete icon becoming visible as the sign that the picture is in place
        // and can be submitted.
        waitFor(() -> advice.findViewById(R.id.iv_del_img).getVisibility() == View.VISIBLE);

        ((EditText) advice.findViewById(R.id.et_input_advice)).setText("希望课程能倍速播放");
        click(advice.findViewById(R.id.btn_submit));
        settle();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // A successful submit must show its toast and close the screen.
        assertTrue(advice.isFinishing());
        String image;
        synchronized (server.store()) {
            List<JsonObject> rows = server.store().table("feedbacks");
            // Exactly one row must exist, and member_id "1" is the seeded user logged in with this
            // phone.
            assertEquals(1, rows.size());
            assertEquals("1", rows.get(0).get("member_id").getAsString());
            assertEquals("希望课程能倍速播放", rows.get(0).get("content").getAsString());
            assertEquals("13800000001", rows.get(0).get("contact").getAsString());
            image = rows.get(0).get("image").getAsString();
        }
        // The same key shape as the avatar upload applies, ending in "_adviceTemp.jpg" instead.
        assertTrue(image, image.matches(Pattern.quote(server.baseUrl() + "/cos/") + "[0-9a-f-]{36}_adviceTemp\\.jpg"));
        try (Response response = get(image)) {
            assertEquals(200, response.code());
            assertTrue(response.body().bytes().length > 0);
        }
        // An unknown key gets 404, so the 200 above is not the server answering every /cos/ path.
        try (Response response = get(server.baseUrl() + "/cos/missing.jpg")) {
            assertEquals(404, response.code());
        }
    }
}
