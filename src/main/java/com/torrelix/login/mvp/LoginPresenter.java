/*
 * Drives the login screen. Each network method gets an observable from LoginRepository,
 * AgreementManager or SavePointManager and subscribes to it on the IO scheduler. All of them
 * except the two tracking methods then deliver results on the Android main thread, bound to the
 * activity lifecycle, before calling back into the view held by BasePresenter. The tracking
 * methods skip the main-thread hop and lifecycle binding and discard their result.
 * bindInputWatchers and bindPasswordToggle work directly on the widgets passed in, keeping delete
 * icons, the login button and password visibility in step with the text, while a password login
 * decrypts the returned payload into a UserInfo for the view.
 */
package com.torrelix.login.mvp;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.net.ApiResponse;
import com.torrelix.common.net.BaseObserver;
import com.torrelix.common.utils.StringUtils;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.api.AgreementManager;
import com.torrelix.lib_common.ui.api.SavePointManager;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.InfoUrl;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.login.R;
import com.torrelix.login.data.remote.LoginRepository;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> {

    /**
     * Checks the mobile number; a success response tells the view the account is verified, while
     * failure responses are split by status code below.
     */
    public void verifyAccount(BaseActivity activity, String mobile) {
        LoginRepository.getInstance().verifyAccount(mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())//绑定生命周期
                .subscribe(new BaseObserver<ApiResponse>(activity, true) {
                    @Override
                    public void onSuccess(ApiResponse data) {
                        view.onAccountVerified();
                    }

                    @Override
                    public void onFailure(ApiResponse response) {
                        if (response.getCode() == 524) {//状态码 524 单独交给视图处理
                            view.showVerifyRequired();
                        } else {
                            // Any code other than 524 falls back to BaseObserver's default failure
                            // handling, so a 500, for example, never reaches showVerifyRequired.
                            super.onFailure(response);
                        }
                    }
                });
    }

    /**
     * Requests an SMS code for the number; on success it reuses the view's onAccountVerified
     * callback, the same one verifyAccount calls.
     */
    public void requestSmsCode(BaseActivity baseActivity, String phoneNumber) {
        LoginRepository.getInstance().sendSmsCode(phoneNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())//绑定生命周期
                .subscribe(new BaseObserver<ApiResponse>(baseActivity, false) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        view.onAccountVerified();
                    }

                });
    }


    /**
     * Fetches the login configuration through the same IO-to-main-thread chain as the other
     * requests.
     */
    public void loadLoginConfig(BaseActivity baseActivity) {
        LoginRepository.getInstance().getLoginConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())//绑定生命周期
                .subscribe(new BaseObserver<ApiResponse>(baseActivity, true) {
                    @Override
                    public void onSuccess(ApiResponse response) {

                    }
                });
    }


    /**
     * 事件上报
     */
    public void trackEvent(String eventID, String eventName,BaseActivity baseActivity){
        // Fire-and-forget: there is no main-thread hop or lifecycle binding and the empty
        // onSuccess drops the response. eventName is passed before eventID, the reverse of this
        // method's parameter order.
        SavePointManager.getInstance().saveLoginEvent(eventName,eventID)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<ApiResponse>(baseActivity, false,false,false) {
                    @Override
                    public void onSuccess(ApiResponse result) {
                    }

                });
    }

    /**
     * 默认上报移动登陆事件
     */
    public void trackMobileLoginClick(BaseActivity baseActivity){
        // Reports the fixed event key through saveEvent with the same fire-and-forget subscription
        // as trackEvent.
        SavePointManager.getInstance().saveEvent("FNW_CLICK_MOBILE_LOGIN")
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<ApiResponse>(baseActivity, false,false,false) {
                    @Override
                    public void onSuccess(ApiResponse result) {
                    }

                });
    }


    /**
     * 绑定输入监听
     */
    public void bindInputWatchers(EditText userNameEt, EditText pwdNameEt, Button loginbtn, ImageView userNameDelIcon, ImageView pwdNameDelIcon) {
        // Both text watchers re-read the current contents of both fields rather than using s, so
        // the button state is correct whichever field changed.
        userNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the field being edited shows its delete icon, and only while it has text;
                // the other field's icon is hidden on every change.
                if (!TextUtils.isEmpty(StringUtils.getText(userNameEt))) {
                    userNameDelIcon.setVisibility(View.VISIBLE);
                    pwdNameDelIcon.setVisibility(View.GONE);
                } else {
                    userNameDelIcon.setVisibility(View.GONE);
                    pwdNameDelIcon.setVisibility(View.GONE);
                }


                // The button is enabled only when both fields are non-empty: with user "a" and an
                // empty password it stays disabled, and typing "1" into the password turns it on.
                // Text colour is white in both states; only the background drawable changes.
                if (!(TextUtils.isEmpty(StringUtils.getText(userNameEt)) || TextUtils.isEmpty(StringUtils.getText(pwdNameEt)))) {
                    view.enableLoginButton();
                    loginbtn.setBackgroundResource(R.drawable.shape_login_btn_on);
                    loginbtn.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    view.disableLoginButton();
                    loginbtn.setBackgroundResource(R.drawable.shape_login_btn_off);
                    loginbtn.setTextColor(Color.parseColor("#FFFFFF"));
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Mirror of the username watcher with the roles of the two delete icons swapped.
        pwdNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(StringUtils.getText(pwdNameEt))) {
                    pwdNameDelIcon.setVisibility(View.VISIBLE);
                    userNameDelIcon.setVisibility(View.GONE);
                } else {
                    pwdNameDelIcon.setVisibility(View.GONE);
                    userNameDelIcon.setVisibility(View.GONE);
                }
                if (!(TextUtils.isEmpty(StringUtils.getText(userNameEt)) || TextUtils.isEmpty(StringUtils.getText(pwdNameEt)))) {
                    view.enableLoginButton();
                    loginbtn.setBackgroundResource(R.drawable.shape_login_btn_on);
                    loginbtn.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    view.disableLoginButton();
                    loginbtn.setBackgroundResource(R.drawable.shape_login_btn_off);
                    loginbtn.setTextColor(Color.parseColor("#FFFFFF"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each focus listener hides the other field's delete icon before showing its own, and
        // hides both on losing focus, so these listeners never leave both icons visible.
        userNameEt.setOnFocusChangeListener((v, hasFocus) -> {
            pwdNameDelIcon.setVisibility(View.GONE);
            if (hasFocus) {
                // Gaining focus with empty text leaves the username icon as it was; it is made
                // visible only when the field has text.
                if (!TextUtils.isEmpty(StringUtils.getText(userNameEt))) {
                    userNameDelIcon.setVisibility(View.VISIBLE);
                }
            } else {
                pwdNameDelIcon.setVisibility(View.GONE);
                userNameDelIcon.setVisibility(View.GONE);
            }
        });

        pwdNameEt.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                userNameDelIcon.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(StringUtils.getText(pwdNameEt))) {
                    pwdNameDelIcon.setVisibility(View.VISIBLE);
                }
            } else {
                pwdNameDelIcon.setVisibility(View.GONE);
                userNameDelIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 绑定事件
     */
    public void bindPasswordToggle(ImageView pwdToggleIcon, EditText pwdEt) {
        // The EditText's tag stores whether the password is currently visible; a null tag counts
        // as hidden, so the first tap reveals the text.
        pwdToggleIcon.setOnClickListener(v -> {
            Boolean flag = (Boolean) pwdEt.getTag();
            String pwdStr = pwdEt.getText().toString().trim();
            // Length of the trimmed text, used to place the cursor after the input type changes;
            // with "ab " the cursor goes to position 2.
            int length = 0;
            if (!TextUtils.isEmpty(pwdStr)) {
                length = pwdStr.length();
            }
            if (flag != null && flag) {
                pwdToggleIcon.setImageResource(R.mipmap.icon_login_off_eye);
                pwdEt.setTag(false);
                pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                pwdToggleIcon.setImageResource(R.mipmap.icon_login_open_eye);
                pwdEt.setTag(true);
                pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            pwdEt.setSelection(length);
        });

    }


    /**
     * 清空文本框文本
     */
    public void clearText(EditText editText) {
        // If bindInputWatchers has run on this field, the empty text fires its watcher, which
        // hides the delete icon and disables the login button.
        editText.setText("");
    }


    /**
     * Fetches the agreement URLs and stores the three values read from infoUrl.getData() through
     * UserSessionUtils.saveUrlConfig; the view is not called.
     */
    public void loadPolicyUrls(BaseActivity baseActivity) {
        AgreementManager.getInstance().fetchAgreementUrl().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())//绑定生命周期
                .subscribe(new BaseObserver<InfoUrl>(baseActivity, true) {
                    @Override
                    public void onSuccess(InfoUrl infoUrl) {
                        handleUrl(infoUrl);
                    }

                    private void handleUrl(InfoUrl url) {
                        UserSessionUtils.saveUrlConfig(url.getData().getCompanyIntroductionUrl(), url.getData().getPolicyAgreementUrl(), url.getData().getServerConceal());
                    }
                });

    }

    /**
     * 根据用户凭证登录.
     */
    public void loginByPassword(String accountNo, String password, int loginMode, BaseActivity activity) {
        // The response data is cast to a String, decrypted, and parsed into a UserInfo that is
        // handed to view.showData.
        LoginRepository.getInstance().login(accountNo, password, loginMode)
                //执行线程，一个是订阅执行线程，一个是回调执行并处理的线程
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())//绑定生命周期
                .subscribe(new BaseObserver<BaseDataBean>(activity, true) {
                    @Override
                    public void onSuccess(BaseDataBean data) {
                        handleLogin(data);
                    }

                    private void handleLogin(BaseDataBean dataBean) {
                        String encrypted = (String) dataBean.getData();
                        String json = "";
                        try {
                            // A decrypt failure goes to this observer's onError and returns early,
                            // so showData is not called for that response.
                            json = com.torrelix.lib_common.utils.crypto.DesUtils.decrypt(encrypted);
                            LogUtils.d("DES>> decrypted");
                        } catch (Exception e) {
                            e.printStackTrace();
                            onError(e);
                            return;
                        }
                        UserInfo userBean = JsonUtils.fromJson(json, UserInfo.class);
                        view.showData(userBean);
                    }

                });
    }


}
