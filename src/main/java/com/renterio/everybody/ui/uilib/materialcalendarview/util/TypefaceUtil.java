/*
 * Loads a typeface from the asset whose path a string resource holds, creating a new Typeface each
 * call without caching.
 */
package com.renterio.everybody.ui.uilib.materialcalendarview.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

public class TypefaceUtil {
    public static Typeface getCustomTypeface(@NonNull Context context, @StringRes int id) {
        return Typeface.createFromAsset(context.getAssets(), context.getString(id));
    }
}
