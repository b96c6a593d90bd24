/*
 * Parses the payload as a WebGotoBean. When that yields an object, it sets isOrientation to true
 * in the handler's bundle and then asks the handler to open a web view activity for the bean.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.webview.entity.WebGotoBean;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

/**JS横屏WebView */
@AutoService(JsCallback.class)
public class HorizontalScreenWork implements JsCallback {

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        WebGotoBean webGotoBean = JsonUtils.fromJson(msg.obj.toString(), WebGotoBean.class);

        if (webGotoBean != null) {
            // The flag is set before gotoWebViewActivity runs. A null bean from JsonUtils skips
            // both steps and leaves the bundle unchanged.
            handler.getBundle().putBoolean("isOrientation", true);
            handler.gotoWebViewActivity(webGotoBean);
        }
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_HORIZONTAL_SCREEN;
    }
}
