/*
 * Exercises the article screen against the server's stored data, starting with its comment list
 * and load-more. It covers writing and deleting comments, and replies and likes together with the
 * messages they send to a comment's author. It also covers the all-replies screen, collecting, the
 * share chooser and the related lesson, article and class links. Each action is followed by
 * settle() or later() before the UI or the store is checked, and each store read holds the store's
 * lock. Comments are reached through the ExpandableListView's CommentExpandAdapter, and group
 * views are built from it to find their buttons.
 */
package com.zaltetra.qcdk.activity.information;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.MainActivity;
import com.zaltetra.qcdk.activity.classandnewlist.ClassListActivity;
import com.zaltetra.qcdk.activity.detail.VideoDetailActivity;
import com.zaltetra.qcdk.adapter.CommentExpandAdapter;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading an article: comments and replies, likes, deleting, collecting, sharing, related items. */
public class InformationDetailActivityTest extends ApiTestBase {

    /**
     * Starts the article screen for one article id, passed as the zixun_id extra.
     */
    private InformationDetailActivity open(String id) {
        Intent intent = new Intent(context(), InformationDetailActivity.class);
        intent.putExtra(Contants.zixun_id, id);
        return start(InformationDetailActivity.class, intent);
    }

    private static CommentExpandAdapter comments(InformationDetailActivity detail) {
        return (CommentExpandAdapter) ((ExpandableListView) detail.findViewById(R.id.commnet_listview)).getExpandableListAdapter();
    }

    /**
     * Asks the adapter for a group view instead of one laid out on screen, so its buttons can be
     * clicked whatever is visible; a null convertView makes the adapter build the view anew.
     */
    private static View group(InformationDetailActivity detail, int i) {
        return comments(detail).getGroupView(i, true, null, (ExpandableListView) detail.findViewById(R.id.commnet_listview));
    }

    /** Types into the comment sheet that the last tap opened and sends it. */
    private void send(String text) {
        // The sheet is whatever dialog showed last, so the tap that opens it must come just before
        // this call.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_comment)).setText(text);
        click(sheet.findViewById(R.id.btn_fabiao));
        settle();
    }

    private List<JsonObject> messages(String phone, String type) {
        Store store = server.store();
        synchronized (store) {
            // Messages of the user with this phone, narrowed to one type; removeIf relies on where
            // returning a list that allows removal.
            List<JsonObject> list = store.where("messages", "member_id", store.userByPhone(phone).id);
            list.removeIf(m -> !type.equals(Store.str(m, "type")));
            return list;
        }
    }

