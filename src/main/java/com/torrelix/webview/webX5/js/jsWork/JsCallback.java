/*
 * Native action for the JavaScript bridge, looked up by its getCallBackId and run through doWork.
 */
package com.torrelix.webview.webX5.js.jsWork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;

/**
 * JS无返回值动作接口
 */

public interface JsCallback {
    int getCallBackId();

    void doWork(WebViewHandler webViewHandler, Message msg);
}
