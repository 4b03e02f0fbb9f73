/*
 * Binds WeChat to a phone account from the settings screen. The test sets system property
 * qcdk.wechat_openid to choose the openid the bind tap uses, and the @After hook clears it. An
 * openid already held by another seeded account is refused first, then the user's own openid is
 * bound. Success is checked on screen, in the store and in a fresh activity.
 */
package com.zaltetra.qcdk.activity.my.setting;

import android.view.View;
import android.widget.TextView;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.my.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Bind WeChat to a phone account from the settings. */
public class AccountBindActivityTest extends ApiTestBase {

    @After
    public void clearOpenid() {
        // Clears the property after each test, so later tests in the same JVM do not inherit an
        // openid.
        System.clearProperty("qcdk.wechat_openid");
    }

    private static String bindText(AccountBindActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_bind_wechat)).getText().toString();
    }

    @Test
    public void bindWechatToTheAccount() {
        login("13800000001");
        SettingActivity setting = start(SettingActivity.class);
        click(setting.findViewById(R.id.ll_account_setting));
        AccountBindActivity bind = start(AccountBindActivity.class, nextStarted(setting));
        // The phone is shown with its middle four digits masked.
        assertEquals("138****0001", ((TextView) bind.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("未绑定", bindText(bind));

        // a WeChat that is already another account's is refused
        System.setProperty("qcdk.wechat_openid", "owx_liming_0002");
        click(bind.findViewById(R.id.ll_wechat_bind));
        settle();
        assertEquals("该微信已绑定其他账号", ShadowToast.getTextOfLatestToast());
        // A refused bind leaves the label unchanged.
        assertEquals("未绑定", bindText(bind));

        System.setProperty("qcdk.wechat_openid", "owx_zhang_0001");
        click(bind.findViewById(R.id.ll_wechat_bind));
        settle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已绑定", bindText(bind));
        // After a successful bind, the bind row is disabled so it cannot be tapped again.
        assertFalse(bind.findViewById(R.id.ll_wechat_bind).isEnabled());
        synchronized (server.store()) {
            assertEquals("owx_zhang_0001", server.store().userByPhone("13800000001").openid);
        }

        AccountBindActivity reopened = start(AccountBindActivity.class);
        assertEquals("已绑定", bindText(reopened));
        // A fresh instance reads the bound state from the server and hides the row's arrow.
        assertEquals(View.GONE, reopened.findViewById(R.id.iv_more_set).getVisibility());
    }
}
