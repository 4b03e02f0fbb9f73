// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 资讯与早报（api/information/*），外加首页的学习记录、推广员广告和领取免费会员。
 * 资讯（news）和早报（mornings）共用一个 id 空间：info_id / id 先在 news 里找，再在 mornings 里找。
 * 评论在 news_comments {id, info_id, member_id, parent_id（"" 为一级评论，否则为所属一级评论的 id），
 * reply_member_id（回复的是一条回复时，被回复的人）, content, created_at}，
 * 点赞在 news_comment_thumbs {comment_id, member_id, created_at}，
 * 收藏在 news_favs {member_id, info_id, kind: "information" | "morning", created_at}。
 */
public class InformationApi {

    /** 早报在资讯列表里的 type，也是早报分类的 id */
    static final String MORNING_TYPE = "-1";
    /** 资讯列表里一条评论下带出的回复条数 */
    static final int CHILDREN_PREVIEW = 3;

    public static void register(ApiServer s) {
        s.route("api/information/banner", InformationApi::banner);
        s.route("api/information/list", InformationApi::list);
        s.route("api/information/one", InformationApi::one);
        s.route("api/information/detail", InformationApi::detail);
        s.route("api/information/morning", InformationApi::morning);
        s.route("api/information/mornings", InformationApi::mornings);
        s.route("api/information/evals", InformationApi::evals);
        s.route("api/information/evalOne", InformationApi::evalOne);
        s.route("api/information/comments", InformationApi::comments);
        s.route("api/information/eval", InformationApi::eval);
        s.route("api/information/thumb", InformationApi::thumb);
        s.route("api/information/evalDelete", InformationApi::evalDelete);
        s.route("api/information/fav", InformationApi::fav);
        s.route("api/information/share", InformationApi::share);
        s.route("api/information/learning", InformationApi::learning);
        s.route("api/information/closeSharemanBanner", InformationApi::closeSharemanBanner);
        s.route("api/problem/receiveFreeVip", InformationApi::receiveFreeVip);
    }

    // ---------- 资讯与早报 ----------

    /** id 对应的资讯或早报，没有时 null */
    static JsonObject info(Store store, String id) {
        JsonObject row = store.find("news", "id", id);
        return row != null ? row : store.find("mornings", "id", id);
    }

    static boolean isMorning(Store store, JsonObject row) {
        return store.find("mornings", "id", Store.str(row, "id")) == row;
    }

    static JsonObject needInfo(Req req, String id) {
        JsonObject row = info(req.store, id);
        if (row == null) {
            throw new Refused("该资讯已经被删除");
        }
        return row;
    }

