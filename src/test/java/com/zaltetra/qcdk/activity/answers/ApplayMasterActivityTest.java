/*
 * Runs the expert application flow in one test. A logged-in user opens the application screen from
 * the square, where the phone field shows their number, and is stopped by a toast while the reason
 * is empty. After a reason is typed and submitted, the test checks three things: the screen
 * finishes, exactly one master_applies row for member 1 holds that reason, and the user's
 * is_master becomes "1". A second tap on the square's apply button then starts no screen and only
 * shows a toast.
 */
package com.zaltetra.qcdk.activity.answers;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.R;

import org.junit.Test;

import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Apply to become an expert; the application is stored and the square then shows its state. */
public class ApplayMasterActivityTest extends QaTestBase {

    @Test
    public void applicationIsStoredAndNotRepeated() {
        login("13800000001");
        ProblemAnswerActivity square = start(ProblemAnswerActivity.class);
        click(square.findViewById(R.id.rb_applay_answer));
        settle();
        ApplayMasterActivity apply = follow(square, ApplayMasterActivity.class);
        assertEquals("13800000001", ((TextView) apply.findViewById(R.id.tv_phone)).getText().toString());

        click(apply.findViewById(R.id.tv_head_right_black));
        assertEquals("请完善信息", toast());
        ((EditText) apply.findViewById(R.id.et_input_content)).setText("八年4S店销售经理，擅长新能源车型销售");
        click(apply.findViewById(R.id.tv_head_right_black));
        settle();
        // Store checks come after settle(), once the submit has gone through and the screen has
        // begun finishing.
        assertTrue(apply.isFinishing());
        assertEquals("申请已提交，请等待审核", toast());
        List<JsonObject> stored = where("master_applies", "member_id", "1");
        assertEquals(1, stored.size());
        assertEquals("八年4S店销售经理，擅长新能源车型销售", Store.str(stored.get(0), "reason"));
        assertEquals("1", user("13800000001").is_master);

        // The same square instance is reused, so this second tap sees the is_master value that was
        // just set.
        click(square.findViewById(R.id.rb_applay_answer));
        settle();
        assertNull(nextStarted(square));
        assertEquals("您已经是答主了，无需申请", toast());
    }
}
