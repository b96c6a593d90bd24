/*
 * Carries a page's navigation request, either a URL or the name of a native page, through getters
 * only.
 */
package com.torrelix.webview.entity;

/**
 * 页面跳转请求：url 打开网页或文件，name 打开原生页面
 */
public class WebGotoBean {
    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
