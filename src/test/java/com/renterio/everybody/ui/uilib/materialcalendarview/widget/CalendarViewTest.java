/*
 * Drives the calendar widget with March 2016 shown and Monday as the first day of the week. Every
 * date-selected and month-changed callback is recorded as a string in one shared list, and each
 * test compares that list whole. Tests click a day cell, press the next-month button or apply
 * decorations. They find cells by walking the view tree for DayView instances and matching their
 * dates in yyyy-MM-dd form.
 */
package com.renterio.everybody.ui.uilib.materialcalendarview.widget;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import com.renterio.everybody.R;
import com.renterio.everybody.ui.uilib.materialcalendarview.decor.DotSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {
    /**
     * Both the fixture date and every cell lookup go through this one pattern, so a cell matches
     * only when its date formats to exactly the same day string.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private CalendarView calendarView;
    /**
     * Each callback appends one entry, so comparing toString checks content and count at once;
     * "[day 2016-03-15]" means one day report and no month report.
     */
    private final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        calendarView = new CalendarView(RuntimeEnvironment.getApplication(), null);
        calendarView.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar march = Calendar.getInstance();
        march.setTime(df.parse("2016-03-10"));
        calendarView.refreshCalendar(march);
        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date selectedDate) {
                reported.add("day " + df.format(selectedDate));
            }
        });
        calendarView.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {
            @Override
            public void onMonthChanged(Date monthDate, boolean isPush) {
                reported.add("month " + df.format(monthDate) + " " + isPush);
            }
        });
    }

    @Test
    public void clickedDayIsReported() {
        // Only the day listener may fire here; a month report caused by the click would add a
        // second entry and fail the comparison.
        dayView("2016-03-15").performClick();
        assertEquals("[day 2016-03-15]", reported.toString());
    }

    @Test
    public void nextButtonMovesToTheNextMonth() {
        calendarView.findViewById(R.id.calendar_next_button).performClick();
        // The new month is reported as its first day, with isPush false on the button path.
        assertEquals("[month 2016-04-01 false]", reported.toString());
        // The lookup throws unless a cell for the 30th of April now exists, so it serves as the
        // check that the grid redrew for April.
        dayView("2016-04-30");
    }

    @Test
    public void setDecoMarksExactlyTheNamedDays() {
        Map<String, Integer> deco = new HashMap<>();
        deco.put("2016-03-01", 1);
        deco.put("2016-03-16", 15);
        // The values differ in sign and size, 1, 15 and -1, yet the test expects exactly one dot
        // on each named day.
        deco.put("2016-03-31", -1);
        calendarView.setDeco(deco, "2016-03", false, false, null);
        int marked = 0;
        for (DayView view : dayViews(calendarView, new ArrayList<DayView>())) {
            // A cell counts as marked only when its text is a Spanned holding exactly one DotSpan;
            // plain text and two dots both count as unmarked.
            boolean hasDot = view.getText() instanceof Spanned
                    && ((Spanned) view.getText()).getSpans(0, view.length(), DotSpan.class).length == 1;
            if (deco.containsKey(df.format(view.getDate()))) {
                assertTrue(df.format(view.getDate()), hasDot);
                marked++;
            } else {
                // Every cell whose date is not a key must carry no dot, including any cells from
                // neighbouring months that the grid shows.
                assertFalse(df.format(view.getDate()), hasDot);
            }
        }
        // Confirms all three keys were found as cells, since a key with no cell would otherwise
        // pass the loop unnoticed.
        assertEquals(3, marked);
    }

    private DayView dayView(String date) {
        for (DayView view : dayViews(calendarView, new ArrayList<DayView>())) {
            if (df.format(view.getDate()).equals(date)) {
                return view;
            }
        }
        // An AssertionError makes a missing date fail the test with the date in its message,
        // instead of a null view failing later.
        throw new AssertionError("no cell for " + date);
    }

    /**
     * A depth-first walk that appends into the caller's list and returns it; the children of a
     * DayView are not searched.
     */
    private static List<DayView> dayViews(View view, List<DayView> found) {
        if (view instanceof DayView) {
            found.add((DayView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dayViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
