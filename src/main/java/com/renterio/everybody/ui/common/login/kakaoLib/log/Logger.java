package com.renterio.everybody.ui.common.login.kakaoLib.log;

import android.util.Log;

/**
 * Kakao login messages, written to the Android log.
 */
public class Logger {
    private static final String TAG = "KakaoLogin";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
