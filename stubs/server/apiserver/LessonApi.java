// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 课程：列表（api/lesson/goods、free）、系列课详情（lesson）、课时播放（single）、单品详情（article、video、audio）、
 * 学习记录（learnRecord）、收藏、咨询、分享、分享赚（spread），以及课程评价（api/evaluate/lessonAdd、lesson）。
 * <p>
 * 表：lessons（goods_type "2" 系列课带 lesson[] 课时表，"3" 单品）、lecturers、lesson_evaluations
 * {id, course_id, member_id, member_name, avatar, score, content, reply_content, created_at}、
 * lesson_collects {member_id, goods_id, created_at}、learn_records {id, member_id, course_id, lesson_id, time,
 * updated_at}、orders（见 {@link LessonOrderApi}）。
 * <p>
 * 买没买、免不免费都由订单和价格算出：用户要付的价格（会员付 vip_price，其他人付 goods_price）为 0 即 haveCourse "1"；
 * 有已支付的课程订单即 userPurchased "1"。没买的付费课程不给播放地址和正文，课时（试看的除外）不能播放。
 */
public class LessonApi {

    /** 详情页里显示的评价条数 */
    static final int EVALUATE_SHOW = 3;
    /** 详情页"正在学习"的头像个数 */
    static final int SUBSCRIBER_SHOW = 5;

    public static void register(ApiServer s) {
        s.route("api/lesson/goods", LessonApi::goods);
        s.route("api/lesson/free", LessonApi::free);
        s.route("api/lesson/lesson", LessonApi::lesson);
        s.route("api/lesson/single", LessonApi::single);
        s.route("api/lesson/article", LessonApi::article);
        s.route("api/lesson/video", LessonApi::video);
        s.route("api/lesson/audio", LessonApi::audio);
        s.route("api/lesson/learnRecord", LessonApi::learnRecord);
        s.route("api/lesson/collect", LessonApi::collect);
        s.route("api/lesson/uncollect", LessonApi::uncollect);
        s.route("api/lesson/consult", LessonApi::consult);
        s.route("api/lesson/share", LessonApi::share);
        s.route("api/lesson/spread", LessonApi::spread);
        s.route("api/evaluate/lessonAdd", LessonApi::evaluateAdd);
        s.route("api/evaluate/lesson", LessonApi::evaluates);
    }

    // ---------- 买没买 ----------

    /** 课程（lessons 表的一行），没有时拒绝 */
    static JsonObject lessonRow(Store store, String id) {
        JsonObject l = store.find("lessons", "id", id);
        if (l == null) {
            throw new Refused("课程不存在");
        }
        return l;
    }

