package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravenor.teacher.R;
import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.dialog.ScoreListDialog;
import com.dravenor.teacher.mvp.view.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


import cn.hzw.doodle.DoodleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Marking papers on the marking screen (NewCopyDoodleActivity), reached as a teacher reaches it:
 * log in, 继续阅卷 on the exam in progress, then the question's row.
 */
public class MarkPapersTest extends MarkingTestSupport {

    private static final String BUCKET = "exam-bucket";

    // ---- jobs ----

    /** Papers come one after another, scores go to the server, ink goes to OSS first. */
    @Test
    public void marksPapersOneAfterAnotherUntilNoneLeft() {
        // The bucket is there from an earlier day's marking.
        server.createBucket(BUCKET);
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        assertTrue(texts(nc).contains("我的阅卷数:2/总阅卷数:5"));
        assertEquals("满分:10 分", text(nc, R.id.full_score));

        // Paper 3003: keypad 7, no ink.
        tap(nc, R.id.changescoreban);
        tap(nc, R.id.btn_seven);
        assertEquals("7分", text(nc, R.id.tv_zoom_number));
        DoodleView first = (DoodleView) nc.mDoodle;
        confirm(nc);
        waitFor("the first score", () -> server.scoresOf(3003) != null);
        assertEquals(map("12", "7"), server.scoresOf(3003));
        assertEquals("0", server.signOf(3003));
        assertNull(server.uploadedObject(BUCKET, "edits/501/9001_12/3003_1.png"));

        // Paper 3004 follows: drawn on in 批改 mode, keypad 6.
        DoodleView second = waitForPaper(nc, first);
        assertTrue(texts(nc).contains("我的阅卷数:3/总阅卷数:5"));
        tap(nc, R.id.new_cb_marking_paint);
        assertEquals("批改", text(nc, R.id.new_cb_marking_paint));
        stroke(second);
        tap(nc, R.id.btn_six);
        confirm(nc);
        waitFor("the second score", () -> server.scoresOf(3004) != null);
        assertEquals(map("12", "6"), server.scoresOf(3004));
        assertEquals("1", server.signOf(3004));
        Bitmap uploaded = decode(server.uploadedObject(BUCKET, "edits/501/9001_12/3004_1.png"));
        assertEquals(480, uploaded.getWidth());
        assertEquals(640, uploaded.getHeight());
        assertTrue("page content", darkPixels(uploaded, 0, 640) > 500);
        assertTrue("red ink", redPixels(uploaded) > 100);

        // Paper 3005 comes from the next batch and is scored from the quick list.
        waitForPaper(nc, second);
        assertTrue(texts(nc).contains("我的阅卷数:4/总阅卷数:5"));
        tapQuickScore(nc, "4");
        waitFor("the third score", () -> server.scoresOf(3005) != null);
        assertEquals(map("12", "4"), server.scoresOf(3005));

        // None left: the screen says so and closes.
        AlertDialog done = waitForAlert("已全部批阅完成");
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(nc.isFinishing());
    }

    /** 分值 saves the chosen scores for the question, the quick list offers them, 重置 clears them. */
    @Test
    public void scorePresetsFeedTheQuickList() {
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        DoodleView first = (DoodleView) nc.mDoodle;
        tapThrottled(nc.findViewById(R.id.fenzhi), 1000);
        ScoreListDialog presets = waitForDialog(ScoreListDialog.class);
        tapText(presets.getWindow().getDecorView(), "8");
        tapText(presets.getWindow().getDecorView(), "3");
        presets.findViewById(R.id.isright).performClick();
        idle();
        assertFalse(presets.isShowing());
        assertEquals("8", quickScoreAt(nc, 0));
        assertEquals("3", quickScoreAt(nc, 1));
        assertEquals("0", quickScoreAt(nc, 2));

        tapQuickScore(nc, "8");
        waitFor("the preset score", () -> server.scoresOf(3003) != null);
        assertEquals(map("12", "8"), server.scoresOf(3003));
        waitForPaper(nc, first);

        tapThrottled(nc.findViewById(R.id.fenzhi), 1000);
        presets = waitForDialog(ScoreListDialog.class);
        presets.findViewById(R.id.isreset).performClick();
        idle();
        presets.findViewById(R.id.isright).performClick();
        idle();
        assertEquals("0", quickScoreAt(nc, 0));
        assertEquals("1", quickScoreAt(nc, 1));
    }

