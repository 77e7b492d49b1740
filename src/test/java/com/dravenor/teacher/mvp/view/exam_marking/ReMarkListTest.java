package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravenor.teacher.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The re-mark list (BackSetScoreActivity), reached as a teacher reaches it: log in, 继续阅卷 on
 * the exam in progress, 回评 on a question's row.
 */
public class ReMarkListTest extends MarkingTestSupport {

    /**
     * The teacher's scored papers with score and time, sorted both ways by time and by score,
     * filtered to one score; a tap opens that paper, and coming back after re-marking it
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
        confirm(ra);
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

    /**
     * Papers scored in the same second keep the order the list gave them when sorted by time,
     * between the older paper and the others.
     */
    @Test
    public void papersOfTheSameTimeKeepTheirOrderInATimeSort() throws Exception {
        Activity main = logIn("teacher1", "123456");
        String before;
        String after;
        do {
            before = now();
            scoreOverHttp("12", 3003, "20240103", "12", "1");
            scoreOverHttp("12", 3004, "20240104", "12", "2");
            scoreOverHttp("12", 3005, "20240105", "12", "3");
            after = now();
        } while (!before.equals(after));
        BackSetScoreActivity list = openReMarkList(main, "第12题");
        assertEquals(Arrays.asList("8", "1", "2", "3"), scores(list));

        sortBy(list, "时间升序");
        assertEquals(Arrays.asList("8", "1", "2", "3"), scores(list));
        sortBy(list, "时间降序");
        assertEquals(Arrays.asList("1", "2", "3", "8"), scores(list));
    }

    /**
     * The list filtered to a score whose only paper is re-marked to another score: back on the
     * list, all papers show and the filter offers the scores there are now.
     */
    @Test
    public void aFilterWhosePapersAreReMarkedAwayShowsAll() throws Exception {
        Activity main = logIn("teacher1", "123456");
        scoreOverHttp("12", 3003, "20240103", "12", "10");
        BackSetScoreActivity list = openReMarkList(main, "第12题");
        filterTo(list, "8");
        assertEquals(Arrays.asList("8"), scores(list));

        ReturnsActivity ra = openCell(list, 0);
        tapQuickScore(ra, "9");
        waitForAlert("没有可批阅的试卷!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        backFrom(ra, list);

        waitFor("the reloaded list", () -> scores(list).size() == 2);
        assertEquals("全部", text(list, R.id.score_tv));
        assertEquals(Arrays.asList("全部", "10", "9"), filterChoices(list));
        sortBy(list, "分数降序");
        assertEquals(Arrays.asList("10", "9"), scores(list));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
}
