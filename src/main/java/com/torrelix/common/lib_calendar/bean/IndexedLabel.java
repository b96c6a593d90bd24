/*
 * Pairs an int index with a label; both are set only through the constructor.
 */
package com.torrelix.common.lib_calendar.bean;

public class IndexedLabel {

    private int index;
    private String label;

    public IndexedLabel() {
    }

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
