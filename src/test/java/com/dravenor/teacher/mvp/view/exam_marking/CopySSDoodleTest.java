package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.graphics.Bitmap;

import com.dravenor.teacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.hzw.doodle.DoodleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * CopySSDoodleActivity, started through its own static startActivityForResult with the extras
 * ExamTiMuListActivity builds for question 13 (sub-questions 13 and 14) of the exam in progress:
 * papers are loaded, annotated, scored on the keypad, uploaded to the screen's own bucket and
 * followed by the next one; arbitration goes through CopySSDoodleArbitrationListener.
 */
public class CopySSDoodleTest extends MarkingTestSupport {

    @Test
    public void marksUploadsArbitratesAndMovesOn() {
        Activity main = logIn("teacher1", "123456");
        CopySSDoodleActivity.startActivityForResult(main, doodleParams(), 101, question13Extras());
        CopySSDoodleActivity cs = (CopySSDoodleActivity) follow(main, CopySSDoodleActivity.class);
        DoodleView first = waitForPaper(cs, null);
        assertTrue(texts(cs).contains("我的阅卷数:1/总阅卷数:4"));
        assertEquals("满分:6 分", text(cs, R.id.full_score));

        // Paper 3011 (two pages): a red stroke in 批改 mode; 13: 5, 14: 7.
        tap(cs, R.id.cb_marking_paint);
        assertEquals("批改", text(cs, R.id.cb_marking_paint));
        stroke(first);
        tap(cs, R.id.btn_five);
        assertEquals("第13题:5分", text(cs, R.id.tv_zoom_number));
        confirm(cs);
        assertEquals("满分:8 分", text(cs, R.id.full_score));
        tap(cs, R.id.btn_seven);
        confirm(cs);
        waitFor("the scores of 3011", () -> server.scoresOf(3011) != null);
        assertEquals(map("13", "5", "14", "7"), server.scoresOf(3011));
        assertEquals("1", server.signOf(3011));
        Bitmap sheet = decode(server.uploadedObject("kaozhibao", "edits/501/9001_13/3011_1.png"));
        assertEquals(1280, sheet.getHeight());
        assertTwoPagesWithInk(sheet);

        // Paper 3012: 13 scored, then sent to arbitration.
        DoodleView second = waitForPaper(cs, first);
        assertTrue(texts(cs).contains("我的阅卷数:2/总阅卷数:4"));
        tap(cs, R.id.btn_four);
        confirm(cs);
        tap(cs, R.id.tv_add_arbitration);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitForToast("加入仲裁成功");
        assertEquals("arbitration", server.poolOf(3012));

        // Paper 3013 (next batch) starts again at sub-question 13: 3, then 14: 6, no ink.
        DoodleView third = waitForPaper(cs, second);
        assertTrue(texts(cs).contains("我的阅卷数:3/总阅卷数:4"));
        tap(cs, R.id.btn_three);
        confirm(cs);
        assertEquals("满分:8 分", text(cs, R.id.full_score));
        tap(cs, R.id.btn_six);
        confirm(cs);
        waitFor("the scores of 3013", () -> server.scoresOf(3013) != null);
        assertEquals(map("13", "3", "14", "6"), server.scoresOf(3013));
        assertEquals("0", server.signOf(3013));
        assertNull(server.uploadedObject("kaozhibao", "edits/501/9001_13/3013_1.png"));

        waitForPaper(cs, third);
        assertTrue(texts(cs).contains("我的阅卷数:4/总阅卷数:4"));
    }
}
