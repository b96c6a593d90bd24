/*
 * Forwards the message payload as a string on EventBus under refresh_bottom_title. The handler is
 * not used.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import org.simple.eventbus.EventBus;

/**JS刷新标题 */
@AutoService(JsCallback.class)
public class BottomTitleWork implements JsCallback {

    @Override
    public void doWork(WebViewHandler handler, Message msg) {

        // toString on a null msg.obj throws, so nothing is posted in that case.
        EventBus.getDefault().post(msg.obj.toString(), "refresh_bottom_title");
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_BOTTOM_TITLE_TAG;
    }
}
