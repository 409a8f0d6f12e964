/*
 * Behavior for a FloatingActionsMenu that slides the menu fully below the bottom edge and back
 * over 200 ms. Callers invoke showView and hideView directly; no CoordinatorLayout callback is
 * overridden.
 */
package com.renterio.everybody.ui.uilib;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Slides the action menu out below the screen edge and back, when the main screen switches pages.
 */
public class FABBehaviorActionMenu extends CoordinatorLayout.Behavior<FloatingActionsMenu> {
    public FABBehaviorActionMenu() {
        super();
    }

    /**
     * The constructor CoordinatorLayout uses when this behavior is named in a layout's XML.
     */
    public FABBehaviorActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showView(FloatingActionsMenu view) {
        view.animate().translationY(0).setDuration(200).start();
    }

    public void hideView(FloatingActionsMenu view) {
        // Closes any open sub-buttons before sliding, so they leave together with the main button.
        view.collapse();
        // The cast requires the menu to be a direct child of a CoordinatorLayout.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        // Height plus bottom margin moves the menu just out of view, e.g. 56 px tall with a 16 px
        // margin gives a 72 px shift.
        view.animate().translationY(view.getHeight() + params.bottomMargin).setDuration(200).start();
    }
}
