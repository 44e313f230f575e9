/*
 * Drives CalendarView, and the view CalenderViewBuilder makes, inside a Robolectric activity. The
 * shown month is read from the tv_title text and the days from the CircleDateView cells, gathered
 * in view-tree order. Month and week modes are stepped with moveToNext, moveToPrevious and the
 * btn_next and btn_privious buttons across the 2013 to 2014 year change. Dates are picked by touch
 * events sent to the widget's root and checked through what the click listener receives. Most
 * steps idle the main looper before reading views, so posted layout work has run.
 */
package com.sollenia.uilib.view.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollenia.uilib.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** Calendar widget: shows a month, moves between months, reports the tapped date to its listener. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    /**
     * JUnit makes a new test instance for each method, so every test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-slot array, so the listener lambdas can write to it; it stays null until a tapped date
     * is reported.
     */
    private final Calendar[] clicked = new Calendar[1];

    @Test
    public void showsTheMonthMovesAcrossTheYearAndReportsTheTappedDate() {
        CalendarView calendar = new CalendarView(activity);
        calendar.setSelectedDate(new GregorianCalendar(2013, Calendar.NOVEMBER, 20));
        calendar.setOnDateClickListener(date -> clicked[0] = date);
        activity.setContentView(calendar);
        shadowOf(Looper.getMainLooper()).idle();

        // 1 November 2013 is a Friday: the six weeks start on Sunday 27 October
        StringBuilder november = new StringBuilder("27 28 29 30 31");
        // Five October days and November's 30 make 35 cells; the seven December days appended
        // below bring it to the 42 that days() requires.
        for (int d = 1; d <= 30; d++) november.append(' ').append(d);
        assertEquals("11月  2013", title(calendar));
        assertEquals(november + " 1 2 3 4 5 6 7", days(calendar));

        calendar.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12月  2013", title(calendar)); // 1 December is a Sunday: no leading days
        assertTrue(days(calendar).startsWith("1 2 3 "));
        calendar.moveToNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1月  2014", title(calendar));
        assertTrue(days(calendar).startsWith("29 30 31 1 2 "));
        // A step back and one forward, with no idle between, cancel out: January 2014 again.
        calendar.moveToPrevious();
        calendar.moveToNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1月  2014", title(calendar));

        tap(calendar, cells(calendar).get(0)); // 29 December, another month's day: not selectable
        assertNull(clicked[0]);
        // Index 16 is row 2, column 2, counting from 0 (2 × 7 + 2). The grid starts on 29 December
        // at index 0, so 1 January is index 3 and index 16 is 14 January.
        tap(calendar, cells(calendar).get(16)); // third row, third column
        assertEquals(new GregorianCalendar(2014, Calendar.JANUARY, 14), clicked[0]);

        // Two steps back from January cross the year change to November 2013.
        calendar.findViewById(R.id.btn_privious).performClick();
        calendar.findViewById(R.id.btn_privious).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11月  2013", title(calendar));
    }

    @Test
    public void movedBeforeItIsLaidOutTheCalendarOpensOnTheSelectedMonth() {
        CalendarView calendar = new CalendarView(activity);
        calendar.setSelectedDate(new GregorianCalendar(2013, Calendar.NOVEMBER, 20));
        // Both moves are made before the view is attached and laid out; they must leave it on the
        // selected month, and stepping must still work afterwards.
        calendar.moveToNext();
        calendar.moveToPrevious();
        activity.setContentView(calendar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11月  2013", title(calendar));
        calendar.moveToNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12月  2013", title(calendar));
    }

    @Test
    public void weekViewOpensOnTheSelectedWeekAndMovesByWeeks() {
        CalendarView calendar = new CalendarView(activity);
        // With week mode on, the first row is the Sunday-to-Saturday week that holds 20 November:
        // 17 to 23.
        calendar.setShowFlag(CalendarView.SHOW_FLAG_WEEK);
        calendar.setSelectedDate(new GregorianCalendar(2013, Calendar.NOVEMBER, 20));
        calendar.setOnDateClickListener(date -> clicked[0] = date);
        activity.setContentView(calendar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11月  2013", title(calendar));
        assertEquals("17", cells(calendar).get(0).getText().toString());
        assertTrue(cells(calendar).get(3).isSelected()); // Wednesday 20 November

        calendar.moveToNext();
        shadowOf(Looper.getMainLooper()).idle();
        tap(calendar, cells(calendar).get(4)); // 24 to 30 November are November's days
        assertEquals(new GregorianCalendar(2013, Calendar.NOVEMBER, 28), clicked[0]);
        // The following week starts on Sunday 1 December, so the title turns to December and the
        // Thursday cell holds 5 December.
        calendar.moveToNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12月  2013", title(calendar));
        tap(calendar, cells(calendar).get(4)); // where 28 November was selected
        assertEquals(new GregorianCalendar(2013, Calendar.DECEMBER, 5), clicked[0]);
        assertTrue(cells(calendar).get(4).isSelected());
        calendar.moveToPrevious();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11月  2013", title(calendar));
    }

    @Test
    public void builderViewMovesToJanuaryAndReportsTheTappedDate() {
        CalenderViewBuilder builder = new CalenderViewBuilder(activity,
                activity.getResources().getDisplayMetrics().widthPixels);
        // Dates go in and come out as zero-padded yyyy-MM-dd strings, as getSelectedDate shows
        // below.
        builder.setSelectedDate("2013-12-15");
        builder.setOnDateClickListener(date -> clicked[0] = date);
        ViewGroup view = builder.getView();
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12月  2013", title(view));

        view.findViewById(R.id.btn_next).performClick();
        // Unlike the CalendarView tests, no looper idle follows the click, so the builder's view
        // must show January as soon as performClick returns.
        assertEquals("1月  2014", title(view));
        assertTrue(days(view).startsWith("29 30 31 1 2 "));
        tap(view, cells(view).get(16));
        assertEquals(new GregorianCalendar(2014, Calendar.JANUARY, 14), clicked[0]);
        assertEquals("2014-01-14", builder.getSelectedDate());
    }

    @Test
    public void builderWeekViewShowsTheSelectedDaysWeek() {
        CalenderViewBuilder builder = new CalenderViewBuilder(activity,
                activity.getResources().getDisplayMetrics().widthPixels);
        builder.setShowFlag(CalenderViewBuilder.SHOW_FLAG_WEEK);
        builder.setSelectedDate("2013-12-18");
        ViewGroup view = builder.getView();
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12月  2013", title(view));
        List<CircleDateView> week = cells(view);
        assertEquals("15", week.get(0).getText().toString()); // the Sunday before Wednesday 18 December
        assertEquals("18", week.get(3).getText().toString());
        assertTrue(week.get(3).isSelected());
    }

    private static String title(View root) {
        return ((TextView) root.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * A depth-first walk in child order, so indices follow how the cells are nested; the tests
     * read index 16 as row 2, column 2, counting from 0.
     */
    private static List<CircleDateView> cells(View view) {
        List<CircleDateView> cells = new ArrayList<>();
        if (view instanceof CircleDateView) {
            cells.add((CircleDateView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells.addAll(cells(((ViewGroup) view).getChildAt(i)));
            }
        }
        return cells;
    }

    private static String days(View root) {
        List<CircleDateView> cells = cells(root);
        // Every month grid is expected to have six rows of seven, so a month that needs only five
        // rows still pads to 42.
        assertEquals(42, cells.size());
        StringBuilder days = new StringBuilder();
        for (CircleDateView cell : cells) days.append(days.length() == 0 ? "" : " ").append(cell.getText());
        return days.toString();
    }

    /** A finger down and up in the middle of the cell, given to the widget's root. */
    private static void tap(View root, View cell) {
        int[] rootAt = new int[2], cellAt = new int[2];
        root.getLocationInWindow(rootAt);
        cell.getLocationInWindow(cellAt);
        // Gives the cell centre in the root's coordinates. With the root at (0, 100) in the window
        // and a 40 × 40 cell at (60, 300), the touch lands at (80, 220).
        float x = cellAt[0] - rootAt[0] + cell.getWidth() / 2f;
        float y = cellAt[1] - rootAt[1] + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, then up 50 ms later at the same point, both sent to the root, so the widget's own
        // touch handling picks the date rather than a click on the cell.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
