/*
 * Runs registration from the phone login screen for a fresh phone, PHONE, and a used one, a seeded
 * account. Codes are requested through the UI and read back from the server's store. The
 * registration request is only sent with the agreement box ticked. A successful registration logs
 * in and leads to the WeChat linking screen, whose openid comes from the qcdk.wechat_openid system
 * property.
 */
package com.zaltetra.qcdk.activity.login;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.utils.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Register from the phone login screen, read the agreement, then link WeChat. */
public class RegistActivityTest extends ApiTestBase {

    /**
     * Not a seeded account, so it can be registered.
     */
    private static final String PHONE = "13900000022";

    @After
    public void clearOpenid() {
        // Clears the openid set during the linking step so it cannot leak into later tests in the
        // same JVM.
        System.clearProperty("qcdk.wechat_openid");
    }

    /**
     * Registration is reached through the register link on the phone login screen, replaying the
     * intent that link starts.
     */
    private RegistActivity openRegist() {
        PhoneLoginActivity phoneLogin = start(PhoneLoginActivity.class);
        click(phoneLogin.findViewById(R.id.tv_regist_account));
        return start(RegistActivity.class, nextStarted(phoneLogin));
    }

    @Test
    public void registerAcceptTheAgreementAndLinkWechat() {
        RegistActivity regist = openRegist();
        click(regist.findViewById(R.id.tv_user_agree));
        // The agreement link opens its own screen without leaving registration.
        assertEquals(UserAgreeActivity.class.getName(), nextStarted(regist).getComponent().getClassName());

        ((EditText) regist.findViewById(R.id.et_input_phone)).setText(PHONE);
        click(regist.findViewById(R.id.tv_get_code));
        settle();
        String code = server.smsCode(PHONE);
        assertNotNull(code);
        ((EditText) regist.findViewById(R.id.et_input_new_pwd)).setText("newpass22");
        ((EditText) regist.findViewById(R.id.et_input_code)).setText(code);

        // with the agreement box unticked the screen stops before any request
        CheckBox agree = (CheckBox) regist.findViewById(R.id.cb_regist);
        agree.setChecked(false);
        click(regist.findViewById(R.id.btn_regist));
        // Fails on the local check, so no settle() is needed before reading the toast.
        assertEquals("你还没有同意协议", ShadowToast.getTextOfLatestToast());
        assertFalse(HttpUtils.readUser(context()).islogin);

        agree.setChecked(true);
        click(regist.findViewById(R.id.btn_regist));
        settle();
        assertTrue(regist.isFinishing());
        assertTrue(HttpUtils.readUser(context()).islogin);
        // Registration logs the user in, closes the screen and starts the WeChat linking screen.
        Intent wechat = nextStarted(regist);
        assertEquals(ContactWechatActivity.class.getName(), wechat.getComponent().getClassName());

        // Set before the linking screen starts, so its WeChat tap resolves to this openid.
        System.setProperty("qcdk.wechat_openid", "owx_reg_0022");
        ContactWechatActivity contact = start(ContactWechatActivity.class, wechat);
        click(contact.findViewById(R.id.ll_wechat_contact));
        settle();
        assertTrue(contact.isFinishing());
        synchronized (server.store()) {
            assertEquals("owx_reg_0022", server.store().userByPhone(PHONE).openid);
        }
        // Linking WeChat stores the openid on the new account and keeps its password valid.
        assertEquals(0, loginState(PHONE, "newpass22"));
    }

    @Test
    public void aUsedPhoneIsRefused() {
        RegistActivity regist = openRegist();
        ((EditText) regist.findViewById(R.id.et_input_phone)).setText("13800000001");
        click(regist.findViewById(R.id.tv_get_code));
        settle();
        // A registered phone is refused already when the code is requested.
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        // a code sent to another phone does not register this one
        ((EditText) regist.findViewById(R.id.et_input_phone)).setText(PHONE);
        click(regist.findViewById(R.id.tv_get_code));
        settle();
        // The code is obtained for PHONE, and then the phone field is switched back to the used
        // number before submitting.
        String code = server.smsCode(PHONE);
        ((EditText) regist.findViewById(R.id.et_input_phone)).setText("13800000001");
        ((EditText) regist.findViewById(R.id.et_input_new_pwd)).setText("newpass22");
        ((EditText) regist.findViewById(R.id.et_input_code)).setText(code);
        click(regist.findViewById(R.id.btn_regist));
        settle();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(HttpUtils.readUser(context()).islogin);
        // The refused registration leaves the existing account's password working.
        assertEquals(0, loginState("13800000001", "abc123"));
    }
}
