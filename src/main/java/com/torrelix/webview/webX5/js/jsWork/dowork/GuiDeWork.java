package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import org.simple.eventbus.EventBus;

/**JS
 *跳转向导*/
@AutoService(JsCallback.class)
public class GuiDeWork implements JsCallback {

    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        // Forwards msg.obj as a string under torrelix_guide. A null obj throws before posting.
        EventBus.getDefault().post(msg.obj.toString(), "torrelix_guide");
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_GUIDE_TAG;
    }

}
