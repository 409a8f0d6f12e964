package com.renterio.everybody.ui.uilib;

import android.support.design.widget.CoordinatorLayout;
import android.widget.LinearLayout;

/**
 * Slides the comment bar down out of view and back up.
 */
public class BottomCommentBarBehavior extends CoordinatorLayout.Behavior<LinearLayout> {
    public void showView(LinearLayout view) {
        view.animate().translationY(0).setDuration(200).start();
    }

    public void hideView(LinearLayout view) {
        view.animate().translationY(view.getHeight()).setDuration(200).start();
    }
}
