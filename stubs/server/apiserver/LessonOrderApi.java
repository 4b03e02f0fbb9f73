// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * 买课：大咖币支付（api/order/bccLesson）、微信下单（api/order/lesson），以及账户（api/my/account）。
 * <p>
 * 订单表 orders {id, member_id, kind "lesson"|"vip"|"problem", goods_id, price, pay_type "BCC"|"WX",
 * state "paid"|"unpaid", out_trade_no, created_at}。大咖币支付经 Store.changeBcc 扣币，不够时拒绝；
 * 微信下单只建一张未支付的订单，答复 app 调起微信支付要的字段（out_trade），替身里没有谁会把它改成已支付。
 */
public class LessonOrderApi {

    public static void register(ApiServer s) {
        s.route("api/order/bccLesson", LessonOrderApi::bccLesson);
        s.route("api/order/lesson", LessonOrderApi::wxLesson);
        s.route("api/my/account", LessonOrderApi::account);
    }

    /** 余额、大咖币、是否会员 */
    static JsonElement account(Req req) {
        Store.User u = req.requireUser();
        JsonObject o = new JsonObject();
        o.addProperty("account_amount", u.balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("bcc", String.valueOf(u.bcc));
        o.addProperty("is_vip", u.isVip() ? "1" : "0");
        return ApiServer.ok(o);
    }

    /** 要买的课：存在、对这个用户不免费、还没买过 */
    static JsonObject toBuy(Req req, Store.User u) {
        JsonObject l = LessonApi.lessonRow(req.store, req.need("group_id", "缺少课程编号"));
        if (LessonApi.bought(req.store, u, Store.str(l, "id"))) {
            throw new Refused("您已购买该课程");
        }
        if (LessonApi.freeFor(u, l)) {
            throw new Refused("该课程免费，无需购买");
        }
        return l;
    }

    static String yuan(double price) {
        return new BigDecimal(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 用大咖币买：1 币抵 1 元，不足 1 元按 1 币算；币不够时拒绝 */
    static JsonElement bccLesson(Req req) {
        Store store = req.store;
        Store.User u = req.requireUser();
        JsonObject l = toBuy(req, u);
        double price = LessonApi.priceFor(u, l);
        int coins = (int) Math.ceil(price);
        if (!store.changeBcc(u, -coins, "3", "购买课程", Store.str(l, "goods_name"), null)) {
            throw new Refused("大咖币余额不足");
        }
        addOrder(store, u, "lesson", Store.str(l, "id"), yuan(price), "BCC", "paid");
        l.addProperty("subscribe_num", String.valueOf(Store.num(l, "subscribe_num", 0) + 1));
        return ApiServer.ok("支付成功", null);
    }

    /** 微信支付下单：订单未支付，答复 out_trade */
    static JsonElement wxLesson(Req req) {
        Store store = req.store;
        Store.User u = req.requireUser();
        JsonObject l = toBuy(req, u);
        JsonObject order = addOrder(store, u, "lesson", Store.str(l, "id"), yuan(LessonApi.priceFor(u, l)), "WX", "unpaid");
        JsonObject data = new JsonObject();
        data.addProperty("order_id", Store.str(order, "id"));
        data.add("out_trade", outTrade(store, order));
        return ApiServer.ok("下单成功", data);
    }

    /** 新订单，答复它（买课、问问、会员共用这张表） */
    public static JsonObject addOrder(Store store, Store.User u, String kind, String goodsId, String price,
                                      String payType, String state) {
        JsonObject o = new JsonObject();
        o.addProperty("id", store.nextId("orders", "id"));
        o.addProperty("member_id", u.id);
        o.addProperty("kind", kind);
        o.addProperty("goods_id", goodsId);
        o.addProperty("price", price);
        o.addProperty("pay_type", payType);
        o.addProperty("state", state);
        o.addProperty("out_trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.randomHex(4));
        o.addProperty("created_at", Store.now());
        return store.insert("orders", o);
    }

    /**
     * 微信支付 APP 调起参数（appid、partnerid、prepayid、package、noncestr、timestamp、sign），
     * 商户号等取 seed.json 的 wxpay；prepay_id 记在订单上。
     */
    public static JsonObject outTrade(Store store, JsonObject order) {
        JsonObject wx = store.obj("wxpay");
        // The prepay id is made up from random hex here, whereas with WeChat Pay it is returned by
        // the unified-order call, so WeChat will not recognise it and the app cannot finish a real
        // payment with these fields.
        String prepayId = "wx" + store.randomHex(14);
        order.addProperty("prepay_id", prepayId);
        Map<String, String> p = new TreeMap<>();
        p.put("appid", Store.str(wx, "appid"));
        p.put("partnerid", Store.str(wx, "partnerid"));
        p.put("prepayid", prepayId);
        p.put("package", "Sign=WXPay");
        p.put("noncestr", store.randomHex(16));
        p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(Store.str(wx, "key"));
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("sign", md5(sb.toString()));
        return o;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
