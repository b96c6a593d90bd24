/*
 * A calendar widget that fills a seven-column pinned-header grid with CalendarItem cells and
 * tracks either one picked day or a range from a start day to an end day. Selection is held as
 * list indices in selectedStart and selectedEnd, with -1 meaning none. Changing them rewrites the
 * items' selectState and dayDoubleBg, and notifyDataSetChanged then redraws the grid. A click must
 * pass isSelectable before selectDay runs. selectDay reports the formatted date, or two dates
 * joined by "~", to CalendarSelectListener and stores the text for getSelectData. A scroll waits
 * in pendingScroll until the list has a height.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torrelix.common.lib_calendar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecyclerCalendarView extends FrameLayout {
    private String startDateText,endDateText;
    private int rangeDays;

    private GridLayoutManager layoutManager;
    private PinnedHeaderRecyclerView calendarRecycler;
    private MonthAdapter adapter;

    private int[]today;
    private final int[] yesterday;

    /**
     * These are indices into the adapter's list, with -1 meaning unset; once both are set in range
     * mode, selectedStart is the earlier index.
     */
    private int selectedStart = -1, selectedEnd = -1;
    /**
     * Holds a position that waits for the list's first measured height; -1 means nothing is
     * pending.
     */
    private int pendingScroll = -1;
    private boolean doubleSelectedMode;

    public CalendarSelectListener selectListener; // 回调的监听

    public RecyclerCalendarView(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerCalendarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // buildItems reads the CalendarHelper singleton, so init runs before any item is built.
        CalendarHelper.init(getContext()); // 返回此View的内容正在运行的Context
        today = CalendarHelper.getToday();
        yesterday = CalendarHelper.getYesterday();
         // 加载视图布局文件
        inflate(getContext(), R.layout.view_recycler_calendar, this); // this被当成了root
        // recycler
        calendarRecycler = (PinnedHeaderRecyclerView) findViewById(R.id.calendar);

         // 布局管理器
        layoutManager = new GridLayoutManager(getContext(), 7);
        // The grid manager is set before setAdapter because MonthAdapter casts it and installs its
        // span lookup when it is attached.
        calendarRecycler.setLayoutManager(layoutManager);
        // adapter 准备数据结构
        adapter = new MonthAdapter(getContext());
        adapter.setItemClickListener(new MonthAdapter.OnItemClickListener() {
            @Override
            void onItemClick(int position) {
                super.onItemClick(position);

                // The adapter already filters out disabled days; isSelectable adds the upper date
                // limit.
                if (isSelectable(position)) {
                    selectDay(position,
                            true,
                            true);
                }
            }
        });
        calendarRecycler.setAdapter(adapter);
         // 设置悬停的header布局文件
        calendarRecycler.setHeaderLayout(R.layout.item_month);

        // doubleSelectedMode is already false here, so this call only builds the items, selects
        // today and redraws.
        setDoubleSelectedMode(false);
        // The view has no height yet, so this call only records the target for onMeasure to apply
        // later.
        scrollToSelection();
    }

    public boolean isDoubleSelectedMode() {
        return doubleSelectedMode;
    }
    public void setDoubleSelectedMode(boolean doubleSelected) {
        updateMode(doubleSelected, true);
        adapter.setDoubleSelected(doubleSelected);
    }

    public void setSingleSelectedDate(int[] selectedDate) {
        updateMode(false, false);
        adapter.setDoubleSelected(false);
        selectDay(indexOfDate(selectedDate), true, false);
    }

    /**
     * Switching modes empties the list so it gets rebuilt, because the two modes end on different
     * dates and start with different selections.
     */
    private void updateMode(boolean doubleSelected, boolean notify) {

        if (doubleSelectedMode != doubleSelected) {

            doubleSelectedMode = doubleSelected;
            adapter.setItems(null);
        }

        if (adapter.getItems().isEmpty()) {
            adapter.setItems(CalendarItem.buildItems(doubleSelectedMode, today));
        }

        updateSelectionState(notify);
    }

    /**
     * Range mode drops any selection; single mode selects today again.
     */
    private void updateSelectionState(boolean notify) {
        if (doubleSelectedMode) {
            clearSelection();
        } else {
            setEndIndex(-1);
            setStartIndex(indexOfDate(today));
        }

        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * execute decides whether the listener is told about the pick; notify decides whether the grid
     * redraws.
     */
    private void selectDay(int position, boolean notify, boolean execute) {
        if (doubleSelectedMode) {
            // Range mode cycles through three steps. The first tap sets the start, a tap on
            // another day closes the range, and a third tap starts over from the day tapped.
            // Tapping the start again clears it.
            if (selectedStart == -1) {
                setEndIndex(-1);
                setStartIndex(position);
                if (execute) {
                    selectItem(selectedStart);
                }
            } else if(selectedEnd == -1) { // 选择结束day
                if (position == selectedStart) {
                    setStartIndex(-1);
                    if (execute) {
                        highlightItem(position);
                    }
                } else {

                    // Only day cells are counted, with both ends included. From a month's last day
                    // at index 40 to the next month's first day at 43, with a header and one blank
                    // in between, days is 2.
                    int days = countSelectedBetween(selectedStart, position);
                    if (selectListener != null) {
                        // A true answer refuses the range: nothing is marked, the start stays
                        // selected and the grid is not redrawn.
                        if (selectListener.onDateSelectable(days)) {
                            return;
                        }
                    }
                    // markRange puts the two indices in order, so notifyRange always gets the
                    // earlier date as the start; tapping index 10 and then index 4 gives start 4
                    // and end 10.
                    markRange(selectedStart, position);
                    if(execute) {
                        notifyRange(selectedStart, selectedEnd, days);
                    }
                }
            } else {
                clearSelection();
                setStartIndex(position); // 重新选取策略
                if (execute) {
                    selectItem(selectedStart);
                }
            }
        } else {
            // Single mode replaces the pick outright and reports every tap.
            setStartIndex(position);

            if (execute) {
                notifySelected(selectedStart);
            }
        }

        if (notify) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resetting a cell to 0 also clears its strip rule; calling this twice with the same index
     * does nothing.
     */
    private void setStartIndex(int index) {
        if (selectedStart == index) {
            return;
        }

        if (selectedStart != -1) {
            setDayState(selectedStart, 0);
            selectedStart = -1;
        }

        if (index == -1) {
            return;
        }

        setDayState(index, 1);
        selectedStart = index;
    }

    /**
     * When index is not -1, selectedStart must already be set, because the start cell is restyled
     * here.
     */
    private void setEndIndex(int index) {
        if (selectedEnd == index) {
            return;
        }

        if (selectedEnd != -1) {
            setDayState(selectedEnd, 0);
            selectedEnd = -1;
        }

        if (index == -1) {
            return;
        }
        // The start cell gets a right-aligned strip and the end cell a left-aligned one, so the
        // two strips face into the range.
        setDayStyle(selectedStart, 1, RelativeLayout.ALIGN_PARENT_RIGHT);
        setDayStyle(index, 1, RelativeLayout.ALIGN_PARENT_LEFT);

        selectedEnd = index;
    }

    /**
     * If either index is -1, the count is 0.
     */
    private int countSelectedBetween(int start, int end) {

        int days = 0;
        if (start != -1 && end != -1) {
            int rangeStart = Math.min(start, end);
            int rangeEnd = Math.max(start, end);

            for (int i = rangeStart; i <= rangeEnd; i++) {
                if (adapter.getItem(i).type == CalendarItem.TYPE_DAY) {
                    days++;
                }
            }
        }
        return days;
    }

    /**
     * With both ends set, every index between them is reset, which also clears the middle state 2;
     * otherwise the setters reset whichever end exists.
     */
    private void clearSelection() {
        if (selectedStart != -1 && selectedEnd != -1) {
            for (int i = selectedStart; i <= selectedEnd; i++) {
                setDayState(i, 0);
            }
            selectedStart = -1;
            selectedEnd = -1;
        } else {
            setStartIndex(-1);
            setEndIndex(-1);
        }
    }

    private void markRange(int start, int end) {

        if (start != -1 && end != -1) {
            int rangeStart = Math.min(start, end);
            int rangeEnd = Math.max(start, end);
            setStartIndex(rangeStart);
            setEndIndex(rangeEnd);
            // Days strictly between the two ends get state 2; setDayStyle ignores any headers and
            // blanks in between.
            for (int i = rangeStart + 1; i < rangeEnd; i++) {
                setDayState(i, 2);
            }
        }
    }

    private void setDayState(int index, int state) {
        setDayStyle(index, state, -1);
    }
    /**
     * Only day items change, so index may point at a header or blank. alignRule holds a
     * RelativeLayout rule id, or -1 for none.
     */
    private void setDayStyle(int index, int state, int alignRule) {
        CalendarItem dayItem = adapter.getItems().get(index);

        if (dayItem.type == CalendarItem.TYPE_DAY) {
            dayItem.selectState = state;
            dayItem.dayDoubleBg = alignRule;
        }
    }

    /**
     * A linear scan that matches day cells only; it returns -1 if the date is not in the list.
     */
    private int indexOfDate(int[] date) {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            CalendarItem dayItem = adapter.getItems().get(i);

            if (dayItem.type == CalendarItem.TYPE_DAY && CalendarHelper.isSameDate(dayItem.date, date)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Applies a scroll that was requested before the list had a height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        scrollToPosition(pendingScroll);
    }

    public void scrollToToday() {
        scrollToPosition(indexOfDate(today));
    }

    /**
     * The target is chosen in this order: the earlier end of a range, a lone range start, the
     * single pick, and finally today.
     */
    public void scrollToSelection() {
        if (doubleSelectedMode && selectedStart != -1) {
            if (selectedEnd == -1) {
                scrollToPosition(selectedStart);
            } else {
                scrollToPosition(Math.min(selectedStart, selectedEnd));
            }
        } else if (!doubleSelectedMode && selectedStart != -1) {
            scrollToPosition(selectedStart);
        } else {
            scrollToToday();
        }
    }

    /**
     * pendingScroll is always overwritten, so passing -1 cancels a queued scroll.
     */
    private void scrollToPosition(int pendingPosition) {

        pendingScroll = pendingPosition;
        int height = calendarRecycler.getMeasuredHeight();  // 高度

        /***
         *
         * 这里的高度如果值是0，说明没有执行View的测量绘制；
         */
        if (pendingScroll != -1 && height != 0) {
            // Places the item's top at half the list height; in a 1200-pixel list, the item sits
            // 600 pixels down.
            int offset = height / 2;
            layoutManager.scrollToPositionWithOffset(pendingScroll, offset); // 偏移值
            pendingScroll = -1;
        }
    }

    /**
     * The text is kept for getSelectData even when no listener is set.
     */
    private void notifySelected(int index) {
        CalendarItem dayItem = adapter.getItem(index);
        startDateText = CalendarHelper.formatDate(dayItem.date);
        if (selectListener != null) {
            selectListener.onSelected(startDateText);
        }

    }

    /***
     * 設置回调
     * @param selectListener
     */
    public void setCallBackSelectListener(CalendarSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Stores both date texts and the day count, then reports them as start~end.
     */
    private void notifyRange(int start, int end, int days) {
        CalendarItem startItem = adapter.getItem(start);
        CalendarItem endItem = adapter.getItem(end);

        startDateText = CalendarHelper.formatDate(startItem.date);
        endDateText = CalendarHelper.formatDate(endItem.date);
        rangeDays = days;
        if (selectListener != null) {
            selectListener.onSelected( startDateText+"~"+endDateText);
        }
    }

    private void selectItem(int index) { // 选择index
        CalendarItem item = adapter.getItem(index);
    }

    private void highlightItem(int index) {
        adapter.getItem(index);
    }

    public void scrollToLast() {
        scrollToPosition(adapter.getItems().size() - 1);
    }
    /**
     * Positions after today (in range mode) or after yesterday (otherwise) are refused; because
     * items are in date order, comparing indices compares dates. If that day is not in the list,
     * its index is -1 and every position is refused.
     */
    public Boolean isSelectable(int position){
        if (position > indexOfDate(sRangeMode?today:yesterday)) {
            return false;
        }
        return true;
    }

    public String getSelectData(){
        return isDoubleSelectedMode()?startDateText+"~"+endDateText:startDateText;
    }
    /**
     * This field is static, so it applies to every calendar view at once: it moves the selectable
     * limit to today and turns off today's own text color.
     */
    public static boolean sRangeMode = false;
    /**
     * Expects "yyyy-MM-dd"; other text changes nothing. Calendar months start at zero, hence the
     * +1. selected is passed as execute, so it decides whether the listener fires; a date outside
     * the list fires nothing.
     */
    public void setSelectedDate(String startDateText, Boolean selected) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(startDateText);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // Calendar.getInstance and SimpleDateFormat both use the default time zone, so these
        // fields read back the date that was parsed.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int[] toDate =  {calendar.get(Calendar.YEAR) , calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH)};
        int index = indexOfDate(toDate);
        selectDay(index, true, selected && index != -1);

        // This runs even for a date that is not in the list; index -1 then cancels any pending
        // scroll.
        scrollToPosition(index);
    }
}
