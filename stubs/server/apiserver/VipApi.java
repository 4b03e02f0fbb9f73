// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员：会员信息、用大咖币开通和续费、微信下单、会员免费课程、分享会员。
 * 价格和分享文案在 seed.json 的 "vip" 对象里，微信商户号在 "wxpay" 对象里。
 * 大咖币只经 Store.changeBcc 扣；微信订单只建成 "unpaid"，这里没有任何地方把它改成已支付。
 */
public class VipApi {

    /** 一次开通或续费的时长（秒） */
    static final long YEAR = 365L * 24 * 3600;

    public static void register(ApiServer s) {
        s.route("api/my/vipInfo", VipApi::vipInfo);
        s.route("api/order/bccVip", VipApi::bccVip);
        s.route("api/order/vip", VipApi::wxVip);
        s.route("api/order/vipRenewals", VipApi::renewals);
        s.route("api/lesson/vipFree", VipApi::vipFree);
        s.route("api/shareMan/vipShare", VipApi::vipShare);
    }

    static JsonObject vip(Store store) {
        return store.obj("vip");
    }

    /** 会员价（大咖币与元同数） */
    static int price(Store store) {
        return Store.num(vip(store), "vip_price", 0);
    }

    /** 会员价格和说明；未登录也可看（is_vip "0"） */
    static JsonElement vipInfo(Req req) {
        Store.User u = req.user();
        JsonObject data = new JsonObject();
        data.addProperty("vip_price", Store.str(vip(req.store), "vip_price"));
        data.addProperty("vip_old_price", Store.str(vip(req.store), "vip_old_price"));
        data.addProperty("content", Store.str(vip(req.store), "content"));
        data.addProperty("is_vip", u != null && u.isVip() ? "1" : "0");
        return ApiServer.ok(data);
    }

    /** 用大咖币买一年会员：币不够时拒绝；会员期从现在或原到期时间起加一年 */
    static void payVipWithBcc(Store store, Store.User u, String typeStr) {
        int price = price(store);
        if (!store.changeBcc(u, -price, "4", typeStr, "会员一年", "")) {
            throw new Refused("大咖币余额不足");
        }
        long now = System.currentTimeMillis() / 1000;
        u.valid_time = Math.max(now, u.valid_time) + YEAR;
        LessonOrderApi.addOrder(store, u, "vip", "", String.valueOf(price), "BCC", "paid");
    }

    /**
     * 微信预支付：建一个未支付订单，答 app 调起微信支付要的 out_trade 各字段。
     * 订单一直是 unpaid（这里没有微信支付的回调）。
     */
    static JsonObject wxOrder(Store store, Store.User u, String kind, String goodsId, String price) {
        JsonObject order = LessonOrderApi.addOrder(store, u, kind, goodsId, price, "WX", "unpaid");
        JsonObject data = new JsonObject();
        data.addProperty("out_trade_no", Store.str(order, "out_trade_no"));
        data.add("out_trade", LessonOrderApi.outTrade(store, order));
        return data;
    }

    /** 开通会员（大咖币）；已是会员的到会员中心续费 */
    static JsonElement bccVip(Req req) {
        Store.User u = req.requireUser();
        if (u.isVip()) {
            throw new Refused("您已经是会员了");
        }
        payVipWithBcc(req.store, u, "购买会员");
        return ApiServer.ok("支付成功", null);
    }

    /** 开通会员（微信） */
    static JsonElement wxVip(Req req) {
        Store.User u = req.requireUser();
        if (u.isVip()) {
            throw new Refused("您已经是会员了");
        }
        return ApiServer.ok(wxOrder(req.store, u, "vip", "", Store.str(vip(req.store), "vip_price")));
    }

    /** 续费：trade_type BCC 用大咖币，APP 走微信 */
    static JsonElement renewals(Req req) {
        Store.User u = req.requireUser();
        String type = req.need("trade_type", "请选择支付方式");
        if ("BCC".equals(type)) {
            payVipWithBcc(req.store, u, "会员续费");
            return ApiServer.ok("支付成功", null);
        }
        if ("APP".equals(type)) {
            return ApiServer.ok(wxOrder(req.store, u, "vip", "", Store.str(vip(req.store), "vip_price")));
        }
        throw new Refused("不支持的支付方式");
    }

    /** 会员免费的课程：要付费、会员价为 0 的课 */
    static JsonElement vipFree(Req req) {
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject lesson : HomeApi.newestFirst(req.store.table("lessons"), "created_at")) {
            double price = Double.parseDouble("0" + Store.str(lesson, "goods_price"));
            double vipPrice = Double.parseDouble("0" + Store.str(lesson, "vip_price"));
            if (price <= 0 || vipPrice > 0) {
                continue;
            }
            JsonObject o = HomeApi.lessonCard(req.store, lesson);
            JsonElement label = lesson.get("label");
            o.add("title", label != null && label.isJsonArray() ? label : new JsonArray());
            o.addProperty("type_str", "会员免费");
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    /** 分享会员：推广员（知识达人）分享带自己标记的链接，并看到奖励说明 */
    static JsonElement vipShare(Req req) {
        Store.User u = req.requireUser();
        JsonObject vip = vip(req.store);
        boolean shareMan = "1".equals(u.is_share_man);
        JsonObject data = new JsonObject();
        data.addProperty("cover", Store.str(vip, "share_cover"));
        data.addProperty("title", Store.str(vip, "share_title"));
        data.addProperty("desc", Store.str(vip, "share_desc"));
        data.addProperty("url", Store.str(vip, "share_url"));
        data.addProperty("is_share_man", shareMan ? "1" : "0");
        data.addProperty("share_url", shareMan ? Store.str(vip, "share_url") + "?share_man=" + u.id : "");
        data.addProperty("income", shareMan ? "好友通过你的分享开通会员，你可获得" + Store.str(vip, "rebate") + "元奖励" : "");
        return ApiServer.ok(data);
    }
}