    /** 回评 lists the papers marked here; the one picked is shown again and its new score replaces the old. */
    @Test
    public void reviewShowsAMarkedPaperAgainAndReplacesItsScore() {
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        DoodleView next = scoreTheFirstPaperSeven(nc);
        assertTrue(texts(nc).contains("我的阅卷数:3/总阅卷数:5"));

        PopupWindow popup = openReview(nc);
        tapInPopup(popup, "2");
        DoodleView again = waitForPaper(nc, next);
        assertTrue(texts(nc).contains("我的阅卷数:2/总阅卷数:5"));
        assertEquals("7分", text(nc, R.id.tv_zoom_number));

        tap(nc, R.id.btn_nine);
        confirm(nc);
        waitFor("the new score", () -> "9".equals(server.scoresOf(3003).get("12")));
        // The paper that was showing before the review comes back, still unscored.
        waitForPaper(nc, again);
        assertTrue(texts(nc).contains("我的阅卷数:3/总阅卷数:5"));
        assertNull(server.scoresOf(3004));
    }

    /** 仲裁 asks first (取消 sends nothing), then sends the paper shown to the pool and moves on. */
    @Test
    public void arbitrationSendsThePaperShownToThePool() {
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        DoodleView first = (DoodleView) nc.mDoodle;
        tapThrottled(nc.findViewById(R.id.tv_add_arbitration), 500);
        AddArbitrationDialog ask = waitForDialog(AddArbitrationDialog.class);
        ask.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertFalse(ask.isShowing());

        tapThrottled(nc.findViewById(R.id.tv_add_arbitration), 500);
        ask = waitForDialog(AddArbitrationDialog.class);
        ask.findViewById(R.id.btn_confirm).performClick();
        idle();
        waitForToast("加入仲裁成功");
        assertEquals("arbitration", server.poolOf(3003));
        assertNull(server.scoresOf(3003));

        // The next paper is shown: it is the one the next score goes to.
        waitForPaper(nc, first);
        tap(nc, R.id.changescoreban);
        tap(nc, R.id.btn_five);
        confirm(nc);
        waitFor("the next paper's score", () -> server.scoresOf(3004) != null);
        assertEquals(map("12", "5"), server.scoresOf(3004));
        assertEquals("arbitration", server.poolOf(3003));
    }

    /** The arbitration pool's own papers can't be sent again. */
    @Test
    public void aPaperAlreadyInArbitrationIsRefused() {
        NewCopyDoodleActivity nc = openMarking("arbiter", "888888", "第12题");
        tapThrottled(nc.findViewById(R.id.tv_add_arbitration), 500);
        waitForToast("当前试卷已是仲裁卷");
        Dialog latest = ShadowDialog.getLatestDialog();
        assertFalse(latest instanceof AddArbitrationDialog && latest.isShowing());
        assertEquals("arbitration", server.poolOf(3002));
    }

    /**
     * A reviewed paper sent to arbitration is refused when picked again, and the
     * next score still goes to the paper shown.
     */
    @Test
    public void reviewedPaperSentToArbitrationIsRefusedLater() {
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        DoodleView next = scoreTheFirstPaperSeven(nc);

        tapInPopup(openReview(nc), "2");
        DoodleView reviewed = waitForPaper(nc, next);
        tapThrottled(nc.findViewById(R.id.tv_add_arbitration), 500);
        waitForDialog(AddArbitrationDialog.class).findViewById(R.id.btn_confirm).performClick();
        idle();
        waitFor("the reviewed paper in the pool", () -> "arbitration".equals(server.poolOf(3003)));
        waitForPaper(nc, reviewed);
        assertTrue(texts(nc).contains("我的阅卷数:3/总阅卷数:5"));

        PopupWindow popup = openReview(nc);
        tapInPopup(popup, "2");
        waitForToast("当前试卷已加入到仲裁!");
        popup.dismiss();
        idle();
        tap(nc, R.id.btn_six);
        confirm(nc);
        waitFor("the shown paper's score", () -> server.scoresOf(3004) != null);
        assertEquals(map("12", "6"), server.scoresOf(3004));
        assertEquals("arbitration", server.poolOf(3003));
        assertNull(server.scoresOf(3003));
    }

