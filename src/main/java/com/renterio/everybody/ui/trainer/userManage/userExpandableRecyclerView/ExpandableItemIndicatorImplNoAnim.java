/*
 * Fallback indicator that inflates the same image view but ignores the animate flag. It switches
 * between two fixed drawables and applies no tint.
 */
package com.renterio.everybody.ui.trainer.userManage.userExpandableRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.renterio.everybody.R;

class ExpandableItemIndicatorImplNoAnim extends ExpandableItemIndicator.Impl {
    private ImageView mImageView;

    /**
     * These resource ids are chosen in setExpandedState: the first for expanded, the
     * underscore-suffixed one for collapsed.
     */
    int ic_extend_disable = R.drawable.ic_extend_disable;
    int Ic_extend_disable_ = R.drawable.ic_extend_disable_;
    @Override
    public void onInit(Context context, AttributeSet attrs, int defStyleAttr, ExpandableItemIndicator thiz) {
        mImageView = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.widget_expandable_item_indicator, thiz, true)
                .findViewById(R.id.image_view);
    }

    /**
     * The animate argument is never read, so every state change is an immediate image swap.
     */
    @Override
    public void setExpandedState(boolean isExpanded, boolean animate) {

                int resId;
                if (isExpanded) {
                    resId = ic_extend_disable;
                } else {
                    resId = Ic_extend_disable_;
                }

                mImageView.setImageResource(resId);
            }
}