    /** 资讯在列表里的样子；早报的 type 为 -1，来源为“早报” */
    static JsonObject newsCard(Store store, JsonObject row) {
        boolean morning = isMorning(store, row);
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(row, "id"));
        o.addProperty("title", Store.str(row, "title"));
        o.addProperty("article_image", Store.str(row, "article_image"));
        o.addProperty("origin", morning ? "早报" : Store.str(row, "origin"));
        o.addProperty("url", Store.str(row, "url"));
        o.addProperty("type", morning ? MORNING_TYPE : Store.str(row, "type_id"));
        o.addProperty("scan_count", String.valueOf(Store.num(row, "scan_count", 0)));
        o.addProperty("evaluate_count", String.valueOf(Store.num(row, "evaluate_count", 0)));
        return o;
    }

    static List<JsonElement> cards(Store store, List<JsonObject> rows) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject r : rows) {
            list.add(newsCard(store, r));
        }
        return list;
    }

    /** 资讯页顶部的轮播图和分类（资讯分类之后是早报） */
    static JsonElement banner(Req req) {
        JsonArray banner = new JsonArray();
        for (JsonObject b : req.store.where("banners", "position", "information")) {
            banner.add(b);
        }
        JsonArray types = new JsonArray();
        for (JsonObject t : req.store.table("news_types")) {
            types.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("banner", banner);
        data.add("types", types);
        return ApiServer.ok(data);
    }

    /** 一个分类的资讯，最新的在前；type 为 -1 时是早报；不带 type 时是全部资讯 */
    static JsonElement list(Req req) {
        String type = req.p("type");
        List<JsonObject> rows;
        if (MORNING_TYPE.equals(type)) {
            rows = HomeApi.newestFirst(req.store.table("mornings"), "date");
        } else if (type.isEmpty()) {
            rows = HomeApi.newestFirst(req.store.table("news"), "created_at");
        } else {
            rows = HomeApi.newestFirst(req.store.where("news", "type_id", type), "created_at");
        }
        return ApiServer.ok(ApiServer.page(cards(req.store, rows), req));
    }

    /** 列表里的一条（从详情回来时刷新这一行） */
    static JsonElement one(Req req) {
        return ApiServer.ok(newsCard(req.store, needInfo(req, req.p("id"))));
    }

    static boolean isFav(Store store, Store.User u, String infoId) {
        return u != null && findFav(store, u.id, infoId) != null;
    }

    static JsonObject findFav(Store store, String memberId, String infoId) {
        for (JsonObject f : store.where("news_favs", "member_id", memberId)) {
            if (infoId.equals(Store.str(f, "info_id"))) {
                return f;
            }
        }
        return null;
    }

    static void addScan(JsonObject row) {
        row.addProperty("scan_count", String.valueOf(Store.num(row, "scan_count", 0) + 1));
    }

    /** 资讯详情；type 是它所属的课程分类（用来推荐课程和资讯）。每看一次浏览数加一 */
    static JsonElement detail(Req req) {
        JsonObject row = needInfo(req, req.p("id"));
        addScan(row);
        JsonObject o = new JsonObject();
        o.addProperty("title", Store.str(row, "title"));
        o.addProperty("article_image", Store.str(row, "article_image"));
        o.addProperty("origin", isMorning(req.store, row) ? "早报" : Store.str(row, "origin"));
        o.addProperty("publish_at", Store.str(row, "created_at"));
        o.addProperty("content", Store.str(row, "content"));
        o.addProperty("type", Store.str(row, "class_id"));
        o.addProperty("is_collect", isFav(req.store, req.user(), Store.str(row, "id")) ? "1" : "0");
        return ApiServer.ok(o);
    }

    /** 早报详情；不带 id 时是最新一期。date 写成 “2024年06月14日 星期五”（早报图片页按此拆分） */
    static JsonElement morning(Req req) {
        Store store = req.store;
        JsonObject row;
        if (req.p("id").isEmpty()) {
            List<JsonObject> all = HomeApi.newestFirst(store.table("mornings"), "date");
            row = all.isEmpty() ? null : all.get(0);
        } else {
            row = store.find("mornings", "id", req.p("id"));
        }
        if (row == null) {
            throw new Refused("该早报已经被删除");
        }
        addScan(row);
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(row, "id"));
        o.addProperty("header", Store.str(row, "title"));
        o.addProperty("date", longDate(Store.str(row, "date")));
        o.addProperty("count", Store.str(row, "count"));
        o.addProperty("content", Store.str(row, "content"));
        o.addProperty("quote", Store.str(row, "quote"));
        o.addProperty("share_url", shareUrl(store, row));
        o.addProperty("type", MORNING_TYPE);
        o.addProperty("is_collect", isFav(store, req.user(), Store.str(row, "id")) ? "1" : "0");
        return ApiServer.ok(o);
    }

    /** 往期早报，最新的在前 */
    static JsonElement mornings(Req req) {
        List<JsonObject> rows = HomeApi.newestFirst(req.store.table("mornings"), "date");
        return ApiServer.ok(ApiServer.page(cards(req.store, rows), req));
    }

    static String longDate(String date) {
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            String[] week = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            return new SimpleDateFormat("yyyy年MM月dd日").format(d) + " " + week[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return date;
        }
    }

    static String shareUrl(Store store, JsonObject row) {
        return Store.str(store.obj("app"), "share_url") + Store.str(row, "id");
    }

    /** 分享卡片：封面、摘要、标题、链接 */
    static JsonElement share(Req req) {
        JsonObject row = needInfo(req, req.p("id"));
        String text = Store.str(row, "content").replaceAll("<[^>]*>", "").trim();
        JsonObject o = new JsonObject();
        o.addProperty("cover", Store.str(row, "article_image"));
        o.addProperty("title", Store.str(row, "title"));
        o.addProperty("desc", text.length() > 50 ? text.substring(0, 50) : text);
        o.addProperty("url", shareUrl(req.store, row));
        return ApiServer.ok(o);
    }

    /** 收藏（is_fav "1"）或取消收藏（"0"） */
    static JsonElement fav(Req req) {
        Store.User u = req.requireUser();
        JsonObject row = needInfo(req, req.p("info_id"));
        String infoId = Store.str(row, "id");
        JsonObject old = findFav(req.store, u.id, infoId);
        if ("1".equals(req.p("is_fav"))) {
            if (old == null) {
                JsonObject f = new JsonObject();
                f.addProperty("member_id", u.id);
                f.addProperty("info_id", infoId);
                f.addProperty("kind", isMorning(req.store, row) ? "morning" : "information");
                f.addProperty("created_at", Store.now());
                req.store.insert("news_favs", f);
            }
            return ApiServer.ok("收藏成功", null);
        }
        if (old != null) {
            req.store.data.get("news_favs").getAsJsonArray().remove(old);
        }
        return ApiServer.ok("取消收藏成功", null);
    }

    // ---------- 评论 ----------

    static JsonObject comment(Store store, String id) {
        return store.find("news_comments", "id", id);
    }

    /** 评论所属的一级评论（一级评论就是它自己） */
    static JsonObject topOf(Store store, JsonObject c) {
        String parent = Store.str(c, "parent_id");
        return parent.isEmpty() ? c : comment(store, parent);
    }

    static List<JsonObject> replies(Store store, JsonObject top) {
        return HomeApi.newestFirst(store.where("news_comments", "parent_id", Store.str(top, "id")), "created_at");
    }

    static int thumbCount(Store store, JsonObject c) {
        return store.where("news_comment_thumbs", "comment_id", Store.str(c, "id")).size();
    }

    static JsonObject findThumb(Store store, JsonObject c, Store.User u) {
        if (u == null) {
            return null;
        }
        for (JsonObject t : store.where("news_comment_thumbs", "comment_id", Store.str(c, "id"))) {
            if (u.id.equals(Store.str(t, "member_id"))) {
                return t;
            }
        }
        return null;
    }

    static String name(Store store, String memberId) {
        Store.User u = store.userById(memberId);
        return u == null ? "匿名用户" : u.member_name;
    }

    /** 一条评论或回复：作者、内容、时间、赞数，当前用户是否赞过、是否自己写的 */
    static JsonObject commentItem(Store store, JsonObject c, Store.User viewer) {
        Store.User author = store.userById(Store.str(c, "member_id"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(c, "id"));
        o.addProperty("member_name", author == null ? "匿名用户" : author.member_name);
        o.addProperty("member_avatar", author == null ? "/img/avatar.png" : author.avatar);
        o.addProperty("geval_content", Store.str(c, "content"));
        o.addProperty("timeDesc", timeDesc(Store.str(c, "created_at")));
        o.addProperty("thumb_count", String.valueOf(thumbCount(store, c)));
        o.addProperty("is_thumb", findThumb(store, c, viewer) != null ? "1" : "0");
        o.addProperty("is_mine", viewer != null && author != null && viewer.id.equals(author.id) ? "1" : "0");
        String replyTo = Store.str(c, "reply_member_id");
        o.addProperty("parent_member_name", replyTo.isEmpty() ? "" : name(store, replyTo));
        return o;
    }

    /** 一级评论，带最新的几条回复和回复总数 */
    static JsonObject topItem(Store store, JsonObject top, Store.User viewer) {
        JsonObject o = commentItem(store, top, viewer);
        List<JsonObject> replies = replies(store, top);
        JsonArray children = new JsonArray();
        for (JsonObject r : replies) {
            if (children.size() >= CHILDREN_PREVIEW) {
                break;
            }
            children.add(commentItem(store, r, viewer));
        }
        o.add("children", children);
        o.addProperty("children_count", String.valueOf(replies.size()));
        return o;
    }

    /** 一篇资讯或早报的一级评论，最新的在前 */
    static JsonElement evals(Req req) {
        Store store = req.store;
        Store.User viewer = req.user();
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject c : HomeApi.newestFirst(store.where("news_comments", "info_id", req.p("id")), "created_at")) {
            if (Store.str(c, "parent_id").isEmpty()) {
                rows.add(topItem(store, c, viewer));
            }
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    static JsonObject needComment(Req req, String id) {
        JsonObject c = comment(req.store, id);
        if (c == null || topOf(req.store, c) == null) {
            throw new Refused("该评论已经被删除");
        }
        return c;
    }

    /** 一条一级评论（eval_id，或 id） */
    static JsonElement evalOne(Req req) {
        String id = req.has("eval_id") ? req.p("eval_id") : req.p("id");
        JsonObject top = topOf(req.store, needComment(req, id));
        return ApiServer.ok(topItem(req.store, top, req.user()));
    }

    /** 一条一级评论和它的全部回复（分页） */
    static JsonElement comments(Req req) {
        Store store = req.store;
        Store.User viewer = req.user();
        JsonObject top = topOf(store, needComment(req, req.p("eval_id")));
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject r : replies(store, top)) {
            rows.add(commentItem(store, r, viewer));
        }
        JsonObject o = commentItem(store, top, viewer);
        o.add("children", ApiServer.page(rows, req));
        return ApiServer.ok(o);
    }

    static void addEvaluateCount(Store store, String infoId, int delta) {
        JsonObject row = info(store, infoId);
        if (row != null) {
            row.addProperty("evaluate_count", String.valueOf(Math.max(0, Store.num(row, "evaluate_count", 0) + delta)));
        }
    }

    /** 消息里点开时要用的数据：资讯 id 和是否早报 */
    static JsonObject messageLink(Store store, String type, JsonObject c) {
        String infoId = Store.str(c, "info_id");
        JsonObject row = info(store, infoId);
        JsonObject link = new JsonObject();
        link.addProperty("type", type);
        link.addProperty("info_id", row == null ? "0" : infoId);
        link.addProperty("is_morning", row != null && isMorning(store, row) ? "1" : "0");
        return link;
    }

    /** 发表评论（info_id）或回复一条评论/回复（eval_id）；回复别人时给对方发一条消息 */
    static JsonElement eval(Req req) {
        Store store = req.store;
        Store.User u = req.requireUser();
        String content = req.need("geval_content", "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId("news_comments", "id"));
        JsonObject target = null;
        if (req.has("eval_id")) {
            target = needComment(req, req.p("eval_id"));
            JsonObject top = topOf(store, target);
            c.addProperty("info_id", Store.str(top, "info_id"));
            c.addProperty("parent_id", Store.str(top, "id"));
            c.addProperty("reply_member_id", target == top ? "" : Store.str(target, "member_id"));
        } else {
            JsonObject row = needInfo(req, req.p("info_id"));
            c.addProperty("info_id", Store.str(row, "id"));
            c.addProperty("parent_id", "");
            c.addProperty("reply_member_id", "");
        }
        c.addProperty("member_id", u.id);
        c.addProperty("content", content);
        c.addProperty("created_at", Store.now());
        store.insert("news_comments", c);
        addEvaluateCount(store, Store.str(c, "info_id"), 1);
        if (target == null) {
            return ApiServer.ok("评论成功", null);
        }
        String to = Store.str(target, "member_id");
        if (!to.equals(u.id)) {
            store.addMessage(to, "information_eval", u, "回复了你的评论：" + content,
                    messageLink(store, "information_eval", c));
        }
        return ApiServer.ok("回复成功", null);
    }

    /** 点赞（is_thumb "1"）或取消（"0"）；赞别人的评论时给对方发一条消息 */
    static JsonElement thumb(Req req) {
        Store store = req.store;
        Store.User u = req.requireUser();
        JsonObject c = needComment(req, req.p("eval_id"));
        JsonObject old = findThumb(store, c, u);
        if ("1".equals(req.p("is_thumb"))) {
            if (old != null) {
                throw new Refused("您已经赞过了");
            }
            JsonObject t = new JsonObject();
            t.addProperty("comment_id", Store.str(c, "id"));
            t.addProperty("member_id", u.id);
            t.addProperty("created_at", Store.now());
            store.insert("news_comment_thumbs", t);
            String to = Store.str(c, "member_id");
            if (!to.equals(u.id)) {
                store.addMessage(to, "information_eval_thumb", u, "赞了你的评论：" + Store.str(c, "content"),
                        messageLink(store, "information_eval_thumb", c));
            }
            return ApiServer.ok("点赞成功", null);
        }
        if (old == null) {
            throw new Refused("您还没有赞过");
        }
        store.data.get("news_comment_thumbs").getAsJsonArray().remove(old);
        return ApiServer.ok("取消点赞成功", null);
    }

    /** 删除自己的评论；一级评论连同它的回复一起删 */
    static JsonElement evalDelete(Req req) {
        Store store = req.store;
        Store.User u = req.requireUser();
        JsonObject c = needComment(req, req.p("comment_id"));
        if (!u.id.equals(Store.str(c, "member_id"))) {
            throw new Refused("只能删除自己的评论");
        }
        List<JsonObject> gone = new ArrayList<>();
        gone.add(c);
        if (Store.str(c, "parent_id").isEmpty()) {
            gone.addAll(replies(store, c));
        }
        for (JsonObject g : gone) {
            store.data.get("news_comments").getAsJsonArray().remove(g);
            store.delete("news_comment_thumbs", "comment_id", Store.str(g, "id"));
        }
        addEvaluateCount(store, Store.str(c, "info_id"), -gone.size());
        return ApiServer.ok("删除成功", null);
    }

    /** “yyyy-MM-dd HH:mm:ss” 写成 刚刚 / N分钟前 / N小时前 / N天前 / 日期 */
    static String timeDesc(String time) {
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            long minutes = (System.currentTimeMillis() - t) / 60000;
            if (minutes < 1) {
                return "刚刚";
            }
            if (minutes < 60) {
                return minutes + "分钟前";
            }
            if (minutes < 24 * 60) {
                return minutes / 60 + "小时前";
            }
            if (minutes < 30 * 24 * 60) {
                return minutes / (24 * 60) + "天前";
            }
            return time.substring(0, 10);
        } catch (ParseException | RuntimeException e) {
            return time;
        }
    }

    // ---------- 首页 ----------

    /** 首页“继续学习”条的关闭：删掉这门课（course_id）的学习记录 */
    static JsonElement learning(Req req) {
        Store.User u = req.requireUser();
        String courseId = req.need("course_id", "缺少课程");
        req.store.table("learn_records");
        JsonArray rows = req.store.data.get("learn_records").getAsJsonArray();
        int n = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i).getAsJsonObject();
            if (u.id.equals(Store.str(r, "member_id")) && courseId.equals(Store.str(r, "course_id"))) {
                rows.remove(i);
                n++;
            }
        }
        if (n == 0) {
            throw new Refused("学习记录不存在");
        }
        return ApiServer.ok("删除成功", null);
    }

    /** 关掉（或点开）首页的推广员广告：此后不再给这个用户弹 */
    static JsonElement closeSharemanBanner(Req req) {
        Store.User u = req.requireUser();
        u.shareman_banner_closed = true;
        return ApiServer.ok("操作成功", null);
    }

    /** 新用户领取免费会员：每人一次，会员期从现在（或未到期的会员期末）起加 free_vip_days 天 */
    static JsonElement receiveFreeVip(Req req) {
        Store.User u = req.requireUser();
        if ("1".equals(u.is_receive_free_vip)) {
            throw new Refused("您已经领取过免费会员了");
        }
        long now = System.currentTimeMillis() / 1000;
        int days = Store.num(req.store.obj("app"), "free_vip_days", 7);
        u.valid_time = Math.max(now, u.valid_time) + days * 86400L;
        u.is_receive_free_vip = "1";
        return ApiServer.ok("领取成功，获得" + days + "天会员", null);
    }
}
