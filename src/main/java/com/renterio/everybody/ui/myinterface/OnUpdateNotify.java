/*
 * Callback that passes a Notify item with the isVisible and isSocket flags.
 */
package com.renterio.everybody.ui.myinterface;

import com.renterio.everybody.ui.common.menu.toolbar.notify.Notify;

public interface OnUpdateNotify {
    void onUpdateNotify(Notify data, boolean isVisible, boolean isSocket);
}
