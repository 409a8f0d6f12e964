/*
 * Reads the calendar's color attributes from an XML attribute set into a fixed-order int array,
 * using app color resources for any attribute not set. Each color is read by its index in the
 * TypedArray obtained for R.styleable.CustomCalendarView, and the TypedArray is recycled in a
 * finally block whether reading succeeds or throws. Callers must go by positions in the returned
 * array, not by the styleable indices, because the two orders differ.
 */
package com.renterio.everybody.ui.uilib.materialcalendarview.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.renterio.everybody.R;
import com.renterio.everybody.ui.uilib.materialcalendarview.constant.StyleableConst;

public class AttributeUtil implements StyleableConst {
    /**
     * Method used to retrieve control attributes from XML Layout
     *
     * @param context Specific {@link Context} instance.
     * @param attrs   The {@link AttributeSet} retrieved from XML.
     * @return All styleable attributes.
     */
    public static int[] getAttributes(@NonNull Context context, final AttributeSet attrs) {
        // Passing 0 for both default style arguments applies no default style, so values come only
        // from the XML attributes or the theme.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCalendarView, 0, 0);

        try {
            // The fallback color is resolved by ContextCompat before getColor runs, so it is
            // looked up even when the attribute is present.
            int calendarBackgroundColor = typedArray.getColor(
                    3,
                    ContextCompat.getColor(context, R.color.white));

            int calendarTitleBackgroundColor = typedArray.getColor(
                    9,
                    ContextCompat.getColor(context, R.color.white));

            int calendarTitleTextColor = typedArray.getColor(
                    0,
                    ContextCompat.getColor(context, R.color.black));

            int weekLayoutBackgroundColor = typedArray.getColor(
                    8,
                    ContextCompat.getColor(context, R.color.white));

            int dayOfWeekTextColor = typedArray.getColor(
                    1,
                    ContextCompat.getColor(context, R.color.black));

            int disabledDayBackgroundColor = typedArray.getColor(
                    4,
                    ContextCompat.getColor(context, R.color.day_disabled_background_color));

            int disabledDayTextColor = typedArray.getColor(
                    5,
                    ContextCompat.getColor(context, R.color.day_disabled_text_color));

            int selectedDayBackground = typedArray.getColor(
                    6,
                    ContextCompat.getColor(context, R.color.selected_day_background));

            int selectedDayTextColor = typedArray.getColor(
                    7,
                    ContextCompat.getColor(context, R.color.white));

            // Read with getColor like the others, so this entry is a color value; it is placed
            // last in the result.
            int currentDayOfMonth = typedArray.getColor(
                    10,
                    ContextCompat.getColor(context, R.color.current_day_of_month));


            // Slot order is set here, not by index: index 3 goes to position 0, index 9 to
            // position 1, and index 0 to position 2.
            return new int[]{
                    calendarBackgroundColor,
                    calendarTitleBackgroundColor,
                    calendarTitleTextColor,
                    weekLayoutBackgroundColor,
                    dayOfWeekTextColor,
                    disabledDayBackgroundColor,
                    disabledDayTextColor,
                    selectedDayBackground,
                    selectedDayTextColor,
                    currentDayOfMonth
            };
        } finally {
            // Recycling hands the TypedArray back to the system, so it must not be read after
            // this.
            typedArray.recycle();
        }
    }
}
