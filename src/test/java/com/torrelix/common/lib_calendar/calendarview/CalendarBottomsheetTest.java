/*
 * Robolectric tests for CalendarBottomsheetActivity and RecyclerCalendarView. Each sheet test
 * opens the activity with a tab type, an optional preselected day and an event tag, taps cells on
 * one tab's page, and checks what Receiver got over EventBus under that tag. A pick must arrive as
 * exactly one IndexedLabel with the tab index and a yyyy-MM-dd date, month or start~end range, and
 * the activity must be finishing. A refused tap posts nothing and leaves it open. Every open, tab
 * switch and tap is followed by settle() so posted work runs first. The last tests build
 * RecyclerCalendarView or CalendarItem directly.
 */
package com.torrelix.common.lib_calendar.calendarview;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torrelix.common.lib_calendar.R;
import com.torrelix.common.lib_calendar.bean.IndexedLabel;
import com.torrelix.common.lib_calendar.view.CalendarBottomsheetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P8-P11: each tab of the calendar bottom sheet posts its pick under the caller's tag and closes. */
@RunWith(RobolectricTestRunner.class)
public class CalendarBottomsheetTest {
    /**
     * Passed as event_tag and used by Receiver's subscription, so only posts addressed to this
     * caller are counted.
     */
    private static final String TAG = "calendar_test";

    /** What a caller of the sheet receives. */
    public static class Receiver {
        /**
         * Each entry is {index, label} from one posted IndexedLabel, in arrival order.
         */
        final List<Object[]> picks = new ArrayList<>();

        @Subscriber(tag = TAG)
        public void onPicked(IndexedLabel label) throws Exception {
            picks.add(new Object[]{read(label, "index"), read(label, "label")});
        }

        /**
         * Reads private fields by reflection, so renaming index or label in IndexedLabel makes
         * this throw NoSuchFieldException.
         */
        private static Object read(IndexedLabel label, String name) throws Exception {
            Field field = IndexedLabel.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(label);
        }
    }

    private final Receiver receiver = new Receiver();
    private CalendarBottomsheetActivity activity;
    private ActivityController<CalendarBottomsheetActivity> controller;

    @Before
    public void setUp() {
        // The default bus is shared by all tests, so registering here and unregistering after each
        // test keeps old receivers from collecting later posts.
        EventBus.getDefault().register(receiver);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(receiver);
    }

