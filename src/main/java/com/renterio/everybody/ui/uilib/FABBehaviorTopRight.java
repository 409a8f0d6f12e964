/*
 * Lets a floating action button in a CoordinatorLayout react to two kinds of neighbouring views.
 * Snackbar changes go to the standard FloatingActionButton behavior. A LinearLayout that the
 * button is anchored to makes the button hide or show, depending on where the button's top edge
 * sits.
 */
package com.renterio.everybody.ui.uilib;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FABBehaviorTopRight extends FloatingActionButton.Behavior {
    public FABBehaviorTopRight() {
        super();
    }

    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor to create a behavior named
     * in layout XML; the attributes are not read.
     */
    public FABBehaviorTopRight(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        if (dependency instanceof Snackbar.SnackbarLayout) {
            return super.onDependentViewChanged(parent, child, dependency);
        } else if (dependency instanceof LinearLayout) {
            updateFabVisibility(parent, (LinearLayout) dependency, child);
        }
        // In the LinearLayout case false is returned whatever updateFabVisibility reports, since
        // only visibility changes and the button is not moved.
        return false;
    }

    private boolean updateFabVisibility(CoordinatorLayout parent,
                                        LinearLayout imageView, FloatingActionButton child) {
        boolean returnValue = true;
        final CoordinatorLayout.LayoutParams lp =
                (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // The method only reacts when the button is anchored to this exact layout; any other
        // LinearLayout dependency is ignored.
        if (lp.getAnchorId() != imageView.getId()) {
            // The FAB doesn't have an associated magic header, so let's not respond to
            // them changes
            returnValue = false;
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            // The button's top minus its top margin decides visibility: top 40 with margin 16
            // gives 24 and shows it, while top 10 with margin 16 gives -6 and hides it.
            int point = child.getTop() - params.topMargin;
            // Any exception from hide or show is caught and dropped, which leaves the visibility
            // as it was.
            try {
                if (point <= 0) {
                    child.hide();
                } else {
                    child.show();
                }
            } catch (Exception e) {
            }
        }
        return returnValue;
    }
}
