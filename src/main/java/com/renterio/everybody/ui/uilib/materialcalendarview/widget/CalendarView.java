/*
 * Builds a title bar, a weekday header and a fixed 6-by-7 grid of DayView cells once, then
 * repaints them all in draw when the month, selection or markers change. month holds day 1 of the
 * shown month and lays out the grid; currentDay, selectedDay and deco only colour and mark cells.
 * Arrow and day clicks redraw first and then notify the host, locking clicks through onLaunched
 * until the host clears it.
 */
package com.renterio.everybody.ui.uilib.materialcalendarview.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renterio.everybody.R;
import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;
import com.renterio.everybody.ui.uilib.materialcalendarview.decor.DayDecorator;
import com.renterio.everybody.ui.uilib.materialcalendarview.decor.DotSpan;
import com.renterio.everybody.ui.uilib.materialcalendarview.util.AttributeUtil;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Month grid: title with previous/next buttons, a day-of-week row and 6 weeks of DayViews.
 * Days named by setDeco get the DotSpan markers of their type.
 */
public class CalendarView extends LinearLayout implements View.OnClickListener {
    public interface OnDateSelectedListener {
        void onDateSelected(Date selectedDate);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(Date monthDate, boolean isPush);
    }

    /**
     * Six rows fit every month. The worst case, a 31-day month starting in the last column, needs
     * 6 leading cells plus 31, which is 37 of the 42.
     */
    private static final int WEEKS = 6;

    // Slots of AttributeUtil.getAttributes
    private final int calendarBackground, titleBackground, titleText, weekBackground, dayOfWeekText,
            disabledBackground, disabledText, selectedBackground, selectedText, currentDayText;

    /**
     * deco, today and the selection are compared as strings in this format, so the time of day
     * never affects a match.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    private final SimpleDateFormat titleFormat = new SimpleDateFormat("yyyy년 M월", Locale.getDefault());

    private final TextView titleView, backButton, nextButton;
    private final LinearLayout weekLayout;
    private final DayView[] dayViews = new DayView[WEEKS * 7];

    /**
     * refreshCalendar sets this to day 1 of the shown month. The arrows only add whole months, so
     * it stays on day 1.
     */
    private final Calendar month = Calendar.getInstance();
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean isOverflowDateVisible = true;
    private Date currentDay = new Date();
    private Date selectedDay;
    /**
     * Empty until the first setDeco for the shown month, so no cell is marked before then.
     */
    private Map<String, Integer> deco = new HashMap<>();
    /**
     * onClick sets this only when a listener is registered, so clicks never lock without a
     * listener.
     */
    private boolean onLaunched;
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangedListener onMonthChangedListener;

