/*
 * Exercises the two-step password change. UpdatePwdActivity sends an SMS code and checks it; on
 * success it finishes and passes the phone to UpdatePwdFinishActivity, which sets the new
 * password. server.smsCode exposes the code the server issued, so the test can type both wrong and
 * right codes. Results are checked through loginState with the new and old passwords. The second
 * test builds the finish screen's intent directly to check its input check and that a code works
 * only once.
 */
package com.zaltetra.qcdk.activity.my;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Change the password by SMS from the profile screen. */
public class UpdatePwdActivityTest extends ApiTestBase {

    /**
     * Seeded phone number; the last assertion of the first test shows this account's original
     * password is abc123.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() {
        login(PHONE);
        PersonCenterActivity profile = start(PersonCenterActivity.class);
        click(profile.findViewById(R.id.ll_update_pwd));
        UpdatePwdActivity update = start(UpdatePwdActivity.class, nextStarted(profile));
        // The phone field is filled from the logged-in user, not typed by the test.
        assertEquals(PHONE, ((TextView) update.findViewById(R.id.tv_phone)).getText().toString());
        click(update.findViewById(R.id.tv_get_code));
        settle();
        // The get-code tap made the server issue a code for this phone, which is read back here.
        String code = server.smsCode(PHONE);
        assertNotNull(code);

        // a wrong code: the replacement says no and the screen stays
        EditText codeInput = (EditText) update.findViewById(R.id.et_input_code);
        // Picks a code certain to differ from the real one: if the real code happens to be 000000,
        // 111111 is typed instead.
        codeInput.setText(code.equals("000000") ? "111111" : "000000");
        click(update.findViewById(R.id.btn_get_code));
        settle();
        assertEquals("验证码错误或者已经失效", ShadowToast.getTextOfLatestToast());
        // nextStarted returns null here, so a wrong code starts no new screen.
        assertNull(nextStarted(update));

        codeInput.setText(code);
        click(update.findViewById(R.id.btn_get_code));
        settle();
        assertTrue(update.isFinishing());
        // A right code finishes this screen and starts the finish screen, with the phone as an
        // extra.
        Intent finishIntent = nextStarted(update);
        assertEquals(PHONE, finishIntent.getStringExtra("phone"));

        UpdatePwdFinishActivity finish = start(UpdatePwdFinishActivity.class, finishIntent);
        ((EditText) finish.findViewById(R.id.et_input_pwd)).setText("newpass1");
        ((EditText) finish.findViewById(R.id.et_input_confirm_pwd)).setText("newpass1");
        click(finish.findViewById(R.id.btn_confirm));
        settle();
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(finish.isFinishing());
        // loginState 0 for the new password and 1 for the old one proves the change replaced the
        // password.
        assertEquals(0, loginState(PHONE, "newpass1"));
        assertEquals(1, loginState(PHONE, "abc123"));
    }

    @Test
    public void theFinishScreenChecksItsInputAndTheCodeIsUsedOnce() {
        String token = login(PHONE).api_token;
        Map<String, String> params = new HashMap<>();
        params.put("api_token", token);
        params.put("phone", PHONE);
        // Requests a change code through the API directly, so the finish screen can be tested with
        // a real code without going through UpdatePwdActivity.
        post("api/sms/change", params);
        String code = server.smsCode(PHONE);
        Intent intent = new Intent(context(), UpdatePwdFinishActivity.class).putExtra("phone", PHONE).putExtra("sms", code);

        UpdatePwdFinishActivity finish = start(UpdatePwdFinishActivity.class, intent);
        ((EditText) finish.findViewById(R.id.et_input_pwd)).setText("newpass1");
        ((EditText) finish.findViewById(R.id.et_input_confirm_pwd)).setText("newpass2");
        click(finish.findViewById(R.id.btn_confirm));
        // Mismatched passwords are caught in the click handler before any request, so the toast is
        // checked without settle().
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) finish.findViewById(R.id.et_input_confirm_pwd)).setText("newpass1");
        click(finish.findViewById(R.id.btn_confirm));
        settle();
        assertTrue(finish.isFinishing());

        // the same code a second time is refused
        UpdatePwdFinishActivity again = start(UpdatePwdFinishActivity.class, intent);
        ((EditText) again.findViewById(R.id.et_input_pwd)).setText("newpass3");
        ((EditText) again.findViewById(R.id.et_input_confirm_pwd)).setText("newpass3");
        // The same intent carries the code already used by the change above, so the server refuses
        // it; the screen stays open and newpass1 still logs in.
        click(again.findViewById(R.id.btn_confirm));
        settle();
        assertEquals("验证码错误或者已经失效", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(0, loginState(PHONE, "newpass1"));
    }
}
