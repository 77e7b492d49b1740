/*
 * Drives the question list screen end to end under Robolectric, with every test entering it
 * through openQuestions after a login. Rows are read back as lists of their visible texts and
 * tapped through their child views. Counts are changed from outside, by scoring papers or removing
 * them on the server, either while the list is stopped or before a pull-to-refresh, and the rows
 * are then checked for the new numbers. Screens the list starts are not run; each tap is checked
 * through the recorded intent's component and extras.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.view.common.MainActivity;
import com.dravenor.teacher.mvp.view.home.fragment.TwoFragment;
import com.dravenor.teacher.mvp.view.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.hzw.doodle.DoodleParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 选择题目: the questions of an exam with their counts, opened from 进行中 → 继续阅卷. */
public class QuestionListTest extends AppTestBase {

    @Test
    public void rowsShowCountsTapOpensMarkingAndReturnShowsNewCounts() throws Exception {
        ActivityController<ExamTiMuListActivity> controller = openQuestions("teacher1", "123456");
        ExamTiMuListActivity list = controller.get();
        // Each inner list holds one row's texts in view order, so for row 0 the 已阅 count is 1份 of
        // 总数 5份, and 我的 is 1份.
        waitFor("the rows", () -> rows(list).equals(Arrays.asList(
                Arrays.asList("第12题", "单评", "回评", "已阅", "1份", "总数", "5份", "仲裁", "0份", "我的", "1份", "问题卷", "0"),
                Arrays.asList("第13-14题", "单评", "回评", "已阅", "0份", "总数", "4份", "仲裁", "0份", "我的", "0份", "问题卷", "0"))));

        row(list, 0).findViewById(R.id.examview).performClick();
        // The marking screen is started for a result, so it is read from the list's own shadow and
        // checked for request code 101.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        Intent marking = started.intent;
        assertEquals(NewCopyDoodleActivity.class.getName(), marking.getComponent().getClassName());
        assertEquals("12", marking.getStringExtra("order"));
        assertEquals("9001", marking.getStringExtra("ttId"));
        assertEquals("501", marking.getStringExtra("examId"));
        assertEquals("1001", marking.getStringExtra("uid"));
        assertEquals("0", marking.getStringExtra("is_arbitration"));
        assertEquals("0", marking.getStringExtra("is_blank"));
        assertEquals("10", marking.getStringExtra("score"));
        // progress and allCount repeat row 0's numbers: 1 paper marked (已阅 1份) out of 5 (总数 5份).
        assertEquals("1", marking.getStringExtra("progress"));
        assertEquals("5", marking.getStringExtra("allCount"));
        assertEquals("0", marking.getStringExtra("is_double"));
        DoodleParams params = marking.getParcelableExtra(NewCopyDoodleActivity.KEY_PARAMS);
        assertTrue(params.mIsFullScreen);
        assertEquals(4f, params.mPaintUnitSize, 0f);
        assertEquals(Color.RED, params.mPaintColor);
        assertTrue(params.mSupportScaleItem);

        // The marking screen covers the list; two papers get marked there, then the teacher comes back.
        controller.pause().stop();
        // Papers are scored while the list is stopped, so any change the rows show must come from
        // the list reloading on its way back.
        scoreChinesePaper("12", "20240103", "3003", "5");
        scoreChinesePaper("12", "20240104", "3004", "5");
        controller.restart().resume();
        // No pull happens here, so restart and resume alone must refresh row 0: 已阅 and 我的 both go
        // from 1份 to 3份 after the two papers.
        waitFor("the new counts", () -> rows(list).get(0).equals(
                Arrays.asList("第12题", "单评", "回评", "已阅", "3份", "总数", "5份", "仲裁", "0份", "我的", "3份", "问题卷", "0")));

        // Unlike the marking tap, 回评 is a plain start, read from the application shadow; order
        // carries 13, the first sub-question of 第13-14题.
        row(list, 1).findViewById(R.id.backcore_tv).performClick();
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertEquals(BackSetScoreActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("9001", back.getStringExtra("tt_id"));
        assertEquals("13", back.getStringExtra("order"));
        assertEquals("0", back.getStringExtra("is_double"));
        assertEquals("第13-14题", back.getStringExtra("ordername"));
        assertEquals("501", back.getStringExtra("examId"));
        assertEquals("1001", back.getStringExtra("uid"));

        list.findViewById(R.id.common_back).performClick();
        assertTrue(list.isFinishing());
    }

    /** A question is done when pt_num + zc_count reaches all_count; one without papers can't be opened either. */
    @Test
    public void doneOrEmptyQuestionDoesNotOpenAndStaleLoginLogsInAgain() throws Exception {
        ActivityController<ExamTiMuListActivity> controller = openQuestions("teacher1", "123456");
        ExamTiMuListActivity list = controller.get();
        waitFor("the rows", () -> rows(list).size() == 2);

        // The rest of 第12题 is marked elsewhere, one paper of it out of the arbitration pool; 第13-14题 loses its papers.
        scoreChinesePaper("12", "20240102", "3002", "5");
        // With 3002 to 3005 scored, the refreshed row 0 shows pt_num 4 and zc_count 1, and 4 + 1 =
        // 5 equals all_count, so 第12题 counts as done.
        scoreChinesePaper("12", "20240103", "3003", "5");
        scoreChinesePaper("12", "20240104", "3004", "5");
        scoreChinesePaper("12", "20240105", "3005", "5");
        // Removing the papers of question 13 brings row 1's 总数 to 0份, the case that is refused as
        // having nothing to mark.
        server.removePapers("9001", "13");
        pull(list.findViewById(R.id.refreshLayout));
        waitFor("the refreshed rows", () -> rows(list).equals(Arrays.asList(
                Arrays.asList("第12题", "单评", "回评", "已阅", "4份", "总数", "5份", "仲裁", "1份", "我的", "5份", "问题卷", "0"),
                Arrays.asList("第13-14题", "单评", "回评", "已阅", "0份", "总数", "0份", "仲裁", "0份", "我的", "0份", "问题卷", "0"))));

        row(list, 0).findViewById(R.id.examview).performClick();
        waitForToast("当前题目已全部批阅完成");
        row(list, 1).findViewById(R.id.examview).performClick();
        waitForToast("没有要批阅的试卷");
        // Both taps only show a toast, so no started screen should have been recorded.
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Logged in on another device: the next refresh is refused and the login screen opens.
        logInElsewhere("teacher1", "123456");
        // After the login elsewhere, this refresh is what gets refused and triggers the login
        // screen.
        pull(list.findViewById(R.id.refreshLayout));
        waitForToast("账户在其他地点登陆请重新登陆");
        Activity login = follow(list, LoginActivity.class);
        assertTrue(list.isFinishing());
        // Logging in again shows the exams on the new main screen.
        submitLogin(login, "teacher1", "123456");
        MainActivity again = (MainActivity) follow(login, MainActivity.class);
        waitFor("the exam lists again", () -> texts(again).contains("2024春季期末 英语"));
    }

    /** The arbiter (is_zc 1, type 1) marks the arbitration pool: no 我的 count, progress from pt_num. */
    @Test
    public void arbiterRowsOpenArbitrationMarking() {
        // The arbiter's rows have no 我的 pair, so they hold 11 texts instead of the teacher's 13.
        ActivityController<ExamTiMuListActivity> controller = openQuestions("arbiter", "888888");
        ExamTiMuListActivity list = controller.get();
        waitFor("the rows", () -> rows(list).size() == 2);
        assertEquals(Arrays.asList("第12题", "单评", "回评", "已阅", "1份", "总数", "5份", "仲裁", "0份", "问题卷", "0"),
                rows(list).get(0));

        row(list, 0).findViewById(R.id.examview).performClick();
        Intent marking = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewCopyDoodleActivity.class.getName(), marking.getComponent().getClassName());
        assertEquals("1", marking.getStringExtra("is_arbitration"));
        // For the arbiter, progress follows pt_num, which is the 已阅 1份 of row 0.
        assertEquals("1", marking.getStringExtra("progress"));
        assertEquals("1003", marking.getStringExtra("uid"));
    }

