/*
 * A frame layout whose expanded or collapsed look is delegated to an Impl strategy. The
 * constructor creates the animated Impl and lets it set itself up against this view, and
 * setExpandedState forwards the state and the animate flag to it.
 */
package com.renterio.everybody.ui.user.myfit.extendableRecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableItemIndicator extends FrameLayout {
    /**
     * An Impl gets its host view in onInit, which runs in the constructor before any
     * setExpandedState call.
     */
    static abstract class Impl {
        abstract void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz);

        abstract void setExpandedState(boolean isExpanded, boolean animate);
    }

    private Impl mImpl;

    public ExpandableItemIndicator(Context context) {
        // Passes null attrs, so both constructors create and initialise the Impl.
        this(context, null);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the animated indicator exists here; its drawables are animation-lists, so it runs on every API.
        mImpl = new ExpandableItemIndicatorImplAnim();
        mImpl.onInit(context, attrs, 0, this);
    }

    public void setExpandedState(boolean isExpanded, boolean animate) {
        mImpl.setExpandedState(isExpanded, animate);
    }
}
