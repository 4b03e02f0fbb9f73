// 后台接口替身（stubs/server）的一部分，见 ApiServer。
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * 举报（BaseActivity.getReportType）：举报理由取自 seed.json 的 "report_reasons"（字符串数组），
 * 举报存进 reports 表 {id, member_id, target_id, type, reason, created_at}。
 */
public class ReportApi {

    /** 能举报的内容 */
    static final List<String> TYPES = Arrays.asList("problem", "answer", "answer_comment", "answer_comment_reply",
            "information_eval", "information_eval_reply");

    public static void register(ApiServer s) {
        s.route("api/report/reportReason", ReportApi::reportReason);
        s.route("api/report/index", ReportApi::report);
    }

    static JsonArray reasons(Store s) {
        JsonElement e = s.data.get("report_reasons");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonElement reportReason(Req req) {
        req.requireUser();
        return ApiServer.ok(reasons(req.store));
    }

    static JsonElement report(Req req) {
        Store s = req.store;
        Store.User u = req.requireUser();
        String id = req.need("id", "举报的内容不存在");
        String type = req.p("type");
        String reason = req.need("reason", "请选择举报理由");
        if (!TYPES.contains(type)) {
            throw new Refused("举报类型错误");
        }
        if (("problem".equals(type) && s.find("problems", "problem_id", id) == null)
                || ("answer".equals(type) && s.find("answers", "answer_id", id) == null)
                || (type.startsWith("answer_comment") && s.find("problem_comments", "comment_id", id) == null)) {
            throw new Refused("举报的内容不存在");
        }
        boolean known = false;
        for (JsonElement r : reasons(s)) {
            known |= r.getAsString().equals(reason);
        }
        if (!known) {
            throw new Refused("请选择举报理由");
        }
        for (JsonObject r : s.where("reports", "target_id", id)) {
            if (type.equals(Store.str(r, "type")) && u.id.equals(Store.str(r, "member_id"))) {
                throw new Refused("您已经举报过了");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", s.nextId("reports", "id"));
        row.addProperty("member_id", u.id);
        row.addProperty("target_id", id);
        row.addProperty("type", type);
        row.addProperty("reason", reason);
        row.addProperty("created_at", Store.now());
        s.insert("reports", row);
        return ApiServer.ok("举报成功，我们会尽快处理", null);
    }
}
