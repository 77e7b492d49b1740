/*
 * Drives ExamMarkingActivity, which shows a paper's pages on up to five FreeDrawViews, takes one
 * score per sub-question from the keypad, uploads inked pages and then the scores, and moves on to
 * the next paper. Each test opens the screen with a question row's extras, waits until the right
 * number of page views is shown, enters and confirms one sub-question at a time, and polls the
 * server for stored scores, is_sign and uploaded objects. The cases cover pen and eraser over two
 * pages, arbitration after a partial entry, a refused page upload retried with its paper, a review
 * picked mid-paper, and keypad score rules through to the dialog that ends the session.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.dravenor.teacher.R;
import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.view.canvas_view.FreeDrawView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * ExamMarkingActivity, started through IntentUtil.startActivity with the extras
 * ExamTiMuListActivity builds for a question row, against the server stand-in.
 */
public class ExamMarkingTest extends MarkingTestSupport {

    /**
     * Bucket of the inked pages; keys read edits/<examId>/<ttId>_<order>/<paper>_<page>.png, as in
     * edits/501/9001_13/3011_1.png.
     */
    private static final String BUCKET = "kaozhibao";
    /**
     * Page views in page order; waitForPages reads a paper's page count from how many of these,
     * counted from the first, are shown.
     */
    private static final int[] PAGES = {R.id.freedrawview1, R.id.freedrawview2, R.id.freedrawview3, R.id.freedrawview4, R.id.freedrawview5};

    @Test
    public void inkedPagesGoToOssThenScoresThenNextPaper() {
        Activity em = open(question13Extras());
        waitForPages(em, 2);
        assertEquals("进度:  1/4", text(em, R.id.tv_progress));
        assertEquals("满分:6 分", text(em, R.id.full_score));
        assertEquals("第13题:", text(em, R.id.et_score));

        // Pen: a line across each page; eraser: the left half of the line on page 2.
        tap(em, R.id.cb_marking_paint);
        // The line runs at y 100 from x 40 to 280, so pixel (160, 100) of the uploaded page 1 must
        // be red.
        stroke(em.findViewById(R.id.freedrawview1), 40, 100, 280, 100);
        stroke(em.findViewById(R.id.freedrawview2), 40, 200, 280, 200);
        tap(em, R.id.cb_marking_eraser);
        // The eraser covers x 30 to 150 of page 2's line at y 200: (90, 200) falls in the erased
        // part and (220, 200) beyond it, the two pixels checked below.
        stroke(em.findViewById(R.id.freedrawview2), 30, 200, 150, 200);

        // Sub-question 13 (full mark 6), then 14 (full mark 8).
        tap(em, R.id.btn_five);
        assertEquals("第13题:5分", text(em, R.id.tv_zoom_number));
        // Taking 13 moves the entry label to 14 and the full mark to 14's 8.
        confirmUntilTaken(em);
        assertEquals("第14题:", text(em, R.id.et_score));
        assertEquals("满分:8 分", text(em, R.id.full_score));
        tap(em, R.id.btn_seven);
        // 7 then the point key gives 7.5.
        tap(em, R.id.btn_point);
        assertEquals("第14题:7.5分", text(em, R.id.tv_zoom_number));
        confirmUntilTaken(em);

        waitFor("the score of 3011", () -> server.scoresOf(3011) != null);
        assertEquals(map("13", "5", "14", "7.5"), server.scoresOf(3011));
        // is_sign is "1" because inked pages were uploaded; uninked papers below get "0".
        assertEquals("1", server.signOf(3011));
        Bitmap page1 = decode(server.uploadedObject(BUCKET, "edits/501/9001_13/3011_1.png"));
        Bitmap page2 = decode(server.uploadedObject(BUCKET, "edits/501/9001_13/3011_2.png"));
        // With separate page views each page goes up as its own image, numbered in page order.
        assertEquals("page-b.png", pageShown(page1, 0, page1.getHeight()));
        assertTrue("page 1 ink", isRed(page1.getPixel(160, 100)));
        assertEquals("page-c.png", pageShown(page2, 0, page2.getHeight()));
        assertTrue("page 2 ink", isRed(page2.getPixel(220, 200)));
        assertTrue("page 2 erased", !isRed(page2.getPixel(90, 200)));

        // Paper 3012 (one page) follows with a clean canvas.
        waitFor("paper 3012", () -> "进度:  2/4".equals(text(em, R.id.tv_progress)));
        waitForPages(em, 1);
        assertEquals("第13题:", text(em, R.id.et_score));
        // No path carries over from the previous paper.
        assertEquals(0, ((FreeDrawView) em.findViewById(R.id.freedrawview1)).getPathCount(true));
    }

