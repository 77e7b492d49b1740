package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.content.DialogInterface;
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

    /**
     * A paper of six pages, the second shorter than the others, is shown, and its pages are
     * stacked in the upload each right below the one before.
     */
    @Test
    public void pagesOfDifferentHeightsAreStackedInTurn() {
        server.setPages(3011, "page-a.png", "page-e.png", "page-b.png", "page-c.png", "page-d.png", "page-a.png");
        CopySSDoodleActivity cs = open();
        DoodleView paper = waitForPaper(cs, null);
        tap(cs, R.id.cb_marking_paint);
        stroke(paper);
        tap(cs, R.id.btn_five);
        confirm(cs);
        tap(cs, R.id.btn_seven);
        confirm(cs);
        waitFor("the scores of 3011", () -> server.scoresOf(3011) != null);
        Bitmap sheet = decode(server.uploadedObject("kaozhibao", "edits/501/9001_13/3011_1.png"));
        assertEquals(5 * 640 + 320, sheet.getHeight());
        assertEquals("page-a.png", pageShown(sheet, 0, 640));
        assertTrue("the short page", darkPixels(sheet, 640, 960) > 200);
        assertTrue("the third page right below the short one", darkPixels(sheet, 960, 1280) > 200);
        assertEquals("page-b.png", pageShown(sheet, 960, 640));
        assertEquals("page-c.png", pageShown(sheet, 1600, 640));
        assertEquals("page-d.png", pageShown(sheet, 2240, 640));
        assertEquals("page-a.png", pageShown(sheet, 2880, 640));
    }

    /**
     * 确定 in the retry dialog after a refused score upload sends the score again, with is_sign 1
     * only when ink was uploaded, and uploads no sheet for a paper without ink.
     */
    @Test
    public void aRefusedScoreIsSentAgainOnRetry() {
        CopySSDoodleActivity cs = open();
        DoodleView first = waitForPaper(cs, null);
        server.failNextScore(1, "服务器繁忙");
        tap(cs, R.id.cb_marking_paint);
        stroke(first);
        tap(cs, R.id.btn_five);
        confirm(cs);
        tap(cs, R.id.btn_seven);
        confirm(cs);
        waitForAlert("分数上传异常,请重试!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the scores of 3011", () -> server.scoresOf(3011) != null);
        assertEquals(map("13", "5", "14", "7"), server.scoresOf(3011));
        assertEquals("1", server.signOf(3011));

        DoodleView second = waitForPaper(cs, first);
        server.failNextScore(1, "服务器繁忙");
        tap(cs, R.id.btn_four);
        confirm(cs);
        tap(cs, R.id.btn_six);
        confirm(cs);
        waitForAlert("分数上传异常,请重试!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the scores of 3012", () -> server.scoresOf(3012) != null);
        assertEquals(map("13", "4", "14", "6"), server.scoresOf(3012));
        assertEquals("0", server.signOf(3012));
        assertNull(server.uploadedObject("kaozhibao", "edits/501/9001_13/3012_1.png"));
        waitForPaper(cs, second);
    }

    private static CopySSDoodleActivity open() {
        Activity main = logIn("teacher1", "123456");
        CopySSDoodleActivity.startActivityForResult(main, doodleParams(), 101, question13Extras());
        return (CopySSDoodleActivity) follow(main, CopySSDoodleActivity.class);
    }
}
