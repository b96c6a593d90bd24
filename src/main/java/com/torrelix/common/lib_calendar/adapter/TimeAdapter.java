/*
 * Lists CalendarConfig items in a RecyclerView, using a title layout for items with isMultiSelect
 * set and a two-line content layout otherwise. Content rows show startDate over endDate, colour
 * and mark enabled items, and report clicks by position to TimeClickListener. Title rows show only
 * startDate and take no clicks.
 */
package com.torrelix.common.lib_calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.bean.CalendarConfig;

import java.util.List;

/**
 * @描述 时间适配器
 */

public class TimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CalendarConfig> items;
    private TimeClickListener listener;

    public TimeAdapter(Context context, List<CalendarConfig> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Both onCreateViewHolder and the holder constructor key their layout and views on this
        // type.
        return items.get(position).isMultiSelect ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed on so the holder looks up only the views its layout has.
        return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.time_item_title : R.layout.time_item_content, parent, false), viewType);
    }

    /**
     * A null list keeps the current items, but the view still refreshes.
     */
    public void setItems(List<CalendarConfig> items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarConfig item = items.get(position);
        TimeViewHolder viewHolder = (TimeViewHolder) holder;
        // Title holders have no subtitle or icon, so this branch sets only titleText; matching
        // view types guarantee such a holder never reaches the else branch.
        if (item.isMultiSelect) {
            viewHolder.titleText.setText(item.startDate);
        } else {
            viewHolder.titleText.setText(item.startDate);
            viewHolder.subtitleText.setText(item.endDate);

            // Enabled rows get the highlight colour on both lines and show the mark.
            if(item.isEnabled){
                viewHolder.titleText.setTextColor(Color.parseColor("#0780ED"));
                viewHolder.subtitleText.setTextColor(Color.parseColor("#0780ED"));

                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            }else{
                viewHolder.titleText.setTextColor(Color.parseColor("#666666"));
                viewHolder.subtitleText.setTextColor(Color.parseColor("#666666"));

                // INVISIBLE keeps the icon's space, so the row layout does not shift between
                // states.
                viewHolder.selectIcon.setVisibility(View.INVISIBLE);

            }


            // Reports the position captured at bind; the listener must be set before a click.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(TimeClickListener listener) {
        this.listener = listener;
    }


    public interface TimeClickListener {
        void onItemClick(int position);
    }


    class TimeViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView titleText;
        public TextView subtitleText;
        public View selectIcon;

        public TimeViewHolder(View root, int viewType) {
            super(root);
            rootView = root;
            titleText = root.findViewById(R.id.content_big);
            // Only the content layout has these views; for title rows they stay null.
            if (viewType == 0) {
                subtitleText = root.findViewById(R.id.content_small);
                selectIcon = root.findViewById(R.id.select_img);
            }
        }
    }
}
