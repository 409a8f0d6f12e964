/*
 * A calendar day cell: bind stores the date and the decorator list and shows the day of month as
 * text, and decorate then hands the cell to each decorator in list order. Decorators read the date
 * through getDate, so bind must come before decorate.
 */
package com.renterio.everybody.ui.uilib.materialcalendarview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renterio.everybody.ui.uilib.materialcalendarview.decor.DayDecorator;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One day cell of the CalendarView: shows the day of month, then lets each decorator change it.
 */
public class DayView extends TextView {
    private Date date;
    private List<DayDecorator> decorators;

    public DayView(Context context) {
        super(context);
    }

    public DayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Date date, List<DayDecorator> decorators) {
        this.date = date;
        this.decorators = decorators;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.getInstance uses the default time zone, so the number shown follows the
        // device's zone; a date on the 5th shows "5", with no leading zero.
        setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public void decorate() {
        // A cell that was never bound, or was bound with a null list, is left unchanged.
        if (decorators != null) {
            for (DayDecorator decorator : decorators) {
                decorator.decorate(this);
            }
        }
    }

    public Date getDate() {
        return date;
    }
}
