package com.zaltetra.qcdk.activity.answers;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the Q&A jobs rest on: who may answer, follow up, rate, see and report; a deleted question leaves the square. */
public class QaRulesTest extends QaTestBase {

    /** Posts as the given token and returns the refusal message, or "" when the request was accepted. */
    private String call(String token, String path, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put("api_token", token);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        JsonObject answer = post(path, params);
        return answer.get("state").getAsInt() == 0 ? "" : answer.get("msg").getAsString();
    }

    @Test
    public void onlyTheRightPeopleAnswerFollowUpRateAndSee() {
        synchronized (server.store()) {
            server.store().addUser("13800000009", "abc123");
        }
        String asker = login("13800000001").api_token;
        String expert = login("13800000002").api_token;
        String visitor = login("13800000009").api_token;
        String question = "客户只看不买的时候怎么判断他的真实需求？";

        assertEquals("向该答主提问需要付费", call(asker, "api/master/askFree", "master_id", "1", "content", question));
        assertEquals("不能向自己提问", call(expert, "api/master/askFree", "master_id", "1", "content", question));
        assertEquals("请先登录", call("", "api/problem/focus", "problem_id", "1"));

        // question 14 is put to expert 1 and not answered yet: only the asker and the expert see it
        assertEquals("该问题未公开", call(visitor, "api/problem/detailOne", "problem_id", "14"));
        assertEquals("这不是问你的问题", call(visitor, "api/master/answer", "id", "14", "content", "我来答"));
        assertEquals("答主还没有回答", call(asker, "api/master/questAgain", "id", "14", "content", "还在吗"));
        assertEquals("", call(expert, "api/master/answer", "id", "14", "content", "先约客户二次到店"));
        assertEquals("你已经回答过这个问题了", call(expert, "api/master/answer", "id", "14", "content", "再答一次"));
        assertEquals("", call(visitor, "api/problem/detailOne", "problem_id", "14"));

        assertEquals("只能追问自己提给答主的问题", call(expert, "api/master/questAgain", "id", "14", "content", "自问自答"));
        assertEquals("该问题状态暂不能追答", call(expert, "api/master/answerAgain", "id", "14", "content", "没人追问"));
        assertEquals("", call(asker, "api/master/questAgain", "id", "14", "content", "客户还是不来呢？"));
        assertEquals("该问题状态暂不能追问", call(asker, "api/master/questAgain", "id", "14", "content", "再问一次"));

        assertEquals("只能评价自己提给答主的问题", call(visitor, "api/problem/evaluate", "problem_id", "14", "stars", "5.0"));
        assertEquals("", call(asker, "api/problem/evaluate", "problem_id", "14", "stars", "5.0"));
        assertEquals("您已经评价过该问题了", call(asker, "api/problem/evaluate", "problem_id", "14", "stars", "1.0"));
        assertEquals("5", Store.str(find("problems", "problem_id", "14"), "stars"));

        assertEquals("", call(visitor, "api/problem/approval", "answer_id", "1", "type", "1"));
        assertEquals("已经赞同过了", call(visitor, "api/problem/approval", "answer_id", "1", "type", "1"));
        assertEquals("不能回答自己的问题", call(asker, "api/problem/answer", "problem_id", "1", "content", "自己答"));
        assertEquals("已回答的问题不能删除", call(asker, "api/problem/delete", "problem_id", "14"));
    }

    @Test
    public void privateAnsweredQuestionStaysOutOfTheSquare() {
        String asker = login("13800000001").api_token;
        String expert = login("13800000002").api_token;
        String question = "私下问一下：经销商返利一般怎么核算？";
        assertEquals("", call(asker, "api/master/ask", "master_id", "1", "content", question, "trade_type", "bcc", "is_public", "0"));
        String id = Store.str(find("problems", "problem_content", question), "problem_id");
        assertEquals("", call(expert, "api/master/answer", "id", id, "content", "按季度核算，看完成率。"));

        Map<String, String> params = new HashMap<>();
        params.put("type", "new");
        for (JsonObject row : list(post("api/problem/index", params))) {
            assertFalse(row.toString(), id.equals(Store.str(row, "problem_id")));
        }
        params.put("k", "返利");
        assertTrue(list(post("api/problem/search", params).getAsJsonObject("data").getAsJsonObject("problem")).isEmpty());
        assertEquals("该问题未公开", call("", "api/problem/detailOne", "problem_id", id));
        assertEquals("", call(asker, "api/problem/detailOne", "problem_id", id));
    }

    private static List<JsonObject> list(JsonObject page) {
        JsonObject data = page.has("state") ? page.getAsJsonObject("data") : page;
        List<JsonObject> rows = new java.util.ArrayList<>();
        data.getAsJsonArray("data").forEach(e -> rows.add(e.getAsJsonObject()));
        return rows;
    }

    @Test
    public void deletedQuestionLeavesTheSquare() {
        login("13800000001");
        ActivityController<ProblemAnswerActivity> controller = Robolectric.buildActivity(ProblemAnswerActivity.class,
                new Intent(context(), ProblemAnswerActivity.class).putExtra("radio", 0)).setup();
        settle();
        ProblemAnswerActivity square = controller.get();
        click(square.findViewById(R.id.rb_problem_new));
        settle();
        ListView list = (ListView) square.findViewById(R.id.listview_problem_list);
        assertTrue(rows(list).get(0).contains("门店短视频账号该怎么起号？"));
        tapRow(list, 0);
        controller.pause();
        ProblemDetailPublicActivity detail = follow(square, ProblemDetailPublicActivity.class);
        click(detail.findViewById(R.id.tv_del_problem));
        PopupWindow confirm = field(detail, "popupWindow");
        click(confirm.getContentView().findViewById(R.id.tv_confirm_del));
        settle();

        controller.resume();
        settle();
        assertFalse(rows(list).get(0).contains("门店短视频账号该怎么起号？"));
        assertEquals(9, rows(list).size());
    }

    @Test
    public void reportStoresTheChosenReasonOnce() {
        ProblemDetailPublicActivity loggedOut = start(ProblemDetailPublicActivity.class,
                new Intent(context(), ProblemDetailPublicActivity.class).putExtra(Contants.problem_id, "3"));
        click(loggedOut.findViewById(R.id.tv_report));
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

        login("13800000001");
        ProblemDetailPublicActivity detail = start(ProblemDetailPublicActivity.class,
                new Intent(context(), ProblemDetailPublicActivity.class).putExtra(Contants.problem_id, "3"));
        for (int round = 0; round < 2; round++) {
            click(detail.findViewById(R.id.tv_report));
            settle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("人身攻击", dialog.getListView().getAdapter().getItem(2).toString());
            shadowOf(dialog.getListView()).performItemClick(2);
            settle();
        }
        assertEquals("您已经举报过了", toast());
        List<JsonObject> reports = where("reports", "target_id", "3");
        assertEquals(1, reports.size());
        assertEquals("problem", Store.str(reports.get(0), "type"));
        assertEquals("人身攻击", Store.str(reports.get(0), "reason"));
        assertEquals("1", Store.str(reports.get(0), "member_id"));
    }
}
