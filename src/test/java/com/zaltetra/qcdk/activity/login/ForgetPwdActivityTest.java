/*
 * Drives the forgotten-password screen end to end against the test server. It requests an SMS code
 * for a seeded phone and reads the stored code back from the server. A wrong code is then refused,
 * and the right one changes which password logs in.
 */
package com.zaltetra.qcdk.activity.login;

import android.widget.EditText;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Reset a forgotten password with the SMS code that the replacement sent. */
public class ForgetPwdActivityTest extends ApiTestBase {

    /**
     * A seeded account; before the reset, "abc123" logs it in (loginState returns 0).
     */
    private static final String PHONE = "13800000001";

    @Test
    public void resetWithTheSentCodeChangesThePassword() {
        ForgetPwdActivity activity = start(ForgetPwdActivity.class);
        ((EditText) activity.findViewById(R.id.et_input_phone)).setText(PHONE);
        click(activity.findViewById(R.id.tv_get_code));
        settle();
        String code = server.smsCode(PHONE);
        // A null here means the get-code tap never led the server to store a code for this phone,
        // so the rest of the test would be meaningless.
        assertNotNull(code);

        // a wrong code is refused with the replacement's message
        ((EditText) activity.findViewById(R.id.et_input_new_pwd)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.et_input_code)).setText(code.equals("000000") ? "111111" : "000000");
        // The code entered above is chosen to differ from the real one: "111111" if the server
        // sent "000000", otherwise "000000".
        click(activity.findViewById(R.id.btn_submit));
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码"));
        // The refused attempt must leave the old password working.
        assertEquals(0, loginState(PHONE, "abc123"));

        ((EditText) activity.findViewById(R.id.et_input_code)).setText(code);
        click(activity.findViewById(R.id.btn_submit));
        settle();
        // After a successful reset the screen closes itself. The new password then gives state 0,
        // and the old one gives 1 (refused).
        assertTrue(activity.isFinishing());
        assertEquals(0, loginState(PHONE, "newpass1"));
        assertEquals(1, loginState(PHONE, "abc123"));
    }
}
