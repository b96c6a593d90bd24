/*
 * Drives the registration module's screens through Robolectric, using the LoginTestSupport helpers
 * and a BackendStandIn. Tests seed the BackendStandIn's accounts and smsCodes, then read them back
 * to check what the app sent. Each test follows one flow: it signs in or opens a screen, and
 * awaitOpened hands back the Intent for the next screen. open builds that screen from the Intent,
 * and the test then checks account fields, the backend token and SpUtils keys such as token and
 * go_type. enterCode reads the code the backend stored for a phone, so the screen must have
 * requested a code before it is called.
 */
package com.torrelix.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelix.backend.BackendStandIn;
import com.torrelix.common.utils.EncryptUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.view.PasswordCheckDialog;
import com.torrelix.lib_common.utils.ARouterHelper;
import com.torrelix.login.LoginTestSupport;
import com.torrelix.login.ui.AgreementInfoActivity;
import com.torrelix.login.ui.LoginActivity;
import com.torrelix.login.ui.UnPhoneLoginActivity;
import com.torrelix.register.ui.activity.ChangePasswordActivity;
import com.torrelix.register.ui.activity.CheckMessageActivity;
import com.torrelix.register.ui.activity.RemoteLoginActivity;
import com.torrelix.register.ui.activity.SendMessageActivity;
import com.torrelix.register.ui.activity.SetPasswordActivity;
import com.torrelix.register.ui.activity.SettingPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.torrelix.login.LoginTestSupport.HOME;
import static com.torrelix.login.LoginTestSupport.MOBILE;
import static com.torrelix.login.LoginTestSupport.PASSWORD;
import static com.torrelix.login.LoginTestSupport.await;
import static com.torrelix.login.LoginTestSupport.awaitOpened;
import static com.torrelix.login.LoginTestSupport.click;
import static com.torrelix.login.LoginTestSupport.signIn;
import static com.torrelix.login.LoginTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** L8 to L13: password setting and changing, mobile binding, remote-login check and SMS-code login, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterScreensTest {
    /**
     * Eleven digits; accountWithoutMobileBindsOneByCode first types only its first seven to trip
     * the phone format check.
     */
    private static final String NEW_PHONE = "13700003333";
    /**
     * Mixes letters and digits and gets past the rules that "abcdef" and "abc" fail, where those
     * bring up PasswordCheckDialog.
     */
    private static final String NEW_PASSWORD = "newpass123";
    /**
     * Reassigned in setUp before every test; tests both seed it (addAccount, smsCodes) and read
     * back the state it recorded.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = LoginTestSupport.backend();
    }

    /**
     * setup() runs the activity through create, start, resume and visible, so its views can be
     * found as soon as this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the SMS code the screen asked for and types it (or a wrong one) into the code boxes. */
    private String enterCode(Activity screen, String phone, boolean right) throws Exception {
        // Polls until the screen's request has reached the backend and a code is stored for the
        // phone; reading earlier would get null.
        await(() -> backend.smsCodes.containsKey(phone));
        String code = backend.smsCodes.get(phone);
        // A wrong code differs only in its first character: a leading '9' becomes '0' and anything
        // else becomes '9'. For example, "246810" is typed as "946810" and "912345" as "012345".
        String typed = right ? code : (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
        // The whole code is set on the second child of the vcvVerify group, and that is enough for
        // these screens to submit it.
        ViewGroup boxes = screen.findViewById(R.id.vcvVerify);
        ((TextView) boxes.getChildAt(1)).setText(typed);
        // Returns the real code even when a wrong one was typed, so a caller can compare it with
        // what the next screen receives.
        return code;
    }

    private static boolean passwordRulesShown() {
        // Both checks are needed: the latest dialog may be of another type, or a
        // PasswordCheckDialog from an earlier step may already be dismissed.
        return ShadowDialog.getLatestDialog() instanceof PasswordCheckDialog && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void passwordFailingTheRulesMustBeChangedAfterLogin() throws Exception {
        // "123456" lets the sign-in succeed but sends the user to SettingPasswordActivity, with
        // the plain old password carried along as the oldPwd extra.
        BackendStandIn.Account account = backend.addAccount(MOBILE, MOBILE, "123456");
        signIn(LoginActivity.class, null, MOBILE, "123456");
        Intent next = awaitOpened("", SettingPasswordActivity.class.getName());
        assertEquals("123456", next.getStringExtra("oldPwd"));

        SettingPasswordActivity screen = open(SettingPasswordActivity.class, next);
        // "abcdef" has no digit, so Next brings up the rules dialog instead of leaving the screen.
        type(screen, R.id.et_password_input, "abcdef");
        click(screen.findViewById(R.id.btnNext));
        assertTrue(passwordRulesShown());

        type(screen, R.id.et_password_input, NEW_PASSWORD);
        click(screen.findViewById(R.id.btnNext));
        // After the change the app goes back to login. The backend and the fingerprint key both
        // hold EncryptUtils.encrypt of the new password, and the token is blanked, so the user
        // must sign in again.
        awaitOpened("/login/login", LoginActivity.class.getName());
        assertEquals(EncryptUtils.encrypt(NEW_PASSWORD), account.passwordMd5);
        assertEquals(EncryptUtils.encrypt(NEW_PASSWORD), SpUtils.getString("finger_print_psw"));
        assertEquals("", SpUtils.getString("token"));
    }

    @Test
    public void accountWithoutMobileBindsOneByCode() throws Exception {
        // An account with an empty mobile, signed in by user name through UnPhoneLoginActivity, is
        // routed to SendMessageActivity to add a phone.
        BackendStandIn.Account account = backend.addAccount("li.na", "", PASSWORD);
        signIn(UnPhoneLoginActivity.class, null, "li.na", PASSWORD);
        Intent next = awaitOpened("", SendMessageActivity.class.getName());

        SendMessageActivity send = open(SendMessageActivity.class, next);
        // Seven digits only raise the format toast and open nothing; the full number then goes
        // through.
        type(send, R.id.etInput, "1370000");
        click(send.findViewById(R.id.btnNext));
        assertEquals("电话号码格式不对！", ShadowToast.getTextOfLatestToast());
        type(send, R.id.etInput, NEW_PHONE);
        click(send.findViewById(R.id.btnNext));
        next = awaitOpened("", CheckMessageActivity.class.getName());
        // isBind marks the code check as binding a phone, as opposed to signing in with it.
        assertTrue(next.getBooleanExtra("isBind", false));

        CheckMessageActivity check = open(CheckMessageActivity.class, next);
        // A wrong code leaves account.mobile empty. Only the right code stores the new phone,
        // opens home and sets go_type to 0.
        enterCode(check, NEW_PHONE, false);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", account.mobile);
        enterCode(check, NEW_PHONE, true);
        awaitOpened("/home/home", HOME);
        assertEquals(NEW_PHONE, account.mobile);
        assertEquals(0, SpUtils.getInt("go_type"));
    }

    @Test
    public void remoteLoginIsConfirmedByCode() throws Exception {
        BackendStandIn.Account account = backend.addAccount(MOBILE, MOBILE, PASSWORD);
        // With remoteLogin set, the sign-in is not finished directly but goes to
        // RemoteLoginActivity, with the phone passed as phoneNum.
        account.remoteLogin = true;
        SpUtils.put("platform", "fnRelease");
        signIn(LoginActivity.class, null, MOBILE, PASSWORD);
        Intent next = awaitOpened("", RemoteLoginActivity.class.getName());
        assertEquals(MOBILE, next.getStringExtra("phoneNum"));

        RemoteLoginActivity screen = open(RemoteLoginActivity.class, next);
        assertEquals(MOBILE, ((TextView) screen.findViewById(R.id.tvPhone)).getText().toString());
        enterCode(screen, MOBILE, true);
        awaitOpened("/home/home", HOME);
        // The right code clears the backend's remoteLogin flag and opens home.
        assertFalse(account.remoteLogin);
    }

    @Test
    public void forgotPasswordSignsInByCodeAndNewPhoneGoesOnToSetAPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // tv_forget belongs to the login module's resources, hence the fully qualified R.
        click(login.findViewById(com.torrelix.login.R.id.tv_forget));
        Intent next = awaitOpened("/forget/forget", SendMessageActivity.class.getName());

        SendMessageActivity send = open(SendMessageActivity.class, next);
        type(send, R.id.etInput, NEW_PHONE);
        click(send.findViewById(R.id.btnNext));
        // The phone typed on SendMessageActivity goes on to CheckMessageActivity, where a wrong
        // code is tried before the right one.
        CheckMessageActivity check = open(CheckMessageActivity.class, awaitOpened("", CheckMessageActivity.class.getName()));
        enterCode(check, NEW_PHONE, false);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        String code = enterCode(check, NEW_PHONE, true);

        // The code login has already stored the backend token and left an account under NEW_PHONE,
        // yet the flow still goes on to SetPasswordActivity. The phone and the accepted code
        // travel as extras.
        next = awaitOpened("", SetPasswordActivity.class.getName());
        assertEquals(NEW_PHONE, next.getStringExtra("phoneNum"));
        assertEquals(code, next.getStringExtra("phoneCode"));
        assertEquals(backend.token, SpUtils.getString("token"));
        assertTrue(backend.accounts.containsKey(NEW_PHONE));
    }

    @Test
    public void codeLoginOfAnAccountWithPasswordOpensHome() throws Exception {
        backend.addAccount(MOBILE, MOBILE, PASSWORD);
        // CheckMessageActivity opened with just a phone extra does a code login; an account that
        // has a password goes straight home.
        CheckMessageActivity check = open(CheckMessageActivity.class, new Intent().putExtra("phone", MOBILE));
        enterCode(check, MOBILE, true);
        awaitOpened("/home/home", HOME);
        assertEquals(backend.token, SpUtils.getString("token"));
        assertEquals(0, SpUtils.getInt("go_type"));
    }

    @Test
    public void newPhoneAccountSetsItsPasswordThenMeetsTheAgreement() throws Exception {
        // The account has an empty password. The stored code "246810" matches the phoneCode extra,
        // and the privacy agreement is marked as accepted before the screen opens.
        BackendStandIn.Account account = backend.addAccount(NEW_PHONE, NEW_PHONE, "");
        backend.smsCodes.put(NEW_PHONE, "246810");
        SpUtils.put("isAgreePrivacyPolicy", true);
        SetPasswordActivity screen = open(SetPasswordActivity.class,
                new Intent().putExtra("phoneNum", NEW_PHONE).putExtra("phoneCode", "246810"));
        // "abc" brings up the rules dialog and opens nothing.
        type(screen, R.id.et_password_input, "abc");
        click(screen.findViewById(R.id.btnNext));
        assertTrue(passwordRulesShown());

        type(screen, R.id.et_password_input, NEW_PASSWORD);
        click(screen.findViewById(R.id.btnNext));
        // A password that passes is saved encrypted, and the flow ends at AgreementInfoActivity.
        awaitOpened("", AgreementInfoActivity.class.getName());
        assertEquals(EncryptUtils.encrypt(NEW_PASSWORD), account.passwordMd5);
    }

    @Test
    public void passwordChangeFromSettingsChecksTheOldOneAndLogsOut() throws Exception {
        BackendStandIn.Account account = backend.addAccount(MOBILE, MOBILE, PASSWORD);
        signIn(LoginActivity.class, null, MOBILE, PASSWORD);
        awaitOpened("/home/home", HOME);

        // The first ChangePasswordActivity arrives through the router with oldPwd "notmine12",
        // which does not match the account, so saving only toasts the error.
        Bundle bundle = new Bundle();
        bundle.putString("oldPwd", "notmine12");
        ARouterHelper.getRouter().build("/forget/changePassword").with(bundle).navigation();
        ChangePasswordActivity wrongOld = open(ChangePasswordActivity.class, awaitOpened("", ChangePasswordActivity.class.getName()));
        type(wrongOld, R.id.et_password_input, NEW_PASSWORD);
        // On this screen the save button is tv_right_img, not btnNext.
        click(wrongOld.findViewById(R.id.tv_right_img));
        await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A second instance is built directly with the correct old password. Success returns to
        // login, toasts, stores the encrypted new password and blanks the token.
        ChangePasswordActivity screen = open(ChangePasswordActivity.class, new Intent().putExtra("oldPwd", PASSWORD));
        type(screen, R.id.et_password_input, NEW_PASSWORD);
        click(screen.findViewById(R.id.tv_right_img));
        awaitOpened("/login/login", LoginActivity.class.getName());
        assertEquals("修改成功,请用新密码重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(EncryptUtils.encrypt(NEW_PASSWORD), account.passwordMd5);
        assertEquals("", SpUtils.getString("token"));
    }
}
