/*
 * Posts the fixed value 1 on EventBus under open_location and ignores both the handler and the
 * message.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import org.simple.eventbus.EventBus;

/**开启定位 */
@AutoService(JsCallback.class)
public class OpenLocationWork implements JsCallback {
    @Override
    public void doWork(WebViewHandler handler, Message msg) {

        // The literal 1 is boxed, so subscribers to this tag receive an Integer.
        EventBus.getDefault().post(1, "open_location");
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_OPEN_LOCATION;
    }
}
