/*
 * Runs the phone-number login screen. It prefills the last stored phone number and hands input
 * watching, clear buttons and the password eye to LoginPresenter. A login tap must pass a
 * phone-format check, an InputUtils.canClick gate and the policy checkbox flag before the
 * presenter verifies the account. The LoginView callbacks continue the flow from there.
 * showVerifyRequired opens a LoginSafeDialog whose drag bar calls back onFinish and onCheck, and
 * onAccountVerified submits the encrypted password. showData saves the session and routes to
 * password reset, remote login, fingerprint setup, agreement or home; success sets loginSucceeded
 * so onStop finishes this screen.
 */
package com.torrelix.login.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.utils.ActivityUtils;
import com.torrelix.common.utils.EncryptUtils;
import com.torrelix.common.utils.InputUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.ui.view.LoginSafeDialog;
import com.torrelix.lib_common.ui.view.customView.LoginDragableBar;
import com.torrelix.lib_common.ui.view.customView.LoginMoveDrawable;
import com.torrelix.lib_common.utils.ARouterHelper;
import com.torrelix.lib_common.utils.AnalyticsHelper;
import com.torrelix.lib_common.utils.AppConfig;
import com.torrelix.lib_common.utils.RouteUtils;
import com.torrelix.lib_common.utils.StatusBarUtils;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.lib_common.utils.ValidateUtils;
import com.torrelix.lib_common.utils.crypto.CryptoUtils;
import com.torrelix.login.R;
import com.torrelix.login.R2;
import com.torrelix.login.mvp.LoginContract;
import com.torrelix.login.mvp.LoginPresenter;
import com.solnevel.biometriclib.BiometricPromptManager;

import org.simple.eventbus.Subscriber;

/**
 * 登录页面
 */
public class LoginActivity extends BaseMvpActivity implements LoginDragableBar.FinishListener, LoginContract.LoginView {
    @BindView(R2.id.et_user_name_input)
    EditText mUserNameInput;
    @BindView(R2.id.et_password_input)
    EditText mPasswordInput;
    @BindView(R2.id.iv_show_pwd_eye)
    ImageView mShowPwdEye;
    @BindView(R2.id.btn_login)
    Button mLoginBtn;
    //  删除用户名
    @BindView(R2.id.iv_delete_input)
    ImageView deleteInputIV;
    @BindView(R2.id.iv_delete_pwd_input)
    ImageView deletePwdInputIv;
    //    注册
    @BindView(R2.id.tv_register)
    TextView tvRegister;
    //    忘记密码
    @BindView(R2.id.tv_forget)
    TextView tvForget;
    @BindView(R2.id.ll_title_bg)
    LinearLayout ll_title_bg;
    //勾选隐私协议
    @BindView(R2.id.btn_agreed)
    Button agreeBtn;
    @BindView(R2.id.tv_readAndAgree)
    TextView readAndAgreeTv;

    /**
     * Flipped by both the checkbox button and its label; while it is false, a login tap with a
     * valid phone number only shows the agreed_and_login toast.
     */
    private boolean agreedToPolicy = false;
    /**
     * Drag-to-verify dialog, built in showVerifyRequired and dismissed and cleared in onDestroy.
     */
    private LoginSafeDialog safeDialog;
    /**
     * Set only after showData passes the password-rule and remote-login checks; onStop reads it to
     * finish this activity once the next screen covers it.
     */
    private boolean loginSucceeded = false;

    @Override
    protected BasePresenter createPresenter() {
       // Delegates to the protected newPresenter hook, so a subclass can supply another presenter
       // without touching createPresenter.
       return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Loads the login config only when the launch extras carry isLogoutUm set to true.
        loadLoginConfigIfLoggedOut();
        //验证用户名是否合规
        String userName = CryptoUtils.decrypt(SpUtils.getString("has_login_name"));
        if (!StringUtils.isEmpty(userName) && ValidateUtils.isPhoneNumber(userName)) {
            mUserNameInput.setText(userName);
        }

        // 绑定输入监视器
        ((LoginPresenter) presenter).bindInputWatchers(mUserNameInput, mPasswordInput, mLoginBtn, deleteInputIV, deletePwdInputIv);
        // 绑定密码格式器
        ((LoginPresenter) presenter).bindPasswordToggle(mShowPwdEye, mPasswordInput);

        ll_title_bg.setBackground(new LoginMoveDrawable(this));

        // The policy URL is fetched through the presenter only when no value is cached;
        // tv_server_info later opens this same stored key.
        String policyURL = SpUtils.getString("policyAgreementUrl");
        if (StringUtils.isEmpty(policyURL)) {
            ((LoginPresenter) presenter).loadPolicyUrls(this);

        }


    }

