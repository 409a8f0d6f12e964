/*
 * Shows the expand/collapse arrow of an expandable list row on Lollipop and later. It inflates its
 * layout into the parent indicator and swaps vector drawables on each state change. onInit must
 * run before setExpandedState, because it sets the image view and tint color that every state
 * change uses.
 */
package com.renterio.everybody.ui.user.myfit.extendableRecyclerview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.renterio.everybody.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ExpandableItemIndicatorImplAnim extends ExpandableItemIndicator.Impl {
    private int mColor;
    private ImageView mImageView;
    private Context con;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyle, ExpandableItemIndicator parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_expandable_item_indicator, parent, true);
        mImageView = (ImageView) view.findViewById(R.id.image_view);
        mColor = ContextCompat.getColor(context, R.color.expandable_item_indicator_color);
        con = context;
    }

    @Override
    public void setExpandedState(boolean expand, boolean animate) {

        if (animate) {

            final int drawableId;

            if (expand) {
                drawableId = R.drawable.ic_expand_more_to_expand_less;
            } else {
                drawableId = R.drawable.ic_expand_less_to_expand_more;
            }

            // The tint belongs to the drawable itself, so it is set again on each newly loaded
            // drawable, here before the animation starts.
            mImageView.setImageResource(drawableId);
            DrawableCompat.setTint(mImageView.getDrawable(), mColor);

            ((Animatable) mImageView.getDrawable()).start();

        } else {
            // Without animation the row jumps straight to the static arrow where the matching
            // transition would finish: expanded shows the less-arrow, collapsed the more-arrow.
            final int drawableId = expand ?
                    R.drawable.ic_expand_less_vector : R.drawable.ic_expand_more_vector;

            mImageView.setImageResource(drawableId);
            DrawableCompat.setTint(mImageView.getDrawable(), mColor);
        }
    }
}
