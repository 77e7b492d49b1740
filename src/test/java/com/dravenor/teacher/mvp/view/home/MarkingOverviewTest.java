/*
 * Drives the main screen's 阅卷 tab after logging in as teacher1, checking which exams each of the
 * three tab fragments lists, which row buttons are disabled, and where the in-progress exam's
 * button leads. Each check looks the fragment up again through tab, because a refresh replaces the
 * fragments. shown flattens a fragment's view to its texts, so a whole tab can be compared with
 * the ENGLISH, CHINESE and MATHS triples. Two tests mark the rest of 语文 over the API and then pull
 * to refresh, the second one on a screen rebuilt by recreate.
 */
package com.dravenor.teacher.mvp.view.home;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.view.common.MainActivity;
import com.dravenor.teacher.mvp.view.exam_marking.ExamTiMuListActivity;
import com.dravenor.teacher.mvp.view.home.fragment.OneFragment;
import com.dravenor.teacher.mvp.view.home.fragment.ThreeFragment;
import com.dravenor.teacher.mvp.view.home.fragment.TwoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The 阅卷 tab: the teacher's exams under 未阅卷 / 进行中 / 已阅卷. */
public class MarkingOverviewTest extends AppTestBase {

    /**
     * Each triple is one exam row as texts reads it, in order: name, date and button label. A tab
     * showing exactly one exam equals one of these lists.
     */
    private static final List<String> ENGLISH = Arrays.asList("2024春季期末 英语", "2024-06-21", "未开始");
    private static final List<String> CHINESE = Arrays.asList("2024春季期中 语文", "2024-04-18", "继续阅卷");
    private static final List<String> MATHS = Arrays.asList("2024春季期中 数学", "2024-04-19", "已阅卷");

    @Test
    public void examsByStateAndContinueOpensQuestionList() {
        MainActivity main = logIn("teacher1", "123456");
        waitFor("未阅卷", () -> ENGLISH.equals(shown(main, OneFragment.class)));
        assertEquals("未阅卷", selectedTab(main));
        // The 未开始 row's button must be disabled, so an exam that has not started cannot be opened
        // from 未阅卷.
        View notStarted = button(main, OneFragment.class);
        assertFalse(notStarted.isEnabled());

        // Tab positions count from zero as 未阅卷, 进行中, 已阅卷, as the wait after each tap bears out.
        tapTab(main, 2);
        waitFor("已阅卷", () -> MATHS.equals(shown(main, ThreeFragment.class)));
        assertFalse(button(main, ThreeFragment.class).isEnabled());

        tapTab(main, 1);
        waitFor("进行中", () -> CHINESE.equals(shown(main, TwoFragment.class)));
        button(main, TwoFragment.class).performClick();
        // The extras checked are the ids taken from the 语文 row: the login's uid 1001, ttId 9001
        // and examId 501.
        Activity questions = follow(main, ExamTiMuListActivity.class);
        Intent intent = questions.getIntent();
        assertEquals("1001", intent.getStringExtra("uid"));
        assertEquals("9001", intent.getStringExtra("ttId"));
        assertEquals("501", intent.getStringExtra("examId"));
        waitFor("the questions of 语文", () -> texts(questions.findViewById(R.id.listview)).contains("第13-14题"));
    }

    @Test
    public void pullToRefreshShowsNewState() throws Exception {
        MainActivity main = logIn("teacher1", "123456");
        tapTab(main, 1);
        waitFor("进行中", () -> CHINESE.equals(shown(main, TwoFragment.class)));

        // Meanwhile the rest of 语文 gets marked (the same login, over the API).
        markTheRestOfChinese();
        pull(tab(main, TwoFragment.class).getView());
        // The wait is for an empty list, not null: the fragment exists again after the refresh but
        // shows no rows.
        waitFor("进行中 emptied", () -> Collections.emptyList().equals(shown(main, TwoFragment.class)));
        assertEquals("进行中", selectedTab(main));
        tapTab(main, 2);
        // After the refresh 语文 sits under 已阅卷 above 数学, both labelled 已阅卷.
        waitFor("语文 under 已阅卷", () -> Arrays.asList("2024春季期中 语文", "2024-04-18", "已阅卷",
                "2024春季期中 数学", "2024-04-19", "已阅卷").equals(shown(main, ThreeFragment.class)));
    }

    /** After the system recreates the main screen (rotation, process restore) a pull still refreshes the tab. */
    @Test
    public void pullToRefreshAfterTheScreenIsRecreated() throws Exception {
        MainActivity first = logIn("teacher1", "123456");
        // Both main screens take their tab fragments from FragmentFactory's one cache, so the first
        // one's exams are in before the second one starts and clears it.
        waitFor("the first screen's tabs", () -> tabs(first).getTabCount() == 3);
        Intent intent = first.getIntent();
        // A second MainActivity is built from the first one's intent; setup carries it through to
        // resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        tapTab(controller.get(), 1);
        waitFor("进行中", () -> CHINESE.equals(shown(controller.get(), TwoFragment.class)));
        // recreate destroys the instance and builds a new one, so the rebuilt screen is read from
        // the controller again rather than through the old reference.
        MainActivity main = controller.recreate().get();
        tapTab(main, 1);
        waitFor("进行中 again", () -> CHINESE.equals(shown(main, TwoFragment.class)));

        markTheRestOfChinese();
        pull(tab(main, TwoFragment.class).getView());
        waitFor("进行中 emptied", () -> Collections.emptyList().equals(shown(main, TwoFragment.class)));
    }

    /** The tab fragment of that class now in the pager (a refresh replaces them). */
    private static Fragment tab(MainActivity main, Class<? extends Fragment> cls) {
        // The isAdded and view checks skip fragments of the same class that are still listed after
        // being replaced but are no longer on screen.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isAdded() && f.getView() != null) {
                return f;
            }
        }
        // Returning null before the tab exists makes shown return null, so the waitFor callers
        // keep polling.
        return null;
    }

    private static List<String> shown(MainActivity main, Class<? extends Fragment> cls) {
        Fragment f = tab(main, cls);
        return f == null ? null : texts(f.getView());
    }

    private static View button(MainActivity main, Class<? extends Fragment> cls) {
        // Callers use this only after a wait on shown has matched, so the fragment is present by
        // then.
        return tab(main, cls).getView().findViewById(R.id.marking_button);
    }

    private static TabLayout tabs(MainActivity main) {
        return main.findViewById(R.id.TabLayout);
    }

    private static String selectedTab(MainActivity main) {
        TabLayout tabs = tabs(main);
        return tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString();
    }
}
