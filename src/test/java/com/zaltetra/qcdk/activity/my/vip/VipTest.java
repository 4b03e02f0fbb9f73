/*
 * Robolectric tests of buying and renewing VIP membership through the mine tab, the purchase
 * screen, the VIP centre, the poster screen and the WeChat pay callback. After each step the tests
 * check the API server's store under its lock: the user's coin balance bcc, valid_time, and the
 * orders and bcc_records tables. Helpers read a TextView's text, filter user 1's VIP orders, and
 * run the open-VIP tap followed by the pay-dialog tap. Paying with coins is expected to change the
 * store at once. A WeChat order is only created unpaid and stays that way.
 */
package com.zaltetra.qcdk.activity.my.vip;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.utils.DateUtils;
import com.zaltetra.qcdk.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Becoming a VIP from the mine tab, the VIP centre and the VIP poster. */
public class VipTest extends ApiTestBase {

    /**
     * The cast means an id that belongs to any other view type fails with ClassCastException; the
     * text is returned as a plain String for equality checks.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The VIP orders of user 1. */
    private List<JsonObject> vipOrders() {
        List<JsonObject> orders = new ArrayList<>();
        // Orders of other kinds share the table and are skipped; putting the constant on the left
        // of equals also skips rows whose kind is missing.
        for (JsonObject o : server.store().where("orders", "member_id", "1")) {
            if ("vip".equals(Store.str(o, "kind"))) {
                orders.add(o);
            }
        }
        return orders;
    }

