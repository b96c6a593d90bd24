/*
 * Forwards the payload string on EventBus under home_savereport and ignores the handler.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import org.simple.eventbus.EventBus;

/**JS
 *保存报告，通知首页 */
@AutoService(JsCallback.class)
public class SaveReportWork implements JsCallback {
    @Override
    public void doWork(WebViewHandler handler, Message msg) {

        // msg.obj must be non-null. Its toString form is posted unchanged, so the subscriber has
        // to parse whatever structure it carries.
        EventBus.getDefault().post(msg.obj.toString(), "home_savereport");
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_SAVEREPORT_TAG;
    }
}
