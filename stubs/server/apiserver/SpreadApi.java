// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 推广：我的推广（等级、收益、可推广的课程）、推广说明、推广记录、申请成为推广员（知识达人）。
 * 可推广的课程即 spread_expect（预计奖励，元）大于 0 的课程，推广 id 就是课程 id（同课程详情的 spread_id，
 * api/lesson/spread 按它答分享内容）；
 * spread_logs {id, member_id, kind "lesson"|"vip", goods_id, buy_member_name, price, rebate_price,
 * is_settled, created_at} 推广成交记录；shareman_applies {id, member_id, name, telephone, duty,
 * hand_card_one, status "0" 审核中 / "1" 通过 / "2" 未通过, created_at} 申请。
 * 等级在 seed.json 的 "spread" 对象：levels [{name, limit}]，limit 是升到下一级要的单数，0 为顶级。
 */
public class SpreadApi {

    public static void register(ApiServer s) {
        s.route("api/my/spread", SpreadApi::spread);
        s.route("api/my/spreadDesc", SpreadApi::spreadDesc);
        s.route("api/shareMan/lessonLog", SpreadApi::lessonLog);
        s.route("api/shareMan/vipLog", SpreadApi::vipLog);
        s.route("api/shareMan/apply", SpreadApi::apply);
    }

    static List<JsonObject> logs(Store store, Store.User u, String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : store.where("spread_logs", "member_id", u.id)) {
            if (kind == null || kind.equals(Store.str(r, "kind"))) {
                list.add(r);
            }
        }
        return list;
    }

    static BigDecimal money(JsonObject row, String key) {
        try {
            return new BigDecimal(Store.str(row, key).trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** 最近的一次申请，没有时 null */
    static JsonObject lastApply(Store store, Store.User u) {
        List<JsonObject> list = HomeApi.newestFirst(store.where("shareman_applies", "member_id", u.id), "created_at");
        return list.isEmpty() ? null : list.get(0);
    }

    /** 推广员状态："1" 已是推广员，"-1" 未申请，"0" 审核中，"2" 未通过（可重新申请） */
    static String status(Store store, Store.User u) {
        if ("1".equals(u.is_share_man)) {
            return "1";
        }
        JsonObject apply = lastApply(store, u);
        return apply == null ? "-1" : Store.str(apply, "status");
    }

    static String statusStr(String status) {
        switch (status) {
            case "1":
                return "已成为知识达人";
            case "0":
                return "审核中";
            case "2":
                return "审核未通过，重新申请";
            default:
                return "申请成为知识达人";
        }
    }

    static JsonElement spread(Req req) {
        Store.User u = req.requireUser();
        Store store = req.store;
        List<JsonObject> all = logs(store, u, null);
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal unsettled = BigDecimal.ZERO;
        for (JsonObject r : all) {
            total = total.add(money(r, "rebate_price"));
            if (!"1".equals(Store.str(r, "is_settled"))) {
                unsettled = unsettled.add(money(r, "rebate_price"));
            }
        }
        // 等级：成交单数 count 没到 limit 就停在这一级
        int count = all.size();
        String levelName = "";
        int limit = 0;
        JsonElement levels = store.obj("spread").get("levels");
        if (levels != null && levels.isJsonArray()) {
            for (JsonElement e : levels.getAsJsonArray()) {
                levelName = Store.str(e.getAsJsonObject(), "name");
                limit = Store.num(e.getAsJsonObject(), "limit", 0);
                if (limit == 0 || count < limit) {
                    break;
                }
            }
        }
        String status = status(store, u);

        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject lesson : store.table("lessons")) {
            if (LessonApi.money(lesson, "spread_expect") <= 0) {
                continue;
            }
            JsonObject lecturer = store.find("lecturers", "id", Store.str(lesson, "lecturer_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(lesson, "id"));
            o.addProperty("group_id", Store.str(lesson, "id"));
            o.addProperty("goods_type", Store.str(lesson, "goods_type"));
            o.addProperty("item_type", Store.str(lesson, "item_type"));
            o.addProperty("title", Store.str(lesson, "goods_name"));
            o.addProperty("pic", Store.str(lesson, "goods_cover"));
            o.addProperty("lecturer_name", Store.str(lecturer, "name"));
            o.addProperty("expect", Store.str(lesson, "spread_expect"));
            rows.add(o);
        }

        JsonObject data = new JsonObject();
        data.addProperty("share_man_status", status);
        data.addProperty("share_man_str", statusStr(status));
        data.addProperty("level_sort", levelName);
        data.addProperty("count", String.valueOf(count));
        data.addProperty("limit", String.valueOf(limit));
        data.addProperty("percent", String.valueOf(limit == 0 ? 100 : count * 100 / limit));
        data.addProperty("order_count", String.valueOf(count));
        data.addProperty("lesson_count", String.valueOf(logs(store, u, "lesson").size()));
        data.addProperty("vip_count", String.valueOf(logs(store, u, "vip").size()));
        data.addProperty("spread_all_price", total.setScale(2).toPlainString());
        data.addProperty("spread_unsettled_price", unsettled.setScale(2).toPlainString());
        data.add("spreads", ApiServer.page(rows, req));
        return ApiServer.ok(data);
    }

    /** 推广员（知识达人）说明 */
    static JsonElement spreadDesc(Req req) {
        req.requireUser();
        JsonObject data = new JsonObject();
        data.addProperty("msg", Store.str(req.store.obj("spread"), "desc"));
        return ApiServer.ok(data);
    }

    static JsonElement log(Req req, String kind) {
        Store.User u = req.requireUser();
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject r : HomeApi.newestFirst(logs(req.store, u, kind), "created_at")) {
            JsonObject lesson = req.store.find("lessons", "id", Store.str(r, "goods_id"));
            JsonObject o = new JsonObject();
            o.addProperty("group_id", Store.str(lesson, "id"));
            o.addProperty("group_name", "vip".equals(kind) ? "会员" : Store.str(lesson, "goods_name"));
            o.addProperty("group_cover", Store.str(lesson, "goods_cover"));
            o.addProperty("group_type", Store.str(lesson, "goods_type"));
            o.addProperty("item_type", Store.str(lesson, "item_type"));
            for (String k : new String[]{"buy_member_name", "price", "rebate_price", "is_settled", "created_at"}) {
                o.addProperty(k, Store.str(r, k));
            }
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    static JsonElement lessonLog(Req req) {
        return log(req, "lesson");
    }

    static JsonElement vipLog(Req req) {
        return log(req, "vip");
    }

    /** 申请成为推广员：已是推广员或正在审核时拒绝；存一条审核中的申请 */
    static JsonElement apply(Req req) {
        Store.User u = req.requireUser();
        String status = status(req.store, u);
        if ("1".equals(status)) {
            throw new Refused("您已经是知识达人了");
        }
        if ("0".equals(status)) {
            throw new Refused("您的申请正在审核中");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", req.store.nextId("shareman_applies", "id"));
        row.addProperty("member_id", u.id);
        row.addProperty("name", req.need("name", "请输入你的姓名"));
        row.addProperty("telephone", req.need("telephone", "请输入手机号"));
        row.addProperty("duty", req.need("duty", "请输入你的职位"));
        row.addProperty("hand_card_one", req.need("hand_card_one", "请上传身份证正面照片"));
        row.addProperty("status", "0");
        row.addProperty("created_at", Store.now());
        req.store.insert("shareman_applies", row);
        return ApiServer.ok("提交成功，请等待审核", null);
    }
}
