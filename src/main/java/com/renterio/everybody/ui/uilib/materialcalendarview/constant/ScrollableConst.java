/*
 * Integer codes for the idle, dragging and settling scroll states.
 */
package com.renterio.everybody.ui.uilib.materialcalendarview.constant;

public interface ScrollableConst {
  int SCROLL_STATE_IDLE = 0;
  int SCROLL_STATE_DRAGGING = 1;
  int SCROLL_STATE_SETTLING = 2;
}
