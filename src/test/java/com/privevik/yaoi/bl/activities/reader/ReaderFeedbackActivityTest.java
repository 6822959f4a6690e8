/*
 * Submits reader feedback through ReaderFeedbackActivity. A blank report is refused with a toast
 * and the screen stays open. A filled-in report is written as a file under
 * StoragePaths.readerFeedbackLogDir, a centred success toast is shown and the activity finishes.
 */
package com.privevik.yaoi.bl.activities.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

public class ReaderFeedbackActivityTest extends BackendTestBase {

    @Test
    public void emptyReportRefusedOtherwiseQueuedWithChapterAndClosed() throws Exception {
        // The chapter index, chapter name and type extras passed here must reappear in the queued
        // record.
        Intent intent = new Intent(app, ReaderFeedbackActivity.class).putExtra("manga_id", "m1001")
                .putExtra("manga_name", "Moonlit Garden").putExtra("chapter_index", 2)
                .putExtra("model_chapter", "Chapter 2").putExtra("type", 2);
        ReaderFeedbackActivity activity = Robolectric.buildActivity(ReaderFeedbackActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.et_input)).setText("   ");
        // Spaces only count as empty, so the empty-suggestion toast must appear and the activity
        // must stay open.
        activity.findViewById(R.id.tvSubmit).performClick();
        waitFor("the toast", () -> app.getString(R.string.account_feedback_empty_suggestion).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.et_input)).setText("Page 3 is blank");
        ((EditText) activity.findViewById(R.id.et_email)).setText("reader@example.com");
        // A report with text and an email is accepted. The success toast appears and the activity
        // finishes.
        activity.findViewById(R.id.tvSubmit).performClick();
        waitFor("the toast", () -> app.getString(R.string.account_feedback_submit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals(android.view.Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        // Only queued[0] is read, which assumes this test's report is the first file in the
        // directory.
        File[] queued = new File(StoragePaths.readerFeedbackLogDir).listFiles();
        String log = new String(Files.readAllBytes(queued[0].toPath()), StandardCharsets.UTF_8);
        // The log is passed as the assertion message, so a failure prints what was written.
        assertTrue(log, log.contains("\"chapterName\":\"Chapter 2\"") && log.contains("Page 3 is blank")
                && log.contains("reader@example.com") && log.contains("\"chapterIndex\":2") && log.contains("\"type\":2"));
    }
}
