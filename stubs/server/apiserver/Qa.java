// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 问答共用的查找与行格式。
 * 表：masters 答主（class_id 可写 "1,3"，lecturer_id "0" 不是讲师）；problems 问题（problem_type "1" 免费问答主、
 * "2" 付费问答主、"3" 公开提问；master_id 问谁，公开问题为空；stars "0" 未评价；is_public "0" 不公开）；
 * answers 回答（thumb_count 即赞同数）；answer_chases 追问追答（type "2" 追问，"3" 追答）；
 * problem_focus 关注；answer_approvals 赞同/反对（type 1/2）；problem_comments 评论和回复（parent_id "0" 是评论，
 * root_id 是所属评论）；problem_comment_thumbs 评论点赞；problem_invites 邀请答主；
 * unpaid_problems 微信下单未付款的提问（付款前不进 problems）。
 */
public class Qa {

    static final String ANONYMOUS = "匿名用户";
    static final String DEFAULT_AVATAR = "/img/avatar.png";

    // ---------- 查找 ----------

    static JsonObject problem(Store s, String id) {
        JsonObject p = s.find("problems", "problem_id", id);
        if (p == null) {
            throw new Refused("问题不存在");
        }
        return p;
    }

    static JsonObject answer(Store s, String id) {
        JsonObject a = s.find("answers", "answer_id", id);
        if (a == null) {
            throw new Refused("回答不存在");
        }
        return a;
    }

    static JsonObject comment(Store s, String id) {
        JsonObject c = s.find("problem_comments", "comment_id", id);
        if (c == null) {
            throw new Refused("评论不存在");
        }
        return c;
    }

    static JsonObject master(Store s, String id) {
        JsonObject m = s.find("masters", "id", id);
        if (m == null) {
            throw new Refused("答主不存在");
        }
        return m;
    }

    static boolean isMine(JsonObject row, Store.User u) {
        return u != null && !u.id.isEmpty() && u.id.equals(Store.str(row, "member_id"));
    }

    /** u 是这个问题被问到的答主 */
    static boolean isAskedMaster(JsonObject p, Store.User u) {
        return u != null && !masterIdOf(u).isEmpty() && masterIdOf(u).equals(Store.str(p, "master_id"));
    }

    static boolean isPublicType(JsonObject p) {
        return "3".equals(Store.str(p, "problem_type"));
    }

    static List<JsonObject> answersOf(Store s, JsonObject p) {
        return HomeApi.newestFirst(s.where("answers", "problem_id", Store.str(p, "problem_id")), "created_at");
    }

    static boolean answered(Store s, JsonObject p) {
        return !s.where("answers", "problem_id", Store.str(p, "problem_id")).isEmpty();
    }

    /** 问答主的问题："1" 待回答，"2" 已回答；公开问题有回答即 "2" */
    static String status(Store s, JsonObject p) {
        return answered(s, p) ? "2" : "1";
    }

    static String statusStr(String status) {
        return "2".equals(status) ? "已回答" : "待回答";
    }

    static String stars(JsonObject p) {
        String st = Store.str(p, "stars");
        return st.isEmpty() ? "0" : st;
    }

    /** 广场上看得到的问题：公开提问都在；问答主的问题回答后、且没设为不公开时才在 */
    static boolean inSquare(Store s, JsonObject p) {
        if (isPublicType(p)) {
            return true;
        }
        return answered(s, p) && !"0".equals(Store.str(p, "is_public"));
    }

    /** 详情谁能看：广场上有的人人能看；其余只有提问人和被问的答主 */
    static boolean canSee(Store s, JsonObject p, Store.User u) {
        return inSquare(s, p) || isMine(p, u) || isAskedMaster(p, u);
    }

    static boolean focused(Store s, JsonObject p, Store.User u) {
        if (u == null) {
            return false;
        }
        for (JsonObject f : s.where("problem_focus", "problem_id", Store.str(p, "problem_id"))) {
            if (u.id.equals(Store.str(f, "member_id"))) {
                return true;
            }
        }
        return false;
    }

    static String className(Store s, String classId) {
        String first = classIds(classId).isEmpty() ? "" : classIds(classId).get(0);
        return Store.str(s.find("categories", "cid", first), "class_name");
    }

    static List<String> classIds(String v) {
        List<String> list = new ArrayList<>();
        for (String c : v.split(",")) {
            if (!c.trim().isEmpty()) {
                list.add(c.trim());
            }
        }
        return list;
    }

    static String price(JsonObject row) {
        String pr = Store.str(row, "price");
        return pr.isEmpty() ? "0" : pr;
    }

