/*
 * Drives the settings screen, the fingerprint safety switch, and the about, help, policy and
 * company-introduction screens under Robolectric, with setUp signing in through MineTestSupport
 * before every test. Navigation is checked by pulling the next started intent from the application
 * shadow, dialogs through ShadowDialog's latest dialog, and messages through the latest toast.
 * Fingerprint behaviour is steered by the shadow fingerprint manager. Tests that need a sensor
 * enable hardware and enrol one print before building the activity. Tests that leave the shadow
 * alone expect the screens to act as if there were no sensor. Steps that wait on the backend use
 * the shared await helper, so their assertions run only once the expected state has appeared.
 */
package com.torrelix.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.view.CheckInfoDialog;
import com.torrelix.lib_common.ui.view.SwitchButton;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.login.LoginTestSupport;
import com.torrelix.mine.ui.activity.HelpActivity;
import com.torrelix.mine.ui.activity.MeAboutOursActivity;
import com.torrelix.mine.ui.activity.MeCoIntroduceActivity;
import com.torrelix.mine.ui.activity.MePolicyActivity;
import com.torrelix.mine.ui.activity.MineSettingActivity;
import com.torrelix.mine.ui.activity.SafeSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.torrelix.login.LoginTestSupport.await;
import static com.torrelix.login.LoginTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M8 to M15: settings, cache, password check, fingerprint switch, about, help and the two page screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Backend fetched in setUp before each test; the about tests also write to and read its
     * infoUrl map, which feeds the version check and the company page URL.
     */
    private BackendStandIn backend;

    /**
     * Signing in here clears the backend's groups, roles, files, logouts and events, and writes
     * the token, enterprise and encrypted account fields to SpUtils, which the screens read when
     * they start.
     */
    @Before
    public void setUp() throws Exception {
        backend = MineTestSupport.backend();
        MineTestSupport.signIn(backend);
    }

    /**
     * Pops the next intent the application recorded as started, or null when none is pending; each
     * call consumes one, so assertions must follow the clicks in the same order.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Reaches the Robolectric shadow behind the fingerprint system service so tests can set
     * hardware presence, enrolled prints and scan success.
     */
    private static ShadowFingerprintManager sensor() {
        return (ShadowFingerprintManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
    }

    /**
     * With hardware present and one enrolled print the fingerprint row is visible; each row click
     * is matched against the next started intent in click order, and the close icon finishes the
     * screen.
     */
    @Test
    public void settingsRowsOpenAboutHelpAndSafetyScreens() {
        // Configured before the activity is built because the row's visibility is asserted
        // straight after setup.
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        Activity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlFingerPrint).getVisibility());
        click(settings.findViewById(R.id.rlSettingOur));
        assertEquals(MeAboutOursActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(settings.findViewById(R.id.rlHelpInfo));
        assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(settings.findViewById(R.id.rlFingerPrint));
        assertEquals(SafeSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(settings.findViewById(R.id.ivClose));
        assertTrue(settings.isFinishing());
    }

    /**
     * Nothing is set on the fingerprint shadow, and both the fingerprint row and the vFingerPrint
     * view are expected to be gone.
     */
    @Test
    public void fingerprintRowHiddenWithoutSensor() {
        Activity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.rlFingerPrint).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.vFingerPrint).getVisibility());
    }

    /**
     * Writes a 2048-byte file into a nested folder of the cache dir before the screen opens, so
     * the size shown at setup counts it: 2048 / 1024 = 2.00KB with two decimals. Clearing has to
     * reach files inside subfolders too, after which the label reads 0B and a toast confirms.
     */
    @Test
    public void clearCacheEmptiesCacheAndShowsNewSize() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages/page.html");
        // Creates the pages folder first; FileOutputStream cannot create missing parent
        // directories and would throw FileNotFoundException.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tvSettingCacheSize);
        assertEquals("2.00KB", size.getText().toString());
        click(settings.findViewById(R.id.rlSettingClearCache));
        assertFalse(cached.exists());
        assertEquals("0B", size.getText().toString());
        assertEquals("缓存清除", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the change-password row, types into the input of the dialog it opens and presses its
     * affirm button; the dialog is returned so callers can check whether it closed.
     */
    private Dialog askOldPassword(Activity settings, String typed) {
        click(settings.findViewById(R.id.rlUpdatePsw));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.torrelix.lib_common.R.id.apply_content)).setText(typed);
        click(dialog.findViewById(com.torrelix.lib_common.R.id.apply_affirm));
        return dialog;
    }

    /**
     * A correct old password opens the change-password screen through the route awaited here,
     * handing it the typed password as the oldPwd extra, and the dialog is dismissed.
     */
    @Test
    public void rightOldPasswordOpensChangePasswordWithIt() throws Exception {
        Activity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        Dialog dialog = askOldPassword(settings, MineTestSupport.PASSWORD);
        Intent next = LoginTestSupport.awaitOpened("/forget/changePassword", "com.torrelix.register.ui.activity.ChangePasswordActivity");
        assertEquals(MineTestSupport.PASSWORD, next.getStringExtra("oldPwd"));
        assertFalse(dialog.isShowing());
    }

    /**
     * A wrong old password leaves the dialog open and starts no screen; the error toast is awaited
     * because the answer comes from the backend.
     */
    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        Activity settings = Robolectric.buildActivity(MineSettingActivity.class).setup().get();
        Dialog dialog = askOldPassword(settings, "wrong-one");
        await(() -> "原密码验证错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // Checked only after the toast has arrived, so a null here cannot just mean the request is
        // still in flight.
        assertEquals(null, nextStarted());
    }

    /**
     * Turning the switch on records nothing by itself: only a successful scan stores the
     * fingerprint for the signed-in mobile and shows the enabled toast. Turning it off goes
     * through a confirmation dialog, and only its sure button removes the record and unchecks the
     * switch.
     */
    @Test
    public void fingerprintSwitchRecordsAfterScanAndRemovesAfterConfirm() {
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
        // The mobile is read exactly as signIn stored it, encrypted, and that same string is the
        // key for every hasFingerPrint check in this test.
        String mobile = SpUtils.getString("mobile");
        Activity safe = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
        SwitchButton sw = safe.findViewById(R.id.sbSetting);
        assertFalse(sw.isChecked());
        click(sw);
        assertFalse(UserSessionUtils.hasFingerPrint(mobile));
        // Fires the shadow's success callback for the authentication that the first click started.
        sensor().authenticationSucceeds();
        assertTrue(UserSessionUtils.hasFingerPrint(mobile));
        assertEquals("指纹登录已开启", ShadowToast.getTextOfLatestToast());

        click(sw);
        CheckInfoDialog confirm = (CheckInfoDialog) ShadowDialog.getLatestDialog();
        click(confirm.findViewById(com.torrelix.lib_common.R.id.tv_sure));
        assertFalse(UserSessionUtils.hasFingerPrint(mobile));
        assertFalse(sw.isChecked());
    }

    /**
     * With no sensor configured the click shows a dialog instead of starting a scan, the switch
     * stays off and nothing is recorded.
     */
    @Test
    public void fingerprintSwitchWithoutSensorAsksForSetupAndTurnsBackOff() {
        Activity safe = Robolectric.buildActivity(SafeSettingActivity.class).setup().get();
        SwitchButton sw = safe.findViewById(R.id.sbSetting);
        click(sw);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(sw.isChecked());
        assertFalse(UserSessionUtils.hasFingerPrint(SpUtils.getString("mobile")));
    }

    /**
     * The backend reports appVersion 1.2.0 while the edition label shows the app's own 1.0.0, so
     * the state reads the new-release text; the company row then opens the web view with the
     * backend's companyIntroductionUrl as loadUrl.
     */
    @Test
    public void aboutShowsNewVersionAndOpensCompanyPage() throws Exception {
        backend.infoUrl.put("appVersion", "1.2.0");
        Activity about = Robolectric.buildActivity(MeAboutOursActivity.class).setup().get();
        TextView state = about.findViewById(R.id.tvAboutEdition);
        // The state text is filled in only once the backend answers, so non-empty text marks that
        // the version info has arrived.
        await(() -> state.getText().length() > 0);
        assertEquals("版本介绍 v1.0.0", ((TextView) about.findViewById(R.id.tvAboutEditionName)).getText().toString());
        assertEquals("有新版发布", state.getText().toString());
        click(about.findViewById(R.id.rlAboutCoIns));
        Intent page = LoginTestSupport.awaitOpened("/webview/activity", "com.torrelix.webview.activity.WebViewActivity");
        assertEquals(backend.infoUrl.get("companyIntroductionUrl"), page.getStringExtra("loadUrl"));
    }

    /**
     * Built with create() only, so the backend's info has not arrived; performClick returns true
     * because a listener is attached, yet no screen is started.
     */
    @Test
    public void aboutLinkTappedBeforeTheVersionArrivesDoesNothing() {
        Activity about = Robolectric.buildActivity(MeAboutOursActivity.class).create().get();
        assertTrue(about.findViewById(R.id.rlAboutCoIns).performClick());
        assertEquals(null, nextStarted());
    }

    /**
     * Equal versions, 1.0.0 on both sides, give the already-latest text.
     */
    @Test
    public void aboutShowsLatestWhenVersionsMatch() throws Exception {
        backend.infoUrl.put("appVersion", "1.0.0");
        Activity about = Robolectric.buildActivity(MeAboutOursActivity.class).setup().get();
        TextView state = about.findViewById(R.id.tvAboutEdition);
        await(() -> state.getText().length() > 0);
        assertEquals("已是最新版本", state.getText().toString());
    }

    /**
     * The service-provider help row opens the web view at exactly the URL asserted, including its
     * download=0 query.
     */
    @Test
    public void helpRowsOpenTheirHelpPages() throws Exception {
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        click(help.findViewById(R.id.rlServiceBusinessHelp));
        Intent page = LoginTestSupport.awaitOpened("/webview/activity", "com.torrelix.webview.activity.WebViewActivity");
        assertEquals("https://files.provider.example/group1/help-center/app_运维服务商入驻规则.html?download=0",
                page.getStringExtra("loadUrl"));
    }

    /**
     * Both screens take the page from the Url extra, load it into wvWeb with JavaScript enabled
     * and finish on the back icon; the loop runs the same checks for each.
     */
    @Test
    public void policyAndCompanyPagesLoadTheirUrl() {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(MePolicyActivity.class, MeCoIntroduceActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Url", "http://127.0.0.1/pages/policy.html");
            Activity page = Robolectric.buildActivity(screen, intent).setup().get();
            WebView web = page.findViewById(R.id.wvWeb);
            assertEquals("http://127.0.0.1/pages/policy.html", shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            click(page.findViewById(R.id.ivBack));
            assertTrue(page.isFinishing());
        }
    }
}
