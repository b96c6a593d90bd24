/*
 * Passes the payload string to the handler's gotoNative and then logs the same string.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

/**JS跳转本地Activitiy */
@AutoService(JsCallback.class)
public class JsNativeWork implements JsCallback {

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        // A null msg.obj throws here, before gotoNative is called or anything is logged.
        handler.gotoNative(msg.obj.toString());
        LogUtils.d(">>>H5>>>" + msg.obj.toString());
    }

    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_HANDLER_JS_NATIVE;
    }
}
