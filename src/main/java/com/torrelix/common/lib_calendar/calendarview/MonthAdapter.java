/*
 * Binds the flat CalendarItem list to a seven-column grid and supplies the pinned month header.
 * Each item's type also serves as its view type. The span lookup installed on attach gives month
 * headers and the divider a full row and every other cell one span. getItems returns the live
 * list: RecyclerCalendarView edits selectState and dayDoubleBg on those items and then calls
 * notifyDataSetChanged, so binding is where a selection becomes visible. Clicks on enabled day
 * cells go to the single OnItemClickListener with the cell's position.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelix.common.lib_calendar.R;

import java.util.ArrayList;
import java.util.List;

final class MonthAdapter extends RecyclerView.Adapter implements PinnedHeaderRecyclerView.PinnedHeaderAdapter {

    private final LayoutInflater inflater;

    /**
     * setItems replaces the list's contents, not the list itself, so a list obtained earlier from
     * getItems sees the change.
     */
    private final List<CalendarItem> items = new ArrayList<>();
    /**
     * This is the range-mode flag; the half strip on range ends is drawn only while it is set.
     */
    private boolean doubleSelected;
    public List<CalendarItem> getItems() {
        return items;
    }

    /**
     * A null argument empties the list; RecyclerCalendarView does this on a mode change so that
     * the list is rebuilt.
     */
    public void setItems(List<CalendarItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    MonthAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setDoubleSelected(boolean doubleSelected) {
        this.doubleSelected = doubleSelected;
    }

    /**
     * An abstract class with an empty default body, so a listener only needs to override
     * onItemClick.
     */
    abstract static class OnItemClickListener {
        void onItemClick(int position) {
        }
    }

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // buildItems produces only these four types, and each one maps to its own layout.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case CalendarItem.TYPE_MONTH:
                holder = new MonthHolder(inflater.inflate(R.layout.item_month, parent, false));
                break;
            case CalendarItem.TYPE_DAY:
                holder = new DayHolder(inflater.inflate(R.layout.item_day, parent, false));
                break;
            case CalendarItem.TYPE_EMPTY_DAY:
                holder = new EmptyDayHolder(inflater.inflate(R.layout.item_empty_day, parent, false));
                break;
            case CalendarItem.TYPE_DIVIDER:
                holder = new DividerHolder(inflater.inflate(R.layout.item_divider, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case CalendarItem.TYPE_MONTH: {
                final MonthHolder monthHolder = (MonthHolder) holder;
                final CalendarItem item = getItem(holder.getLayoutPosition());
                monthHolder.monthText.setText(item.monthTitle);
            }
            break;
            case CalendarItem.TYPE_DAY: {
                final DayHolder dayHolder = (DayHolder) holder;
                // The position is captured at bind time. The click fires only if the day was
                // enabled when it was bound, and each rebind replaces the previous listener.
                final int layoutPosition = holder.getLayoutPosition();
                final CalendarItem item = getItem(holder.getLayoutPosition());
                dayHolder.itemView.setEnabled(item.enabled);
                dayHolder.itemView.setBackgroundColor(item.getBackgroundColor());
                dayHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null && item.enabled) {
                            itemClickListener.onItemClick(layoutPosition);
                        }
                    }
                });

                dayHolder.dayText.setText(item.dayText);
                dayHolder.dayText.setTextColor(item.getTextColor());

                // The half-strip shows only in range mode, on an end cell that has a rule set by
                // setEndIndex. A recycled cell drops the other end's rule first.
                if (doubleSelected && item.selectState == 1 && item.dayDoubleBg != -1) {
                    dayHolder.doubleBg.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dayHolder.doubleBg.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    params.addRule(item.dayDoubleBg);
                    dayHolder.doubleBg.setLayoutParams(params);
                } else {
                    dayHolder.doubleBg.setVisibility(View.INVISIBLE);
                }
                // Only state 1, a range end or the single pick, marks the text as selected; range
                // middles in state 2 show only through the background color.
                if (item.selectState == 1) {
                    dayHolder.dayText.setSelected(true);
                } else {
                    dayHolder.dayText.setSelected(false);
                }

                // specialText is null outside the range, so setting it clears any text a recycled
                // cell still carried.
                dayHolder.specialText.setText(item.specialText);
                dayHolder.specialText.setTextColor(item.getTextColor());
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Requires a GridLayoutManager to be set on the RecyclerView before the adapter is attached;
     * RecyclerCalendarView keeps that order.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
        // The existing lookup is wrapped rather than replaced, so day and blank cells keep its
        // sizes. With the default lookup and 7 spans, a header takes 7 spans and a day takes 1.
        final GridLayoutManager.SpanSizeLookup originalLookup = lm.getSpanSizeLookup();
        final int spanCount = lm.getSpanCount();

        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (getItemViewType(position)) {
                    case CalendarItem.TYPE_MONTH:
                    case CalendarItem.TYPE_DIVIDER: // 占满一行的布局
                        return spanCount;
                    default:
                        return originalLookup != null ? originalLookup.getSpanSize(position) : 1;
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    public CalendarItem getItem(int position) {
        return items.get(position);
    }

    /**
     * This never returns 0, so the pinned header always shows. A row-start day gives 2, which
     * makes the header slide up; any other cell gives 1, which keeps it fixed.
     */
    @Override
    public int getHeaderType(int position) {
        CalendarItem item = getItem(position);

        return item.isRowStart ? 2 : 1;
    }

    /**
     * The header layout needs a TextView with id month; the calendar view passes item_month, the
     * same layout that MonthHolder uses.
     */
    @Override
    public void bindHeader(View header, int position) {
        TextView headerText = (TextView) header.findViewById(R.id.month);
        CalendarItem item = getItem(position);
        headerText.setText(item.monthTitle);
    }

    private static final class MonthHolder extends RecyclerView.ViewHolder {

        public final TextView monthText;

        MonthHolder(View itemView) {
            super(itemView);
            monthText = (TextView) itemView.findViewById(R.id.month);
        }
    }

    /**
     * doubleBg is the half-width strip that onBindViewHolder shows, hides and aligns.
     */
    private static final class DayHolder extends RecyclerView.ViewHolder {

        public final TextView doubleBg;
        public final TextView dayText;
        public final TextView specialText;

        DayHolder(View itemView) {
            super(itemView);
            doubleBg = (TextView) itemView.findViewById(R.id.day_double_bg);
            dayText = (TextView) itemView.findViewById(R.id.day);
            specialText = (TextView) itemView.findViewById(R.id.special);
        }
    }

    /**
     * Blank and divider cells bind nothing; they show only their layouts.
     */
    private static final class EmptyDayHolder extends RecyclerView.ViewHolder {

        EmptyDayHolder(View itemView) {
            super(itemView);
        }
    }

    private static final class DividerHolder extends RecyclerView.ViewHolder {
        DividerHolder(View itemView) {
            super(itemView);
        }
    }
}
