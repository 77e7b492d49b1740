package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.view.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.hzw.doodle.DoodleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Re-marking papers (ReturnsActivity), reached as a teacher reaches it: log in, 继续阅卷, 回评 on a
 * question's row, a tap on a paper of the list.
 */
public class ReMarkTest extends MarkingTestSupport {

    private static final String BUCKET = "kaozhibao";

    /**
     * The paper's pages are shown; ink and new scores for the sub-questions in turn; confirm uploads
     * the annotated page and replaces the score; the next paper follows; at the end the screen says
     * so and the list comes back with the new scores.
     */
    @Test
    public void reMarksThePapersOfTheListInTurn() throws Exception {
        Activity main = logIn("teacher1", "123456");
        scoreOverHttp("13", 3011, "20240101", "13", "4", "14", "5");
        scoreOverHttp("13", 3012, "20240102", "13", "3", "14", "7");
        BackSetScoreActivity list = openReMarkList(main, "第13-14题");
        assertEquals(Arrays.asList("9", "10"), scores(list));

        // Paper 3011 (two pages): its old score of the first sub-question is shown.
        ReturnsActivity ra = openCell(list, 0);
        DoodleView first = (DoodleView) ra.mDoodle;
        assertEquals("第13-14题", text(ra, R.id.tv_progress));
        assertEquals("第13题:4.0分", text(ra, R.id.tv_zoom_number));

        // 批改 mode, a stroke, then 5 and 7 on the keypad for the two sub-questions.
        tap(ra, R.id.new_cb_marking_paint);
        assertEquals("批改", text(ra, R.id.new_cb_marking_paint));
        stroke(first, first.getWidth() * 0.3f, first.getHeight() / 3f, first.getWidth() * 0.7f, first.getHeight() / 3f + 30);
        tap(ra, R.id.changescoreban);
        tap(ra, R.id.btn_five);
        confirm(ra);
        waitFor("the second sub-question", () -> "第14题:5.0分".equals(text(ra, R.id.tv_zoom_number)));
        assertEquals("第14题:", text(ra, R.id.tihao));
        tap(ra, R.id.btn_seven);
        confirm(ra);

        waitFor("the new scores", () -> map("13", "5", "14", "7").equals(server.scoresOf(3011)));
        assertEquals("1", server.signOf(3011));
        Bitmap uploaded = decode(server.uploadedObject(BUCKET, "edits/501/9001_13/3011_1.png"));
        assertEquals(480, uploaded.getWidth());
        assertEquals(1280, uploaded.getHeight());
        assertTwoPagesWithInk(uploaded);

        // Paper 3012 follows and is scored from the quick list, without ink.
        waitForPaper(ra, first);
        assertEquals("第13题:3.0分", text(ra, R.id.tv_zoom_number));
        tapQuickScore(ra, "2");
        waitFor("the second sub-question", () -> "第14题:7.0分".equals(text(ra, R.id.tv_zoom_number)));
        tapQuickScore(ra, "6");
        waitFor("the new scores", () -> map("13", "2", "14", "6").equals(server.scoresOf(3012)));
        assertEquals("0", server.signOf(3012));
        assertNull(server.uploadedObject(BUCKET, "edits/501/9001_13/3012_1.png"));

        // The end of the list: the screen says so and the list shows the new totals.
        waitForAlert("没有可批阅的试卷!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backFrom(ra, list);
        waitFor("the reloaded list", () -> scores(list).containsAll(Arrays.asList("12", "8")));
        assertEquals(2, scores(list).size());
    }

    /**
     * Scores are capped at the sub-question's full mark, from the keypad and from the quick list,
     * with a warning; confirming with nothing typed asks for a score and sends nothing.
     */
    @Test
    public void scoresAreCappedAtTheFullMarkAndAScoreIsAskedFor() throws Exception {
        Activity main = logIn("teacher1", "123456");
        scoreOverHttp("13", 3011, "20240101", "13", "4", "14", "5");
        ReturnsActivity ra = openCell(openReMarkList(main, "第13-14题"), 0);

        tap(ra, R.id.changescoreban);
        confirm(ra);
        waitForToast("请输入分数");
        assertEquals("第13题:4.0分", text(ra, R.id.tv_zoom_number));

        // Sub-question 13 has 6 points: 9 on the keypad gives 6.
        tap(ra, R.id.btn_nine);
        waitForToast("批阅分数大于总分!");
        ShadowToast.reset();
        confirm(ra);
        waitFor("the second sub-question", () -> "第14题:5.0分".equals(text(ra, R.id.tv_zoom_number)));

        // Sub-question 14 has 8 points: 9 from the quick list gives 8.
        tap(ra, R.id.changescoreban);
        tapQuickScore(ra, "9");
        waitForToast("批阅分数大于总分!");
        waitFor("the new scores", () -> map("13", "6", "14", "8").equals(server.scoresOf(3011)));
    }

    /** A paper of six pages is shown whole: the annotated upload stacks all six pages in order. */
    @Test
    public void aPaperOfSixPagesIsShownAndUploadedWhole() throws Exception {
        Activity main = logIn("teacher1", "123456");
        String[] pages = {"page-a.png", "page-b.png", "page-c.png", "page-d.png", "page-a.png", "page-b.png"};
        server.setPages(3001, pages);
        ReturnsActivity ra = openCell(openReMarkList(main, "第12题"), 0);

        tap(ra, R.id.new_cb_marking_paint);
        stroke((DoodleView) ra.mDoodle);
        tapQuickScore(ra, "7");
        waitFor("the new score", () -> map("12", "7").equals(server.scoresOf(3001)));
        Bitmap uploaded = decode(server.uploadedObject(BUCKET, "edits/501/9001_12/3001_1.png"));
        assertEquals(6 * 640, uploaded.getHeight());
        for (int i = 0; i < pages.length; i++) {
            assertTrue("page " + (i + 1), darkPixels(uploaded, i * 640, i * 640 + 640) > 500);
            assertEquals("page " + (i + 1), pages[i], pageShown(uploaded, i * 640, 640));
        }
    }

    /** The keypad: a key after ".5" starts a new entry, and "." twice gives 0.5. */
    @Test
    public void aKeyAfterAHalfPointStartsANewEntry() {
        Activity main = logIn("teacher1", "123456");
        ReturnsActivity ra = openCell(openReMarkList(main, "第12题"), 0);

        tap(ra, R.id.changescoreban);
        tap(ra, R.id.btn_three);
        tap(ra, R.id.btn_point);
        assertEquals("3.5", text(ra, R.id.et_score));
        tap(ra, R.id.btn_four);
        assertEquals("4", text(ra, R.id.et_score));
        tap(ra, R.id.btn_point);
        tap(ra, R.id.btn_point);
        assertEquals("0.5", text(ra, R.id.et_score));
        confirm(ra);
        waitFor("the new score", () -> map("12", "0.5").equals(server.scoresOf(3001)));
    }

    /**
     * A paper of the list whose pages can't be loaded is reported once as an error paper, and the
     * next paper of the list follows; after the last one the screen says there are no more.
     */
    @Test
    public void anUnloadablePaperIsReportedAndTheNextOneFollows() throws Exception {
        Activity main = logIn("teacher1", "123456");
        scoreOverHttp("13", 3011, "20240101", "13", "4", "14", "5");
        scoreOverHttp("13", 3012, "20240102", "13", "3", "14", "7");
        server.makePagesUnloadable(3011);
        ReturnsActivity ra = openCell(openReMarkList(main, "第13-14题"), 0);
        waitForToast("成功加入错误试卷！");
        assertEquals("error", server.poolOf(3011));

        // The paper shown is 3012: its old score, and the new scores go to it.
        assertEquals("第13题:3.0分", text(ra, R.id.tv_zoom_number));
        tapQuickScore(ra, "2");
        waitFor("the second sub-question", () -> "第14题:7.0分".equals(text(ra, R.id.tv_zoom_number)));
        tapQuickScore(ra, "6");
        waitFor("the new scores", () -> map("13", "2", "14", "6").equals(server.scoresOf(3012)));
        waitForAlert("没有可批阅的试卷!");
    }

    /**
     * A score sent after the teacher logged in on another device is refused (1002): the screen
     * says so and opens the login screen; the old score stays.
     */
    @Test
    public void aLoginElsewhereSendsTheTeacherToTheLoginScreen() throws Exception {
        Activity main = logIn("teacher1", "123456");
        ReturnsActivity ra = openCell(openReMarkList(main, "第12题"), 0);
        logInElsewhere("teacher1", "123456");

        tapQuickScore(ra, "5");
        follow(ra, LoginActivity.class);
        assertTrue(ShadowToast.showedToast("登录已失效,请重新登录"));
        assertTrue(ra.isFinishing());
        assertEquals(map("12", "8"), server.scoresOf(3001));
    }
}
