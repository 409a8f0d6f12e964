/*
 * A FrameLayout that picks a strategy object in its constructor from the API level. It passes
 * every setExpandedState call to that strategy unchanged, including variation. The strategy's
 * onInit receives this view as thiz together with the XML attributes.
 */
package com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableItemIndicator extends FrameLayout {
    /**
     * Contract for the two strategies. onInit runs once from the constructor; setExpandedState
     * runs on each state change.
     */
    static abstract class Impl {
        abstract void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz);

        abstract void setExpandedState(boolean isExpanded, boolean animate, int variation);
    }

    private Impl mImpl;

    public ExpandableItemIndicator(Context context) {
        this(context, null);
    }

    public ExpandableItemIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // API level 21 and above get ExpandableItemIndicatorImplAnim; older versions get
        // ExpandableItemIndicatorImplNoAnim.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mImpl = new ExpandableItemIndicatorImplAnim();
        } else {
            mImpl = new ExpandableItemIndicatorImplNoAnim();
        }
        // defStyleAttr is always 0 here, since neither constructor takes a style.
        mImpl.onInit(context, attrs, 0, this);
    }

    public void setExpandedState(boolean isExpanded, boolean animate, int variation) {
        mImpl.setExpandedState(isExpanded, animate, variation);
    }
}