    @Test
    public void arbitrationAfterAPartialEntryThenUninkedPaperSendsScoreOnly() {
        Activity em = open(question13Extras());
        waitForPages(em, 2);

        // 13 entered, then paper 3011 goes to arbitration through the dialog.
        tap(em, R.id.btn_four);
        confirmUntilTaken(em);
        assertEquals("第14题:", text(em, R.id.et_score));
        // Arbitration after only 13 was entered: the paper goes to the arbitration pool and no
        // score is stored for it.
        tap(em, R.id.tv_add_arbitration);
        AddArbitrationDialog dialog = (AddArbitrationDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForToast("加入仲裁成功");
        assertEquals("arbitration", server.poolOf(3011));
        assertNull(server.scoresOf(3011));

        // Paper 3012 starts at its first sub-question. With no tool on, a drag leaves no ink,
        // so only the scores go up (is_sign 0) and nothing to OSS.
        waitFor("paper 3012", () -> "进度:  2/4".equals(text(em, R.id.tv_progress)));
        waitForPages(em, 1);
        assertEquals("第13题:", text(em, R.id.et_score));
        assertEquals("满分:6 分", text(em, R.id.full_score));
        // No tool was turned on in this test, so the drag draws nothing; hence is_sign "0" and no
        // edit object for 3012.
        stroke(em.findViewById(R.id.freedrawview1), 40, 100, 280, 300);
        tap(em, R.id.btn_three);
        confirmUntilTaken(em);
        tap(em, R.id.btn_six);
        confirmUntilTaken(em);
        waitFor("the score of 3012", () -> server.scoresOf(3012) != null);
        assertEquals(map("13", "3", "14", "6"), server.scoresOf(3012));
        assertEquals("0", server.signOf(3012));
        assertNull(server.uploadedObject(BUCKET, "edits/501/9001_13/3012_1.png"));
        waitFor("paper 3013", () -> "进度:  3/4".equals(text(em, R.id.tv_progress)));
    }

    @Test
    public void aRefusedPageIsRetriedWithItsPaperAndTheNextInkedPaperStillGoesUp() {
        // The second page's first put is refused (after the first page is up).
        server.failNextPut("3011_2.png", 500);
        Activity em = open(question13Extras());
        waitForPages(em, 2);
        tap(em, R.id.cb_marking_paint);
        stroke(em.findViewById(R.id.freedrawview1));
        stroke(em.findViewById(R.id.freedrawview2));
        tap(em, R.id.btn_five);
        confirmUntilTaken(em);
        tap(em, R.id.btn_seven);
        confirmUntilTaken(em);

        // The retry alert's positive button sends the paper again, after which both pages and the
        // scores are stored.
        waitForAlert("批阅试卷上传失败,请重试!").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the score of 3011", () -> server.scoresOf(3011) != null);
        assertEquals(map("13", "5", "14", "7"), server.scoresOf(3011));
        assertNotNull(server.uploadedObject(BUCKET, "edits/501/9001_13/3011_1.png"));
        assertNotNull(server.uploadedObject(BUCKET, "edits/501/9001_13/3011_2.png"));

        // Paper 3012 (one page), inked too, goes up once its page is.
        waitFor("paper 3012", () -> "进度:  2/4".equals(text(em, R.id.tv_progress)));
        waitForPages(em, 1);
        stroke(em.findViewById(R.id.freedrawview1));
        tap(em, R.id.btn_three);
        confirmUntilTaken(em);
        tap(em, R.id.btn_six);
        confirmUntilTaken(em);
        waitFor("the score of 3012", () -> server.scoresOf(3012) != null);
        assertEquals(map("13", "3", "14", "6"), server.scoresOf(3012));
        // The earlier refusal does not hold back the next inked paper: it uploads and gets is_sign
        // "1".
        assertEquals("1", server.signOf(3012));
    }

    @Test
    public void aReviewPickedMidPaperStartsAtItsFirstSubQuestionOnItsOwnPages() {
        // Different page counts let waitForPages tell which paper is on screen: 3011 has one page,
        // 3012 two.
        server.setPages(3011, "page-a.png");
        server.setPages(3012, "page-b.png", "page-c.png");
        Activity em = open(question13Extras());
        waitForPages(em, 1);
        tap(em, R.id.btn_four);
        confirmUntilTaken(em);
        tap(em, R.id.btn_five);
        confirmUntilTaken(em);
        waitFor("the score of 3011", () -> server.scoresOf(3011) != null);

        // 13 of paper 3012 (two pages) entered, then 3011 (one page) picked for review.
        waitFor("paper 3012", () -> "进度:  2/4".equals(text(em, R.id.tv_progress)));
        waitForPages(em, 2);
        tap(em, R.id.btn_two);
        confirmUntilTaken(em);
        assertEquals("第14题:", text(em, R.id.et_score));
        // Picking entry "1" of the review popup shows 3011's single page again, and entry restarts
        // at 13; the 13 entered for 3012 is not carried over.
        tapInPopup(openReview(em), "1");
        waitForPages(em, 1);
        assertEquals("第13题:", text(em, R.id.et_score));
        tap(em, R.id.btn_three);
        confirmUntilTaken(em);
        tap(em, R.id.btn_six);
        confirmUntilTaken(em);
        // 3011 already has a stored score, so this waits for it to change from 4 and 5 rather than
        // for it to appear.
        waitFor("the new score of 3011", () -> !map("13", "4", "14", "5").equals(server.scoresOf(3011)));
        assertEquals(map("13", "3", "14", "6"), server.scoresOf(3011));

        // Back on 3012, from its first sub-question.
        waitForPages(em, 2);
        assertEquals("第13题:", text(em, R.id.et_score));
        tap(em, R.id.btn_one);
        confirmUntilTaken(em);
        tap(em, R.id.btn_two);
        confirmUntilTaken(em);
        waitFor("the score of 3012", () -> server.scoresOf(3012) != null);
        assertEquals(map("13", "1", "14", "2"), server.scoresOf(3012));
    }

    @Test
    public void scoreRulesAndEndOfSession() {
        Activity em = open(question12());
        waitForPages(em, 1);
        // The row's progress of 1 shows as 2/5, the paper now being marked.
        assertEquals("进度:  2/5", text(em, R.id.tv_progress));
        assertEquals("满分:10 分", text(em, R.id.full_score));

        // Confirming with nothing entered is refused with a toast, and the paper stays.
        confirmUntilTaken(em);
        waitForToast("请输入分数");
        // 12 is over the full mark: capped at 10.
        tap(em, R.id.btn_one);
        // 1 then 2 would make 12, over the full mark of 10: a toast, and the entry is capped at
        // 10.
        tap(em, R.id.btn_two);
        waitForToast("批阅分数大于总分!");
        assertEquals("10分", text(em, R.id.tv_zoom_number));
        confirmUntilTaken(em);
        waitFor("the score of 3003", () -> server.scoresOf(3003) != null);
        assertEquals(map("12", "10"), server.scoresOf(3003));

        waitFor("paper 3004", () -> "进度:  3/5".equals(text(em, R.id.tv_progress)));
        // A digit after ".5" starts a new score; a leading zero is dropped.
        tap(em, R.id.btn_three);
        tap(em, R.id.btn_point);
        tap(em, R.id.btn_zero);
        tap(em, R.id.btn_six);
        assertEquals("6分", text(em, R.id.tv_zoom_number));
        confirmUntilTaken(em);
        waitFor("the score of 3004", () -> server.scoresOf(3004) != null);
        assertEquals(map("12", "6"), server.scoresOf(3004));

        waitFor("paper 3005", () -> "进度:  4/5".equals(text(em, R.id.tv_progress)));
        // The point key alone gives 0.5.
        tap(em, R.id.btn_point);
        confirmUntilTaken(em);
        waitFor("the score of 3005", () -> server.scoresOf(3005) != null);
        assertEquals(map("12", "0.5"), server.scoresOf(3005));

        // Nothing left: the closing dialog, and 确定 ends the screen.
        waitForAlert("已全部批阅完成").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the finish run before isFinishing is read.
        idle();
        assertTrue(em.isFinishing());
    }

    // ---- the way in ----

    /** The map for question 12's row: one sub-question, full mark 10, one of five papers marked. */
    static Map<String, String> question12() {
        // Starts from question 13's map and overrides it to one sub-question, order 12, full mark
        // 10, one of five papers done.
        Map<String, String> params = question13Extras();
        params.put("order", "12");
        params.put("is_blank", "0");
        params.put("score", "10");
        params.put("progress", "1");
        params.put("allCount", "5");
        return params;
    }

    private Activity open(Map<String, String> extras) {
        Activity main = logIn("teacher1", "123456");
        IntentUtil.startActivity(main, ExamMarkingActivity.class, extras);
        return follow(main, ExamMarkingActivity.class);
    }

    /** Waits until exactly the first n page views show a page and are laid out. */
    static void waitForPages(Activity a, int n) {
        // Shown means visible, with a background and a non-zero height; all five views are checked
        // at once, so a page view left shown from an earlier paper with more pages makes the wait
        // go on.
        waitFor(n + " page(s) shown", () -> {
            for (int i = 0; i < PAGES.length; i++) {
                View v = a.findViewById(PAGES[i]);
                boolean shown = v.getVisibility() == View.VISIBLE && v.getBackground() != null && v.getHeight() > 0;
                if (shown != (i < n)) {
                    return false;
                }
            }
            return true;
        });
    }
}
