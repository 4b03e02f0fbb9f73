/*
 * Uses TextPicDetailActivity for lesson 14. It checks collecting, which needs a login and adds
 * then removes a lesson_collects row. It also checks the consult dialog's WeChat number, plain
 * share and share-to-earn; both shares hand text to the system chooser. shared() unwraps that text
 * from the chooser's inner intent.
 */
package com.zaltetra.qcdk.activity.detail;

import android.app.Dialog;
import android.content.Intent;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Collect and uncollect, consultation, share and share-to-earn from a lesson screen. */
public class CollectConsultShareTest extends ApiTestBase {

    /**
     * Each call starts a new screen, so a login done before it takes effect.
     */
    private TextPicDetailActivity open() {
        Intent intent = new Intent(context(), TextPicDetailActivity.class);
        intent.putExtra(Contants.goods_id, "14");
        return start(TextPicDetailActivity.class, intent);
    }

    private int collects() {
        synchronized (server.store()) {
            // Counted under the store's lock, across all users, for lesson 14.
            return server.store().where("lesson_collects", "goods_id", "14").size();
        }
    }

    /** The text handed to the share chooser. */
    private static String shared(TextPicDetailActivity activity) {
        // The chooser wraps the real send intent in EXTRA_INTENT; the text is read from that inner
        // intent.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void collectConsultShareAndShareToEarn() {
        TextPicDetailActivity detail = open();
        click(detail.findViewById(R.id.iv_collect));
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        login("13800000001");
        // Reopened after logging in, since the first screen was built while logged out.
        detail = open();
        click(detail.findViewById(R.id.iv_collect));
        settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, collects());
        // A second tap on the same icon removes the collect, bringing the count back to 0.
        click(detail.findViewById(R.id.iv_collect));
        settle();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, collects());

        click(detail.findViewById(R.id.ll_zixun));
        settle();
        Dialog consult = ShadowDialog.getLatestDialog();
        assertTrue(texts(consult.findViewById(R.id.tv_wechat_num)).contains("kefu_2024"));
        consult.dismiss();

        click(detail.findViewById(R.id.ll_share));
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_shar_wechat));
        String text = shared(detail);
        assertTrue(text, text.contains("报价单制作技巧") && text.contains("https://share.example.com/lesson/14"));

        // The share-to-earn dialog shows the expected earnings before any share is made.
        click(detail.findViewById(R.id.tv_btn_recomment));
        settle();
        Dialog sale = ShadowDialog.getLatestDialog();
        assertTrue(texts(sale.findViewById(R.id.tv_visit_desc)).contains("预计赚2.90元"));
        click(sale.findViewById(R.id.ll_shar_wechat_circle_sale));
        text = shared(detail);
        // Share-to-earn hands out the same lesson link with a spread=1 query.
        assertTrue(text, text.contains("https://share.example.com/lesson/14?spread=1"));
    }
}
