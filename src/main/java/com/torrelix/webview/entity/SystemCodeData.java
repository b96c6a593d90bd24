/*
 * Holds a company's system list with its menu entries and a ticket, exposed through getters only,
 * with no setters.
 */
package com.torrelix.webview.entity;

import com.torrelix.lib_common.ui.eneity.UserInfo;

import java.util.List;

/**
 * 企业的系统列表（v8/system/list 的 data 经 DES 解密后的内容）
 */
public class SystemCodeData {
    private List<SystemBean> systems;
    private List<UserInfo.PageUrl> menus;
    private String ticket;

    public List<SystemBean> getSystems() {
        return systems;
    }

    public List<UserInfo.PageUrl> getMenus() {
        return menus;
    }

    public String getTicket() {
        return ticket;
    }

    /**
     * One system, identified only by its code.
     */
    public static class SystemBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
