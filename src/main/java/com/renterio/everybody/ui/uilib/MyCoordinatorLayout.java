/*
 * A CoordinatorLayout with a flag that can refuse nested scrolls at their start. When refused,
 * none of its children's behaviors reacts, so the app bar stays put while the list scrolls.
 */
package com.renterio.everybody.ui.uilib;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * CoordinatorLayout whose children (the app bar) follow the list's nested scroll only while allowed.
 */
public class MyCoordinatorLayout extends CoordinatorLayout {
    private boolean allowForScroll = true;

    public MyCoordinatorLayout(Context context) {
        super(context);
    }

    public MyCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is checked only when a nested scroll starts, so a scroll already running keeps
     * going after a change.
     */
    public void setAllowForScroll(boolean allowForScroll) {
        this.allowForScroll = allowForScroll;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        // With the flag false the call short-circuits, so super never consults the behaviors.
        return allowForScroll && super.onStartNestedScroll(child, target, axes, type);
    }
}
