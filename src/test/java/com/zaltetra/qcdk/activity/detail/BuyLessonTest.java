/*
 * Buys courses from LessonDetailActivity's pay dialog against the test server's store, each test
 * with a fresh user so orders and coins start empty. The coin balance is changed under the store's
 * lock between steps. This checks both the dialog's own balance check and the server's check at
 * payment. A VIP sees a paid course open with no order. A WeChat order stays unpaid, and the
 * screen unlocks only once the row is marked paid and the screen resumes. Where a reload is
 * needed, the controller is kept for pause and resume.
 */
package com.zaltetra.qcdk.activity.detail;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.detail.lessonplay.MusicPlayDetailActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying a course from its pay dialog, with coins or WeChat. */
public class BuyLessonTest extends ApiTestBase {

    /**
     * Adds a user to the store, logs in with that phone and returns the store's User; tests later
     * change its bcc and assert on it directly.
     */
    private Store.User newUser(String phone) {
        synchronized (server.store()) {
            server.store().addUser(phone, "abc123");
        }
        login(phone);
        return server.store().userByPhone(phone);
    }

    /**
     * Returns the controller after setup and settle, so callers can pause and resume the screen to
     * make it reload.
     */
    private ActivityController<LessonDetailActivity> open(String id) {
        Intent intent = new Intent(context(), LessonDetailActivity.class);
        intent.putExtra(Contants.goods_id, id);
        ActivityController<LessonDetailActivity> c = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup();
        settle();
        return c;
    }

    /**
     * The price bar opens the pay dialog; the latest dialog shown is taken to be it.
     */
    private Dialog payDialog(LessonDetailActivity detail) {
        click(detail.findViewById(R.id.ll_buy_price));
        settle();
        return ShadowDialog.getLatestDialog();
    }

    private List<JsonObject> orders(Store.User u) {
        synchronized (server.store()) {
            return server.store().where("orders", "member_id", u.id);
        }
    }

    @Test
    public void tooFewCoinsAreRefusedGivenCoinsBuyTheCourse() {
        Store.User u = newUser("13900000071");
        LessonDetailActivity detail = open("2").get();

        // a new user has no coins: the dialog stops the coin payment
        Dialog dialog = payDialog(detail);
        assertTrue(texts(dialog.findViewById(R.id.tv_bcc_amount)).contains("余额：0"));
        click(dialog.findViewById(R.id.ll_coin_pay));
        assertEquals("大咖币余额不足", ShadowToast.getTextOfLatestToast());
        // After the refusal the pay button stays disabled, so no coin order can be sent from this
        // state.
        assertFalse(dialog.findViewById(R.id.btn_to_pay).isEnabled());
        dialog.dismiss();

        // coins that were there when the dialog opened but are gone at payment: the replacement refuses
        synchronized (server.store()) {
            // 100 coins when the dialog opens, so choosing coin payment passes the dialog's own
            // check.
            u.bcc = 100;
        }
        dialog = payDialog(detail);
        click(dialog.findViewById(R.id.ll_coin_pay));
        synchronized (server.store()) {
            // Dropped to 20 after choosing coins, so the refusal on paying has to come from the
            // server.
            u.bcc = 20;
        }
        click(dialog.findViewById(R.id.btn_to_pay));
        settle();
        assertEquals("大咖币余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(orders(u).isEmpty());
        // A refused payment leaves the balance and the order table unchanged.
        assertEquals(20, u.bcc);

        // with the coins a test gave, the course is bought, the coins drop and the lessons open
        synchronized (server.store()) {
            u.bcc = 100;
        }
        // The same dialog is pressed again once the balance is back at 100.
        click(dialog.findViewById(R.id.btn_to_pay));
        settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // 41 = 100 − 59: the course costs 59 coins.
        assertEquals(41, u.bcc);
        assertEquals("paid", orders(u).get(0).get("state").getAsString());
        assertEquals("BCC", orders(u).get(0).get("pay_type").getAsString());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_buy_price).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_comment_go).getVisibility());
        ListView table = (ListView) detail.findViewById(R.id.listview_lesson_table);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Adapter position 2 is turned into a child index by subtracting the first visible
        // position; that row plays lesson 2003.
        table.performItemClick(table.getChildAt(2 - table.getFirstVisiblePosition()), 2, 2);
        Intent play = nextStarted(detail);
        assertEquals(MusicPlayDetailActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2003", play.getStringExtra(Contants.goods_id));
    }

    @Test
    public void aVipHasThePaidCourseWithoutAnOrder() {
        Store.User u = newUser("13900000073");
        makeVip("13900000073");
        LessonDetailActivity detail = open("3").get();
        assertEquals(View.GONE, detail.findViewById(R.id.ll_buy_price).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_comment_go).getVisibility());
        // VIP access leaves no order behind.
        assertTrue(orders(u).isEmpty());
    }

    @Test
    public void weChatOrderStaysUnpaidUntilPaid() {
        Store.User u = newUser("13900000072");
        ActivityController<LessonDetailActivity> controller = open("3");
        LessonDetailActivity detail = controller.get();
        Dialog dialog = payDialog(detail);
        click(dialog.findViewById(R.id.ll_wechat_pay));
        click(dialog.findViewById(R.id.btn_to_pay));
        settle();
        assertFalse(dialog.isShowing());
        JsonObject order = orders(u).get(0);
        assertEquals("WX", order.get("pay_type").getAsString());
        assertEquals("unpaid", order.get("state").getAsString());
        // A WeChat order stores the price in yuan as "79.00", not in coins.
        assertEquals("79.00", order.get("price").getAsString());

        // no WeChat app here: back on the screen, the course is still to buy
        controller.pause().resume();
        settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_buy_price).getVisibility());

        // WeChat reports success (handed in by the test): the screen says so once the order is paid
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        wx.onResp(resp);
        settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            // The test marks the order row paid itself, and only then does the resumed screen hide
            // the buy bar.
            order.addProperty("state", "paid");
        }
        controller.pause().resume();
        settle();
        assertEquals(View.GONE, detail.findViewById(R.id.ll_buy_price).getVisibility());
        // A WeChat purchase leaves the coin balance at 0.
        assertEquals(0, u.bcc);
    }
}
