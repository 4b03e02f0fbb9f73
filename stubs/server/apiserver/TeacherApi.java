// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲师主页（api/lecturer/index）和关注讲师（api/lecturer/focus、unfocus）。
 * 表：lecturers {id, name, duty, avatar, desc, company, member_id（讲师本人的用户 id，可空）,
 * master_id（对应的答主，可空）}；lecturer_follows {member_id, lecturer_id, created_at}。
 */
public class TeacherApi {

    public static void register(ApiServer s) {
        s.route("api/lecturer/index", TeacherApi::index);
        s.route("api/lecturer/focus", TeacherApi::focus);
        s.route("api/lecturer/unfocus", TeacherApi::unfocus);
    }

    static JsonObject lecturerRow(Store store, String id) {
        JsonObject l = store.find("lecturers", "id", id);
        if (l == null) {
            throw new Refused("讲师不存在");
        }
        return l;
    }

    /** u 关注了这位讲师 */
    public static boolean follows(Store store, Store.User u, String lecturerId) {
        for (JsonObject f : store.where("lecturer_follows", "member_id", u.id)) {
            if (lecturerId.equals(Store.str(f, "lecturer_id"))) {
                return true;
            }
        }
        return false;
    }

    /** 讲师对应的答主 id，没有时 "0"（app 据此隐藏"提问"） */
    static String masterId(JsonObject lecturer) {
        String m = Store.str(lecturer, "master_id");
        return m.isEmpty() ? "0" : m;
    }

    static String masterPrice(Store store, JsonObject lecturer) {
        JsonObject m = store.find("masters", "id", Store.str(lecturer, "master_id"));
        String price = Store.str(m, "price");
        return price.isEmpty() ? "0" : price;
    }

    /** 讲师资料、评分（他的课程评价的平均分）、课程数、学员数（各课学习人数之和）和分页的课程 */
    static JsonElement index(Req req) {
        Store store = req.store;
        Store.User u = req.user();
        JsonObject lecturer = lecturerRow(store, req.need("id", "缺少讲师编号"));
        String id = Store.str(lecturer, "id");
        List<JsonObject> courses = new ArrayList<>();
        int students = 0;
        double scoreSum = 0;
        int scoreCount = 0;
        for (JsonObject l : HomeApi.newestFirst(store.where("lessons", "lecturer_id", id), "created_at")) {
            courses.add(HomeApi.lessonCard(store, l));
            students += Store.num(l, "subscribe_num", 0);
            for (JsonObject e : store.where("lesson_evaluations", "course_id", Store.str(l, "id"))) {
                scoreSum += LessonApi.money(e, "score");
                scoreCount++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("lecturer_name", Store.str(lecturer, "name"));
        o.addProperty("lecturer_avatar", Store.str(lecturer, "avatar"));
        o.addProperty("lecturer_info", Store.str(lecturer, "desc"));
        o.addProperty("company_name", Store.str(lecturer, "company"));
        o.addProperty("lecturer_master_id", masterId(lecturer));
        o.addProperty("lecturer_master_price", masterPrice(store, lecturer));
        o.addProperty("isFocus", u != null && follows(store, u, id) ? "1" : "0");
        o.addProperty("course_count", String.valueOf(courses.size()));
        o.addProperty("student_num", String.valueOf(students));
        o.addProperty("evaluate_score", scoreCount == 0 ? "0" : String.format("%.1f", scoreSum / scoreCount));
        o.add("course", ApiServer.page(courses, req));
        return ApiServer.ok(o);
    }

    static JsonElement focus(Req req) {
        Store.User u = req.requireUser();
        String id = Store.str(lecturerRow(req.store, req.need("lecturer_id", "缺少讲师编号")), "id");
        if (!follows(req.store, u, id)) {
            JsonObject f = new JsonObject();
            f.addProperty("member_id", u.id);
            f.addProperty("lecturer_id", id);
            f.addProperty("created_at", Store.now());
            req.store.insert("lecturer_follows", f);
        }
        return ApiServer.ok("关注成功", null);
    }

    static JsonElement unfocus(Req req) {
        Store.User u = req.requireUser();
        String id = Store.str(lecturerRow(req.store, req.need("lecturer_id", "缺少讲师编号")), "id");
        for (JsonObject f : req.store.where("lecturer_follows", "member_id", u.id)) {
            if (id.equals(Store.str(f, "lecturer_id"))) {
                req.store.data.get("lecturer_follows").getAsJsonArray().remove(f);
            }
        }
        return ApiServer.ok("取消关注成功", null);
    }
}
