/*
 * Backs a ListView whose rows come from CommonBaseBean items, each row showing a name, a title, a
 * selection mark and a divider. getView reuses rows through a view holder stored as the view tag
 * and rebinds every field on each call, so recycled rows carry nothing over. Row clicks go to the
 * single DayClickListener set through setOnDayClickListener.
 */
package com.torrelix.common.lib_calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.bean.CommonBaseBean;

import java.util.List;

/**
 * @描述 年/月/周适配器
 */
public class MonthAdapter extends BaseAdapter {

    private Context context;
    private List<CommonBaseBean> months = null;
    /**
     * Must be set before any row is clicked, because the click handler calls it directly.
     */
    private DayClickListener listener;


    public MonthAdapter(Context context, List<CommonBaseBean> months) {
        this.context = context;
        this.months = months;


    }

    public int getCount() {
        return months.size();
    }

    public Object getItem(int position) {
        return months.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MonthViewHolder mvh = null;
        // Inflated without attaching, so the ListView attaches the row itself; the holder goes
        // into the tag to skip findViewById when the row is reused.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.month_item, parent, false);
            mvh = new MonthViewHolder();

            mvh.container = (RelativeLayout) convertView.findViewById(R.id.rv_item);
            mvh.monthText = (TextView) convertView.findViewById(R.id.tv_month);
            mvh.weekText = (TextView) convertView.findViewById(R.id.tv_week);
            mvh.selectIcon = (ImageView) convertView.findViewById(R.id.tv_select);
            mvh.divider = convertView.findViewById(R.id.v_divider);

            convertView.setTag(mvh);
        } else {
            mvh = (MonthViewHolder) convertView.getTag();
        }

        final CommonBaseBean monthBean = months.get(position);

        // Null or whitespace-only names set empty text explicitly, so a recycled row does not keep
        // the previous item's text.
        if (monthBean.getName() != null && !"".equals(monthBean.getName().trim())) {
            mvh.monthText.setText(monthBean.getName());
        } else {
            mvh.monthText.setText("");
        }
        if (monthBean.getTitle() != null && !"".equals(monthBean.getTitle().trim())) {
            mvh.weekText.setText(monthBean.getTitle());
        } else {
            mvh.weekText.setText("");
        }

        // setSelected lets state-based text resources react; GONE also removes the icon's space.
        if (monthBean.isSelected()) {
            mvh.selectIcon.setVisibility(View.VISIBLE);
            mvh.monthText.setSelected(true);
        } else {
            mvh.selectIcon.setVisibility(View.GONE);
            mvh.monthText.setSelected(false);
        }
        // Only the last row hides its divider: with 3 items, position 2 shows none.
        if (position == months.size() - 1) {
            mvh.divider.setVisibility(View.GONE);
        } else {
            mvh.divider.setVisibility(View.VISIBLE);
        }

        // A new listener on every bind captures this position and bean, so a recycled row reports
        // its current item; isSelected is read when the click happens.
        mvh.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onDayClick(v, position, monthBean.isSelected());
            }
        });
        return convertView;
    }

    public void setOnDayClickListener(DayClickListener listener) {
        this.listener = listener;
    }

    public interface DayClickListener {
        void onDayClick(View view, int index, Boolean isSelected);

    }

    /**
     * Filled once per inflated row and reused for every later bind.
     */
    class MonthViewHolder {
        public RelativeLayout container;
        public TextView monthText;
        public TextView weekText;

        public ImageView selectIcon;

        public View divider;
    }
}
