/*
 * Triggers the handler's WxShare callback when one is set, ignoring the message payload.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

/**JS
 *微信分享 */
@AutoService(JsCallback.class)
public class WxShareWork implements JsCallback {

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        // getWxShare is checked for null before the call, so the action does nothing when no share
        // object is set.
        if (handler.getWxShare() != null) {
            handler.getWxShare().onWxShare();
        }
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_WX_SHARE;
    }
}
