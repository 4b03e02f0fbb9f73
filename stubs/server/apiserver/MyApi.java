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
        // issue 8 的测试要用：上传图片的临时密钥（issue 6 负责）、账户（issue 7 负责）的最小版本
        s.route("api/my/signature", MyApi::signature);
        s.route("api/my/account", MyApi::account);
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

    /** 最新版本；is_update "2" 不用更新，"1" 强制更新，其他值可选更新 */
    static JsonElement checkVersion(Req req) {
        JsonObject v = req.store.obj("version");
        JsonObject data = new JsonObject();
        for (String k : new String[]{"major_version", "subversion_version", "phase_version", "update_desc", "download_url", "is_update"}) {
            data.addProperty(k, Store.str(v, k));
        }
        return ApiServer.ok(data);
    }

    /** COS 上传用的临时密钥（替身不校验），半小时有效 */
    static JsonElement signature(Req req) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject data = new JsonObject();
        data.addProperty("tmpSecretId", req.store.randomHex(16));
        data.addProperty("tmpSecretKey", req.store.randomHex(16));
        data.addProperty("sessionToken", req.store.randomHex(32));
        data.addProperty("startTime", String.valueOf(now));
        data.addProperty("expiredTime", String.valueOf(now + 1800));
        return ApiServer.ok(data);
    }

    /** 账户：余额、币、是否会员 */
    static JsonElement account(Req req) {
        Store.User u = req.requireUser();
        JsonObject data = new JsonObject();
        data.addProperty("account_amount", u.balance.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        data.addProperty("bcc", String.valueOf(u.bcc));
        data.addProperty("is_vip", u.isVip() ? "1" : "0");
        return ApiServer.ok(data);
    }
}
