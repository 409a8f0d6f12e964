/*
 * Declares a logging contract with five levels (debug, error, info, verbose, warning), each taking
 * a tag key and a message, optionally a Throwable, and returning an int.
 */
package com.renterio.everybody.app.logger;

public interface Logger {

    int d(String key, String message);

    int d(String key, String message, Throwable error);

    int e(String key, String message);

    int e(String key, String message, Throwable error);

    int i(String key, String message);

    int i(String key, String message, Throwable error);

    int v(String key, String message);

    int v(String key, String message, Throwable error);

    int w(String key, String message);

    int w(String key, String message, Throwable error);
}
