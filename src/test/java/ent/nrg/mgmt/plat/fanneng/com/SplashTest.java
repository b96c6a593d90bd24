/*
 * Starts the splash screen from a launcher intent and checks what it does before any login: it
 * finishes over a running task, stores the device id, handles accepting, declining and the links
 * of the first-run agreement, and routes by stored state to the guide, login, fingerprint login or
 * home with a background re-login. Each launch builds a new SplashActivity. State stored with
 * SpUtils persists across launches within one test, so later launches in a test see what earlier
 * steps stored.
 */
package ent.nrg.mgmt.plat.fanneng.com;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.utils.EncryptUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;
import com.torrelix.login.LoginTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1-S3: start from the launcher intent, the first-run agreement and its links, routing by stored state. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestSupport.backend();
        // Granted up front so no permission request interrupts the splash flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Builds and fully sets up a splash from a launcher intent; setClass gives the intent an
     * explicit component.
     */
    static SplashActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** A launcher start over the app's running task only finishes: no agreement dialog, no routing. */
    @Test
    public void launcherStartOverARunningTaskOnlyFinishes() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher);
        // Marks the splash as not the task root, as when the app's task already runs.
        shadowOf(splash.get()).setIsTaskRoot(false);
        assertTrue(splash.setup().get().isFinishing());
        // Nothing was shown, so no dialog was ever created.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstRunAgreementAcceptedStoresItAndOpensGuide() throws Exception {
        // The Android ID is what the splash stores as login_id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        launch();
        assertEquals("a1b2c3", SpUtils.getString("login_id"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        // Agreement is stored only after a tap.
        assertFalse(SpUtils.getBoolean("dialogAndAgreed"));

        dialog.findViewById(R.id.tv_agreement_agree).performClick();
        assertTrue(SpUtils.getBoolean("dialogAndAgreed"));
        assertFalse(dialog.isShowing());
        LoginTestSupport.awaitOpened("/guide", "com.torrelix.guide.GuideActivity");
    }

    @Test
    public void agreementDeclinedEndsTheApp() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Decline calls System.exit(0), which exitStatusOf traps and returns.
        assertEquals(Integer.valueOf(0), HomeTest.exitStatusOf(() -> dialog.findViewById(R.id.tv_agreement_disagree).performClick()));
        assertFalse(SpUtils.getBoolean("dialogAndAgreed"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void agreementLinksOpenTheFetchedPages() throws Exception {
        launch();
        // The link URLs are fetched from the backend; the test waits until one is stored before
        // tapping.
        LoginTestSupport.await(() -> !SpUtils.getString("serverConceal").isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_agreement_service).performClick();
        Intent page = LoginTestSupport.awaitOpened("/webview/activity", "com.torrelix.webview.activity.WebViewActivity");
        assertEquals(backend.infoUrl.get("serverConceal"), page.getStringExtra("loadUrl"));
        dialog.findViewById(R.id.tv_agreement_policy).performClick();
        page = LoginTestSupport.awaitOpened("/webview/activity", "com.torrelix.webview.activity.WebViewActivity");
        assertEquals(backend.infoUrl.get("policyAgreementUrl"), page.getStringExtra("loadUrl"));
        // The policy page is opened with the toolbar shown.
        assertTrue(page.getBooleanExtra("isShowToolBar", false));
    }

    @Test
    public void storedLoginGoesHomeAndLogsInAgainElseToLogin() throws Exception {
        // Preset state for a returning user: the agreement was accepted, the first run is done,
        // one stored page, an encrypted login name and saved fingerprint credentials.
        backend.addAccount(LoginTestSupport.MOBILE, LoginTestSupport.MOBILE, LoginTestSupport.PASSWORD);
        SpUtils.putBoolean("dialogAndAgreed", true);
        SpUtils.putBoolean("is_first_open", true);
        SpUtils.putInt("go_type", 0);
        SpUtils.put("page_url", "[{\"description\":\"首页\",\"url\":\"http://127.0.0.1:1/a.html\"}]");
        SpUtils.put("loginName", CryptoUtils.encrypt(LoginTestSupport.MOBILE));
        UserSessionUtils.saveFingerPrint(LoginTestSupport.MOBILE, EncryptUtils.encrypt(LoginTestSupport.PASSWORD), 1);

        launch();
        // Home opens at once with isFromScheme false; the login runs in the background.
        Intent home = LoginTestSupport.awaitOpened("/home", HomeActivity.class.getName());
        assertFalse(home.getBooleanExtra("isFromScheme", true));
        // Waits until the backend issued a token and the app stored that same token.
        LoginTestSupport.await(() -> !backend.token.isEmpty() && backend.token.equals(SpUtils.getString("token")));
        assertEquals(LoginTestSupport.MOBILE, backend.loggedIn.loginName);

        // Changing the password in the backend makes the stored credentials fail on the next
        // launch.
        backend.accounts.get(LoginTestSupport.MOBILE).passwordMd5 = EncryptUtils.encrypt("changed-elsewhere");
        launch();
        List<String> opened = new ArrayList<>();
        // Drains started activities until two are seen. Their order isn't asserted, only that home
        // and login both opened.
        LoginTestSupport.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) opened.add(next.getComponent().getClassName());
            return opened.size() == 2;
        });
        assertTrue(opened.containsAll(Arrays.asList(HomeActivity.class.getName(), "com.torrelix.login.ui.LoginActivity")));
    }

    /** Guide on the very first start; then password login, or fingerprint login for a recorded fingerprint. */
    @Test
    public void routingByFirstOpenAndFingerprint() throws Exception {
        // Agreement alone, with no first-open flag, leads to the guide.
        SpUtils.putBoolean("dialogAndAgreed", true);
        launch();
        LoginTestSupport.awaitOpened("/guide", "com.torrelix.guide.GuideActivity");

        // Once the first run is done, the default route is password login.
        SpUtils.putBoolean("is_first_open", true);
        launch();
        LoginTestSupport.awaitOpened("/login/login", "com.torrelix.login.ui.LoginActivity");

        // Fakes a sensor with one enrolled fingerprint, then records a fingerprint for the
        // encrypted mobile, so the next launch picks fingerprint login.
        ShadowFingerprintManager sensor = (ShadowFingerprintManager) org.robolectric.shadow.api.Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        SpUtils.put("mobile", CryptoUtils.encrypt(LoginTestSupport.MOBILE));
        UserSessionUtils.addFingerPrint(SpUtils.getString("mobile"));
        launch();
        LoginTestSupport.awaitOpened("/login/fingerLogin", "com.torrelix.login.ui.FingerPrintLoginActivity");
    }
}
