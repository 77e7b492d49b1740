package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.hzw.doodle.DoodleParams;
import cn.hzw.doodle.DoodleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * CopyDoodleActivity, started through its own static startActivityForResult with the extras
 * ExamTiMuListActivity builds for question 13 (sub-questions 13 and 14) of the exam in progress:
 * papers are loaded, annotated, scored on the keypad and from the 分值 presets, uploaded to the
 * screen's own bucket and followed by the next one; arbitration goes through
 * ArbitrationDialogListener.
 */
public class CopyDoodleTest extends AppTestBase {

    @Test
    public void marksUploadsArbitratesAndMovesOn() {
        Activity main = logIn("teacher1", "123456");
        CopyDoodleActivity.startActivityForResult(main, doodleParams(), 101, question13Extras());
        CopyDoodleActivity cd = (CopyDoodleActivity) follow(main, CopyDoodleActivity.class);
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
        tap(cd, R.id.btn_confirm);
        waitFor("sub-question 14", () -> "满分:8 分".equals(text(cd, R.id.full_score)));
        tap(cd, R.id.btn_seven);
        tap(cd, R.id.btn_confirm);
        waitFor("the scores of 3011", () -> server.scoresOf(3011) != null);
        assertEquals(map("13", "5", "14", "7"), server.scoresOf(3011));
        assertEquals("1", server.signOf(3011));
        Bitmap sheet = decode(server.uploadedObject("example-bucket", "edits/501/9001_13/3011_1.png"));
        assertEquals(1280, sheet.getHeight());
        assertTrue("page 1", darkPixels(sheet, 0, 640) > 500);
        assertTrue("page 2", darkPixels(sheet, 640, 1280) > 500);
        assertTrue("red ink", redPixels(sheet) > 100);

        // Paper 3012: 13 scored, then sent to arbitration.
        DoodleView second = waitForPaper(cd, first);
        assertTrue(texts(cd).contains("我的阅卷数:2/总阅卷数:4"));
        tap(cd, R.id.btn_four);
        tap(cd, R.id.btn_confirm);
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
        assertEquals(Arrays.asList("3", "6", "0"), AppTestBase.texts(quick).subList(0, 3));
        tapQuickScore(quick, "3");
        waitFor("sub-question 14", () -> "满分:8 分".equals(text(cd, R.id.full_score)));
        tapQuickScore(quick, "6");
        waitFor("the scores of 3013", () -> server.scoresOf(3013) != null);
        assertEquals(map("13", "3", "14", "6"), server.scoresOf(3013));
        assertEquals("0", server.signOf(3013));
        assertNull(server.uploadedObject("example-bucket", "edits/501/9001_13/3013_1.png"));

        waitForPaper(cd, third);
        assertTrue(texts(cd).contains("我的阅卷数:4/总阅卷数:4"));
    }

    // ---- the way in ----

    /**
     * The map ExamTiMuListActivity.startExamMarkingAcitvity builds from teacher1's row of question
     * 13 (sub-questions 13 and 14, none of its four papers marked yet).
     */
    static Map<String, String> question13Extras() {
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

    /** The DoodleParams ExamTiMuListActivity builds. */
    static DoodleParams doodleParams() {
        DoodleParams dParams = new DoodleParams();
        dParams.mIsFullScreen = true;
        dParams.mPaintUnitSize = 4f;
        dParams.mPaintColor = Color.RED;
        dParams.mSupportScaleItem = true;
        return dParams;
    }

    /** Waits until a paper other than the previous one is on the canvas and ready. */
    static DoodleView waitForPaper(Activity a, DoodleView previous) {
        DoodleView[] view = new DoodleView[1];
        waitFor("a paper on the canvas", () -> {
            FrameLayout container = a.findViewById(R.id.doodle_container);
            view[0] = container.getChildCount() == 1 ? (DoodleView) container.getChildAt(0) : null;
            return view[0] != null && view[0] != previous && view[0].getWidth() > 0 && !"加载试卷...".equals(loadingHint());
        });
        return view[0];
    }

    private static String loadingHint() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        TextView hint = d.findViewById(R.id.tv_net_hint);
        return hint == null ? null : hint.getText().toString();
    }

    // ---- gestures ----

    private static final Map<Integer, Long> lastTap = new HashMap<>();

    /** Taps a view, no sooner than the app's click throttles (at most 1 s) let a second tap through. */
    static void tap(Activity a, int id) {
        Long last = lastTap.get(id);
        if (last != null) {
            sleepUntil(last + 1050);
        }
        a.findViewById(id).performClick();
        lastTap.put(id, System.currentTimeMillis());
        idle();
    }

    /** Taps the view showing that text, inside a list. */
    static void tapText(View list, String text) {
        View[] found = new View[1];
        waitFor("\"" + text + "\" shown", () -> (found[0] = viewWithText(list, text)) != null);
        found[0].performClick();
        idle();
    }

    private static long lastQuickTap;

    /** Taps the quick-list row showing that score; the list takes one tap a second. */
    static void tapQuickScore(View list, String score) {
        sleepUntil(lastQuickTap + 1050);
        View[] row = new View[1];
        waitFor("quick score " + score, () -> (row[0] = viewWithText(list, score)) != null);
        View v = row[0];
        while (v.getId() != R.id.score_itemview) {
            v = (View) v.getParent();
        }
        v.performClick();
        lastQuickTap = System.currentTimeMillis();
        idle();
    }

    /** The app's click throttles go by the wall clock (Robolectric's SystemClock stands still). */
    private static void sleepUntil(long wallTime) {
        long wait = wallTime - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static View viewWithText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger stroke across the middle of the view. */
    static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float x0 = view.getWidth() * 0.3f;
        float x1 = view.getWidth() * 0.7f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y + i * 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y + 30, 0));
        idle();
    }

    // ---- what the user sees and the server stored ----

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static List<String> texts(Activity a) {
        return AppTestBase.texts(a.getWindow().getDecorView());
    }

    static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    static Bitmap decode(byte[] bytes) {
        assertNotNull("an uploaded image", bytes);
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull("a decodable image", b);
        return b;
    }

    /** Dark pixels (the page's writing and lines) between two rows. */
    static int darkPixels(Bitmap b, int fromY, int toY) {
        int n = 0;
        for (int y = fromY; y < toY; y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                int c = b.getPixel(x, y);
                if (Color.red(c) < 90 && Color.green(c) < 90 && Color.blue(c) < 90) {
                    n++;
                }
            }
        }
        return n;
    }

    /** Pixels of the pen's colour (red). */
    static int redPixels(Bitmap b) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                if (Color.red(c) > 180 && Color.green(c) < 80 && Color.blue(c) < 80) {
                    n++;
                }
            }
        }
        return n;
    }
}