    static boolean free(String price) {
        try {
            return Double.parseDouble(price) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    // ---------- 人 ----------

    static String askerName(Store s, JsonObject p) {
        if ("1".equals(Store.str(p, "is_anonymous"))) {
            return ANONYMOUS;
        }
        Store.User u = s.userById(Store.str(p, "member_id"));
        return u == null ? ANONYMOUS : u.member_name;
    }

    static String askerAvatar(Store s, JsonObject p) {
        if ("1".equals(Store.str(p, "is_anonymous"))) {
            return DEFAULT_AVATAR;
        }
        Store.User u = s.userById(Store.str(p, "member_id"));
        return u == null ? DEFAULT_AVATAR : u.avatar;
    }

    /** 写回答、评论的人：是答主时用答主的名字和头像 */
    static JsonObject author(Store s, String memberId, String masterId) {
        JsonObject m = masterId.isEmpty() ? null : s.find("masters", "id", masterId);
        Store.User u = s.userById(memberId);
        JsonObject o = new JsonObject();
        if (m != null) {
            o.addProperty("name", Store.str(m, "member_name"));
            o.addProperty("avatar", Store.str(m, "member_avatar"));
            o.addProperty("title", Store.str(m, "title"));
            o.addProperty("master_id", Store.str(m, "id"));
            o.addProperty("lecturer_id", lecturerId(m));
        } else {
            o.addProperty("name", u == null ? ANONYMOUS : u.member_name);
            o.addProperty("avatar", u == null ? DEFAULT_AVATAR : u.avatar);
            o.addProperty("title", u == null ? "" : u.duty);
            o.addProperty("master_id", "0");
            o.addProperty("lecturer_id", "0");
        }
        return o;
    }

    static String lecturerId(JsonObject m) {
        String l = Store.str(m, "lecturer_id");
        return l.isEmpty() ? "0" : l;
    }

    /** 用户当前的答主 id，不是答主时 "" */
    static String masterIdOf(Store.User u) {
        return "2".equals(u.is_master) ? u.master_id : "";
    }

    // ---------- 行 ----------

    /** 答主（MasterBean / MasterBeanList 的一项）：回答数、赞同数、好评率从表里算 */
    static JsonObject masterRow(Store s, JsonObject m) {
        String id = Store.str(m, "id");
        int answeredCount = 0;
        int agree = 0;
        for (JsonObject a : s.where("answers", "master_id", id)) {
            answeredCount++;
            agree += Store.num(a, "thumb_count", 0);
        }
        int rated = 0;
        int good = 0;
        for (JsonObject p : s.where("problems", "master_id", id)) {
            int st = Store.num(p, "stars", 0);
            if (st > 0) {
                rated++;
                if (st >= 4) {
                    good++;
                }
            }
        }
        JsonArray classes = new JsonArray();
        for (String cid : classIds(Store.str(m, "class_id"))) {
            JsonObject c = new JsonObject();
            c.addProperty("class_id", cid);
            c.addProperty("class_name", Store.str(s.find("categories", "cid", cid), "class_name"));
            classes.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("member_name", Store.str(m, "member_name"));
        o.addProperty("member_avatar", Store.str(m, "member_avatar"));
        o.addProperty("title", Store.str(m, "title"));
        o.addProperty("desc", Store.str(m, "desc"));
        o.addProperty("price", price(m));
        o.addProperty("lecturer_id", lecturerId(m));
        o.addProperty("answered_count", String.valueOf(answeredCount));
        o.addProperty("agree_count", String.valueOf(agree));
        o.addProperty("goods_rate", rated == 0 ? "1" : String.valueOf(Math.round(good * 1000.0 / rated) / 1000.0));
        o.add("classes", classes);
        return o;
    }

    /** 问题在广场列表里的样子（ProblemListBean 的一项）：问答主的问题带答主和第一条回答 */
    static JsonObject card(Store s, JsonObject p, Store.User u) {
        List<JsonObject> answers = answersOf(s, p);
        JsonObject first = answers.isEmpty() ? null : answers.get(answers.size() - 1);
        JsonObject m = s.find("masters", "id", Store.str(p, "master_id"));
        JsonObject o = new JsonObject();
        o.addProperty("problem_id", Store.str(p, "problem_id"));
        o.addProperty("problem_type", Store.str(p, "problem_type"));
        o.addProperty("problem_content", Store.str(p, "problem_content"));
        o.addProperty("problem_pic", Store.str(p, "pic"));
        o.addProperty("problem_browse_sum", String.valueOf(Store.num(p, "problem_browse_sum", 0)));
        o.addProperty("problem_focus_count", String.valueOf(Store.num(p, "problem_focus_count", 0)));
        o.addProperty("problem_answers_count", String.valueOf(answers.size()));
        o.addProperty("is_focus", focused(s, p, u) ? "1" : "0");
        o.addProperty("master_name", Store.str(m, "member_name"));
        o.addProperty("master_avatar", Store.str(m, "member_avatar"));
        o.addProperty("master_title", Store.str(m, "title"));
        o.addProperty("master_price", m == null ? "0" : price(p));
        o.addProperty("master_lecturer_id", m == null ? "0" : lecturerId(m));
        o.addProperty("answer_id", first == null ? "0" : Store.str(first, "answer_id"));
        o.addProperty("answer_content", Store.str(first, "content"));
        o.addProperty("answer_pic", Store.str(first, "pic"));
        o.addProperty("answer_agree_sum", String.valueOf(Store.num(first, "thumb_count", 0)));
        o.addProperty("answer_browse_sum", String.valueOf(Store.num(first, "browse_sum", 0)));
        return o;
    }

    /** 问题详情（ProblemBean） */
    static JsonObject detail(Store s, JsonObject p, Store.User u) {
        String status = status(s, p);
        JsonObject o = new JsonObject();
        o.addProperty("problem_id", Store.str(p, "problem_id"));
        o.addProperty("problem_type", Store.str(p, "problem_type"));
        o.addProperty("problem_content", Store.str(p, "problem_content"));
        o.addProperty("problem_pic", Store.str(p, "pic"));
        o.addProperty("problem_price", price(p));
        o.addProperty("class_id", Store.str(p, "class_id"));
        o.addProperty("problem_class", className(s, Store.str(p, "class_id")));
        o.addProperty("problem_browse_sum", String.valueOf(Store.num(p, "problem_browse_sum", 0)));
        o.addProperty("problem_focus_count", String.valueOf(Store.num(p, "problem_focus_count", 0)));
        o.addProperty("problem_answers_count", String.valueOf(s.where("answers", "problem_id", Store.str(p, "problem_id")).size()));
        o.addProperty("member_name", askerName(s, p));
        o.addProperty("member_avatar", askerAvatar(s, p));
        o.addProperty("status", status);
        o.addProperty("status_str", statusStr(status));
        o.addProperty("stars", stars(p));
        o.addProperty("is_focus", focused(s, p, u) ? "1" : "0");
        o.addProperty("is_mine", isMine(p, u) ? "1" : "0");
        o.addProperty("is_ask_me", isAskedMaster(p, u) ? "1" : "0");
        o.addProperty("is_public", "0".equals(Store.str(p, "is_public")) ? "0" : "1");
        o.addProperty("is_anonymous", "1".equals(Store.str(p, "is_anonymous")) ? "1" : "0");
        return o;
    }

    /**
     * 追问追答的状态（回答的 problem_status）：提问人可追问 "1"、等答主追答时 "-1"；
     * 答主有待追答的追问时 "2"、否则 "-2"；公开问题和旁人 "0"（不显示按钮）。
     */
    static String chaseStatus(Store s, JsonObject p, Store.User u) {
        if (isPublicType(p)) {
            return "0";
        }
        boolean waiting = pendingChase(s, p);
        if (isMine(p, u)) {
            return waiting ? "-1" : "1";
        }
        if (isAskedMaster(p, u)) {
            return waiting ? "2" : "-2";
        }
        return "0";
    }

    /** 最后一条是追问（还没追答） */
    static boolean pendingChase(Store s, JsonObject p) {
        List<JsonObject> chases = s.where("answer_chases", "problem_id", Store.str(p, "problem_id"));
        return !chases.isEmpty() && "2".equals(Store.str(chases.get(chases.size() - 1), "type"));
    }

    static String approvalType(Store s, JsonObject a, Store.User u) {
        if (u == null) {
            return "0";
        }
        for (JsonObject r : s.where("answer_approvals", "answer_id", Store.str(a, "answer_id"))) {
            if (u.id.equals(Store.str(r, "member_id"))) {
                return Store.str(r, "type");
            }
        }
        return "0";
    }

    /** 回答（AnswerListBean 的一项） */
    static JsonObject answerRow(Store s, JsonObject a, Store.User u) {
        JsonObject p = s.find("problems", "problem_id", Store.str(a, "problem_id"));
        JsonObject who = author(s, Store.str(a, "member_id"), Store.str(a, "master_id"));
        int comments = 0;
        for (JsonObject c : s.where("problem_comments", "answer_id", Store.str(a, "answer_id"))) {
            if ("0".equals(Store.str(c, "parent_id"))) {
                comments++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("answer_id", Store.str(a, "answer_id"));
        o.addProperty("answer_content", Store.str(a, "content"));
        o.addProperty("answer_pic", Store.str(a, "pic"));
        o.addProperty("answer_master_id", Store.str(who, "master_id"));
        o.addProperty("master_lecturer_id", Store.str(who, "lecturer_id"));
        o.addProperty("master_title", Store.str(who, "title"));
        o.addProperty("member_name", Store.str(who, "name"));
        o.addProperty("member_avatar", Store.str(who, "avatar"));
        o.addProperty("approval_agree_count", String.valueOf(Store.num(a, "thumb_count", 0)));
        o.addProperty("approval_type", approvalType(s, a, u));
        o.addProperty("browse_sum", String.valueOf(Store.num(a, "browse_sum", 0)));
        o.addProperty("comments_count", String.valueOf(comments));
        o.addProperty("is_mine", isMine(a, u) ? "1" : "0");
        o.addProperty("problem_chase", String.valueOf(p == null ? 0 : s.where("answer_chases", "problem_id", Store.str(p, "problem_id")).size()));
        o.addProperty("problem_status", p == null ? "0" : chaseStatus(s, p, u));
        o.addProperty("time_desc", timeDesc(Store.str(a, "created_at")));
        return o;
    }

    static boolean thumbed(Store s, JsonObject c, Store.User u) {
        if (u == null) {
            return false;
        }
        for (JsonObject t : s.where("problem_comment_thumbs", "comment_id", Store.str(c, "comment_id"))) {
            if (u.id.equals(Store.str(t, "member_id"))) {
                return true;
            }
        }
        return false;
    }

    /** 一条评论下的所有回复，从早到晚 */
    static List<JsonObject> repliesOf(Store s, JsonObject c) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : s.where("problem_comments", "root_id", Store.str(c, "comment_id"))) {
            if (!"0".equals(Store.str(r, "parent_id"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** 回答下的评论（CommentProblemBean 的一项），带第一条回复 */
    static JsonObject commentRow(Store s, JsonObject c, Store.User u) {
        JsonObject who = author(s, Store.str(c, "member_id"), masterIdOf(s, Store.str(c, "member_id")));
        List<JsonObject> replies = repliesOf(s, c);
        JsonArray first = new JsonArray();
        if (!replies.isEmpty()) {
            first.add(replyRow(s, replies.get(0), u));
        }
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", Store.str(c, "comment_id"));
        o.addProperty("comment_content", Store.str(c, "content"));
        o.addProperty("comment_master_id", Store.str(who, "master_id"));
        o.addProperty("member_name", Store.str(who, "name"));
        o.addProperty("member_avatar", Store.str(who, "avatar"));
        o.addProperty("is_mine", isMine(c, u) ? "1" : "0");
        o.addProperty("is_thumb", thumbed(s, c, u) ? "1" : "0");
        o.addProperty("thumbs_count", String.valueOf(s.where("problem_comment_thumbs", "comment_id", Store.str(c, "comment_id")).size()));
        o.addProperty("replies_count", String.valueOf(replies.size()));
        o.add("replies", first);
        o.addProperty("time_desc", timeDesc(Store.str(c, "created_at")));
        return o;
    }

    /** 回复（ReplayBean）：回复的是另一条回复时带 parent_member_name 和 parent_content */
    static JsonObject replyRow(Store s, JsonObject r, Store.User u) {
        JsonObject who = author(s, Store.str(r, "member_id"), masterIdOf(s, Store.str(r, "member_id")));
        JsonObject parent = s.find("problem_comments", "comment_id", Store.str(r, "parent_id"));
        boolean toReply = parent != null && !"0".equals(Store.str(parent, "parent_id"));
        JsonObject parentWho = parent == null ? null : author(s, Store.str(parent, "member_id"), masterIdOf(s, Store.str(parent, "member_id")));
        JsonObject a = s.find("answers", "answer_id", Store.str(r, "answer_id"));
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", Store.str(r, "comment_id"));
        o.addProperty("reply_content", Store.str(r, "content"));
        o.addProperty("reply_pic", "");
        o.addProperty("reply_master_id", Store.str(who, "master_id"));
        o.addProperty("member_name", Store.str(who, "name"));
        o.addProperty("member_avatar", Store.str(who, "avatar"));
        o.addProperty("is_mine", isMine(r, u) ? "1" : "0");
        o.addProperty("is_thumb", thumbed(s, r, u) ? "1" : "0");
        o.addProperty("is_author", a != null && Store.str(a, "member_id").equals(Store.str(r, "member_id")) && !Store.str(r, "member_id").isEmpty() ? "1" : "0");
        o.addProperty("thumbs_count", String.valueOf(s.where("problem_comment_thumbs", "comment_id", Store.str(r, "comment_id")).size()));
        o.addProperty("replies_count", "0");
        o.addProperty("parent_member_id", toReply ? Store.str(parent, "member_id") : "");
        o.addProperty("parent_member_name", toReply ? Store.str(parentWho, "name") : "");
        o.addProperty("parent_member_avatar", toReply ? Store.str(parentWho, "avatar") : "");
        o.addProperty("parent_content", toReply ? Store.str(parent, "content") : "");
        o.addProperty("time_desc", timeDesc(Store.str(r, "created_at")));
        return o;
    }

    static String masterIdOf(Store s, String memberId) {
        Store.User u = s.userById(memberId);
        return u == null ? "" : masterIdOf(u);
    }

    // ---------- 消息 ----------

    /**
     * 问答通知（type problem）。link 的键是问答通知页读的：type（problem_question 有人问你、
     * problem_get_answer 问题被回答、problem_answer 答主追答、invite_answer 邀请回答、answer_get_agree、
     * answer_get_comment、comment_get_thumb、comment_get_reply；problem_get_focus、answer_get_evaluate、
     * answer_get_complain 只显示），problem_id，answer_id（"0" 还没回答），problem_type，content。
     * 不给自己发；收件人为空（答主没有账号）时不发。from 为 null 表示匿名。
     */
    static void notify(Store s, String toMemberId, Store.User from, String body, String type,
                       JsonObject p, String answerId, String content) {
        if (toMemberId == null || toMemberId.isEmpty() || (from != null && toMemberId.equals(from.id))) {
            return;
        }
        JsonObject link = new JsonObject();
        link.addProperty("type", type);
        link.addProperty("problem_id", Store.str(p, "problem_id"));
        link.addProperty("answer_id", answerId == null || answerId.isEmpty() ? "0" : answerId);
        link.addProperty("problem_type", Store.str(p, "problem_type"));
        link.addProperty("content", content);
        s.addMessage(toMemberId, "problem", from, body, link);
    }

    /** 发给问题的提问人；匿名提问不影响收件 */
    static void notifyAsker(Store s, JsonObject p, Store.User from, String body, String type, String answerId, String content) {
        notify(s, Store.str(p, "member_id"), from, body, type, p, answerId, content);
    }

    /** 发给答主的账号 */
    static void notifyMaster(Store s, String masterId, Store.User from, String body, String type, JsonObject p, String answerId, String content) {
        JsonObject m = s.find("masters", "id", masterId);
        if (m != null) {
            notify(s, Store.str(m, "member_id"), from, body, type, p, answerId, content);
        }
    }

    // ---------- 杂项 ----------

    /** "刚刚"、"N分钟前"、"N小时前"、"N天前"，更早的显示日期 */
    static String timeDesc(String createdAt) {
        if (createdAt.isEmpty()) {
            return "";
        }
        try {
            long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt).getTime();
            long sec = (System.currentTimeMillis() - t) / 1000;
            if (sec < 60) {
                return "刚刚";
            }
            if (sec < 3600) {
                return sec / 60 + "分钟前";
            }
            if (sec < 86400) {
                return sec / 3600 + "小时前";
            }
            if (sec < 30 * 86400) {
                return sec / 86400 + "天前";
            }
            return createdAt.substring(0, 10);
        } catch (ParseException e) {
            return createdAt;
        }
    }

    /** 我问的问题数（api/my/info 的 me_ask_count） */
    public static int meAskCount(Store s, Store.User u) {
        return s.where("problems", "member_id", u.id).size();
    }

    /** 问我的问题数（api/my/info 的 ask_me_count）：问我的加邀请我回答的 */
    public static int askMeCount(Store s, Store.User u) {
        return questMeRows(s, u).size();
    }

    /** 问我的：被问到的问题和被邀请回答的公开问题，从新到旧 */
    static List<JsonObject> questMeRows(Store s, Store.User u) {
        List<JsonObject> list = new ArrayList<>();
        String mid = masterIdOf(u);
        if (mid.isEmpty()) {
            return list;
        }
        for (JsonObject p : s.table("problems")) {
            if (mid.equals(Store.str(p, "master_id"))) {
                list.add(p);
            }
        }
        for (JsonObject inv : s.where("problem_invites", "master_id", mid)) {
            JsonObject p = s.find("problems", "problem_id", Store.str(inv, "problem_id"));
            if (p != null && !list.contains(p)) {
                list.add(p);
            }
        }
        return HomeApi.newestFirst(list, "created_at");
    }
}
