/*
 * Callbacks that set a day from a string, or reset it.
 */
package com.renterio.everybody.ui.myinterface;

public interface OnUserMyfitUpdateDay {
	void onUpdateDay(String day);
	void onInitDay();
}
