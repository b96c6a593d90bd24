package com.torrelix.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torrelix.backend.BackendStandIn;
import com.torrelix.lib_common.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the login and register screens: one backend stand-in with a clean account state,
 * ARouter pointed at this test's application, and waiting for answers that arrive on the main thread.
 */
public final class LoginTestSupport {
    public static final String MOBILE = "13800001111";
    public static final String PASSWORD = "abc12345";
    public static final String HOME = "ent.nrg.mgmt.plat.fanneng.com.HomeActivity";

    /** Route paths ARouter found no target for (a target outside the build yet), newest last. */
    private static final StringBuilder lost = new StringBuilder();

    private LoginTestSupport() {
    }

    public static BackendStandIn backend() throws Exception {
        BackendStandIn backend = TestBackend.get();
        backend.accounts.clear();
        backend.smsCodes.clear();
        backend.token = "";
        backend.loggedIn = null;
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        lost.setLength(0);
        ARouter.setLogger(new ILogger() {
            public void showLog(boolean b) { }
            public void showStackTrace(boolean b) { }
            public void debug(String tag, String message) { }
            public void info(String tag, String message) { }
            public void warning(String tag, String message) {
                int start = message.indexOf("path [");
                if (start >= 0) lost.append(message, start + 6, message.indexOf(']', start)).append('\n');
            }
            public void error(String tag, String message) { }
            public void error(String tag, String message, Throwable t) { }
            public void monitor(String message) { }
            public boolean isMonitorMode() { return false; }
            public String getDefaultTag() { return "ARouter"; }
        });
        return backend;
    }

    /** Runs the main looper until the condition holds (answers come from the stand-in on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Taps a view after ButterKnife's one-click-per-frame guard has reset. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types the account and password, ticks the agreement and taps login. */
    public static <T extends Activity> T signIn(Class<T> screen, Intent intent, String name, String password) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        type(activity, R.id.et_user_name_input, name);
        type(activity, R.id.et_password_input, password);
        click(activity.findViewById(R.id.btn_agreed));
        tapLogin(activity);
        return activity;
    }

    /** Taps login a second after the last tap: InputUtils.canClick takes one a second, by the wall clock. */
    public static void tapLogin(Activity activity) throws InterruptedException {
        Thread.sleep(1000);
        click(activity.findViewById(R.id.btn_login));
    }

    /**
     * Waits for the next screen: the started activity's intent when its class is in the build, or
     * null when ARouter found no target for the route (its path is then checked).
     */
    public static Intent awaitOpened(String path, String className) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || lost.toString().contains(path + "\n"));
        if (next[0] == null) {
            assertTrue(lost.toString(), lost.toString().endsWith(path + "\n"));
            lost.setLength(0);
            return null;
        }
        assertNotNull(next[0].getComponent());
        assertEquals(className, next[0].getComponent().getClassName());
        return next[0];
    }
}
