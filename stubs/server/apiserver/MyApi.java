// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * "我的"：用户资料、关于、客服、文档、引导图、版本更新。
 * 设置在 seed.json 的 "app" 和 "version" 对象里，文档在 "documents" 表（按 code 找）。
 */
public class MyApi {

    public static void register(ApiServer s) {
        s.route("api/my/info", MyApi::info);
        s.route("api/my/about", MyApi::about);
        s.route("api/my/vipDesc", MyApi::vipDesc);
        s.route("api/my/document", MyApi::document);
        s.route("api/shareMan/document", MyApi::spreadDocument);
        s.route("api/my/guide", MyApi::guide);
        s.route("api/my/checkVersionUpdate", MyApi::checkVersion);
    }

    /** api/my/info 的 data（app 读成 UserInfo.DataBean） */
    public static JsonObject userInfo(Store store, Store.User u) {
        int meAsk = Qa.meAskCount(store, u);
        int askMe = Qa.askMeCount(store, u);
        JsonObject o = new JsonObject();
        o.addProperty("member_id", u.id);
        o.addProperty("member_name", u.member_name);
        o.addProperty("member_mobile", u.phone);
        o.addProperty("avatar", u.avatar);
        o.addProperty("member_class", u.memberClass());
        o.addProperty("valid_time", u.isVip() ? String.valueOf(u.valid_time) : "0");
        o.addProperty("member_sex", u.member_sex);
        o.addProperty("truename", u.truename);
        o.addProperty("birthday", u.birthday);
        o.addProperty("company_name", u.company_name);
        o.addProperty("company_ads", u.company_ads);
        o.addProperty("duty", u.duty);
        o.addProperty("notify_lesson", u.notify_lesson);
        o.addProperty("notify_system", u.notify_system);
        o.addProperty("is_master", u.is_master);
        o.addProperty("weixin_unionid", u.openid);
        o.addProperty("me_ask_count", String.valueOf(meAsk));
        o.addProperty("ask_me_count", String.valueOf(askMe));
        return o;
    }

    static JsonElement info(Req req) {
        Store.User u = req.requireUser();
        return ApiServer.ok(userInfo(req.store, u));
    }

    /** 版本号 "主.次.阶段" */
    static String versionName(Store store) {
        JsonObject v = store.obj("version");
        return Store.str(v, "major_version") + "." + Store.str(v, "subversion_version") + "." + Store.str(v, "phase_version");
    }

    static JsonElement about(Req req) {
        JsonObject data = new JsonObject();
        data.addProperty("logo", Store.str(req.store.obj("app"), "logo"));
        data.addProperty("version", versionName(req.store));
        return ApiServer.ok(data);
    }

    /** 客服电话和微信 */
    static JsonElement vipDesc(Req req) {
        JsonObject app = req.store.obj("app");
        JsonObject data = new JsonObject();
        data.addProperty("telephone", Store.str(app, "telephone"));
        data.addProperty("wechat", Store.str(app, "wechat"));
        return ApiServer.ok(data);
    }

    static JsonObject doc(Req req, String code) {
        JsonObject doc = req.store.find("documents", "code", code);
        if (doc == null) {
            throw new Refused("文档不存在");
        }
        return doc;
    }

    /** 按 code 取文档，如用户协议 user_agreement */
    static JsonElement document(Req req) {
        JsonObject doc = doc(req, req.need("code", "缺少文档编号"));
        JsonObject data = new JsonObject();
        data.addProperty("doc_title", Store.str(doc, "doc_title"));
        data.addProperty("doc_content", Store.str(doc, "doc_content"));
        return ApiServer.ok(data);
    }

    /** 推广文档，按 type：spread_document / spread_secret / withdraw_document */
    static JsonElement spreadDocument(Req req) {
        JsonObject doc = doc(req, req.need("type", "缺少文档类型"));
        JsonObject data = new JsonObject();
        data.addProperty("content", Store.str(doc, "doc_content"));
        return ApiServer.ok(data);
    }

    /** 引导页图片地址的数组 */
    static JsonElement guide(Req req) {
        JsonElement g = req.store.obj("app").get("guide");
        return ApiServer.ok(g == null ? new com.google.gson.JsonArray() : g);
    }

    /**
     * 最新版本。App 在请求头 version 里带自己的版本号（如 "1.0.0"）：
     * 库里的版本更新时 is_update 为库里的标记（"1" 强制更新，其他为可选更新），否则 "2" 不用更新。
     */
    static JsonElement checkVersion(Req req) {
        JsonObject v = req.store.obj("version");
        boolean newer = compareVersion(versionName(req.store), req.header("version")) > 0;
        JsonObject data = new JsonObject();
        for (String k : new String[]{"major_version", "subversion_version", "phase_version", "update_desc", "download_url"}) {
            data.addProperty(k, Store.str(v, k));
        }
        data.addProperty("is_update", !newer ? "2" : "1".equals(Store.str(v, "is_update")) ? "1" : "0");
        return ApiServer.ok(data);
    }

    /** 按 "主.次.阶段" 逐段比较数字；缺的段或不是数字的段算 0 */
    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
