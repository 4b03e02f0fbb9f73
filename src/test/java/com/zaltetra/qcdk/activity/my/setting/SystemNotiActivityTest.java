/*
 * Robolectric tests of the notification settings screen, run against the local API server through
 * the ApiTestBase helpers (login, start, click, settle, nextStarted). One test reaches the screen
 * from the settings list, cancels the material prompt and flips the lesson switch. It then checks
 * both the user's stored flags and a freshly started screen. The other test counts shown material
 * dialogs across a pause, stop, restart, start and resume cycle. Every read of the store happens
 * inside a block synchronized on the store object.
 */
package com.zaltetra.qcdk.activity.my.setting;

import android.app.Dialog;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.my.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The lesson and system notification switches are kept at the replacement. */
public class SystemNotiActivityTest extends ApiTestBase {

    @Test
    public void switchesAreKeptAtTheReplacement() {
        login("13800000001");
        SettingActivity setting = start(SettingActivity.class);
        click(setting.findViewById(R.id.ll_sys_noti));
        SystemNotiActivity noti = start(SystemNotiActivity.class, nextStarted(setting));

        // the prompt to open the phone's notification settings: cancel opens nothing
        MaterialDialog prompt = null;
        // The last MaterialDialog in the shown list wins; if none was shown, prompt stays null and
        // the click below throws a NullPointerException.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MaterialDialog) {
                prompt = (MaterialDialog) shown;
            }
        }
        click(prompt.getActionButton(DialogAction.NEGATIVE));
        assertFalse(prompt.isShowing());
        // A null next intent proves the negative button starts no activity, not even the phone's
        // settings page.
        assertNull(nextStarted(noti));

        ToggleButton lesson = (ToggleButton) noti.findViewById(R.id.switch_lesson);
        ToggleButton system = (ToggleButton) noti.findViewById(R.id.switch_sys_noti);
        assertTrue(lesson.isChecked());
        assertTrue(system.isChecked());
        click(lesson);
        // settle lets the switch's request reach the server before the store is read. The flags
        // are stored as strings, so turning the lesson switch off is expected as "0", while the
        // untouched system flag stays "1".
        settle();
        synchronized (server.store()) {
            assertEquals("0", server.store().userByPhone("13800000001").notify_lesson);
            assertEquals("1", server.store().userByPhone("13800000001").notify_system);
        }

        // A second instance reads the flags back from the server, so its switch states show that
        // the change outlived the first screen.
        SystemNotiActivity reopened = start(SystemNotiActivity.class);
        assertFalse(((ToggleButton) reopened.findViewById(R.id.switch_lesson)).isChecked());
        assertTrue(((ToggleButton) reopened.findViewById(R.id.switch_sys_noti)).isChecked());
    }

    /**
     * Counts every MaterialDialog that Robolectric has recorded as shown; an unchanged count of 1
     * after the return means no second prompt was built.
     */
    private static int prompts() {
        int n = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MaterialDialog) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void thePromptShowsOnceNotOnEveryReturn() {
        login("13800000001");
        ActivityController<SystemNotiActivity> noti = Robolectric.buildActivity(SystemNotiActivity.class).setup();
        settle();
        assertEquals(1, prompts());
        // the user leaves for the phone's settings page and comes back
        noti.pause().stop().restart().start().resume();
        settle();
        assertEquals(1, prompts());
    }
}
