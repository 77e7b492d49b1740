package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;
import com.dravenor.teacher.utils.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.hzw.doodle.DoodleView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The re-mark list (BackSetScoreActivity), reached as a teacher reaches it: log in, 继续阅卷 on
 * the exam in progress, 回评 on a question's row.
 */
public class ReMarkListTest extends AppTestBase {

    /**
     * Job 1: the teacher's scored papers with score and time, sorted both ways by time and by
     * score, filtered to one score; a tap opens that paper, and coming back after re-marking it
     * reloads the list with the same sort and filter.
     */
    @Test
    public void listsSortsFiltersAndOpensTheTappedPaper() throws Exception {
        Activity main = logIn("teacher1", "123456");
        scoreOverHttp("12", 3003, "20240103", "12", "6");
        BackSetScoreActivity list = openReMarkList(main, "第12题");
        assertEquals("回评", text(list, R.id.common_head_center));
        assertEquals("第12题", text(list, R.id.tixing));
        String now = timeOfCell(list, "6");
        assertEquals(Arrays.asList("8 2024-04-20 10:15:00", "6 " + now), cells(list));

        sortBy(list, "时间升序");
        assertEquals(Arrays.asList("8 2024-04-20 10:15:00", "6 " + now), cells(list));
        sortBy(list, "时间降序");
        assertEquals(Arrays.asList("6 " + now, "8 2024-04-20 10:15:00"), cells(list));
        sortBy(list, "分数降序");
        assertEquals(Arrays.asList("8 2024-04-20 10:15:00", "6 " + now), cells(list));
        sortBy(list, "分数升序");
        assertEquals("分数升序", text(list, R.id.times_tv));
        assertEquals(Arrays.asList("6 " + now, "8 2024-04-20 10:15:00"), cells(list));

        assertEquals(Arrays.asList("全部", "8", "6"), filterChoices(list));
        filterTo(list, "8");
        assertEquals("8", text(list, R.id.score_tv));
        assertEquals(Arrays.asList("8 2024-04-20 10:15:00"), cells(list));

        // The tapped paper opens: its old score is shown.
        ReturnsActivity ra = openCell(list, 0);
        assertEquals("第12题", text(ra, R.id.tv_progress));
        assertEquals("8.0分", text(ra, R.id.tv_zoom_number));

        // Re-marked (the score kept) from the quick list; it was the only paper of the filtered list.
        tapQuickScore(ra, "8");
        waitFor("the re-mark stored", () -> server.signOf(3001) != null);
        assertEquals("8", server.scoresOf(3001).get("12"));
        waitForAlert("没有可批阅的试卷!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backFrom(ra, list);

        // Reloaded with the same sort and filter: the paper shows its new time.
        waitFor("the reloaded list", () -> !cells(list).contains("8 2024-04-20 10:15:00"));
        assertEquals("分数升序", text(list, R.id.times_tv));
        assertEquals("8", text(list, R.id.score_tv));
        String remarked = timeOfCell(list, "8");
        assertEquals(Arrays.asList("8 " + remarked), cells(list));
        filterTo(list, "全部");
        assertEquals(Arrays.asList("6 " + now, "8 " + remarked), cells(list));
    }

    /**
     * A half-point score, entered with the re-mark screen's .5 key, sorts by its value with the
     * others (10 above 2.5) and can be filtered to.
     */
    @Test
    public void sortsAndFiltersAHalfPointScoreByValue() throws Exception {
        Activity main = logIn("teacher1", "123456");
        scoreOverHttp("12", 3003, "20240103", "12", "10");
        BackSetScoreActivity list = openReMarkList(main, "第12题");
        String old = "8 2024-04-20 10:15:00";
        assertEquals(old, cells(list).get(0));

        ReturnsActivity ra = openCell(list, 0);
        ra.findViewById(R.id.changescoreban).performClick();
        ra.findViewById(R.id.btn_two).performClick();
        ra.findViewById(R.id.btn_point).performClick();
        assertEquals("2.5", text(ra, R.id.et_score));
        tapThrottled(ra.findViewById(R.id.btn_confirm));
        waitFor("the half-point score", () -> "2.5".equals(String.valueOf(server.scoresOf(3001).get("12"))));
        ra.findViewById(R.id.btn_marking_back).performClick();
        backFrom(ra, list);
        waitFor("the reloaded list", () -> !cells(list).contains(old));

        sortBy(list, "分数降序");
        assertEquals(Arrays.asList("10", "2.5"), scores(list));
        sortBy(list, "分数升序");
        assertEquals(Arrays.asList("2.5", "10"), scores(list));
        assertEquals(Arrays.asList("全部", "10", "2.5"), filterChoices(list));
        filterTo(list, "2.5");
        assertEquals(Arrays.asList("2.5"), scores(list));
    }

    // ---- the way in, shared with ReMarkTest ----

    /** 继续阅卷 on the exam in progress, then 回评 on the question's row: the list with its papers. */
    static BackSetScoreActivity openReMarkList(Activity main, String question) {
        View[] button = new View[1];
        waitFor("继续阅卷", () -> (button[0] = viewWithText(main.getWindow().getDecorView(), "继续阅卷")) != null);
        button[0].performClick();
        Activity questions = follow(main, ExamTiMuListActivity.class);
        View[] row = new View[1];
        waitFor(question, () -> (row[0] = viewWithText(questions.getWindow().getDecorView(), question)) != null);
        View v = row[0];
        while (v.getId() != R.id.examview) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.backcore_tv).performClick();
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
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/Yue/getscore").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Authorization", SPUtils.getString(app(), "Authorization", ""));
        try (OutputStream out = c.getOutputStream()) {
            out.write(("info=" + URLEncoder.encode(info.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("\"err_code\":0"));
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

    /** Waits until a paper other than the previous one is on the canvas, loaded and ready. */
    static DoodleView waitForPaper(ReturnsActivity ra, DoodleView previous) {
        DoodleView[] view = new DoodleView[1];
        waitFor("a paper on the canvas", () -> {
            FrameLayout container = ra.findViewById(R.id.return_doodle_container);
            view[0] = container.getChildCount() == 1 ? (DoodleView) container.getChildAt(0) : null;
            return view[0] != null && view[0] != previous && view[0].getWidth() > 0 && ra.mDoodle == view[0]
                    && loadingHint() == null;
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

    private static String timeOfCell(BackSetScoreActivity list, String score) {
        for (String c : cells(list)) {
            if (c.startsWith(score + " ")) {
                return c.substring(score.length() + 1);
            }
        }
        throw new AssertionError("no cell with score " + score);
    }

    /** Opens the time/score order drop-down and picks an order. */
    static void sortBy(BackSetScoreActivity list, String order) {
        list.findViewById(R.id.timeorder).performClick();
        idle();
        pick(order);
    }

    /** Opens the score drop-down and picks a score (or 全部). */
    static void filterTo(BackSetScoreActivity list, String score) {
        list.findViewById(R.id.scoreorder).performClick();
        idle();
        pick(score);
    }

    /** The entries the score drop-down offers; closes it again. */
    static List<String> filterChoices(BackSetScoreActivity list) {
        list.findViewById(R.id.scoreorder).performClick();
        idle();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ViewGroup group = pop.getContentView().findViewById(R.id.scorelist_rg);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            out.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        pop.dismiss();
        idle();
        return out;
    }

    private static void pick(String text) {
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertTrue("drop-down shown", pop.isShowing());
        View choice = viewWithText(pop.getContentView(), text);
        assertNotNull(text, choice);
        choice.performClick();
        idle();
        assertTrue("drop-down closed", !pop.isShowing());
    }

    private static final Map<View, Long> lastTap = new HashMap<>();

    /** Taps a view whose clicks the app throttles (1 s), no sooner than the throttle lets a tap through. */
    static void tapThrottled(View v) {
        tapThrottled(v, v);
    }

    /** The same, for views throttled together (the throttle is kept by the given holder). */
    private static void tapThrottled(View v, View throttledBy) {
        Long last = lastTap.get(throttledBy);
        if (last != null) {
            long wait = last + 1100 - SystemClock.uptimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        v.performClick();
        lastTap.put(throttledBy, SystemClock.uptimeMillis());
        idle();
    }

    /** Scrolls to the quick-list row showing that score and taps it. */
    static void tapQuickScore(Activity a, String score) {
        RecyclerView quick = a.findViewById(R.id.MyScoringListView);
        quick.scrollToPosition(Integer.parseInt(score)); // the rows are 0 to 9 in turn; the lower ones may be off screen
        View[] row = new View[1];
        waitFor("quick score " + score, () -> (row[0] = viewWithText(quick, score)) != null);
        View v = row[0];
        while (v.getId() != R.id.score_itemview) {
            v = (View) v.getParent();
        }
        tapThrottled(v, quick);
    }

    static AlertDialog waitForAlert(String message) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor("dialog " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                found[0] = (AlertDialog) d;
                return true;
            }
            return false;
        });
        return found[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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
}
