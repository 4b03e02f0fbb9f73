/*
 * Drives the profile screen against the local API server. It logs in a seeded user and reaches the
 * profile from the main screen's user tab. It then edits nickname, sex, region and avatar through
 * the dialogs each row opens. The avatar goes through Robolectric's recorded activity results:
 * first a faked image pick, then a crop whose output file the test writes itself before it
 * delivers the result. A second profile instance, started after the first finishes, must load
 * every change from the server, and every read of the server's store is synchronized on the store
 * object.
 */
package com.zaltetra.qcdk.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Pattern;

import apiserver.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Edit the profile from the mine tab: nickname, sex, region and avatar; the change shows after reopening. */
public class PersonCenterActivityTest extends ApiTestBase {

    /**
     * Fetches a URL with a new OkHttp client and returns the body bytes. Any status other than 200
     * fails the assertion, and an IOException is rethrown as AssertionError, so callers need not
     * declare checked exceptions.
     */
    static byte[] get(String url) {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A shown TextView with this text inside the view tree, or null. */
    static TextView findText(View view, String text) {
        // The search is depth-first and checks the view itself before its children, so when the
        // same text appears twice, the match earliest in tree order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Casts the view with this id to TextView, which also covers EditText rows such as the
     * nickname, since EditText extends TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Follows the user's path: open the user tab, let pending work finish, tap the profile row,
     * then start the profile from the intent the main activity recorded. This also proves that the
     * row really launches this screen.
     */
    private PersonCenterActivity openProfile() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        click(main.findViewById(R.id.ll_user_message));
        return start(PersonCenterActivity.class, nextStarted(main));
    }

    @Test
    public void editNameSexRegionAndAvatarThenReopen() throws Exception {
        login("13800000001");
        PersonCenterActivity activity = openProfile();
        // These starting values come from the seeded user for this phone, so they show the screen
        // loaded from the server before any edit.
        assertEquals("张经理", text(activity, R.id.et_nick));
        assertEquals("上海市浦东新区", text(activity, R.id.tv_address));

        // a nickname of spaces is refused by the screen
        click(activity.findViewById(R.id.ll_user_nick));
        // The same input is reused for both attempts, and dialog() returns the same nickname
        // dialog while no other dialog has been shown.
        EditText input = (EditText) dialog().findViewById(R.id.et_comment);
        input.setText("   ");
        click(dialog().findViewById(R.id.btn_fabiao));
        // No settle() is needed before this assertion, because the blank check runs inside the
        // click handler without a request.
        assertEquals("请输入你的昵称", ShadowToast.getTextOfLatestToast());
        input.setText("张总");
        click(dialog().findViewById(R.id.btn_fabiao));
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Choosing the women button is what later shows up as member_sex "2" in the store.
        click(activity.findViewById(R.id.ll_user_sex));
        click(dialog().findViewById(R.id.btn_women));
        settle();

        // the region picker reads assets/province.json on a worker thread
        click(activity.findViewById(R.id.ll_address));
        // Polls until the region dialog is showing and its title is laid out, because the province
        // list loads off the main thread.
        waitFor(() -> dialog().isShowing() && findText(dialog().getWindow().getDecorView(), "选择地区") != null);
        // Confirming without moving the picker keeps its default selection, and the next assertion
        // shows that this yields the province, city and district texts joined together.
        click(findText(dialog().getWindow().getDecorView(), "确定"));
        settle();
        assertEquals("北京市北京市东城区", text(activity, R.id.tv_address));

        // the avatar: pick a picture, crop it (the crop writes its output file), upload it
        click(activity.findViewById(R.id.ll_user_photo));
        click(dialog().findViewById(R.id.btn_pic));
        ShadowActivity shadow = shadowOf(activity);
        // Pops the pick request the app started, then answers it with a content URI as if a
        // gallery had returned an image.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The app must answer the pick by requesting a crop, so this action check proves the pick
        // result was handled.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop activity runs, so the test writes the file the crop would have produced, using
        // image bytes fetched from the server.
        Files.write(new File(Environment.getExternalStorageDirectory(), "head.JPEG").toPath(), get(server.baseUrl() + "/img/face.png"));
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // Expected avatar URL: the server base plus "/cos/", then 36 characters of hex digits and
        // dashes, then "_headTemp.jpg". Pattern.quote keeps the dots and colon of the base URL
        // literal.
        String key = Pattern.quote(server.baseUrl() + "/cos/") + "[0-9a-f-]{36}_headTemp\\.jpg";
        // The upload finishes asynchronously, so the store is polled. String.valueOf turns a
        // still-null avatar into "null", so matches() can run before the upload lands.
        waitFor(() -> {
            synchronized (server.store()) {
                return String.valueOf(server.store().userByPhone("13800000001").avatar).matches(key);
            }
        });
        String avatar;
        synchronized (server.store()) {
            avatar = server.store().userByPhone("13800000001").avatar;
        }
        // Reads the private field holding the local file path the app uploaded; the bytes served
        // back at the avatar URL must equal that file's bytes.
        String saved = ReflectionHelpers.getField(activity, "realPathFromUri");
        assertArrayEquals(Files.readAllBytes(new File(saved).toPath()), get(avatar));
        activity.finish();

        // A new instance started without an intent must take every value from the server, not from
        // the finished activity.
        PersonCenterActivity reopened = start(PersonCenterActivity.class);
        assertEquals("张总", text(reopened, R.id.et_nick));
        assertEquals("女", text(reopened, R.id.tv_sex));
        assertEquals("北京市北京市东城区", text(reopened, R.id.tv_address));
        // Fields the test never edited must come through the four updates unchanged.
        assertEquals("张伟", text(reopened, R.id.et_true_name));
        assertEquals("13800000001", text(reopened, R.id.et_input_phone));
        ImageView photo = (ImageView) reopened.findViewById(R.id.iv_user_photo);
        // Reads a field named model from the photo view's tag reflectively; it must equal the
        // stored avatar URL, showing the reopened screen asked to load the uploaded image.
        Object model = ReflectionHelpers.getField(photo.getTag(), "model");
        assertEquals(avatar, model);
        synchronized (server.store()) {
            Store.User u = server.store().userByPhone("13800000001");
            assertEquals("2", u.member_sex);
            // The birthday was never edited, so it must still hold its seeded value after the
            // other updates.
            assertEquals("1988-06-12", u.birthday);
        }
    }

}
