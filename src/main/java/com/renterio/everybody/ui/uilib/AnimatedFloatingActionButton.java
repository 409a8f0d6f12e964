/*
 * A FloatingActionButton that hides or shows itself from the vertical scroll deltas of a
 * RecyclerView it is attached to. Each attachToRecyclerView call adds another scroll listener and
 * none is ever removed.
 */
package com.renterio.everybody.ui.uilib;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Hides while the list scrolls down, shows again when it scrolls up.
 */
public class AnimatedFloatingActionButton extends FloatingActionButton {
    public AnimatedFloatingActionButton(Context context) {
        super(context);
    }

    public AnimatedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A positive dy means the content moved toward its end, so the button hides; a
                // negative dy shows it. A dy of 0, such as a horizontal-only scroll, changes
                // nothing.
                if (dy > 0) {
                    hide();
                } else if (dy < 0) {
                    show();
                }
            }
        });
    }
}
