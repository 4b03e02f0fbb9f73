package com.zaltetra.qcdk.activity.answers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the Q&A tests: list rows, toasts, the next screen, a photo through the COS stand-in. */
public abstract class QaTestBase extends ApiTestBase {

    /** The texts of every row of a list or grid, each row built by its adapter. */
    protected static List<String> rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** One row's view, as the list would show it (for tapping a button inside the row). */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static void tapRow(AdapterView<?> list, int position) {
        click(list); // moves the clock on, as a real tap would
        list.performItemClick(row(list, position), position, position);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the screen that `from` started last, checking which one it is. */
    protected <T extends Activity> T follow(Activity from, Class<T> clazz) {
        Intent intent = nextStarted(from);
        assertNotNull("nothing started", intent);
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return start(clazz, intent);
    }

    protected static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static <T> T field(Object o, String name) {
        return ReflectionHelpers.getField(o, name);
    }

    protected Store.User user(String phone) {
        synchronized (server.store()) {
            return server.store().userByPhone(phone);
        }
    }

    /** Rows of a table whose key equals value, read under the store's lock. */
    protected List<JsonObject> where(String table, String key, String value) {
        synchronized (server.store()) {
            return server.store().where(table, key, value);
        }
    }

    protected JsonObject find(String table, String key, String value) {
        synchronized (server.store()) {
            return server.store().find(table, key, value);
        }
    }

    /** The last message id of the seed: what the test's actions send comes after it. */
    private long seedMessages;

    @Before
    public void noteSeedMessages() {
        synchronized (server.store()) {
            seedMessages = Long.parseLong(server.store().nextId("messages", "id")) - 1;
        }
    }

    /** Messages of type problem sent to the user with this phone during this test (not the seed's), oldest first. */
    protected List<JsonObject> problemMessages(String phone) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : where("messages", "member_id", user(phone).id)) {
            if ("problem".equals(Store.str(m, "type")) && Long.parseLong(Store.str(m, "id")) > seedMessages) {
                list.add(m);
            }
        }
        return list;
    }

    protected static String linkType(JsonObject message) {
        return Store.str(message.getAsJsonObject("msg_link"), "type");
    }

    /**
     * Picks a photo as a user would: the photo dialog's "album" button, the gallery's answer, the cropper's
     * answer (a picture written where the screen asked the cropper to put it); then waits until the upload
     * through api/my/signature and the COS stand-in has set the screen's photoUrl.
     */
    protected String pickPhoto(Activity activity) throws IOException {
        click(activity.findViewById(R.id.iv_upload_pic));
        click(lastDialog().findViewById(R.id.btn_pic));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> !"".equals(field(activity, "photoUrl")));
        return field(activity, "photoUrl");
    }
}
