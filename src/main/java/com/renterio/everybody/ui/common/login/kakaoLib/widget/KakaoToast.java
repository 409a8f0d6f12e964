/*
 * Thin wrapper over Toast.makeText that returns the toast without showing it, so the caller still
 * has to call show().
 */
package com.renterio.everybody.ui.common.login.kakaoLib.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the Kakao login screens.
 */
public class KakaoToast {
    public static Toast makeToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
