package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.hzw.doodle.DoodleParams;
import cn.hzw.doodle.DoodleView;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests of the marking screens share: the ways in, the teacher's gestures there, and checks of what was stored. */
public abstract class MarkingTestSupport extends AppTestBase {

    // ---- the way in ----

    /** 继续阅卷 on the exam in progress: the question list (选择题目). */
    static Activity openQuestionList(Activity main) {
        View[] button = new View[1];
        waitFor("继续阅卷", () -> (button[0] = viewWithText(main.getWindow().getDecorView(), "继续阅卷")) != null);
        button[0].performClick();
        return follow(main, ExamTiMuListActivity.class);
    }

    /** The question's row in the question list, once it is shown. */
    static View questionRow(Activity questions, String question) {
        View[] row = new View[1];
        waitFor(question, () -> (row[0] = viewWithText(questions.getWindow().getDecorView(), question)) != null);
        View v = row[0];
        while (v.getId() != R.id.examview) {
            v = (View) v.getParent();
        }
        return v;
    }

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

    /** Waits until a paper other than the previous one is on the screen's canvas, loaded and ready. */
    static DoodleView waitForPaper(Activity a, DoodleView previous) {
        int canvas = a instanceof ReturnsActivity ? R.id.return_doodle_container : R.id.doodle_container;
        DoodleView[] view = new DoodleView[1];
        waitFor("a paper on the canvas", () -> {
            FrameLayout container = a.findViewById(canvas);
            view[0] = container.getChildCount() == 1 ? (DoodleView) container.getChildAt(0) : null;
            return view[0] != null && view[0] != previous && view[0].getWidth() > 0 && loadingHint() == null;
        });
        return view[0];
    }

