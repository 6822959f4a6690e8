/*
 * Checks that the notification permission intro shows a non-empty tip and that its OK button
 * finishes the activity; no backend is started, so the plain Robolectric runner is used.
 */
package com.privevik.yaoi.bl.activities;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.privevik.yaoi.bl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyPermissionIntroActivityTest {

    @Test
    public void tipShowsAndOkCloses() {
        NotifyPermissionIntroActivity activity = Robolectric.buildActivity(NotifyPermissionIntroActivity.class).setup().get();
        TextView tip = activity.findViewById(R.id.ivNotifyPermissionTips);
        // isShown requires the view and every ancestor to be visible, so a hidden container would
        // fail this too.
        assertTrue(tip.isShown() && tip.getText().length() > 0);
        activity.findViewById(R.id.iv_setting_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
