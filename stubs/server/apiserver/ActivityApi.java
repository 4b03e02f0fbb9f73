// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动（api/activity/*）。activities {id, title, cover, address, price, content, start_at, end_at（报名时间）,
 * activity_start_at, activity_end_at（活动时间）, created_at[, form]}；没有自己 form 的活动用 activity_form 的字段。
 * 报名在 activity_signups {id, activity_id, member_id, name, form, created_at}：替别人报名也记在报名的用户名下，
 * 名单上显示表单里填的姓名。时间都写成 "yyyy-MM-dd HH:mm"。
 */
public class ActivityApi {

    /** 详情页头像条上最多显示的报名人数 */
    static final int MEMBER_STRIP = 8;

    public static void register(ApiServer s) {
        s.route("api/activity/index", ActivityApi::index);
        s.route("api/activity/show", ActivityApi::show);
        s.route("api/activity/user", ActivityApi::user);
        s.route("api/activity/activityForm", ActivityApi::form);
        s.route("api/activity/sign_up", ActivityApi::signUp);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** end：活动已结束；pending：还没开始报名；progressing：报名中或活动进行中 */
    static String status(JsonObject a) {
        String now = now();
        if (now.compareTo(Store.str(a, "activity_end_at")) > 0) {
            return "end";
        }
        if (now.compareTo(Store.str(a, "start_at")) < 0) {
            return "pending";
        }
        return "progressing";
    }

    static JsonObject need(Req req) {
        JsonObject a = req.store.find("activities", "id", req.p("id"));
        if (a == null) {
            throw new Refused("活动不存在");
        }
        return a;
    }

    static List<JsonObject> signups(Store store, JsonObject a) {
        return HomeApi.newestFirst(store.where("activity_signups", "activity_id", Store.str(a, "id")), "created_at");
    }

    static int isSign(Store store, JsonObject a, Store.User u) {
        if (u != null) {
            for (JsonObject s : signups(store, a)) {
                if (u.id.equals(Store.str(s, "member_id"))) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /** 列表和详情共有的字段 */
    static JsonObject card(Store store, JsonObject a, Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.num(a, "id", 0));
        for (String k : new String[]{"title", "cover", "address", "price", "activity_start_at", "activity_end_at"}) {
            o.addProperty(k, Store.str(a, k));
        }
        o.addProperty("status", status(a));
        o.addProperty("is_sign", isSign(store, a, u));
        o.addProperty("member_count", String.valueOf(signups(store, a).size()));
        return o;
    }

    /** 活动列表，最新的在前 */
    static JsonElement index(Req req) {
        Store.User u = req.user();
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject a : HomeApi.newestFirst(req.store.table("activities"), "created_at")) {
            rows.add(card(req.store, a, u));
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    static JsonObject member(Store store, JsonObject signup) {
        Store.User u = store.userById(Store.str(signup, "member_id"));
        JsonObject m = new JsonObject();
        m.addProperty("avatar", u == null ? "/img/avatar.png" : u.avatar);
        m.addProperty("member_name", Store.str(signup, "name"));
        return m;
    }

    /** 活动详情：报名时间、活动时间、报名人数和最近报名的人、当前用户是否已报名 */
    static JsonElement show(Req req) {
        Store store = req.store;
        JsonObject a = need(req);
        JsonObject o = card(store, a, req.user());
        o.addProperty("content", Store.str(a, "content"));
        o.addProperty("start_at", Store.str(a, "start_at"));
        o.addProperty("end_at", Store.str(a, "end_at"));
        List<JsonObject> signups = signups(store, a);
        o.addProperty("signup_count", String.valueOf(signups.size()));
        JsonArray members = new JsonArray();
        for (JsonObject s : signups) {
            if (members.size() < MEMBER_STRIP) {
                members.add(member(store, s));
            }
        }
        o.add("member", members);
        return ApiServer.ok(o);
    }

    /** 报名名单，最新的在前 */
    static JsonElement user(Req req) {
        Store store = req.store;
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject s : signups(store, need(req))) {
            JsonObject o = new JsonObject();
            o.add("member", member(store, s));
            o.addProperty("sign_up_at", Store.str(s, "created_at"));
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    static JsonArray fields(Store store, JsonObject a) {
        if (a.has("form") && a.get("form").isJsonArray()) {
            return a.getAsJsonArray("form");
        }
        JsonArray arr = new JsonArray();
        for (JsonObject f : store.table("activity_form")) {
            arr.add(f);
        }
        return arr;
    }

    /** 报名表的字段；value 为空串（type 3 是从 fieldson 里选） */
    static JsonElement form(Req req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : fields(req.store, need(req))) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("value", "");
            out.add(f);
        }
        return ApiServer.ok(out);
    }

    /** 提交报名表（form 为 [{field_id, label, value}]）：每项必填，只在报名时间内、活动未结束时收 */
    static JsonElement signUp(Req req) {
        Store store = req.store;
        Store.User u = req.requireUser();
        JsonObject a = need(req);
        if ("end".equals(status(a))) {
            throw new Refused("活动已结束");
        }
        String now = now();
        if (now.compareTo(Store.str(a, "start_at")) < 0 || now.compareTo(Store.str(a, "end_at")) > 0) {
            throw new Refused("不在报名时间内");
        }
        JsonArray sent;
        try {
            sent = JsonParser.parseString(req.need("form", "请填写报名表")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refused("报名表格式不对");
        }
        JsonArray form = new JsonArray();
        String name = u.member_name;
        for (JsonElement e : fields(store, a)) {
            JsonObject field = e.getAsJsonObject();
            String id = Store.str(field, "field_id");
            String value = "";
            for (JsonElement s : sent) {
                if (s.isJsonObject() && id.equals(Store.str(s.getAsJsonObject(), "field_id"))) {
                    value = Store.str(s.getAsJsonObject(), "value").trim();
                }
            }
            if (value.isEmpty()) {
                throw new Refused(Store.str(field, "label") + "不能为空");
            }
            if ("name".equals(id)) {
                name = value;
            }
            JsonObject item = new JsonObject();
            item.addProperty("field_id", id);
            item.addProperty("label", Store.str(field, "label"));
            item.addProperty("value", value);
            form.add(item);
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("activity_signups", "id"));
        row.addProperty("activity_id", Store.str(a, "id"));
        row.addProperty("member_id", u.id);
        row.addProperty("name", name);
        row.add("form", form);
        row.addProperty("created_at", Store.now());
        store.insert("activity_signups", row);
        return ApiServer.ok("报名成功", null);
    }
}
