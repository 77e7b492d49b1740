package com.dravenor.teacher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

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
    protected static void waitFor(String what, BooleanSupplier condition) {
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

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Every visible text of the activity's window, in layout order. */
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
}
