/*
 * Mutable holder that pairs a key and a name with a list of DayInfo entries.
 */
package com.torrelix.common.lib_calendar.bean;

import java.util.List;

public class DayGroup {
    public String key;
    public String name;
    public List<DayInfo> days;
}
