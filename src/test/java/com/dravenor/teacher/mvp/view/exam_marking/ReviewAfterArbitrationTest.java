package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.dravenor.teacher.R;
import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.hzw.doodle.DoodleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Review with arbitration on the four marking screens that ExamTiMuListActivity's extras open
 * (question 13, sub-questions 13 and 14): a reviewed paper sent to arbitration is refused when
 * picked again in 回评, and the next scores go to the paper shown.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ReviewAfterArbitrationTest extends MarkingTestSupport {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{{CopyDoodleActivity.class}, {CopySSDoodleActivity.class},
                {ExamMarkingActivity.class}, {CopyExamMarkingActivity.class}});
    }

    private final Class<? extends Activity> screen;

    public ReviewAfterArbitrationTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @Test
    public void aReviewedPaperSentToArbitrationIsRefusedLaterAndTheScoreGoesToThePaperShown() {
        Activity main = logIn("teacher1", "123456");
        if (screen == CopyDoodleActivity.class) {
            CopyDoodleActivity.startActivityForResult(main, doodleParams(), 101, question13Extras());
        } else if (screen == CopySSDoodleActivity.class) {
            CopySSDoodleActivity.startActivityForResult(main, doodleParams(), 101, question13Extras());
        } else {
            IntentUtil.startActivity(main, screen, question13Extras());
        }
        Activity a = follow(main, screen);

        // Paper 3011 scored, then 3012 shown.
        Object shown = waitForNewPaper(a, null);
        score(a, R.id.btn_three, R.id.btn_four);
        waitFor("the scores of 3011", () -> server.scoresOf(3011) != null);
        shown = waitForNewPaper(a, shown);

        // 3011 reviewed and sent to arbitration; 3012 comes back.
        tapInPopup(openReview(a), "1");
        shown = waitForNewPaper(a, shown);
        tapThrottled(a.findViewById(R.id.tv_add_arbitration), 1000);
        waitForDialog(AddArbitrationDialog.class).findViewById(R.id.btn_confirm).performClick();
        idle();
        waitForToast("加入仲裁成功");
        assertEquals("arbitration", server.poolOf(3011));
        waitForNewPaper(a, shown);

        // Picked again, 3011 is refused; the next scores go to 3012, the paper shown.
        PopupWindow popup = openReview(a);
        tapInPopup(popup, "1");
        waitForToast("当前试卷已加入到仲裁!");
        popup.dismiss();
        idle();
        score(a, R.id.btn_five, R.id.btn_six);
        waitFor("a score", () -> server.scoresOf(3012) != null || !"arbitration".equals(server.poolOf(3011)));
        assertEquals(map("13", "5", "14", "6"), server.scoresOf(3012));
        assertEquals("arbitration", server.poolOf(3011));
        assertNull(server.scoresOf(3011));
    }

    /** A key and 确定 for sub-question 13 (full mark 6), then for 14 (full mark 8). */
    private static void score(Activity a, int key13, int key14) {
        tap(a, key13);
        confirmOnce(a);
        waitFor("sub-question 14", () -> "满分:8 分".equals(text(a, R.id.full_score)));
        tap(a, key14);
        confirmOnce(a);
    }

    /** 确定, taken at the first tap on the doodle screens, retried on the others until taken. */
    private static void confirmOnce(Activity a) {
        if (a.findViewById(R.id.doodle_container) != null) {
            confirm(a);
        } else {
            confirmUntilTaken(a);
        }
    }

    /** Waits until a paper other than the previous one is shown and loaded; returns what shows it. */
    private static Object waitForNewPaper(Activity a, Object previous) {
        if (a.findViewById(R.id.doodle_container) != null) {
            return waitForPaper(a, (DoodleView) previous);
        }
        // The other two show the pages as the background of their first page view, and the paper's
        // number in the progress line once the last one's upload or arbitration has been taken.
        // CopyExamMarking rebuilds the background as each page comes: a new one alone is no new paper.
        View page = a.findViewById(a instanceof ExamMarkingActivity ? R.id.freedrawview1 : R.id.freedrawviewroom);
        Object[] before = previous == null ? new Object[2] : (Object[]) previous;
        Object[] shown = new Object[2];
        waitFor("a paper shown", () -> {
            shown[0] = text(a, R.id.tv_progress);
            shown[1] = page.getVisibility() == View.VISIBLE && page.getHeight() > 0 ? page.getBackground() : null;
            return !shown[0].equals(before[0]) && shown[1] != null && shown[1] != before[1] && loadingHint() == null;
        });
        return shown.clone();
    }
}
