/*
 * Exercises the login flows reached from the mine tab of MainActivity while logged out. Each test
 * opens LoginActivity through openLogin, taps one way in and follows the intents each screen
 * starts. It checks both the locally saved user (HttpUtils.readUser) and the server's store. The
 * WeChat tests choose the signed-in identity through the qcdk.wechat_openid system property, which
 * clearOpenid removes after every test.
 */
package com.zaltetra.qcdk.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.utils.HttpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login screen, WeChat sign-in with the phone binding, and the phone-and-password login. */
public class LoginActivityTest extends ApiTestBase {

    @After
    public void clearOpenid() {
        // System properties live for the whole JVM, so an openid left set would change the WeChat
        // outcome of later tests.
        System.clearProperty("qcdk.wechat_openid");
    }

    /** MainActivity started, its mine tab tapped while logged out: the login screen it opens. */
    private LoginActivity openLogin(MainActivity main) {
        click(main.findViewById(R.id.main_footbar_user));
        Intent intent = nextStarted(main);
        // Logged out, the mine tab starts the login screen instead of showing the user page; the
        // intent is replayed to start it.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return start(LoginActivity.class, intent);
    }

    private String mineName(MainActivity main) {
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        return ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString();
    }

    @Test
    public void guestClosesTheScreenAndTheOtherWaysShowOnRequest() {
        LoginActivity login = openLogin(start(MainActivity.class));
        View others = login.findViewById(R.id.ll_other_login);
        // The other login ways start hidden behind the tv_other_login link, which hides itself
        // once tapped.
        assertEquals(View.GONE, others.getVisibility());
        click(login.findViewById(R.id.tv_other_login));
        assertEquals(View.VISIBLE, others.getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.tv_other_login).getVisibility());

        // a second tap at once is dropped by the screen: one phone login screen only
        login.findViewById(R.id.ll_phone_login).performClick();
        login.findViewById(R.id.ll_phone_login).performClick();
        assertEquals(PhoneLoginActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // Exactly one PhoneLoginActivity was started, and the login screen finishes once it has
        // handed over.
        assertNull(nextStarted(login));
        assertTrue(login.isFinishing());

        LoginActivity again = openLogin(start(MainActivity.class));
        click(again.findViewById(R.id.tv_other_login));
        // The guest option only closes the screen: nothing else is started and no user is saved as
        // logged in.
        click(again.findViewById(R.id.ll_youke_login));
        assertTrue(again.isFinishing());
        assertNull(nextStarted(again));
        assertFalse(HttpUtils.readUser(context()).islogin);
    }

    @Test
    public void newWechatIdentityBindsAPhoneAndIsLoggedIn() {
        // A new openid, so the server has no user with it yet and must route the sign-in through
        // phone binding.
        System.setProperty("qcdk.wechat_openid", "owx_new_0099");
        MainActivity main = start(MainActivity.class);
        LoginActivity login = openLogin(main);
        click(login.findViewById(R.id.ll_wechat_login));
        settle();
        Intent bindIntent = nextStarted(login);
        assertEquals(BindPhoneActivity.class.getName(), bindIntent.getComponent().getClassName());
        assertNull(nextStarted(login));
        assertFalse(HttpUtils.readUser(context()).islogin);
        // The server's store is read under its own lock, as every store access in these tests is.
        synchronized (server.store()) {
            Store.User u = server.store().userByOpenid("owx_new_0099");
            // WeChat sign-in has already created the user with an empty phone and this device's
            // push registration id, while the app still counts as logged out.
            assertEquals("", u.phone);
            assertEquals(JPushInterface.getRegistrationID(context()), u.registration_id);
        }

        BindPhoneActivity bind = start(BindPhoneActivity.class, bindIntent);
        EditText phone = (EditText) bind.findViewById(R.id.et_input_phone);
        phone.setText("12900000099");
        click(bind.findViewById(R.id.btn_get_code));
        // A number the screen rejects is caught before any request: the toast appears without
        // settle() and no code reaches the server.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(server.smsCode("12900000099"));
        phone.setText("13900000099");
        click(bind.findViewById(R.id.btn_get_code));
        settle();
        Intent codeIntent = nextStarted(bind);
        assertEquals(InputCodeActivity.class.getName(), codeIntent.getComponent().getClassName());

        InputCodeActivity input = start(InputCodeActivity.class, codeIntent);
        // The code screen masks the phone, keeping the first three and last four digits.
        assertEquals("短信验证码已发至 139****0099", ((TextView) input.findViewById(R.id.tv_sms_phone)).getText().toString());
        ((EditText) input.findViewById(R.id.et_input_phone)).setText(server.smsCode("13900000099"));
        click(input.findViewById(R.id.btn_confirm));
        settle();
        assertTrue(input.isFinishing());
        // Confirming the code finishes the screen, saves the user as logged in and writes the
        // phone onto the same openid's record.
        assertTrue(HttpUtils.readUser(context()).islogin);
        String name;
        synchronized (server.store()) {
            Store.User u = server.store().userByOpenid("owx_new_0099");
            assertEquals("13900000099", u.phone);
            name = u.member_name;
        }
        // The mine tab shows whatever member_name the server gave the new user, so it is read from
        // the store rather than hard-coded.
        assertEquals(name, mineName(main));
    }

    @Test
    public void knownWechatIdentityIsLoggedInAtOnce() {
        // An openid already held by the seeded user 李明, so no binding step is expected.
        System.setProperty("qcdk.wechat_openid", "owx_liming_0002");
        MainActivity main = start(MainActivity.class);
        LoginActivity login = openLogin(main);
        click(login.findViewById(R.id.ll_wechat_login));
        settle();
        assertTrue(login.isFinishing());
        assertNull(nextStarted(login));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李明", mineName(main));
    }

    @Test
    public void phoneAndPasswordLogIn() {
        MainActivity main = start(MainActivity.class);
        LoginActivity login = openLogin(main);
        click(login.findViewById(R.id.tv_other_login));
        click(login.findViewById(R.id.ll_phone_login));
        PhoneLoginActivity phoneLogin = start(PhoneLoginActivity.class, nextStarted(login));

        ((EditText) phoneLogin.findViewById(R.id.et_input_phone)).setText("13800000001");
        EditText pwd = (EditText) phoneLogin.findViewById(R.id.et_input_new_pwd);
        // The seeded password is "abc123"; "abc124" is wrong by one character.
        pwd.setText("abc124");
        assertTrue(phoneLogin.findViewById(R.id.btn_phone_login).isEnabled());
        click(phoneLogin.findViewById(R.id.btn_phone_login));
        settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the screen open and nothing saved.
        assertFalse(phoneLogin.isFinishing());
        assertFalse(HttpUtils.readUser(context()).islogin);

        pwd.setText("abc123");
        click(phoneLogin.findViewById(R.id.btn_phone_login));
        settle();
        assertTrue(phoneLogin.isFinishing());
        assertTrue(HttpUtils.readUser(context()).islogin);
        synchronized (server.store()) {
            Store.User u = server.store().userByPhone("13800000001");
            // The token saved on the device is the one the server holds for this user, and the
            // server has recorded this device's push id.
            assertEquals(u.api_token, HttpUtils.readUser(context()).api_token);
            assertEquals(JPushInterface.getRegistrationID(context()), u.registration_id);
        }
        assertEquals("张经理", mineName(main));
    }
}
