// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关推荐（api/recommend/*）：按课程分类 class_id 推荐课程和资讯。
 * 资讯的 class_id 是它所属的课程分类（资讯详情里答成 type）。
 * 同一分类的排在前面（各自从新到旧），其余的跟在后面，所以“更多”列表总能翻页。
 */
public class RecommendApi {

    /** 详情页下方每种推荐的条数（页面只画三个圆点） */
    static final int BLOCK_SIZE = 3;

    public static void register(ApiServer s) {
        s.route("api/recommend/getLessonAndInformation", RecommendApi::lessonAndInformation);
        s.route("api/recommend/getMorningRecommend", RecommendApi::morningRecommend);
        s.route("api/recommend/getLessons", RecommendApi::lessons);
        s.route("api/recommend/getInformation", RecommendApi::information);
    }

    /** 同分类的在前，其余在后；各自从新到旧 */
    static List<JsonObject> sameClassFirst(List<JsonObject> rows, String classId) {
        List<JsonObject> same = new ArrayList<>();
        List<JsonObject> other = new ArrayList<>();
        for (JsonObject r : HomeApi.newestFirst(rows, "created_at")) {
            (classId.equals(Store.str(r, "class_id")) ? same : other).add(r);
        }
        same.addAll(other);
        return same;
    }

    /** 课程在推荐里的样子（group_name / group_cover，带标签） */
    static JsonObject lessonItem(Store store, JsonObject lesson) {
        JsonObject card = HomeApi.lessonCard(store, lesson);
        JsonObject o = new JsonObject();
        o.addProperty("group_id", Store.str(card, "group_id"));
        o.addProperty("goods_type", Store.str(card, "goods_type"));
        o.addProperty("item_type", Store.str(card, "item_type"));
        o.addProperty("group_name", Store.str(card, "goods_name"));
        o.addProperty("group_cover", Store.str(card, "goods_cover"));
        o.addProperty("lecturer_name", Store.str(card, "lecturer_name"));
        o.addProperty("lecturer_duty", Store.str(card, "lecturer_duty"));
        o.addProperty("subscribe_num", Store.str(card, "subscribe_num"));
        o.add("label", lesson.has("label") ? lesson.get("label") : new JsonArray());
        return o;
    }

    static JsonObject newsItem(JsonObject news) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(news, "id"));
        o.addProperty("title", Store.str(news, "title"));
        o.addProperty("article_image", Store.str(news, "article_image"));
        return o;
    }

    static JsonObject block(Store store, List<JsonObject> lessons, List<JsonObject> news) {
        JsonArray l = new JsonArray();
        for (JsonObject r : lessons) {
            if (l.size() < BLOCK_SIZE) {
                l.add(lessonItem(store, r));
            }
        }
        JsonArray n = new JsonArray();
        for (JsonObject r : news) {
            if (n.size() < BLOCK_SIZE) {
                n.add(newsItem(r));
            }
        }
        JsonObject data = new JsonObject();
        data.add("lessons", l);
        data.add("information", n);
        return data;
    }

    /**
     * 资讯详情、课程介绍、回答页下方：同分类（class_id）的课程和资讯，
     * 不含正在看的这篇（info_id）或这门课（lesson_id）。
     */
    static JsonElement lessonAndInformation(Req req) {
        Store store = req.store;
        String classId = req.p("class_id");
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonObject l : store.where("lessons", "class_id", classId)) {
            if (!Store.str(l, "id").equals(req.p("lesson_id"))) {
                lessons.add(l);
            }
        }
        List<JsonObject> news = new ArrayList<>();
        for (JsonObject n : store.where("news", "class_id", classId)) {
            if (!Store.str(n, "id").equals(req.p("info_id"))) {
                news.add(n);
            }
        }
        return ApiServer.ok(block(store, HomeApi.newestFirst(lessons, "created_at"), HomeApi.newestFirst(news, "created_at")));
    }

    /** 早报下方：推荐课程和最新资讯 */
    static JsonElement morningRecommend(Req req) {
        Store store = req.store;
        return ApiServer.ok(block(store, store.where("lessons", "is_recommend", "1"),
                HomeApi.newestFirst(store.table("news"), "created_at")));
    }

    /** 更多课程 */
    static JsonElement lessons(Req req) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject l : sameClassFirst(req.store.table("lessons"), req.p("class_id"))) {
            rows.add(lessonItem(req.store, l));
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    /** 更多资讯 */
    static JsonElement information(Req req) {
        List<JsonObject> rows = sameClassFirst(req.store.table("news"), req.p("class_id"));
        return ApiServer.ok(ApiServer.page(InformationApi.cards(req.store, rows), req));
    }
}
