/*
 * Drives the exam marking list end to end: after logging in, MarkingFragment is hosted in the main
 * screen and its 考试阅卷 row opens ExamMarkingListActivity, whose scrollview texts are compared as
 * one flat list of three sections. One test collapses and expands the 未阅卷 section by its header,
 * then opens the question list from the in-progress exam and checks the extras it carries. The
 * other marks the rest of the 语文 exam and refreshes to see it move to 已阅卷. It then logs in on
 * another device, so the next refresh shows a toast, opens the login screen and finishes the list.
 */
package com.dravenor.teacher.mvp.view.exam_marking;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.view.common.MainActivity;
import com.dravenor.teacher.mvp.view.home.MarkingFragment;
import com.dravenor.teacher.mvp.view.login.LoginActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExamMarkingListTest extends AppTestBase {

    /**
     * Scrollview texts in order: each section header, then each exam's name, date and state text;
     * the 进行中 exam ends in 继续阅卷, the text of its button.
     */
    private static final List<String> SECTIONS = Arrays.asList(
            "未阅卷", "2024春季期末 英语", "2024-06-21", "未开始",
            "进行中", "2024春季期中 语文", "2024-04-18", "继续阅卷",
            "已阅卷", "2024春季期中 数学", "2024-04-19", "已阅卷");

    /** MarkingFragment hosted in the main screen; its 考试阅卷 row opens the list. */
    private static Activity openList(MainActivity main) {
        MarkingFragment fragment = new MarkingFragment();
        // commitNow runs the transaction at once, so the fragment's view exists for the next line;
        // a plain commit would leave getView() null here.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.main_fl, fragment).commitNow();
        assertTrue(texts(fragment.getView()).contains("阅卷列表"));
        fragment.getView().findViewById(R.id.exam_paper).performClick();
        return follow(main, ExamMarkingListActivity.class);
    }

    private static List<String> sections(Activity list) {
        return texts(list.findViewById(R.id.scrollview));
    }

    @Test
    public void sectionsCollapseAndContinueOpensQuestions() {
        Activity list = openList(logIn("teacher1", "123456"));
        // The sections arrive after the screen opens, so the list is polled rather than read once.
        waitFor("the three sections", () -> sections(list).equals(SECTIONS));

        // weiyuejuan is the 未阅卷 header; one click hides only that section's exams, and a second
        // click brings back the full list.
        list.findViewById(R.id.weiyuejuan).performClick();
        waitFor("未阅卷 collapsed", () -> !sections(list).contains("2024春季期末 英语"));
        assertTrue(sections(list).contains("2024春季期中 语文"));
        list.findViewById(R.id.weiyuejuan).performClick();
        waitFor("未阅卷 expanded", () -> sections(list).equals(SECTIONS));

        ViewGroup ing = list.findViewById(R.id.ing_listview);
        // Child 0 is the only in-progress exam, 语文; its marking_button opens the question list
        // with that exam's ids.
        ing.getChildAt(0).findViewById(R.id.marking_button).performClick();
        Activity questions = follow(list, ExamTiMuListActivity.class);
        Intent intent = questions.getIntent();
        assertEquals("1001", intent.getStringExtra("uid"));
        assertEquals("9001", intent.getStringExtra("ttId"));
        assertEquals("501", intent.getStringExtra("examId"));
    }

    @Test
    public void pullToRefreshShowsNewStateAndStaleLoginGoesToLogin() throws Exception {
        Activity list = openList(logIn("teacher1", "123456"));
        waitFor("the three sections", () -> sections(list).equals(SECTIONS));

        // The rest of 语文 is marked meanwhile (same teacher, same session), so it is done now.
        markTheRestOfChinese();
        // The refresh reloads all sections: 进行中 is left with no exams and 语文 now sits first under
        // 已阅卷.
        pull(list.findViewById(R.id.refreshLayout));
        waitFor("语文 moved to 已阅卷", () -> sections(list).equals(Arrays.asList(
                "未阅卷", "2024春季期末 英语", "2024-06-21", "未开始",
                "进行中",
                "已阅卷", "2024春季期中 语文", "2024-04-18", "已阅卷", "2024春季期中 数学", "2024-04-19", "已阅卷")));

        // Logged in on another device: the next refresh is refused and the login screen opens.
        logInElsewhere("teacher1", "123456");
        pull(list.findViewById(R.id.refreshLayout));
        waitForToast("账户在其他地点登陆请重新登陆");
        // The refused refresh opens the login screen and finishes the list.
        follow(list, LoginActivity.class);
        assertTrue(list.isFinishing());
    }
}
