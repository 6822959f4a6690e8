/*
 * Tests the feedback form: a filled suggestion and email are written as a log file under
 * StoragePaths.feedbackLogDir to be uploaded, a success toast shows and the screen finishes, while
 * an empty suggestion or email gets its own toast and keeps the screen open. submit fills both
 * fields, taps submit and idles the main looper.
 */
package com.privevik.yaoi.bl.activities.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.utils.StoragePaths;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends BackendTestBase {

    private static void submit(FeedbackActivity activity, String suggestion, String email) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(suggestion);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        activity.findViewById(R.id.tvSubmit).performClick();
        // Idling lets what the tap posted finish, including ButterKnife taking clicks again, so
        // two submits in a row both register.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackIsQueuedForUploadAndTheScreenCloses() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        submit(activity, "Pages load slowly", "ann@mail.example");
        assertEquals(app.getString(R.string.account_feedback_submit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The folder must hold the queued feedback; its first file is read as UTF-8 and must
        // contain both inputs, and the log text is the failure message.
        File[] queued = new File(StoragePaths.feedbackLogDir).listFiles();
        String log = new String(Files.readAllBytes(queued[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Pages load slowly") && log.contains("ann@mail.example"));
    }

    @Test
    public void emptySuggestionThenEmptyEmailAreRefused() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // A suggestion of only spaces must count as empty.
        submit(activity, "  ", "ann@mail.example");
        assertEquals(app.getString(R.string.account_feedback_empty_suggestion), ShadowToast.getTextOfLatestToast());
        submit(activity, "Pages load slowly", "");
        assertEquals(app.getString(R.string.account_feedback_empty_email), ShadowToast.getTextOfLatestToast());
        // After an empty email the email field must hold focus, and the screen must stay open.
        assertTrue(activity.findViewById(R.id.et_email).hasFocus());
        assertFalse(activity.isFinishing());
    }
}
