/*
 * Integer indexes into the CustomCalendarView styleable attribute array, one constant per colour
 * attribute.
 */
package com.renterio.everybody.ui.uilib.materialcalendarview.constant;

/**
 * Indexes in R.styleable.CustomCalendarView that AttributeUtil reads; index 2 is not read.
 */
public interface StyleableConst {
  int CALENDAR_TITLE_TEXT_COLOR = 0;
  int DAY_OF_WEEK_TEXT_COLOR = 1;
  /**
   * The numbering jumps from 1 to 3.
   */
  int CALENDAR_BACKGROUND_COLOR = 3;
  int DISABLED_DAY_BACKGROUND_COLOR = 4;
  int DISABLED_DAY_TEXT_COLOR = 5;
  int SELECTED_DAY_BACKGROUND_COLOR = 6;
  int SELECTED_DAY_TEXT_COLOR = 7;
  int WEEK_LAYOUT_BACKGROUND_COLOR = 8;
  int CALENDAR_TITLE_BACKGROUND_COLOR = 9;
  int CURRENT_DAY_OF_MONTH_COLOR = 10;
}
