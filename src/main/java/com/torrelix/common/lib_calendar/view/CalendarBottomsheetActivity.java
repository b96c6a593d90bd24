/*
 * Hosts four calendar pages (day, week, month and custom) as tabs over a ViewPager, opened with
 * the intent extras "type", "day", "event_tag" and "is_today_selected". Each page gets the type
 * and day when it is built, and the type also picks the starting tab. A page reports a choice by
 * calling postSelection, which posts an IndexedLabel on the default EventBus under the launch tag
 * and then closes the activity. The activity registers on that bus in onCreate and unregisters in
 * onDestroy after clearing its sticky events.
 */
package com.torrelix.common.lib_calendar.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.bean.IndexedLabel;
import com.torrelix.common.lib_calendar.bean.TextPair;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CalendarBottomsheetActivity extends RxAppCompatActivity {
    private final String tag = getClass().getSimpleName();

    ImageView backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<TextPair> tabItems = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Index of the first page shown and the page type handed to every fragment; 0 when the extra
     * is absent.
     */
    private int selectedType;
    private String selectedDay;
    private String eventTag;
    private boolean isTodaySelected;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_bottomsheet);

        EventBus.getDefault().registerSticky(this);

        setupViews();
    }

    protected void setupViews() {
        // read the launch parameters
        Intent intent = getIntent();
        // Without an intent the fields keep their defaults: page 0, a null day and tag, and not
        // today.
        if (intent != null) {
            selectedType = intent.getIntExtra("type", 0);
            selectedDay = intent.getStringExtra("day");
            eventTag = intent.getStringExtra("event_tag");
            isTodaySelected = intent.getBooleanExtra("is_today_selected", false);
        }

        inflater = LayoutInflater.from(this);
        backButton = (ImageView) findViewById(R.id.tv_left_btn);
        tabLayout = (TabLayout) findViewById(R.id.item_tab);
        viewPager = (ViewPager) findViewById(R.id.item_calendar_vp);
        // The order must match the fragment list in setupAdapter, since tab i shows fragment i.
        // Only the second value of each pair, the title, is read.
        tabItems.add(new TextPair("0", "日看板"));
        tabItems.add(new TextPair("1", "周看板"));
        tabItems.add(new TextPair("2", "月看板"));
        tabItems.add(new TextPair("3", "自定义"));

        // The adapter is set first so that setupWithViewPager can build one tab per page title,
        // and setupTabs needs those tabs to exist. setupTabs also runs before setCurrentItem, so a
        // start page other than 0 reaches its listener, which enlarges that tab and shrinks tab 0.
        setupAdapter();
        tabLayout.setupWithViewPager(viewPager);
        setupTabs(tabLayout);
        viewPager.setCurrentItem(selectedType);

        backButton.setClickable(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupAdapter() {
        final List<String> titles = new ArrayList<>();
        final List<Fragment> fragments = new ArrayList<>();

        // Only the day page receives isTodaySelected.
        fragments.add(DayCalendarFragment.newInstance(selectedType, selectedDay, isTodaySelected));
        fragments.add(WeekCalendarFragment.newInstance(selectedType, selectedDay));
        fragments.add(MonthCalendarFragment.newInstance(selectedType, selectedDay));
        fragments.add(CustomCalendarFragment.newInstance(selectedType, selectedDay));
        for (int i = 0; i < tabItems.size(); i++) {
            titles.add(tabItems.get(i).getSecond());
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The count comes from titles, which holds four entries, the same number as
                // fragments.
                return titles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void setupTabs(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.i(tag, "onTabSelected: ");
                View view = tab.getCustomView();
                // Expects a LinearLayout root whose first child is the title TextView, as inflated
                // in createTabView. Only the text size changes here; the selected state set in
                // createTabView is left as it is.
                if (view != null && view instanceof LinearLayout) {
                    Log.i(tag, "onTabSelected: 1");
                    ((TextView) (((LinearLayout) view).getChildAt(0))).setTextSize(21);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Log.i(tag, "onTabUnselected: ");
                View view = tab.getCustomView();
                if (view != null && view instanceof LinearLayout) {
                    Log.i(tag, "onTabUnselected: 1");
                    ((TextView) (((LinearLayout) view).getChildAt(0))).setTextSize(12);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * resType is the calling page's tab index, 0 for day and 3 for custom, and the event is posted
     * before finish.
     */
    public void postSelection(int resType, String content) {
        IndexedLabel indexLabel = new IndexedLabel(resType, content);
        EventBus.getDefault().post(indexLabel, eventTag);
        finish();
    }

    private View createTabView(int position) {
        // Inflated without a parent, so the layout parameters of the XML root are not applied.
        View tabView = inflater.inflate(R.layout.tab_canlendar_title, null);
        TextView titleTv = tabView.findViewById(R.id.tab_item_title);
        titleTv.setText(tabItems.get(position).getSecond());
        TextView line = tabView.findViewById(R.id.bottom_sheet);
        // Only the first tab starts enlarged and selected, matching ViewPager's start at page 0
        // before setCurrentItem moves it.
        if (position == 0) {
            titleTv.setTextSize(21);
            titleTv.setSelected(true);
            line.setSelected(true);
        }
        return tabView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!EventBus.getDefault().getStickyEvents().isEmpty()) {
            EventBus.getDefault().getStickyEvents().clear();
        }
        EventBus.getDefault().unregister(this);
    }
}
