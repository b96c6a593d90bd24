/*
 * Plain bean that holds a name, a title and a selection flag, with getters for each; toString
 * prints all three.
 */
package com.torrelix.common.lib_calendar.bean;

public class CommonBaseBean {
    String name;
    String title;
    boolean isSelect;

    /**
     * The arguments come in the order name, isSelect, title, which is not the order of the fields.
     */
    public CommonBaseBean(String name, boolean isSelect, String title) {
        this.name = name;
        this.title = title;
        this.isSelect = isSelect;
    }

    public CommonBaseBean() {
    }

    public String getName() {
        return name;
    }
    public String getTitle() {
        return title;
    }
    public boolean isSelected() {
        return isSelect;
    }

    @Override public String toString() {
        return "CommonBaseBean{" +
                "name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
