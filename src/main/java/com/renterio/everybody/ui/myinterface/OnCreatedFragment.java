/*
 * Single-method callback that hands its implementer one int position.
 */
package com.renterio.everybody.ui.myinterface;

public interface OnCreatedFragment {
    void onCreatedFragment(int position);
}
