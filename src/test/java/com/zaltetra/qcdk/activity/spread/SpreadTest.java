/*
 * Robolectric tests of the promotion feature: the promotion screen with its level, income and
 * promoted lessons, the share dialog and invitation card, the records pager, and the application
 * to become a promoter with an ID photo. Most tests enter through openMySpread, which logs in and
 * follows the mine tab's link. It keeps the controller, so a test can pause and resume the screen
 * to make it reload. Expected values are either read from the store under its lock or fixed
 * figures of the seed users. The photo test fakes a camera app through the package manager and
 * waits for the upload to appear in the directory named by the qcdk.cos_dir system property.
 */
package com.zaltetra.qcdk.activity.spread;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.google.gson.JsonObject;
import com.zaltetra.qcdk.adapter.MyFragmetPagerAdapter;
import com.zaltetra.qcdk.view.camrea.camera.CameraActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My promotion, its share-sale dialog and invitation card, and the promotion records. */
public class SpreadTest extends ApiTestBase {

    private static String text(View root, int id) {
        // The cast means an id that belongs to a view other than a TextView fails with
        // ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs in and opens "my promotion" from the mine tab. */
    private ActivityController<MySpreadActivity> openMySpread(String phone) {
        login(phone);
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        click(main.findViewById(R.id.ll_my_spread));
        // Building with the intent from the mine tab and calling setup runs create through resume,
        // so the screen starts as if the app had opened it.
        ActivityController<MySpreadActivity> spread = Robolectric.buildActivity(MySpreadActivity.class, nextStarted(main)).setup();
        settle();
        return spread;
    }

    @Test
    public void myPromotionShowsLevelIncomeAndSharesALessonCard() {
        MySpreadActivity spread = openMySpread("13800000002").get();
        View root = spread.getWindow().getDecorView();
        // the seed's user 2: a share man with 12 lesson and 11 VIP sales, 8 + 7 of them settled
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_officer_sucess).getVisibility());
        // User 2 is already a promoter, so the success panel shows and the apply panel is hidden.
        assertEquals(View.GONE, root.findViewById(R.id.rl_officer_to_applay).getVisibility());
        assertEquals("LV2", text(root, R.id.iv_rank_officer));
        // Level 2, with 23 of the 30 orders needed for the next level: 12 lesson sales plus 11 VIP
        // sales make 23, and 30 minus 23 leaves 7.
        assertEquals("23/30(还差7单即可完成升级）", text(root, R.id.tv_officer_upgrade_desc));
        assertEquals("23", text(root, R.id.tv_orders_num));
        // tv_income and tv_income_pre are expected to show fixed figures of this user with two
        // decimals.
        assertEquals("617.16", text(root, R.id.tv_income));
        assertEquals("217.78", text(root, R.id.tv_income_pre));

