package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravenor.teacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.hzw.doodle.DoodleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * CopyDoodleActivity, started through its own static startActivityForResult with the extras
 * ExamTiMuListActivity builds for question 13 (sub-questions 13 and 14) of the exam in progress:
 * papers are loaded, annotated, scored on the keypad and from the 分值 presets, uploaded to the
 * screen's own bucket and followed by the next one; arbitration goes through
 * ArbitrationDialogListener.
 */
public class CopyDoodleTest extends MarkingTestSupport {

    @Test
    public void marksUploadsArbitratesAndMovesOn() {
        CopyDoodleActivity cd = openCopyDoodle();
        DoodleView first = waitForPaper(cd, null);
        assertTrue(texts(cd).contains("我的阅卷数:1/总阅卷数:4"));
        assertEquals("满分:6 分", text(cd, R.id.full_score));

        // Paper 3011 (two pages): a red stroke in 批改 mode; 13: 3, .5, then 5 starts anew; 14: 7.
        tap(cd, R.id.cb_marking_paint);
        assertEquals("批改", text(cd, R.id.cb_marking_paint));
        stroke(first);
        tap(cd, R.id.changescoreban);
        tap(cd, R.id.btn_three);
        tap(cd, R.id.btn_point);
        assertEquals("第13题:3.5分", text(cd, R.id.tv_zoom_number));
        tap(cd, R.id.btn_five);
        assertEquals("第13题:5分", text(cd, R.id.tv_zoom_number));
        confirm(cd);
        waitFor("sub-question 14", () -> "满分:8 分".equals(text(cd, R.id.full_score)));
        tap(cd, R.id.btn_seven);
        confirm(cd);
        waitFor("the scores of 3011", () -> server.scoresOf(3011) != null);
        assertEquals(map("13", "5", "14", "7"), server.scoresOf(3011));
        assertEquals("1", server.signOf(3011));
        Bitmap sheet = decode(server.uploadedObject("example-bucket", "edits/501/9001_13/3011_1.png"));
        assertEquals(1280, sheet.getHeight());
        assertTwoPagesWithInk(sheet);

        // Paper 3012: 13 scored, then sent to arbitration.
        DoodleView second = waitForPaper(cd, first);
        assertTrue(texts(cd).contains("我的阅卷数:2/总阅卷数:4"));
        tap(cd, R.id.btn_four);
        confirm(cd);
        waitFor("sub-question 14", () -> "满分:8 分".equals(text(cd, R.id.full_score)));
        tap(cd, R.id.tv_add_arbitration);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitForToast("加入仲裁成功");
        assertEquals("arbitration", server.poolOf(3012));

        // Paper 3013 (next batch), from the first sub-question, scored with presets saved in 分值.
        DoodleView third = waitForPaper(cd, second);
        assertTrue(texts(cd).contains("我的阅卷数:3/总阅卷数:4"));
        assertEquals("满分:6 分", text(cd, R.id.full_score));
        assertEquals("第13题", text(cd, R.id.tihao));
        tap(cd, R.id.fenzhi);
        Dialog presets = ShadowDialog.getLatestDialog();
        tapText(presets.findViewById(R.id.scorelistdilog), "3");
        tapText(presets.findViewById(R.id.scorelistdilog), "6");
        presets.findViewById(R.id.isright).performClick();
        idle();
        RecyclerView quick = cd.findViewById(R.id.MyScoringListView);
        assertEquals(Arrays.asList("3", "6", "0"), texts(quick).subList(0, 3));
        tapQuickScore(cd, "3");
        waitFor("sub-question 14", () -> "满分:8 分".equals(text(cd, R.id.full_score)));
        tapQuickScore(cd, "6");
        waitFor("the scores of 3013", () -> server.scoresOf(3013) != null);
        assertEquals(map("13", "3", "14", "6"), server.scoresOf(3013));
        assertEquals("0", server.signOf(3013));
        assertNull(server.uploadedObject("example-bucket", "edits/501/9001_13/3013_1.png"));

        waitForPaper(cd, third);
        assertTrue(texts(cd).contains("我的阅卷数:4/总阅卷数:4"));
    }

