/*
 * Callback with no arguments, fired when a page asks to share.
 */
package com.torrelix.webview.webX5.listener;

/**
 * 页面请求微信分享
 */
public interface IWxShare {
    void onWxShare();
}
