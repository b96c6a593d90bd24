/*
 * Shows months grouped by year, newest first, from yesterday's month back to July 2018, beside a
 * vertical strip of year tabs, and reports the month the user taps to the host activity as a
 * "yyyy-MM" string with mode 2. setup picks an initial month, builds the year groups and marks
 * that month, attaches the adapter and the tabs, then binds the touch and scroll listeners. Tabs
 * and list follow each other both ways: choosing a tab scrolls the list to that year, and a scroll
 * the user drags moves the tab to the first visible position. userScrolling gates the list-to-tab
 * direction, so a scroll started by a tab does not select tabs again.
 */
package com.torrelix.common.lib_calendar.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.adapter.MonthGroupAdapter;
import com.torrelix.common.lib_calendar.bean.DayGroup;
import com.torrelix.common.lib_calendar.bean.DayInfo;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class MonthCalendarFragment extends RxFragment {
    private final String tag = getClass().getSimpleName();
    private RecyclerView monthList;
    private LinearLayoutManager layoutManager;
    private VerticalTabLayout yearTabs;
    private MonthGroupAdapter adapter;
    /**
     * One group per year, newest first; the code uses a group's index as its tab index and as its
     * list position.
     */
    private List<DayGroup> years;
    /**
     * Year labels in the same descending order as years, so label i and group i name the same
     * year; cleared at the start of each build.
     */
    private ArrayList<String> yearLabels = new ArrayList<>();
    /**
     * First visible list position seen by the previous syncTabWithScroll call; starts at 0.
     */
    private int lastFirstPosition = 0;
    /**
     * True once the tab has been moved for the current first visible position; cleared when that
     * position changes, so the tab moves at most once per change.
     */
    private boolean tabSelectedByScroll = false;
    /**
     * Set by a drag over the month list and cleared when a tab is selected or a touch on the tab
     * strip is cancelled; the tab follows the list only while it is true.
     */
    private boolean userScrolling = false;
    /**
     * Month to mark, and whose year tab is shown first, in "yyyy-MM" form; set only in mode 2,
     * otherwise null.
     */
    private String selectedDate;
    private String initialDate;
    private int mode;

    /**
     * The values go into the arguments bundle, so an instance the system recreates reads them
     * again in onCreate.
     */
    public static MonthCalendarFragment newInstance(int mode, String initialDate) {
        MonthCalendarFragment fragment = new MonthCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putString("initialDate", initialDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment is expected to come from newInstance; a
        // missing mode reads as 0 and a missing date as empty.
        mode = getArguments().getInt("mode", 0);
        initialDate = getArguments().getString("initialDate", "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The views found here are used by setup, which runs later from onActivityCreated, so the
        // layout must hold both ids.
        View view = inflater.inflate(getLayoutId(), container, false);
        yearTabs = (VerticalTabLayout) view.findViewById(R.id.recy_recyclerView_1);
        monthList = (RecyclerView) view.findViewById(R.id.recy_recyclerView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setup();
    }

    /**
     * A subclass may return another layout, as long as it holds the same two view ids.
     */
    protected int getLayoutId() {
        return R.layout.frament_canlendar_month;
    }

    protected void setup() {
        // Only mode 2 carries a preselection; in any other mode no month is marked and the first
        // tab is shown.
        if (mode == 2) {
            // An empty value falls back to yesterday's month.
            selectedDate = initialDate.isEmpty() ? yesterdayYearMonth() : initialDate;
        }
        // selectedDate must be set before this call, because the build reads it to mark a month
        // and to pick the first tab.
        buildMonthList();
        bindListeners();
    }

    private void buildMonthList() {
        years = new ArrayList<>();
        yearLabels.clear();
        // Holds {year, month 1 to 12, 1} for yesterday, so the range ends at yesterday's month.
        int[] yesterday = yesterdayDateParts();
        // Example: yesterday in March 2020 gives the labels 2020, 2019, 2018.
        for (int year = yesterday[0]; year >= 2018; year--) {
            yearLabels.add(year + "");
        }

        if (yesterday[0] == 2018) {
            DayGroup year2018 = new DayGroup();
            List<DayInfo> datas = new ArrayList<>();
            for (int month = yesterday[1]; month >= 7; month--) {
                DayInfo info = new DayInfo();
                // lunarDate holds the shown text, such as "7月", and solarDate the bare month
                // number that every lookup compares against.
                info.lunarDate = month + "月";
                info.solarDate = month + "";
                datas.add(info);
            }
            year2018.days = datas;
            year2018.name = "2018年";
            year2018.key = "2018";
            years.add(year2018);
        } else {
            // The current year runs from yesterday's month down to January, 2018 from December
            // down to July, and every year between has all twelve months. Example: yesterday in
            // March 2020 gives 2020 (3 to 1), 2019 (12 to 1), 2018 (12 to 7).
            for (int year = yesterday[0]; year >= 2018; year--) {
                DayGroup yearGroup = new DayGroup();
                List<DayInfo> datas = new ArrayList<>();
                if (year == yesterday[0]) {
                    for (int month = yesterday[1]; month >= 1; month--) {
                        DayInfo info = new DayInfo();
                        info.lunarDate = month + "月";
                        info.solarDate = month + "";
                        datas.add(info);
                    }
                } else if (year == 2018) {
                    for (int month = 12; month >= 7; month--) {
                        DayInfo info = new DayInfo();
                        info.lunarDate = month + "月";
                        info.solarDate = month + "";
                        datas.add(info);
                    }
                } else {
                    for (int month = 12; month >= 1; month--) {
                        DayInfo info = new DayInfo();
                        info.lunarDate = month + "月";
                        info.solarDate = month + "";
                        datas.add(info);
                    }
                }
                yearGroup.days = datas;
                yearGroup.name = year + "年";
                yearGroup.key = year + "";
                years.add(yearGroup);
            }
        }

        // isHoliday serves as the selected-month mark here. Example: "2019-12" flags month "12" in
        // group "2019", stopping at the first match in that group.
        if (selectedDate != null && !selectedDate.isEmpty()) {
            int[] parts = parseYearMonth(selectedDate);
            for (DayGroup yearGroup : years) {
                if ((parts[0] + "").equals(yearGroup.key)) {
                    for (DayInfo month : yearGroup.days) {
                        if ((parts[1] + "").equals(month.solarDate)) {
                            month.isHoliday = true;
                            break;
                        }
                    }
                }
            }
        }

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        monthList.setLayoutManager(layoutManager);
        adapter = new MonthGroupAdapter(getContext(), years);
        monthList.setAdapter(adapter);

        adapter.setOnGroupClickListener(new MonthGroupAdapter.GroupClickListener() {
            @Override
            public void onSubItemClick(int groupPosition, int itemPosition) {

                // Every flag is rewritten: groups are matched by key and months by solarDate, so
                // only the tapped month stays marked in the whole list.
                for (DayGroup group : years) {
                    if (years.get(groupPosition).key.equals(group.key)) {
                        for (DayInfo info : group.days) {
                            if (years.get(groupPosition).days.get(itemPosition).solarDate.equals(info.solarDate)) {
                                info.isHoliday = true;
                            } else {
                                info.isHoliday = false;
                            }
                        }
                    } else {
                        for (DayInfo info : group.days) {
                            info.isHoliday = false;
                        }
                    }
                }
                // The adapter gets the same list again so it redraws the marks.
                adapter.setGroups(years);
                // groupPosition can serve as the tab index because tabs and groups run in the same
                // year order.
                yearTabs.setTabSelected(groupPosition);
                Calendar calendar = Calendar.getInstance();
                // Builds the first day of the tapped month; Calendar months are 0-based, hence the
                // -1. Example: key "2019" and solarDate "12" give 1 Dec 2019, formatted as
                // "2019-12".
                calendar.set(Integer.parseInt(years.get(groupPosition).key),
                        (Integer.parseInt(years.get(groupPosition).days.get(itemPosition).solarDate)) - 1, 1);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                String date = simpleDateFormat.format(calendar.getTime());
                // Mode 2 is sent whatever mode the fragment was created with.
                notifyActivity(2, date);
            }

            @Override
            public void onGroupClick(int groupPosition) {

            }
        });
        setupTabs();
    }

    /**
     * Returns {year, 1-based month, day}; the pattern has no day field, so the day part is 1.
     * Example: "2019-03" gives {2019, 3, 1}.
     */
    private int[] parseYearMonth(String value) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            date = simpleDateFormat.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)};
    }

    private String yesterdayYearMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,-1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Formats yesterday as "yyyy-MM" and parses it back, which drops the day. Example: on 1 Jan
     * 2020 yesterday is 31 Dec 2019 and the result is {2019, 12, 1}.
     */
    private int[] yesterdayDateParts() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE,-1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        String date = simpleDateFormat.format(calendar.getTime());
        return parseYearMonth(date);
    }

    /**
     * Adds one tab per year label with "年" appended, then shows the tab of the selected month's
     * year, or the first, newest tab when there is no selection or no group has that year.
     */
    public void setupTabs() {
        for (String label : yearLabels) {
            TabView tabView = new QTabView(getContext());
            tabView.setBackgroundColor(Color.WHITE);
            tabView.setTitle(new ITabView.TabTitle.Builder()
                    .setContent(label + "年")
                    .setTextColor(Color.parseColor("#0780ED"), Color.parseColor("#666666"))
                    .setTextSize(14)
                    .build());
            yearTabs.addTab(tabView);
        }

        yearTabs.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                // userScrolling is cleared before scrolling, so the onScrolled callbacks of this
                // scroll do not move the tab.
                selectTab(position);
                userScrolling = false;
                scrollToTab(position);
                Log.i(tag, "onTabSelected: " + position);
            }

            @Override
            public void onTabReselected(TabView tab, int position) {
                Log.i(tag, "onTabReselected: " + position);
            }
        });
        if (selectedDate != null && !selectedDate.isEmpty()) {
            int[] parts = parseYearMonth(selectedDate);
            for (int index = 0; index < years.size(); index++) {
                DayGroup yearGroup = years.get(index);
                if ((parts[0] + "").equals(yearGroup.key)) {
                    selectTab(index);
                    userScrolling = false;
                    scrollToTab(index);
                    return;
                }
            }
        }
        selectTab(0);
        userScrolling = false;
        scrollToTab(0);
    }

    /**
     * Highlights one tab by its background and selects it; position must be below the tab count.
     */
    private void selectTab(int position) {
        for (int tabIndex = 0; tabIndex < yearTabs.getTabCount(); tabIndex++) {
            // All tabs are reset to transparent so that only the chosen tab stays white.
            yearTabs.getTabAt(tabIndex).setBackgroundColor(Color.TRANSPARENT);
        }
        yearTabs.getTabAt(position).setBackgroundColor(Color.WHITE);
        yearTabs.setTabSelected(position);
    }


    private void bindListeners() {
        // A cancelled touch on the tab strip stops the list from driving the tab; returning false
        // leaves the event to the strip's own handling.
        yearTabs.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    userScrolling = false;
                }
                return false;
            }
        });
        // Only a move event sets the flag; the event is not consumed, so the list still scrolls.
        monthList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    userScrolling = true;
                }
                return false;
            }
        });
        monthList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    firstPosition = layoutManager.findFirstVisibleItemPosition();
                }
                syncTabWithScroll(firstPosition);
            }
        });
    }

    /**
     * A target at or above the first visible row, or below the last, is brought in with
     * smoothScrollToPosition; a target already on screen is scrolled by its view's top so it lines
     * up with the top of the list. Example: rows 2 to 5 visible and target 4 give child index 2,
     * scrolled by its top offset.
     */
    private void scrollToTab(int position) {

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (position <= firstVisiblePosition) {

            monthList.smoothScrollToPosition(position);
        } else if (position <= lastVisiblePosition) {
            int top = monthList.getChildAt(position - firstVisiblePosition).getTop();

            monthList.smoothScrollBy(0, top);
        } else {
            monthList.smoothScrollToPosition(position);
        }
    }

    /*同步tab选中与右侧列表滚动*/
    private void syncTabWithScroll(int firstVisiblePosition) {
        // Example: a drag that moves the first row from 0 to 1 finds 0 != 1, clears the flag,
        // selects tab 1 and sets the flag; later steps that stay on row 1 change nothing.
        if (!userScrolling) return;
        if (lastFirstPosition != firstVisiblePosition) {

            tabSelectedByScroll = false;
        }
        if (!tabSelectedByScroll) {

            tabSelectedByScroll = true;
            yearTabs.setTabSelected(firstVisiblePosition);
        }
        lastFirstPosition = firstVisiblePosition;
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
}
