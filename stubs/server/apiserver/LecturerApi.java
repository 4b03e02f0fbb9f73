package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 关注讲师：lecturer_follows {member_id, lecturer_id, created_at}。
 * （最小版本，供搜索结果的关注按钮用；api/lecturer/* 归课程一块。）
 */
public class LecturerApi {

    public static void register(ApiServer s) {
        s.route("api/lecturer/focus", LecturerApi::focus);
        s.route("api/lecturer/unfocus", LecturerApi::unfocus);
    }

    static JsonElement focus(Req req) {
        Store.User u = req.requireUser();
        String id = lecturerId(req);
        if (!follows(req.store, u, id)) {
            JsonObject row = new JsonObject();
            row.addProperty("member_id", u.id);
            row.addProperty("lecturer_id", id);
            row.addProperty("created_at", Store.now());
            req.store.insert("lecturer_follows", row);
        }
        return ApiServer.ok("关注成功", null);
    }

    static JsonElement unfocus(Req req) {
        Store.User u = req.requireUser();
        String id = lecturerId(req);
        req.store.table("lecturer_follows");
        JsonArray rows = req.store.data.get("lecturer_follows").getAsJsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject f = rows.get(i).getAsJsonObject();
            if (u.id.equals(Store.str(f, "member_id")) && id.equals(Store.str(f, "lecturer_id"))) {
                rows.remove(i);
            }
        }
        return ApiServer.ok("取消关注成功", null);
    }

    /** u 是否关注了讲师 lecturerId */
    public static boolean follows(Store store, Store.User u, String lecturerId) {
        for (JsonObject f : store.where("lecturer_follows", "member_id", u.id)) {
            if (lecturerId.equals(Store.str(f, "lecturer_id"))) {
                return true;
            }
        }
        return false;
    }

    static String lecturerId(Req req) {
        String id = req.need("lecturer_id", "缺少讲师id");
        if (req.store.find("lecturers", "id", id) == null) {
            throw new Refused("讲师不存在");
        }
        return id;
    }
}
