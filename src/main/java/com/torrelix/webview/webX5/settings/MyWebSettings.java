/*
 * Applies one fixed set of options to an X5 WebView's settings when constructed; the object keeps
 * no state of its own.
 */
package com.torrelix.webview.webX5.settings;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView 的设置：页面与 JS 交互（window.control）需要开启 JavaScript
 */
public class MyWebSettings {

    public MyWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript must stay on for the page-to-app bridge to work.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        // A wide viewport with overview mode lays a page out at its declared width and zooms out
        // to fit the screen, while user zoom stays off.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        // LOAD_DEFAULT uses the cache under normal HTTP caching rules.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
