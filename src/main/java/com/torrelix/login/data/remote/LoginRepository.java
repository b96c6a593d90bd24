/*
 * Lazily created singleton that builds LoginApi once from RetrofitFactory and maps plain arguments
 * onto its calls, building the body maps for login and the privacy agreement. Each Observable is
 * returned untouched, so threading and error handling are left to the subscriber.
 */
package com.torrelix.login.data.remote;

import com.torrelix.common.net.ApiResponse;
import com.torrelix.common.net.RetrofitFactory;
import com.torrelix.lib_common.ui.eneity.BaseDataBean;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * 登录仓库
 */
public class LoginRepository {

    private final LoginApi api;

    private LoginRepository() {
        // Runs when InstanceHolder is first loaded, so RetrofitFactory must be ready before the
        // first getInstance call.
        api = RetrofitFactory.getInstance().create(LoginApi.class);
    }

    public static LoginRepository getInstance() {
        // The JVM initializes the holder class once, on first access, so the repository is created
        // lazily and only once, with no explicit locking.
        return InstanceHolder.instance;
    }

    public Observable<ApiResponse> verifyAccount(String mobile) {
        return api.verifyAccount(mobile);
    }

    public Observable<ApiResponse> sendSmsCode(String phone) {
        return api.sendSmsCode(phone);
    }

    public Observable<ApiResponse> getLoginConfig() {
        return api.getLoginConfig();
    }

    /**
     * @param password  加密（loginMode 1）或 Base64 编码（loginMode 2，域账号）的密码
     */
    public Observable<BaseDataBean> login(String accountNo, String password, int loginMode) {
        Map<String, Object> map = new HashMap<>();
        map.put("accountNo", accountNo);
        map.put("password", password);
        // The password goes into the body exactly as passed, and any encoding for the chosen
        // loginMode is done by the caller.
        map.put("loginMode", loginMode);
        return api.login(map);
    }

    /**
     * 同意隐私协议
     */
    public Observable<ApiResponse> agreePrivacyPolicy(String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("phoneNumber", phone);
        return api.agreePrivacyPolicy(map);
    }

    private static class InstanceHolder {
        private static final LoginRepository instance = new LoginRepository();
    }
}
