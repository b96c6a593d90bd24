/*
 * Opens QrActivity for a result from the handler's activity and ignores the message payload.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.common.utils.ActivityUtils;
import com.torrelix.sweep.qrview.QrActivity;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

/**跳转二维码 */
@AutoService(JsCallback.class)
public class GotoQrWork implements JsCallback {
    @Override
    public void doWork(WebViewHandler handler, Message msg) {

        // Starts it with request code 100 and no extras, so the activity's result callback has to
        // check for code 100 to pick up what comes back.
        ActivityUtils.startActivityForResult(handler.getmActivity(), QrActivity.class, null, 100);
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_QR;
    }
}
