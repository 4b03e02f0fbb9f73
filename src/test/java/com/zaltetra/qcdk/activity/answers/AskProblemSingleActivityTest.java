/*
 * Tests asking one expert directly. Every case enters through the expert's page, opened by
 * master_id, whose ask button leads to the ask screen. The free path checks the screen's own
 * length checks, a photo upload, the public switch, and the stored row. It then checks the My
 * questions list shown afterwards. The paid path opens a pay dialog, read by reflection from
 * payDialog. That dialog refuses a coin payment when the balance is too low, leaves a WeChat order
 * unpaid with no problem created, and takes 10 coins for a successful coin payment.
 */
package com.zaltetra.qcdk.activity.answers;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ask one expert, free (with a photo) or paid (coins, or a WeChat order that stays unpaid). */
public class AskProblemSingleActivityTest extends QaTestBase {

    private static final String QUESTION = "展厅客流少的时候销售顾问该做些什么？";

    /**
     * Starts the expert page with the given master_id extra, taps its ask button and returns the
     * ask screen that tap opened.
     */
    private AskProblemSingleActivity openAskScreen(String masterId) {
        AnswerMainActivity page = start(AnswerMainActivity.class,
                new Intent(context(), AnswerMainActivity.class).putExtra("master_id", masterId));
        click(page.findViewById(R.id.tv_problem_ask));
        return follow(page, AskProblemSingleActivity.class);
    }

    private int problemCount() {
        // Reads the problems table under the store's monitor, the same lock the tests hold when
        // they change users directly.
        synchronized (server.store()) {
            return server.store().table("problems").size();
        }
    }

    @Test
    public void freeQuestionWithPhotoShowsInMyQuestions() throws Exception {
        login("13800000001");
        AskProblemSingleActivity ask = openAskScreen("2");
        assertEquals("王芳", ((TextView) ask.findViewById(R.id.tv_answer_name)).getText().toString());
        assertEquals(View.VISIBLE, ask.findViewById(R.id.iv_free).getVisibility());

        // the screen refuses an empty or short question itself
        int before = problemCount();
        click(ask.findViewById(R.id.btn_submit));
        assertEquals("请输入你要输入的问题", toast());
        ((EditText) ask.findViewById(R.id.et_content)).setText("怎么办");
        click(ask.findViewById(R.id.btn_submit));
        assertEquals("输入问题至少输入10个字", toast());
        // settle() runs before the recount, so any request the refused taps had sent would have
        // been counted.
        settle();
        assertEquals(before, problemCount());

        // pickPhoto returns the uploaded image's URL, which must lie under the server's /cos/ path
        // and is later compared with the stored pic field.
        String photo = pickPhoto(ask);
        assertTrue(photo, photo.startsWith(server.baseUrl() + "/cos/"));
        // the switch says what it does: on, the question is public
        ViewGroup publicRow = ask.findViewById(R.id.ll_setting_private);
        assertEquals("公开提问", ((TextView) publicRow.getChildAt(0)).getText().toString());
        // One tap turns the switch on, and the stored row is then expected to have is_public "1".
        click(ask.findViewById(R.id.switch_private));
        ((EditText) ask.findViewById(R.id.et_content)).setText(QUESTION);
        click(ask.findViewById(R.id.btn_submit));
        settle();
        MyAnswersActivity mine = follow(ask, MyAnswersActivity.class);

        JsonObject stored = find("problems", "problem_content", QUESTION);
        assertEquals("2", Store.str(stored, "master_id"));
        // A free question to expert 2 is stored with problem_type "1". The paid coin path below
        // stores "2".
        assertEquals("1", Store.str(stored, "problem_type"));
        assertEquals(photo, Store.str(stored, "pic"));
        assertEquals("1", Store.str(stored, "is_public"));
        List<String> rows = rows((ListView) mine.findViewById(R.id.listview_spread_record));
        assertTrue(rows.get(0), rows.get(0).contains(QUESTION) && rows.get(0).contains("王芳") && rows.get(0).contains("待回答"));
    }

