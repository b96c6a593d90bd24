/*
 * View callbacks for password login: deliver the parsed user info, or signal a failed login.
 */
package com.torrelix.login.mvp;

import com.torrelix.common.mvp.BaseView;

public interface PasswordLoginContract {

    public interface PasswordLoginView extends BaseView {

        <M> void showUserInfo(M object);

        void onLoginFailed();

    }
}
