package com.dravenor.teacher.mvp.view.common;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.view.home.NewMarkingFragment;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.mvp.view.me_setting.MeSettingFragment;
import com.dravenor.teacher.mvp.view.policyagreement.PolicyAgreementActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    private static final String EXAM = "2024春季期中 语文";

    @Test
    public void firstRunOpensConsentAfterSplash() {
        Activity welcome = launchApp();
        assertTrue(welcome instanceof WelcomeActivity);
        Activity consent = follow(welcome, PolicyAgreementActivity.class);
        assertTrue(texts(consent).contains("同意"));
    }

    /** Consent given, a saved login and a remembered account: the next start logs in again by itself. */
    @Test
    public void savedLoginWithRememberedAccountLogsInByItself() throws Exception {
        logInRemembering("teacher1", "123456");
        String firstToken = server.tokenOf("teacher1");

        Activity welcome = restart();
        MainActivity main = (MainActivity) follow(welcome, MainActivity.class);
        assertNotEquals(firstToken, server.tokenOf("teacher1"));
        // The lists load only when the new login's Authorization header was saved.
        waitFor("the exam lists", () -> texts(main).contains(EXAM));
        assertTrue(welcome.isFinishing());
    }

    /** A saved login whose account isn't remembered doesn't log in by itself. */
    @Test
    public void savedLoginWithoutRememberedAccountOpensLogin() throws Exception {
        logIn("teacher1", "123456");
        Activity welcome = restart();
        follow(welcome, LoginActivity.class);
        assertTrue(welcome.isFinishing());
    }

    /** The remembered password no longer logs in (changed elsewhere): the start goes on to the login screen. */
    @Test
    public void failedAutoLoginOpensLogin() throws Exception {
        logInRemembering("teacher1", "123456");
        post("Login/changePwd", "{\"uid\":\"1001\",\"old_pwd\":\"123456\",\"new_pwd\":\"abcdef\"}");

        Activity welcome = restart();
        follow(welcome, LoginActivity.class);
        waitForToast("账号或密码错误");
        assertTrue(welcome.isFinishing());
    }

    /** 阅卷 and 我的 switch the two fragments. */
    @Test
    public void tabsSwitchMarkingAndMe() {
        MainActivity main = logIn("teacher1", "123456");
        waitFor("the exam lists", () -> texts(main).contains(EXAM));

        main.findViewById(R.id.main_rb4).performClick();
        waitFor("the me page", () -> texts(main).contains("退出登录"));
        List<String> shown = texts(main);
        assertTrue(shown.contains("teacher1"));
        assertFalse(shown.contains(EXAM));
        assertTrue(fragment(main, MeSettingFragment.class).isVisible());
        assertTrue(fragment(main, NewMarkingFragment.class).isHidden());

        main.findViewById(R.id.main_rb2).performClick();
        waitFor("the marking tab", () -> texts(main).contains(EXAM));
        assertFalse(texts(main).contains("退出登录"));
        assertTrue(fragment(main, MeSettingFragment.class).isHidden());
    }

    private static Fragment fragment(MainActivity main, Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * A new start after the app's process ended: the saved preferences stay, the static state starts
     * afresh (the first session's screens aren't destroyed here, and the marking tab's fragment cache
     * would still hold theirs).
     */
    private Activity restart() throws Exception {
        freshProcess();
        return launchApp();
    }
}