    static double money(JsonObject row, String key) {
        try {
            return Double.parseDouble(Store.str(row, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 这个用户买这门课要付的钱：会员付会员价，其他人（含未登录）付原价 */
    public static double priceFor(Store.User u, JsonObject lesson) {
        return u != null && u.isVip() ? money(lesson, "vip_price") : money(lesson, "goods_price");
    }

    /** 对这个用户免费（haveCourse） */
    public static boolean freeFor(Store.User u, JsonObject lesson) {
        return priceFor(u, lesson) <= 0;
    }

    /** 有这门课（系列课或单品）已支付的课程订单 */
    public static boolean bought(Store store, Store.User u, String lessonId) {
        if (u == null) {
            return false;
        }
        for (JsonObject o : store.where("orders", "member_id", u.id)) {
            if ("lesson".equals(Store.str(o, "kind")) && lessonId.equals(Store.str(o, "goods_id"))
                    && "paid".equals(Store.str(o, "state"))) {
                return true;
            }
        }
        return false;
    }

    /** 能学全部内容：免费或已买 */
    public static boolean owns(Store store, Store.User u, JsonObject lesson) {
        return freeFor(u, lesson) || bought(store, u, Store.str(lesson, "id"));
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    // ---------- 列表 ----------

    static JsonElement goods(Req req) {
        return ApiServer.ok(ApiServer.page(list(req, false), req));
    }

    static JsonElement free(Req req) {
        return ApiServer.ok(ApiServer.page(list(req, true), req));
    }

    /** 按分类 class_id、知识点 knowledge_id（空 = 全部）筛选，新的在前 */
    static List<JsonObject> list(Req req, boolean onlyFree) {
        String classId = req.p("class_id");
        String knowledgeId = req.p("knowledge_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : HomeApi.newestFirst(req.store.table("lessons"), "created_at")) {
            if (!classId.isEmpty() && !classId.equals(Store.str(l, "class_id"))) {
                continue;
            }
            if (!knowledgeId.isEmpty() && !knowledgeId.equals(Store.str(l, "knowledge_id"))) {
                continue;
            }
            if (onlyFree && money(l, "goods_price") > 0) {
                continue;
            }
            rows.add(HomeApi.lessonCard(req.store, l));
        }
        return rows;
    }

    // ---------- 详情 ----------

    /** 系列课、单品详情共有的字段 */
    static JsonObject detail(Store store, Store.User u, JsonObject l) {
        String id = Store.str(l, "id");
        JsonObject lecturer = store.find("lecturers", "id", Store.str(l, "lecturer_id"));
        List<JsonObject> evals = evaluations(store, id);
        JsonObject o = new JsonObject();
        o.addProperty("group_id", id);
        o.addProperty("class_id", Store.str(l, "class_id"));
        o.addProperty("goods_name", Store.str(l, "goods_name"));
        o.addProperty("goods_cover", Store.str(l, "goods_cover"));
        o.addProperty("goods_price", Store.str(l, "goods_price"));
        o.addProperty("vipPrice", Store.str(l, "vip_price"));
        o.addProperty("click_num", Store.str(l, "click_num"));
        o.addProperty("subscribe_num", Store.str(l, "subscribe_num"));
        o.addProperty("haveCourse", flag(freeFor(u, l)));
        o.addProperty("userPurchased", flag(bought(store, u, id)));
        o.addProperty("is_vip", flag(u != null && u.isVip()));
        o.addProperty("userCollect", flag(u != null && collected(store, u, id)));
        o.addProperty("userEvaluate", flag(u != null && evaluated(store, u, id)));
        o.addProperty("userFocus", flag(u != null && TeacherApi.follows(store, u, Store.str(l, "lecturer_id"))));
        o.addProperty("lecturer_id", Store.str(l, "lecturer_id"));
        o.addProperty("lecturer_name", Store.str(lecturer, "name"));
        o.addProperty("lecturer_avatar", Store.str(lecturer, "avatar"));
        o.addProperty("lecturer_master_id", TeacherApi.masterId(lecturer));
        o.addProperty("lecturer_master_price", TeacherApi.masterPrice(store, lecturer));
        o.addProperty("evaluate_num", String.valueOf(evals.size()));
        JsonArray evaluate = new JsonArray();
        for (int i = 0; i < evals.size() && i < EVALUATE_SHOW; i++) {
            evaluate.add(commentBean(store, evals.get(i)));
        }
        o.add("evaluate", evaluate);
        o.add("subscribers", subscribers(store, id));
        boolean spread = money(l, "spread_expect") > 0;
        o.addProperty("spread_id", spread ? id : "0");
        o.addProperty("spread_desc", Store.str(l, "spread_desc"));
        o.addProperty("spread_expect", spread ? Store.str(l, "spread_expect") : "0");
        return o;
    }

    /** 系列课详情；课时表里每节的 userPurchased 表示能不能学（免费或已买） */
    static JsonElement lesson(Req req) {
        Store store = req.store;
        Store.User u = req.user();
        JsonObject l = lessonRow(store, req.need("id", "缺少课程编号"));
        if (!"2".equals(Store.str(l, "goods_type"))) {
            throw new Refused("课程不存在");
        }
        JsonObject o = detail(store, u, l);
        o.addProperty("goods_desc", Store.str(l, "goods_content"));
        String canLearn = flag(owns(store, u, l));
        JsonArray lessons = new JsonArray();
        for (JsonObject e : entries(l)) {
            JsonObject t = new JsonObject();
            t.addProperty("id", Store.str(e, "id"));
            t.addProperty("goods_name", Store.str(e, "goods_name"));
            t.addProperty("goods_type", Store.str(e, "goods_type"));
            t.addProperty("goods_cover", Store.str(e, "goods_cover"));
            t.addProperty("sort", Store.str(e, "sort"));
            t.addProperty("is_try_see", Store.str(e, "is_try_see"));
            t.addProperty("userPurchased", canLearn);
            lessons.add(t);
        }
        o.add("lesson", lessons);
        o.addProperty("lesson_count", String.valueOf(lessons.size()));
        return ApiServer.ok(o);
    }

    /** 系列课的课时表 */
    static List<JsonObject> entries(JsonObject course) {
        List<JsonObject> list = new ArrayList<>();
        if (course != null && course.has("lesson") && course.get("lesson").isJsonArray()) {
            for (JsonElement e : course.getAsJsonArray("lesson")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** 课时 id 所在的系列课，没有时 null */
    static JsonObject courseOf(Store store, String lessonEntryId) {
        for (JsonObject l : store.table("lessons")) {
            for (JsonObject e : entries(l)) {
                if (Store.str(e, "id").equals(lessonEntryId)) {
                    return l;
                }
            }
        }
        return null;
    }

    static JsonObject entry(JsonObject course, String lessonEntryId) {
        for (JsonObject e : entries(course)) {
            if (Store.str(e, "id").equals(lessonEntryId)) {
                return e;
            }
        }
        return null;
    }

    /** 课时能不能学：试看课时谁都能看，其余要登录并有这门课 */
    static void checkEntry(Store store, Store.User u, JsonObject course, JsonObject e) {
        if ("2".equals(Store.str(e, "is_try_see"))) {
            return;
        }
        if (u == null) {
            throw new Refused("请先登录");
        }
        if (!owns(store, u, course)) {
            throw new Refused("你还没有购买该课程");
        }
    }

    /** 一节课时：播放地址、课件、从上次学到的秒数开始（playback） */
    static JsonElement single(Req req) {
        Store store = req.store;
        Store.User u = req.user();
        String id = req.need("id", "缺少课时编号");
        JsonObject course = courseOf(store, id);
        if (course == null) {
            throw new Refused("课时不存在");
        }
        JsonObject e = entry(course, id);
        checkEntry(store, u, course, e);
        JsonObject o = new JsonObject();
        o.addProperty("goods_name", Store.str(e, "goods_name"));
        o.addProperty("goods_cover", Store.str(e, "goods_cover"));
        o.addProperty("goods_desc", Store.str(e, "goods_desc"));
        o.addProperty("goods_content", Store.str(e, "goods_content"));
        o.addProperty("goods_url", Store.str(e, "goods_url"));
        JsonArray attach = new JsonArray();
        if (e.has("attach") && e.get("attach").isJsonArray()) {
            for (JsonElement a : e.getAsJsonArray("attach")) {
                JsonObject c = new JsonObject();
                c.addProperty("url", a.getAsString());
                attach.add(c);
            }
        }
        o.add("attach", attach);
        o.addProperty("playback", playback(store, u, Store.str(course, "id"), id));
        return ApiServer.ok(o);
    }

    static JsonElement article(Req req) {
        return item(req, "1");
    }

    static JsonElement video(Req req) {
        return item(req, "2");
    }

    static JsonElement audio(Req req) {
        return item(req, "3");
    }

    /** 单品详情（图文 1、视频 2、音频 3）；没买的付费单品不给正文和播放地址，只给试读 */
    static JsonElement item(Req req, String itemType) {
        Store store = req.store;
        Store.User u = req.user();
        JsonObject l = lessonRow(store, req.need("id", "缺少课程编号"));
        if (!"3".equals(Store.str(l, "goods_type")) || !itemType.equals(Store.str(l, "item_type"))) {
            throw new Refused("课程不存在");
        }
        boolean owns = owns(store, u, l);
        JsonObject o = detail(store, u, l);
        o.addProperty("goods_desc", Store.str(l, "goods_desc"));
        o.addProperty("goods_content", owns ? Store.str(l, "goods_content") : "");
        o.addProperty("try_see_content", Store.str(l, "try_see_content"));
        o.addProperty("url", owns ? Store.str(l, "goods_url") : "");
        o.addProperty("playback", playback(store, u, Store.str(l, "id"), ""));
        return ApiServer.ok(o);
    }

    // ---------- 学习记录 ----------

    /** 用户在这门课（系列课的这一节）上次学到的秒数，没有时 "0" */
    static String playback(Store store, Store.User u, String courseId, String lessonId) {
        if (u == null) {
            return "0";
        }
        JsonObject r = record(store, u, courseId);
        if (r == null || !lessonId.equals(Store.str(r, "lesson_id"))) {
            return "0";
        }
        return String.valueOf(Store.num(r, "time", 0));
    }

    static JsonObject record(Store store, Store.User u, String courseId) {
        for (JsonObject r : store.where("learn_records", "member_id", u.id)) {
            if (courseId.equals(Store.str(r, "course_id"))) {
                return r;
            }
        }
        return null;
    }

    /**
     * 记下学到哪里：每人每门课一行（course_id = 课程或单品 id，lesson_id = 系列课的课时 id，单品为 ""），
     * 改过的行移到表尾，首页"继续学习"取最新的一行。
     */
    static JsonElement learnRecord(Req req) {
        Store store = req.store;
        Store.User u = req.requireUser();
        JsonObject l = lessonRow(store, req.need("course_id", "缺少课程编号"));
        String lessonId = "";
        if ("2".equals(Store.str(l, "goods_type"))) {
            lessonId = req.need("lesson_id", "缺少课时编号");
            JsonObject e = entry(l, lessonId);
            if (e == null) {
                throw new Refused("课时不存在");
            }
            checkEntry(store, u, l, e);
        } else if (!owns(store, u, l)) {
            throw new Refused("你还没有购买该课程");
        }
        String courseId = Store.str(l, "id");
        JsonObject old = record(store, u, courseId);
        JsonObject r = new JsonObject();
        r.addProperty("id", old != null ? Store.str(old, "id") : store.nextId("learn_records", "id"));
        r.addProperty("member_id", u.id);
        r.addProperty("course_id", courseId);
        r.addProperty("lesson_id", lessonId);
        r.addProperty("time", String.valueOf(Math.max(0, req.i("time", 0))));
        r.addProperty("updated_at", Store.now());
        if (old != null) {
            store.delete("learn_records", "id", Store.str(old, "id"));
        }
        store.insert("learn_records", r);
        return ApiServer.ok("记录成功", null);
    }

    // ---------- 收藏、咨询、分享 ----------

    static boolean collected(Store store, Store.User u, String goodsId) {
        for (JsonObject c : store.where("lesson_collects", "member_id", u.id)) {
            if (goodsId.equals(Store.str(c, "goods_id"))) {
                return true;
            }
        }
        return false;
    }

    static JsonElement collect(Req req) {
        Store.User u = req.requireUser();
        JsonObject l = lessonRow(req.store, req.need("goods_id", "缺少课程编号"));
        String id = Store.str(l, "id");
        if (!collected(req.store, u, id)) {
            JsonObject c = new JsonObject();
            c.addProperty("member_id", u.id);
            c.addProperty("goods_id", id);
            c.addProperty("created_at", Store.now());
            req.store.insert("lesson_collects", c);
        }
        return ApiServer.ok("收藏成功", null);
    }

    static JsonElement uncollect(Req req) {
        Store.User u = req.requireUser();
        String id = Store.str(lessonRow(req.store, req.need("goods_id", "缺少课程编号")), "id");
        req.store.table("lesson_collects");
        JsonArray rows = req.store.data.get("lesson_collects").getAsJsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject c = rows.get(i).getAsJsonObject();
            if (u.id.equals(Store.str(c, "member_id")) && id.equals(Store.str(c, "goods_id"))) {
                rows.remove(i);
            }
        }
        return ApiServer.ok("取消收藏成功", null);
    }

    /** 客服微信 */
    static JsonElement consult(Req req) {
        req.requireUser();
        JsonObject app = req.store.obj("app");
        JsonObject o = new JsonObject();
        o.addProperty("str", Store.str(app, "consult_desc"));
        o.addProperty("wechat", Store.str(app, "wechat"));
        return ApiServer.ok(o);
    }

    static String shareLink(Store store, String lessonId) {
        return Store.str(store.obj("app"), "lesson_share_url") + "/lesson/" + lessonId;
    }

    static JsonElement share(Req req) {
        JsonObject l = lessonRow(req.store, req.need("id", "缺少课程编号"));
        JsonObject o = new JsonObject();
        o.addProperty("cover", Store.str(l, "goods_cover"));
        o.addProperty("desc", Store.str(l, "goods_desc"));
        o.addProperty("title", Store.str(l, "goods_name"));
        o.addProperty("url", shareLink(req.store, Store.str(l, "id")));
        return ApiServer.ok(o);
    }

    /** 分享赚：id 是详情里的 spread_id（有推广奖励的课程即课程 id），链接带上分享人 */
    static JsonElement spread(Req req) {
        Store.User u = req.requireUser();
        JsonObject l = req.store.find("lessons", "id", req.p("id"));
        if (l == null || money(l, "spread_expect") <= 0) {
            throw new Refused("该课程暂无推广");
        }
        JsonObject lecturer = req.store.find("lecturers", "id", Store.str(l, "lecturer_id"));
        JsonObject o = new JsonObject();
        o.addProperty("cover", Store.str(l, "goods_cover"));
        o.addProperty("desc", Store.str(l, "goods_desc"));
        o.addProperty("title", Store.str(l, "goods_name"));
        o.addProperty("url", shareLink(req.store, Store.str(l, "id")) + "?spread=" + u.id);
        o.addProperty("lecturer_name", Store.str(lecturer, "name"));
        o.addProperty("quote", Store.str(lecturer, "desc"));
        o.addProperty("introduce", Store.str(l, "spread_desc"));
        return ApiServer.ok(o);
    }

    // ---------- 评价 ----------

    /** 一门课的评价，新的在前 */
    static List<JsonObject> evaluations(Store store, String courseId) {
        return HomeApi.newestFirst(store.where("lesson_evaluations", "course_id", courseId), "created_at");
    }

    static boolean evaluated(Store store, Store.User u, String courseId) {
        for (JsonObject e : store.where("lesson_evaluations", "course_id", courseId)) {
            if (u.id.equals(Store.str(e, "member_id"))) {
                return true;
            }
        }
        return false;
    }

    /** 评价在 app 里的样子（CommentBean）；讲师的回复署讲师名 */
    static JsonObject commentBean(Store store, JsonObject e) {
        JsonObject l = store.find("lessons", "id", Store.str(e, "course_id"));
        JsonObject lecturer = store.find("lecturers", "id", Store.str(l, "lecturer_id"));
        JsonObject o = new JsonObject();
        o.addProperty("member_name", Store.str(e, "member_name"));
        o.addProperty("avatar", Store.str(e, "avatar"));
        o.addProperty("score", Store.str(e, "score"));
        o.addProperty("content", Store.str(e, "content"));
        o.addProperty("reply_content", Store.str(e, "reply_content"));
        o.addProperty("reply_lecturer", Store.str(lecturer, "name"));
        String at = Store.str(e, "created_at");
        o.addProperty("timeDesc", at.length() >= 10 ? at.substring(0, 10) : at);
        return o;
    }

    /** 有这门课的人才能评价，每人一次，1 到 5 分，内容不能为空；讲师有账号时给他发一条 lesson_eval 消息 */
    static JsonElement evaluateAdd(Req req) {
        Store store = req.store;
        Store.User u = req.requireUser();
        JsonObject l = lessonRow(store, req.need("course_id", "缺少课程编号"));
        String id = Store.str(l, "id");
        String content = req.need("content", "请输入评论内容");
        double score;
        try {
            score = Double.parseDouble(req.p("score").trim());
        } catch (NumberFormatException e) {
            score = 0;
        }
        if (score < 1 || score > 5) {
            throw new Refused("请评分");
        }
        if (!owns(store, u, l)) {
            throw new Refused("购买后才能评价");
        }
        if (evaluated(store, u, id)) {
            throw new Refused("您已经评论过该课程");
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", store.nextId("lesson_evaluations", "id"));
        e.addProperty("course_id", id);
        e.addProperty("member_id", u.id);
        e.addProperty("member_name", u.member_name);
        e.addProperty("avatar", u.avatar);
        e.addProperty("score", score == Math.floor(score) ? String.valueOf((int) score) : String.valueOf(score));
        e.addProperty("content", content);
        e.addProperty("reply_content", "");
        e.addProperty("created_at", Store.now());
        store.insert("lesson_evaluations", e);

        JsonObject lecturer = store.find("lecturers", "id", Store.str(l, "lecturer_id"));
        String lecturerMember = Store.str(lecturer, "member_id");
        if (!lecturerMember.isEmpty() && !lecturerMember.equals(u.id)) {
            JsonObject link = new JsonObject();
            link.addProperty("type", "lesson_eval");
            link.addProperty("course_id", id);
            link.addProperty("goods_type", Store.str(l, "goods_type"));
            link.addProperty("item_type", Store.str(l, "item_type"));
            store.addMessage(lecturerMember, "lesson_eval", u, content, link);
        }
        return ApiServer.ok("评论成功", null);
    }

    /** 全部评价（分页）和好评度（4 分及以上所占的百分比） */
    static JsonElement evaluates(Req req) {
        Store store = req.store;
        String id = Store.str(lessonRow(store, req.need("course_id", "缺少课程编号")), "id");
        List<JsonObject> evals = evaluations(store, id);
        int good = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : evals) {
            if (money(e, "score") >= 4) {
                good++;
            }
            rows.add(commentBean(store, e));
        }
        JsonObject data = ApiServer.page(rows, req);
        data.addProperty("eval_score", (evals.isEmpty() ? 100 : Math.round(good * 100.0f / evals.size())) + "%");
        return ApiServer.ok(data);
    }

    /** 在学这门课的人（买过或有学习记录）的头像，最近的在前 */
    static JsonArray subscribers(Store store, String lessonId) {
        Set<String> members = new LinkedHashSet<>();
        for (JsonObject r : HomeApi.newestFirst(store.where("learn_records", "course_id", lessonId), "updated_at")) {
            members.add(Store.str(r, "member_id"));
        }
        for (JsonObject o : HomeApi.newestFirst(store.where("orders", "goods_id", lessonId), "created_at")) {
            if ("lesson".equals(Store.str(o, "kind")) && "paid".equals(Store.str(o, "state"))) {
                members.add(Store.str(o, "member_id"));
            }
        }
        JsonArray avatars = new JsonArray();
        for (String m : members) {
            Store.User x = store.userById(m);
            if (x != null && avatars.size() < SUBSCRIBER_SHOW) {
                avatars.add(x.avatar);
            }
        }
        return avatars;
    }
}
