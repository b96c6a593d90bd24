/*
 * Exposes two methods to page JavaScript. callHandler converts a name string into a numeric what
 * code and posts the string parameter as the message payload to the given handler, so the request
 * is processed on that handler's looper rather than on the JavaScript bridge thread. getCache
 * returns the string stored under json_cache.
 */
package com.torrelix.webview.webX5.js;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.torrelix.common.utils.SpUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * @desc webView的js交互类
 */
public class WebViewJavascriptBridge {

    /**
     * These constants are the what codes carried by messages from callHandler; several names can
     * share one code.
     */
    public static final int JAVASCRIPT_BRIDGE_TOKEN_INVALID_TAG = 401;
    public static final int JAVASCRIPT_BRIDGE_BOTTOM_TITLE_TAG = 103;
    public static final int JAVASCRIPT_BRIDGE_ADD_ACTION_TAG = 1003;
    public static final int JAVASCRIPT_BRIDGE_GUIDE_TAG = 1004;
    public static final int JAVASCRIPT_BRIDGE_SAVEREPORT_TAG = 1005;
    public static final int JAVASCRIPT_BRIDGE_HANDLER_JS_WX = 1001;
    public static final int JAVASCRIPT_BRIDGE_HANDLER_JS_NATIVE = 1002;
    public static final int JAVASCRIPT_BRIDGE_RED_POINT = 1006;
    public static final int JAVASCRIPT_BRIDGE_WX_SHARE = 1007;
    public static final int JAVASCRIPT_BRIDGE_CLOSE = 1008;
    public static final int JAVASCRIPT_SAVE_CACHE = 1009;
    public static final int JAVASCRIPT_HORIZONTAL_SCREEN = 1010;
    public static final int JAVASCRIPT_QR = 1011;
    public static final int JAVASCRIPT_OPEN_LOCATION = 1012;
    /**
     * Receives every message built by callHandler.
     */
    private Handler handler;
    private WebView mWebView;
    /**
     * Set only by the three-argument constructor.
     */
    private Context context;

    /**
     * 构造
     *
     * @param handler handler
     */
    public WebViewJavascriptBridge(WebView webView, Handler handler) {
        this.handler = handler;
        this.mWebView = webView;
    }

    public WebViewJavascriptBridge(WebView webView, Handler handler, Context context) {
        this.handler = handler;
        this.mWebView = webView;
        this.context = context;
    }

    /**
     * Called from page script through the JavaScript interface; posting a Message moves the work
     * onto the handler's looper.
     */
    @JavascriptInterface
    public void callHandler(String name, String param) {
        // Message.obtain() returns what as 0, so a name matching none of the branches below is
        // sent with code 0.
        Message message = Message.obtain();

        // Three names share one code, so the receiver can only tell them apart from the payload.
        if ("js_wx".equals(name)
                || "main_device_list".equals(name)
                || "js_objectAction".equals(name)) {
            message.what = JAVASCRIPT_BRIDGE_HANDLER_JS_WX;
        } else if ("js_native".equals(name)) {
            message.what = JAVASCRIPT_BRIDGE_HANDLER_JS_NATIVE;
        } else if ("token_invalid".equals(name)) {
            message.what = JAVASCRIPT_BRIDGE_TOKEN_INVALID_TAG;
        } else if ("bottom_title".equals(name)) {
            message.what = JAVASCRIPT_BRIDGE_BOTTOM_TITLE_TAG;
        } else if ("js_action".equals(name)) {
            message.what = JAVASCRIPT_BRIDGE_ADD_ACTION_TAG;
        } else if ("js_guide".equals(name)) {
            message.what = JAVASCRIPT_BRIDGE_GUIDE_TAG;
        } else if ("js_saveReport".equals(name)) {
            message.what = JAVASCRIPT_BRIDGE_SAVEREPORT_TAG;
        } else if ("js_redPointStatus".equals(name)) {
            message.what = JAVASCRIPT_BRIDGE_RED_POINT;
        } else if ("js_wxShare".equals(name)) {
            message.what = JAVASCRIPT_BRIDGE_WX_SHARE;
        } else if ("js_close".equals(name)) {
            message.what = JAVASCRIPT_BRIDGE_CLOSE;
        } else if ("js_cache".equals(name)){
            message.what = JAVASCRIPT_SAVE_CACHE;
        } else if ("js_horizontal_screen".equals(name)){
            message.what = JAVASCRIPT_HORIZONTAL_SCREEN;
        } else if ("js_sweep_code".equals(name)){
            message.what = JAVASCRIPT_QR;
        } else if ("js_open_location".equals(name)) {
            message.what = JAVASCRIPT_OPEN_LOCATION;
        }
        // The parameter is attached whatever the name; a null param gives a message with a null
        // obj.
        message.obj = param;
        handler.sendMessage(message);
    }

    /**
     * 获取缓存
     *
     * @return str 缓存的数据信息或者null
     */
    @JavascriptInterface
    public String getCache() {
        // Lets page script read back the cached JSON string stored under json_cache.
        return SpUtils.getString("json_cache");
    }
}
