/*
 * Builds the receive screen under Robolectric and checks only that its content view is a
 * FrameLayout, meaning it set its layout during setup.
 */
package com.elnotro.english.qq;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceiveActivityTest {

    @Test
    public void showsItsLayout() {
        ReceiveActivity activity = Robolectric.buildActivity(ReceiveActivity.class).setup().get();

        assertTrue(shadowOf(activity).getContentView() instanceof FrameLayout);
    }
}