    /** Log in, 阅卷 → 进行中 → 继续阅卷 on 语文; the list is started as the system would and kept under control. */
    private static ActivityController<ExamTiMuListActivity> openQuestions(String account, String password) {
        MainActivity main = logIn(account, password);
        tapTab(main, 1);
        // A one-element array lets the waitFor lambda both search for the button and keep what it
        // found, since a lambda can't assign a local variable.
        View[] button = new View[1];
        waitFor("继续阅卷", () -> (button[0] = continueButton(main)) != null);
        button[0].performClick();
        Intent[] next = new Intent[1];
        // The click starts the list asynchronously, so the intent is polled until it is recorded.
        waitFor("the question list to be started", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(ExamTiMuListActivity.class.getName(), next[0].getComponent().getClassName());
        // The recorded intent is replayed into a controller, and setup() runs the list through
        // resume. This lets the tests pause, stop and restart it like the system would.
        return Robolectric.buildActivity(ExamTiMuListActivity.class, next[0]).setup();
    }

    /**
     * Returns null until the TwoFragment has a view and its in-progress list has at least one row;
     * only the first row's button is taken.
     */
    private static View continueButton(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TwoFragment && f.getView() != null) {
                ViewGroup rows = f.getView().findViewById(R.id.ing_listview);
                return rows.getChildCount() == 0 ? null : rows.getChildAt(0).findViewById(R.id.marking_button);
            }
        }
        return null;
    }

    private static View row(ExamTiMuListActivity list, int i) {
        // getChildAt indexes only the row views that currently exist, so i counts from the first
        // visible row and is null past the last one.
        return ((ListView) list.findViewById(R.id.listview)).getChildAt(i);
    }

    private static List<List<String>> rows(ExamTiMuListActivity list) {
        // Rows come out in child order, one list of texts per row view, so a row that is not laid
        // out yet is simply missing and waitFor retries.
        ListView view = list.findViewById(R.id.listview);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(texts(view.getChildAt(i)));
        }
        return rows;
    }
}
