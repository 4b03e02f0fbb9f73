/*
 * Covers MainActivity's update check and its double back press. holdVersion writes the server's
 * version answer before each start, and updateDialog picks the showing update dialog out of every
 * dialog Robolectric recorded. The app sends 1.0.0, so only a stored subversion above 0 counts as
 * newer. The exit test installs a security manager that turns System.exit into an ExitCalled
 * exception. It restores the previous manager in a finally block, because an exit call would
 * otherwise end the test JVM.
 */
package com.zaltetra.qcdk.activity;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** MainActivity's update check (the app sends its version 1.0.0) and the double back press that exits. */
public class UpdateAndExitTest extends ApiTestBase {

    /**
     * Sets the version the server reports and whether the update is forced. Call it before start,
     * since MainActivity checks on start.
     */
    private void holdVersion(String subversion, String isUpdate) {
        Store store = server.store();
        synchronized (store) {
            store.obj("version").addProperty("subversion_version", subversion);
            store.obj("version").addProperty("is_update", isUpdate);
        }
    }

    /**
     * ShadowDialog keeps every dialog shown in the test, including ones from earlier starts that
     * are now closed. So this filters on isShowing and on the version field that marks the update
     * dialog. It returns null when none matches.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_news_version) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void updateDialogOnlyForANewerVersionAndAForcedOneStays() {
        start(MainActivity.class);
        // The default store reports no newer version, so no update dialog appears.
        assertNull(updateDialog());

        // Subversion 1 makes the server's version 1.1.0, which is newer than the app's 1.0.0;
        // is_update 0 makes the update optional.
        holdVersion("1", "0");
        start(MainActivity.class);
        Dialog optional = updateDialog();
        assertEquals("1.1.0", ((TextView) optional.findViewById(R.id.tv_news_version)).getText().toString());
        click(optional.findViewById(R.id.tv_cancel_update));
        assertFalse(optional.isShowing());

        // With is_update 1 the update is forced: cancel is hidden and a back press leaves the
        // dialog open.
        holdVersion("1", "1");
        start(MainActivity.class);
        Dialog forced = updateDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.tv_cancel_update).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }

    /** Thrown instead of ending the test JVM. */
    private static class ExitCalled extends SecurityException {
        /**
         * This is the code handed to System.exit; the test expects 0.
         */
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The first press is consumed (true) and only shows a toast; the activity keeps running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再点一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // System.exit would end the test JVM: a security manager turns it into an exception
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, so installing this manager changes nothing but exit,
        // which checkExit turns into ExitCalled.
        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }
        };
        // Newer JVMs refuse setSecurityManager with UnsupportedOperationException.
        // assumeNoException then skips the test instead of failing it.
        try {
            System.setSecurityManager(noExit);
        } catch (UnsupportedOperationException e) {
            Assume.assumeNoException(e);
        }
        try {
            // No clock advance separates the two presses, so this one falls inside the two-second
            // window and should reach System.exit.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            throw new AssertionError("the second press did not exit");
        } catch (ExitCalled e) {
            assertEquals(0, e.status);
        } finally {
            // Restoring the old manager in finally keeps later tests from running under the
            // no-exit manager, even when an assertion fails.
            System.setSecurityManager(old);
        }
        // isFinishing is true after the exit attempt, which shows finish ran before System.exit
        // was called.
        assertTrue(main.isFinishing());
    }
}
