/*
 * Shows a RecyclerView of DayGroup sections, each with a clickable title and a nested ListView of
 * its days. Binding turns each DayInfo into a CommonBaseBean and sets a new MonthAdapter on the
 * section, which forwards inner row clicks to GroupClickListener together with the section's
 * position. The last section uses a separate footer layout, chosen through its view type.
 */
package com.torrelix.common.lib_calendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.bean.CommonBaseBean;
import com.torrelix.common.lib_calendar.bean.DayGroup;
import com.torrelix.common.lib_calendar.bean.DayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 年/月适配器
 */
public class MonthGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<DayGroup> groups;
    private GroupClickListener listener;

    public MonthGroupAdapter(Context context, List<DayGroup> groups) {
        this.context = context;
        this.groups = groups;

    }

    /**
     * A null list keeps the current one, but every row is still rebound.
     */
    public void setGroups(List<DayGroup> groups) {
        if (groups != null) {
            this.groups = groups;
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The type depends on position: with 4 groups only position 3 is type 1, so adding a group
        // requires rebinding the old last row, which notifyDataSetChanged in setGroups does.
        if (position == groups.size() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts need item_title and lv_content, because one holder class serves both.
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.item_my_tools_recycleview : R.layout.item_my_tools_foot_recycleview, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayGroup group = groups.get(position);
        GroupViewHolder groupViewHolder = ((GroupViewHolder) holder);
        if (group != null) {
            // A null name clears both the text and the click listener, so a recycled holder shows
            // nothing left over from an earlier group.
            if (group.name != null) {
                groupViewHolder.title.setText(group.name);
                groupViewHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position captured at bind; the listener must be set before
                        // any click.
                        listener.onGroupClick(position);
                    }
                });
            } else {
                groupViewHolder.title.setText(null);
                groupViewHolder.title.setOnClickListener(null);
            }
            if (group.days != null && group.days.size() > 0) {
                groupViewHolder.listView.setVisibility(View.VISIBLE);
                // A new list and adapter are built on every bind from lunarDate, isHoliday and
                // festival.
                List<CommonBaseBean> subItems = new ArrayList<>();
                for (DayInfo dayInfo : group.days) {
                    subItems.add(new CommonBaseBean(dayInfo.lunarDate, dayInfo.isHoliday, dayInfo.festival));
                }
                MonthAdapter adapter = new MonthAdapter(context, subItems);
                groupViewHolder.listView.setAdapter(adapter);
                adapter.setOnDayClickListener(new MonthAdapter.DayClickListener() {
                    @Override
                    public void onDayClick(View view, int index, Boolean isSelected) {
                        // The inner row index is combined with this section's position.
                        listener.onSubItemClick(position, index);
                    }
                });
            } else {
                // With no days the list is hidden; whatever adapter it held stays set but out of
                // view.
                groupViewHolder.listView.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void setOnGroupClickListener(GroupClickListener listener) {
        this.listener = listener;
    }


    public interface GroupClickListener {
        void onGroupClick(int groupPosition);

        void onSubItemClick(int groupPosition, int itemPosition);
    }


    class GroupViewHolder extends RecyclerView.ViewHolder {


        public TextView title;

        private ListView listView;

        public GroupViewHolder(View view) {

            super(view);
            title = view.findViewById(R.id.item_title);
            listView = view.findViewById(R.id.lv_content);

        }
    }
}
