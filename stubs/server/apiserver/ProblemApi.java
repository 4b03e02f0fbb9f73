// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 问答：广场、问题详情、回答、关注、赞同、评论与回复、公开提问、邀请、追问列表、评价、我的问题、搜索，
 * 以及问答广场的未读消息数（api/message/unreadCount）。表见 {@link Qa}。
 */
public class ProblemApi {

    public static void register(ApiServer s) {
        s.route("api/problem/index", ProblemApi::index);
        s.route("api/problem/indexFocus", ProblemApi::indexFocus);
        s.route("api/problem/indexOne", ProblemApi::indexOne);
        s.route("api/problem/masters", ProblemApi::masters);
        s.route("api/problem/detailOne", ProblemApi::detailOne);
        s.route("api/problem/answerOne", ProblemApi::answerOne);
        s.route("api/problem/answers", ProblemApi::answers);
        s.route("api/problem/focus", ProblemApi::focus);
        s.route("api/problem/unfocus", ProblemApi::unfocus);
        s.route("api/problem/approval", ProblemApi::approval);
        s.route("api/problem/unapproval", ProblemApi::unapproval);
        s.route("api/problem/comment", ProblemApi::comment);
        s.route("api/problem/comments", ProblemApi::comments);
        s.route("api/problem/commentOne", ProblemApi::commentOne);
        s.route("api/problem/replies", ProblemApi::replies);
        s.route("api/problem/reply", ProblemApi::reply);
        s.route("api/problem/thumb", ProblemApi::thumb);
        s.route("api/problem/unthumb", ProblemApi::unthumb);
        s.route("api/problem/deleteComment", ProblemApi::deleteComment);
        s.route("api/problem/delete", ProblemApi::delete);
        s.route("api/problem/deleteAnswer", ProblemApi::deleteAnswer);
        s.route("api/problem/answer", ProblemApi::answer);
        s.route("api/problem/askPublic", ProblemApi::askPublic);
        s.route("api/problem/inviteAnswerer", ProblemApi::inviteAnswerer);
        s.route("api/problem/answerChase", ProblemApi::answerChase);
        s.route("api/problem/evaluate", ProblemApi::evaluate);
        s.route("api/problem/myProblems", ProblemApi::myProblems);
        s.route("api/problem/search", ProblemApi::search);
        s.route("api/message/unreadCount", ProblemApi::unreadCount);
    }

    // ---------- 广场 ----------

