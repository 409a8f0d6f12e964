/*
 * Animates a view's layout height. On each frame it works out a new height from startHeight,
 * targetHeight and the interpolated time, writes it into the view's layout params and requests a
 * relayout. Callers set both heights and the mode flag before starting the animation.
 */
package com.renterio.everybody.ui.uilib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    public ResizeAnimation(View v) {
        this.view = v;
    }

    View view;
    int targetHeight;
    int startHeight;
    boolean isCollapse;

    /**
     * @return the startHeight
     */
    public int getStartHeight() {
        return startHeight;
    }

    /**
     * @param startHeight the startHeight to set
     */
    public void setStartHeight(int startHeight) {
        this.startHeight = startHeight;
    }

    /**
     * @return the targetHeight
     */
    public int getTargetHeight() {
        return targetHeight;
    }

    /**
     * @param targetHeight the targetHeight to set
     */
    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    /**
     * @param isCollapse the isCollapse to set
     */
    public void setIsExpand(boolean isCollapse) {
        this.isCollapse = isCollapse;
    }

    @Override
    protected synchronized void applyTransformation(float interpolatedTime,
                                                    Transformation t) {

        int newHeight;
        // With the flag set through setIsExpand true, targetHeight is a delta added to startHeight
        // (start 200, target -150, time 0.5 gives 125). Otherwise the height runs from startHeight
        // to targetHeight (start 100, target 300, time 0.25 gives 150).
        if (isCollapse)
            newHeight = (int) (startHeight + targetHeight * interpolatedTime);
        else
            newHeight = startHeight + (int) ((targetHeight - startHeight) * interpolatedTime);
        // The view must already have layout params, because the height is written into them
        // directly.
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the animation framework that this animation changes the view's
        // bounds.
        return true;
    }
}
