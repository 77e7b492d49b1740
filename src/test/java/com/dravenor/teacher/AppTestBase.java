package com.dravenor.teacher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dravenor.teacher.mvp.view.common.MainActivity;
import com.dravenor.teacher.mvp.view.exam_marking.popu.BackSetScorePop;
import com.dravenor.teacher.mvp.view.home.FragmentFactory;
import com.dravenor.teacher.mvp.view.login.LoginActivity;
import com.dravenor.teacher.mvp.view.policyagreement.PolicyAgreementActivity;
import com.dravenor.teacher.rxbus.RxBus;
import com.dravenor.teacher.utils.SPUtils;
import com.dravenor.teacher.utils.SingletonToastUtil;
import com.dravenor.teacher.utils.ToastUtils;
import com.dravenor.teacher.utils.ViewStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, started fresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.NullTextToast.class)
public abstract class AppTestBase {

    /**
     * ToastUtils makes its toast with null text, then sets the text (Android allows it);
     * Robolectric's Toast.makeText refuses null text.
     */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
    }

    /** Each test is a fresh process on a device: the app's static state starts empty. */
    @Before
    public void freshProcess() throws Exception {
        ViewStatus.list.clear();
        setStatic(SPUtils.class, "sp", null);
        setStatic(ToastUtils.class, "toast", null);
        setStatic(SingletonToastUtil.class, "mSingleton", null);
        setStatic(BackSetScorePop.class, "instance", null);
        setStatic(FragmentFactory.class, "mFragmentMap", new HashMap<>());
        // Its roots (this test's app directories) are cached per authority on first use.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
        // Glide's caches and RxBus's subscribers (the screens of an earlier test) outlive a test here.
        Glide.tearDown();
        setStatic(RxBus.class, "mInstance", null);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (network and Glide work on real threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app the way the launcher does. */
    protected static Activity launchApp() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app(), found.get(0).activityInfo.name);
        return start(main);
    }

    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one, then starts that one as the system would. */
    protected static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + next[0].getComponent().getClassName() + ", expected " + expected.getName());
        }
        return start(next[0]);
    }

    /** First start: splash, consent (同意), then the login screen. */
    protected static Activity consentAndOpenLogin() {
        Activity consent = follow(launchApp(), PolicyAgreementActivity.class);
        consent.findViewById(R.id.agreetv).performClick();
        return follow(consent, LoginActivity.class);
    }

    /** Types the account and password, ticks the agreement and taps 登录. */
    protected static void submitLogin(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.bt_login).performClick();
    }

    /** A teacher's whole way in: consent, log in, main screen on the marking tab. */
    protected static MainActivity logIn(String account, String password) {
        Activity login = consentAndOpenLogin();
        submitLogin(login, account, password);
        return (MainActivity) follow(login, MainActivity.class);
    }

    /** The way in with 记住密码 ticked: the next start logs in by itself, a later login screen is filled in. */
    protected static MainActivity logInRemembering(String account, String password) {
        Activity login = consentAndOpenLogin();
        ((CheckBox) login.findViewById(R.id.cb_remember_pasword)).setChecked(true);
        submitLogin(login, account, password);
        return (MainActivity) follow(login, MainActivity.class);
    }

    /** Taps a tab of the marking overview (0 未阅卷, 1 进行中, 2 已阅卷) once the exams have come. */
    protected static void tapTab(MainActivity main, int index) {
        TabLayout tabs = main.findViewById(R.id.TabLayout);
        waitFor("the tabs", () -> tabs.getTabCount() > index);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        waitFor("tab " + index, () -> tabs.getSelectedTabPosition() == index);
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Every visible text under the view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Every visible text of the activity's window, in layout order. */
    protected static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first visible view under v showing exactly that text, or null. */
    protected static View viewWithText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- gestures ----

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps the view showing that text under root, once it is shown. */
    protected static void tapText(View root, String text) {
        View[] found = new View[1];
        waitFor("\"" + text + "\" shown", () -> (found[0] = viewWithText(root, text)) != null);
        found[0].performClick();
        idle();
    }

    private static final Map<Integer, Long> lastTaps = new HashMap<>();

    protected static void tapThrottled(Activity a, int id) {
        tapThrottled(a.findViewById(id));
    }

    /** Taps a view whose clicks the app throttles (1 s), no sooner than the throttle lets a tap through. */
    protected static void tapThrottled(View v) {
        tapThrottled(v, 1000);
    }

    /**
     * Taps a view whose clicks the app throttles, no sooner than the throttle lets a second tap of
     * that id through. The throttles go by the wall clock (Robolectric's SystemClock stands still).
     */
    protected static void tapThrottled(View v, long throttleMs) {
        Long last = lastTaps.get(v.getId());
        if (last != null) {
            long wait = last + throttleMs + 100 - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        v.performClick();
        lastTaps.put(v.getId(), System.currentTimeMillis());
        idle();
    }

    /** A finger pulls a list down: touch events on the refresh layout that wraps it. */
    protected static void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int y = 40; y <= 800; y += 40) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
    }

    // ---- what the user sees ----

    protected static AlertDialog waitForAlert(String message) {
        AlertDialog[] found = new AlertDialog[1];
        waitFor("dialog " + message, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing()
                    && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                found[0] = (AlertDialog) d;
                return true;
            }
            return false;
        });
        return found[0];
    }

    /** An agreement page (AgreementActivity) with its title, showing the document. */
    protected static void assertAgreement(Activity page, String title, String document) {
        assertEquals(title, text(page, R.id.common_head_center));
        String url = shadowOf((WebView) page.findViewById(R.id.user_agreement)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/" + document));
    }

    /** The file the server hands out is downloaded and given to the installer. */
    protected static void assertDownloadedAndInstalling() throws Exception {
        Intent[] next = new Intent[1];
        waitFor("the installer", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        File apk = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        try (InputStream served = AppTestBase.class.getResourceAsStream("/update.bin")) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    // ---- the server stand-in, called as the app calls it ----

    /** Posts to the server stand-in as the app does, signed with the app's saved login. */
    protected static void post(String path, String info) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("Authorization", SPUtils.getString(app(), "Authorization", ""));
        try (OutputStream out = c.getOutputStream()) {
            out.write(("info=" + URLEncoder.encode(info, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("\"err_code\":0"));
    }

    /** The same teacher logs in on another device: the server issues a new token, the app's goes stale. */
    protected static void logInElsewhere(String account, String password) throws Exception {
        post("Login/login", "{\"username\":\"" + account + "\",\"password\":\"" + password + "\"}");
    }

    /** Scores a paper of 语文 as teacher1 over the API (the same login as the app's). */
    protected static void scoreChinesePaper(String order, String suid, String pid, String score) throws Exception {
        post("Yue/getscore", "{\"tt_id\":\"9001\",\"exam_id\":\"501\",\"tuid\":\"1001\",\"order\":\"" + order
                + "\",\"suid\":\"" + suid + "\",\"pid\":\"" + pid + "\",\"score\":[{\"order\":\"" + order + "\",\"score\":\"" + score + "\"}]}");
    }

    /** Meanwhile the rest of 语文 gets marked (the same login, over the API), so it is done. */
    protected static void markTheRestOfChinese() throws Exception {
        String[][] papers = {{"12", "20240102", "3002"}, {"12", "20240103", "3003"}, {"12", "20240104", "3004"},
                {"12", "20240105", "3005"}, {"13", "20240101", "3011"}, {"13", "20240102", "3012"},
                {"13", "20240103", "3013"}, {"13", "20240104", "3014"}};
        for (String[] p : papers) {
            scoreChinesePaper(p[0], p[1], p[2], "1");
        }
    }

    protected static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
