package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;
import com.dravenor.teacher.dialog.AddArbitrationDialog;
import com.dravenor.teacher.utils.IntentUtil;
import com.dravenor.teacher.view.canvas_view.FreeDrawView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ExamMarkingActivity, started through IntentUtil.startActivity with the extras
 * ExamTiMuListActivity builds for a question row, against the server stand-in.
 */
public class ExamMarkingTest extends AppTestBase {

    private static final String BUCKET = "kaozhibao";
    private static final int[] PAGES = {R.id.freedrawview1, R.id.freedrawview2, R.id.freedrawview3, R.id.freedrawview4, R.id.freedrawview5};

    @Test
    public void inkedPagesGoToOssThenScoresThenNextPaper() {
        Activity em = open(question13());
        waitForPages(em, 2);
        assertEquals("进度:  1/4", text(em, R.id.tv_progress));
        assertEquals("满分:6 分", text(em, R.id.full_score));
        assertEquals("第13题:", text(em, R.id.et_score));

        // Pen: a line across each page; eraser: the left half of the line on page 2.
        tap(em, R.id.cb_marking_paint);
        stroke(em.findViewById(R.id.freedrawview1), 40, 100, 280, 100);
        stroke(em.findViewById(R.id.freedrawview2), 40, 200, 280, 200);
        tap(em, R.id.cb_marking_eraser);
        stroke(em.findViewById(R.id.freedrawview2), 30, 200, 150, 200);

        // Sub-question 13 (full mark 6), then 14 (full mark 8).
        tap(em, R.id.btn_five);
        assertEquals("第13题:5分", text(em, R.id.tv_zoom_number));
        confirm(em);
        assertEquals("第14题:", text(em, R.id.et_score));
        assertEquals("满分:8 分", text(em, R.id.full_score));
        tap(em, R.id.btn_seven);
        tap(em, R.id.btn_point);
        assertEquals("第14题:7.5分", text(em, R.id.tv_zoom_number));
        confirm(em);

        waitFor("the score of 3011", () -> server.scoresOf(3011) != null);
        assertEquals(map("13", "5", "14", "7.5"), server.scoresOf(3011));
        assertEquals("1", server.signOf(3011));
        Bitmap page1 = decode(server.uploadedObject(BUCKET, "edits/501/9001_13/3011_1.png"));
        Bitmap page2 = decode(server.uploadedObject(BUCKET, "edits/501/9001_13/3011_2.png"));
        assertEquals("page-b.png", pageShown(page1, 0, page1.getHeight()));
        assertTrue("page 1 ink", isRed(page1.getPixel(160, 100)));
        assertEquals("page-c.png", pageShown(page2, 0, page2.getHeight()));
        assertTrue("page 2 ink", isRed(page2.getPixel(220, 200)));
        assertTrue("page 2 erased", !isRed(page2.getPixel(90, 200)));

        // Paper 3012 (one page) follows with a clean canvas.
        waitFor("paper 3012", () -> "进度:  2/4".equals(text(em, R.id.tv_progress)));
        waitForPages(em, 1);
        assertEquals("第13题:", text(em, R.id.et_score));
        assertEquals(0, ((FreeDrawView) em.findViewById(R.id.freedrawview1)).getPathCount(true));
    }

    @Test
    public void arbitrationAfterAPartialEntryThenUninkedPaperSendsScoreOnly() {
        Activity em = open(question13());
        waitForPages(em, 2);

        // 13 entered, then paper 3011 goes to arbitration through the dialog.
        tap(em, R.id.btn_four);
        confirm(em);
        assertEquals("第14题:", text(em, R.id.et_score));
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
        stroke(em.findViewById(R.id.freedrawview1), 40, 100, 280, 300);
        tap(em, R.id.btn_three);
        confirm(em);
        tap(em, R.id.btn_six);
        confirm(em);
        waitFor("the score of 3012", () -> server.scoresOf(3012) != null);
        assertEquals(map("13", "3", "14", "6"), server.scoresOf(3012));
        assertEquals("0", server.signOf(3012));
        assertNull(server.uploadedObject(BUCKET, "edits/501/9001_13/3012_1.png"));
        waitFor("paper 3013", () -> "进度:  3/4".equals(text(em, R.id.tv_progress)));
    }

