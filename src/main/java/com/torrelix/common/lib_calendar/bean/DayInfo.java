/*
 * Serializable record of one day's solar and lunar date text, its festival text and a holiday
 * flag.
 */
package com.torrelix.common.lib_calendar.bean;

import java.io.Serializable;

public class DayInfo implements Serializable{
    public String solarDate;
    public String lunarDate;
    public String festival;
    public boolean isHoliday;
}
