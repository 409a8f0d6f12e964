/*
 * Callback that hands a single comment string to its implementer.
 */
package com.renterio.everybody.ui.myinterface;

public interface OnUserMyfitCommentUpdate {
	void onUpdateComment(String comment);
}
