/*
 * Drives events end to end as the seed user 13800000001: the list and its paging, one event's
 * detail, and its sign-up list. It then signs up once for oneself and once for another person,
 * using fillAndSend to fill the four-row form, and checks the store's sign-up count. A second test
 * checks that events not yet open or already ended refuse sign-up with a toast. Each screen is
 * opened from the intent the previous one started.
 */
package com.zaltetra.qcdk.activity.activeactivity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Events: the list, one event, who signed up, signing up for oneself and for another person. */
public class EventsTest extends ApiTestBase {

    /**
     * This reads the text of a TextView by id under any root, so rows and whole windows share one
     * helper.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * This opens the detail of an event by its active_id extra; start settles, so the detail's
     * request has answered on return.
     */
    private ActiveDetailActivity detail(String id) {
        Intent intent = new Intent(context(), ActiveDetailActivity.class);
        intent.putExtra("active_id", id);
        return start(ActiveDetailActivity.class, intent);
    }

    /** Fills the sign-up form (name, phone, company typed; the position picked from its list) and sends it. */
    private void fillAndSend(SignFormBodyActivity form, String name) {
        // Rows 0 to 2 take typed text, and row 3 is a picker. This relies on the first four rows
        // being laid-out children in adapter order.
        RecyclerView rows = form.findViewById(R.id.recycle_view);
        String[] typed = {name, "13912345678", "华东汽车销售服务有限公司"};
        for (int i = 0; i < typed.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.item_et_input)).setText(typed[i]);
        }
        click(rows.getChildAt(3).findViewById(R.id.item_put_down));
        // The picker's popup is a private field of the form, read by reflection to reach its
        // option list.
        PopupWindow choices = ReflectionHelpers.getField(form, "popupWindow");
        ListView options = choices.getContentView().findViewById(R.id.listview);
        // The adapter's view for position 1 is built and clicked directly. The next assertion pins
        // which text that option is.
        options.getAdapter().getView(1, null, options).findViewById(R.id.textView).performClick();
        assertEquals("销售经理", text(rows.getChildAt(3), R.id.item_et_input));
        click(form.findViewById(R.id.tv_sign_up_now));
        // Sending fires a request, so settle lets it answer before the caller checks the toast and
        // finishing.
        settle();
    }

    @Test
    public void listOneEventItsPeopleAndSigningUp() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        // The more-events link on MainActivity starts the events list, which is then opened from
        // that intent.
        click(main.findViewById(R.id.tv_more_active));
        ActiveHotListActivity events = start(ActiveHotListActivity.class, nextStarted(main));
        RecyclerView list = events.findViewById(R.id.recycle_view);
        View first = list.getChildAt(0);
        // The first seed event has 11 sign-ups, and this user has not signed up.
        assertEquals("4S店销售精英训练营", text(first, R.id.item_iv_active_name));
        assertEquals("11人已报名", text(first, R.id.item_tv_sign_number));
        assertEquals("未报名", text(first, R.id.tv_join_status));
        // 12 events on two pages, then the end footer
        assertEquals(13, scrollToEnd(list));
        // Scrolling back to the top makes child 0 the first event again before its row is clicked.
        list.scrollToPosition(0);
        later(50);
        click(list.getChildAt(0).findViewById(R.id.rl_parent));
        Intent open = nextStarted(events);
        assertEquals("1", open.getStringExtra("active_id"));

        ActiveDetailActivity detail = start(ActiveDetailActivity.class, open);
        assertEquals("已报名：（11）", text(detail.getWindow().getDecorView(), R.id.tv_already_sign_up));
        click(detail.findViewById(R.id.tv_more_sign_up));
        JionActivePeopleActivity people = start(JionActivePeopleActivity.class, nextStarted(detail));
        // scrollToEnd scrolls three times so later pages load, then returns the adapter count
        // compared here.
        assertEquals(12, scrollToEnd((RecyclerView) people.findViewById(R.id.recycle_view)));

        click(detail.findViewById(R.id.tv_sign_up_now));
        SignFormBodyActivity form = start(SignFormBodyActivity.class, nextStarted(detail));
        RecyclerView rows = form.findViewById(R.id.recycle_view);
        // The form for this event has four fields: name, phone, company and position.
        assertEquals(4, rows.getAdapter().getItemCount());
        // the screen refuses an empty required field
        click(form.findViewById(R.id.tv_sign_up_now));
        // An empty name is refused on the screen with a toast, before any request is sent.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        fillAndSend(form, "张伟");
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // A successful send finishes the form and starts the success screen, opened next.
        assertTrue(form.isFinishing());
        SignSuccessActivity success = start(SignSuccessActivity.class, nextStarted(form));
        assertEquals("已报名", text(success.getWindow().getDecorView(), R.id.tv_join_status));
        // The count rose from 11 to 12 with this sign-up.
        assertEquals("12人已报名", text(success.getWindow().getDecorView(), R.id.item_tv_sign_number));

        // signed up: the button now offers signing up another person
        detail = detail("1");
        // Reopened after signing up, the detail shows the signed-up status, so the button opens a
        // dialog instead of the form.
        assertEquals("已报名", text(detail.getWindow().getDecorView(), R.id.tv_join_status));
        click(detail.findViewById(R.id.tv_sign_up_now));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sign_for_other));
        fillAndSend(start(SignFormBodyActivity.class, nextStarted(detail)), "王五");
        Intent who = new Intent(context(), JionActivePeopleActivity.class).putExtra("active_id", "1");
        RecyclerView names = start(JionActivePeopleActivity.class, who).findViewById(R.id.recycle_view);
        // The list shows the newest sign-up first: the person signed up for another comes before
        // the user's own sign-up.
        assertEquals("王五", text(names.getChildAt(0), R.id.item_tv_name));
        assertEquals("张伟", text(names.getChildAt(1), R.id.item_tv_name));
        Store store = server.store();
        synchronized (store) {
            // 11 seed sign-ups plus the two made here give 13 for event 1.
            assertEquals(13, store.where("activity_signups", "activity_id", "1").size());
        }
    }

    @Test
    public void signUpOutsideTheWindowIsRefused() {
        login("13800000001");
        // Event 4's sign-up window has not opened and event 3 has ended; both refuse with a toast
        // instead of opening the form.
        click(detail("4").findViewById(R.id.tv_sign_up_now));
        assertEquals("报名时间未开始", ShadowToast.getTextOfLatestToast());
        ActiveDetailActivity ended = detail("3");
        assertEquals("已结束", text(ended.getWindow().getDecorView(), R.id.tv_join_status));
        click(ended.findViewById(R.id.tv_sign_up_now));
        assertEquals("活动已结束请参与其他活动", ShadowToast.getTextOfLatestToast());
    }
}
