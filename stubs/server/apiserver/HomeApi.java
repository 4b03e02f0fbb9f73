// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 首页（api/information/index）和课程分类（api/lesson/category）。
 * 首页的每一块都从表里算：banners、lessons、lecturers、masters、news、mornings、problems、answers、
 * messages、learn_records，外加 seed.json 里的 app、special、dump_banner、shareman_banner 对象。
 */
public class HomeApi {

    /** 首页每日资讯条数 */
    static final int DAILY_COUNT = 3;
    /** 首页热门问题条数 */
    static final int HOT_PROBLEM_COUNT = 3;
    /** 首页问答动态条数 */
    static final int DYNAMIC_COUNT = 5;

    public static void register(ApiServer s) {
        s.route("api/information/index", HomeApi::index);
        s.route("api/lesson/category", HomeApi::category);
    }

    static JsonElement category(Req req) {
        JsonArray category = new JsonArray();
        for (JsonObject c : req.store.table("categories")) {
            category.add(c);
        }
        JsonArray knowledge = new JsonArray();
        for (JsonObject k : req.store.table("knowledge")) {
            knowledge.add(k);
        }
        JsonObject data = new JsonObject();
        data.add("category", category);
        data.add("knowledge", knowledge);
        return ApiServer.ok(data);
    }

    /** 课程（lessons 表的一行）在列表里的样子：group_id、goods_name、讲师名和头衔、学习人数… */
    public static JsonObject lessonCard(Store store, JsonObject lesson) {
        JsonObject lecturer = store.find("lecturers", "id", Store.str(lesson, "lecturer_id"));
        JsonObject o = new JsonObject();
        o.addProperty("group_id", Store.str(lesson, "id"));
        o.addProperty("goods_type", Store.str(lesson, "goods_type"));
        o.addProperty("item_type", Store.str(lesson, "item_type"));
        o.addProperty("goods_name", Store.str(lesson, "goods_name"));
        o.addProperty("goods_desc", Store.str(lesson, "goods_desc"));
        o.addProperty("goods_cover", Store.str(lesson, "goods_cover"));
        o.addProperty("subscribe_num", Store.str(lesson, "subscribe_num"));
        o.addProperty("lecturer_name", Store.str(lecturer, "name"));
        o.addProperty("lecturer_duty", Store.str(lecturer, "duty"));
        // 课程列表的标签和价格提示
        o.add("title", lesson.has("label") ? lesson.get("label") : new JsonArray());
        o.addProperty("type_str", LessonApi.money(lesson, "goods_price") > 0 ? "￥" + Store.str(lesson, "goods_price") : "免费");
        return o;
    }

