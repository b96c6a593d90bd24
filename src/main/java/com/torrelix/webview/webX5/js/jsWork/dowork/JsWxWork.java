/*
 * Routes the payload string through the handler's gotoNative and then logs it, the same body
 * JsNativeWork has, but answers to the WeChat bridge id.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.common.utils.LogUtils;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

/**JS微信动作，交由本地跳转处理 */

@AutoService(JsCallback.class)
public class JsWxWork implements JsCallback {

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        // gotoNative runs first, and a null msg.obj throws before either step.
        handler.gotoNative(msg.obj.toString());
        LogUtils.d(">>>H5>>>" + msg.obj.toString());
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_HANDLER_JS_WX;
    }

}
