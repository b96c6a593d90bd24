/*
 * Posts the fixed value 3 on EventBus under red_point_refresh; the handler and the message are not
 * used.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import org.simple.eventbus.EventBus;

/**JS
 *发送刷新红点 */
@AutoService(JsCallback.class)
public class RedPointWork implements JsCallback {
    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        // The literal 3 is boxed to an Integer, so a subscriber to this tag must accept that type.
        EventBus.getDefault().post(3, "red_point_refresh");
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_RED_POINT;
    }
}