    /** A paper whose pages can't be loaded is reported once as an error paper and the next one follows. */
    @Test
    public void unloadablePaperIsReportedAsErrorPaper() {
        server.makePagesUnloadable(3011);
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第13-14题");
        waitForToast("成功加入错误试卷！");
        assertEquals("error", server.poolOf(3011));
        // 3011 has two pages: it counts once, and 3012 is the paper shown.
        assertTrue(texts(nc).contains("我的阅卷数:2/总阅卷数:4"));
        tap(nc, R.id.changescoreban);
        tap(nc, R.id.btn_five);
        confirm(nc);
        waitFor("sub-question 14", () -> "第14题:".equals(text(nc, R.id.et_score)));
        tap(nc, R.id.btn_eight);
        confirm(nc);
        waitFor("the next paper's scores", () -> server.scoresOf(3012) != null);
        assertEquals(map("13", "5", "14", "8"), server.scoresOf(3012));
        assertNull(server.scoresOf(3011));
    }

    /** A reviewed paper whose pages can't be loaded any more is reported, and the paper that was showing comes back. */
    @Test
    public void reviewedPaperThatCannotBeLoadedIsReportedAndThePaperShownComesBack() {
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        DoodleView next = scoreTheFirstPaperSeven(nc);
        server.makePagesUnloadable(3003);
        collectGarbage();

        tapInPopup(openReview(nc), "2");
        waitForToast("成功加入错误试卷！");
        assertEquals("error", server.poolOf(3003));
        waitForPaper(nc, next);
        assertTrue(texts(nc).contains("我的阅卷数:3/总阅卷数:5"));
        tap(nc, R.id.btn_six);
        confirm(nc);
        waitFor("the shown paper's score", () -> server.scoresOf(3004) != null);
        assertEquals(map("12", "6"), server.scoresOf(3004));
    }

    /** A score the server refuses is sent again on 确定 in the retry dialog; a paper without ink stays without. */
    @Test
    public void aRefusedScoreIsSentAgainOnRetry() {
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        server.failNextScore(1, "服务器繁忙");
        tap(nc, R.id.changescoreban);
        tap(nc, R.id.btn_seven);
        confirm(nc);
        AlertDialog retry = waitForAlert("分数上传异常,请重试!");
        assertNull(server.scoresOf(3003));

        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the score", () -> server.scoresOf(3003) != null);
        assertEquals(map("12", "7"), server.scoresOf(3003));
        assertEquals("0", server.signOf(3003));
        assertNull(server.uploadedObject(BUCKET, "edits/501/9001_12/3003_1.png"));
    }

    /** A paper of six pages is shown with every page stacked on the canvas. */
    @Test
    public void aPaperOfSixPagesIsShown() {
        server.setPages(3003, "page-a.png", "page-b.png", "page-c.png", "page-d.png", "page-a.png", "page-b.png");
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        Bitmap sheet = ((DoodleView) nc.mDoodle).getBitmap();
        assertEquals(6 * 640, sheet.getHeight());
        assertEquals("page-d.png", pageShown(sheet, 3 * 640, 640));
        assertEquals("page-a.png", pageShown(sheet, 4 * 640, 640));
        assertEquals("page-b.png", pageShown(sheet, 5 * 640, 640));
    }

    // ---- rules the jobs rest on ----

