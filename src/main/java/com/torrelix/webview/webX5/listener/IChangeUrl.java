/*
 * Callback that receives the page URL once a page has finished loading.
 */
package com.torrelix.webview.webX5.listener;

/**
 * 页面加载完成后的地址
 */
public interface IChangeUrl {
    void onChangeUrl(String url);
}
