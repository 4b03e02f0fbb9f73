package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 相关推荐 api/recommend/getLessonAndInformation（课程详情页下方的"相关课程""相关资讯"）：
 * 同一分类 class_id 里的其他课程（不含 lesson_id 本身）和最新的资讯，各至多 3 条。
 * （此路径归首页一块；这里是课程详情用到的最小实现。）
 */
public class RecommendApi {

    static final int COUNT = 3;

    public static void register(ApiServer s) {
        s.route("api/recommend/getLessonAndInformation", RecommendApi::lessonAndInformation);
    }

    static JsonElement lessonAndInformation(Req req) {
        Store store = req.store;
        String classId = req.p("class_id");
        String lessonId = req.p("lesson_id");
        JsonArray lessons = new JsonArray();
        for (JsonObject l : HomeApi.newestFirst(store.table("lessons"), "created_at")) {
            if (lessons.size() < COUNT && (classId.isEmpty() || classId.equals(Store.str(l, "class_id")))
                    && !lessonId.equals(Store.str(l, "id"))) {
                JsonObject c = HomeApi.lessonCard(store, l);
                c.addProperty("group_name", Store.str(l, "goods_name"));
                c.addProperty("group_cover", Store.str(l, "goods_cover"));
                lessons.add(c);
            }
        }
        JsonArray information = new JsonArray();
        for (JsonObject n : HomeApi.newestFirst(store.table("news"), "created_at")) {
            if (information.size() < COUNT) {
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.str(n, "id"));
                o.addProperty("title", Store.str(n, "title"));
                o.addProperty("article_image", Store.str(n, "article_image"));
                information.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("lessons", lessons);
        data.add("information", information);
        return ApiServer.ok(data);
    }
}
