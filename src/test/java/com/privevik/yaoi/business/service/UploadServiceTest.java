/*
 * Queues JSON log files with FileUtil.appendJsonLog and runs UploadService until its last stage
 * posts to /api/feedback/add. Each kind of file goes to its own endpoint. The first test checks
 * that posts arrive in a fixed stage order (click, content, errContent, reader feedback,
 * feedback), that each carries the file's records, and that every log directory is empty
 * afterwards. The second test puts a notes.txt in every directory and checks that each stage still
 * posts its own file and leaves notes.txt in place.
 */
package com.privevik.yaoi.business.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.stub.BackendStub;
import com.privevik.yaoi.utils.FileUtil;
import com.privevik.yaoi.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class UploadServiceTest extends BackendTestBase {

    @Test
    public void queuedFilesOfEachKindArePostedInStageOrderAndRemoved() throws Exception {
        String[] kinds = {"feedback", "readerFeedback", "errContent", "download", "log"};
        for (String kind : kinds) {
            // Each file holds two records, and every post body is checked for the second one, n:2.
            FileUtil.appendJsonLog(new JSONArray().put(new JSONObject().put("kind", kind)).put(new JSONObject().put("n", 2)), kind);
        }
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        // The feedback post is the last stage, so once it has arrived every earlier stage has
        // posted.
        waitFor("the last stage's post", () -> backend.getReceived("/api/feedback/add").size() == 1);
        service.destroy();

        List<String> posted = new ArrayList<>();
        // Received requests are read in arrival order; paths other than log and feedback ones are
        // skipped.
        for (BackendStub.Received r : backend.getReceived()) {
            if (r.path.startsWith("/api/log/") || r.path.startsWith("/api/feedback/")) {
                posted.add(r.path);
                assertTrue(r.body, r.body.contains("\"n\":2"));
            }
        }
        assertEquals(Arrays.asList("/api/log/event/click", "/api/log/content", "/api/log/errContent",
                "/api/feedback/reader", "/api/feedback/add"), posted);
        for (String dir : new String[]{StoragePaths.clickLogDir, StoragePaths.contentLogDir, StoragePaths.errContentLogDir,
                StoragePaths.readerFeedbackLogDir, StoragePaths.feedbackLogDir}) {
            // Every queued file was removed after its post.
            assertEquals(dir, 0, new File(dir).list().length);
        }
    }

    @Test
    public void aFileOfAnotherKindStallsNoStage() throws Exception {
        String[] dirs = {StoragePaths.clickLogDir, StoragePaths.contentLogDir, StoragePaths.errContentLogDir,
                StoragePaths.readerFeedbackLogDir, StoragePaths.feedbackLogDir};
        for (String dir : dirs) {
            new File(dir).mkdirs();
            // A file of some other kind in each directory, which no stage should handle.
            new File(dir, "notes.txt").createNewFile();
        }
        for (String kind : new String[]{"log", "download", "errContent", "readerFeedback", "feedback"}) {
            FileUtil.appendJsonLog(new JSONArray().put(new JSONObject().put("kind", kind)), kind);
        }
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class).create();
        waitFor("the last stage's post", () -> backend.getReceived("/api/feedback/add").size() == 1);
        service.destroy();
        for (String dir : dirs) {
            // Only notes.txt is left: each stage posted and removed its own file and left this one
            // alone.
            assertEquals(dir, Arrays.asList("notes.txt"), Arrays.asList(new File(dir).list()));
            // Removed so the file does not remain in the directory for later tests.
            new File(dir, "notes.txt").delete();
        }
    }
}
