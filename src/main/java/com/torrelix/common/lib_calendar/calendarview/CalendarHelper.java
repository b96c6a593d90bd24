/*
 * Date arithmetic and shared style settings for the calendar views. Dates travel as int arrays
 * {year, month 1 to 12, day}, and the static helpers compare, shift and convert them either by
 * counting days from 1970 by hand or through java.util.Calendar. A single instance, built by init
 * from a Context, holds colors, labels, formats and limits read from resources. It also holds a
 * year, month and day map of festival names parsed from a raw JSON resource. init must run before
 * getInstance or formatDate, since both read the stored instance, which stays null until then.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.torrelix.common.lib_calendar.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class CalendarHelper {
	/**
	 * Set by the first init call and never replaced; null until then.
	 */
	private static CalendarHelper instance;
	/**
	 * define the day number in all months
	 */
	private static final int[] monthDays = new int[] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

	/**
	 * Adds 4 because 1970-01-01 was a Thursday, so 0 means Sunday and 6 Saturday. For {1970, 3,
	 * 5}, daysBefore gives 31 + 28 + 4 = 63, and (63 + 4) % 7 = 4, a Thursday.
	 */
	public static int weekdayOf(int[] date) {
		return (daysBefore(date) + 4) % 7;
	}

	/**
	 * Counts whole days from 1970-01-01 to the date: whole years, then whole months of the date's
	 * year, then the day minus one. The year loop runs only for years from 1970 up, so the date is
	 * expected to be no earlier than 1970.
	 */
	private static int daysBefore(int[] date) {
		int days = 0;
		for (int year = 1970; year < date[0]; ++year) {
			days += daysInYear(year);
		}
		for (int month = 1; month < date[1]; ++month) {
			days += daysInMonth(date[0], month);
		}
		days += (date[2] - 1);
		return days;
	}

	private static int daysInYear(int year) {
		return isLeapYear(year) ? 366 : 365;
	}

	/**
	 * month is 1 to 12, and any other value falls outside monthDays and throws. February gets 29
	 * in leap years such as 2024, otherwise the table's 28.
	 */
	public static int daysInMonth(int year, int month) {
		if (month == 2 && isLeapYear(year)) {
			return 29;
		}
		return monthDays[month - 1];
	}

	/**
	 * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
	 */
	private static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	public static int[] getToday() {
		// Calendar.MONTH counts from 0, so 1 is added to match the 1-based month of the int
		// arrays.
		Calendar cal = Calendar.getInstance();
		int[] today = new int[] {
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH),
		};
		return today;
	}

	/**
	 * Returns the length of next month. A MONTH past December is resolved by the lenient Calendar
	 * into January of the next year. Day 1 is set after the month so that a current day such as
	 * the 31st cannot carry into a later month. roll on DATE from day 1 then wraps to the last day
	 * of that same month. In January 2024 this yields 29.
	 */
	public static int daysInNextMonth() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 1); // next month
		cal.set(Calendar.DAY_OF_MONTH, 1); // first day of month
		cal.roll(Calendar.DATE, -1);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Rolling back from day 1 gives this month's last day, and today's day is subtracted from it:
	 * on 20 January the result is 31 - 20 = 11, and on the last day it is 0.
	 */
	public static int daysRemainingInMonth() {
		Calendar cal = Calendar.getInstance();
		int current = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.roll(Calendar.DATE, -1);
		return cal.get(Calendar.DAY_OF_MONTH) - current;
	}

	/**
	 * Days left this month plus all of next month: on 2024-01-20 that is 11 + 29 = 40. It feeds
	 * maxDays.
	 */
	public static int countUpcomingDays() {
		return daysRemainingInMonth() + daysInNextMonth();
	}

	public static int[] getYesterday() {
		Calendar cal = Calendar.getInstance();
		// add, unlike roll, carries into month and year, so on 1 January it gives 31 December of
		// the year before.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		int[] yesterday = new int[] {
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH),
		};
		return yesterday;
	}

	/**
	 * Only the date fields are set, so the time of day stays the current one. add normalizes
	 * overflow: {2024, 1, 30} plus 3 gives {2024, 2, 2}, and a negative count moves back.
	 */
	public static int[] addDays(int[] date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.set(date[0], date[1] - 1, date[2]);
		cal.add(Calendar.DAY_OF_MONTH, days);
		int[] result = new int[] {
				cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH),
		};
		return result;
	}

	/**
	 * Java's % keeps the sign of its left side, so the result stays in 0 to 6 only while weekday +
	 * delta is not negative; 5 plus 3 gives 1.
	 */
	public static int shiftWeekday(int weekday, int delta) {
		return (weekday + delta) % 7;
	}

	/**
	 * Compares year, then month, then day; inclusive decides whether an equal date counts.
	 */
	public static boolean isAfter(int[] date, int[] target, boolean inclusive) {
		return (date[0] > target[0]) ||
				(date[0] == target[0] && date[1] > target[1]) ||
				(date[0] == target[0] && date[1] == target[1] && (inclusive ? date[2] >= target[2] : date[2] > target[2]));
	}

	public static boolean isBefore(int[] date, int[] target, boolean inclusive) {
		return (date[0] < target[0]) ||
				(date[0] == target[0] && date[1] < target[1]) ||
				(date[0] == target[0] && date[1] == target[1] && (inclusive ? date[2] <= target[2] : date[2] < target[2]));
	}

	/**
	 * Each bound has its own flag: {2024, 1, 10} lies between {2024, 1, 10} and {2024, 1, 20} only
	 * when lowerInclusive is true.
	 */
	public static boolean isBetween(int[] date, int[] lowerBound, int[] upperBound, boolean lowerInclusive, boolean upperInclusive) {
		return isAfter(date, lowerBound, lowerInclusive) && isBefore(date, upperBound, upperInclusive);
	}

	public static boolean isSameDate(int[] date1, int[] date2) {
		return date1[0] == date2[0] && date1[1] == date2[1] && date1[2] == date2[2];
	}

	/**
	 * If day d sits in grid cell d + monthOffset - 1 of rows seven wide, the result is the day
	 * shown in the first cell of the row that holds the month's last day.
	 */
	public static int weekStartOffset(int monthDays, int monthOffset) {
		// Integer division rounds down for non-negative sums. 31 days and monthOffset 3 give 33 /
		// 7 * 7 - 3 + 1 = 26.
		return (monthDays + monthOffset - 1)/7 * 7 - monthOffset + 1;
	}

	public static String formatDate(int[] date) {
		// The dateFormat pattern receives year, month and day in that order; this throws if init
		// has not run, because getInstance then returns null.
		return String.format(CalendarHelper.getInstance().dateFormat, date[0], date[1], date[2]);
	}

	/**
	 * all festivals, key: year, value: all festivals in this year, its key: month, value: all festivals in its month, its key: day, value: its festival name
	 */
	public final Map<Integer, Map<Integer, Map<Integer, String>>> festivals;
	public final int transparentColor;
	public final int dayBackgroundColor;
	public final int selectedBackgroundColor;
	public final int rangedBackgroundColor;
	public final int disabledBackgroundColor;
	public final int dayTextColor;
	public final int selectedTextColor;
	public final int todayTextColor;
	public final int specialTextColor;
	public final int festivalTextColor;
	public final int weekendTextColor;
	public final int disabledTextColor;
	public final int yearFrom;
	public final int monthFrom;
	/**
	 * Set once when the instance is built, from that moment's date, by countUpcomingDays.
	 */
	public final int maxDays;
	public final int maxDoubleSelectedCount;
	public final String specialLabel;
	public final String todayLabel;
	public final String monthFormat;
	public final String dateFormat;
	private final String festivalKey;

	/**
	 * Only the first call builds the instance; later calls, even with another Context, keep the
	 * existing one.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new CalendarHelper(context);
		}
	}

	public static CalendarHelper getInstance() {
		return instance;
	}

	private CalendarHelper(Context context) {
		transparentColor = context.getResources().getColor(R.color.transparent);
		dayBackgroundColor = context.getResources().getColor(R.color.background_day);
		selectedBackgroundColor = context.getResources().getColor(R.color.background_selected);
		rangedBackgroundColor = context.getResources().getColor(R.color.background_ranged);
		disabledBackgroundColor = context.getResources().getColor(R.color.background_disabled);
		dayTextColor = context.getResources().getColor(R.color.text_day);
		selectedTextColor = context.getResources().getColor(R.color.text_selected);
		todayTextColor = context.getResources().getColor(R.color.text_today);
		specialTextColor = context.getResources().getColor(R.color.text_special);
		festivalTextColor = context.getResources().getColor(R.color.text_festival);
		weekendTextColor = context.getResources().getColor(R.color.text_weekend);
		disabledTextColor = context.getResources().getColor(R.color.text_disabled);
		yearFrom = context.getResources().getInteger(R.integer.year_from);
		monthFrom = context.getResources().getInteger(R.integer.month_from);
		maxDays = countUpcomingDays();
		maxDoubleSelectedCount = context.getResources().getInteger(R.integer.max_double_selected_count);
		specialLabel = context.getString(R.string.special);
		todayLabel = context.getString(R.string.today);
		monthFormat = context.getString(R.string.format_month);
		dateFormat = context.getString(R.string.format_date);
		festivalKey = context.getString(R.string.key_festival);
		// Runs last because loadFestivals reads festivalKey, which is assigned on the line above.
		festivals = loadFestivals(context);
	}

	/**
	 * Reads the raw festival resource into one string, dropping the line breaks that readLine
	 * removes. It then walks the object under festivalKey through year, month and day keys, each a
	 * decimal string, down to a festival name. The result is never null. A read failure leaves a
	 * partial or empty string, and a JSON or number error stops the walk: years already stored
	 * stay, and the year being read is dropped.
	 */
	private Map<Integer, Map<Integer, Map<Integer, String>>> loadFestivals(Context context) {
		final StringBuilder sb = new StringBuilder();
		try {
			InputStream is = context.getResources().openRawResource(R.raw.festival);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		final String json = sb.toString();
		final Map<Integer, Map<Integer, Map<Integer, String>>> festivals = new ArrayMap<>();
		try {
			JSONObject jo_all = new JSONObject(json);
			JSONObject jo_f = jo_all.getJSONObject(festivalKey);
			Iterator<String> ykeys = jo_f.keys();
			while (ykeys.hasNext()) {
				String ykey = ykeys.next();
				int year = Integer.parseInt(ykey);
				Map<Integer, Map<Integer, String>> ymap = new ArrayMap<>();
				JSONObject jo_y = jo_f.getJSONObject(ykey);
				Iterator<String> mkeys = jo_y.keys();
				while (mkeys.hasNext()) {
					String mkey = mkeys.next();
					int month = Integer.parseInt(mkey);
					Map<Integer, String> mmap = new ArrayMap<>();
					JSONObject jo_m = jo_y.getJSONObject(mkey);
					Iterator<String> dkeys = jo_m.keys();
					while (dkeys.hasNext()) {
						String dkey = dkeys.next();
						int day = Integer.parseInt(dkey);
						String festival = jo_m.getString(dkey);
						mmap.put(day, festival);
					}
					ymap.put(month, mmap);
				}
				// A year is stored only after all of its months have parsed.
				festivals.put(year, ymap);
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return festivals;
	}
}