    /** type "hot" 按浏览量，"new" 按时间；class_id 为空是全部 */
    static JsonElement index(Req req) {
        Store s = req.store;
        Store.User u = req.user();
        String classId = req.p("class_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : HomeApi.newestFirst(s.table("problems"), "created_at")) {
            if (Qa.inSquare(s, p) && (classId.isEmpty() || classId.equals(Store.str(p, "class_id")))) {
                rows.add(p);
            }
        }
        if (!"new".equals(req.p("type"))) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Store.num(b, "problem_browse_sum", 0) - Store.num(a, "problem_browse_sum", 0);
                }
            });
        }
        return ApiServer.ok(ApiServer.page(cards(s, rows, u), req));
    }

    /** 我关注的问题，最近关注的在前 */
    static JsonElement indexFocus(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        String classId = req.p("class_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : HomeApi.newestFirst(s.where("problem_focus", "member_id", u.id), "created_at")) {
            JsonObject p = s.find("problems", "problem_id", Store.str(f, "problem_id"));
            if (p != null && (classId.isEmpty() || classId.equals(Store.str(p, "class_id")))) {
                rows.add(p);
            }
        }
        return ApiServer.ok(ApiServer.page(cards(s, rows, u), req));
    }

    static List<JsonObject> cards(Store s, List<JsonObject> problems, Store.User u) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : problems) {
            list.add(Qa.card(s, p, u));
        }
        return list;
    }

    /** 刷新列表里的一行；问题已删时 state 1 且 data 为 {}（广场据此移除这一行） */
    static JsonElement indexOne(Req req) {
        JsonObject p = req.store.find("problems", "problem_id", req.p("problem_id"));
        if (p == null) {
            JsonObject o = ApiServer.fail("问题不存在");
            o.add("data", new JsonObject());
            return o;
        }
        return ApiServer.ok(Qa.card(req.store, p, req.user()));
    }

    /** 答主列表，class_id 为空是全部 */
    static JsonElement masters(Req req) {
        Store s = req.store;
        String classId = req.p("class_id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.table("masters")) {
            if (classId.isEmpty() || Qa.classIds(Store.str(m, "class_id")).contains(classId)) {
                rows.add(Qa.masterRow(s, m));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", ApiServer.page(rows, req));
        return ApiServer.ok(data);
    }

    // ---------- 详情 ----------

    /** 问题详情；每看一次浏览量加一 */
    static JsonElement detailOne(Req req) {
        Store s = req.store;
        Store.User u = req.user();
        JsonObject p = Qa.problem(s, req.p("problem_id"));
        if (!Qa.canSee(s, p, u)) {
            throw new Refused("该问题未公开");
        }
        p.addProperty("problem_browse_sum", String.valueOf(Store.num(p, "problem_browse_sum", 0) + 1));
        return ApiServer.ok(Qa.detail(s, p, u));
    }

    /** 一条回答；每看一次阅读量加一 */
    static JsonElement answerOne(Req req) {
        Store s = req.store;
        JsonObject a = Qa.answer(s, req.p("answer_id"));
        a.addProperty("browse_sum", String.valueOf(Store.num(a, "browse_sum", 0) + 1));
        return ApiServer.ok(Qa.answerRow(s, a, req.user()));
    }

    /** 一个问题的回答，新的在前 */
    static JsonElement answers(Req req) {
        Store s = req.store;
        Store.User u = req.user();
        JsonObject p = Qa.problem(s, req.p("problem_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : Qa.answersOf(s, p)) {
            rows.add(Qa.answerRow(s, a, u));
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    // ---------- 关注 ----------

    static JsonElement focus(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject p = Qa.problem(s, req.p("problem_id"));
        if (Qa.isMine(p, u)) {
            throw new Refused("不能关注自己的问题");
        }
        if (Qa.focused(s, p, u)) {
            throw new Refused("已经关注过了");
        }
        JsonObject f = new JsonObject();
        f.addProperty("member_id", u.id);
        f.addProperty("problem_id", Store.str(p, "problem_id"));
        f.addProperty("created_at", Store.now());
        s.insert("problem_focus", f);
        p.addProperty("problem_focus_count", String.valueOf(Store.num(p, "problem_focus_count", 0) + 1));
        Qa.notifyAsker(s, p, u, "关注了你的问题", "problem_get_focus", "", Store.str(p, "problem_content"));
        return ApiServer.ok("关注成功", null);
    }

    static JsonElement unfocus(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject p = Qa.problem(s, req.p("problem_id"));
        if (!Qa.focused(s, p, u)) {
            throw new Refused("还没有关注");
        }
        removeWhere(s, "problem_focus", "problem_id", Store.str(p, "problem_id"), u.id);
        p.addProperty("problem_focus_count", String.valueOf(Math.max(0, Store.num(p, "problem_focus_count", 0) - 1)));
        return ApiServer.ok("已取消关注", null);
    }

    /** 删掉表里 key == value 且 member_id == memberId 的行 */
    static void removeWhere(Store s, String table, String key, String value, String memberId) {
        s.table(table);
        JsonArray arr = s.data.get(table).getAsJsonArray();
        for (int i = arr.size() - 1; i >= 0; i--) {
            JsonObject row = arr.get(i).getAsJsonObject();
            if (value.equals(Store.str(row, key)) && memberId.equals(Store.str(row, "member_id"))) {
                arr.remove(i);
            }
        }
    }

    // ---------- 赞同 / 反对 ----------

    /** type "1" 赞同，"2" 反对；改变主意时换掉原来的 */
    static JsonElement approval(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject a = Qa.answer(s, req.p("answer_id"));
        String type = req.p("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Refused("参数错误");
        }
        String old = Qa.approvalType(s, a, u);
        if (old.equals(type)) {
            throw new Refused("1".equals(type) ? "已经赞同过了" : "已经反对过了");
        }
        if (!"0".equals(old)) {
            dropApproval(s, a, u, old);
        }
        JsonObject r = new JsonObject();
        r.addProperty("member_id", u.id);
        r.addProperty("answer_id", Store.str(a, "answer_id"));
        r.addProperty("type", type);
        r.addProperty("created_at", Store.now());
        s.insert("answer_approvals", r);
        if ("1".equals(type)) {
            a.addProperty("thumb_count", String.valueOf(Store.num(a, "thumb_count", 0) + 1));
            JsonObject p = s.find("problems", "problem_id", Store.str(a, "problem_id"));
            Qa.notify(s, Store.str(a, "member_id"), u, "赞同了你的回答", "answer_get_agree", p,
                    Store.str(a, "answer_id"), Store.str(a, "content"));
        }
        return ApiServer.ok("操作成功", null);
    }

    static JsonElement unapproval(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject a = Qa.answer(s, req.p("answer_id"));
        String type = req.p("type");
        if (!Qa.approvalType(s, a, u).equals(type) || "0".equals(type)) {
            throw new Refused("还没有操作过");
        }
        dropApproval(s, a, u, type);
        return ApiServer.ok("已撤销", null);
    }

    static void dropApproval(Store s, JsonObject a, Store.User u, String type) {
        removeWhere(s, "answer_approvals", "answer_id", Store.str(a, "answer_id"), u.id);
        if ("1".equals(type)) {
            a.addProperty("thumb_count", String.valueOf(Math.max(0, Store.num(a, "thumb_count", 0) - 1)));
        }
    }

    // ---------- 评论与回复 ----------

    /** 评论一条回答 */
    static JsonElement comment(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject a = Qa.answer(s, req.p("answer_id"));
        String content = req.need("content", "评论内容不能为空");
        JsonObject c = newComment(s, u, a, "0", "", content);
        c.addProperty("root_id", Store.str(c, "comment_id"));
        JsonObject p = s.find("problems", "problem_id", Store.str(a, "problem_id"));
        Qa.notify(s, Store.str(a, "member_id"), u, "评论了你的回答", "answer_get_comment", p, Store.str(a, "answer_id"), content);
        return ApiServer.ok("评论成功", null);
    }

    static JsonObject newComment(Store s, Store.User u, JsonObject a, String parentId, String rootId, String content) {
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", s.nextId("problem_comments", "comment_id"));
        c.addProperty("answer_id", Store.str(a, "answer_id"));
        c.addProperty("member_id", u.id);
        c.addProperty("parent_id", parentId);
        c.addProperty("root_id", rootId);
        c.addProperty("content", content);
        c.addProperty("created_at", Store.now());
        return s.insert("problem_comments", c);
    }

    /** 一条回答的评论，新的在前 */
    static JsonElement comments(Req req) {
        Store s = req.store;
        Store.User u = req.user();
        JsonObject a = Qa.answer(s, req.p("answer_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : HomeApi.newestFirst(s.where("problem_comments", "answer_id", Store.str(a, "answer_id")), "created_at")) {
            if ("0".equals(Store.str(c, "parent_id"))) {
                rows.add(Qa.commentRow(s, c, u));
            }
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    static JsonElement commentOne(Req req) {
        JsonObject c = Qa.comment(req.store, req.p("comment_id"));
        return ApiServer.ok(Qa.commentRow(req.store, c, req.user()));
    }

    /** 一条评论下的回复，从早到晚 */
    static JsonElement replies(Req req) {
        Store s = req.store;
        Store.User u = req.user();
        JsonObject c = Qa.comment(s, req.p("comment_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : Qa.repliesOf(s, c)) {
            rows.add(Qa.replyRow(s, r, u));
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    /** 回复一条评论或一条回复（parent_id） */
    static JsonElement reply(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject parent = Qa.comment(s, req.p("parent_id"));
        String content = req.need("content", "回复内容不能为空");
        JsonObject a = s.find("answers", "answer_id", Store.str(parent, "answer_id"));
        if (a == null) {
            throw new Refused("回答不存在");
        }
        newComment(s, u, a, Store.str(parent, "comment_id"), Store.str(parent, "root_id"), content);
        JsonObject p = s.find("problems", "problem_id", Store.str(a, "problem_id"));
        Qa.notify(s, Store.str(parent, "member_id"), u, "回复了你的评论", "comment_get_reply", p, Store.str(a, "answer_id"), content);
        return ApiServer.ok("回复成功", null);
    }

    static JsonElement thumb(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject c = Qa.comment(s, req.p("comment_id"));
        if (Qa.thumbed(s, c, u)) {
            throw new Refused("已经点过赞了");
        }
        JsonObject t = new JsonObject();
        t.addProperty("member_id", u.id);
        t.addProperty("comment_id", Store.str(c, "comment_id"));
        t.addProperty("created_at", Store.now());
        s.insert("problem_comment_thumbs", t);
        JsonObject a = s.find("answers", "answer_id", Store.str(c, "answer_id"));
        JsonObject p = a == null ? null : s.find("problems", "problem_id", Store.str(a, "problem_id"));
        Qa.notify(s, Store.str(c, "member_id"), u, "赞了你的评论", "comment_get_thumb", p, Store.str(c, "answer_id"), Store.str(c, "content"));
        return ApiServer.ok("点赞成功", null);
    }

    static JsonElement unthumb(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject c = Qa.comment(s, req.p("comment_id"));
        if (!Qa.thumbed(s, c, u)) {
            throw new Refused("还没有点赞");
        }
        removeWhere(s, "problem_comment_thumbs", "comment_id", Store.str(c, "comment_id"), u.id);
        return ApiServer.ok("已取消点赞", null);
    }

    /** 删自己的评论或回复；删评论时连同它下面的回复 */
    static JsonElement deleteComment(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject c = Qa.comment(s, req.p("comment_id"));
        if (!Qa.isMine(c, u)) {
            throw new Refused("只能删除自己的评论");
        }
        deleteCommentTree(s, Store.str(c, "comment_id"));
        return ApiServer.ok("删除成功", null);
    }

    static void deleteCommentTree(Store s, String commentId) {
        for (JsonObject child : s.where("problem_comments", "parent_id", commentId)) {
            deleteCommentTree(s, Store.str(child, "comment_id"));
        }
        s.delete("problem_comments", "comment_id", commentId);
        s.delete("problem_comment_thumbs", "comment_id", commentId);
    }

    // ---------- 删除 ----------

    /** 删自己的问题；问答主的问题回答后、或付过费的不能删 */
    static JsonElement delete(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject p = Qa.problem(s, req.p("problem_id"));
        if (!Qa.isMine(p, u)) {
            throw new Refused("只能删除自己的问题");
        }
        if (!Qa.isPublicType(p)) {
            if (Qa.answered(s, p)) {
                throw new Refused("已回答的问题不能删除");
            }
            if (!Qa.free(Qa.price(p))) {
                throw new Refused("付费问题不能删除");
            }
        }
        String id = Store.str(p, "problem_id");
        for (JsonObject a : s.where("answers", "problem_id", id)) {
            deleteAnswerRows(s, Store.str(a, "answer_id"));
        }
        s.delete("problems", "problem_id", id);
        s.delete("problem_focus", "problem_id", id);
        s.delete("problem_invites", "problem_id", id);
        s.delete("answer_chases", "problem_id", id);
        return ApiServer.ok("删除成功", null);
    }

    /** 删自己在公开问题下的回答 */
    static JsonElement deleteAnswer(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject a = Qa.answer(s, req.p("answer_id"));
        if (!Qa.isMine(a, u)) {
            throw new Refused("只能删除自己的回答");
        }
        JsonObject p = s.find("problems", "problem_id", Store.str(a, "problem_id"));
        if (p != null && !Qa.isPublicType(p)) {
            throw new Refused("答主的回答不能删除");
        }
        deleteAnswerRows(s, Store.str(a, "answer_id"));
        return ApiServer.ok("删除成功", null);
    }

    static void deleteAnswerRows(Store s, String answerId) {
        for (JsonObject c : s.where("problem_comments", "answer_id", answerId)) {
            s.delete("problem_comment_thumbs", "comment_id", Store.str(c, "comment_id"));
        }
        s.delete("problem_comments", "answer_id", answerId);
        s.delete("answer_approvals", "answer_id", answerId);
        s.delete("answers", "answer_id", answerId);
    }

    // ---------- 提问与回答 ----------

    /** 回答公开问题（每人一条，不能答自己的问题） */
    static JsonElement answer(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject p = Qa.problem(s, req.p("problem_id"));
        String content = req.need("content", "请输入回答内容");
        if (!Qa.isPublicType(p)) {
            throw new Refused("这个问题只能由被提问的答主回答");
        }
        if (Qa.isMine(p, u)) {
            throw new Refused("不能回答自己的问题");
        }
        for (JsonObject a : s.where("answers", "problem_id", Store.str(p, "problem_id"))) {
            if (Qa.isMine(a, u)) {
                throw new Refused("你已经回答过这个问题了");
            }
        }
        JsonObject a = newAnswer(s, u, p, content, req.p("pic"));
        Qa.notifyAsker(s, p, u, "回答了你的问题", "problem_get_answer", Store.str(a, "answer_id"), content);
        return ApiServer.ok("回答成功", null);
    }

    static JsonObject newAnswer(Store s, Store.User u, JsonObject p, String content, String pic) {
        JsonObject a = new JsonObject();
        a.addProperty("answer_id", s.nextId("answers", "answer_id"));
        a.addProperty("problem_id", Store.str(p, "problem_id"));
        a.addProperty("master_id", Qa.masterIdOf(u));
        a.addProperty("member_id", u.id);
        a.addProperty("content", content);
        a.addProperty("pic", pic);
        a.addProperty("thumb_count", "0");
        a.addProperty("browse_sum", "0");
        a.addProperty("created_at", Store.now());
        return s.insert("answers", a);
    }

    /** 公开提问；答 data.problem_id，接着去邀请答主 */
    static JsonElement askPublic(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        String content = req.need("content", "请输入你要输入的问题");
        if (content.length() < 10) {
            throw new Refused("输入问题至少输入10个字");
        }
        JsonObject p = newProblem(s, u, "3", "", content, req.p("pic"), req.p("class_id"), req.p("is_anonymous"), "1", "0");
        JsonObject data = new JsonObject();
        data.addProperty("problem_id", Store.str(p, "problem_id"));
        return ApiServer.ok("提问成功", data);
    }

    static JsonObject newProblem(Store s, Store.User u, String type, String masterId, String content, String pic,
                                 String classId, String anonymous, String isPublic, String price) {
        JsonObject p = new JsonObject();
        p.addProperty("problem_id", s.nextId("problems", "problem_id"));
        fillProblem(p, u, type, masterId, content, pic, classId, anonymous, isPublic, price);
        return s.insert("problems", p);
    }

    static void fillProblem(JsonObject p, Store.User u, String type, String masterId, String content, String pic,
                            String classId, String anonymous, String isPublic, String price) {
        p.addProperty("member_id", u.id);
        p.addProperty("master_id", masterId);
        p.addProperty("problem_type", type);
        p.addProperty("problem_content", content);
        p.addProperty("class_id", classId);
        p.addProperty("pic", pic);
        p.addProperty("is_anonymous", "1".equals(anonymous) ? "1" : "0");
        p.addProperty("is_public", "0".equals(isPublic) ? "0" : "1");
        p.addProperty("price", price);
        p.addProperty("stars", "0");
        p.addProperty("problem_browse_sum", "0");
        p.addProperty("problem_focus_count", "0");
        p.addProperty("created_at", Store.now());
    }

    /**
     * 不带 master_ids：列出可邀请的答主（不含提问人自己），invite "1" 表示已邀请；
     * 带 master_ids（逗号分隔）：邀请这些答主回答，答主收到通知。
     */
    static JsonElement inviteAnswerer(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject p = Qa.problem(s, req.p("problem_id"));
        if (!Qa.isPublicType(p)) {
            throw new Refused("只有公开问题可以邀请答主");
        }
        String pid = Store.str(p, "problem_id");
        if (!req.has("master_ids")) {
            JsonArray list = new JsonArray();
            for (JsonObject m : s.table("masters")) {
                if (Store.str(m, "member_id").equals(Store.str(p, "member_id"))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("member_id", Store.str(m, "id"));
                o.addProperty("member_name", Store.str(m, "member_name"));
                o.addProperty("avatar", Store.str(m, "member_avatar"));
                o.addProperty("title", Store.str(m, "title"));
                o.addProperty("invite", invited(s, pid, Store.str(m, "id")) ? "1" : "0");
                list.add(o);
            }
            return ApiServer.ok(list);
        }
        List<String> ids = Qa.classIds(req.p("master_ids"));
        if (ids.isEmpty()) {
            throw new Refused("请选择要邀请的答主");
        }
        for (String mid : ids) {
            Qa.master(s, mid);
        }
        for (String mid : ids) {
            if (invited(s, pid, mid)) {
                continue;
            }
            JsonObject inv = new JsonObject();
            inv.addProperty("problem_id", pid);
            inv.addProperty("master_id", mid);
            inv.addProperty("member_id", u.id);
            inv.addProperty("created_at", Store.now());
            s.insert("problem_invites", inv);
            Qa.notifyMaster(s, mid, "1".equals(Store.str(p, "is_anonymous")) ? null : u, "邀请你回答问题", "invite_answer", p, "", Store.str(p, "problem_content"));
        }
        return ApiServer.ok("邀请成功", null);
    }

    static boolean invited(Store s, String problemId, String masterId) {
        for (JsonObject inv : s.where("problem_invites", "problem_id", problemId)) {
            if (masterId.equals(Store.str(inv, "master_id"))) {
                return true;
            }
        }
        return false;
    }

    /** 追问追答，从早到晚；type "2" 追问，"3" 追答 */
    static JsonElement answerChase(Req req) {
        Store s = req.store;
        JsonObject p = Qa.problem(s, req.p("problem_id"));
        if (!Qa.canSee(s, p, req.user())) {
            throw new Refused("该问题未公开");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.where("answer_chases", "problem_id", Store.str(p, "problem_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("type", Store.str(c, "type"));
            o.addProperty("content", Store.str(c, "content"));
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    /** 提问人给答主的回答打分（stars 1~5，如 "4.0"），只能评一次 */
    static JsonElement evaluate(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        JsonObject p = Qa.problem(s, req.p("problem_id"));
        if (!Qa.isMine(p, u) || Qa.isPublicType(p)) {
            throw new Refused("只能评价自己提给答主的问题");
        }
        if (!Qa.answered(s, p)) {
            throw new Refused("答主还没有回答");
        }
        if (!"0".equals(Qa.stars(p))) {
            throw new Refused("您已经评价过该问题了");
        }
        int stars;
        try {
            stars = Math.round(Float.parseFloat(req.p("stars")));
        } catch (NumberFormatException e) {
            stars = 0;
        }
        if (stars < 1 || stars > 5) {
            throw new Refused("请评分");
        }
        p.addProperty("stars", String.valueOf(stars));
        List<JsonObject> answers = Qa.answersOf(s, p);
        Qa.notifyMaster(s, Store.str(p, "master_id"), u, "评价了你的回答：" + stars + "星", "answer_get_evaluate", p,
                Store.str(answers.get(answers.size() - 1), "answer_id"), Store.str(p, "problem_content"));
        return ApiServer.ok("评价成功", null);
    }

    // ---------- 我的问题 ----------

    /** 我问的问题，新的在前 */
    static JsonElement myProblems(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : HomeApi.newestFirst(s.where("problems", "member_id", u.id), "created_at")) {
            JsonObject card = Qa.card(s, p, u);
            String status = Qa.status(s, p);
            JsonObject o = new JsonObject();
            for (String k : new String[]{"problem_id", "problem_type", "problem_content", "problem_pic", "problem_answers_count",
                    "problem_focus_count", "answer_id", "master_name", "master_avatar", "master_title", "master_price"}) {
                o.add(k, card.get(k));
            }
            o.addProperty("create_time", Store.str(p, "created_at"));
            o.addProperty("status", status);
            o.addProperty("status_str", Qa.statusStr(status));
            o.addProperty("stars", Qa.stars(p));
            rows.add(o);
        }
        return ApiServer.ok(ApiServer.page(rows, req));
    }

    // ---------- 搜索 ----------

    /** 搜 k：答主（名字、头衔、简介）和广场上的问题（问题或回答里有 k），问题分页 */
    static JsonElement search(Req req) {
        Store s = req.store;
        String k = req.p("k").trim();
        JsonArray master = new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        if (!k.isEmpty()) {
            for (JsonObject m : s.table("masters")) {
                if (MasterApi.matches(m, k)) {
                    master.add(Qa.masterRow(s, m));
                }
            }
            for (JsonObject p : HomeApi.newestFirst(s.table("problems"), "created_at")) {
                if (!Qa.inSquare(s, p)) {
                    continue;
                }
                List<JsonObject> answers = Qa.answersOf(s, p);
                JsonObject hit = null;
                for (JsonObject a : answers) {
                    if (Store.str(a, "content").contains(k)) {
                        hit = a;
                    }
                }
                if (hit == null && !Store.str(p, "problem_content").contains(k)) {
                    continue;
                }
                JsonObject shown = hit != null ? hit : answers.isEmpty() ? null : answers.get(answers.size() - 1);
                JsonObject o = new JsonObject();
                o.addProperty("problem_id", Store.str(p, "problem_id"));
                o.addProperty("problem_type", Store.str(p, "problem_type"));
                o.addProperty("problem_content", Store.str(p, "problem_content"));
                o.addProperty("answer_id", shown == null ? "0" : Store.str(shown, "answer_id"));
                o.addProperty("answer_content", Store.str(shown, "content"));
                rows.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("master", master);
        data.add("problem", ApiServer.page(rows, req));
        return ApiServer.ok(data);
    }

    // ---------- 未读 ----------

    /** 某类消息的未读数；未登录为 0 */
    static JsonElement unreadCount(Req req) {
        Store.User u = req.user();
        int n = 0;
        if (u != null) {
            String type = req.p("type");
            for (JsonObject m : req.store.where("messages", "member_id", u.id)) {
                if ("0".equals(Store.str(m, "is_read")) && (type.isEmpty() || type.equals(Store.str(m, "type")))) {
                    n++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(n));
        return ApiServer.ok(data);
    }
}
