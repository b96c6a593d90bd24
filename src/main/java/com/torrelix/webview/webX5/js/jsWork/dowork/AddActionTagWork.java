/*
 * Parses the message payload as a JSON array of WebAction and posts the resulting list on EventBus
 * under web_add_action. Its id is the bridge's add-action constant.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.lib_common.utils.JsonUtils;
import com.torrelix.webview.entity.WebAction;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

import java.util.List;

import org.simple.eventbus.EventBus;

/**JS添加页面动作 */
@AutoService(JsCallback.class)
public class AddActionTagWork implements JsCallback {
    @Override
    public void doWork(WebViewHandler handler, Message msg) {

        // msg.obj must be non-null because toString is called on it. The string is parsed as an
        // array, so a payload holding two objects yields a two-element list.
        List<WebAction> list = JsonUtils.fromJsonToList(msg.obj.toString(), WebAction[].class);

        EventBus.getDefault().post(list, "web_add_action");
    }


    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_BRIDGE_ADD_ACTION_TAG;
    }
}