    @Override
    public void initStatusBar() {
        // Applies a transparent colour first and then the utility's transparent mode.
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
        StatusBarUtils.setTransparent(this);
    }

    /**
     * Extras are optional; a missing bundle or absent flag means no config load.
     */
    private void loadLoginConfigIfLoggedOut() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            boolean isLogoutUm = bundle.getBoolean("isLogoutUm", false);
            if(isLogoutUm){
                ((LoginPresenter) presenter).loadLoginConfig(this);
            }
        }


    }

    @Override
    public <E> void showData(E userInfo) {
        // Assumes the delivered value is a UserInfo; any other type throws ClassCastException
        // here.
        final UserInfo info = (UserInfo) userInfo;
        // The session is saved and the click tracked before any branch, so the reset and
        // remote-login routes below also keep the user info.
        UserSessionUtils.saveUserInfo(info);
        ((LoginPresenter) presenter).trackMobileLoginClick(this);

        // Remembers the typed phone number, encrypted, for the next prefill; an empty field leaves
        // the previously stored value in place.
        if (!"".equals(StringUtils.getText(mUserNameInput))) {
            SpUtils.putString("has_login_name", CryptoUtils.encrypt(StringUtils.getText(mUserNameInput)));
        }
        // 密码校验未通过时跳转重新设置密码
        if (!ValidateUtils.isValidPassword(mPasswordInput.getText().toString())) {
            Bundle bundle = new Bundle();
            bundle.putString("oldPwd", StringUtils.getText(mPasswordInput));
            bundle.putBoolean("isBindMobile", true);
            ARouterHelper.getRouter()
                    .build("/forget/settingPassword")
                    .with(bundle)
                    .navigation();
            return;
        }

        // Remote-login confirmation is routed only on the fnRelease platform; on any other
        // platform a set remoteLogin flag falls through to the success path.
        if (info.remoteLogin && "fnRelease".equals(AppConfig.getPlatform())) {
            Bundle bundle = new Bundle();
            bundle.putString("phoneNum", info.cusInfo.mobile);
            ARouterHelper.getRouter()
                    .build("/forget/remoteLogin")
                    .with(bundle)
                    .navigation();
            return;
        }
        // Set before navigating, so the onStop caused by the next screen finishes this activity.
        loginSucceeded = true;
        // If fingerprint login is available and no fingerprint is recorded for the stored "mobile", the
        // fingerprint screen wins over the agreement and home screens.
        if (BiometricPromptManager.from(this).isAvailable() &&
                !UserSessionUtils.hasSettingFingerPrint(SpUtils.getString("mobile"))) {
            ActivityUtils.startActivity(this, OpenFingerActivity.class);
        } else if (info.isAgreePrivacyPolicy) {
            ActivityUtils.startActivity(this, AgreementInfoActivity.class);
        } else {
            // Reached only when fingerprint setup is skipped and isAgreePrivacyPolicy is false;
            // go_type is stored as 0 before routing home.
            SpUtils.putInt("go_type", 0);
            ARouterHelper.getRouter().build("/home/home").navigation();
        }

    }


    @Override
    protected boolean shouldWrapTitleBar() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loginSucceeded) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers sessions where verification never showed the dialog; dismissing
        // keeps it from staying up over a destroyed activity.
        if (safeDialog != null) {
            safeDialog.dismiss();
            safeDialog = null;
        }
    }

    @Override
    public void onAppStateChanged(boolean isBackground) {

        // Only the move to background is announced, with the app name prefixed to the toast;
        // returning to the foreground shows nothing.
        if (isBackground) {
            ToastUtils.show(getString(R.string.tv_login_app_name) + "进入后台运行");
        }

    }

    @Override
    public void enableLoginButton() {
        mLoginBtn.setEnabled(true);
    }

    @Override
    public void disableLoginButton() {
        mLoginBtn.setEnabled(false);
    }


    @OnClick({R2.id.btn_login, R2.id.iv_delete_input, R2.id.iv_delete_pwd_input, R2.id.tv_register,
            R2.id.tv_forget, R2.id.tv_domain_login, R2.id.btn_agreed, R2.id.tv_readAndAgree,
            R2.id.tv_agreement, R2.id.tv_server_info})
    public void onClick(View view) {
        // One handler serves all ten bound views, branching on the clicked view's id; the agree
        // button and its label share one branch.
        int i = view.getId();
        if (i == R.id.btn_login) {
            // Phone format is checked before the policy flag. For example, an email address gets
            // this toast even when the box is unticked and never reaches the presenter.
            if (!ValidateUtils.isPhoneNumber(StringUtils.getText(mUserNameInput))) {
                ToastUtils.show("请使用手机号登录！");
                return;
            }
            // When canClick refuses the tap, nothing happens and no toast is shown.
            if (InputUtils.canClick()) {
                if (agreedToPolicy) {
                    AnalyticsHelper.trackEvent(this, "btn_login_click");
                    ((LoginPresenter) presenter).trackEvent(StringUtils.getText(mUserNameInput), "FNW_CLICK_MOBILE_LOGIN", getCurrentActivity());
                    ((LoginPresenter) presenter).verifyAccount(this, StringUtils.getText(mUserNameInput));
                } else {
                    Toast.makeText(LoginActivity.this, R.string.agreed_and_login, Toast.LENGTH_LONG).show();
                }
            }

        } else if (i == R.id.iv_delete_input) {
            ((LoginPresenter) presenter).clearText(mUserNameInput);


        } else if (i == R.id.iv_delete_pwd_input) {
            ((LoginPresenter) presenter).clearText(mPasswordInput);


        } else if (i == R.id.tv_register) {
            ((LoginPresenter) presenter).trackEvent("", "FNW_CLICK_LOGIN", getCurrentActivity());
            // The register link opens the non-phone login screen with no extras, while the domain
            // link below opens the same screen with isDomain true.
            ActivityUtils.startActivity(this, UnPhoneLoginActivity.class);

        } else if (i == R.id.tv_forget) {
            ((LoginPresenter) presenter).trackEvent("", "FNW_CLICK_FORGET_PWD", getCurrentActivity());
            RouteUtils.navigate("/forget/forget", getCurrentActivity(), false);


        } else if (i == R.id.tv_domain_login) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDomain", true);
            ActivityUtils.startActivity(this, UnPhoneLoginActivity.class, bundle);

        } else if (i == R.id.tv_agreement) {
            //查看隐私协议
            openWebPage(SpUtils.getString("serverConceal"));

        } else if (i == R.id.tv_server_info) {
            //查看隐私协议
            openWebPage(SpUtils.getString("policyAgreementUrl"));

        } else if (i == R.id.btn_agreed || i == R.id.tv_readAndAgree) {
            // Both views toggle the same flag and swap the icon to match, so two taps return to
            // unchecked.
            agreedToPolicy = !agreedToPolicy;
            agreeBtn.setBackgroundResource(agreedToPolicy ?
                    R.mipmap.icon_choosed : R.mipmap.icon_unchoosed);
        }
    }

    /**
     * Opens any URL in the routed web view screen with toolbar and progress shown; an empty stored
     * URL is passed along as it is.
     */
    public void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", url);
        bundle.putBoolean("isShowToolBar", true);
        bundle.putBoolean("isShowProgress", true);
        ARouterHelper.getRouter()
                .build("/webview/activity")
                .with(bundle)
                .navigation();
    }


    @Override
    public void showVerifyRequired() {
        // Each call builds a fresh dialog and registers this activity as the drag bar's listener,
        // so onFinish and onCheck come back here.
        safeDialog = new LoginSafeDialog(this, false, false);
        safeDialog.loginDragableBar.setFinishListener(this);
        safeDialog.show();
    }


    @Override
    public void onAccountVerified() {

        // When the dialog was shown, its drag bar is switched to the finish state; verification
        // without a dialog skips this step.
        if (safeDialog != null) {
            safeDialog.loginDragableBar.setTypeChange(LoginDragableBar.getTYPE_FINISH());
        }
        // The phone number and the EncryptUtils-encrypted password are saved for fingerprint login
        // before the password login request. Both calls pass the same trailing argument 1.
        UserSessionUtils.saveFingerPrint(StringUtils.getText(mUserNameInput), EncryptUtils.encrypt(StringUtils.getText(mPasswordInput)), 1);
        ((LoginPresenter) presenter).loginByPassword(StringUtils.getText(mUserNameInput), EncryptUtils.encrypt(StringUtils.getText(mPasswordInput)), 1, getCurrentActivity());

    }

    @Override
    public void onFinish() {
        safeDialog.dismiss();
    }

    /**
     * The drag bar's check callback asks the presenter for an SMS code for the typed phone number.
     */
    @Override
    public void onCheck() {
        ((LoginPresenter) presenter).requestSmsCode(this, StringUtils.getText(mUserNameInput));
    }


    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }


    /**
     * Event-bus handler for the close_activity tag; a false payload, or an activity already
     * finishing, is ignored.
     */
    @Subscriber(tag = "close_activity")
    public void closeAct(Boolean goToNext) {
        if (goToNext && !isFinishing()) {
            finish();
        }
    }
}
