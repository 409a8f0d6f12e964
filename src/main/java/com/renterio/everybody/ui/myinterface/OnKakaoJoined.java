/*
 * Single no-argument callback that carries no data and returns nothing.
 */
package com.renterio.everybody.ui.myinterface;

public interface OnKakaoJoined {
    void onKakaoJoined();
}