    /** 回评 on a paper whose pages can't be loaded any more: it is reported under its own ids, and the paper that was showing comes back. */
    @Test
    public void reviewedPaperThatCannotBeLoadedIsReportedAndThePaperShownComesBack() {
        CopyDoodleActivity cd = openCopyDoodle();
        DoodleView first = waitForPaper(cd, null);
        tap(cd, R.id.changescoreban);
        scoreBoth(cd, R.id.btn_three, R.id.btn_four);
        waitFor("the scores of 3011", () -> server.scoresOf(3011) != null);
        DoodleView second = waitForPaper(cd, first);
        server.makePagesUnloadable(3011);
        collectGarbage();

        tapInPopup(openReview(cd), "1");
        waitForToast("成功加入错误试卷！");
        assertEquals("error", server.poolOf(3011));
        waitForPaper(cd, second);
        assertTrue(texts(cd).contains("我的阅卷数:2/总阅卷数:4"));
        scoreBoth(cd, R.id.btn_five, R.id.btn_six);
        waitFor("the scores of 3012", () -> server.scoresOf(3012) != null);
        assertEquals(map("13", "5", "14", "6"), server.scoresOf(3012));
        assertEquals("error", server.poolOf(3011));
    }

    /** Scores the server refuses are sent again on 确定 in the retry dialog; a paper without ink stays without. */
    @Test
    public void refusedScoresAreSentAgainOnRetry() {
        CopyDoodleActivity cd = openCopyDoodle();
        waitForPaper(cd, null);
        server.failNextScore(1, "服务器繁忙");
        tap(cd, R.id.changescoreban);
        scoreBoth(cd, R.id.btn_three, R.id.btn_five);
        AlertDialog retry = waitForAlert("分数上传异常,请重试!");
        assertNull(server.scoresOf(3011));

        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the scores of 3011", () -> server.scoresOf(3011) != null);
        assertEquals(map("13", "3", "14", "5"), server.scoresOf(3011));
        assertEquals("0", server.signOf(3011));
        assertNull(server.uploadedObject("example-bucket", "edits/501/9001_13/3011_1.png"));
    }

    /**
     * The quick list takes one score per sub-question and then waits for the paper's upload to be
     * answered: a tap a second later, while the answer is still on its way, is not taken.
     */
    @Test
    public void aQuickScoreBeforeTheUploadIsAnsweredIsNotTaken() {
        CopyDoodleActivity cd = openCopyDoodle();
        DoodleView first = waitForPaper(cd, null);
        tapQuickScore(cd, "2");
        waitFor("sub-question 14", () -> "满分:8 分".equals(text(cd, R.id.full_score)));
        tapQuickScore(cd, "4");
        View one = viewWithText(cd.findViewById(R.id.MyScoringListView), "1");
        while (one.getId() != R.id.score_itemview) {
            one = (View) one.getParent();
        }
        // The main looper stands still, so the answer to the upload waits as on a slow network;
        // the list itself takes a tap after a second.
        pauseWithoutIdling(1100);
        one.performClick();
        pauseWithoutIdling(800);

        waitFor("the scores of 3011", () -> server.scoresOf(3011) != null);
        waitForPaper(cd, first);
        assertEquals(map("13", "2", "14", "4"), server.scoresOf(3011));
        assertTrue(texts(cd).contains("我的阅卷数:2/总阅卷数:4"));
        assertNull(server.scoresOf(3012));
    }

    /** A paper of six pages is shown with every page stacked on the canvas. */
    @Test
    public void aPaperOfSixPagesIsShown() {
        server.setPages(3011, "page-a.png", "page-b.png", "page-c.png", "page-d.png", "page-a.png", "page-b.png");
        CopyDoodleActivity cd = openCopyDoodle();
        Bitmap sheet = waitForPaper(cd, null).getBitmap();
        assertEquals(6 * 640, sheet.getHeight());
        assertEquals("page-d.png", pageShown(sheet, 3 * 640, 640));
        assertEquals("page-a.png", pageShown(sheet, 4 * 640, 640));
        assertEquals("page-b.png", pageShown(sheet, 5 * 640, 640));
    }

    /** Logs in and starts the screen with ExamTiMuListActivity's extras for question 13. */
    private static CopyDoodleActivity openCopyDoodle() {
        Activity main = logIn("teacher1", "123456");
        CopyDoodleActivity.startActivityForResult(main, doodleParams(), 101, question13Extras());
        return (CopyDoodleActivity) follow(main, CopyDoodleActivity.class);
    }
}
