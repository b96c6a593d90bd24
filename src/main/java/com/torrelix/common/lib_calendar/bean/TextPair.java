/*
 * Serializable pair of strings set through the constructor; only the second is readable, through
 * getSecond.
 */
package com.torrelix.common.lib_calendar.bean;

import java.io.Serializable;

public class TextPair implements Serializable{

    private String first;
    private String second;

    public TextPair() {
    }

    public TextPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }
}
