// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 答主：主页（资料、回答、课程）、搜索、向答主提问（免费或付费：币或微信）、回答、追问追答、问我的、
 * 投诉、申请成为答主，以及分享海报的数据（api/share/master|problem|answer）。表见 {@link Qa}。
 */
public class MasterApi {

    public static void register(ApiServer s) {
        s.route("api/master/homePage", MasterApi::homePage);
        s.route("api/master/homeMyAnswers", MasterApi::homeMyAnswers);
        s.route("api/master/homeMyLessons", MasterApi::homeMyLessons);
        s.route("api/master/index", MasterApi::index);
        s.route("api/master/askFree", MasterApi::askFree);
        s.route("api/master/ask", MasterApi::ask);
        s.route("api/master/answer", MasterApi::answer);
        s.route("api/master/questAgain", MasterApi::questAgain);
        s.route("api/master/answerAgain", MasterApi::answerAgain);
        s.route("api/master/questMe", MasterApi::questMe);
        s.route("api/master/complain", MasterApi::complain);
        s.route("api/master/apply", MasterApi::apply);
        s.route("api/share/master", MasterApi::shareMaster);
        s.route("api/share/problem", MasterApi::shareProblem);
        s.route("api/share/answer", MasterApi::shareAnswer);
    }

    // ---------- 主页 ----------

    static JsonElement homePage(Req req) {
        return ApiServer.ok(Qa.masterRow(req.store, Qa.master(req.store, req.p("master_id"))));
    }