    /** 按 key 的字符串值从大到小排（日期 "yyyy-MM-dd HH:mm:ss" 即从新到旧）；相同时后加的在前 */
    static List<JsonObject> newestFirst(List<JsonObject> rows, final String key) {
        List<JsonObject> list = new ArrayList<>(rows);
        Collections.reverse(list);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.str(b, key).compareTo(Store.str(a, key));
            }
        });
        return list;
    }

    static JsonElement index(Req req) {
        Store store = req.store;
        Store.User u = req.user();
        JsonObject data = new JsonObject();

        // 轮播图
        JsonArray banner = new JsonArray();
        for (JsonObject b : store.where("banners", "position", "home")) {
            banner.add(b);
        }
        data.add("banner", banner);

        // 推荐课程：第一门是首页大卡片，后两门是精选课程
        JsonArray recommend = new JsonArray();
        for (JsonObject l : store.where("lessons", "is_recommend", "1")) {
            recommend.add(lessonCard(store, l));
        }
        data.add("recommend", recommend);

        // 答主
        JsonArray master = new JsonArray();
        for (JsonObject m : store.where("masters", "is_recommend", "1")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(m, "id"));
            o.addProperty("member_name", Store.str(m, "member_name"));
            o.addProperty("member_avatar", Store.str(m, "member_avatar"));
            o.addProperty("desc", Store.str(m, "desc"));
            o.addProperty("price", Store.str(m, "price"));
            master.add(o);
        }
        data.add("master", master);

        // 未读消息
        boolean unread = false;
        if (u != null) {
            for (JsonObject m : store.where("messages", "member_id", u.id)) {
                if ("0".equals(Store.str(m, "is_read"))) {
                    unread = true;
                }
            }
        }
        data.addProperty("notify", unread ? "1" : "0");

        // 每日资讯：最新几条
        JsonArray daily = new JsonArray();
        for (JsonObject n : newestFirst(store.table("news"), "created_at")) {
            if (daily.size() >= DAILY_COUNT) {
                break;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "title", "article_image", "origin", "url", "scan_count", "evaluate_count"}) {
                o.addProperty(k, Store.str(n, k));
            }
            daily.add(o);
        }
        data.add("daily", daily);

        // 上次学习
        if (u != null) {
            JsonObject last = last(store, u);
            if (last != null) {
                data.add("last", last);
            }
        }

        // 早报：最新一期
        List<JsonObject> mornings = newestFirst(store.table("mornings"), "date");
        if (!mornings.isEmpty()) {
            JsonObject m = mornings.get(0);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "date", "count", "content"}) {
                o.addProperty(k, Store.str(m, k));
            }
            data.add("morning", o);
        }

        data.add("special", store.obj("special"));

        // 热门问题：浏览最多的几条
        List<JsonObject> hot = new ArrayList<>(store.table("problems"));
        Collections.sort(hot, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.num(b, "problem_browse_sum", 0) - Store.num(a, "problem_browse_sum", 0);
            }
        });
        JsonArray problems = new JsonArray();
        for (JsonObject p : hot) {
            if (problems.size() >= HOT_PROBLEM_COUNT) {
                break;
            }
            problems.add(problemCard(store, p));
        }
        data.add("problems", problems);

        // 问答动态：最新的回答
        JsonArray dynamic = new JsonArray();
        for (JsonObject a : newestFirst(store.table("answers"), "created_at")) {
            if (dynamic.size() >= DYNAMIC_COUNT) {
                break;
            }
            JsonObject p = store.find("problems", "problem_id", Store.str(a, "problem_id"));
            if (p == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("problem_id", Store.str(p, "problem_id"));
            o.addProperty("answer_id", Store.str(a, "answer_id"));
            o.addProperty("problem_type", Store.str(p, "problem_type"));
            o.addProperty("content", answererName(store, a) + " 回答了：" + Store.str(p, "problem_content"));
            o.addProperty("desc", store.where("answers", "problem_id", Store.str(p, "problem_id")).size() + "个回答");
            dynamic.add(o);
        }
        data.add("dynamic", dynamic);

        // 新人免费会员：未登录时不弹
        JsonObject app = store.obj("app");
        data.addProperty("is_receive_free_vip", u == null ? "1" : u.is_receive_free_vip);
        data.addProperty("free_vip_url", Store.str(app, "free_vip_url"));

        data.add("dump_banner", store.obj("dump_banner"));

        // 推广员广告：开着、登录了、还不是推广员、没关过时才弹
        JsonObject sb = store.obj("shareman_banner");
        JsonObject share = new JsonObject();
        boolean show = u != null && "1".equals(Store.str(sb, "enabled")) && !"1".equals(u.is_share_man) && !u.shareman_banner_closed;
        share.addProperty("is_show", show ? "1" : "0");
        share.addProperty("adv_id", Store.str(sb, "adv_id"));
        share.addProperty("adv_image", Store.str(sb, "adv_image"));
        data.add("shareman_dump_banner", share);

        return ApiServer.ok(data);
    }

    /** 问题在列表里的样子；回答数从 answers 表数，answer_id 是第一条回答 */
    public static JsonObject problemCard(Store store, JsonObject p) {
        String id = Store.str(p, "problem_id");
        List<JsonObject> answers = store.where("answers", "problem_id", id);
        JsonObject o = new JsonObject();
        o.addProperty("problem_id", id);
        o.addProperty("answer_id", answers.isEmpty() ? "0" : Store.str(answers.get(0), "answer_id"));
        o.addProperty("problem_type", Store.str(p, "problem_type"));
        o.addProperty("problem_content", Store.str(p, "problem_content"));
        o.addProperty("problem_browse_sum", Store.str(p, "problem_browse_sum"));
        o.addProperty("problem_focus_count", Store.str(p, "problem_focus_count"));
        o.addProperty("problem_answers_count", String.valueOf(answers.size()));
        return o;
    }

    static String answererName(Store store, JsonObject answer) {
        JsonObject m = store.find("masters", "id", Store.str(answer, "master_id"));
        if (m != null) {
            return Store.str(m, "member_name");
        }
        Store.User u = store.userById(Store.str(answer, "member_id"));
        return u == null ? "匿名用户" : u.member_name;
    }

    /**
     * 用户最近一条学习记录（learn_records 表：member_id、course_id 课程、lesson_id 课时、updated_at）。
     * 系列课（goods_type 2）答课时的 id、名字和类型；单品答它自己。
     */
    static JsonObject last(Store store, Store.User u) {
        List<JsonObject> records = newestFirst(store.where("learn_records", "member_id", u.id), "updated_at");
        for (JsonObject r : records) {
            JsonObject lesson = store.find("lessons", "id", Store.str(r, "course_id"));
            if (lesson == null) {
                continue;
            }
            JsonObject lecturer = store.find("lecturers", "id", Store.str(lesson, "lecturer_id"));
            JsonObject o = new JsonObject();
            o.addProperty("course_id", Store.str(lesson, "id"));
            o.addProperty("goods_type", Store.str(lesson, "goods_type"));
            o.addProperty("lecturer_name", Store.str(lecturer, "name"));
            JsonObject item = null;
            if ("2".equals(Store.str(lesson, "goods_type")) && lesson.has("lesson")) {
                for (JsonElement e : lesson.getAsJsonArray("lesson")) {
                    if (Store.str(e.getAsJsonObject(), "id").equals(Store.str(r, "lesson_id"))) {
                        item = e.getAsJsonObject();
                    }
                }
            }
            if (item != null) {
                o.addProperty("goods_id", Store.str(item, "id"));
                o.addProperty("goods_name", Store.str(item, "goods_name"));
                o.addProperty("goods_cover", Store.str(item, "goods_cover"));
                o.addProperty("item_type", Store.str(item, "goods_type"));
            } else {
                o.addProperty("goods_id", Store.str(lesson, "id"));
                o.addProperty("goods_name", Store.str(lesson, "goods_name"));
                o.addProperty("goods_cover", Store.str(lesson, "goods_cover"));
                o.addProperty("item_type", Store.str(lesson, "item_type"));
            }
            return o;
        }
        return null;
    }
}
