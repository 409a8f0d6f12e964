package com.renterio.everybody.ui.uilib.materialcalendarview.decor;

import android.support.annotation.NonNull;

import com.renterio.everybody.ui.uilib.materialcalendarview.widget.DayView;

/**
 * Implementations change the given DayView directly; nothing is returned.
 */
public interface DayDecorator {
	/**
	 * Allow changing values of the day
	 * @param view the view that should be changed
	 */
	void decorate(@NonNull DayView view);
}
