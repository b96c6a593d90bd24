/*
 * Serializable holder for start and end date text, an enabled flag, a multi-select flag, a default
 * value and a hint.
 */
package com.torrelix.common.lib_calendar.bean;

import java.io.Serializable;

public class CalendarConfig implements Serializable{
    public String startDate;
    public String endDate;
    public boolean isEnabled;
    public String defaultValue;
    public boolean isMultiSelect;
    public String hint;
}