    @Test
    public void scoreRulesAndEndOfSession() {
        Activity em = open(question12());
        waitForPages(em, 1);
        assertEquals("进度:  2/5", text(em, R.id.tv_progress));
        assertEquals("满分:10 分", text(em, R.id.full_score));

        confirm(em);
        waitForToast("请输入分数");
        // 12 is over the full mark: capped at 10.
        tap(em, R.id.btn_one);
        tap(em, R.id.btn_two);
        waitForToast("批阅分数大于总分!");
        assertEquals("10分", text(em, R.id.tv_zoom_number));
        confirm(em);
        waitFor("the score of 3003", () -> server.scoresOf(3003) != null);
        assertEquals(map("12", "10"), server.scoresOf(3003));

        waitFor("paper 3004", () -> "进度:  3/5".equals(text(em, R.id.tv_progress)));
        // A digit after ".5" starts a new score; a leading zero is dropped.
        tap(em, R.id.btn_three);
        tap(em, R.id.btn_point);
        tap(em, R.id.btn_zero);
        tap(em, R.id.btn_six);
        assertEquals("6分", text(em, R.id.tv_zoom_number));
        confirm(em);
        waitFor("the score of 3004", () -> server.scoresOf(3004) != null);
        assertEquals(map("12", "6"), server.scoresOf(3004));

        waitFor("paper 3005", () -> "进度:  4/5".equals(text(em, R.id.tv_progress)));
        tap(em, R.id.btn_point);
        confirm(em);
        waitFor("the score of 3005", () -> server.scoresOf(3005) != null);
        assertEquals(map("12", "0.5"), server.scoresOf(3005));

        // Nothing left: the closing dialog, and 确定 ends the screen.
        AlertDialog[] closing = new AlertDialog[1];
        waitFor("the closing dialog", () -> (closing[0] = (AlertDialog) ShadowDialog.getLatestDialog()) != null
                && closing[0].isShowing() && "已全部批阅完成".equals(shadowOf(closing[0]).getMessage().toString()));
        closing[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(em.isFinishing());
    }

    // ---- the way in ----

    /** The map ExamTiMuListActivity.startExamMarkingAcitvity builds from question 13's row (teacher1). */
    static Map<String, String> question13() {
        Map<String, String> params = new HashMap<>();
        params.put("order", "13");
        params.put("ttId", "9001");
        params.put("is_arbitration", "0");
        params.put("is_blank", "1");
        params.put("examId", "501");
        params.put("uid", "1001");
        params.put("score", "14");
        params.put("progress", "0");
        params.put("allCount", "4");
        params.put("is_double", "0");
        return params;
    }

    /** The map for question 12's row: one sub-question, full mark 10, one of five papers marked. */
    static Map<String, String> question12() {
        Map<String, String> params = question13();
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

    // ---- taps, strokes ----

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static long lastConfirm;

    /**
     * 确定 drops taps within 1 s of the previous one (throttleFirst on a real clock): tap again
     * until it is taken, i.e. the entered score is cleared or, with none, 请输入分数 is shown.
     */
    static void confirm(Activity a) {
        String before = text(a, R.id.tv_zoom_number);
        int toasts = ShadowToast.shownToastCount();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            long wait = lastConfirm + 1050 - System.currentTimeMillis();
            if (wait > 0) {
                sleep(wait);
            }
            lastConfirm = System.currentTimeMillis();
            tap(a, R.id.btn_confirm);
            if (before.isEmpty() ? ShadowToast.shownToastCount() > toasts : !before.equals(text(a, R.id.tv_zoom_number))) {
                return;
            }
        }
        throw new AssertionError("确定 not taken");
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void idle() {
        waitFor("idle", () -> true);
    }

    static void stroke(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    // ---- what the user sees, what the server stored ----

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    static Bitmap decode(byte[] bytes) {
        assertNotNull("uploaded", bytes);
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull("decodes", b);
        return b;
    }

    static boolean isRed(int c) {
        return Color.red(c) > 180 && Color.green(c) < 90 && Color.blue(c) < 90;
    }

    /** Which seed page image the band [top, top + height) of the upload shows. */
    static String pageShown(Bitmap upload, int top, int height) {
        String best = null;
        long bestDiff = Long.MAX_VALUE;
        for (String name : new String[]{"page-a.png", "page-b.png", "page-c.png", "page-d.png"}) {
            Bitmap page = BitmapFactory.decodeStream(ExamMarkingTest.class.getResourceAsStream("/pages/" + name));
            Bitmap scaled = Bitmap.createScaledBitmap(page, upload.getWidth(), height, true);
            long diff = 0;
            for (int y = 0; y < height; y += 2) {
                for (int x = 0; x < upload.getWidth(); x += 2) {
                    diff += Math.abs(gray(upload.getPixel(x, top + y)) - gray(scaled.getPixel(x, y)));
                }
            }
            if (diff < bestDiff) {
                bestDiff = diff;
                best = name;
            }
        }
        return best;
    }

    private static int gray(int c) {
        return (Color.red(c) + Color.green(c) + Color.blue(c)) / 3;
    }
}