    private void open(int type, String day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarBottomsheetActivity.class)
                .putExtra("type", type).putExtra("day", day).putExtra("event_tag", TAG);
        // setup() runs create, start and resume, so the sheet is on screen before its tabs are
        // queried.
        controller = Robolectric.buildActivity(CalendarBottomsheetActivity.class, intent).setup();
        activity = controller.get();
        settle();
    }

    private static void settle() {
        for (int i = 0; i < 5; i++) {
            // Five steps of 50 ms advance the main looper by 250 ms, so delayed posts from taps
            // and scrolls run before the next check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The page of the given tab, after the user taps that tab. */
    private View page(int tab) {
        ((TabLayout) activity.findViewById(R.id.item_tab)).getTabAt(tab).select();
        settle();
        ViewPager pager = activity.findViewById(R.id.item_calendar_vp);
        // Confirms the tab tap really switched the pager before its fragment is used.
        assertEquals(tab, pager.getCurrentItem());
        // FragmentPagerAdapter tags each fragment android:switcher:<pager id>:<position>, which is
        // how the tab's page is found.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.item_calendar_vp + ":" + tab).getView();
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    private static Calendar daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -days);
        return calendar;
    }

    /** The adapter position of the given date's day cell. */
    private static int position(MonthAdapter adapter, Calendar day) {
        // Calendar months run 0 to 11, so one is added to match the 1-based months items store.
        // For example, 5 March becomes {year, 3, 5}.
        int[] date = {day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)};
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            CalendarItem item = adapter.getItem(i);
            // There is no break, so the last matching day cell wins. A result of -1 means the date
            // is not listed.
            if (item.type == CalendarItem.TYPE_DAY && CalendarHelper.isSameDate(item.date, date)) position = i;
        }
        return position;
    }

    /** Taps the day cell of the given date in a day calendar. */
    private static void tapDay(View page, Calendar day) {
        RecyclerView list = page.findViewById(R.id.calendar);
        int position = position((MonthAdapter) list.getAdapter(), day);
        // A RecyclerView only holds view holders for laid-out rows, so it scrolls first. Otherwise
        // the holder below would be null for an off-screen date.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("day cell shown", holder);
        holder.itemView.performClick();
        settle();
    }

    /**
     * Exactly one post, then its index and label, then the sheet must be closing.
     */
    private void assertPicked(int index, String label) {
        assertEquals(1, receiver.picks.size());
        assertEquals(index, receiver.picks.get(0)[0]);
        assertEquals(label, receiver.picks.get(0)[1]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dayTabPostsTheTappedDay() {
        open(0, "");
        // Three days ago is a selectable past day, and its label is that day as yyyy-MM-dd.
        tapDay(page(0), daysAgo(3));
        assertPicked(0, format(daysAgo(3)));
    }

    @Test
    public void dayTabIgnoresToday() {
        open(0, "");
        // Today's cell is tapped, yet nothing is posted and the sheet stays open.
        tapDay(page(0), daysAgo(0));
        assertTrue(receiver.picks.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void dayTabKeepsWorkingAfterTheScreenIsRecreated() {
        open(0, format(daysAgo(3)));
        // recreate() rebuilds the activity as on a configuration change, so the new instance must
        // be fetched and its restored day page still has to post picks.
        controller.recreate();
        activity = controller.get();
        settle();
        tapDay(page(0), daysAgo(5));
        assertPicked(0, format(daysAgo(5)));
    }

    @Test
    public void weekTabPostsTheLatestWeekUpToYesterday() {
        open(1, "");
        RecyclerView weeks = page(1).findViewById(R.id.recy_recyclerView);
        weeks.scrollToPosition(0);
        settle();
        // Row 0 is this year's header; row 1 the latest week, which ends yesterday.
        weeks.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        Calendar yesterday = daysAgo(1);
        // The loop walks back from yesterday to the Monday of its week. For example, a Wednesday
        // yesterday gives the Monday two days earlier, and a Monday yesterday gives a one-day
        // range.
        Calendar monday = daysAgo(1);
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) monday.add(Calendar.DATE, -1);
        assertPicked(1, format(monday) + "~" + format(yesterday));
    }

    @Test
    public void monthTabPostsTheTappedMonth() {
        open(2, "");
        RecyclerView years = page(2).findViewById(R.id.recy_recyclerView);
        // Row 0 of the year list holds the current year's months in a ListView.
        ListView months = years.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lv_content);
        // The newest month, yesterday's, heads the list; every month of the year is laid out.
        assertEquals(daysAgo(1).get(Calendar.MONTH) + 1, months.getChildCount());
        months.getChildAt(0).findViewById(R.id.rv_item).performClick();
        settle();
        // The label is yesterday's yyyy-MM, so on the first of a month the previous month is
        // expected.
        assertPicked(2, new SimpleDateFormat("yyyy-MM", Locale.US).format(daysAgo(1).getTime()));
    }

    @Test
    public void customTabPostsARangeOfSevenToFifteenDays() {
        open(3, "");
        View page = page(3);
        // Ten days ago through yesterday covers ten days, inside the accepted seven to fifteen, so
        // the pick is start~end.
        tapDay(page, daysAgo(10));
        tapDay(page, daysAgo(1));
        assertPicked(3, format(daysAgo(10)) + "~" + format(daysAgo(1)));
    }

    @Test
    public void customTabRefusesAShortRange() {
        open(3, "");
        View page = page(3);
        // Three days ago through yesterday covers three days, below seven, so a toast is shown
        // instead and the sheet stays open.
        tapDay(page, daysAgo(3));
        tapDay(page, daysAgo(1));
        assertTrue(receiver.picks.isEmpty());
        assertFalse(activity.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        // The custom_tint hint must be the page's first child and be visible after the refusal.
        assertEquals(R.id.custom_tint, ((ViewGroup) page).getChildAt(0).getId());
        assertEquals(View.VISIBLE, page.findViewById(R.id.custom_tint).getVisibility());
    }

    @Test
    public void rangeEndCellRebindsWithOnlyItsOwnAlignment() {
        RecyclerCalendarView view = new RecyclerCalendarView(RuntimeEnvironment.getApplication());
        view.setDoubleSelectedMode(true);
        // Selects a ten-day range in double-select mode without a callback, giving a start cell
        // and an end cell.
        view.setSelectedDate(format(daysAgo(10)), false);
        view.setSelectedDate(format(daysAgo(1)), false);
        RecyclerView list = view.findViewById(R.id.calendar);
        MonthAdapter adapter = (MonthAdapter) list.getAdapter();
        RecyclerView.ViewHolder cell = adapter.createViewHolder(list, CalendarItem.TYPE_DAY);
        // The same holder is bound first as the range start, then as the range end. getRules holds
        // 0 for an unset rule, so the end must keep only left alignment and carry no right
        // alignment left from the first bind.
        adapter.bindViewHolder(cell, position(adapter, daysAgo(10)));
        adapter.bindViewHolder(cell, position(adapter, daysAgo(1)));
        int[] rules = ((RelativeLayout.LayoutParams) cell.itemView.findViewById(R.id.day_double_bg).getLayoutParams()).getRules();
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertTrue(rules[RelativeLayout.ALIGN_PARENT_LEFT] != 0);
    }

    @Test
    public void selectedDateInAnotherFormatChangesNothing() {
        // A date not in yyyy-MM-dd form must be ignored, and the test passes as long as no
        // exception escapes.
        new RecyclerCalendarView(RuntimeEnvironment.getApplication()).setSelectedDate("2019/10/01", true);
    }

    @Test
    public void selectedDateOutsideTheListChangesNothing() {
        // A well-formed date that no cell holds must likewise pass without throwing.
        new RecyclerCalendarView(RuntimeEnvironment.getApplication()).setSelectedDate("2000-01-01", true);
    }

    @Test
    public void festivalDaysShowTheirNameFromTheRawData() {
        // CalendarHelper gets the application context first so it can look up festival names.
        CalendarHelper.init(RuntimeEnvironment.getApplication());
        // Builds the items around 20 October 2019 and looks for the day cell of 1 October.
        for (CalendarItem item : CalendarItem.buildItems(false, new int[]{2019, 10, 20})) {
            if (item.type == CalendarItem.TYPE_DAY && CalendarHelper.isSameDate(item.date, new int[]{2019, 10, 1})) {
                assertEquals("国庆节", item.dayText);
                return;
            }
        }
        // Reached only if no day item for 1 October 2019 was built.
        throw new AssertionError("2019-10-01 not listed");
    }
}
