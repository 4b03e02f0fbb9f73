package com.zaltetra.qcdk.activity.detail;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zaltetra.qcdk.ApiTestBase;
import com.zaltetra.qcdk.R;
import com.zaltetra.qcdk.activity.login.LoginActivity;
import com.zaltetra.qcdk.common.Contants;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A course with its intro, lecturer, lesson table, reviews and related items. */
public class LessonDetailActivityTest extends ApiTestBase {

    private LessonDetailActivity open(String id) {
        Intent intent = new Intent(context(), LessonDetailActivity.class);
        intent.putExtra(Contants.goods_id, id);
        return start(LessonDetailActivity.class, intent);
    }

    /** A tap on a row of the list (rows below the fold included). */
    private static void tapRow(ListView list, int position) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    @Test
    public void aCourseShowsIntroLecturerLessonsReviewsAndRelatedItems() {
        LessonDetailActivity detail = open("1");
        String shown = texts(detail.findViewById(android.R.id.content));
        for (String s : new String[]{"4S店销售顾问成交十讲", "周海", "3节课", "1280人正在学习", "学员评价（12）",
                "希望多出几讲", "比线下培训方便", "相关课程", "异议处理六步法", "相关资讯",
                "第一讲 展厅接待的第一印象", "试看", "第三讲 报价与议价", "立即购买", "￥99.00", "VIP购买免费"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // logged out, a lesson opens the login screen
        tapRow((ListView) detail.findViewById(R.id.listview_lesson_table), 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        // logged in, the share-to-earn banner shows and a paid lesson of an unbought course stays shut
        login("13800000001");
        detail = open("3");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_recommend).getVisibility());
        assertTrue(texts(detail.findViewById(R.id.rl_recommend)).contains("推荐预计赚7.90元"));
        tapRow((ListView) detail.findViewById(R.id.listview_lesson_table), 1);
        assertEquals("你还没有购买该课程", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(detail));
    }
}
