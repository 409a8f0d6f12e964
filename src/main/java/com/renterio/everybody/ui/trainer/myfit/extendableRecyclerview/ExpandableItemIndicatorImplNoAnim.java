/*
 * Shows the expand indicator as one of two static drawables, with no tint and no animation.
 * setExpandedState ignores its animate and variation arguments and only looks at isExpanded.
 */
package com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.renterio.everybody.R;

class ExpandableItemIndicatorImplNoAnim extends ExpandableItemIndicator.Impl {
    private ImageView mImageView;
    /**
     * Drawable shown when expanded; the field below is shown when collapsed.
     */
    int ic_extend_exercise = R.drawable.ic_extend_disable;
    int ic_extend_exercise_ = R.drawable.ic_extend_disable_;
    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz) {
        mImageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.widget_expandable_item_indicator, thiz, true).findViewById(R.id.image_view);
    }

    @Override
    public void setExpandedState(boolean isExpanded, boolean animate, int variation) {
        // Picks by state alone. Calling it twice with the same flag reloads the same resource.
        int ids = isExpanded ? ic_extend_exercise : ic_extend_exercise_;
        mImageView.setImageResource(ids);
    }
}
