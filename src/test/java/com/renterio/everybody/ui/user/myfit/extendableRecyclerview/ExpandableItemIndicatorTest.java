/*
 * Builds the indicator view on the Robolectric application and checks which drawable resource its
 * image_view holds after two setExpandedState calls: the expand-less vector for (true, false) and
 * the expand-less-to-expand-more resource for (false, true).
 */
package com.renterio.everybody.ui.user.myfit.extendableRecyclerview;

import android.widget.ImageView;

import com.renterio.everybody.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpandableItemIndicatorTest {

    @Test
    public void indicatorSwitchesBetweenExpandedAndCollapsed() {
        ExpandableItemIndicator indicator = new ExpandableItemIndicator(RuntimeEnvironment.getApplication());
        ImageView image = (ImageView) indicator.findViewById(R.id.image_view);

        indicator.setExpandedState(true, false);
        // getCreatedFromResId is the Robolectric shadow's record of the resource a drawable was
        // inflated from, so the check compares resource ids rather than pixels.
        assertEquals(R.drawable.ic_expand_less_vector, shadowOf(image.getDrawable()).getCreatedFromResId());

        indicator.setExpandedState(false, true);
        // With the second argument true, the image ends on the expand-less-to-expand-more resource
        // rather than a plain expand-more icon.
        assertEquals(R.drawable.ic_expand_less_to_expand_more, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
