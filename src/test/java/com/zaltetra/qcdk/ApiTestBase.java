package com.zaltetra.qcdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltetra.qcdk.http.OkhttpRequestManager;
import com.zaltetra.qcdk.model.UserModel;
import com.zaltetra.qcdk.utils.HttpUtils;
import com.zaltetra.qcdk.utils.StringUtils;
import android.support.v4.content.FileProvider;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import apiserver.ApiServer;
import apiserver.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API replacement for each test and points the app at it (qcdk.base_url).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {

    protected ApiServer server;

    @Before
    public void resetStatics() {
        // Robolectric keeps static fields between the tests of one run
        ReflectionHelpers.setStaticField(StringUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Before
    public void startServer() {
        server = ApiServer.start();
        System.setProperty("qcdk.base_url", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("qcdk.base_url");
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and lets the network threads answer) until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /** Lets every request in flight answer: idles until no new main-looper work arrives for a while. */
    protected void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 10000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            if (!looper.isIdle()) {
                looper.idle();
                quietSince = System.currentTimeMillis();
            } else if (requestsInFlight() > 0) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Requests of the app's request manager that have not answered yet. */
    private static int requestsInFlight() {
        OkhttpRequestManager manager = ReflectionHelpers.getStaticField(OkhttpRequestManager.class, "mInstance");
        if (manager == null) {
            return 0;
        }
        OkHttpClient client = ReflectionHelpers.getField(manager, "mOkHttpClient");
        return client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
    }

    /** Logs a seed user in without the UI, as the login screen would save it. */
    protected UserModel login(String phone) {
        Store store = server.store();
        UserModel userModel = new UserModel();
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            userModel.username = u.member_name;
            userModel.api_token = store.issueToken(u);
        }
        userModel.islogin = true;
        userModel.phone_bind = "1";
        HttpUtils.saveUser(context(), userModel);
        return userModel;
    }

    protected <T extends Activity> T start(Class<T> clazz, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent).setup();
        settle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> clazz) {
        return start(clazz, new Intent(context(), clazz));
    }

    /** All texts that the view tree shows (visible TextViews). */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Posts a form to the API replacement, as another client would, and returns its answer. */
    protected JsonObject post(String path, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            body.add(e.getKey(), e.getValue());
        }
        Request request = new Request.Builder().url(server.baseUrl() + "/" + path).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // The seed pays for nothing: a test that needs coins, VIP time or a bought course gives it here.

    protected void giveCoins(String phone, int coins) {
        synchronized (server.store()) {
            server.store().userByPhone(phone).bcc += coins;
        }
    }

    protected void makeVip(String phone) {
        synchronized (server.store()) {
            server.store().userByPhone(phone).valid_time = System.currentTimeMillis() / 1000 + 365L * 24 * 3600;
        }
    }

    /** A paid coin order of the member for the course, as a purchase leaves it. */
    protected JsonObject paidCourse(String memberId, String courseId) {
        JsonObject order = new JsonObject();
        synchronized (server.store()) {
            order.addProperty("id", server.store().nextId("orders", "id"));
            order.addProperty("member_id", memberId);
            order.addProperty("kind", "lesson");
            order.addProperty("goods_id", courseId);
            order.addProperty("price", "20");
            order.addProperty("pay_type", "BCC");
            order.addProperty("state", "paid");
            order.addProperty("out_trade_no", "t" + order.get("id").getAsString());
            order.addProperty("created_at", Store.now());
            server.store().insert("orders", order);
        }
        return order;
    }

    /** The replacement's state for a phone login: 0 logged in, 1 refused. */
    protected int loginState(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        return post("api/login/login", params).get("state").getAsInt();
    }

    /** Lets ms of app time pass (delayed tasks run), then lets the requests answer. */
    protected void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** Scrolls to the end of the list, where the adapter asks for the next page. */
    protected int scrollToEnd(RecyclerView list) {
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            later(50);
        }
        return list.getAdapter().getItemCount();
    }

    /** A user's tap: a second later than the last one, so StringUtils.isFastDoubleClick lets it through. */
    protected static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The next activity that the given one started. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
