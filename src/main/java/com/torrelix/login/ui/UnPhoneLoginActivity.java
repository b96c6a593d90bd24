/*
 * Drives a password login screen for accounts that are not phone numbers: it collects an account
 * and password, requires the agreement toggle before asking the presenter to verify the account,
 * and reacts to the presenter's callbacks. showVerifyRequired opens a slider dialog whose drag bar
 * reports back through onFinish and onCheck. onAccountVerified encodes the password by account
 * type, stores it with the account and calls loginByPassword. showData receives the resulting
 * UserInfo and routes to password setting, phone binding, remote login, agreement or home. The
 * isDomain extra read in initViews changes the hint, the length limit and the password encoding,
 * and lifts the phone-number check.
 */
package com.torrelix.login.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.Base64;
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
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.common.utils.InputUtils;
import com.torrelix.lib_common.ui.activity.BaseMvpActivity;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.ui.view.LoginSafeDialog;
import com.torrelix.lib_common.ui.view.customView.LoginDragableBar;
import com.torrelix.lib_common.ui.view.customView.LoginMoveDrawable;
import com.torrelix.lib_common.utils.AnalyticsHelper;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.lib_common.utils.StatusBarUtils;
import com.torrelix.lib_common.utils.AppConfig;
import com.torrelix.lib_common.utils.ARouterHelper;
import com.torrelix.lib_common.utils.ValidateUtils;
import com.torrelix.login.R;
import com.torrelix.login.R2;
import com.torrelix.login.mvp.LoginContract;
import com.torrelix.login.mvp.LoginPresenter;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 非手机号登录界面
 *
 */
public class UnPhoneLoginActivity extends BaseMvpActivity implements View.OnClickListener, LoginDragableBar.FinishListener, LoginContract.LoginView {


    /**
     * Passed with both inputs and both delete icons to bindInputWatchers; its enabled state is
     * then set through enableLoginButton and disableLoginButton.
     */
    @BindView(R2.id.btn_login)
    Button mLoginBtn;

    /**
     * 删除输入文字
     */
    @BindView(R2.id.iv_delete_input)
    ImageView deleteInputIv;
    @BindView(R2.id.iv_delete_pwd_input)
    ImageView deletePwdInputIv;
    @BindView(R2.id.et_user_name_input)
    EditText mUserNameInput;
    @BindView(R2.id.et_password_input)
    EditText mPasswordInput;
    @BindView(R2.id.iv_show_pwd_eye)
    ImageView mShowPwdEye;
    @BindView(R2.id.tv_left_title)
    TextView tvLeftTitle;
    @BindView(R2.id.ll_title_bg)
    LinearLayout ll_title_bg;
    @BindView(R2.id.btn_agreed)
    Button agreeBtn;
    @BindView(R2.id.tv_readAndAgree)
    TextView readAndAgreeTv;

    /**
     * Rebuilt on every showVerifyRequired call; onDestroy dismisses and clears it, and
     * onAccountVerified checks it for null before updating the bar.
     */
    private LoginSafeDialog loginSafeDialog;

