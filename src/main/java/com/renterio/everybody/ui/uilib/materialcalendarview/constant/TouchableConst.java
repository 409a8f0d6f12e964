/*
 * Touch and fling tuning constants, with -1 marking an invalid pointer.
 */
package com.renterio.everybody.ui.uilib.materialcalendarview.constant;

public interface TouchableConst {
  boolean USE_CACHE = false;
  int DEFAULT_GUTTER_SIZE = 16;
  int MIN_FLING_VELOCITY = 400;
  int MIN_DISTANCE_FOR_FLING = 25;
  int CLOSE_ENOUGH = 2;
  int INVALID_POINTER = -1;
}
