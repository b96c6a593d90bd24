package ent.nrg.mgmt.plat.fanneng.com.presenter;

import com.torrelix.common.net.BaseObserver;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.lib_common.ui.activity.BaseActivity;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;
import com.torrelix.lib_common.ui.eneity.UserInfo;
import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.lib_common.utils.UserSessionUtils;
import com.torrelix.lib_common.utils.crypto.DesUtils;
import com.torrelix.login.data.remote.LoginRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 闪屏页：服务条款/隐私政策地址（登录模块的 loadPolicyUrls），以保存的账号密码自动登录
 */
public class LoginPresenter extends com.torrelix.login.mvp.LoginPresenter {

    /** The auto-login still running from an earlier start, if any. */
    private static Disposable autoLoginRequest;

    /** Stops an auto-login still running from an earlier start, so only the newest one stores its session. */
    public void clearAutoLogin(String phone, BaseActivity activity) {
        if (autoLoginRequest != null) autoLoginRequest.dispose();
    }

    /**
     * Logs the stored account in again with the password saved at its last login, and stores the
     * new session; a refused login opens the login flow.
     */
    public void autoLogin(String phone, BaseActivity activity) {
        LoginRepository.getInstance().login(phone, SpUtils.getString("finger_print_psw"), SpUtils.getInt("finger_print_type"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseDataBean>(activity, false, false, false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        autoLoginRequest = d;
                    }

                    @Override
                    public void onSuccess(BaseDataBean data) {
                        try {
                            UserSessionUtils.saveUserInfo(JsonUtils.fromJson(DesUtils.decrypt((String) data.getData()), UserInfo.class));
                        } catch (Exception e) {
                            onFailure(data);
                        }
                    }

                    @Override
                    public void onFailure(BaseDataBean data) {
                        if (view != null) ((LoginContract.LoginView) view).onAutoLoginFailed();
                    }
                });
    }
}
