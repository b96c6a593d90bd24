/*
 * Handles the page's save-cache action by storing the string form of msg.obj in SharedPreferences
 * under json_cache. The AutoService annotation registers it as a JsCallback, so the ServiceLoader
 * lookup can find it by its callback id.
 */
package com.torrelix.webview.webX5.js.jsWork.dowork;

import android.os.Message;

import com.torrelix.common.utils.SpUtils;
import com.torrelix.webview.webX5.js.WebViewHandler;
import com.torrelix.webview.webX5.js.WebViewJavascriptBridge;
import com.torrelix.webview.webX5.js.jsWork.JsCallback;
import com.google.auto.service.AutoService;

/**JS
 *本地缓存Json */
@AutoService(JsCallback.class)
public class SaveCacheWork implements JsCallback {
    @Override
    public void doWork(WebViewHandler handler, Message msg) {
        // Each call overwrites the previous value under json_cache. A null msg.obj throws.
        SpUtils.putString("json_cache", msg.obj.toString());
    }


    /**
     * The id compared with the requested action id when callbacks are looked up.
     */
    @Override
    public int getCallBackId() {
        return WebViewJavascriptBridge.JAVASCRIPT_SAVE_CACHE;
    }
}