    /**
     * Set only from the isDomain intent extra in initViews and stays false when no extras arrive.
     */
    private Boolean isDomain = false;
    /**
     * Starts false on each launch and is flipped by the agreement button or its label; login is
     * refused with a toast while it is false.
     */
    boolean isAgreed = false;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through newPresenter so a subclass can return its own LoginPresenter while the
        // casts in initPresenter and onClick still hold.
        return newPresenter();
    }

    protected LoginPresenter newPresenter(){
        return new LoginPresenter();
    }

    @Override
    public <E> void showData(E data) {
        // The cast throws for anything that is not a UserInfo. The session is saved before any
        // routing, so every branch below runs with the stored user.
        UserInfo userInfo = (UserInfo) data;
        UserSessionUtils.saveUserInfo(userInfo);
        // Routing starts from the password still in the field: one failing isValidPassword sends
        // the user to the password-setting screen with the old password and the binding flag,
        // whatever else the server returned.
        if (ValidateUtils.isValidPassword(mPasswordInput.getText().toString())) {
            if (userInfo.isBindMobile) { //登录成功校验 绑定手机号
                // Remote login is diverted to its confirmation page only on the fnRelease
                // platform; elsewhere the flow continues to the agreement check.
                if (userInfo.remoteLogin && "fnRelease".equals(AppConfig.getPlatform())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNum", userInfo.cusInfo.mobile);
                    ARouterHelper.getInstance().build("/forget/remoteLogin").with(bundle).navigation();
                    return;
                }
                if (userInfo.isAgreePrivacyPolicy) {
                    ActivityUtils.startActivity(this, AgreementInfoActivity.class);
                } else {
                    // Broadcasts close_activity so subscribed screens, this one included through
                    // closeAct, finish before home opens with go_type 0.
                    EventBus.getDefault().post(true, "close_activity");
                    SpUtils.putInt("go_type", 0);
                    ARouterHelper.getInstance().build("/home/home").navigation();
                    finish();
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isBind", true);
                ARouterHelper.getInstance().build("/forget/sendMessage").with(bundle).navigation();// 绑定手机号
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("oldPwd", StringUtils.getString(mPasswordInput));
            bundle.putBoolean("isBindMobile", userInfo.isBindMobile);
            ARouterHelper.getInstance().build("/forget/settingPassword").with(bundle).navigation();
            return;
        }

    }




    @Override
    protected void initPresenter() {
        // super.initPresenter runs first; the casts below assume presenter is the LoginPresenter
        // built by createPresenter.
        super.initPresenter();
        ((LoginPresenter) presenter).bindInputWatchers(mUserNameInput, mPasswordInput, mLoginBtn, deleteInputIv, deletePwdInputIv);
        ((LoginPresenter) presenter).bindPasswordToggle(mShowPwdEye, mPasswordInput);
        //登录page标题栏动画
        ll_title_bg.setBackground(new LoginMoveDrawable(this));
    }

    @Override
    public void initStatusBar() {
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
        StatusBarUtils.setTransparent(this);
    }

    @Override
    protected void initViews() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With isDomain true the hint asks for a user name and the input is capped at 30
            // characters.
            isDomain = bundle.getBoolean("isDomain", false);
        }
        if (isDomain) {
            mUserNameInput.setHint("请输入用户名");
            mUserNameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        }

    }

    @OnClick({R2.id.tv_left_btn_un_login, R2.id.btn_agreed, R2.id.iv_delete_input, R2.id.iv_delete_pwd_input,
            R2.id.btn_login, R2.id.tv_readAndAgree, R2.id.tv_agreement, R2.id.tv_server_info})
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_login) {
            // canClick gates repeated taps before any tracking or validation happens.
            if (InputUtils.canClick()) {
                AnalyticsHelper.trackEvent(this, "btn_login_click");//点击登录
                // For ordinary accounts a name that passes isPhoneNumber is rejected with a toast
                // and nothing is sent; domain logins skip this check.
                if (!isDomain && ValidateUtils.isPhoneNumber(StringUtils.getText(mUserNameInput))) {
                    ToastUtils.show("请使用非手机号登录！");
                    return;
                }
                // verifyAccount receives only the account name; the password is read later, in
                // onAccountVerified.
                if (isAgreed) {
                    ((LoginPresenter) presenter).verifyAccount(this, StringUtils.getText(mUserNameInput));
                } else {
                    Toast.makeText(this, R.string.agreed_and_login, Toast.LENGTH_LONG).show();
                }
            }
        } else if (view.getId() == R.id.tv_left_btn_un_login) {
            onBackPressed();
        } else if (view.getId() == R.id.iv_delete_pwd_input) {
            ((LoginPresenter) presenter).clearText(mPasswordInput);
        } else if (view.getId() == R.id.iv_delete_input) {
            ((LoginPresenter) presenter).clearText(mUserNameInput);
        } else if (view.getId() == R.id.tv_server_info) {
            // The server-info label opens the page stored under policyAgreementUrl, and the
            // agreement label the one under serverConceal.
            openWebPage(SpUtils.getString("policyAgreementUrl"));
        } else if (view.getId() == R.id.tv_agreement) {
            openWebPage(SpUtils.getString("serverConceal"));
        } else if (view.getId() == R.id.btn_agreed || view.getId() == R.id.tv_readAndAgree) {
            // The button and its label flip the same flag, and the icon is redrawn from the new
            // value.
            isAgreed = !isAgreed;
            agreeBtn.setBackgroundResource(isAgreed ? R.mipmap.icon_choosed : R.mipmap.icon_unchoosed);
        }
    }

    /**
     * Every policy link goes through the shared web view route with the toolbar and progress bar
     * shown.
     */
    private void openWebPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", url);
        bundle.putBoolean("isShowToolBar", true);
        bundle.putBoolean("isShowProgress", true);
        ARouterHelper.getInstance().build("/webview/activity").with(bundle).navigation();
    }

    @Override
    public void enableLoginButton() {
        mLoginBtn.setEnabled(true);
    }

    @Override
    public void disableLoginButton() {
        mLoginBtn.setEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_un_phone_login;
    }

    @Override
    protected boolean shouldWrapTitleBar() {
        return false;
    }

    @Subscriber(tag = "close_activity")
    public void closeAct(Boolean isClose) {
        // Nothing happens when the event carries false or the activity is already finishing.
        if (isClose && !this.isFinishing()) {
            this.finish();
        }
    }

    @Override
    public void showVerifyRequired() {
        // This activity listens on the dialog's drag bar, so its onFinish and onCheck callbacks
        // arrive here.
        loginSafeDialog = new LoginSafeDialog(this, false, false);
        loginSafeDialog.loginDragableBar.setFinishListener(this);
        loginSafeDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing on destroy releases the dialog tied to this window, and the null lets later
        // checks see no dialog.
        if (loginSafeDialog != null) {
            loginSafeDialog.dismiss();
            loginSafeDialog = null;
        }
    }

    @Override
    public void onAccountVerified() {
        // Marks the slider bar as finished before the login request goes out.
        if (loginSafeDialog != null)
            loginSafeDialog.loginDragableBar.setTypeChange(LoginDragableBar.getTYPE_FINISH());
        String account = StringUtils.getText(mUserNameInput);
        int pwdType;
        String pwd;
        // 域账号密码做 Base64 编码（类型 2），其他账号加密（类型 1）
        if(isDomain){
            pwdType = 2;
            pwd = Base64.encodeToString(StringUtils.getText(mPasswordInput).getBytes(),Base64.NO_WRAP);
        }else {
            pwdType = 1;
            pwd = EncryptUtils.encrypt(StringUtils.getText(mPasswordInput));
        }
        UserSessionUtils.saveFingerPrint(account, pwd, pwdType);
        ((LoginPresenter) presenter).loginByPassword(account, pwd, pwdType,getCurrentActivity());
    }

    @Override
    public void onFinish() {
        // Runs only as the drag bar's listener, which is set right after the dialog is created in
        // showVerifyRequired.
        loginSafeDialog.dismiss();
    }

    @Override
    public void onCheck() {
        ((LoginPresenter) presenter).requestSmsCode(this, StringUtils.getText(mUserNameInput));
    }
}
