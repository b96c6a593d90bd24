/*
 * Callback that receives the title a page reports.
 */
package com.torrelix.webview.webX5.listener;

/**
 * 页面标题
 */
public interface IWebTitle {
    void onReceivedTitle(String title);
}
