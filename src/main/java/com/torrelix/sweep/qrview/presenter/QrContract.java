/*
 * Declares the scan screen's view contract: the view receives the server's verdict on a scanned
 * link as a boolean.
 */
package com.torrelix.sweep.qrview.presenter;

import com.torrelix.common.mvp.BaseView;

public class QrContract {

    public interface QrView extends BaseView {
        /**
         * 服务端对扫到的链接的校验结果
         */
        void onScanResult(boolean result);
    }
}
