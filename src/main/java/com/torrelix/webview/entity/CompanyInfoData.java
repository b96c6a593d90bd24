/*
 * Holds one company search history entry, exposing only its search key.
 */
package com.torrelix.webview.entity;

/**
 * 一条企业搜索历史
 */
public class CompanyInfoData {
    private String searchKey;

    public String getSearchKey() {
        return searchKey;
    }
}
