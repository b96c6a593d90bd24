/*
 * Handles an invalid-token signal from the page. When the stored go_type setting is 0, it logs,
 * shows a toast and logs the user out through LoginUtils with the handler's activity. Any other
 * go_type does nothing, and the message payload is never read.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.common.utils.SpUtils;
import com.torrelix.common.utils.ToastUtils;
import com.torrelix.lib_common.utils.LoginUtils;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

/**JStoken失效 */
@AutoService(JsCallback.class)
public class TokenInvalidWork implements JsCallback {
    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        tokenInvalid(handler);
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_TOKEN_INVALID_TAG;
    }

    /**Token失效 */
    private void tokenInvalid(WebViewHandler handler) {
        // Only go_type 0 triggers the logout path; a stored value of 1, for example, skips the
        // log, the toast and the logout.
        if (SpUtils.getInt("go_type") == 0) {
            LogUtils.d("H5token失效");
            ToastUtils.show("token失效！");
            LoginUtils.logout(handler.getmActivity(), true);
        }
    }
}
