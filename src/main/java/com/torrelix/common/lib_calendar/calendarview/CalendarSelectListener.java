/*
 * Callback for the calendar: onSelected receives the picked date text, and if onDateSelectable
 * returns true for a range's day count, that range is refused.
 */
package com.torrelix.common.lib_calendar.calendarview;

public interface CalendarSelectListener {
    void onSelected(String dates);
    boolean onDateSelectable(int days);
}
