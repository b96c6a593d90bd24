/*
 * The day page reads type, date and isToday from its arguments and shows a RecyclerCalendarView
 * whose range mode follows isToday. It preselects one day and sends the day the user picks to the
 * host activity as type 0. Every span is accepted, since onDateSelectable always returns false.
 */
package com.torrelix.common.lib_calendar.view;

import com.trello.rxlifecycle2.components.support.RxFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.calendarview.CalendarSelectListener;
import com.torrelix.common.lib_calendar.calendarview.RecyclerCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日看板Fragment
 */
public class DayCalendarFragment extends RxFragment implements CalendarSelectListener{
	private final String tag = getClass().getSimpleName();

	private RelativeLayout dayLayout;
	private RecyclerCalendarView calendarView;
	LinearLayout goBottomLayout;
	/**
	 * Page type from the arguments; in setupCalendar it decides whether the passed date is kept.
	 */
	private int type;
	private String date;
	private boolean isToday;

	/**
	 * Values go into the arguments Bundle, so a fragment the system recreates reads them again in
	 * onCreate.
	 */
	public static DayCalendarFragment newInstance(int type, String date,boolean isToday) {
		DayCalendarFragment fragment = new DayCalendarFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("date", date);
		bundle.putBoolean("isToday", isToday);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newInstance always sets arguments; a fragment made any other way has none and fails
		// here.
		Bundle bundle = getArguments();
		type = bundle.getInt("type", 0);
		// A null or absent date reads as "".
		date = bundle.getString("date", "");
		isToday = bundle.getBoolean("isToday", false);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		goBottomLayout = view.findViewById(R.id.ll_goBottom);
		dayLayout = view.findViewById(R.id.rl_day);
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
		calendarView = new RecyclerCalendarView(getContext());
		calendarView.sRangeMode = isToday;
		calendarView.setCallBackSelectListener(this);
		dayLayout.addView(calendarView);

		// && binds before ||, so the passed date is kept only when type is 0 and the date is not
		// empty. Type 0 with "2024-05-10" keeps that date, while type 2 replaces any date. The
		// replacement is today when isToday is set; otherwise it comes from getDefaultDate, which
		// then gives yesterday.
		if (date.isEmpty() && type == 0 || type != 0){
			date = isToday ? new SimpleDateFormat("yyyy-MM-dd").format(new Date()) : getDefaultDate();
		}
		calendarView.setSelectedDate(date, false);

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
		// 0 is the day tab's index in the activity.
		dispatchSelection(0, day);
	}

	@Override
	public boolean onDateSelectable(int days) {
		// No length check on this page, unlike the custom page's rule of 7 to 15 days.
		return false;
	}

	// 日看板的默认日期
	public String getDefaultDate(){
		// With isToday false it steps back one day and carries across month ends: on 2024-03-01 it
		// returns "2024-02-29".
		Calendar calendar = Calendar.getInstance();
		//非当日时当前天数减去1
		calendar.add(Calendar.DATE, isToday ? 0 : -1);
		//格式化
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(calendar.getTime());
	}

	/**
	 * send the news to the Activity
	 * @param date  the date
	 */
	private void dispatchSelection(int type, String date) {
		// Requires the fragment to be attached to a CalendarBottomsheetActivity, or the cast or
		// the null from getActivity fails.
		CalendarBottomsheetActivity activity = (CalendarBottomsheetActivity) getActivity();
		activity.postSelection(type, date);
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}
}
