package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;

import com.dravenor.teacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cn.hzw.doodle.DoodleView;

import static org.junit.Assert.assertEquals;

/**
 * Sub-scores confirmed already go with no other paper, on the three screens with a doodle canvas
 * (question 13, sub-questions 13 and 14): a paper reassigned on upload starts again at
 * sub-question 13; a last sub-question confirmed again once the next paper is shown is kept once;
 * a reviewed paper starts at 13 although 13 was confirmed on the paper shown.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ConfirmedSubScoresTest extends MarkingTestSupport {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{{NewCopyDoodleActivity.class}, {CopyDoodleActivity.class},
                {CopySSDoodleActivity.class}});
    }

    private final Class<? extends Activity> screen;

    public ConfirmedSubScoresTest(Class<? extends Activity> screen) {
        this.screen = screen;
    }

    @Test
    public void confirmedSubScoresGoWithTheirPaperOnly() {
        Activity a = open();
        DoodleView first = waitForPaper(a, null);

        // 3011's upload is refused as reassigned: the paper comes again, at 13.
        server.failNextScore(201, "试卷已超时,");
        if (screen != CopySSDoodleActivity.class) {
            tap(a, R.id.changescoreban);
        }
        scoreBoth(a, R.id.btn_five, R.id.btn_seven);
        waitForToast("试卷已超时,已重新分配试卷");
        DoodleView again = waitForPaper(a, first);
        assertEquals("第13题:", text(a, R.id.et_score));
        scoreBoth(a, R.id.btn_three, R.id.btn_six);
        waitFor("the scores of 3011", () -> server.scoresOf(3011) != null);
        assertEquals(map("13", "3", "14", "6"), server.scoresOf(3011));

        // 3012 with ink; the next batch is slow to come, so 14 is confirmed before the page is
        // there and again once 3013 is shown.
        DoodleView second = waitForPaper(a, again);
        CountDownLatch nextBatch = server.holdNext("Yue/gettu");
        tap(a, screen == NewCopyDoodleActivity.class ? R.id.new_cb_marking_paint : R.id.cb_marking_paint);
        stroke(second);
        scoreBoth(a, R.id.btn_four, R.id.btn_two);
        waitFor("the scores of 3012", () -> server.scoresOf(3012) != null && "满分:6 分".equals(text(a, R.id.full_score)));
        scoreBoth(a, R.id.btn_one, R.id.btn_six);
        waitForToast("图片未加载,请稍后...");
        nextBatch.countDown();
        DoodleView third = waitForPaper(a, second);
        tap(a, R.id.btn_five);
        confirm(a);
        waitFor("the scores of 3013", () -> server.scoresOf(3013) != null);

        // 13 confirmed on 3014, then 3013 reviewed: its 13 first, then its one 14.
        DoodleView fourth = waitForPaper(a, third);
        tap(a, R.id.btn_two);
        confirm(a);
        waitFor("sub-question 14", () -> "满分:8 分".equals(text(a, R.id.full_score)));
        tapInPopup(openReview(a), "3");
        waitForPaper(a, fourth);
        assertEquals("第13题:1分", text(a, R.id.tv_zoom_number));
        tap(a, R.id.btn_two);
        confirm(a);
        waitFor("sub-question 14", () -> "第14题:".equals(text(a, R.id.et_score)));
        assertEquals("第14题:5分", text(a, R.id.tv_zoom_number));
        tap(a, R.id.btn_three);
        confirm(a);
        waitFor("the new scores of 3013", () -> "3".equals(server.scoresOf(3013).get("14")));
        assertEquals(map("13", "2", "14", "3"), server.scoresOf(3013));
    }

    /** The screen as the question list opens it (NewCopyDoodle), or as its callers do with the list's extras. */
    private Activity open() {
        Activity main = logIn("teacher1", "123456");
        if (screen == NewCopyDoodleActivity.class) {
            Activity list = openQuestionList(main);
            questionRow(list, "第13-14题").performClick();
            return follow(list, screen);
        }
        if (screen == CopyDoodleActivity.class) {
            CopyDoodleActivity.startActivityForResult(main, doodleParams(), 101, question13Extras());
        } else {
            CopySSDoodleActivity.startActivityForResult(main, doodleParams(), 101, question13Extras());
        }
        return follow(main, screen);
    }
}
