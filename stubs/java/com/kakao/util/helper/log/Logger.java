package com.kakao.util.helper.log;

import android.util.Log;

/**
 * Stand-in for the Kakao SDK's com.kakao.util.helper.log.Logger: writes to the Android log.
 */
public class Logger {
    private static final String TAG = "KakaoSDK";

    public static void e(Throwable t) {
        Log.e(TAG, t.toString(), t);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