    /** The hint of the loading dialog (加载试卷..., 试卷上传中...) while it shows, else null. */
    static String loadingHint() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        TextView hint = d.findViewById(R.id.tv_net_hint);
        return hint == null ? null : hint.getText().toString();
    }

    // ---- dialogs and the review popup of the marking screens ----

    static <T extends Dialog> T waitForDialog(Class<T> type) {
        Dialog[] found = new Dialog[1];
        waitFor(type.getSimpleName(), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            found[0] = d;
            return type.isInstance(d) && d.isShowing();
        });
        return type.cast(found[0]);
    }

    /** 回评 on a marking screen: the popup of the papers marked there. */
    static PopupWindow openReview(Activity a) {
        PopupWindow before = shadowOf(app()).getLatestPopupWindow();
        tapThrottled(a.findViewById(R.id.tv_marking_review), 1000);
        PopupWindow[] popup = new PopupWindow[1];
        waitFor("the review popup", () -> {
            popup[0] = shadowOf(app()).getLatestPopupWindow();
            return popup[0] != null && popup[0] != before && popup[0].isShowing();
        });
        return popup[0];
    }

    /** Taps the paper numbered so in the review popup. */
    static void tapInPopup(PopupWindow popup, String number) {
        View[] cell = new View[1];
        waitFor("review number " + number, () -> (cell[0] = viewWithText(popup.getContentView(), number)) != null);
        View v = cell[0];
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    // ---- the re-mark list (BackSetScoreActivity) and re-marking (ReturnsActivity) ----

    /** 继续阅卷 on the exam in progress, then 回评 on the question's row: the list with its papers. */
    static BackSetScoreActivity openReMarkList(Activity main, String question) {
        Activity questions = openQuestionList(main);
        questionRow(questions, question).findViewById(R.id.backcore_tv).performClick();
        BackSetScoreActivity list = (BackSetScoreActivity) follow(questions, BackSetScoreActivity.class);
        RecyclerView grid = list.findViewById(R.id.returnslist);
        waitFor("the scored papers", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0
                && grid.getChildCount() == grid.getAdapter().getItemCount());
        return list;
    }

    /** Scores a paper the way a marking screen sends it, signed with the logged-in teacher's header. */
    static void scoreOverHttp(String order, int pid, String suid, String... subAndScore) throws Exception {
        JsonArray score = new JsonArray();
        for (int i = 0; i < subAndScore.length; i += 2) {
            JsonObject s = new JsonObject();
            s.addProperty("order", subAndScore[i]);
            s.addProperty("score", Float.parseFloat(subAndScore[i + 1]));
            score.add(s);
        }
        JsonObject info = new JsonObject();
        info.addProperty("tt_id", "9001");
        info.addProperty("exam_id", "501");
        info.addProperty("tuid", "1001");
        info.addProperty("order", order);
        info.addProperty("suid", suid);
        info.addProperty("pid", String.valueOf(pid));
        info.addProperty("is_arbitration", "0");
        info.addProperty("type", "0");
        info.addProperty("is_sign", 0);
        info.add("score", score);
        post("Yue/getscore", info.toString());
    }

    /** Taps a cell of the grid: the re-mark screen opens with the paper's pages on the canvas. */
    static ReturnsActivity openCell(BackSetScoreActivity list, int position) {
        RecyclerView grid = list.findViewById(R.id.returnslist);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.itemview).performClick();
        ReturnsActivity ra = (ReturnsActivity) follow(list, ReturnsActivity.class);
        waitForPaper(ra, null);
        return ra;
    }

    /** The finished re-mark screen's result goes back to the list as the system delivers it. */
    static void backFrom(ReturnsActivity ra, BackSetScoreActivity list) {
        waitFor("the re-mark screen to close", ra::isFinishing);
        shadowOf(list).receiveResult(ra.getIntent(), shadowOf(ra).getResultCode(), shadowOf(ra).getResultIntent());
        idle();
    }

    /** Every cell of the grid in order, as "score time". */
    static List<String> cells(BackSetScoreActivity list) {
        idle();
        RecyclerView grid = list.findViewById(R.id.returnslist);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(i);
            assertNotNull("cell " + i + " laid out", h);
            out.add(((TextView) h.itemView.findViewById(R.id.returnscore)).getText() + " "
                    + ((TextView) h.itemView.findViewById(R.id.times)).getText());
        }
        return out;
    }

    /** The scores of the cells, in order. */
    static List<String> scores(BackSetScoreActivity list) {
        List<String> out = new ArrayList<>();
        for (String cell : cells(list)) {
            out.add(cell.substring(0, cell.indexOf(' ')));
        }
        return out;
    }

    // ---- the marking keypad, the quick list, the canvas ----

    /** 确定 on the keypad, no sooner than its 1 s throttle lets the tap through. */
    static void confirm(Activity a) {
        tapThrottled(a.findViewById(R.id.btn_confirm), 1000);
    }

    /**
     * 确定 on the screens that clear the entered score once it is taken: taps it (after its 1 s
     * throttle) until it is taken, i.e. the entered score is cleared or, with none, 请输入分数 is shown.
     */
    static void confirmUntilTaken(Activity a) {
        String before = text(a, R.id.tv_zoom_number);
        int toasts = ShadowToast.shownToastCount();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            confirm(a);
            if (before.isEmpty() ? ShadowToast.shownToastCount() > toasts : !before.equals(text(a, R.id.tv_zoom_number))) {
                return;
            }
        }
        throw new AssertionError("确定 not taken");
    }

    /** A key and 确定 for sub-question 13 (full mark 6), then for 14 (full mark 8), on the open keypad. */
    static void scoreBoth(Activity a, int key13, int key14) {
        tap(a, key13);
        confirm(a);
        waitFor("sub-question 14", () -> "满分:8 分".equals(text(a, R.id.full_score)));
        tap(a, key14);
        confirm(a);
    }

    /**
     * The runtime collects garbage, as a device does in time: Glide holds the pages shown earlier
     * only weakly, so they go to its memory cache, which 回评 clears before loading.
     */
    static void collectGarbage() {
        for (int i = 0; i < 3; i++) {
            System.gc();
            pauseWithoutIdling(100);
            idle();
        }
    }

    /** Waits on the wall clock while the main looper stands still: answers and messages posted to it wait too. */
    static void pauseWithoutIdling(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Taps the quick-list row showing that score; the list takes one tap a second. */
    static void tapQuickScore(Activity a, String score) {
        RecyclerView quick = a.findViewById(R.id.MyScoringListView);
        if (a instanceof ReturnsActivity) {
            quick.scrollToPosition(Integer.parseInt(score)); // its rows are 0 to 9 in turn; the lower ones may be off screen
        }
        View[] row = new View[1];
        waitFor("quick score " + score, () -> (row[0] = viewWithText(quick, score)) != null);
        View v = row[0];
        while (v.getId() != R.id.score_itemview) {
            v = (View) v.getParent();
        }
        tapThrottled(v, 1000);
    }

    /** A finger stroke across the middle of the view. */
    static void stroke(View view) {
        float y = view.getHeight() / 2f;
        stroke(view, view.getWidth() * 0.3f, y, view.getWidth() * 0.7f, y + 30);
    }

    /** A finger stroke from (x0, y0) to (x1, y1). */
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

    // ---- what the server stored ----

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

    /** An uploaded sheet of two stacked 640-pixel pages: both pages show, with red ink on them. */
    static void assertTwoPagesWithInk(Bitmap sheet) {
        assertTrue("first page", darkPixels(sheet, 0, 640) > 500);
        assertTrue("second page", darkPixels(sheet, 640, 1280) > 500);
        assertTrue("red ink", redPixels(sheet) > 100);
    }

    /** Dark grey to black pixels (the page's writing and lines) between two rows. */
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

    static boolean isRed(int c) {
        return Color.red(c) > 180 && Color.green(c) < 90 && Color.blue(c) < 90;
    }

    /** Which seed page image the band [top, top + height) of the upload shows. */
    static String pageShown(Bitmap upload, int top, int height) {
        String best = null;
        long bestDiff = Long.MAX_VALUE;
        for (String name : new String[]{"page-a.png", "page-b.png", "page-c.png", "page-d.png"}) {
            Bitmap page = BitmapFactory.decodeStream(MarkingTestSupport.class.getResourceAsStream("/pages/" + name));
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
