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
}
