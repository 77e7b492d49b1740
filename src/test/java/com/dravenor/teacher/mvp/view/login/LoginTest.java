package com.dravenor.teacher.mvp.view.login;

import android.app.Activity;
import android.app.Dialog;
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
        waitFor("the exam lists", () -> texts(main).contains(EXAM));
    }

    /** Empty account, empty password and the unticked agreement send nothing; a wrong password shows the server's message. */
    @Test
    public void emptyFieldsUntickedAgreementAndWrongPasswordAreRefused() {
        Activity login = consentAndOpenLogin();
        EditText account = login.findViewById(R.id.account);
        EditText password = login.findViewById(R.id.password);
        View button = login.findViewById(R.id.bt_login);

        tapThrottled(button);
        waitForToast("请输入账号！");
        account.setText("teacher1");
        tapThrottled(button);
        waitForToast("请输入密码！");
        password.setText("123456");
        tapThrottled(button);
        waitForToast("请仔细阅读并同意用户协议");
        assertNull("no login was sent", server.tokenOf("teacher1"));

        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        password.setText("000000");
        tapThrottled(button);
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
        MainActivity main = logInRemembering("teacher1", "123456");
        waitFor("the exam lists", () -> texts(main).contains(EXAM));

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
}
