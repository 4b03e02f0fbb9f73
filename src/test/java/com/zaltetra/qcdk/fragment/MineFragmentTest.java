/*
 * Checks the mine tab of MainActivity for a VIP member, an ordinary member, and a member logged
 * out while the screen is paused. The tab is opened by tapping its footer button. Each row is then
 * tapped and the class of the next started activity compared. The avatar is checked through the
 * model Glide keeps in the request stored as the image view's tag.
 */
package com.zaltetra.qcdk.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.activity.answers.MyAnswersActivity;
import com.zaltetra.qcdk.activity.my.MyAttentionActivity;
import com.zaltetra.qcdk.activity.my.MyCollectActivity;
import com.zaltetra.qcdk.activity.my.MyLessonActivity;
import com.zaltetra.qcdk.activity.my.PersonCenterActivity;
import com.zaltetra.qcdk.activity.my.SettingActivity;
import com.zaltetra.qcdk.activity.my.account.AccountActivity;
import com.zaltetra.qcdk.activity.my.vip.VipBuyedActivity;
import com.zaltetra.qcdk.activity.my.vip.VipNewActivity;
import com.zaltetra.qcdk.activity.spread.MySpreadActivity;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The mine tab: name, avatar and VIP badge from api/my/info; each row opens its screen. */
public class MineFragmentTest extends ApiTestBase {

    /** The address Glide was asked to load into the view. */
    static String glideModel(ImageView view) {
        // Reads the request's model field by reflection, so this relies on Glide keeping its
        // request as the view tag and on that field's name; a null model gives the text "null".
        Object request = view.getTag();
        Object model = ReflectionHelpers.getField(request, "model");
        return String.valueOf(model);
    }

    private MainActivity openMine() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        return main;
    }

    private String opens(MainActivity main, int row) {
        // Taps one row and returns the class of the activity it started, so rows can be checked
        // one after another on the same screen.
        click(main.findViewById(row));
        return nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void showsTheVipUserAndEachRowOpensItsScreen() {
        login("13800000002");
        // The member is made VIP before the tab is opened, so the name, badge and VIP row reflect
        // that state.
        makeVip("13800000002");
        MainActivity main = openMine();
        assertEquals("李明", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_is_vip).getVisibility());
        assertEquals(server.baseUrl() + "/img/avatar2.png", glideModel((ImageView) main.findViewById(R.id.iv_photo_user)));

        assertEquals(PersonCenterActivity.class.getName(), opens(main, R.id.ll_user_message));
        assertEquals(MyLessonActivity.class.getName(), opens(main, R.id.ll_my_lesson));
        assertEquals(AccountActivity.class.getName(), opens(main, R.id.ll_my_account));
        // For a VIP the VIP row opens VipBuyedActivity, while an ordinary member gets
        // VipNewActivity.
        assertEquals(VipBuyedActivity.class.getName(), opens(main, R.id.ll_vip));
        assertEquals(MyAnswersActivity.class.getName(), opens(main, R.id.ll_my_answer));
        assertEquals(MyAttentionActivity.class.getName(), opens(main, R.id.ll_my_attention));
        assertEquals(MyCollectActivity.class.getName(), opens(main, R.id.ll_my_collect));
        assertEquals(MySpreadActivity.class.getName(), opens(main, R.id.ll_my_spread));
        assertEquals(SettingActivity.class.getName(), opens(main, R.id.ll_setting));

        // the invitation-code row is not open yet
        click(main.findViewById(R.id.ll_send_code));
        // Nothing starts, so nextStarted gives null, and a toast says the row is not available
        // yet.
        assertNull(nextStarted(main));
        assertEquals("暂无此功能，即将上线", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrdinaryMemberHasNoBadgeAndBuysVip() {
        login("13800000001");
        MainActivity main = openMine();
        assertEquals("张经理", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.iv_is_vip).getVisibility());
        assertEquals(VipNewActivity.class.getName(), opens(main, R.id.ll_vip));
    }

    @Test
    public void afterALogoutElsewhereTheHeaderNoLongerShowsTheUser() {
        UserModel user = login("13800000001");
        // Built through a controller rather than start so that this same activity can be paused
        // and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.main_footbar_user));
        settle();
        assertEquals("张经理", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());

        // the setting screen logs out as its exitLogin does, then the user comes back
        user.islogin = false;
        user.api_token = "";
        HttpUtils.saveUser(context(), user);
        // Pause and resume make the tab read the saved user again, so the header shows the
        // logged-out text.
        controller.pause().resume();
        settle();
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
    }
}
