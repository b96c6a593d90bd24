/*
 * The custom page shows a RecyclerCalendarView with range mode off and double selection on, for
 * choosing a span of days. The view passes a span length to onDateSelectable. A span of 7 to 15
 * days returns false, and any other length shows a centered error toast and returns true. The
 * chosen day string goes to the host CalendarBottomsheetActivity as type 3, the custom tab's
 * index.
 */
package com.torrelix.common.lib_calendar.view;

import com.trello.rxlifecycle2.components.support.RxFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.calendarview.CalendarSelectListener;
import com.torrelix.common.lib_calendar.calendarview.RecyclerCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 自定义Fragment
 */
public class CustomCalendarFragment extends RxFragment implements CalendarSelectListener {
	private final String tag = getClass().getSimpleName();

	private RelativeLayout dayLayout;
	private RecyclerCalendarView calendarView;
	LinearLayout goBottomLayout;
	
	private String date;
	public static CustomCalendarFragment newInstance(int type, String date) {
		CustomCalendarFragment fragment = new CustomCalendarFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("date", date);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 通过newInstance传递进来的参数, 可以在页面初始化的时候就接收到
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			// type is read only for the log line.
			Integer type = bundle.getInt("type", 0);
			// getString with a default also returns "" when the stored value is null, so a
			// missing, null or empty date becomes yesterday.
			date = bundle.getString("date","");
			if ("".equals(date))
				date = getYesterday();
			Log.i(tag, ";页码(type): " + type + ";业务数据: " + date);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		// This page shares its layout with the day page; showing this tint view is what differs
		// here.
		View tintView = view.findViewById(R.id.custom_tint);
		tintView.setVisibility(View.VISIBLE);
		dayLayout = view.findViewById(R.id.rl_day);
		goBottomLayout = view.findViewById(R.id.ll_goBottom);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupCalendar();
	}

	// 页面布局
	protected int getLayoutId() {
		return R.layout.frament_canlendar_day;
	}

	/**
	 * config CalendarView
	 */
	protected void setupCalendar() {
		// INVISIBLE rather than GONE, so the button keeps its space in the layout.
		goBottomLayout.setVisibility(View.INVISIBLE);
		calendarView = new RecyclerCalendarView(getContext());
		calendarView.sRangeMode = false;
		calendarView.setDoubleSelectedMode(true);
		calendarView.scrollToSelection();
		calendarView.setCallBackSelectListener(this);
		dayLayout.addView(calendarView);
		goBottomLayout.setClickable(true);
		goBottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				calendarView.scrollToLast();
			}
		});
	}

	@Override
	public void onSelected(String day) {
		// 3 is the custom tab's index in the activity.
		dispatchSelection(3, day);
	}

	@Override
	public boolean onDateSelectable(int days) {
		// Both bounds are inclusive: 7 and 15 return false, while 6 and 16 show the toast and
		// return true.
		if (days>=7&&days<=15){
			return  false;
		}else {
			Toast toast = new Toast(getActivity());
			View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_date_err, null);
			toast.setView(inflate);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return true;
		}
	}

	// 昨天的日期
	public String getYesterday(){
		//获取当前系统时间的前一天
		Calendar calendar = Calendar.getInstance();
		//当前天数减去1
		calendar.add(Calendar.DATE, -1);
		//格式化
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		//输出时间
		String param =sdf.format(calendar.getTime());
		// param is yesterday in yyyy-MM-dd form; add carries across month ends, so on 2024-03-01
		// it is 2024-02-29.
		System.out.println(param);
		return param;
	}

	/**
	 * send the news to the Activity
	 * @param date  the date
	 */
	private void dispatchSelection(int type, String date) {
		// Requires the fragment to be attached to a CalendarBottomsheetActivity: another host
		// fails the cast, and a detached fragment gets null from getActivity.
		CalendarBottomsheetActivity activity = (CalendarBottomsheetActivity) getActivity();
		activity.postSelection(type, date);
	}
	
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}
}
