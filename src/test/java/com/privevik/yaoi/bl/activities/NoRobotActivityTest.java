/*
 * Tests the first-run tap gate: bt_robot must be tapped four times before MainActivity starts and
 * the first-run flag in AppPrefs is cleared, while the back button finishes the screen and leaves
 * the flag set. No backend is needed, so the plain Robolectric runner is used.
 */
package com.privevik.yaoi.bl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoRobotActivityTest {

    @Test
    public void fourTapsOpenMainAndClearTheFirstRunFlag() {
        NoRobotActivity activity = Robolectric.buildActivity(NoRobotActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.bt_robot).performClick();
            // Idling after each tap lets ButterKnife's debouncing take clicks again; without it
            // the later taps would be dropped and the count would never reach four.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(AppPrefs.isFirst(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only the fourth tap acts: after three taps the flag is still set and no activity has
        // started.
        activity.findViewById(R.id.bt_robot).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AppPrefs.isFirst(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesWithoutClearingTheFlag() {
        NoRobotActivity activity = Robolectric.buildActivity(NoRobotActivity.class).setup().get();
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(AppPrefs.isFirst(RuntimeEnvironment.getApplication()));
    }
}