    @Test
    public void paidQuestionIsRefusedWithoutCoinsAndAWeChatOrderStaysUnpaid() {
        login("13800000001");
        synchronized (server.store()) {
            // The balance is set to 5 coins under the store lock, below the 9.90 price the dialog
            // then shows.
            user("13800000001").bcc = 5;
        }
        AskProblemSingleActivity ask = openAskScreen("1");
        ((EditText) ask.findViewById(R.id.et_content)).setText(QUESTION);
        click(ask.findViewById(R.id.btn_submit));
        settle();
        Dialog pay = field(ask, "payDialog");
        assertEquals("余额：5", ((TextView) pay.findViewById(R.id.tv_bcc_amount)).getText().toString());
        assertEquals("￥9.90", ((TextView) pay.findViewById(R.id.tv_to_pay_price)).getText().toString());
        click(pay.findViewById(R.id.ll_coin_pay));
        assertEquals("大咖币余额不足", toast());
        // After the coin refusal the pay button stays disabled until another method is chosen,
        // which the WeChat tap below does.
        assertFalse(pay.findViewById(R.id.btn_to_pay).isEnabled());

        int before = problemCount();
        click(pay.findViewById(R.id.ll_wechat_pay));
        click(pay.findViewById(R.id.btn_to_pay));
        settle();
        // the asker's question orders
        List<JsonObject> orders = new ArrayList<>();
        // Orders are filtered to kind "problem", so this count ignores any other orders the asker
        // may have.
        for (JsonObject o : where("orders", "member_id", user("13800000001").id)) {
            if ("problem".equals(Store.str(o, "kind"))) {
                orders.add(o);
            }
        }
        assertEquals(1, orders.size());
        assertEquals("WX", Store.str(orders.get(0), "pay_type"));
        assertEquals("unpaid", Store.str(orders.get(0), "state"));
        // An unpaid WeChat order creates no problem, leaves the 5 coins untouched and sends the
        // expert no message.
        assertEquals(before, problemCount());
        assertEquals(5, user("13800000001").bcc);
        assertTrue(problemMessages("13800000002").isEmpty());
    }

    @Test
    public void paidQuestionWithCoinsReachesTheExpert() {
        login("13800000001");
        // Starting at 200 coins, the paid question costs 10, so the balance is expected to be 200
        // - 10 = 190.
        giveCoins("13800000001", 200);
        AskProblemSingleActivity ask = openAskScreen("1");
        ((EditText) ask.findViewById(R.id.et_content)).setText(QUESTION);
        click(ask.findViewById(R.id.btn_submit));
        settle();
        Dialog pay = field(ask, "payDialog");
        click(pay.findViewById(R.id.ll_coin_pay));
        click(pay.findViewById(R.id.btn_to_pay));
        settle();
        assertEquals("支付成功", toast());
        follow(ask, MyAnswersActivity.class);

        assertEquals(190, user("13800000001").bcc);
        JsonObject problem = find("problems", "problem_content", QUESTION);
        assertEquals("2", Store.str(problem, "problem_type"));
        // The order is found through the problem's order_id, which ties the stored problem to its
        // payment.
        JsonObject order = find("orders", "id", Store.str(problem, "order_id"));
        assertEquals("paid", Store.str(order, "state"));
        assertEquals("BCC", Store.str(order, "pay_type"));
        // The first bcc_records row for member 1 records the charge as "-10".
        assertEquals("-10", Store.str(where("bcc_records", "member_id", "1").get(0), "price"));
        List<JsonObject> messages = problemMessages("13800000002");
        assertEquals(1, messages.size());
        assertEquals("problem_question", linkType(messages.get(0)));
        // The expert's message links back to the same problem_id that was stored.
        assertEquals(Store.str(problem, "problem_id"), Store.str(messages.get(0).getAsJsonObject("msg_link"), "problem_id"));
    }
}
