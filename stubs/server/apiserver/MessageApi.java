// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心：messages 表（别的接口用 Store.addMessage 写入）按 type 分五类。
 * 每类的列表界面从 msg_link 读的键见 LINK_KEYS：写消息的一方要填齐，缺的这里补 ""。
 */
public class MessageApi {

    /** 消息类型 -> 该类列表界面读的 msg_link 键 */
    static final Map<String, String[]> LINK_KEYS = new LinkedHashMap<>();

    static {
        // AnswerNotiMessageActivity：type 为 problem_answer 等八种之一；problem_type "3" 开公开问答详情，
        // 否则 answer_id "0" 开回答页，其余开单个问答详情；content 显示在正文下面
        LINK_KEYS.put("problem", new String[]{"type", "problem_id", "problem_type", "answer_id", "content"});
        // CommentNotiMessageActivity：type "lesson_eval"；goods_type "2" 开系列课，"3" 按 item_type 开单课
        LINK_KEYS.put("lesson_eval", new String[]{"type", "course_id", "goods_type", "item_type"});
        // ReplayNotiMessageActivity / LikeNotiMessageActivity：type 为 information_eval、
        // information_eval_thumb、morning_paper_notify 或 admin_message；is_morning "1" 开早报
        LINK_KEYS.put("information_eval", new String[]{"type", "info_id", "is_morning"});
        LINK_KEYS.put("information_eval_thumb", new String[]{"type", "info_id", "is_morning"});
        // SystemNotiMessageActivity：按 type 打开推广记录、我的推广、问答广场、会员中心
        LINK_KEYS.put("admin_message", new String[]{"type", "group_id", "spread_id"});
    }

    public static void register(ApiServer s) {
        s.route("api/message/index", MessageApi::index);
        s.route("api/message/list", MessageApi::list);
        s.route("api/message/read", MessageApi::read);
        s.route("api/message/readAll", MessageApi::readAll);
    }

    /** 每类一项：未读条数，最新一条未读的发送人、时间和正文 */
    static JsonElement index(Req req) {
        Store.User u = req.requireUser();
        JsonObject data = new JsonObject();
        for (String type : LINK_KEYS.keySet()) {
            List<JsonObject> unread = new ArrayList<>();
            for (JsonObject m : mine(req.store, u, type)) {
                if (!"1".equals(Store.str(m, "is_read"))) {
                    unread.add(m);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("count", String.valueOf(unread.size()));
            JsonObject last = unread.isEmpty() ? null : unread.get(0);
            o.addProperty("from_member_name", last == null ? "" : fromName(req.store, last));
            o.addProperty("last_time_str", last == null ? "" : timeDesc(Store.str(last, "created_at")));
            o.addProperty("content", Store.str(last, "msg_body"));
            data.add(type, o);
        }
        return ApiServer.ok(data);
    }

    /** 一类消息，新的在前，每页 10 条；data 直接是数组 */
    static JsonElement list(Req req) {
        Store.User u = req.requireUser();
        String type = req.need("type", "缺少消息类型");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : mine(req.store, u, type)) {
            Store.User from = req.store.userById(Store.str(m, "from_member_id"));
            JsonObject link = m.has("msg_link") && m.get("msg_link").isJsonObject()
                    ? m.getAsJsonObject("msg_link").deepCopy() : new JsonObject();
            String[] keys = LINK_KEYS.get(type);
            for (int i = 0; keys != null && i < keys.length; i++) {
                if (!link.has(keys[i]) || link.get(keys[i]).isJsonNull()) {
                    link.addProperty(keys[i], "");
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("mid", Store.str(m, "id"));
            o.addProperty("from_name", fromName(req.store, m));
            o.addProperty("from_avatar", from == null ? "/img/system.png" : from.avatar);
            o.addProperty("msg_body", Store.str(m, "msg_body"));
            o.add("msg_link", link);
            o.addProperty("msg_open", "1".equals(Store.str(m, "is_read")) ? "1" : "0");
            o.addProperty("timeDesc", timeDesc(Store.str(m, "created_at")));
            rows.add(o);
        }
        JsonArray page = ApiServer.page(rows, req).getAsJsonArray("data");
        return ApiServer.ok(page);
    }

    /** 一条消息设为已读（只能是自己的） */
    static JsonElement read(Req req) {
        Store.User u = req.requireUser();
        JsonObject m = req.store.find("messages", "id", req.need("id", "缺少消息id"));
        if (m == null || !u.id.equals(Store.str(m, "member_id"))) {
            throw new Refused("消息不存在");
        }
        m.addProperty("is_read", "1");
        return ApiServer.ok("操作成功", null);
    }

    /** 一类消息全部设为已读 */
    static JsonElement readAll(Req req) {
        Store.User u = req.requireUser();
        String type = req.need("type", "缺少消息类型");
        for (JsonObject m : mine(req.store, u, type)) {
            m.addProperty("is_read", "1");
        }
        return ApiServer.ok("操作成功", null);
    }

    /** u 收到的 type 类消息，新的在前 */
    static List<JsonObject> mine(Store store, Store.User u, String type) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : HomeApi.newestFirst(store.where("messages", "member_id", u.id), "created_at")) {
            if (type.equals(Store.str(m, "type"))) {
                list.add(m);
            }
        }
        return list;
    }

    static String fromName(Store store, JsonObject m) {
        Store.User from = store.userById(Store.str(m, "from_member_id"));
        return from == null ? "系统消息" : from.member_name;
    }

    /** "刚刚"、"5分钟前"、"3小时前"、"2天前"，再早的是日期 */
    static String timeDesc(String createdAt) {
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt).getTime();
            long s = Math.max(0, (System.currentTimeMillis() - t) / 1000);
            if (s < 60) {
                return "刚刚";
            } else if (s < 3600) {
                return s / 60 + "分钟前";
            } else if (s < 86400) {
                return s / 3600 + "小时前";
            } else if (s < 7 * 86400) {
                return s / 86400 + "天前";
            }
            return createdAt.substring(0, 10);
        } catch (ParseException | StringIndexOutOfBoundsException e) {
            return createdAt;
        }
    }
}
