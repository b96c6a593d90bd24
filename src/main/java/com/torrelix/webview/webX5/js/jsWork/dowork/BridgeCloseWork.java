/*
 * Closes the current page by calling onBackPressed on the handler's activity, so that activity's
 * own back handling decides what happens.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

/**JS关闭独立页面 */
@AutoService(JsCallback.class)
public class BridgeCloseWork implements JsCallback {
    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        // msg is ignored; only the handler's activity is used.
        handler.getmActivity().onBackPressed();
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_CLOSE;
    }
}
