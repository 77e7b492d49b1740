package com.dravenor.teacher.mvp.view.me_setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dravenor.teacher.AppTestBase;
import com.dravenor.teacher.R;
import com.dravenor.teacher.mvp.view.common.MainActivity;
import com.dravenor.teacher.mvp.view.login.AgreementActivity;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.mvp.view.me_setting.activity.AboutUsActivity;
import com.dravenor.teacher.mvp.view.me_setting.activity.ChangePasswordActivity;
import com.dravenor.teacher.mvp.view.me_setting.activity.UpdateActivity;
import com.dravenor.teacher.utils.SpSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeSettingTest extends AppTestBase {

    /** The me page shows the teacher, opens about us and the two agreements, and says which rows aren't open. */
    @Test
    public void mePageShowsTeacherAndOpensItsPages() {
        MainActivity main = openMe(logIn("teacher1", "123456"));
        assertTrue(texts(main).contains("teacher1"));

        tapThrottled(main, R.id.guanyuwomen);
        Activity about = follow(main, AboutUsActivity.class);
        List<String> shown = texts(about);
        // Passing every shown text as the message prints the whole page when either text is
        // missing.
        assertTrue(shown.toString(), shown.contains("关于我们") && shown.contains("版本号：V1.0"));

        tapThrottled(main, R.id.license);
        assertAgreement(follow(main, AgreementActivity.class), "用户协议", "License.html");
        tapThrottled(main, R.id.power);
        assertAgreement(follow(main, AgreementActivity.class), "隐私政策", "Power_new.html");

        // settingview toasts 暂未开放, while the three rows in the loop each toast 该功能暂未开通.
        tapThrottled(main, R.id.settingview);
        waitForToast("暂未开放");
        for (int row : new int[]{R.id.setting, R.id.my_student, R.id.xinxizhongxin}) {
            // The toast count is read before each tap because the three rows give the same text. A
            // wait on the text alone would pass at once on the previous row's toast; the count
            // must rise by one.
            int before = ShadowToast.shownToastCount();
            tapThrottled(main, row);
            waitFor("a toast", () -> ShadowToast.shownToastCount() == before + 1);
            assertEquals("该功能暂未开通", ShadowToast.getTextOfLatestToast());
        }
    }

    /** 联系我们: the phone row opens the dialer, the QQ row toasts when no app handles it. */
    @Test
    public void contactUsDialsOrToastsWithoutQq() {
        MainActivity main = openMe(logIn("teacher1", "123456"));

        Dialog dialog = contactUs(main);
        dialog.findViewById(R.id.phone_custom_service).performClick();
        // getNextStartedActivity takes the intent off the queue, so the assertNull further down
        // sees only activities started after this point.
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        assertFalse(dialog.isShowing());

        // The phone tap closed the dialog, so it is opened again for the QQ row.
        dialog = contactUs(main);
        dialog.findViewById(R.id.qq_custom_service).performClick();
        waitForToast("检测到您未安装QQ,请安装应用后重试!");
        // With no app to handle the QQ intent, nothing is started and only the toast shows.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }

    /** 版本更新: the same version toasts, a newer one opens UpdateActivity, whose button downloads it. */
    @Test
    public void versionCheckToastsOrOpensUpdate() throws Exception {
        MainActivity main = openMe(logIn("teacher1", "123456"));
        tapThrottled(main, R.id.banbengengxin);
        waitForToast("当前是最新版本！");
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Once the server reports version 2, the same row opens UpdateActivity instead of
        // toasting.
        server.setVersion("2");
        tapThrottled(main, R.id.banbengengxin);
        Activity update = follow(main, UpdateActivity.class);
        assertTrue(texts(update).contains("当前版本"));
        update.findViewById(R.id.bt_download).performClick();
        assertDownloadedAndInstalling();
    }

    /** Empty fields and a wrong old password are refused; the right one changes it: the new one logs in, the old one no longer does. */
    @Test
    public void changePassword() {
        MainActivity main = openMe(logIn("teacher1", "123456"));
        tapThrottled(main, R.id.change_password);
        Activity change = follow(main, ChangePasswordActivity.class);
        EditText old = change.findViewById(R.id.old_password);
        EditText fresh = change.findViewById(R.id.new_password);
        EditText again = change.findViewById(R.id.confirm_password);

        // With every field empty, the old password is checked first; filling it moves the refusal
        // on to the new password.
        tapThrottled(change, R.id.bt_confirm);
        waitForToast("请输入原密码！");
        old.setText("123456");
        tapThrottled(change, R.id.bt_confirm);
        waitForToast("请输入新密码！");
        // A wrong old password with matching new fields is refused by the server, whose stored
        // password stays 123456.
        old.setText("111111");
        fresh.setText("abcdef");
        again.setText("abcdef");
        tapThrottled(change, R.id.bt_confirm);
        waitForToast("原密码错误");
        assertEquals("123456", server.passwordOf("teacher1"));

        old.setText("123456");
        tapThrottled(change, R.id.bt_confirm);
        waitForToast("密码修改成功");
        waitFor("the screen to close", change::isFinishing);
        assertEquals("abcdef", server.passwordOf("teacher1"));

        // Logging out leads to the login screen, where the agreement box is ticked by hand so that
        // each attempt reaches the server.
        tapThrottled(main, R.id.loginout);
        Activity login = follow(main, LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.account)).setText("teacher1");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        tapThrottled(login, R.id.bt_login);
        // The old password is refused after the change.
        waitForToast("账号或密码错误");
        ((EditText) login.findViewById(R.id.password)).setText("abcdef");
        tapThrottled(login, R.id.bt_login);
        // follow passes only if MainActivity starts, which shows the new password logs in.
        follow(login, MainActivity.class);
    }

    /** 退出登录: back to the login screen with the saved login and remembered account gone; the next start doesn't log in by itself. */
    @Test
    public void logOutForgetsLoginAndRememberedAccount() {
        // Logging in with remember password means the empty fields below show that logout cleared
        // the remembered account.
        MainActivity main = openMe(logInRemembering("teacher1", "123456"));

        tapThrottled(main, R.id.loginout);
        Activity again = follow(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", ((EditText) again.findViewById(R.id.account)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.password)).getText().toString());
        assertNull(SpSetting.loadLoginInfo());

        // A fresh launch lands on the login screen, because no saved login is left to start from.
        follow(launchApp(), LoginActivity.class);
    }

    private static MainActivity openMe(MainActivity main) {
        // main_rb4 is the bottom-bar button for the me page.
        main.findViewById(R.id.main_rb4).performClick();
        waitFor("the me page", () -> texts(main).contains("退出登录"));
        return main;
    }

    private Dialog contactUs(MainActivity main) {
        // The previous latest dialog is kept because ShadowDialog still reports it after it
        // closes; the wait needs a different instance that is showing.
        Dialog before = ShadowDialog.getLatestDialog();
        tapThrottled(main, R.id.lianxiwomen);
        waitFor("the contact dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
