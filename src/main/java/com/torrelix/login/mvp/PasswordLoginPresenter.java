/*
 * Runs password login and agreement-URL loading for the password login screen, each as an
 * observable subscribed on IO, observed on the main thread and bound to the activity lifecycle.
 * login reports its outcome to the view: the parsed UserInfo through showUserInfo, or
 * onLoginFailed after an error, a failure response or a payload that cannot be decrypted.
 * loadAgreementUrls stores the three URL values in UserSessionUtils and does not call the view.
 */
package com.torrelix.login.mvp;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.torrelix.common.net.BaseObserver;
import com.torrelix.common.utils.LogUtils;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.api.AgreementManager;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.InfoUrl;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.login.data.remote.LoginRepository;

public class PasswordLoginPresenter extends BasePresenter<PasswordLoginContract.PasswordLoginView> {


    public void login(String accountNo, String password, int loginMode, BaseActivity activity) {
        LoginRepository.getInstance().login(accountNo, password, loginMode)
                //执行线程，一个是订阅执行线程，一个是回调执行并处理的线程
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())//绑定生命周期
                .subscribe(new BaseObserver<BaseDataBean>(activity, true) {
                    @Override
                    public void onSuccess(BaseDataBean data) {
                        handleLogin(data);
                    }

                    // Both overrides run BaseObserver's default handling first, then tell the view
                    // the login failed.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.onLoginFailed();
                    }

                    @Override
                    public void onFailure(BaseDataBean response) {
                        super.onFailure(response);
                        view.onLoginFailed();
                    }

                    private void handleLogin(BaseDataBean dataBean) {
                        String encrypted = (String) dataBean.getData();
                        String json = "";
                        try {
                            json = com.torrelix.lib_common.utils.crypto.DesUtils.decrypt(encrypted);
                            LogUtils.d("DES>> decrypted");
                        } catch (Exception e) {
                            e.printStackTrace();
                            view.onLoginFailed();
                            return;
                        }
                        UserInfo loginUserBean = JsonUtils.fromJson(json, UserInfo.class);
                        view.showUserInfo(loginUserBean);
                    }

                });
    }



    /**
     * Same URL storage as LoginPresenter.loadPolicyUrls; nothing is passed to the view.
     */
    public void loadAgreementUrls(BaseActivity baseActivity) {
        AgreementManager.getInstance().fetchAgreementUrl().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())//绑定生命周期
                .subscribe(new BaseObserver<InfoUrl>(baseActivity, true) {
                    @Override
                    public void onSuccess(InfoUrl infoUrl) {
                        handleUrl(infoUrl);
                    }

                    private void handleUrl(InfoUrl url) {
                        UserSessionUtils.saveUrlConfig(url.getData().getCompanyIntroductionUrl(),url.getData().getPolicyAgreementUrl(),url.getData().getServerConceal());
                    }
                });
    }
}