    /**
     * The single decorator. A cell whose "yyyy-MM-dd" key is in deco gets a DotSpan with that type
     * over its whole text. The radius is DotSpan.DEFAULT_RADIUS scaled by screen density, so a
     * density-3 screen triples it.
     */
    private final List<DayDecorator> decorators = Collections.<DayDecorator>singletonList(new DayDecorator() {
        @Override
        public void decorate(@NonNull DayView view) {
            Integer type = deco.get(dayFormat.format(view.getDate()));
            if (type != null) {
                SpannableString text = new SpannableString(view.getText());
                float radius = DotSpan.DEFAULT_RADIUS * getResources().getDisplayMetrics().density;
                text.setSpan(new DotSpan(radius, 0, type), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(text);
            }
        }
    });

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colours are read once into final fields in slot order 0 to 9, so changing them needs
        // a new view. Slot 2 colours both the title and the ordinary days in draw.
        int[] colors = AttributeUtil.getAttributes(context, attrs);
        calendarBackground = colors[0];
        titleBackground = colors[1];
        titleText = colors[2];
        weekBackground = colors[3];
        dayOfWeekText = colors[4];
        disabledBackground = colors[5];
        disabledText = colors[6];
        selectedBackground = colors[7];
        selectedText = colors[8];
        currentDayText = colors[9];

        setOrientation(VERTICAL);
        setBackgroundColor(calendarBackground);
        LayoutInflater.from(context).inflate(R.layout.calendar_view, this, true);
        findViewById(R.id.calendar_title_layout).setBackgroundColor(titleBackground);
        titleView = (TextView) findViewById(R.id.calendar_title);
        titleView.setTextColor(titleText);
        backButton = (TextView) findViewById(R.id.calendar_back_button);
        nextButton = (TextView) findViewById(R.id.calendar_next_button);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        weekLayout = (LinearLayout) findViewById(R.id.calendar_week_layout);
        weekLayout.setBackgroundColor(weekBackground);
        // Seven labels, each with width 0 and weight 1, share the row equally; draw fills in their
        // text.
        for (int i = 0; i < 7; i++) {
            TextView dayOfWeek = new TextView(context);
            dayOfWeek.setGravity(Gravity.CENTER);
            dayOfWeek.setTextColor(dayOfWeekText);
            weekLayout.addView(dayOfWeek, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        LinearLayout daysLayout = (LinearLayout) findViewById(R.id.calendar_days_layout);
        // 8 dp in pixels. Each cell gets half of it above and all of it below, so density 2 gives
        // 16 px: 8 px on top and 16 px underneath.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int w = 0; w < WEEKS; w++) {
            LinearLayout row = new LinearLayout(context);
            daysLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int d = 0; d < 7; d++) {
                DayView dayView = new DayView(context);
                dayView.setGravity(Gravity.CENTER);
                dayView.setPadding(0, padding / 2, 0, padding);
                dayView.setOnClickListener(this);
                row.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                // Row-major indexing, so draw fills the cells left to right and top to bottom with
                // consecutive days.
                dayViews[w * 7 + d] = dayView;
            }
        }
        refreshCalendar(Calendar.getInstance());
    }

