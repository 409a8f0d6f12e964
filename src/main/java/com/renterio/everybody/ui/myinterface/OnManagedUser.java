/*
 * Callback that hands one MatchedUser object to its implementer.
 */
package com.renterio.everybody.ui.myinterface;

import com.renterio.everybody.model.MatchedUser;

public interface OnManagedUser {
    void onManagedUser(MatchedUser user);
}
