/*
 * Robolectric tests for LoginUtils.logout and BiometricPromptManager. setUp stores a logged-in
 * session (token, cus_id, go_type, is_main_count and an encrypted mobile) and points ARouter at
 * the test application. Logout must clear token, cus_id and go_type, empty the in-memory token and
 * finish the activity. It then opens LoginActivity, or FingerPrintLoginActivity once the sensor
 * has an enrolled print and a fingerprint is recorded for the stored mobile. The last test checks
 * when the prompt is available and that it reports too many failures only on the fifth failed
 * scan.
 */
package com.torrelix.lib_common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solnevel.biometriclib.BiometricPromptManager;
import com.torrelix.common.constants.ActionConstants;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.LoginUtils;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;
import com.torrelix.login.ui.FingerPrintLoginActivity;
import com.torrelix.login.ui.LoginActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S13: logout clears the session and opens the fingerprint or password login screen through their ARouter routes. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        routeToThisApplication();
        // This activity is passed to logout and must be finishing afterwards.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpUtils.put("token", "tk-9");
        SpUtils.put("cus_id", "c1");
        SpUtils.putInt("go_type", 0);
        SpUtils.put("is_main_count", true);
        // Stored encrypted, and this stored value is what addFingerPrint records in the
        // fingerprint test.
        SpUtils.put("mobile", CryptoUtils.encrypt("13800000000"));
        ActionConstants.setToken("tk-9");
    }

    private ShadowFingerprintManager sensor() {
        // Robolectric's shadow of the fingerprint service sets hardware, enrollment and scan
        // results.
        return (ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(activity.getSystemService(Context.FINGERPRINT_SERVICE));
    }

    /** Points ARouter (started once per JVM) at this test's application. */
    private static void routeToThisApplication() throws Exception {
        // ARouter keeps its context in a static field, so it is replaced by reflection. Route
        // navigation then starts activities in this test's application, where
        // getNextStartedActivity sees them.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
    }

    private Intent logout() {
        LoginUtils.logout(activity, true);
        // Missing strings read empty and a missing int reads -1, so these prove the keys were
        // cleared.
        assertEquals("", SpUtils.getString("token"));
        assertEquals("", SpUtils.getString("cus_id"));
        assertEquals(-1, SpUtils.getInt("go_type"));
        assertEquals("", ActionConstants.getToken());
        assertTrue(activity.isFinishing());
        // The activity logout started through its route, read from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void logoutOpensPasswordLogin() {
        Intent next = logout();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The password screen must also receive isLogoutUm set to true.
        assertTrue(next.getBooleanExtra("isLogoutUm", false));
    }

    @Test
    public void logoutWithRecordedFingerprintOpensFingerprintLogin() {
        // Both an enrolled sensor and a recorded fingerprint for the stored mobile are in place
        // before logout.
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        UserSessionUtils.addFingerPrint(SpUtils.getString("mobile"));
        Intent next = logout();
        assertEquals(FingerPrintLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void fingerprintPromptNeedsEnrolledSensorAndGivesUpAfterFiveFailures() {
        // Available only once hardware is detected and at least one fingerprint is enrolled.
        assertFalse(BiometricPromptManager.from(activity).isAvailable());
        sensor().setIsHardwareDetected(true);
        assertFalse(BiometricPromptManager.from(activity).isAvailable());
        sensor().setDefaultFingerprints(1);
        assertTrue(BiometricPromptManager.from(activity).isAvailable());

        final StringBuilder result = new StringBuilder();
        BiometricPromptManager.Callback callback = new BiometricPromptManager.Callback() {
            public void onSuccess() { result.append("success;"); }
            public void onCancel() { result.append("cancel;"); }
            public void onError() { result.append("error;"); }
            public void onFailedTooMany() { result.append("tooMany;"); }
        };
        // A single successful scan calls onSuccess only.
        BiometricPromptManager.from(activity).authenticate(callback);
        sensor().authenticationSucceeds();
        assertEquals("success;", result.toString());

        result.setLength(0);
        BiometricPromptManager.from(activity).authenticate(callback);
        // Four failed scans report nothing and the fifth calls onFailedTooMany, so the limit is
        // five.
        for (int i = 0; i < 4; i++) sensor().authenticationFails();
        assertEquals("", result.toString());
        sensor().authenticationFails();
        assertEquals("tooMany;", result.toString());
    }
}
