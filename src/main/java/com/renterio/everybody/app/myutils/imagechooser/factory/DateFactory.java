/*
 * Supplies the current time in milliseconds from one lazily created shared instance. A value
 * passed to setTimeInMillis fixes every later reading until reset clears it. After that, readings
 * follow the system clock again.
 */
package com.renterio.everybody.app.myutils.imagechooser.factory;

import java.util.Calendar;

public class DateFactory {

    static String TAG = DateFactory.class.getSimpleName();
    private Long timeInMillis;
    private DateFactory() {
    }

    public long getTimeInMillis() {
        return timeInMillis != null ? timeInMillis : Calendar.getInstance().getTimeInMillis();
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public void reset() {
        timeInMillis = null;
    }

    private static DateFactory instance;

    public static DateFactory getInstance() {
        if (instance == null) {
            instance = new DateFactory();
        }
        return instance;
    }
}
