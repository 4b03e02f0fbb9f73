/*
 * Covers the settings screen. The logout flow is checked on both its cancel and confirm branches,
 * in the app's saved user and on the server. The other rows checked are the auto-play toggle kept
 * in shared preferences, a row that is not available yet, cache clearing and the version check.
 * infoState queries the server directly with a token, so the test can tell whether a token is
 * still accepted without going through the app.
 */
package com.zaltetra.qcdk.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings: log out, the auto-play switch, clearing the cache and the update check. */
public class SettingActivityTest extends ApiTestBase {

    /**
     * Posts only the token to api/my/info and returns the reply's state field; the tests below
     * expect 0 while the token is live and 1 after logout.
     */
    private int infoState(String token) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", token);
        return post("api/my/info", params).get("state").getAsInt();
    }

    @Test
    public void logOutEndsTheTokenAndTheMineTabAsksToLogInAgain() {
        String token = login("13800000001").api_token;
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        click(main.findViewById(R.id.ll_setting));
        SettingActivity setting = start(SettingActivity.class, nextStarted(main));

        // cancel in the confirmation keeps the session
        click(setting.findViewById(R.id.btn_exit_login));
        // Chooses the negative button of the logout confirmation, after which the session must
        // survive both locally and on the server.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_neg));
        settle();
        assertTrue(HttpUtils.readUser(context()).islogin);
        assertEquals(0, infoState(token));

        click(setting.findViewById(R.id.btn_exit_login));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_pos));
        settle();
        // Confirming must send the user back to MainActivity.
        Intent back = nextStarted(setting);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(HttpUtils.readUser(context()).islogin);
        // The same token now gets state 1, so logout ends it on the server, not just in the app's
        // saved user.
        assertEquals(1, infoState(token));

        MainActivity again = start(MainActivity.class, back);
        click(again.findViewById(R.id.main_footbar_user));
        // With no session, tapping the user tab must start the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void autoPlaySwitchCacheAndUpdateCheck() throws Exception {
        login("13800000001");
        SettingActivity setting = start(SettingActivity.class);
        ToggleButton auto = (ToggleButton) setting.findViewById(R.id.switch_wifi);
        // The switch starts checked, matching the stored preference value "auto".
        assertTrue(auto.isChecked());
        assertEquals("auto", SpUtils.getString(context(), "auto"));
        // One click must write "noauto" and show its toast at once, with no network call and so no
        // settle().
        click(auto);
        assertEquals("noauto", SpUtils.getString(context(), "auto"));
        assertEquals("开关关闭", ShadowToast.getTextOfLatestToast());
        // A fresh instance must read the stored preference and show the switch unchecked.
        SettingActivity reopened = start(SettingActivity.class);
        assertFalse(((ToggleButton) reopened.findViewById(R.id.switch_wifi)).isChecked());

        // the row that is not open yet only says so
        click(reopened.findViewById(R.id.ll_join_lesson));
        assertEquals("暂未开放此功能，即将上线", ShadowToast.getTextOfLatestToast());

        // Writes 2048 bytes into a subdirectory of the cache dir, so clearing must remove nested
        // files as well as top-level ones.
        File cached = new File(context().getCacheDir(), "img/cached.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        click(reopened.findViewById(R.id.ll_clear_cache));
        assertFalse(cached.exists());
        // After clearing, the size label reads 0.00KB, showing the screen recomputes the size
        // rather than keeping the old figure.
        assertEquals("0.00KB", ((TextView) reopened.findViewById(R.id.tv_cache_size)).getText().toString());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

        click(reopened.findViewById(R.id.tv_check_version));
        settle();
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());
        // Raises the server's major version to "2" and sets is_update to "0", so the next check
        // must offer an update instead of the up-to-date toast.
        synchronized (server.store()) {
            server.store().obj("version").addProperty("major_version", "2");
            server.store().obj("version").addProperty("is_update", "0");
        }
        click(reopened.findViewById(R.id.tv_check_version));
        settle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The dialog shows the version as 2.0.0 from major version "2", and the assertion below
        // shows that with is_update "0" the cancel option stays visible.
        assertEquals("2.0.0", ((TextView) update.findViewById(R.id.tv_news_version)).getText().toString());
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_cancel_update).getVisibility());
    }
}
