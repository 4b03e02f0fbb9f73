// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * "我的"里的列表：在学课程、已购课程、收藏的课程和资讯、关注的讲师和关注我的人、大咖币和余额记录。
 * 读别的模块写的表：learn_records、orders、lesson_collects、news_favs、lecturer_follows、
 * bcc_records（Store.changeBcc 写）、account_records（seed.json 里的）。都按时间新的在前，每页 10 条。
 */
public class MyListApi {

    public static void register(ApiServer s) {
        s.route("api/my/browse", MyListApi::browse);
        s.route("api/my/lesson", MyListApi::myLessons);
        s.route("api/my/collections", MyListApi::collections);
        s.route("api/my/information", MyListApi::information);
        s.route("api/lecturer/focuses", MyListApi::focuses);
        s.route("api/lecturer/follower", MyListApi::follower);
        s.route("api/my/bccRecord", MyListApi::bccRecord);
        s.route("api/my/accountRecord", MyListApi::accountRecord);
    }

    // ---------- 在学、已购 ----------

    /** 时长 "15:00" 或 "900" 换成秒，认不出时 0 */
    static int seconds(String s) {
        try {
            int total = 0;
            for (String part : s.trim().split(":")) {
                total = total * 60 + Integer.parseInt(part.trim());
            }
            return total;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String timeStr(int sec) {
        return String.format("学习至%02d:%02d", sec / 60, sec % 60);
    }

    /** 系列课的课时数组（单品为空） */
    static JsonArray items(JsonObject lesson) {
        JsonElement e = lesson.get("lesson");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** 系列课里 id 为 itemId 的课时，没有时 null */
    static JsonObject item(JsonObject lesson, String itemId) {
        for (JsonElement e : items(lesson)) {
            if (Store.str(e.getAsJsonObject(), "id").equals(itemId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 课程的节数：系列课是课时数，单品是 1 */
    static String lessonCount(JsonObject lesson) {
        return String.valueOf(Math.max(1, items(lesson).size()));
    }

    /** 用户在一门课（course_id）上最近的一条学习记录，没有时 null */
    static JsonObject lastRecord(Store store, Store.User u, String courseId) {
        for (JsonObject r : HomeApi.newestFirst(store.where("learn_records", "member_id", u.id), "updated_at")) {
            if (Store.str(r, "course_id").equals(courseId)) {
                return r;
            }
        }
        return null;
    }

    /** 学习记录停在系列课的第几节（课时的 sort），没学过为 0 */
    static String sortOf(JsonObject lesson, JsonObject record) {
        JsonObject it = record == null ? null : item(lesson, Store.str(record, "lesson_id"));
        return it == null ? "0" : String.valueOf(Store.num(it, "sort", 0));
    }

    /** 单品的时长（秒）；系列课用记录所在课时的时长 */
    static int duration(JsonObject lesson, JsonObject record) {
        JsonObject it = record == null ? null : item(lesson, Store.str(record, "lesson_id"));
        return seconds(Store.str(it != null ? it : lesson, "duration"));
    }

    /** 在学：学过的课程，每门一行，最近学的在前 */
    static JsonElement browse(Req req) {
        Store.User u = req.requireUser();
        List<JsonElement> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonObject r : HomeApi.newestFirst(req.store.where("learn_records", "member_id", u.id), "updated_at")) {
            String courseId = Store.str(r, "course_id");
            JsonObject lesson = req.store.find("lessons", "id", courseId);
            if (lesson == null || !seen.add(courseId)) {
                continue;
            }
            int time = Store.num(r, "time", 0);
            JsonObject o = new JsonObject();
            o.addProperty("goods_id", courseId);
            o.addProperty("goods_name", Store.str(lesson, "goods_name"));
            o.addProperty("goods_cover", Store.str(lesson, "goods_cover"));
            o.addProperty("goods_type", Store.str(lesson, "goods_type"));
            o.addProperty("item_type", Store.str(lesson, "item_type"));
            o.addProperty("lesson_count", lessonCount(lesson));
            o.addProperty("lesson_sort_count", sortOf(lesson, r));
            o.addProperty("learn_time", String.valueOf(time));
            o.addProperty("learn_time_str", timeStr(time));
            o.addProperty("duration", String.valueOf(duration(lesson, r)));
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    /** 已购：用户已支付的课程订单，每门一行，附上最近的学习进度 */
    static JsonElement myLessons(Req req) {
        Store.User u = req.requireUser();
        List<JsonElement> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (JsonObject order : HomeApi.newestFirst(req.store.where("orders", "member_id", u.id), "created_at")) {
            if (!"lesson".equals(Store.str(order, "kind")) || !"paid".equals(Store.str(order, "state"))) {
                continue;
            }
            String courseId = Store.str(order, "goods_id");
            JsonObject lesson = req.store.find("lessons", "id", courseId);
            if (lesson == null || !seen.add(courseId)) {
                continue;
            }
            JsonObject r = lastRecord(req.store, u, courseId);
            int time = r == null ? 0 : Store.num(r, "time", 0);
            JsonObject o = new JsonObject();
            o.addProperty("course_id", courseId);
            o.addProperty("goods_name", Store.str(lesson, "goods_name"));
            o.addProperty("goods_cover", Store.str(lesson, "goods_cover"));
            o.addProperty("goods_type", Store.str(lesson, "goods_type"));
            o.addProperty("item_type", Store.str(lesson, "item_type"));
            o.addProperty("lesson_count", lessonCount(lesson));
            o.addProperty("learn_record_lesson", sortOf(lesson, r));
            o.addProperty("learn_record_time", String.valueOf(time));
            o.addProperty("learn_time_str", timeStr(time));
            o.addProperty("duration", String.valueOf(duration(lesson, r)));
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    // ---------- 收藏 ----------

    static JsonElement collections(Req req) {
        Store.User u = req.requireUser();
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject c : HomeApi.newestFirst(req.store.where("lesson_collects", "member_id", u.id), "created_at")) {
            JsonObject lesson = req.store.find("lessons", "id", Store.str(c, "goods_id"));
            if (lesson == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("goods_id", Store.str(lesson, "id"));
            o.addProperty("goods_type", Store.str(lesson, "goods_type"));
            o.addProperty("item_type", Store.str(lesson, "item_type"));
            o.addProperty("collect_name", Store.str(lesson, "goods_name"));
            o.addProperty("collect_image", Store.str(lesson, "goods_cover"));
            o.addProperty("goods_desc", Store.str(lesson, "goods_desc"));
            o.addProperty("subscribe_num", Store.str(lesson, "subscribe_num"));
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    /** 收藏的资讯和早报；info_type "1" 是早报，"2" 是资讯 */
    static JsonElement information(Req req) {
        Store.User u = req.requireUser();
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject f : HomeApi.newestFirst(req.store.where("news_favs", "member_id", u.id), "created_at")) {
            boolean morning = "morning".equals(Store.str(f, "kind"));
            JsonObject info = req.store.find(morning ? "mornings" : "news", "id", Store.str(f, "info_id"));
            if (info == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("info_id", Store.str(info, "id"));
            o.addProperty("info_type", morning ? "1" : "2");
            o.addProperty("info_title", Store.str(info, "title"));
            o.addProperty("info_article_image", Store.str(info, "article_image"));
            o.addProperty("info_origin", Store.str(info, "origin"));
            o.addProperty("info_scan_count", String.valueOf(Store.num(info, "scan_count", 0)));
            o.addProperty("info_evaluate_count", String.valueOf(Store.num(info, "evaluate_count", 0)));
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    // ---------- 关注 ----------

    /** 我关注的讲师 */
    static JsonElement focuses(Req req) {
        Store.User u = req.requireUser();
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject f : HomeApi.newestFirst(req.store.where("lecturer_follows", "member_id", u.id), "created_at")) {
            JsonObject lecturer = req.store.find("lecturers", "id", Store.str(f, "lecturer_id"));
            if (lecturer == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("lecturer_id", Store.str(lecturer, "id"));
            o.addProperty("lecturer_name", Store.str(lecturer, "name"));
            o.addProperty("lecturer_avatar", Store.str(lecturer, "avatar"));
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    /** 用户本人是讲师时的讲师 id（lecturers 表里 member_id 是他的那行），不是时 "0" */
    static String lecturerIdOf(Store store, Store.User u) {
        JsonObject lecturer = store.find("lecturers", "member_id", u.id);
        return lecturer == null ? "0" : Store.str(lecturer, "id");
    }

    static boolean follows(Store store, String memberId, String lecturerId) {
        for (JsonObject f : store.where("lecturer_follows", "member_id", memberId)) {
            if (Store.str(f, "lecturer_id").equals(lecturerId)) {
                return true;
            }
        }
        return false;
    }

    /** 关注我的人：用户是讲师时，关注这位讲师的用户；不是讲师时为空 */
    static JsonElement follower(Req req) {
        Store.User u = req.requireUser();
        String myLecturer = lecturerIdOf(req.store, u);
        List<JsonElement> rows = new ArrayList<>();
        if (!"0".equals(myLecturer)) {
            for (JsonObject f : HomeApi.newestFirst(req.store.where("lecturer_follows", "lecturer_id", myLecturer), "created_at")) {
                Store.User fan = req.store.userById(Store.str(f, "member_id"));
                if (fan == null) {
                    continue;
                }
                String fanLecturer = lecturerIdOf(req.store, fan);
                JsonObject o = new JsonObject();
                o.addProperty("member_name", fan.member_name);
                o.addProperty("avatar", fan.avatar);
                o.addProperty("user_lecturer_id", fanLecturer);
                o.addProperty("focused", !"0".equals(fanLecturer) && follows(req.store, u.id, fanLecturer) ? "1" : "0");
                rows.add(o);
            }
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    // ---------- 账户记录 ----------

    static JsonElement records(Req req, String table) {
        Store.User u = req.requireUser();
        List<JsonElement> rows = new ArrayList<>();
        // 同一秒内的记录后写的在前
        for (JsonObject r : HomeApi.newestFirst(req.store.where(table, "member_id", u.id), "created_at")) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"type", "type_str", "price", "note", "from_member_name", "settle", "created_at"}) {
                o.addProperty(k, Store.str(r, k));
            }
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    /** 大咖币记录 */
    static JsonElement bccRecord(Req req) {
        return records(req, "bcc_records");
    }

    /** 余额记录 */
    static JsonElement accountRecord(Req req) {
        return records(req, "account_records");
    }
}
