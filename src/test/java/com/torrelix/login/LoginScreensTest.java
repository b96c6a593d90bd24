/*
 * Robolectric tests that drive each login screen the way a user would, using the LoginTestSupport
 * helpers to type, tap and then wait for the next routed screen or toast. setUp resets the shared
 * backend and registers one phone account, which individual tests steer through its fields
 * (failedLogins, agreementPending). Results are read from the session values in SpUtils and from
 * the backend's own records. Fingerprint tests enroll a print through Robolectric's fingerprint
 * shadow before building the screen, then fire authenticationSucceeds. awaitOpened either returns
 * the started intent or, when ARouter had no target for the route, only checks the route path.
 */
package com.torrelix.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.utils.EncryptUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.view.LoginSafeDialog;
import com.torrelix.lib_common.ui.view.customView.LoginDragableBar;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;
import com.torrelix.login.ui.AgreementInfoActivity;
import com.torrelix.login.ui.FingerPrintLoginActivity;
import com.torrelix.login.ui.LoginActivity;
import com.torrelix.login.ui.OpenFingerActivity;
import com.torrelix.login.ui.UnPhoneLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import static com.torrelix.login.LoginTestSupport.HOME;
import static com.torrelix.login.LoginTestSupport.MOBILE;
import static com.torrelix.login.LoginTestSupport.PASSWORD;
import static com.torrelix.login.LoginTestSupport.await;
import static com.torrelix.login.LoginTestSupport.awaitOpened;
import static com.torrelix.login.LoginTestSupport.click;
import static com.torrelix.login.LoginTestSupport.signIn;
import static com.torrelix.login.LoginTestSupport.tapLogin;
import static com.torrelix.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L1 to L7: password, account, slider, fingerprint and agreement steps of login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Shared backend obtained from LoginTestSupport.backend(), which clears its accounts, SMS
     * codes, token and logged-in state on every call, so nothing leaks between tests.
     */
    private BackendStandIn backend;
    /**
     * The single account for MOBILE, whose login name is also MOBILE; tests change its fields to
     * make the backend ask for the slider or the agreement.
     */
    private BackendStandIn.Account account;

    /**
     * Must run before any activity is built: backend() also points ARouter's context at this
     * test's application and empties the record of routes that had no target.
     */
    @Before
    public void setUp() throws Exception {
        backend = LoginTestSupport.backend();
        account = backend.addAccount(MOBILE, MOBILE, PASSWORD);
    }

    /**
     * Extracts the shadow of the application's fingerprint service on every call, so settings from
     * enrollFinger and the later authenticationSucceeds reach the same object the screens use.
     */
    private static ShadowFingerprintManager sensor() {
        return (ShadowFingerprintManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
    }

    /**
     * Reports sensor hardware and one enrolled print; tests that expect the fingerprint offer or
     * fingerprint login call this before building their screen.
     */
    private static void enrollFinger() {
        sensor().setIsHardwareDetected(true);
        sensor().setDefaultFingerprints(1);
    }

    /**
     * A successful password login leaves the session in preferences: the backend's token, the name
     * and mobile encrypted with CryptoUtils, the password encrypted with EncryptUtils for later
     * fingerprint replay, and go_type 0.
     */
    @Test
    public void passwordLoginStoresSessionAndOpensHome() throws Exception {
        signIn(LoginActivity.class, null, MOBILE, PASSWORD);
        awaitOpened("/home/home", HOME);
        assertEquals(backend.token, SpUtils.getString("token"));
        assertEquals(MOBILE, CryptoUtils.decrypt(SpUtils.getString("has_login_name")));
        assertEquals(MOBILE, CryptoUtils.decrypt(SpUtils.getString("mobile")));
        assertEquals(EncryptUtils.encrypt(PASSWORD), SpUtils.getString("finger_print_psw"));
        assertEquals(0, SpUtils.getInt("go_type"));
    }

    /**
     * Runs the screen's checks in order on one activity; only the last attempt reaches the
     * backend, which is why failedLogins ends at exactly 1.
     */
    @Test
    public void passwordLoginChecksNumberConsentAndPassword() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_user_name_input, MOBILE);
        // A name alone keeps login disabled; the password field must also be filled.
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());

        type(activity, R.id.et_password_input, PASSWORD);
        // The agreement box is still unticked, so the tap only raises the agree-first toast;
        // tapLogin sleeps a second because the login guard accepts one tap per second.
        tapLogin(activity);
        assertEquals(activity.getString(R.string.agreed_and_login), ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.btn_agreed));
        // With the agreement ticked, a seven-digit number is rejected on the screen as not being a
        // phone number.
        type(activity, R.id.et_user_name_input, "1380000");
        tapLogin(activity);
        assertEquals("请使用手机号登录！", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_user_name_input, MOBILE);
        type(activity, R.id.et_password_input, "wrong123");
        tapLogin(activity);
        // The wrong password goes to the backend, and its answer arrives on another thread, hence
        // await; no token is stored afterwards.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SpUtils.getString("token"));
        assertEquals(1, account.failedLogins);
    }

    @Test
    public void loginScreenPrefillsTheLastNumberAndTogglesThePassword() {
        // The last login name is stored encrypted, and the screen must decrypt it to prefill the
        // name field.
        SpUtils.put("has_login_name", CryptoUtils.encrypt(MOBILE));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.widget.EditText password = activity.findViewById(R.id.et_password_input);
        assertEquals(MOBILE, ((android.widget.TextView) activity.findViewById(R.id.et_user_name_input)).getText().toString());

        password.requestFocus();
        type(activity, R.id.et_password_input, PASSWORD);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delete_pwd_input).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        // The eye icon switches the password field between the visible-password and password input
        // variations, and a second tap switches it back.
        click(activity.findViewById(R.id.iv_show_pwd_eye));
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(activity.findViewById(R.id.iv_show_pwd_eye));
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        // The delete icon clears the password, which disables login again.
        click(activity.findViewById(R.id.iv_delete_pwd_input));
        assertFalse(activity.findViewById(R.id.btn_login).isEnabled());
    }

    /**
     * The isDomain extra makes the account screen accept a login name that is not a phone number;
     * the session then records fingerprint type 2 and the encrypted login name.
     */
    @Test
    public void domainAccountLogsInWithEncodedPassword() throws Exception {
        backend.addAccount("zhang.wei", "13900002222", PASSWORD);
        Intent intent = new Intent().putExtra("isDomain", true);
        signIn(UnPhoneLoginActivity.class, intent, "zhang.wei", PASSWORD);
        awaitOpened("/home/home", HOME);
        assertEquals(2, SpUtils.getInt("finger_print_type"));
        assertEquals("zhang.wei", CryptoUtils.decrypt(SpUtils.getString("loginName")));
    }

    /**
     * The account screen rejects a phone number with a toast before any request, so no token is
     * stored.
     */
    @Test
    public void accountLoginRefusesAPhoneNumber() throws Exception {
        signIn(UnPhoneLoginActivity.class, null, MOBILE, PASSWORD);
        assertEquals("请使用非手机号登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getString("token"));
    }

    /**
     * Presetting failedLogins to the backend's threshold makes it demand the slider check; the
     * dialog must be as wide as the shared dimension, and after the drag the login finishes, the
     * dialog closes and the backend holds an SMS code for the number.
     */
    @Test
    public void sliderCheckAfterRepeatedFailuresLetsLoginThrough() throws Exception {
        account.failedLogins = BackendStandIn.SLIDER_AFTER_FAILURES;
        signIn(LoginActivity.class, null, MOBILE, PASSWORD);
        await(() -> ShadowDialog.getLatestDialog() instanceof LoginSafeDialog && ShadowDialog.getLatestDialog().isShowing());
        LoginSafeDialog dialog = (LoginSafeDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getResources().getDimensionPixelSize(com.torrelix.lib_common.R.dimen.views_dialog_width),
                dialog.getWindow().getDecorView().getWidth());
        // The dialog exposes its slider bar as a field, so the drag is sent to that bar directly.
        drag(dialog.loginDragableBar);

        awaitOpened("/home/home", HOME);
        assertFalse(dialog.isShowing());
        assertTrue(backend.smsCodes.containsKey(MOBILE));
        assertEquals(backend.token, SpUtils.getString("token"));
    }

    /** Drags the slider's thumb from its start to the right end, a half thumb at a time. */
    private static void drag(LoginDragableBar bar) {
        // Half the bar height is the thumb's radius; the first touch lands on the thumb's centre
        // at the left end, and y stays on the bar's middle line.
        float radius = bar.getHeight() / 2f;
        // With a zero width the loop below would send no events and the drag would silently do
        // nothing, so layout is checked first.
        assertTrue(bar.getWidth() > 0);
        long time = SystemClock.uptimeMillis();
        // Steps of half a radius: with a bar 40 high, radius 20, the touches fall at x = 20, 30,
        // 40 and so on, up to the bar's width.
        for (float x = radius; x <= bar.getWidth(); x += radius / 2) {
            bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, radius, 0));
        }
    }

    /**
     * Stored fingerprint credentials plus the encrypted mobile let the screen show the masked
     * number (first three and last four digits) and log in when the sensor succeeds.
     */
    @Test
    public void fingerprintLoginReplaysStoredCredentials() throws Exception {
        UserSessionUtils.saveFingerPrint(MOBILE, EncryptUtils.encrypt(PASSWORD), 1);
        SpUtils.put("mobile", CryptoUtils.encrypt(MOBILE));
        enrollFinger();
        FingerPrintLoginActivity activity = Robolectric.buildActivity(FingerPrintLoginActivity.class).setup().get();
        assertEquals("138****1111", ((android.widget.TextView) activity.findViewById(R.id.tv_photo_num)).getText().toString());
        sensor().authenticationSucceeds();
        awaitOpened("/home/home", HOME);
        assertEquals(backend.token, SpUtils.getString("token"));
    }

    /**
     * The stored password differs from the account's, so the replayed login fails and the screen
     * routes back to password login without storing a token.
     */
    @Test
    public void fingerprintLoginWithOutdatedPasswordFallsBackToPasswordLogin() throws Exception {
        UserSessionUtils.saveFingerPrint(MOBILE, EncryptUtils.encrypt("old12345"), 1);
        enrollFinger();
        Robolectric.buildActivity(FingerPrintLoginActivity.class).setup();
        sensor().authenticationSucceeds();
        awaitOpened("/login/login", LoginActivity.class.getName());
        assertEquals("", SpUtils.getString("token"));
    }

    /**
     * With no agreement URLs stored, the fingerprint screen fetches them from the backend; the
     * test waits until the stored value equals the backend's.
     */
    @Test
    public void fingerprintScreenFetchesAgreementUrlsWhenNoneStored() throws Exception {
        Robolectric.buildActivity(FingerPrintLoginActivity.class).setup();
        await(() -> backend.infoUrl.get("serverConceal").equals(SpUtils.getString("serverConceal")));
    }

    /**
     * An enrolled sensor with no recorded fingerprint login makes the password login open the
     * offer screen, which is started by class, hence the empty path.
     */
    @Test
    public void passwordLoginOffersFingerprintWhichRecordsTheAccount() throws Exception {
        enrollFinger();
        signIn(LoginActivity.class, null, MOBILE, PASSWORD);
        awaitOpened("", OpenFingerActivity.class.getName());

        // Robolectric does not launch started intents, so the offer screen is built here before
        // its open button is tapped.
        OpenFingerActivity offer = Robolectric.buildActivity(OpenFingerActivity.class).setup().get();
        click(offer.findViewById(R.id.btn_finger_login_open));
        sensor().authenticationSucceeds();
        awaitOpened("/home/home", HOME);
        // Accepting and authenticating records the account for both fingerprint checks, keyed by
        // the encrypted mobile.
        assertTrue(UserSessionUtils.hasFingerPrint(CryptoUtils.encrypt(MOBILE)));
        assertTrue(UserSessionUtils.hasSettingFingerPrint(CryptoUtils.encrypt(MOBILE)));
    }

    /**
     * Closing the offer goes home without recording a fingerprint; the second sign-in then goes
     * straight home, which shows the offer is not made again.
     */
    @Test
    public void declinedFingerprintOfferIsNotMadeAgain() throws Exception {
        enrollFinger();
        signIn(LoginActivity.class, null, MOBILE, PASSWORD);
        awaitOpened("", OpenFingerActivity.class.getName());
        OpenFingerActivity offer = Robolectric.buildActivity(OpenFingerActivity.class).setup().get();
        click(offer.findViewById(R.id.btn_finger_login_close));
        awaitOpened("/home/home", HOME);
        assertFalse(UserSessionUtils.hasFingerPrint(CryptoUtils.encrypt(MOBILE)));

        signIn(LoginActivity.class, null, MOBILE, PASSWORD);
        awaitOpened("/home/home", HOME);
    }

    /**
     * A pending agreement routes the login to the agreement screen; its content fragment loads
     * asynchronously and must exist before agree is tapped, after which the backend clears the
     * flag.
     */
    @Test
    public void agreementIsAskedAfterLoginAndAcceptedOnServer() throws Exception {
        account.agreementPending = true;
        signIn(LoginActivity.class, null, MOBILE, PASSWORD);
        awaitOpened("", AgreementInfoActivity.class.getName());

        AgreementInfoActivity agreement = Robolectric.buildActivity(AgreementInfoActivity.class).setup().get();
        await(() -> agreement.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
        click(agreement.findViewById(R.id.wtv_agree));
        awaitOpened("/home/home", HOME);
        assertFalse(account.agreementPending);
    }

    @Test
    public void declinedAgreementReturnsToLogin() throws Exception {
        SpUtils.put("mobile", CryptoUtils.encrypt(MOBILE));
        // Built with a controller so the finishing screen can be moved through pause and stop
        // below.
        ActivityController<AgreementInfoActivity> agreement = Robolectric.buildActivity(AgreementInfoActivity.class).setup();
        click(agreement.get().findViewById(R.id.wtv_disagree));
        assertTrue(agreement.get().isFinishing());
        agreement.pause().stop();
        awaitOpened("", LoginActivity.class.getName());
        // Nothing else was started after the login screen, so disagreeing opens exactly one
        // screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void agreementDocumentsOpenInTheWebPage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen fetches the agreement URLs itself; the link only opens once the URL is
        // stored.
        await(() -> !SpUtils.getString("serverConceal").isEmpty());
        click(activity.findViewById(R.id.tv_agreement));
        Intent page = awaitOpened("/webview/activity", "com.torrelix.webview.activity.WebViewActivity");
        // The web page receives the stored agreement URL and is asked to show its toolbar.
        assertEquals(backend.infoUrl.get("serverConceal"), page.getStringExtra("loadUrl"));
        assertTrue(page.getBooleanExtra("isShowToolBar", false));
    }
}
