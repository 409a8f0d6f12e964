package com.renterio.everybody.ui.trainer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Finds a row's view in a list, laid out first. */
final class Rows {

    /** The n-th shown view with the given id in the list. */
    static View find(RecyclerView list, int id, int n) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).getId() == id ? list.getChildAt(i) : list.getChildAt(i).findViewById(id);
            if (v != null && n-- == 0) return v;
        }
        throw new AssertionError("no row " + list.getResources().getResourceEntryName(id) + " in " + list.getChildCount());
    }
}
