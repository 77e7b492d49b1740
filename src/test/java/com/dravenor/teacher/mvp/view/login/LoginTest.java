package com.dravenor.teacher.mvp.view.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.view.common.MainActivity;
import com.dravenor.teacher.utils.SpSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private static final String EXAM = "2024春季期中 语文";

    /** The right password saves the login and its signed header and opens the marking tab. */
    @Test
    public void rightPasswordOpensMarkingTab() {
        Activity login = consentAndOpenLogin();
        submitLogin(login, "teacher1", "123456");
        MainActivity main = (MainActivity) follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("1001", SpSetting.loadLoginInfo().getUid());
        assertTrue(((RadioButton) main.findViewById(R.id.main_rb2)).isChecked());
        // Yue/testlist answers only a call signed with this login's token.
        waitFor("the exam lists", () -> texts(main.getWindow().getDecorView()).contains(EXAM));
    }

    /** Empty account, empty password and the unticked agreement send nothing; a wrong password shows the server's message. */
    @Test
    public void emptyFieldsUntickedAgreementAndWrongPasswordAreRefused() {
        Activity login = consentAndOpenLogin();
        EditText account = login.findViewById(R.id.account);
        EditText password = login.findViewById(R.id.password);
        View button = login.findViewById(R.id.bt_login);

        tap(button);
        waitForToast("请输入账号！");
        account.setText("teacher1");
        tap(button);
        waitForToast("请输入密码！");
        password.setText("123456");
        tap(button);
        waitForToast("请仔细阅读并同意用户协议");
        assertNull("no login was sent", server.tokenOf("teacher1"));

        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        password.setText("000000");
        tap(button);
        waitForToast("账号或密码错误");
        assertNull(server.tokenOf("teacher1"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * A login elsewhere replaces the token: the next call gets 1002 and goes back to the login
     * screen, which "remember password" fills in.
     */
    @Test
    public void loginElsewhereGoesBackToLoginWithRememberedAccount() throws Exception {
        Activity login = consentAndOpenLogin();
        ((CheckBox) login.findViewById(R.id.cb_remember_pasword)).setChecked(true);
        submitLogin(login, "teacher1", "123456");
        MainActivity main = (MainActivity) follow(login, MainActivity.class);
        waitFor("the exam lists", () -> texts(main.getWindow().getDecorView()).contains(EXAM));

        logInElsewhere("teacher1", "123456");
        pull(main.findViewById(R.id.refreshLayout));
        waitForToast("账户在其他地点登陆请重新登陆");
        Activity again = follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("teacher1", ((EditText) again.findViewById(R.id.account)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    /** A newer version on the server: the login screen prompts, and its confirm downloads the file and opens the installer. */
    @Test
    public void newerVersionPromptsAndDownloads() throws Exception {
        server.setVersion("2");
        consentAndOpenLogin();
        waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("当前版本"));

        prompt.findViewById(R.id.update_confirm).performClick();
        assertFalse(prompt.isShowing());
        assertDownloadedAndInstalling();
    }

    /** The file the server hands out is downloaded and given to the installer. */
    public static void assertDownloadedAndInstalling() throws Exception {
        Intent[] next = new Intent[1];
        waitFor("the installer", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        File apk = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        try (InputStream served = LoginTest.class.getResourceAsStream("/update.bin")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    private static long lastTap;

    /** Taps the button once its 1 s throttle lets a tap through again. */
    private static void tap(View button) {
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        button.performClick();
        lastTap = System.currentTimeMillis();
    }

    /** A pull-down on a list's refresh layout. */
    private static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 40; y <= 800; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
    }

    /** The same teacher logs in on another device. */
    private static void logInElsewhere(String account, String password) throws Exception {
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
}
