/*
 * Callbacks that set a day together with its date string, or reset the day.
 */
package com.renterio.everybody.ui.myinterface;

public interface OnTrainerMyfitUpdateDay {
	void onUpdateDay(String day, String date);
	void onInitDay();
}
