package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 课程、讲师和账户里 issue 9 的界面要用的几条路径（这些路径归课程一块，这里是最小的可用版本）：
 * api/my/account 账户余额和大咖币，api/lecturer/focus|unfocus 关注讲师，api/lesson/spread 推广课程的分享内容。
 */
public class LessonApi {

    public static void register(ApiServer s) {
        s.route("api/my/account", LessonApi::account);
        s.route("api/lecturer/focus", LessonApi::focus);
        s.route("api/lecturer/unfocus", LessonApi::unfocus);
        s.route("api/lesson/spread", LessonApi::spread);
    }

    /** 余额、大咖币、是否会员（"1" 是） */
    static JsonElement account(Req req) {
        Store.User u = req.requireUser();
        JsonObject data = new JsonObject();
        data.addProperty("account_amount", u.balance.setScale(2).toPlainString());
        data.addProperty("bcc", String.valueOf(u.bcc));
        data.addProperty("is_vip", u.isVip() ? "1" : "0");
        return ApiServer.ok(data);
    }

    static JsonObject lecturer(Req req) {
        JsonObject lecturer = req.store.find("lecturers", "id", req.need("lecturer_id", "缺少讲师"));
        if (lecturer == null) {
            throw new Refused("讲师不存在");
        }
        return lecturer;
    }

    static JsonElement focus(Req req) {
        Store.User u = req.requireUser();
        String id = Store.str(lecturer(req), "id");
        if (MyListApi.follows(req.store, u.id, id)) {
            throw new Refused("已经关注过了");
        }
        JsonObject row = new JsonObject();
        row.addProperty("member_id", u.id);
        row.addProperty("lecturer_id", id);
        row.addProperty("created_at", Store.now());
        req.store.insert("lecturer_follows", row);
        return ApiServer.ok("关注成功", null);
    }

    static JsonElement unfocus(Req req) {
        Store.User u = req.requireUser();
        String id = Store.str(lecturer(req), "id");
        req.store.table("lecturer_follows");
        JsonArray rows = req.store.data.get("lecturer_follows").getAsJsonArray();
        int removed = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject r = rows.get(i).getAsJsonObject();
            if (Store.str(r, "member_id").equals(u.id) && Store.str(r, "lecturer_id").equals(id)) {
                rows.remove(i);
                removed++;
            }
        }
        if (removed == 0) {
            throw new Refused("还没有关注该讲师");
        }
        return ApiServer.ok("取消关注成功", null);
    }

    /** 推广课程（spreads 表的 id）的分享内容；card=1 是邀请卡，多答推荐语和优惠说明 */
    static JsonElement spread(Req req) {
        Store.User u = req.requireUser();
        JsonObject s = req.store.find("spreads", "id", req.need("id", "缺少推广课程"));
        JsonObject lesson = s == null ? null : req.store.find("lessons", "id", Store.str(s, "goods_id"));
        if (lesson == null) {
            throw new Refused("推广课程不存在");
        }
        JsonObject lecturer = req.store.find("lecturers", "id", Store.str(lesson, "lecturer_id"));
        JsonObject spread = req.store.obj("spread");
        JsonObject data = new JsonObject();
        data.addProperty("cover", Store.str(lesson, "goods_cover"));
        data.addProperty("title", Store.str(lesson, "goods_name"));
        data.addProperty("desc", Store.str(lesson, "goods_desc"));
        data.addProperty("lecturer_name", Store.str(lecturer, "name"));
        data.addProperty("url", Store.str(spread, "share_url") + "?lesson=" + Store.str(lesson, "id") + "&share_man=" + u.id);
        if ("1".equals(req.p("card"))) {
            data.addProperty("quote", u.member_name + "推荐你学习《" + Store.str(lesson, "goods_name") + "》");
            data.addProperty("introduce", Store.str(spread, "introduce"));
        }
        return ApiServer.ok(data);
    }
}
