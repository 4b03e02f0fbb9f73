/*
 * Follows a logged-in user from the home screen's morning paper entry into paper 101 and on to the
 * picture screen made from it. It checks the title and date lines and writes a comment that grows
 * the list from 2 to 3. It likes the other author's comment and finds one like message linking
 * back to the paper with is_morning 1, then toggles the collection off and on. The share sheet's
 * save-picture option starts the picture screen, which shows title, date and weekday apart and a
 * QR image 45 dp wide. Its share option starts a chooser.
 */
package com.zaltetra.qcdk.activity.information;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.adapter.CommentExpandAdapter;
import com.zaltetra.qcdk.common.Contants;
import com.zaltetra.qcdk.utils.DensityUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The morning paper: its page, comments with likes, collecting, and its picture with a QR code. */
public class MoringPaperDetailActivityTest extends ApiTestBase {

    /**
     * Text of the TextView with this id on any screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** 张经理's collection rows of morning paper 101 (other users collect it too). */
    private static List<JsonObject> favs(Store store) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : store.where("news_favs", "member_id", "1")) {
            if ("101".equals(Store.str(f, "info_id"))) {
                mine.add(f);
            }
        }
        return mine;
    }

    @Test
    public void readCommentLikeCollectAndMakeThePicture() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.ll_moring_paper));
        Intent open = nextStarted(main);
        assertEquals("101", open.getStringExtra(Contants.zixun_id));
        MoringPaperDetailActivity paper = start(MoringPaperDetailActivity.class, open);
        assertEquals("行业早报 6月14日", text(paper, R.id.tv_title_paper));
        assertEquals("2024年06月14日 星期五", text(paper, R.id.tv_time_paper));
        ExpandableListView list = paper.findViewById(R.id.commnet_listview);
        CommentExpandAdapter comments = (CommentExpandAdapter) list.getExpandableListAdapter();
        assertEquals(2, comments.getGroupCount());
        assertEquals(View.VISIBLE, paper.findViewById(R.id.rl_recommend).getVisibility());

        click(paper.findViewById(R.id.et_comment));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_comment)).setText("早报很实用");
        click(sheet.findViewById(R.id.btn_fabiao));
        settle();
        assertEquals(3, comments.getGroupCount());

        // 李明's comment: the like message links back to the morning paper
        int his = comments.getGroup(0).getMember_name().equals("李明") ? 0 : 1;
        click(comments.getGroupView(his, true, null, list).findViewById(R.id.ll_dianzan));
        settle();
        Store store = server.store();
        synchronized (store) {
            // All like messages in the store, whoever received them: exactly one, to member 2.
            List<JsonObject> likes = store.where("messages", "type", "information_eval_thumb");
            assertEquals(1, likes.size());
            assertEquals("2", Store.str(likes.get(0), "member_id"));
            // is_morning is 1 for the paper, against 0 for an ordinary article.
            assertEquals("1", Store.str(likes.get(0).getAsJsonObject("msg_link"), "is_morning"));
            assertEquals("101", Store.str(likes.get(0).getAsJsonObject("msg_link"), "info_id"));
        }

        // already collected in the seed: a tap removes it, the next adds it again
        click(paper.findViewById(R.id.ll_collect));
        settle();
        synchronized (store) {
            assertTrue(favs(store).isEmpty());
        }
        click(paper.findViewById(R.id.ll_collect));
        settle();
        synchronized (store) {
            assertEquals(1, favs(store).size());
            // The re-added row is of kind morning, where an article's is information.
            assertEquals("morning", Store.str(favs(store).get(0), "kind"));
        }

        click(paper.findViewById(R.id.ll_share));
        settle();
        // Save-picture in the share sheet starts the picture screen; its intent also carries
        // share_url, checked below.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_save_pic));
        Intent picIntent = nextStarted(paper);
        MoringPaperPicActivity pic = start(MoringPaperPicActivity.class, picIntent);
        assertEquals("行业早报 6月14日", text(pic, R.id.tv_title_moring));
        assertEquals("06月14日", text(pic, R.id.tv_time_moring));
        assertEquals("星期五", text(pic, R.id.tv_time_week_moring));
        BitmapDrawable qr = (BitmapDrawable) ((ImageView) pic.findViewById(R.id.iv_zxing_moring)).getDrawable();
        // The QR bitmap's width is 45 dp in pixels for this screen's density, as
        // DensityUtil.dip2px works it out.
        assertEquals(DensityUtil.dip2px(pic, 45), qr.getBitmap().getWidth());
        assertEquals("https://share.example/information/101", picIntent.getStringExtra("share_url"));

        click(pic.findViewById(R.id.ll_shar_wechat));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(pic).getAction());
    }
}
