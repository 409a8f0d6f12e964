package com.renterio.everybody.ui.uilib;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bottom bar that slides down out of view while the list scrolls down and back when it scrolls up.
 */
public class AnimatedBottomBar extends LinearLayout {
    public AnimatedBottomBar(Context context) {
        super(context);
    }

    public AnimatedBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy != 0) {
                    animate().translationY(dy > 0 ? getHeight() : 0).setDuration(200).start();
                }
            }
        });
    }
}