    /**
     * Member 1's collection row for article 1, or null when there is none; both callers hold the
     * store's lock.
     */
    private static JsonObject fav(Store store) {
        for (JsonObject f : store.where("news_favs", "member_id", "1")) {
            if ("1".equals(Store.str(f, "info_id"))) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void commentAnEmptyOneIsRefusedAndOwnCommentIsDeleted() {
        login("13800000001");
        MainActivity main = start(MainActivity.class);
        // Opens the first home news item, then builds the article screen from the intent it
        // started.
        shadowOf((ListView) main.findViewById(R.id.listview_zixun)).performItemClick(0);
        InformationDetailActivity detail = start(InformationDetailActivity.class, nextStarted(main));
        assertEquals("五月乘用车零售数据出炉，新能源渗透率再创新高", ((TextView) detail.findViewById(R.id.tv_zixun_title)).getText().toString());
        // The first page shows 10 comments; one load-more, given 1100 ms of later(), takes it to
        // 12.
        assertEquals(10, comments(detail).getGroupCount());
        ((TwinklingRefreshLayout) detail.findViewById(R.id.refreshLayout)).startLoadMore();
        later(1100);
        assertEquals(12, comments(detail).getGroupCount());

        click(detail.findViewById(R.id.et_comment));
        // A comment of only spaces counts as empty and is refused with a toast.
        send("   ");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        click(detail.findViewById(R.id.et_comment));
        send("门店也在做置换活动");
        assertEquals("门店也在做置换活动", comments(detail).getGroup(0).getGeval_content());
        // Sending reloads from the first page: the new comment on top and 10 groups again, not 13.
        assertEquals(10, comments(detail).getGroupCount());
        Store store = server.store();
        synchronized (store) {
            // 17 stored before plus the new one makes 18.
            assertEquals(18, store.where("news_comments", "info_id", "1").size());
        }

        click(group(detail, 0).findViewById(R.id.tv_del_comment));
        // The delete confirmation is kept in the screen's private popupWindow field, read here by
        // reflection.
        PopupWindow confirm = ReflectionHelpers.getField(detail, "popupWindow");
        click(confirm.getContentView().findViewById(R.id.tv_confirm_del));
        settle();
        // With the user's comment gone the next newest comes first, and the article's
        // evaluate_count follows the store: 18 - 1 = 17.
        assertEquals("写得很清楚，感谢分享", comments(detail).getGroup(0).getGeval_content());
        synchronized (store) {
            assertEquals(17, store.where("news_comments", "info_id", "1").size());
            assertEquals("17", Store.str(store.find("news", "id", "1"), "evaluate_count"));
        }
    }

    @Test
    public void replyAndLikeTellTheCommentsAuthor() {
        login("13800000001");
        InformationDetailActivity detail = open("1");
        ExpandableListView list = detail.findViewById(R.id.commnet_listview);
        // the newest comment is 李明's, shown with its three newest replies
        assertEquals("李明", comments(detail).getGroup(0).getMember_name());
        // A tap on group 0 opens the reply sheet for that comment.
        list.performItemClick(null, 0, 0);
        send("同意你的看法");
        assertEquals("6", comments(detail).getGroup(0).getChildren_count());
        // The reply sends one information_eval message to the comment's author, the user with the
        // second phone, linking to article 1 with is_morning 0.
        List<JsonObject> replies = messages("13800000002", "information_eval");
        assertEquals(1, replies.size());
        JsonObject link = replies.get(0).getAsJsonObject("msg_link");
        assertEquals("1", Store.str(link, "info_id"));
        assertEquals("0", Store.str(link, "is_morning"));

        click(group(detail, 0).findViewById(R.id.ll_dianzan));
        settle();
        // The like is a toggle: the first tap sets is_thumb and a count of 1 and messages the
        // author, the second brings the count back to 0.
        assertEquals("1", comments(detail).getGroup(0).getIs_thumb());
        assertEquals("1", comments(detail).getGroup(0).getThumb_count());
        assertEquals(1, messages("13800000002", "information_eval_thumb").size());
        click(group(detail, 0).findViewById(R.id.ll_dianzan));
        settle();
        assertEquals("0", comments(detail).getGroup(0).getThumb_count());

        // one's own comment: no message
        click(group(detail, 1).findViewById(R.id.ll_dianzan));
        settle();
        assertEquals("1", comments(detail).getGroup(1).getIs_thumb());
        assertEquals(0, messages("13800000001", "information_eval_thumb").size());
    }

    @Test
    public void allRepliesScreenAndItsDeleteReachTheArticle() {
        login("13800000002");
        InformationDetailActivity detail = open("1");
        ExpandableListView list = detail.findViewById(R.id.commnet_listview);
        // Child 2 of group 0 is the third reply shown, and it carries the link to all 5 replies.
        View third = comments(detail).getChildView(0, 2, true, null, list);
        assertEquals("查看全部5条回复", ((TextView) third.findViewById(R.id.tv_look_replay)).getText().toString());
        click(third.findViewById(R.id.tv_look_replay));
        Intent all = nextStarted(detail);
        // The all-replies screen gets the comment id, 12, in the id extra.
        assertEquals("12", all.getStringExtra("id"));
        CommentDetailActivity replies = start(CommentDetailActivity.class, all);
        ListView replyList = replies.findViewById(R.id.listview_comment);
        assertEquals(5, replyList.getAdapter().getCount());

        click(replies.findViewById(R.id.et_comment));
        send("谢谢大家");
        // The new reply joins the list: 5 + 1 = 6.
        assertEquals(6, replyList.getAdapter().getCount());

        // This delete link is the comment's own, found through popupWindow2. Confirming it
        // finishes the replies screen, and 600 ms later the article shows a different first
        // comment.
        click(replies.findViewById(R.id.tv_del_comment));
        PopupWindow confirm = ReflectionHelpers.getField(replies, "popupWindow2");
        click(confirm.getContentView().findViewById(R.id.tv_confirm_del));
        settle();
        assertTrue(replies.isFinishing());
        later(600);
        assertEquals("学习了", comments(detail).getGroup(0).getGeval_content());
    }

    @Test
    public void aCommentWithNoRepliesCanBeLikedOnItsRepliesScreen() {
        login("13800000002");
        Intent intent = new Intent(context(), CommentDetailActivity.class);
        // Comment 9 of article 1, passed as id and zixun_id, has no replies, yet its like still
        // counts and messages its author, the user with the first phone.
        intent.putExtra("id", "9");
        intent.putExtra("zixun_id", "1");
        CommentDetailActivity replies = start(CommentDetailActivity.class, intent);
        assertEquals(0, ((ListView) replies.findViewById(R.id.listview_comment)).getAdapter().getCount());

        click(replies.findViewById(R.id.ll_dianzan));
        settle();
        assertEquals("1", ((TextView) replies.findViewById(R.id.tv_zan_num)).getText().toString());
        assertEquals(1, messages("13800000001", "information_eval_thumb").size());
    }

    @Test
    public void collectShareAndRelatedItems() {
        login("13800000001");
        InformationDetailActivity detail = open("1");
        Store store = server.store();
        // Collecting is a toggle: the first tap adds a row of kind information, the second removes
        // it.
        click(detail.findViewById(R.id.ll_collect));
        settle();
        synchronized (store) {
            JsonObject fav = fav(store);
            assertNotNull(fav);
            assertEquals("information", Store.str(fav, "kind"));
        }
        click(detail.findViewById(R.id.ll_collect));
        settle();
        synchronized (store) {
            assertNull(fav(store));
        }

        click(detail.findViewById(R.id.ll_share));
        settle();
        // The share option starts a system chooser wrapping a send intent whose text holds the
        // article's share address.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_shar_wechat));
        Intent chooser = nextStarted(detail);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://share.example/information/1"));

        RecyclerView lessons = detail.findViewById(R.id.recycle_view);
        // Rows come from the RecyclerView's laid-out children, so child 0 is the first one shown.
        click(lessons.getChildAt(0).findViewById(R.id.rl_all));
        // the newest lesson of the article's class: lesson 17, a single video item
        Intent lesson = nextStarted(detail);
        assertEquals(VideoDetailActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("17", lesson.getStringExtra(Contants.goods_id));
        RecyclerView articles = detail.findViewById(R.id.recycle_view_about);
        click(articles.getChildAt(0).findViewById(R.id.rl_layout));
        Intent article = nextStarted(detail);
        assertEquals(InformationDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("2", article.getStringExtra(Contants.zixun_id));
        // The more link opens the class list for the article's class, 1, in the class_id extra.
        click(detail.findViewById(R.id.tv_more_class));
        Intent more = nextStarted(detail);
        assertEquals(ClassListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("class_id"));
    }
}
