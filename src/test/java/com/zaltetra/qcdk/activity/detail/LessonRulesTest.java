package com.zaltetra.qcdk.activity.detail;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.ApiTestBase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import apiserver.Store;

import static org.junit.Assert.assertEquals;

/** The rules the lesson jobs rest on, as the replacement keeps them for any client. */
public class LessonRulesTest extends ApiTestBase {

    private static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private void refused(String msg, String path, String... kv) {
        JsonObject answer = post(path, params(kv));
        assertEquals(path + " " + answer, 1, answer.get("state").getAsInt());
        assertEquals(msg, answer.get("msg").getAsString());
    }

    private JsonObject data(String path, String... kv) {
        JsonObject answer = post(path, params(kv));
        assertEquals(path + " " + answer, 0, answer.get("state").getAsInt());
        return answer.getAsJsonObject("data");
    }

    @Test
    public void coursesAreBoughtOnceOnlyWhenTheyCostSomethingAndOnlyByPaying() {
        refused("请先登录", "api/order/bccLesson", "group_id", "2");
        String buyer = login("13800000001").api_token;       // has bought course 1, not course 2
        Store.User u = server.store().userByPhone("13800000001");
        refused("您已购买该课程", "api/order/bccLesson", "api_token", buyer, "group_id", "1");
        refused("您已购买该课程", "api/order/lesson", "api_token", buyer, "group_id", "1");
        refused("该课程免费，无需购买", "api/order/bccLesson", "api_token", buyer, "group_id", "16");
        refused("课程不存在", "api/order/bccLesson", "api_token", buyer, "group_id", "99");

        // an unpaid WeChat order opens nothing
        JsonObject trade = data("api/order/lesson", "api_token", buyer, "group_id", "2").getAsJsonObject("out_trade");
        assertEquals("Sign=WXPay", trade.get("package").getAsString());
        assertEquals("0", data("api/lesson/lesson", "api_token", buyer, "id", "2").get("userPurchased").getAsString());
        refused("你还没有购买该课程", "api/lesson/single", "api_token", buyer, "id", "2002");
        refused("你还没有购买该课程", "api/lesson/learnRecord", "api_token", buyer, "course_id", "2", "lesson_id", "2002", "time", "5");
        refused("购买后才能评价", "api/evaluate/lessonAdd", "api_token", buyer, "course_id", "2", "score", "5", "content", "好");

        // coins: 59 of his 200
        assertEquals("200", data("api/my/account", "api_token", buyer).get("bcc").getAsString());
        data("api/order/bccLesson", "api_token", buyer, "group_id", "2");
        JsonObject account = data("api/my/account", "api_token", buyer);
        assertEquals("141", account.get("bcc").getAsString());
        assertEquals("100.00", account.get("account_amount").getAsString());
        assertEquals("0", account.get("is_vip").getAsString());
        synchronized (server.store()) {
            assertEquals("-59", server.store().where("bcc_records", "member_id", u.id).get(0).get("price").getAsString());
        }
        assertEquals("1", data("api/lesson/lesson", "api_token", buyer, "id", "2")
                .getAsJsonArray("lesson").get(1).getAsJsonObject().get("userPurchased").getAsString());

        // a VIP pays the VIP price, here nothing: the course is his without an order
        String vip = login("13800000002").api_token;
        JsonObject course = data("api/lesson/lesson", "api_token", vip, "id", "3");
        assertEquals("1", course.get("haveCourse").getAsString());
        assertEquals("1", course.get("is_vip").getAsString());
        refused("该课程免费，无需购买", "api/order/bccLesson", "api_token", vip, "group_id", "3");
        data("api/lesson/single", "api_token", vip, "id", "3002");
    }

    @Test
    public void learningReviewingAndFollowingCheckWhatIsSent() {
        String token = login("13800000001").api_token;
        refused("请先登录", "api/lesson/learnRecord", "course_id", "1", "lesson_id", "1001", "time", "3");
        refused("课时不存在", "api/lesson/learnRecord", "api_token", token, "course_id", "1", "lesson_id", "2001", "time", "3");
        refused("课时不存在", "api/lesson/single", "api_token", token, "id", "9999");
        data("api/lesson/learnRecord", "api_token", token, "course_id", "1", "lesson_id", "1003", "time", "-8");
        assertEquals("0", data("api/lesson/single", "api_token", token, "id", "1003").get("playback").getAsString());
        data("api/lesson/learnRecord", "api_token", token, "course_id", "1", "lesson_id", "1003", "time", "75");
        assertEquals("75", data("api/lesson/single", "api_token", token, "id", "1003").get("playback").getAsString());
        assertEquals("0", data("api/lesson/single", "api_token", token, "id", "1002").get("playback").getAsString());
        synchronized (server.store()) {
            assertEquals(1, server.store().where("learn_records", "member_id", "1").size());
        }

        refused("请评分", "api/evaluate/lessonAdd", "api_token", token, "course_id", "1", "score", "0", "content", "好");
        refused("请输入评论内容", "api/evaluate/lessonAdd", "api_token", token, "course_id", "1", "score", "4", "content", " ");
        data("api/evaluate/lessonAdd", "api_token", token, "course_id", "1", "score", "3.5", "content", "还行");
        refused("您已经评论过该课程", "api/evaluate/lessonAdd", "api_token", token, "course_id", "1", "score", "5", "content", "再评");
        assertEquals("92%", data("api/evaluate/lesson", "course_id", "1").get("eval_score").getAsString());

        refused("讲师不存在", "api/lecturer/focus", "api_token", token, "lecturer_id", "9");
        data("api/lecturer/focus", "api_token", token, "lecturer_id", "3");
        data("api/lecturer/focus", "api_token", token, "lecturer_id", "3");
        synchronized (server.store()) {   // one row of this user for lecturer 3 (others follow him too)
            int rows = 0;
            for (JsonObject f : server.store().where("lecturer_follows", "member_id", "1")) {
                rows += "3".equals(f.get("lecturer_id").getAsString()) ? 1 : 0;
            }
            assertEquals(1, rows);
        }
        assertEquals("1", data("api/lecturer/index", "api_token", token, "id", "3").get("isFocus").getAsString());
        data("api/lecturer/unfocus", "api_token", token, "lecturer_id", "3");
        assertEquals("0", data("api/lecturer/index", "api_token", token, "id", "3").get("isFocus").getAsString());
    }
}
