/*
 * Checks that a home-key close-system-dialogs broadcast, sent while an activity is up, makes the
 * app post a leaving_app click event of type 1 to the backend's log endpoint.
 */
package com.privevik.yaoi.bl.activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.activities.account.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BaseActivityTest extends BackendTestBase {

    @Test
    public void homeKeyReportsLeavingTheAppToTheLogBackend() {
        Robolectric.buildActivity(AboutActivity.class).setup();
        // The broadcast goes through the application; the reason extra "homekey" is the case under
        // test.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // The event travels over the network, so the check polls with waitFor instead of asserting
        // once.
        waitFor("the leaving_app event", () -> backend.getReceived("/api/log/event/click").stream()
                .anyMatch(r -> r.body.contains("\"name\":\"leaving_app\"") && r.body.contains("\"type\":1")));
    }
}
