/*
 * Shows the expand/collapse arrow for an ExpandableItemIndicator by inflating an image view into
 * the host and swapping in arrow drawables tinted with one color. onInit must run before
 * setExpandedState, because it sets both the image view and the tint color. When animation is
 * requested, it shows a transition drawable and starts it. Otherwise it shows the static arrow for
 * the final state.
 */
package com.renterio.everybody.ui.trainer.userManage.userExpandableRecyclerView;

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

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ExpandableItemIndicatorImplAnim extends ExpandableItemIndicator.Impl {
    private ImageView mImageView;
    private int mColor;
    private Context con;

    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz) {
        // Passing thiz with attach=true makes inflate return the host itself, so findViewById
        // searches the newly attached children.
        mImageView = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.widget_expandable_item_indicator, thiz, true)
                .findViewById(R.id.image_view);

        mColor = ContextCompat.getColor(context, R.color.expandable_item_indicator_color);
        con = context;
    }

    @Override
    public void setExpandedState(boolean isExpanded, boolean animate) {
        if (animate) {
            int resId;
            // Expanding plays the more-to-less transition and collapsing plays the reverse, so
            // each animation starts from the arrow currently shown.
            if (isExpanded) {
                resId = R.drawable.ic_expand_more_to_expand_less;
            } else {
                resId = R.drawable.ic_expand_less_to_expand_more;
            }

            mImageView.setImageResource(resId);
            // The tint must be reapplied because setImageResource replaces the drawable. The cast
            // on the following line requires both transition resources to load as Animatable
            // drawables, or it throws ClassCastException.
            DrawableCompat.setTint(mImageView.getDrawable(), mColor);

            ((Animatable) mImageView.getDrawable()).start();
        } else {
            int resId;
            if (isExpanded) {
                resId = R.drawable.ic_expand_less_vector;
            } else {
                resId = R.drawable.ic_expand_more_vector;
            }
            mImageView.setImageResource(resId);
            DrawableCompat.setTint(mImageView.getDrawable(), mColor);
        }
    }
}
