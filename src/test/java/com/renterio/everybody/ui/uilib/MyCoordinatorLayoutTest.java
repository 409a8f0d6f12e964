/*
 * Checks that MyCoordinatorLayout's allow-for-scroll switch decides whether a nested scroll may
 * start. One child's behavior accepts every vertical scroll. A vertical touch scroll from a second
 * child then starts, is refused once the switch is off, and starts again once it is back on.
 */
package com.renterio.everybody.ui.uilib;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyCoordinatorLayoutTest {

    @Test
    public void nestedScrollStartsOnlyWhileAllowed() {
        MyCoordinatorLayout layout = new MyCoordinatorLayout(RuntimeEnvironment.getApplication());
        // The fixed 100 by 100 size only carries the behavior, because the test never measures or
        // lays out the views.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(100, 100);
        // stands for the app bar, which follows every vertical nested scroll
        params.setBehavior(new CoordinatorLayout.Behavior<View>() {
            @Override
            public boolean onStartNestedScroll(CoordinatorLayout parent, View child, View directTarget, View target, int axes, int type) {
                // Accepts any axes value with the vertical bit set, so SCROLL_AXIS_VERTICAL alone
                // is enough and a horizontal-only scroll would be declined.
                return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
            }
        });
        layout.addView(new View(RuntimeEnvironment.getApplication()), params);
        View list = new View(RuntimeEnvironment.getApplication());
        // The scrolling child gets default parameters and no behavior, so any acceptance can only
        // come from the first child.
        layout.addView(list);

        // The list is both the direct child and the scroll target, as for a scrolling view added
        // straight to the layout.
        assertTrue(layout.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        layout.setAllowForScroll(false);
        // The same vertical touch scroll that the behavior would still accept must now be refused,
        // so the switch wins over the behavior.
        assertFalse(layout.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        layout.setAllowForScroll(true);
        assertTrue(layout.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
    }
}
