/*
 * Plain holder for a system string and two lists of entries, ents and specialEnts.
 * WebViewPresenter receives lists of it from SearchRepository and passes them to the view's
 * showEntGroups. The getters return the stored list references, not copies.
 */
package com.torrelix.webview.entity;

import com.torrelix.lib_common.ui.eneity.UserInfo;

import java.util.List;

public class EntGroup {

    private String system;
    private List<UserInfo.CusInfoBean.Ent> ents;
    private List<UserInfo.CusInfoBean.Ent> specialEnts;

    public List<UserInfo.CusInfoBean.Ent> getSpecialEnts() {
        return specialEnts;
    }

    public void setSpecialEnts(List<UserInfo.CusInfoBean.Ent> specialEnts) {
        this.specialEnts = specialEnts;
    }


    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public List<UserInfo.CusInfoBean.Ent> getEnts() {
        return ents;
    }

    public void setEnts(List<UserInfo.CusInfoBean.Ent> ents) {
        this.ents = ents;
    }
}
