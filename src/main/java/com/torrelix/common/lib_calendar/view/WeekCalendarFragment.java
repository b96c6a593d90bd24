/*
 * Shows weeks, newest first, under year header rows from the current year back to 2018, with a bar
 * of year titles above the list, and reports the week the user taps to the host activity as a
 * "yyyy-MM-dd~yyyy-MM-dd" range with mode 1. setup fixes today's date, fillWeeks builds the rows
 * and the titles, buildTitleBar turns the titles into clickable views, and then the adapter and
 * listeners are attached. A title click scrolls the list to that year's header, and a list scroll
 * highlights the title of the first visible row's year. WeekLayoutManager sets the speed of those
 * smooth scrolls.
 */
package com.torrelix.common.lib_calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.adapter.TimeAdapter;
import com.torrelix.common.lib_calendar.bean.CalendarConfig;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class WeekCalendarFragment extends RxFragment {
    private final String tag = getClass().getSimpleName();
    private LinearLayout titleBar;
    private WeekLayoutManager layoutManager;
    private RecyclerView weekList;
    /**
     * Set in setup with Monday as first day; fillWeek compares week starts with it and caps week
     * ends at the day before it.
     */
    private Calendar today;
    /**
     * Flat row list: each year header (isMultiSelect true, startDate such as "2020年") is followed
     * by that year's weeks (isMultiSelect false), newest first; every row's hint holds its year
     * label.
     */
    private List<CalendarConfig> weeks;
    /**
     * Year labels in row order, filled by fillWeeks and turned into title views by buildTitleBar.
     */
    private List<String> titles;
    private TimeAdapter weekAdapter;
    /**
     * Range compared with each week's defaultValue to pick the marked week; null or empty means
     * the current week.
     */
    private String selectedDate;
    private String initialDate;
    private int mode;

    /**
     * Values go into the arguments bundle, as in MonthCalendarFragment, so they are read again
     * after the system recreates the fragment.
     */
    public static WeekCalendarFragment newInstance(int mode, String initialDate) {
        WeekCalendarFragment fragment = new WeekCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("initialDate", initialDate);
        bundle.putInt("mode", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No default is given here, so a missing date reads as null, which fillWeeks treats like
        // an empty one.
        initialDate = getArguments().getString("initialDate");
        mode = getArguments().getInt("mode", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        weekList = (RecyclerView) view.findViewById(R.id.recy_recyclerView);
        titleBar = (LinearLayout) view.findViewById(R.id.title_content);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setup();
    }

    protected int getLayoutId() {
        return R.layout.frament_canlendar_month_fix;
    }

    protected void setup() {
        selectedDate = initialDate;
        // Captured once per setup, so all rows built in one pass measure against the same moment.
        today = new GregorianCalendar();
        today.setTime(new Date());
        today.setFirstDayOfWeek(Calendar.MONDAY);
        // Built on every setup: a view recreated by the pager needs its list and year bar again.
        titles = new ArrayList<>();
        initWeekList();
    }

    private void initWeekList() {
        weeks = new ArrayList<>();
        // fillWeeks must run first: it fills titles, which buildTitleBar reads.
        fillWeeks();
        buildTitleBar();
        layoutManager = new WeekLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        weekList.setLayoutManager(layoutManager);
        weekAdapter = new TimeAdapter(getContext(), weeks);
        weekList.setAdapter(weekAdapter);

        weekAdapter.setOnItemClickListener(new TimeAdapter.TimeClickListener() {
            @Override
            public void onItemClick(int position) {
                for (int index = 0; index < weeks.size(); index++) {
                    // isEnabled is the selection mark; only the tapped row keeps it.
                    weeks.get(index).isEnabled = (index == position);
                }
                weekAdapter.setItems(weeks);
                // The tapped row's range, such as "2020-01-13~2020-01-19", goes to the activity
                // with mode 1.
                notifyActivity(1, weeks.get(position).defaultValue);
            }
        });

        // Puts the first enabled week at the top of the list when the view opens; with none
        // enabled the list starts at its top.
        for (int index = 0; index < weeks.size(); index++) {
            if (weeks.get(index).isEnabled) {
                LinearLayoutManager recyLayoutManager = (LinearLayoutManager) weekList.getLayoutManager();
                recyLayoutManager.scrollToPositionWithOffset(index, 0);
                break;
            }
        }

        weekList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts as the newest year's label, since row 0 is the current year's header.
            private String lastTitle = weeks.get(0).hint;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();

                // Titles are restyled only when the first visible row belongs to another year: the
                // title whose text equals that row's hint gets the highlight colours and the
                // others the plain ones.
                if (!lastTitle.equals(weeks.get(firstPosition).hint)) {

                    for (int index = 0; index < titleBar.getChildCount(); index++) {
                        if (weeks.get(firstPosition).hint.equals(((TextView) titleBar.getChildAt(index)).getText().toString())) {
                            ((TextView) titleBar.getChildAt(index)).setTextColor(Color.parseColor("#0780ED"));
                            ((TextView) titleBar.getChildAt(index)).setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            ((TextView) titleBar.getChildAt(index)).setTextColor(Color.parseColor("#666666"));
                            ((TextView) titleBar.getChildAt(index)).setBackgroundColor(Color.parseColor("#F2F2F2"));
                        }
                    }
                    lastTitle = weeks.get(firstPosition).hint;
                }

            }
        });
    }

    /**
     * A title click highlights that title and smooth-scrolls to the row whose startDate equals its
     * text, which is that year's header row. The first title starts highlighted, so titles must
     * not be empty.
     */
    private void buildTitleBar() {
        for (int index = 0; index < titles.size(); index++) {
            TextView textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.time_item_table, titleBar, false);
            textView.setText(titles.get(index));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int index = 0; index < titleBar.getChildCount(); index++) {
                        if (view == titleBar.getChildAt(index)) {
                            ((TextView) titleBar.getChildAt(index)).setTextColor(Color.parseColor("#0780ED"));
                            ((TextView) titleBar.getChildAt(index)).setBackgroundColor(Color.parseColor("#FFFFFF"));
                        } else {
                            ((TextView) titleBar.getChildAt(index)).setTextColor(Color.parseColor("#666666"));
                            ((TextView) titleBar.getChildAt(index)).setBackgroundColor(Color.parseColor("#F2F2F2"));
                        }

                    }
                    String text = ((TextView) view).getText().toString();
                    for (int index = 0; index < weeks.size(); index++) {
                        if (weeks.get(index).startDate.equals(text)) {
                            weekList.smoothScrollToPosition(index);
                            break;
                        }
                    }
                }
            });
            titleBar.addView(textView);
        }
        ((TextView) titleBar.getChildAt(0)).setTextColor(Color.parseColor("#0780ED"));
        ((TextView) titleBar.getChildAt(0)).setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * For each year from now back to 2018, adds a header row and a title, then week rows from the
     * top week down: the current week this year, weeksInYear for past years, and down to the week
     * of 1 July in 2018 or week 1 otherwise.
     */
    private void fillWeeks() {
        // The list starts at the week of 1 July 2018. Only the first day of week is
        // set, so week numbers also depend on the default locale's minimal days in the first week.
        int startWeek = weekOfYear(2018, Calendar.JULY, 1);

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(new Date());
        int currentYear = calendar.get(Calendar.YEAR);
        // Uses the same weekOfYear rule as the rows, so it matches the week numbers handed to
        // fillWeek.
        int currentWeek = weekOfYear(currentYear, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        boolean hasSelectedTime = false;
        if (selectedDate != null && !selectedDate.isEmpty()) {
            hasSelectedTime = true;
        }
        for (int year = currentYear; year >= 2018; year--) {
            CalendarConfig yearData = new CalendarConfig();
            yearData.startDate = year + "年";
            yearData.hint = yearData.startDate;
            yearData.isMultiSelect = true;
            weeks.add(yearData);
            titles.add(yearData.startDate);
            // Example: in 2020 with current week 3 the rows are weeks 3, 2, 1; 2019 runs from
            // weeksInYear(2019) down to 1.
            int lastWeek = year == currentYear ? currentWeek : weeksInYear(year);
            int firstWeek = year == 2018 ? startWeek : 1;
            GregorianCalendar firstDay = new GregorianCalendar();
            firstDay.setFirstDayOfWeek(Calendar.MONDAY);
            firstDay.set(Calendar.YEAR, year);
            firstDay.set(Calendar.WEEK_OF_YEAR, 1);
            firstDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // week 1 starting in December shifts the displayed week numbers by one
            boolean modifyWeek = firstDay.get(Calendar.MONTH) == Calendar.DECEMBER;
            for (int week = lastWeek; week >= firstWeek; week--) {
                CalendarConfig weekinfo = new CalendarConfig();
                weekinfo.hint = yearData.startDate;
                // With the shift, week w is labelled w-1, so week 1 would read 0 and the check
                // below skips it.
                weekinfo.startDate = String.format("第%d周", modifyWeek ? week - 1 : week);
                weekinfo.isMultiSelect = false;
                if (modifyWeek ? week - 1 == 0 : week == 0) {
                    continue;
                } else if (fillWeek(weekinfo, year, week)) {
                    // Marks are set only in mode 1: the week whose range equals selectedDate or,
                    // with no selection, the current week of the current year.
                    if (mode == 1) {
                        if (hasSelectedTime && selectedDate.equals(weekinfo.defaultValue)) {
                            weekinfo.isEnabled = true;

                        } else if (!hasSelectedTime && (year == currentYear && week == currentWeek)) {
                            weekinfo.isEnabled = true;

                        }
                    }
                    weeks.add(weekinfo);
                }
            }
        }
    }

    /**
     * Sets endDate to a label such as "(01月13日-01月19日）" and defaultValue to
     * "2020-01-13~2020-01-19" for the week running Monday to Sunday, with the end capped at
     * yesterday. Example: today Wednesday 15 Jan 2020 and the week of 13 Jan give defaultValue
     * "2020-01-13~2020-01-14".
     */
    public boolean fillWeek(CalendarConfig info, int year, int week) {
        GregorianCalendar startDate = new GregorianCalendar();
        startDate.setFirstDayOfWeek(Calendar.MONDAY);
        startDate.set(Calendar.YEAR, year);
        startDate.set(Calendar.WEEK_OF_YEAR, week);
        // That week's Monday (weeks start on Monday, so a Sunday belongs to the week before it).
        startDate.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String startLabel = String.format("(%02d月%02d日", startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DATE));
        // %02d pads only numbers shorter than two digits, so a four-digit year prints in full.
        String startValue = String.format("%02d-%02d-%02d", startDate.get(GregorianCalendar.YEAR), startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DATE));
        boolean isToday = today.get(GregorianCalendar.YEAR) == startDate.get(GregorianCalendar.YEAR) &&
                today.get(GregorianCalendar.MONTH) == startDate.get(Calendar.MONTH) &&
                today.get(GregorianCalendar.DATE) == startDate.get(Calendar.DATE);

        // Returns false when the week's Monday is today, because its capped end, yesterday, would
        // fall before its start.
        if (today.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && isToday) {
            return false;
        } else {
            startDate.add(Calendar.DATE, 6);

        }

        // An end past today, as in the current week, is moved back to yesterday.
        if (startDate.after(today)) {
            startDate.setTime(today.getTime());
            startDate.add(Calendar.DATE, -1);
        }

        String endLabel = String.format("%02d月%02d日）", startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DATE));
        String endValue = String.format("%02d-%02d-%02d", startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DATE));

        info.endDate = startLabel + "-" + endLabel;
        info.defaultValue = startValue + "~" + endValue;
        return true;
    }

    /**
     * Week number of 31 December under weekOfYear's rule, used as a past year's top week.
     */
    public int weeksInYear(int year) {
        return weekOfYear(year, Calendar.DECEMBER, 31);
    }

    /**
     * month is 0-based as in Calendar. A December date that reports week 1 gets 52 added, so it
     * counts as week 53 of its own year.
     */
    public int weekOfYear(int year, int month, int day) {
        Calendar calendar = new GregorianCalendar();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);

        calendar.set(Calendar.DATE, day);

        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        if (calendar.get(Calendar.MONTH) >= Calendar.DECEMBER && week <= 1) {
            week += 52;
        }
        return week;
    }

    /**
     * The host must be a CalendarBottomsheetActivity, or the cast throws ClassCastException.
     */
    private void notifyActivity(int mode, String value) {
        ((CalendarBottomsheetActivity) getActivity()).postSelection(mode, value);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    /**
     * Differs from LinearLayoutManager only in the speed of smooth scrolls.
     */
    class WeekLayoutManager extends LinearLayoutManager {
        public WeekLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel, so a scroll covers an inch in 20 ms on any screen.
                    // Example: at 480 dpi a pixel takes about 0.042 ms and 1000 pixels about 42
                    // ms.
                    return 20f / displayMetrics.densityDpi;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }
}
