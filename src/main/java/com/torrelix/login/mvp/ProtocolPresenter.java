/*
 * Backs the protocol screen with two requests, both subscribed on IO, observed on the main thread
 * and bound to the activity lifecycle. loadProtocolUrls fetches the agreement URLs and hands their
 * data object to view.showInfo without storing it. agreePrivacyPolicy sends the phone number
 * through LoginRepository and calls showSuccess when the response succeeds.
 */
package com.torrelix.login.mvp;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.torrelix.common.mvp.BasePresenter;
import com.torrelix.common.net.ApiResponse;
import com.torrelix.common.net.BaseObserver;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.api.AgreementManager;
import com.torrelix.lib_common.ui.eneity.InfoUrl;
import com.torrelix.login.data.remote.LoginRepository;

public class ProtocolPresenter extends BasePresenter<ProtocolContract.ProtocolView> {

    public void loadProtocolUrls(BaseActivity baseActivity) {
        AgreementManager.getInstance().fetchAgreementUrl().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())//绑定生命周期
                .subscribe(new BaseObserver<InfoUrl>(baseActivity, true) {
                    @Override
                    public void onSuccess(InfoUrl infoUrl) {
                        handleUrl(infoUrl);
                    }

                    // Unlike the login presenters, this passes the URL data to the view unchanged
                    // instead of saving it in UserSessionUtils.
                    private void handleUrl(InfoUrl url) {
                        view.showInfo(url.getData());
                    }
                });
    }


    /**
     * showSuccess is called only from onSuccess; failure responses and errors go to BaseObserver's
     * default handling.
     */
    public void agreePrivacyPolicy(BaseActivity baseActivity, String phoneNumber){
        LoginRepository.getInstance().agreePrivacyPolicy(phoneNumber).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(baseActivity.bindToLifecycle())//绑定生命周期
                .subscribe(new BaseObserver<ApiResponse>(baseActivity, true) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        view.showSuccess();
                    }

                });
    }

}