        click(root.findViewById(R.id.iv_problem_officer));
        settle();
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_desc_officer).startsWith("知识达人可分享"));

        // the lessons with a promotion reward (spread_expect), ten a page
        int promoted = 0;
        synchronized (server.store()) {
            for (JsonObject l : server.store().table("lessons")) {
                // A lesson counts as promoted when spread_expect parses to more than zero; every
                // lesson must hold a numeric value there, or parseDouble throws.
                promoted += Double.parseDouble(Store.str(l, "spread_expect")) > 0 ? 1 : 0;
            }
        }
        ListView lessons = (ListView) root.findViewById(R.id.listview_my_lesson_spread);
        // The list loads one page, so it shows at most ten rows.
        assertEquals(Math.min(10, promoted), lessons.getAdapter().getCount());
        View first = lessons.getAdapter().getView(0, null, lessons);
        assertTrue(texts(first).contains("4S店销售顾问成交十讲"));
        click(first.findViewById(R.id.tv_spread_go));
        settle();
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog is expected to show the first lesson's reward, 9.90.
        assertEquals("邀请好友学习，预计赚9.90元", text(share.getWindow().getDecorView(), R.id.tv_visit_desc));
        click(share.findViewById(R.id.ll_visit_friend_sale));
        // Tapping the share-sale entry starts the card screen directly from the promotion screen.
        Intent cardIntent = nextStarted(spread);
        assertEquals("1", cardIntent.getStringExtra("spread_id"));   // the lesson's id, as in the lesson screens

        VisitCardActivity card = start(VisitCardActivity.class, cardIntent);
        View cardRoot = card.getWindow().getDecorView();
        assertEquals("4S店销售顾问成交十讲", text(cardRoot, R.id.tv_goods_name));
        assertEquals("周海", text(cardRoot, R.id.tv_teacher_name));
        assertEquals("15年汽车销售与培训经验，服务过百余家4S店。", text(cardRoot, R.id.tv_recommend_desc));   // 周海's words
        assertEquals("李明", text(cardRoot, R.id.tv_user_name));
        // The QR code is checked only for having a drawable.
        assertNotNull(((ImageView) cardRoot.findViewById(R.id.iv_zxing)).getDrawable());
    }

    @Test
    public void promotionRecordsListLessonAndVipSales() {
        MySpreadActivity spread = openMySpread("13800000002").get();
        click(spread.findViewById(R.id.tv_head_right));
        SpreadRecordActivity records = start(SpreadRecordActivity.class, nextStarted(spread));
        ViewPager pager = (ViewPager) records.findViewById(R.id.view_pager_lesson);
        MyFragmetPagerAdapter adapter = (MyFragmetPagerAdapter) pager.getAdapter();
        // Tab titles carry the record counts, 12 lesson sales and 11 VIP sales, which add up to
        // the 23 orders on the promotion screen.
        assertEquals("课程推广（12）", adapter.getPageTitle(0).toString());
        assertEquals("会员推广（11）", adapter.getPageTitle(1).toString());

        ListView lessons = (ListView) adapter.getItem(0).getView().findViewById(R.id.listview_spread_record);
        // Each tab loads ten records a page, fewer than its total of 12 or 11.
        assertEquals(10, lessons.getAdapter().getCount());
        String newest = texts(lessons.getAdapter().getView(0, null, lessons));
        // the newest lesson sale: 沈杰 bought lesson 8 on 2024-05-12, not settled yet
        assertTrue(newest, newest.contains("门店月度经营分析") && newest.contains("购买人：沈杰")
                && newest.contains("2024.05.12") && newest.contains("待结算") && newest.contains("¥1.99"));

        ListView vips = (ListView) adapter.getItem(1).getView().findViewById(R.id.listview_spread_record);
        assertEquals(10, vips.getAdapter().getCount());
        // Position 9 is the last row of the first VIP page and is expected to be a settled sale of
        // 50.00.
        String vip = texts(vips.getAdapter().getView(9, null, vips));
        assertTrue(vip, vip.contains("已结算") && vip.contains("¥50.00"));
    }

    /** Takes the ID photo through CameraActivity and a camera app that writes a small picture. */
    private void takeIdPhoto(ApplayOfficerActivity apply) throws Exception {
        // Grants the camera permission and registers a resolver for ACTION_IMAGE_CAPTURE, so the
        // app finds a camera app to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        click(apply.findViewById(R.id.rl_idcard));
        // The apply screen starts CameraActivity for a result, and that screen in turn starts the
        // capture intent, whose EXTRA_OUTPUT uri names the file the camera app is to write.
        ShadowActivity.IntentForResult toCamera = shadowOf(apply).getNextStartedActivityForResult();
        CameraActivity cameraScreen = start(CameraActivity.class, toCamera.intent);
        ShadowActivity.IntentForResult capture = shadowOf(cameraScreen).getNextStartedActivityForResult();
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40 by 30 JPEG under files/camera, named by the uri's last segment, just as the
        // camera app would.
        try (FileOutputStream photo = new FileOutputStream(new File(context().getFilesDir(), "camera/" + out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, photo);
        }
        // Results are fed back in order: first the capture result to CameraActivity, then
        // CameraActivity's own result code and intent to the apply screen.
        shadowOf(cameraScreen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(apply).receiveResult(toCamera.intent, shadowOf(cameraScreen).getResultCode(), shadowOf(cameraScreen).getResultIntent());
        final File uploaded = new File(System.getProperty("qcdk.cos_dir"), out.getLastPathSegment());
        // The upload finishes outside settle, so the test polls until the file appears in the
        // upload directory before settling.
        waitFor(() -> uploaded.isFile());
        settle();
    }

    @Test
    public void applicationToBecomePromoterIsStoredAndShown() throws Exception {
        ActivityController<MySpreadActivity> spread = openMySpread("13800000001");
        TextView applyButton = (TextView) spread.get().findViewById(R.id.tv_btn_apply_officer);
        assertEquals("申请成为知识达人", applyButton.getText().toString());
        assertTrue(applyButton.isEnabled());
        click(applyButton);
        spread.pause();
        ApplayOfficerActivity apply = start(ApplayOfficerActivity.class, nextStarted(spread.get()));
        assertEquals("13800000001", text(apply.getWindow().getDecorView(), R.id.tv_phone));
        click(apply.findViewById(R.id.tv_spread_aggrement));
        // The agreement link opens a document screen with type spread_document.
        assertEquals("spread_document", nextStarted(apply).getStringExtra("type"));

        // an empty field keeps the button off; without the ID photo the screen refuses
        Button submit = (Button) apply.findViewById(R.id.btn_submit_apply);
        ((EditText) apply.findViewById(R.id.et_input_name)).setText("张伟");
        // With only the name filled the button stays disabled; filling the duty field too enables
        // it.
        assertFalse(submit.isEnabled());
        ((EditText) apply.findViewById(R.id.et_input_zhiwei)).setText("销售经理");
        assertTrue(submit.isEnabled());
        click(submit);
        // Enabled but without a photo, submit only shows a toast asking for the front of the ID
        // card.
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());

        takeIdPhoto(apply);
        ((CheckBox) apply.findViewById(R.id.cb_apply_officer)).setChecked(true);
        click(submit);
        settle();
        assertEquals(ApplayOfficerSucessActivity.class.getName(), nextStarted(apply).getComponent().getClassName());
        synchronized (server.store()) {
            List<JsonObject> rows = server.store().where("shareman_applies", "member_id", "1");
            assertEquals(1, rows.size());
            assertEquals("销售经理", Store.str(rows.get(0), "duty"));
            assertEquals("13800000001", Store.str(rows.get(0), "telephone"));
            // The stored photo url begins with the server's base url, then /cos/, then idcard_1_.
            assertTrue(Store.str(rows.get(0), "hand_card_one").startsWith(server.baseUrl() + "/cos/idcard_1_"));
        }

        spread.resume();
        settle();
        // On resume the screen reloads the application state: a pending application shows the
        // under-review label and disables the button.
        assertEquals("审核中", applyButton.getText().toString());
        assertFalse(applyButton.isEnabled());
    }

    @Test
    public void aRejectedApplicationMayBeMadeAgain() {
        login("13800000001");
        synchronized (server.store()) {
            JsonObject rejected = new JsonObject();
            rejected.addProperty("member_id", "1");
            // A status of "2" is what the screen shows as rejected, with a re-apply label and the
            // button left enabled.
            rejected.addProperty("status", "2");
            rejected.addProperty("created_at", Store.now());
            server.store().insert("shareman_applies", rejected);
        }
        TextView applyButton = (TextView) start(MySpreadActivity.class).findViewById(R.id.tv_btn_apply_officer);
        assertEquals("审核未通过，重新申请", applyButton.getText().toString());
        assertTrue(applyButton.isEnabled());
    }

    @Test
    public void comingBackAfterLoadingMoreShowsTheFirstPageAgain() {
        ActivityController<MySpreadActivity> controller = openMySpread("13800000002");
        MySpreadActivity spread = controller.get();
        ListView lessons = (ListView) spread.findViewById(R.id.listview_my_lesson_spread);
        assertEquals(10, lessons.getAdapter().getCount());
        // the seed's 11 promoted lessons: pulling up brings the 11th
        ((TwinklingRefreshLayout) spread.findViewById(R.id.refreshLayout)).startLoadMore();
        later(1000);
        assertEquals(11, lessons.getAdapter().getCount());

        // back from another screen the list is loaded again from page 1
        controller.pause().resume();
        // Pausing and resuming reloads from page 1, so the list drops back to ten rows with the
        // first lesson on top.
        settle();
        assertEquals(10, lessons.getAdapter().getCount());
        assertTrue(texts(lessons.getAdapter().getView(0, null, lessons)).contains("4S店销售顾问成交十讲"));
    }
}