    /** Taps "open VIP", then pays with coins in the pay dialog; returns the dialog. */
    private Dialog payWithCoins(VipNewActivity vip) {
        // No pay method is tapped, so the dialog pays with whatever it selects by default, which
        // these tests treat as coins; the WeChat test taps its method before paying instead.
        click(vip.findViewById(R.id.ll_open_vip));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btn_to_pay));
        settle();
        return dialog;
    }

    @Test
    public void coinsBuyTheVipAndTheMineTabShowsIt() {
        login("13800000001");
        giveCoins("13800000001", 200);
        // A controller is kept instead of using start() so the main screen can be paused while the
        // VIP screen runs and resumed later, which is what refreshes the mine tab.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(main.get().findViewById(R.id.main_footbar_user));
        settle();
        assertEquals(View.GONE, main.get().findViewById(R.id.iv_is_vip).getVisibility());
        click(main.get().findViewById(R.id.ll_vip));
        Intent intent = nextStarted(main.get());
        assertEquals(VipNewActivity.class.getName(), intent.getComponent().getClassName());

        main.pause();
        VipNewActivity vip = start(VipNewActivity.class, intent);
        assertEquals("￥299/年", text(vip.getWindow().getDecorView(), R.id.tv_vip_price));
        click(vip.findViewById(R.id.tv_contact_kefu));
        settle();
        assertEquals("400-800-1234", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_phone_kefu));

        // 200 coins are not enough for 299
        Dialog dialog = payWithCoins(vip);
        // The dialog shows the balance read from the server; 200 coins against a price of 299
        // makes the payment fail with a toast and leaves the store untouched.
        assertEquals("余额：200", text(dialog.getWindow().getDecorView(), R.id.tv_bcc_amount));
        assertEquals("大咖币余额不足", ShadowToast.getTextOfLatestToast());
        Store.User u;
        synchronized (server.store()) {
            u = server.store().userByPhone("13800000001");
            assertFalse(u.isVip());
            assertEquals(200, u.bcc);
            // Raising bcc directly in the store gives the second attempt enough coins; the same
            // User object u is asserted on below, so it must be the row the server writes to.
            u.bcc = 500;
        }
        dialog.dismiss();

        // Second payment: 500 minus 299 leaves 201 coins, one vip order marked paid and a coin
        // record of -299, and the screen moves on to the VIP centre.
        payWithCoins(vip);
        assertEquals(VipBuyedActivity.class.getName(), nextStarted(vip).getComponent().getClassName());
        synchronized (server.store()) {
            assertTrue(u.isVip());
            assertEquals(201, u.bcc);
            assertEquals("-299", Store.str(server.store().where("bcc_records", "member_id", "1").get(0), "price"));
            assertEquals(1, vipOrders().size());
            assertEquals("paid", Store.str(vipOrders().get(0), "state"));
        }

        // back on the mine tab
        main.resume();
        // Resuming reloads the user, so the VIP badge that was GONE before the purchase is now
        // VISIBLE.
        settle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.iv_is_vip).getVisibility());
    }

    @Test
    public void vipCentreListsFreeLessonsRenewsWithCoinsAndMakesThePoster() {
        login("13800000002");
        // makeVip gives this user a membership before any screen loads, so the mine tab's VIP
        // entry opens the VIP centre rather than the purchase screen.
        makeVip("13800000002");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        click(main.findViewById(R.id.ll_vip));
        Intent intent = nextStarted(main);
        assertEquals(VipBuyedActivity.class.getName(), intent.getComponent().getClassName());
        VipBuyedActivity centre = start(VipBuyedActivity.class, intent);
        View root = centre.getWindow().getDecorView();
        Store.User u;
        long validTime;
        synchronized (server.store()) {
            u = server.store().userByPhone("13800000002");
            validTime = u.valid_time;
            // valid_time is saved to work out the expected expiry, and 300 coins cover one renewal
            // at 299, leaving 1.
            u.bcc = 300;
        }
        assertEquals("李明", text(root, R.id.tv_username));
        // The expiry label is valid_time formatted by DateUtils.timesToDate, then the expiry
        // suffix; valid_time counts seconds, as the one-year step below shows.
        assertEquals(DateUtils.timesToDate(String.valueOf(validTime)) + "到期", text(root, R.id.tv_vip_date));
        assertEquals(10, ((GridView) root.findViewById(R.id.gv_vip_quanyi)).getAdapter().getCount());
        // the first page of the paid lessons that cost a VIP nothing
        int vipFree = 0;
        synchronized (server.store()) {
            for (JsonObject l : server.store().table("lessons")) {
                // A lesson is VIP-free when its goods_price is above zero and its vip_price is
                // exactly zero; both are strings parsed here, so a non-numeric value throws
                // NumberFormatException.
                if (Double.parseDouble(Store.str(l, "goods_price")) > 0 && Double.parseDouble(Store.str(l, "vip_price")) == 0) {
                    vipFree++;
                }
            }
        }
        ListView free = (ListView) root.findViewById(R.id.listview_lesson);
        // Only the first page is loaded, so the list holds at most 10 rows: 14 such lessons would
        // show 10, and 6 would show 6.
        assertEquals(Math.min(10, vipFree), free.getAdapter().getCount());
        assertTrue(texts(free.getAdapter().getView(0, null, free)).contains("会员免费"));

        // renewal with coins: a year more
        assertEquals("立即续费￥299/年", text(root, R.id.tv_vip_buy_agin));
        click(root.findViewById(R.id.tv_vip_buy_agin));
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_pay));
        settle();
        synchronized (server.store()) {
            assertEquals(1, u.bcc);
            // A renewal adds 365 days of 86400 seconds, 31,536,000 seconds, to the old expiry, and
            // the label below changes on the same screen without reopening it.
            assertEquals(validTime + 365L * 24 * 3600, u.valid_time);
        }
        assertEquals(DateUtils.timesToDate(String.valueOf(validTime + 365L * 24 * 3600)) + "到期", text(root, R.id.tv_vip_date));

        // share: a share man gets the poster with a QR code of his link
        click(root.findViewById(R.id.iv_head_right));
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_save_pic));
        Intent posterIntent = nextStarted(centre);
        // The share link carries the logged-in user's member id, 2, as share_man.
        assertEquals("https://share.example/vip?share_man=2", posterIntent.getStringExtra(Contants.vip_share_url));
        VipPicActivity poster = start(VipPicActivity.class, posterIntent);
        assertEquals("李明邀请您加入汽车商友会", text(poster.getWindow().getDecorView(), R.id.tv_user_name));
        ImageView qr = (ImageView) poster.findViewById(R.id.iv_zxing);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // The QR image is checked only for being visible and having a drawable; its content is not
        // read.
        assertTrue(qr.getDrawable() != null);
    }

    @Test
    public void weChatOrderStaysUnpaidWhenTheAppHearsOfPayment() {
        login("13800000001");
        VipNewActivity vip = start(VipNewActivity.class);
        click(vip.findViewById(R.id.ll_open_vip));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing WeChat before paying makes the server create an order with pay_type WX that
        // stays unpaid.
        click(dialog.findViewById(R.id.ll_wechat_pay));
        click(dialog.findViewById(R.id.btn_to_pay));
        settle();
        synchronized (server.store()) {
            List<JsonObject> orders = vipOrders();
            assertEquals(1, orders.size());
            assertEquals("WX", Store.str(orders.get(0), "pay_type"));
            assertEquals("unpaid", Store.str(orders.get(0), "state"));
        }

        // the test hands the pay callback a successful answer: the screen moves on, nothing is paid
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The callback activity is only built and created, then handed the success response
        // directly; that alone moves the purchase screen on to the VIP centre.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        settle();
        assertEquals(VipBuyedActivity.class.getName(), nextStarted(vip).getComponent().getClassName());
        synchronized (server.store()) {
            Store.User u = server.store().userByPhone("13800000001");
            assertFalse(u.isVip());
            assertEquals(0, u.bcc);
            // The client's success answer changes nothing on the server: there is no membership,
            // no coins are spent, and the order is still unpaid.
            assertEquals("unpaid", Store.str(vipOrders().get(0), "state"));
        }
    }

}
