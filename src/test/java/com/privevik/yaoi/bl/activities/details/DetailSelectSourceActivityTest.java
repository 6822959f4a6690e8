/*
 * Checks the source-selection screen: launching it with a comic name, id and source id sends one
 * source request carrying those values, and the back arrow closes it. The loading dialog must be
 * gone before the request is inspected, so the test waits on it first.
 */
package com.privevik.yaoi.bl.activities.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.stub.BackendStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DetailSelectSourceActivityTest extends BackendTestBase {

    @Test
    public void asksForTheSourcesLeavesLoadingAndATapCloses() {
        Intent intent = new Intent(app, DetailSelectSourceActivity.class)
                .putExtra("mangaName", "First").putExtra("mangaID", "m1001").putExtra("sourceId", 3);
        // setup() runs the activity through create, start and resume, which is when the screen
        // starts its request and shows the dialog.
        DetailSelectSourceActivity activity = Robolectric.buildActivity(DetailSelectSourceActivity.class, intent).setup().get();
        // Taken right after setup, this is the loading dialog shown while the source request is in
        // flight. The test then waits until it hides.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the loading to end", () -> !loading.isShowing());
        BackendStub.Received request = backend.getReceived("/api/manga/source").get(0);
        assertEquals("First", request.params.get("name"));
        assertEquals("m1001", request.params.get("mangaId"));
        // The int extra 3 reaches the backend as the text "3", and type is always expected to be
        // "1".
        assertEquals("3", request.params.get("sourceId"));
        assertEquals("1", request.params.get("type"));

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
