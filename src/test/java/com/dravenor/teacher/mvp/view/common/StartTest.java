package com.dravenor.teacher.mvp.view.common;

import android.app.Activity;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.mvp.view.policyagreement.PolicyAgreementActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunOpensConsentAfterSplash() {
        Activity welcome = launchApp();
        assertTrue(welcome instanceof WelcomeActivity);
        Activity consent = follow(welcome, PolicyAgreementActivity.class);
        assertTrue(texts(consent.getWindow().getDecorView()).contains("同意"));
    }

    @Test
    public void loginOpensMarkingTab() {
        MainActivity main = logIn("teacher1", "123456");
        waitFor("the exam lists", () -> texts(main.getWindow().getDecorView()).contains("2024春季期中 语文"));
    }
}
