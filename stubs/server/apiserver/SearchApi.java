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
 * 课程和讲师搜索。关键词按空白分成几个词，每个词都要出现在课程（名称、简介、标签、讲师名）
 * 或讲师（姓名、头衔、简介）里。登录用户每次搜第一页记进 search_history {id, member_id, name,
 * created_at}（同一个词只留最新一条）；search_words {name, count} 记每个词被搜的次数，热门搜索取最多的。
 */
public class SearchApi {

    static final int HISTORY_COUNT = 10;
    static final int HOT_COUNT = 6;

    public static void register(ApiServer s) {
        s.route("api/lesson/getSearch", SearchApi::getSearch);
        s.route("api/lesson/search", SearchApi::search);
        s.route("api/lesson/clearSearch", SearchApi::clearSearch);
        s.route("api/lecturer/search", SearchApi::lecturerSearch);
    }

    /** 我的搜索历史（新的在前）和热门搜索 */
    static JsonElement getSearch(Req req) {
        Store.User u = req.user();
        JsonArray history = new JsonArray();
        if (u != null) {
            for (JsonObject h : HomeApi.newestFirst(req.store.where("search_history", "member_id", u.id), "created_at")) {
                if (history.size() < HISTORY_COUNT) {
                    history.add(name(Store.str(h, "name")));
                }
            }
        }
        List<JsonObject> words = new ArrayList<>(req.store.table("search_words"));
        Collections.sort(words, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Store.num(b, "count", 0) - Store.num(a, "count", 0);
            }
        });
        JsonArray hot = new JsonArray();
        for (JsonObject w : words.subList(0, Math.min(HOT_COUNT, words.size()))) {
            hot.add(name(Store.str(w, "name")));
        }
        JsonObject data = new JsonObject();
        data.add("history_search", history);
        data.add("hot_search", hot);
        return ApiServer.ok(data);
    }

    /** 清空我的搜索历史 */
    static JsonElement clearSearch(Req req) {
        Store.User u = req.requireUser();
        req.store.delete("search_history", "member_id", u.id);
        return ApiServer.ok("清除成功", null);
    }

    /** 课程（分页）和匹配的讲师（全部） */
    static JsonElement search(Req req) {
        String[] words = words(req);
        Store.User u = req.user();
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject lesson : HomeApi.newestFirst(req.store.table("lessons"), "created_at")) {
            JsonObject lecturer = req.store.find("lecturers", "id", Store.str(lesson, "lecturer_id"));
            String text = Store.str(lesson, "goods_name") + " " + Store.str(lesson, "goods_desc") + " "
                    + Store.str(lesson, "label") + " " + Store.str(lecturer, "name");
            if (matches(text, words)) {
                JsonObject card = HomeApi.lessonCard(req.store, lesson);
                card.addProperty("group_name", Store.str(lesson, "goods_name"));
                card.addProperty("group_cover", Store.str(lesson, "goods_cover"));
                JsonElement label = lesson.get("label");
                card.add("label", label != null && label.isJsonArray() ? label : new JsonArray());
                courses.add(card);
            }
        }
        JsonArray lecturers = new JsonArray();
        for (JsonObject l : lecturers(req.store, u, words)) {
            lecturers.add(l);
        }
        record(req, u);
        JsonObject data = new JsonObject();
        data.add("course", ApiServer.page(courses, req));
        data.add("lecturer", lecturers);
        return ApiServer.ok(data);
    }

    /** 讲师（分页） */
    static JsonElement lecturerSearch(Req req) {
        String[] words = words(req);
        Store.User u = req.user();
        List<JsonObject> list = lecturers(req.store, u, words);
        record(req, u);
        return ApiServer.ok(ApiServer.page(list, req));
    }

    static List<JsonObject> lecturers(Store store, Store.User u, String[] words) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : store.table("lecturers")) {
            String text = Store.str(l, "name") + " " + Store.str(l, "duty") + " " + Store.str(l, "desc");
            if (matches(text, words)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(l, "id"));
                o.addProperty("lecturer_name", Store.str(l, "name"));
                o.addProperty("lecturer_avatar", Store.str(l, "avatar"));
                o.addProperty("lecturer_info", Store.str(l, "desc"));
                o.addProperty("is_focus", u != null && TeacherApi.follows(store, u, Store.str(l, "id")) ? "1" : "0");
                list.add(o);
            }
        }
        return list;
    }

    static String[] words(Req req) {
        String k = req.need("k", "请输入搜索内容").trim();
        return k.split("\\s+");
    }

    static boolean matches(String text, String[] words) {
        String t = text.toLowerCase();
        for (String w : words) {
            if (!t.contains(w.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /** 第一页的搜索记下来：热门计数加一，登录用户的历史里放到最前 */
    static void record(Req req, Store.User u) {
        if (req.i("page", 1) > 1) {
            return;
        }
        String k = req.p("k").trim();
        List<JsonObject> history = u == null ? new ArrayList<JsonObject>()
                : HomeApi.newestFirst(req.store.where("search_history", "member_id", u.id), "created_at");
        // 切换结果页会用同一个词再搜一次，不重复计数
        if (!history.isEmpty() && k.equals(Store.str(history.get(0), "name"))) {
            return;
        }
        JsonObject w = req.store.find("search_words", "name", k);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("name", k);
            w.addProperty("count", "0");
            req.store.insert("search_words", w);
        }
        w.addProperty("count", String.valueOf(Store.num(w, "count", 0) + 1));
        if (u == null) {
            return;
        }
        req.store.table("search_history");
        JsonArray rows = req.store.data.get("search_history").getAsJsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject h = rows.get(i).getAsJsonObject();
            if (u.id.equals(Store.str(h, "member_id")) && k.equals(Store.str(h, "name"))) {
                rows.remove(i);
            }
        }
        JsonObject h = new JsonObject();
        h.addProperty("id", req.store.nextId("search_history", "id"));
        h.addProperty("member_id", u.id);
        h.addProperty("name", k);
        h.addProperty("created_at", Store.now());
        req.store.insert("search_history", h);
    }

    static JsonObject name(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        return o;
    }
}