    /** 答主在广场上的问题下的回答，新的在前 */
    static JsonElement homeMyAnswers(Req req) {
        Store s = req.store;
        JsonObject m = Qa.master(s, req.p("master_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : HomeApi.newestFirst(s.where("answers", "master_id", Store.str(m, "id")), "created_at")) {
            JsonObject p = s.find("problems", "problem_id", Store.str(a, "problem_id"));
            if (p == null || !Qa.inSquare(s, p)) {
                continue;
            }
            JsonObject ar = Qa.answerRow(s, a, null);
            JsonObject answer = new JsonObject();
            for (String k : new String[]{"answer_id", "answer_content", "approval_agree_count", "browse_sum", "member_avatar", "member_name", "time_desc"}) {
                answer.add(k, ar.get(k));
            }
            JsonObject problem = new JsonObject();
            problem.addProperty("problem_id", Store.str(p, "problem_id"));
            problem.addProperty("problem_type", Store.str(p, "problem_type"));
            problem.addProperty("problem_content", Store.str(p, "problem_content"));
            problem.addProperty("problem_price", Qa.price(p));
            problem.addProperty("member_name", Qa.askerName(s, p));
            problem.addProperty("member_avatar", Qa.askerAvatar(s, p));
            JsonObject o = new JsonObject();
            o.add("answer", answer);
            o.add("problem", problem);
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    /** 答主是讲师时，讲师的课程 */
    static JsonElement homeMyLessons(Req req) {
        Store s = req.store;
        JsonObject m = Qa.master(s, req.p("master_id"));
        String lecturerId = Qa.lecturerId(m);
        List<JsonObject> rows = new ArrayList<>();
        if (!"0".equals(lecturerId)) {
            for (JsonObject l : HomeApi.newestFirst(s.where("lessons", "lecturer_id", lecturerId), "created_at")) {
                JsonObject card = HomeApi.lessonCard(s, l);
                JsonObject o = new JsonObject();
                o.add("group_id", card.get("group_id"));
                o.add("goods_type", card.get("goods_type"));
                o.add("item_type", card.get("item_type"));
                o.add("group_name", card.get("goods_name"));
                o.add("group_desc", card.get("goods_desc"));
                o.add("group_cover", card.get("goods_cover"));
                o.add("subscribe_num", card.get("subscribe_num"));
                o.add("lecturer_name", card.get("lecturer_name"));
                o.add("lecturer_duty", card.get("lecturer_duty"));
                rows.add(o);
            }
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    /** 按名字搜答主（名字、头衔、简介里有 name） */
    static JsonElement index(Req req) {
        Store s = req.store;
        String name = req.p("name").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.table("masters")) {
            if (name.isEmpty() || matches(m, name)) {
                rows.add(Qa.masterRow(s, m));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", ApiServer.page(rows, req));
        return ApiServer.ok(data);
    }

    static boolean matches(JsonObject m, String k) {
        return Store.str(m, "member_name").contains(k) || Store.str(m, "title").contains(k) || Store.str(m, "desc").contains(k);
    }

    // ---------- 提问 ----------

    /** 向答主提问前的检查，返回答主 */
    static JsonObject checkAsk(Req req, Store.User u) {
        JsonObject m = Qa.master(req.store, req.p("master_id"));
        String content = req.need("content", "请输入你要输入的问题");
        if (content.length() < 10) {
            throw new Refused("输入问题至少输入10个字");
        }
        if (Store.str(m, "member_id").equals(u.id)) {
            throw new Refused("不能向自己提问");
        }
        return m;
    }

    /** 向免费答主提问 */
    static JsonElement askFree(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject m = checkAsk(req, u);
        if (!Qa.free(Qa.price(m))) {
            throw new Refused("向该答主提问需要付费");
        }
        JsonObject p = ProblemApi.newProblem(s, u, "1", Store.str(m, "id"), req.p("content").trim(), req.p("pic"),
                req.p("class_id"), req.p("is_anonymous"), "1", "0");
        notifyAsked(s, p, u);
        return ApiServer.ok("提问成功", null);
    }

    static void notifyAsked(Store s, JsonObject p, Store.User u) {
        Qa.notifyMaster(s, Store.str(p, "master_id"), "1".equals(Store.str(p, "is_anonymous")) ? null : u,
                "向你提了一个问题", "problem_question", p, "0", Store.str(p, "problem_content"));
    }

    /**
     * 向付费答主提问。trade_type "bcc"：扣币（答主价格向上取整），不够时拒绝，问题立即生效；
     * "wx"：下一张未付款的微信订单，答 data.out_trade 的预支付字段，问题等付款后才生效（替身里没有付款）。
     */
    static JsonElement ask(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject m = checkAsk(req, u);
        String price = Qa.price(m);
        if (Qa.free(price)) {
            throw new Refused("该答主可以免费提问");
        }
        String tradeType = req.p("trade_type");
        String masterName = Store.str(m, "member_name");
        if ("bcc".equals(tradeType)) {
            int coins = (int) Math.ceil(Double.parseDouble(price));
            if (!s.changeBcc(u, -coins, "problem", "问问扣款", "向" + masterName + "提问", masterName)) {
                throw new Refused("大咖币余额不足");
            }
            JsonObject order = LessonOrderApi.addOrder(s, u, "problem", Store.str(m, "id"), price, "BCC", "paid");
            JsonObject p = ProblemApi.newProblem(s, u, "2", Store.str(m, "id"), req.p("content").trim(), req.p("pic"),
                    req.p("class_id"), req.p("is_anonymous"), req.p("is_public"), price);
            p.addProperty("order_id", Store.str(order, "id"));
            notifyAsked(s, p, u);
            return ApiServer.ok("支付成功", null);
        }
        if ("wx".equals(tradeType)) {
            JsonObject order = LessonOrderApi.addOrder(s, u, "problem", Store.str(m, "id"), price, "WX", "unpaid");
            JsonObject p = new JsonObject();
            p.addProperty("id", s.nextId("unpaid_problems", "id"));
            ProblemApi.fillProblem(p, u, "2", Store.str(m, "id"), req.p("content").trim(), req.p("pic"),
                    req.p("class_id"), req.p("is_anonymous"), req.p("is_public"), price);
            p.addProperty("order_id", Store.str(order, "id"));
            s.insert("unpaid_problems", p);
            JsonObject data = new JsonObject();
            data.add("out_trade", LessonOrderApi.outTrade(s, order));
            data.addProperty("out_trade_no", Store.str(order, "out_trade_no"));
            return ApiServer.ok("下单成功", data);
        }
        throw new Refused("请选择支付方式");
    }

    // ---------- 回答与追问追答 ----------

    /** 被问的答主回答问题（id 是问题 id），只答一次 */
    static JsonElement answer(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject p = Qa.problem(s, req.p("id"));
        String content = req.need("content", "请输入你要发布的内容");
        if (!Qa.isAskedMaster(p, u)) {
            throw new Refused("这不是问你的问题");
        }
        if (Qa.answered(s, p)) {
            throw new Refused("你已经回答过这个问题了");
        }
        JsonObject a = ProblemApi.newAnswer(s, u, p, content, req.p("pic"));
        Qa.notifyAsker(s, p, u, "回答了你的问题", "problem_get_answer", Store.str(a, "answer_id"), content);
        return ApiServer.ok("回答成功", null);
    }

    /** 提问人追问；上一条追问答主还没追答时不能再问 */
    static JsonElement questAgain(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject p = Qa.problem(s, req.p("id"));
        String content = req.need("content", "请输入您要追问的内容");
        if (!Qa.isMine(p, u) || Qa.isPublicType(p)) {
            throw new Refused("只能追问自己提给答主的问题");
        }
        if (!Qa.answered(s, p)) {
            throw new Refused("答主还没有回答");
        }
        if (Qa.pendingChase(s, p)) {
            throw new Refused("该问题状态暂不能追问");
        }
        addChase(s, p, u, "2", content);
        List<JsonObject> answers = Qa.answersOf(s, p);
        Qa.notifyMaster(s, Store.str(p, "master_id"), "1".equals(Store.str(p, "is_anonymous")) ? null : u, "追问了你", "problem_question", p,
                Store.str(answers.get(answers.size() - 1), "answer_id"), content);
        return ApiServer.ok("追问成功", null);
    }

    /** 答主追答最近一条追问 */
    static JsonElement answerAgain(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject p = Qa.problem(s, req.p("id"));
        String content = req.need("content", "请输入您要追答的内容");
        if (!Qa.isAskedMaster(p, u)) {
            throw new Refused("这不是问你的问题");
        }
        if (!Qa.pendingChase(s, p)) {
            throw new Refused("该问题状态暂不能追答");
        }
        addChase(s, p, u, "3", content);
        List<JsonObject> answers = Qa.answersOf(s, p);
        Qa.notifyAsker(s, p, u, "追答了你的问题", "problem_answer", Store.str(answers.get(answers.size() - 1), "answer_id"), content);
        return ApiServer.ok("追答成功", null);
    }

    static void addChase(Store s, JsonObject p, Store.User u, String type, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("answer_chases", "id"));
        c.addProperty("problem_id", Store.str(p, "problem_id"));
        c.addProperty("member_id", u.id);
        c.addProperty("type", type);
        c.addProperty("content", content);
        c.addProperty("created_at", Store.now());
        s.insert("answer_chases", c);
    }

    /** 问我的：问我的问题和邀请我回答的公开问题（不是答主时为空） */
    static JsonElement questMe(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : Qa.questMeRows(s, u)) {
            JsonObject mine = null;
            for (JsonObject a : s.where("answers", "problem_id", Store.str(p, "problem_id"))) {
                if (!Qa.isPublicType(p) || Qa.isMine(a, u)) {
                    mine = a;
                }
            }
            String status = mine == null ? "1" : "2";
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(p, "problem_id"));
            o.addProperty("type", Store.str(p, "problem_type"));
            o.addProperty("content", Store.str(p, "problem_content"));
            o.addProperty("pic", Store.str(p, "pic"));
            o.addProperty("price", Qa.price(p));
            o.addProperty("created_at", Store.str(p, "created_at"));
            o.addProperty("member_name", Qa.askerName(s, p));
            o.addProperty("member_avatar", Qa.askerAvatar(s, p));
            o.addProperty("answer_id", mine == null ? "0" : Store.str(mine, "answer_id"));
            o.addProperty("status", status);
            o.addProperty("status_str", Qa.statusStr(status));
            o.addProperty("stars", Qa.stars(p));
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    // ---------- 投诉与申请 ----------

    /** 提问人投诉答主的回答（id 是问题 id），可带图片 */
    static JsonElement complain(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject p = Qa.problem(s, req.p("id"));
        String content = req.need("content", "请输入你的意见");
        String contact = req.need("contact", "请输入你的联系方式");
        if (!Qa.isMine(p, u) || Qa.isPublicType(p)) {
            throw new Refused("只能投诉自己提给答主的问题");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("master_complaints", "id"));
        c.addProperty("problem_id", Store.str(p, "problem_id"));
        c.addProperty("master_id", Store.str(p, "master_id"));
        c.addProperty("member_id", u.id);
        c.addProperty("content", content);
        c.addProperty("contact", contact);
        c.addProperty("image", req.p("image"));
        c.addProperty("created_at", Store.now());
        s.insert("master_complaints", c);
        List<JsonObject> answers = Qa.answersOf(s, p);
        Qa.notifyMaster(s, Store.str(p, "master_id"), u, "投诉了你的回答", "answer_get_complain", p,
                answers.isEmpty() ? "0" : Store.str(answers.get(answers.size() - 1), "answer_id"), content);
        return ApiServer.ok("投诉成功，我们会尽快处理", null);
    }

    /** 申请成为答主：存下申请，用户的 is_master 变为 "1"（已申请） */
    static JsonElement apply(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        String reason = req.need("reason", "请完善信息");
        if ("2".equals(u.is_master)) {
            throw new Refused("您已经是答主了，无需申请");
        }
        if ("1".equals(u.is_master)) {
            throw new Refused("您已经提交过申请，请等待审核");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", s.nextId("master_applies", "id"));
        a.addProperty("member_id", u.id);
        a.addProperty("reason", reason);
        a.addProperty("state", "0");
        a.addProperty("created_at", Store.now());
        s.insert("master_applies", a);
        u.is_master = "1";
        return ApiServer.ok("申请已提交，请等待审核", null);
    }

    // ---------- 分享海报 ----------

    static JsonObject share(String kind, String id, String cover, String title, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "/img/qr_" + kind + "_" + id + ".png");
        o.addProperty("cover", cover);
        o.addProperty("title", title);
        o.addProperty("desc", desc);
        o.addProperty("page", "pages/" + kind + "/detail?id=" + id);
        return o;
    }

    static JsonElement shareMaster(Req req) {
        JsonObject m = Qa.master(req.store, req.p("master_id"));
        return ApiServer.ok(share("master", Store.str(m, "id"), Store.str(m, "member_avatar"),
                "向" + Store.str(m, "member_name") + "提问", Store.str(m, "desc")));
    }

    static JsonElement shareProblem(Req req) {
        Store s = req.store;
        JsonObject p = Qa.problem(s, req.p("problem_id"));
        if (!Qa.canSee(s, p, req.user())) {
            throw new Refused("该问题未公开");
        }
        List<JsonObject> answers = Qa.answersOf(s, p);
        String desc = answers.isEmpty() ? "快来回答这个问题" : Store.str(answers.get(answers.size() - 1), "content");
        String cover = Store.str(p, "pic").isEmpty() ? "/img/share_problem.png" : Store.str(p, "pic");
        return ApiServer.ok(share("problem", Store.str(p, "problem_id"), cover, Store.str(p, "problem_content"), desc));
    }

    static JsonElement shareAnswer(Req req) {
        Store s = req.store;
        JsonObject a = Qa.answer(s, req.p("answer_id"));
        JsonObject p = s.find("problems", "problem_id", Store.str(a, "problem_id"));
        JsonObject who = Qa.author(s, Store.str(a, "member_id"), Store.str(a, "master_id"));
        return ApiServer.ok(share("answer", Store.str(a, "answer_id"), Store.str(who, "avatar"),
                Store.str(p, "problem_content"), Store.str(a, "content")));
    }
}
