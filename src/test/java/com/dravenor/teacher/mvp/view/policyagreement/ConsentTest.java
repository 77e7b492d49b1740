package com.dravenor.teacher.mvp.view.policyagreement;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.view.login.AgreementActivity;
import com.dravenor.teacher.mvp.view.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsentTest extends AppTestBase {

    /** The links in the consent text (and in the login screen's) open the matching agreement page. */
    @Test
    public void linksOpenTheMatchingAgreementPages() {
        Activity consent = follow(launchApp(), PolicyAgreementActivity.class);
        TextView text = consent.findViewById(R.id.useragreement);
        assertAgreementAndClose(tapWord(consent, text, "用户协议"), "用户协议", "License.html");
        assertAgreementAndClose(tapWord(consent, text, "隐私政策"), "隐私政策", "Power_new.html");

        consent.findViewById(R.id.agreetv).performClick();
        Activity login = follow(consent, LoginActivity.class);
        TextView loginText = login.findViewById(R.id.useragreement);
        assertAgreementAndClose(tapWord(login, loginText, "用户协议"), "用户协议", "License.html");
        assertAgreementAndClose(tapWord(login, loginText, "隐私政策"), "隐私政策", "Power_new.html");
    }

    /** 同意 opens the login screen, and the next start doesn't ask again. */
    @Test
    public void agreeOpensLoginAndIsNotAskedAgain() {
        Activity consent = follow(launchApp(), PolicyAgreementActivity.class);
        consent.findViewById(R.id.agreetv).performClick();
        follow(consent, LoginActivity.class);
        assertTrue(consent.isFinishing());

        follow(launchApp(), LoginActivity.class);
    }

    /** 退出 closes the app's screens without consent; the next start asks again. */
    @Test
    public void exitClosesTheAppAndConsentIsAskedAgain() {
        Activity welcome = launchApp();
        Activity consent = follow(welcome, PolicyAgreementActivity.class);
        consent.findViewById(R.id.exitapp_tv).performClick();
        waitFor("the app's screens to close", () -> consent.isFinishing() && welcome.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());

        follow(launchApp(), PolicyAgreementActivity.class);
    }

    /** Taps the middle of the word in the text, as a finger would, and starts the screen it opens. */
    private static Activity tapWord(Activity screen, TextView text, String word) {
        waitFor("the text to be laid out", () -> text.getLayout() != null);
        Layout layout = text.getLayout();
        int at = text.getText().toString().indexOf(word) + word.length() / 2;
        int line = layout.getLineForOffset(at);
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(at) + 2;
        float y = text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long t = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return follow(screen, AgreementActivity.class);
    }

    /** The agreement page shows the document; its back arrow closes it. */
    private static void assertAgreementAndClose(Activity page, String title, String document) {
        assertAgreement(page, title, document);
        page.findViewById(R.id.common_back).performClick();
        waitFor("the page to close", page::isFinishing);
    }
}