    /** The keypad: a value is needed, it is capped at the full mark, .5 adds a half point and the next key starts over. */
    @Test
    public void keypadNeedsAValueCapsAtFullMarkAndTakesHalfPoints() {
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        tap(nc, R.id.changescoreban);
        confirm(nc);
        waitForToast("请输入分数");
        assertNull(server.scoresOf(3003));

        tap(nc, R.id.btn_one);
        tap(nc, R.id.btn_five);
        waitForToast("批阅分数大于总分!");
        assertEquals("10分", text(nc, R.id.tv_zoom_number));
        tap(nc, R.id.btn_reset);
        assertEquals("", text(nc, R.id.tv_zoom_number));

        tap(nc, R.id.btn_three);
        tap(nc, R.id.btn_point);
        assertEquals("3.5分", text(nc, R.id.tv_zoom_number));
        tap(nc, R.id.btn_point);
        assertEquals("0.5分", text(nc, R.id.tv_zoom_number));
        tap(nc, R.id.btn_seven);
        assertEquals("7分", text(nc, R.id.tv_zoom_number));
        tap(nc, R.id.btn_point);
        assertEquals("7.5分", text(nc, R.id.tv_zoom_number));
        confirm(nc);
        waitFor("the score", () -> server.scoresOf(3003) != null);
        assertEquals(map("12", "7.5"), server.scoresOf(3003));
    }

    /**
     * Sub-questions are scored in turn, each capped at its own full mark, and sent together; a
     * paper sent to arbitration half-scored leaves nothing behind; pages are stacked in the upload.
     */
    @Test
    public void subQuestionsAreScoredInTurn() {
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第13-14题");
        assertEquals("满分:6 分", text(nc, R.id.full_score));
        assertEquals("第13题:", text(nc, R.id.et_score));
        tap(nc, R.id.changescoreban);
        tap(nc, R.id.btn_seven);
        waitForToast("批阅分数大于总分!");
        assertEquals("第13题:6分", text(nc, R.id.tv_zoom_number));
        confirm(nc);
        waitFor("sub-question 14", () -> "第14题".equals(text(nc, R.id.tihao)));
        assertEquals("满分:8 分", text(nc, R.id.full_score));
        assertEquals("第14题:", text(nc, R.id.et_score));
        assertNull(server.scoresOf(3011));

        // 3011 goes to arbitration with only its first sub-question scored.
        DoodleView first = (DoodleView) nc.mDoodle;
        tapThrottled(nc.findViewById(R.id.tv_add_arbitration), 500);
        waitForDialog(AddArbitrationDialog.class).findViewById(R.id.btn_confirm).performClick();
        idle();
        waitFor("3011 in the pool", () -> "arbitration".equals(server.poolOf(3011)));

        // 3012 starts again at sub-question 13.
        DoodleView second = waitForPaper(nc, first);
        assertEquals("满分:6 分", text(nc, R.id.full_score));
        assertEquals("第13题:", text(nc, R.id.et_score));
        tap(nc, R.id.btn_five);
        confirm(nc);
        waitFor("sub-question 14", () -> "第14题:".equals(text(nc, R.id.et_score)));
        assertNull(server.scoresOf(3012));
        tap(nc, R.id.btn_eight);
        confirm(nc);
        waitFor("3012's scores", () -> server.scoresOf(3012) != null);
        assertEquals(map("13", "5", "14", "8"), server.scoresOf(3012));

        // 3013 has two pages, stacked on one canvas and uploaded as one image with the ink.
        DoodleView third = waitForPaper(nc, second);
        tap(nc, R.id.new_cb_marking_paint);
        stroke(third);
        tap(nc, R.id.btn_four);
        confirm(nc);
        waitFor("sub-question 14", () -> "第14题:".equals(text(nc, R.id.et_score)));
        tap(nc, R.id.btn_three);
        confirm(nc);
        waitFor("3013's scores", () -> server.scoresOf(3013) != null);
        assertEquals(map("13", "4", "14", "3"), server.scoresOf(3013));
        assertEquals("1", server.signOf(3013));
        Bitmap uploaded = decode(server.uploadedObject(BUCKET, "edits/501/9001_13/3013_1.png"));
        assertEquals(480, uploaded.getWidth());
        assertEquals(1280, uploaded.getHeight());
        assertTwoPagesWithInk(uploaded);
    }

