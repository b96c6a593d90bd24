/*
 * Callback for a main-page load error, given the error code, description and failing URL.
 */
package com.torrelix.webview.webX5.listener;

/**
 * 主页面加载出错
 */
public interface IWebError {
    void onWebError(int errorCode, String description, String failingUrl);
}
