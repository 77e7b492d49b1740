package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.view.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.hzw.doodle.DoodleView;

import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.backFrom;
import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.cells;
import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.idle;
import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.openCell;
import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.openReMarkList;
import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.scoreOverHttp;
import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.scores;
import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.tapQuickScore;
import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.tapThrottled;
import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.text;
import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.waitForAlert;
import static com.dravenor.teacher.mvp.view.exam_marking.ReMarkListTest.waitForPaper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Re-marking papers (ReturnsActivity), reached as a teacher reaches it: log in, 继续阅卷, 回评 on a
 * question's row, a tap on a paper of the list.
 */
public class ReMarkTest extends AppTestBase {

    private static final String BUCKET = "kaozhibao";

    /**
     * Job 2: the paper's pages are shown; ink and new scores for the sub-questions in turn; confirm
     * uploads the annotated page and replaces the score; the next paper follows; at the end the
     * screen says so and the list comes back with the new scores.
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
        stroke(first);
        tap(ra, R.id.changescoreban);
        tap(ra, R.id.btn_five);
        tapThrottled(ra.findViewById(R.id.btn_confirm));
        waitFor("the second sub-question", () -> "第14题:5.0分".equals(text(ra, R.id.tv_zoom_number)));
        assertEquals("第14题:", text(ra, R.id.tihao));
        tap(ra, R.id.btn_seven);
        tapThrottled(ra.findViewById(R.id.btn_confirm));

        waitFor("the new scores", () -> map("13", "5", "14", "7").equals(server.scoresOf(3011)));
        assertEquals("1", server.signOf(3011));
        Bitmap uploaded = decode(server.uploadedObject(BUCKET, "edits/501/9001_13/3011_1.png"));
        assertEquals(480, uploaded.getWidth());
        assertEquals(1280, uploaded.getHeight());
        assertTrue("first page", darkPixels(uploaded, 0, 640) > 500);
        assertTrue("second page", darkPixels(uploaded, 640, 1280) > 500);
        assertTrue("red ink", redPixels(uploaded) > 100);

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
        tapThrottled(ra.findViewById(R.id.btn_confirm));
        waitForToast("请输入分数");
        assertEquals("第13题:4.0分", text(ra, R.id.tv_zoom_number));

        // Sub-question 13 has 6 points: 9 on the keypad gives 6.
        tap(ra, R.id.btn_nine);
        waitForToast("批阅分数大于总分!");
        ShadowToast.reset();
        tapThrottled(ra.findViewById(R.id.btn_confirm));
        waitFor("the second sub-question", () -> "第14题:5.0分".equals(text(ra, R.id.tv_zoom_number)));

        // Sub-question 14 has 8 points: 9 from the quick list gives 8.
        tap(ra, R.id.changescoreban);
        tapQuickScore(ra, "9");
        waitForToast("批阅分数大于总分!");
        waitFor("the new scores", () -> map("13", "6", "14", "8").equals(server.scoresOf(3011)));
    }

    /**
     * A score sent after the teacher logged in on another device is refused (1002): the screen
     * says so and opens the login screen; the old score stays.
     */
    @Test
    public void aLoginElsewhereSendsTheTeacherToTheLoginScreen() throws Exception {
        Activity main = logIn("teacher1", "123456");
        ReturnsActivity ra = openCell(openReMarkList(main, "第12题"), 0);
        logInOverHttp("teacher1", "123456");

        tapQuickScore(ra, "5");
        follow(ra, LoginActivity.class);
        assertTrue(ShadowToast.showedToast("登录已失效,请重新登录"));
        assertTrue(ra.isFinishing());
        assertEquals(map("12", "8"), server.scoresOf(3001));
    }

    /** The teacher logs in on another device: the server issues a new token. */
    private static void logInOverHttp(String account, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/Login/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String info = "{\"username\":\"" + account + "\",\"password\":\"" + password + "\"}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(("info=" + URLEncoder.encode(info, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("\"err_code\":0"));
    }

    // ---- gestures ----

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** A finger stroke across the middle of the view. */
    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 3f;
        float x0 = view.getWidth() * 0.3f;
        float x1 = view.getWidth() * 0.7f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y + i * 3, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y + 30, 0));
        idle();
    }

    // ---- what the server stored ----

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Bitmap decode(byte[] bytes) {
        assertNotNull("an uploaded image", bytes);
        Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull("a decodable image", b);
        return b;
    }

    /** Dark grey to black pixels (the page's writing and lines) between two rows. */
    private static int darkPixels(Bitmap b, int fromY, int toY) {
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
    private static int redPixels(Bitmap b) {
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
