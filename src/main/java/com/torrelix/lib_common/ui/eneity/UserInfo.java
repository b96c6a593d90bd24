/*
 * Data bean for a user record, held in public fields, with nested types for customer details,
 * enterprises, menu entries, page URLs and URL entries. Only the nested Ent and PageUrl types
 * implement Serializable. The outer class ties into BaseDataBean with itself as the type argument.
 */
package com.torrelix.lib_common.ui.eneity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are public and have no initial values, so lists and strings are null and booleans false
 * until they are filled.
 */
public class UserInfo extends BaseDataBean<UserInfo> {

    public String wechatId;
    public boolean isWhite;
    public String token;
    public CusInfoBean cusInfo;
    public String systemCode;
    public String entId;
    public String stationId;
    public boolean isLogin;
    public String custId;
    public String inviteUrl;
    public String contact;
    public boolean isBindMobile;
    public boolean isAgreePrivacyPolicy;
    public boolean remoteLogin;
    /**
     * Declared as ArrayList rather than List, unlike subMenus and urlList.
     */
    public ArrayList<PageUrl> indexPageUrl;
    public List<SubMenus> subMenus;
    public List<UrlList> urlList;

    /**
     * Customer details; ents and specialEnts hold the same Ent type in two separate lists.
     */
    public static class CusInfoBean {
        public String cusName;
        public String cusId;
        public String headImageUrl;
        public String loginName;
        public String entId;
        public String entLabel;
        public String entName;
        public String realName;
        public boolean main;
        public String mobile;
        public String openid;
        public boolean white;
        public List<Ent> ents;
        public List<Ent> specialEnts;
        public String[] products;

        /**
         * Implements Serializable, as PageUrl does; the classes that contain it do not.
         */
        public static class Ent implements Serializable {
            public String id;
            public String entName;
            public String entNameShort;
            public String entLabel;
            public String updateTime;
            public String openId;
            public String createTime;
            public int deleteFlag;
            public String logo;
            public boolean main;
        }

    }

    /**
     * Wrapper holding a single SubMenusBean under itemMenu, so each element of subMenus adds one
     * level of nesting.
     */
    public static class SubMenus {
        public SubMenusBean itemMenu;
    }

    /**
     * Plain public fields only; ints default to 0 and strings to null when they are not set.
     */
    public static class SubMenusBean {
        public int menuId;
        public String icon;
        public String name;
        public int status;
        public String perms;
        public String url;
        public int orderNum;
        public boolean markFlag;
        public String subModule;
        public int parentId;
        public String parentName;
        public String module;
        public int type;
    }

    /**
     * Unlike the other nested types, it keeps its fields private behind getters and setters.
     */
    public static class PageUrl implements Serializable {
        private String topTitle;
        private int id;
        private String url;
        private String description;
        private String uniqueKey;

        public String getTopTitle() {
            return topTitle;
        }

        public void setTopTitle(String topTitle) {
            this.topTitle = topTitle;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUniqueKey() {
            return uniqueKey;
        }

        public void setUniqueKey(String uniqueKey) {
            this.uniqueKey = uniqueKey;
        }

    }

    /**
     * URL entry with public fields; isDelete is an int, not a boolean.
     */
    public static class UrlList {
        public String description;
        public int isDelete;
        public int id;
        public String equipShow;
        public String iconUrl;
        public String uniqueKey;
        public String url;
    }


}
