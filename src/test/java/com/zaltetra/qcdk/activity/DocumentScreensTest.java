/*
 * Checks that the about, user-agreement and spread-document screens show what the API
 * replacement's store holds. The about test first edits store objects, then starts the screen, so
 * its first request already sees the change. The two document tests read the HTML handed to each
 * WebView through Robolectric's shadow. That shadow records the last loadDataWithBaseURL call, so
 * they check its text instead of a rendered page.
 */
package com.zaltetra.qcdk.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.UserAgreeActivity;
import com.zaltetra.qcdk.activity.my.setting.AboutActivity;
import com.zaltetra.qcdk.activity.spread.SpreadDocumentActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About us, the user agreement and the promotion documents show what the replacement holds. */
public class DocumentScreensTest extends ApiTestBase {

    @Test
    public void aboutShowsVersionAndServicePhone() {
        // The server answers on other threads, so the store is edited under its own lock, as
        // ApiTestBase does. The edit must come before start, or the screen's request would see the
        // old values.
        synchronized (server.store()) {
            server.store().obj("version").addProperty("major_version", "3");
            server.store().obj("app").addProperty("telephone", "400-123-4567");
        }
        AboutActivity activity = start(AboutActivity.class);
        // Only major_version is set, and the screen shows 3.0.0, so the untouched version fields
        // come out as 0.
        assertEquals("3.0.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("客服电话: 400-123-4567", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
    }

    @Test
    public void userAgreementShowsTheDocument() {
        UserAgreeActivity activity = start(UserAgreeActivity.class);
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_head_title)).getText().toString());
        WebView webview = (WebView) activity.findViewById(R.id.webview);
        // Robolectric does not render the WebView, so the assertion looks inside the HTML string
        // the screen passed in.
        assertTrue(shadowOf(webview).getLastLoadDataWithBaseURL().data.contains("注册即表示您同意"));
    }

    @Test
    public void spreadDocumentIsChosenByType() {
        // The type extra decides which document the screen asks for and which title it shows;
        // withdraw_document gives the account title and the withdrawal text checked below.
        Intent intent = new Intent(context(), SpreadDocumentActivity.class).putExtra("type", "withdraw_document");
        SpreadDocumentActivity activity = start(SpreadDocumentActivity.class, intent);
        assertEquals("我的账户", ((TextView) activity.findViewById(R.id.tv_head_title)).getText().toString());
        String html = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("账户余额满100元可申请提现"));
    }
}
