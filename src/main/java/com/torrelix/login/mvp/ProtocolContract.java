/*
 * View callbacks for the protocol screen: show agreement URL data, and confirm acceptance.
 */
package com.torrelix.login.mvp;

import com.torrelix.common.mvp.BaseView;

public interface ProtocolContract {


    public interface ProtocolView extends BaseView {

        <E> void showInfo(E t);
        void showSuccess();
    }
}
