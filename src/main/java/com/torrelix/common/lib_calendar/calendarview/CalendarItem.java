/*
 * Turns the configured month span into one flat list of cells for a seven-column grid and supplies
 * each cell's colors. buildItems walks every month from CalendarHelper's yearFrom/monthFrom
 * through the month of its last date. For each month it adds a header, blank cells for the weekday
 * offset and one day cell per date, and it ends the list with a single divider. A day's fixed
 * facts are computed once in its constructor from the CalendarHelper singleton. Only selectState
 * and dayDoubleBg change later: RecyclerCalendarView writes them before it redraws. getTextColor
 * also reads the static RecyclerCalendarView.sRangeMode.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CalendarItem {

    public static final int TYPE_MONTH = 0;
    public static final int TYPE_DAY = 1;

    public static final int TYPE_EMPTY_DAY = 2;
    public static final int TYPE_DIVIDER = 3;
    /**
     * Holds one of the four TYPE_ constants; MonthAdapter uses it directly as the view type and to
     * size spans.
     */
    public final int type;

    /**
     * Holds {year, month, day} for day cells, {year, month, 0} for month headers and blanks, and
     * null for the divider.
     */
    public final int[] date;
    public final String specialLabel;
    public final String festival;
    /**
     * Set to -1 on cells that are not days; on day cells, the values 0 and 6 count as weekend.
     */
    public final int weekday;

    public final boolean isToday;
    public final boolean isPast;
    public final boolean inRange;
    public final boolean enabled;
    public final boolean hasFestival;
    public final boolean isWeekend;
    /**
     * True only on the day whose number equals CalendarHelper.weekStartOffset for its month;
     * MonthAdapter turns this into header type 2, the header that slides up.
     */
    public final boolean isRowStart;

    /**
     * Formatted with monthFormat on month, blank and day cells alike, so the pinned header can
     * show a title for any of them; it is null only on the divider.
     */
    public final String monthTitle;
    public final String dayText;
    /**
     * Inside the range this is the special label or an empty string; outside the range it is null.
     */
    public final String specialText;

    /**0未选择1选择2在选择之间*/
    public int selectState;
    /**双选时选择首尾背景样式*/
    public int dayDoubleBg = -1;
    /**
     * Cells come out in date order, so comparing list indices compares dates; RecyclerCalendarView
     * relies on this for selection and for isSelectable.
     */
    public static List<CalendarItem> buildItems(boolean isDoubleMode, int[] today) { // 双选Or单选模式
        List<CalendarItem> items = new ArrayList<>();
        // Range mode ends at today and single mode ends maxDays after today. Only the year and
        // month of this date bound the loop, so the last month is always listed in full.
        int[] lastDate = CalendarHelper.addDays(today, isDoubleMode?0:CalendarHelper.getInstance().maxDays);
        int lastYear = lastDate[0];
        int lastMonth = lastDate[1];

        Map<Integer, Map<Integer, Map<Integer, String>>> festivals = CalendarHelper.getInstance().festivals;

        // This is the weekday of the first day of the first month; it seeds both the per-day
        // counter and the first blank count.
        int weekday = CalendarHelper.weekdayOf(new int[]{CalendarHelper.getInstance().yearFrom, CalendarHelper.getInstance().monthFrom, 1});

        int firstRowOffset = weekday;

        for (int year = CalendarHelper.getInstance().yearFrom; year <= lastYear; year++) {
            for (int month = 1; month <= 12; month++) {
                // In the first year, months before the start month are skipped; in the last year,
                // months after the last date's month are skipped.
                if (year == CalendarHelper.getInstance().yearFrom && month < CalendarHelper.getInstance().monthFrom) {
                    continue;
                }
                if (year == lastYear && month > lastMonth) {
                    continue;
                }
                // month 类型对象
                items.add(new CalendarItem(year, month, TYPE_MONTH));

                // Each offset step adds one blank, which pushes day 1 into its weekday column; an
                // offset of 3 gives three blanks before day 1.
                for (int i = 0; i < firstRowOffset; i++) {
                    items.add(new CalendarItem(year, month, TYPE_EMPTY_DAY));
                }

                int days = CalendarHelper.daysInMonth(year, month);

                int rowStartDay = CalendarHelper.weekStartOffset(days, firstRowOffset);

                for (int day = 1; day <= days; day++) {
                    items.add(new CalendarItem(new int[]{year, month, day}, today, lastDate, festivals, weekday,
                            rowStartDay, isDoubleMode));
                    // The counter moves one step per day and carries over from one month into the
                    // next.
                    weekday = CalendarHelper.shiftWeekday(weekday, 1);
                }
                // The next month's blank count is this offset moved on by the month's day count
                // through shiftWeekday.
                firstRowOffset = CalendarHelper.shiftWeekday(firstRowOffset, days);

            }
        }

        // A single trailing divider closes the list; scrollToLast scrolls to it.
        items.add(new CalendarItem());

        return items;
    }

    /**
     * Divider cell: it has no date, title or text, and it is never enabled.
     */
    public CalendarItem() {
        type = TYPE_DIVIDER;
        date = null;
        specialLabel = null;
        festival = null;
        weekday = -1;
        isToday = false;
        isPast = false;
        inRange = false;
        enabled = false;
        hasFestival = false;
        isWeekend = false;
        isRowStart = false;
        monthTitle = null;
        dayText = null;
        specialText = null;
        selectState=0;
    }

    /**
     * Builds both month headers and blank cells, which differ only in type; neither is enabled, so
     * neither responds to clicks or selection.
     */
    private CalendarItem(int year, int month, int type) {
        this.type = type;
        date = new int[]{year, month, 0};
        specialLabel = null;
        festival = null;
        weekday = -1;
        isToday = false;
        isPast = false;
        inRange = false;
        enabled = false;
        hasFestival = false;
        isWeekend = false;
        isRowStart = false;
        monthTitle = String.format(CalendarHelper.getInstance().monthFormat, year, month);
        dayText = null;
        specialText = null;
        selectState = 0;
    }

    private CalendarItem(int[] date, int[] today, int[] lastDate, Map<Integer, Map<Integer, Map<Integer, String>>> festivals, int weekday,
            int rowStartDay, boolean isDoubleMode) {

        String festival = null;
        // Festivals are keyed by year, then month, then day. The two outer levels are
        // null-checked, and a day with no entry simply gives null.
        if (festivals.get(date[0]) != null && festivals.get(date[0]).get(date[1]) != null) {
            festival = festivals.get(date[0]).get(date[1]).get(date[2]);
        }

        this.type = TYPE_DAY;
        this.date = date;
        this.specialLabel = CalendarHelper.getInstance().specialLabel;
        this.festival = festival;
        this.weekday = weekday;

        isToday = CalendarHelper.isSameDate(date, today);
        isPast = CalendarHelper.isBefore(date, today, true);
        inRange = CalendarHelper.isBetween(date, today, lastDate, false, true);
        // A day is enabled if it is past or lies within the range from today to lastDate; in range
        // mode that range holds only today.
        enabled = isPast || inRange;
        hasFestival = !TextUtils.isEmpty(festival);
        isWeekend = weekday == 0 || weekday == 6;
        isRowStart = date[2] == rowStartDay;

        this.monthTitle = String.format(CalendarHelper.getInstance().monthFormat, date[0], date[1]);

        // The shown text is picked in this order: the today label, then the festival text, then
        // the plain day number. A festival on the 5th shows its name instead of 5.
        this.dayText = isToday ? CalendarHelper.getInstance().todayLabel : (hasFestival ? festival : String.valueOf(date[2]));

        // Inside the range the text is never null, so a missing label becomes an empty string;
        // outside the range it stays null.
        this.specialText = inRange ? (TextUtils.isEmpty(specialLabel) ? "" : specialLabel) : null;
        // Single mode starts with today selected; range mode starts with nothing selected.
        selectState = isToday&&!isDoubleMode?1:0;
    }

    /**
     * The first match wins: disabled, then any selection state including range middles, then today
     * unless sRangeMode is set, then in range, festival, weekend, and finally plain. Cells that
     * are not days get the transparent color.
     */
    public int getTextColor() {
        switch (type) {
            case TYPE_DAY:
                if (!enabled) {
                    return CalendarHelper.getInstance().disabledTextColor;
                } else if (selectState!=0) {
                    return CalendarHelper.getInstance().selectedTextColor;
                } else if (isToday&&!RecyclerCalendarView.sRangeMode) {
                    return CalendarHelper.getInstance().todayTextColor;
                } else if (inRange) {
                    return CalendarHelper.getInstance().specialTextColor;
                } else if (hasFestival) {
                    return CalendarHelper.getInstance().festivalTextColor;
                } else if (isWeekend) {
                    return CalendarHelper.getInstance().weekendTextColor;
                } else {
                    return CalendarHelper.getInstance().dayTextColor;
                }
            default:
                return CalendarHelper.getInstance().transparentColor;
        }
    }

    /**
     * A disabled day keeps the disabled color whatever its selectState. States 0, 1 and 2 map to
     * the plain, selected and ranged colors, and any other value maps to plain.
     */
    public int getBackgroundColor() {
        switch (type) {
            case TYPE_DAY:
                if (!enabled) {
                    return CalendarHelper.getInstance().disabledBackgroundColor;
                }
                switch (selectState) {
                    case 0:
                        return CalendarHelper.getInstance().dayBackgroundColor;
                    case 1:
                        return CalendarHelper.getInstance().selectedBackgroundColor;
                    case 2:
                        return CalendarHelper.getInstance().rangedBackgroundColor;
                    default:
                        return CalendarHelper.getInstance().dayBackgroundColor;
                }
            default:
                return CalendarHelper.getInstance().transparentColor;
        }
    }

}
