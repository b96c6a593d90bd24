package ent.nrg.mgmt.plat.fanneng.com.presenter;

import com.torrelix.common.mvp.BaseView;

/**
 * 闪屏页契约
 */
public interface LoginContract {

    interface LoginView extends BaseView {

        /** The stored account could not log in again: opens the login flow. */
        void onAutoLoginFailed();
    }
}
