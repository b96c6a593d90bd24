/*
 * Declares the callbacks the login presenter drives: verification outcomes, generic data delivery,
 * and the login button's enabled state.
 */
package com.torrelix.login.mvp;

import com.torrelix.common.mvp.BaseView;

public interface LoginContract {


    public interface LoginView extends BaseView {

        void showVerifyRequired();

        void onAccountVerified();

        <E> void showData(E value);

        void enableLoginButton();

        void disableLoginButton();

    }
}