    /**
     * The quick list takes one score per paper until the paper's upload is answered: a second
     * tap a second later, while the answer is still on its way, is not taken.
     */
    @Test
    public void aSecondQuickScoreBeforeTheUploadIsAnsweredIsNotTaken() {
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        DoodleView first = (DoodleView) nc.mDoodle;
        tapQuickScore(nc, "4");
        View one = viewWithText(nc.findViewById(R.id.MyScoringListView), "1");
        while (one.getId() != R.id.score_itemview) {
            one = (View) one.getParent();
        }
        // The main looper stands still, so the answer to the upload waits as on a slow network;
        // the list itself takes a tap after a second.
        pauseWithoutIdling(1100);
        one.performClick();
        pauseWithoutIdling(800);

        waitFor("the score", () -> server.scoresOf(3003) != null);
        waitForPaper(nc, first);
        assertEquals(map("12", "4"), server.scoresOf(3003));
        assertTrue(texts(nc).contains("我的阅卷数:3/总阅卷数:5"));
        assertNull(server.scoresOf(3004));
    }

    /** Only strokes drawn in 批改 and kept count as ink (is_sign 1): 移动 moves and 撤销 takes a stroke back, on every paper. */
    @Test
    public void onlyInkKeptFromMarkModeIsUploaded() {
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        DoodleView first = (DoodleView) nc.mDoodle;
        assertEquals("移动", text(nc, R.id.new_cb_marking_paint));
        stroke(first);
        tap(nc, R.id.changescoreban);
        tap(nc, R.id.btn_five);
        confirm(nc);
        waitFor("the first score", () -> server.scoresOf(3003) != null);
        assertEquals("0", server.signOf(3003));
        assertNull(server.uploadedObject(BUCKET, "edits/501/9001_12/3003_1.png"));

        // The next paper starts in 移动 too, as its label says.
        DoodleView second = waitForPaper(nc, first);
        assertEquals("移动", text(nc, R.id.new_cb_marking_paint));
        stroke(second);
        tap(nc, R.id.new_cb_marking_paint);
        assertEquals("批改", text(nc, R.id.new_cb_marking_paint));
        stroke(second);
        tap(nc, R.id.cb_marking_eraser);
        tap(nc, R.id.btn_four);
        confirm(nc);
        waitFor("the second score", () -> server.scoresOf(3004) != null);
        assertEquals("0", server.signOf(3004));
        assertNull(server.uploadedObject(BUCKET, "edits/501/9001_12/3004_1.png"));
    }

    /** A login elsewhere ends the session: the marking screen's next request leads to the login screen. */
    @Test
    public void aLoginElsewhereLeadsToTheLoginScreen() throws Exception {
        NewCopyDoodleActivity nc = openMarking("teacher1", "123456", "第12题");
        logInElsewhere("teacher1", "123456");
        tap(nc, R.id.changescoreban);
        tap(nc, R.id.btn_seven);
        confirm(nc);
        follow(nc, LoginActivity.class);
        waitForToast("登录已失效,请重新登录");
        assertTrue(nc.isFinishing());
        assertNull(server.scoresOf(3003));
    }

    // ---- the way in and the gestures a teacher makes ----

    /** Logs in, opens 继续阅卷 on the exam in progress, taps the question row: the marking screen with its first paper shown. */
    private NewCopyDoodleActivity openMarking(String account, String password, String question) {
        Activity list = openQuestionList(logIn(account, password));
        questionRow(list, question).performClick();
        NewCopyDoodleActivity nc = (NewCopyDoodleActivity) follow(list, NewCopyDoodleActivity.class);
        waitForPaper(nc, null);
        return nc;
    }

    /** Paper 3003 scored 7 on the keypad; returns the canvas of the next paper, once shown. */
    private DoodleView scoreTheFirstPaperSeven(NewCopyDoodleActivity nc) {
        DoodleView first = (DoodleView) nc.mDoodle;
        tap(nc, R.id.changescoreban);
        tap(nc, R.id.btn_seven);
        confirm(nc);
        waitFor("the first score", () -> server.scoresOf(3003) != null);
        return waitForPaper(nc, first);
    }

    /** The score shown in the quick list's row at that position. */
    private static String quickScoreAt(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.MyScoringListView);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("quick list row " + position, holder);
        return ((TextView) holder.itemView.findViewById(R.id.score_nub)).getText().toString();
    }
}
