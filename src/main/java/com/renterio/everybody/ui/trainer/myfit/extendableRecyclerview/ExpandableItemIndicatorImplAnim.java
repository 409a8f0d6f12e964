/*
 * Shows an animated expand/collapse arrow for an ExpandableItemIndicator host. onInit inflates the
 * indicator layout into the host and caches its ImageView and tint color. Each setExpandedState
 * call then swaps in a drawable and tints it. With animation it plays the transition toward the
 * new state; without it, it shows the final static arrow. onInit must run before setExpandedState,
 * because both branches use mImageView and mColor.
 */
package com.renterio.everybody.ui.trainer.myfit.extendableRecyclerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.renterio.everybody.R;

// API 21 or greater
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ExpandableItemIndicatorImplAnim extends ExpandableItemIndicator.Impl {
    private Context con;
    private ImageView mImageView;
    private int mColor;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz) {
        mImageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.widget_expandable_item_indicator, thiz, true).findViewById(R.id.image_view);
        // The color is resolved once here and reused on every state change, so a later theme
        // change is not picked up.
        mColor = ContextCompat.getColor(context, R.color.expandable_item_indicator_color);
        con = context;
    }

    @Override
    public void setExpandedState(boolean isExpanded, boolean animate, int variation) {
        if (animate) {
            if (isExpanded) {
                // The expanding case loads the more-to-less transition, so the arrow ends in its
                // expanded pose.
                mImageView.setImageResource(R.drawable.ic_expand_more_to_expand_less);
            } else {
                mImageView.setImageResource(R.drawable.ic_expand_less_to_expand_more);
            }

            // Setting a new resource replaces the drawable, so the tint must be applied again
            // after every swap.
            DrawableCompat.setTint(mImageView.getDrawable(), mColor);

            ((Animatable) mImageView.getDrawable()).start();
        } else {
            // Static arrows show the end state directly: expanded shows the less arrow, collapsed
            // shows the more arrow.
            int ids = isExpanded ? R.drawable.ic_expand_less_vector : R.drawable.ic_expand_more_vector;

            mImageView.setImageResource(ids);
            DrawableCompat.setTint(mImageView.getDrawable(), mColor);
        }
    }

}
