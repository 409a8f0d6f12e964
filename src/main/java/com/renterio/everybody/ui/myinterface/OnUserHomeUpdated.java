/*
 * Callback that passes a User to its implementer, which answers with a boolean.
 */
package com.renterio.everybody.ui.myinterface;

import com.renterio.everybody.model.User;

public interface OnUserHomeUpdated {
	boolean onUserHomeUpdated(User user);

}
