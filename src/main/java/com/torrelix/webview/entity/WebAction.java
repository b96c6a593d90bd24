/*
 * Describes one extra menu item a page adds, with a display name, a URL and a code, exposed
 * through getters only.
 */
package com.torrelix.webview.entity;

/**
 * 页面通过 js_action 添加的"更多"菜单项
 */
public class WebAction {
    private String name;
    private String url;
    private String code;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getCode() {
        return code;
    }
}
