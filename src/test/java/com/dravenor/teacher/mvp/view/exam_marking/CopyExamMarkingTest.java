package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dravenor.teacher.R;
import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.view.canvas_view.FreeDrawView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * CopyExamMarkingActivity, started through IntentUtil.startActivity with the extras
 * ExamTiMuListActivity builds for question 13 (two sub-questions; paper 3011 has two pages, shown
 * one above the other on the one FreeDrawView).
 */
public class CopyExamMarkingTest extends MarkingTestSupport {

    @Test
    public void marksTheMergedPagesUploadsThenScoresAndArbitrates() {
        Activity main = logIn("teacher1", "123456");
        IntentUtil.startActivity(main, CopyExamMarkingActivity.class, question13Extras());
        Activity cem = follow(main, CopyExamMarkingActivity.class);
        FreeDrawView room = cem.findViewById(R.id.freedrawviewroom);
        waitFor("both pages shown", () -> room.getVisibility() == View.VISIBLE && room.getHeight() > 2 * room.getWidth());
        assertEquals("我的阅卷数:1/总阅卷数:4", text(cem, R.id.tv_progress));
        assertEquals("满分:6 分", text(cem, R.id.full_score));

        // Pen on the first and on the second page, eraser over the left of the second line.
        int half = room.getHeight() / 2;
        tap(cem, R.id.cb_marking_paint);
        stroke(room, 40, 100, 280, 100);
        stroke(room, 40, half + 100, 280, half + 100);
        tap(cem, R.id.cb_marking_eraser);
        stroke(room, 30, half + 100, 150, half + 100);

        tap(cem, R.id.btn_five);
        assertEquals("第13题:5分", text(cem, R.id.tv_zoom_number));
        confirmUntilTaken(cem);
        assertEquals("满分:8 分", text(cem, R.id.full_score));
        assertEquals("第14题:", text(cem, R.id.et_score));
        tap(cem, R.id.btn_seven);
        tap(cem, R.id.btn_point);
        confirmUntilTaken(cem);

        waitFor("the score of 3011", () -> server.scoresOf(3011) != null);
        assertEquals(map("13", "5", "14", "7.5"), server.scoresOf(3011));
        assertEquals("1", server.signOf(3011));
        // One image of both pages, under the first page's key.
        Bitmap merged = decode(server.uploadedObject("marking-bucket", "edits/501/9001_13/3011_1.png"));
        assertNull(server.uploadedObject("marking-bucket", "edits/501/9001_13/3011_2.png"));
        int mid = merged.getHeight() / 2;
        assertEquals("page-b.png", pageShown(merged, 0, mid));
        assertEquals("page-c.png", pageShown(merged, mid, mid));
        assertTrue("ink on page 1", isRed(merged.getPixel(160, 100)));
        assertTrue("ink on page 2", isRed(merged.getPixel(220, mid + 100)));
        assertTrue("erased on page 2", !isRed(merged.getPixel(90, mid + 100)));

        // Paper 3012 follows on a clean canvas, and goes to arbitration after its 13 is entered.
        waitFor("paper 3012", () -> "我的阅卷数:2/总阅卷数:4".equals(text(cem, R.id.tv_progress))
                && room.getVisibility() == View.VISIBLE && room.getBackground() != null);
        assertEquals(0, room.getPathCount(true));
        tap(cem, R.id.btn_two);
        confirmUntilTaken(cem);
        assertEquals("第14题:", text(cem, R.id.et_score));
        arbitrate(cem);
        assertEquals("arbitration", server.poolOf(3012));
        assertNull(server.scoresOf(3012));

        // Paper 3013 starts at its first sub-question, and takes only its own scores.
        waitFor("paper 3013", () -> "我的阅卷数:3/总阅卷数:4".equals(text(cem, R.id.tv_progress)));
        assertEquals("第13题:", text(cem, R.id.et_score));
        assertEquals("满分:6 分", text(cem, R.id.full_score));
        tap(cem, R.id.btn_four);
        confirmUntilTaken(cem);
        tap(cem, R.id.btn_three);
        confirmUntilTaken(cem);
        waitFor("the score of 3013", () -> server.scoresOf(3013) != null);
        assertEquals(map("13", "4", "14", "3"), server.scoresOf(3013));
    }

    /**
     * On a device whose language writes "0,67": three pages stack at their own shape, the drag
     * button stays whole when tapped, and the second page of a paper sent to arbitration before it
     * came stays off the next paper.
     */
    @Test
    public void pagesStackInAnyLanguageAndALatePageOfAnEarlierPaperStaysOut() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            server.setPages(3011, "page-a.png", "page-b.png", "page-c.png");
            server.setPages(3012, "page-d.png", "page-c.png");
            CountDownLatch latePage = server.holdNext("images/501/9001_13/3012_2.png");
            Activity main = logIn("teacher1", "123456");
            IntentUtil.startActivity(main, CopyExamMarkingActivity.class, question13Extras());
            Activity cem = follow(main, CopyExamMarkingActivity.class);
            FreeDrawView room = cem.findViewById(R.id.freedrawviewroom);

            // Three 480 x 640 pages, one under the other, in order and each at its shape.
            waitFor("three pages laid out", () -> pagesOn(room) == 3 && !room.isLayoutRequested());
            assertEquals(3 * 640 / 480f, room.getHeight() / (float) room.getWidth(), 0.1f);
            assertPages(room, "page-a.png", "page-b.png", "page-c.png");

            View drag = cem.findViewById(R.id.scroll_button);
            int height = drag.getHeight();
            long t = SystemClock.uptimeMillis();
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            drag.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            assertEquals(height, drag.getHeight());

            // 3011 scored; 3012 goes to arbitration while its second page is still on the way.
            tap(cem, R.id.btn_one);
            confirmUntilTaken(cem);
            tap(cem, R.id.btn_two);
            confirmUntilTaken(cem);
            waitFor("paper 3012", () -> "我的阅卷数:2/总阅卷数:4".equals(text(cem, R.id.tv_progress)) && pagesOn(room) == 1);
            arbitrate(cem);
            waitFor("paper 3013", () -> "我的阅卷数:3/总阅卷数:4".equals(text(cem, R.id.tv_progress)) && pagesOn(room) == 2);
            latePage.countDown();
            long end = System.currentTimeMillis() + 1500;
            waitFor("the late page to come", () -> System.currentTimeMillis() > end);
            assertPages(room, "page-a.png", "page-b.png");
        } finally {
            Locale.setDefault(before);
        }
    }

    private static void arbitrate(Activity cem) {
        tapThrottled(cem.findViewById(R.id.tv_add_arbitration), 500);
        AddArbitrationDialog dialog = (AddArbitrationDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForToast("加入仲裁成功");
    }

    /** How many 480 x 640 pages the shown background holds (0 while none is shown). */
    private static int pagesOn(View room) {
        if (room.getVisibility() != View.VISIBLE || !(room.getBackground() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap sheet = ((BitmapDrawable) room.getBackground()).getBitmap();
        return Math.round(sheet.getHeight() * 480f / (sheet.getWidth() * 640f));
    }

    private static void assertPages(View room, String... pages) {
        Bitmap sheet = ((BitmapDrawable) room.getBackground()).getBitmap();
        int page = sheet.getHeight() / pages.length;
        assertEquals(pages.length, pagesOn(room));
        for (int i = 0; i < pages.length; i++) {
            assertEquals("page " + (i + 1), pages[i], pageShown(sheet, i * page, page));
        }
    }
}