    /**
     * This setter and the next two only store the value; it appears on the next draw.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setIsOverflowDateVisible(boolean isOverflowDateVisible) {
        this.isOverflowDateVisible = isOverflowDateVisible;
    }

    public void setCurrentDay(Date currentDay) {
        this.currentDay = currentDay;
    }

    /**
     * Takes a colour resource id and resolves it through ContextCompat, not a colour value.
     */
    public void setBackButtonColor(int colorRes) {
        backButton.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setNextButtonColor(int colorRes) {
        nextButton.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        onMonthChangedListener = listener;
    }

    /**
     * True while the host loads a day; clicks wait until the host sets it back to false.
     */
    public void setOnLaunched(boolean onLaunched) {
        this.onLaunched = onLaunched;
    }

    /**
     * Only the year and month of calendar matter, since day 1 is forced. selectedDay is kept, and
     * a selection outside the new month is simply not highlighted.
     */
    public void refreshCalendar(Calendar calendar) {
        month.setTime(calendar.getTime());
        month.set(Calendar.DAY_OF_MONTH, 1);
        draw();
    }

    /**
     * Marks the days of month ("yyyy-MM") with their DotSpan type, and selects the day the host loads:
     * selectedDay when updated, else today in the current month, else the first day.
     */
    public void setDeco(Map<String, Integer> deco, String month, boolean isCurrentMonth, boolean isUpdated, Date selectedDay) {
        // Markers for any other month are dropped without a redraw, e.g. the previous month's
        // answer arriving after the user pressed next.
        if (!month.equals(monthFormat.format(this.month.getTime()))) {
            return;
        }
        // Copied, so later edits to the caller's map change nothing until the next setDeco.
        this.deco = new HashMap<>(deco);
        if (isUpdated && selectedDay != null) {
            this.selectedDay = selectedDay;
        } else {
            this.selectedDay = isCurrentMonth ? currentDay : this.month.getTime();
        }
        draw();
    }

    /**
     * Jumps to the day of the notification and tells the host with isPush true. The user main
     * screen (source 0) leaves pushed months to the calendar, so its day is also selected here.
     */
    public void pushedMonthChanged(Notify notify, int source) {
        Date date;
        try {
            // A target date that does not parse as "yyyy-MM-dd" ends the call with nothing
            // changed.
            date = dayFormat.parse(notify.getTargetDate());
        } catch (ParseException e) {
            return;
        }
        // Set before refreshCalendar, so the redraw already highlights the pushed day. Unlike
        // onClick, this path never sets onLaunched.
        selectedDay = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        refreshCalendar(calendar);
        if (onMonthChangedListener != null) {
            onMonthChangedListener.onMonthChanged(date, true);
        }
        if (source == 0 && onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(date);
        }
    }

    @Override
    public void onClick(View v) {
        if (onLaunched) {
            return;
        }
        if (v == backButton || v == nextButton) {
            // Calendar.add rolls over the year, so going back from January shows the previous
            // year's December.
            month.add(Calendar.MONTH, v == backButton ? -1 : 1);
            // Returning to the month of currentDay selects that day; any other month selects its
            // day 1.
            selectedDay = monthFormat.format(month.getTime()).equals(monthFormat.format(currentDay)) ? currentDay : month.getTime();
            draw();
            if (onMonthChangedListener != null) {
                onLaunched = true;
                onMonthChangedListener.onMonthChanged(month.getTime(), false);
            }
        } else {
            Date date = ((DayView) v).getDate();
            // Cells of the neighbouring months ignore clicks and leave the selection unchanged.
            if (!isInMonth(date)) {
                return;
            }
            selectedDay = date;
            draw();
            if (onDateSelectedListener != null) {
                onLaunched = true;
                onDateSelectedListener.onDateSelected(date);
            }
        }
    }

    private boolean isInMonth(Date date) {
        return monthFormat.format(date).equals(monthFormat.format(month.getTime()));
    }

    private void draw() {
        titleView.setText(titleFormat.format(month.getTime()));

        // getShortWeekdays is indexed 1 to 7 with SUNDAY as 1, and the formula wraps from
        // firstDayOfWeek. With MONDAY (2), i = 6 gives (1 + 6) % 7 + 1 = 1, which puts Sunday in
        // the last column.
        String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            ((TextView) weekLayout.getChildAt(i)).setText(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1]);
        }

        Calendar day = (Calendar) month.clone();
        // Steps back from day 1 to the first column. A month that starts on Wednesday (4), with
        // Sunday (1) first, goes back (4 - 1 + 7) % 7 = 3 days; a month that starts on
        // firstDayOfWeek goes back 0.
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        String today = dayFormat.format(currentDay);
        String selected = selectedDay == null ? null : dayFormat.format(selectedDay);
        for (DayView dayView : dayViews) {
            Date date = day.getTime();
            String key = dayFormat.format(date);
            dayView.bind(date, decorators);
            // Cells are reused on every draw, so visibility is reset before the overflow rule can
            // hide them again.
            dayView.setVisibility(VISIBLE);
            // The order sets precedence: an out-of-month cell never shows the selected or today
            // colours, and a selected today shows the selected colours.
            if (!isInMonth(date)) {
                dayView.setBackgroundColor(disabledBackground);
                dayView.setTextColor(disabledText);
                // INVISIBLE keeps the cell's space, so every row keeps seven equal columns.
                if (!isOverflowDateVisible) {
                    dayView.setVisibility(INVISIBLE);
                }
            } else if (key.equals(selected)) {
                dayView.setBackgroundColor(selectedBackground);
                dayView.setTextColor(selectedText);
            } else {
                dayView.setBackgroundColor(calendarBackground);
                dayView.setTextColor(key.equals(today) ? currentDayText : titleText);
            }
            dayView.decorate();
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
