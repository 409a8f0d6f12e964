/*
 * Gives out one shared Logger whose ten methods pass the tag, message and optional Throwable
 * unchanged to the matching android.util.Log level.
 */
package com.renterio.everybody.app.logger;

import android.util.Log;

/**
 * android.util.Log 로 기록하는 Logger 를 돌려준다.
 */
public class LogManager {

    /**
     * Built once when the class loads, and every getLogger call returns the same object. Each
     * method returns whatever android.util.Log returns, which is the number of bytes written.
     */
    private static final Logger logger = new Logger() {
        public int d(String key, String message) { return Log.d(key, message); }
        public int d(String key, String message, Throwable error) { return Log.d(key, message, error); }
        public int e(String key, String message) { return Log.e(key, message); }
        public int e(String key, String message, Throwable error) { return Log.e(key, message, error); }
        public int i(String key, String message) { return Log.i(key, message); }
        public int i(String key, String message, Throwable error) { return Log.i(key, message, error); }
        public int v(String key, String message) { return Log.v(key, message); }
        public int v(String key, String message, Throwable error) { return Log.v(key, message, error); }
        public int w(String key, String message) { return Log.w(key, message); }
        public int w(String key, String message, Throwable error) { return Log.w(key, message, error); }
    };

    public static Logger getLogger() {
        return logger;
    }
}
