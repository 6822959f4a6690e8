/*
 * Tests Google sign-in on AccountSelectActivity: signIn taps the Google account row, takes the
 * intent the activity started for a result, and hands back an account and a status as extras. On
 * success the app logs in at /api/user/login, stores the token and name and returns the user as
 * its result; on an unreadable answer or with no network it shows the login-failed toast and stays
 * open.
 */
package com.privevik.yaoi.bl.activities.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.utils.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AccountSelectActivityTest extends BackendTestBase {

    /** Delivers the sign-in result as Google's sign-in screen returns it: the account and the status as extras. */
    private static ShadowActivity.IntentForResult signIn(AccountSelectActivity activity, Status status) throws Exception {
        activity.findViewById(R.id.llGoogleAccount).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The id, email, display name and photo URL in this JSON are what the login request and
        // the result intent are later checked against.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-4242\",\"email\":\"ann@mail.example\","
                + "\"displayName\":\"Ann\",\"photoUrl\":\"http://img.example/ann.png\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"x\",\"grantedScopes\":[\"email\"]}");
        Intent data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", status);
        // receiveResult hands the data to the activity together with the intent it started, so the
        // activity takes it as the answer to its own request.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started;
    }

    @Test
    public void googleSignInLogsInStoresTheUserAndReturnsIt() throws Exception {
        AccountSelectActivity activity = Robolectric.buildActivity(AccountSelectActivity.class).setup().get();
        ShadowActivity.IntentForResult started = signIn(activity, Status.RESULT_SUCCESS);
        // The request code 0x101 and the GOOGLE_SIGN_IN action identify the sign-in request the
        // activity started.
        assertEquals(0x101, started.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());

        // Login goes over the network, so the test polls until the activity finishes; the backend
        // must then have seen the account id in the qtoken header and the email as a parameter.
        waitFor("the screen to close", activity::isFinishing);
        assertEquals("g-4242", backend.getReceived("/api/user/login").get(0).headers.get("qtoken"));
        assertEquals("ann@mail.example", backend.getReceived("/api/user/login").get(0).params.get("email"));
        assertFalse(AppPrefs.getToken(app).isEmpty());
        assertEquals("Ann", AppPrefs.getUsername(app));
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries status 1, the name and the photo URL as a Uri; with getIntExtra's
        // default of 0, a missing status extra fails the check.
        assertEquals(1, result.getIntExtra("status", 0));
        assertEquals("Ann", result.getStringExtra("name"));
        assertEquals(Uri.parse("http://img.example/ann.png"), result.getParcelableExtra("uri"));
    }

    @Test
    public void failedLoginShowsItsToastAndStays() throws Exception {
        // A body that is not a JSON envelope must make login fail even though the request is
        // answered.
        backend.setRawAnswer("/api/user/login", "not an envelope");
        AccountSelectActivity activity = Robolectric.buildActivity(AccountSelectActivity.class).setup().get();
        signIn(activity, Status.RESULT_SUCCESS);
        waitFor("the failure toast", () -> app.getString(R.string.toast_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(AppPrefs.getToken(app).isEmpty());

        // Clearing the recorded toasts makes the next waitFor wait for a new toast rather than
        // match the one from the first attempt.
        ShadowToast.reset();
        backend.setRawAnswer("/api/user/login", null);
        // With the raw answer set to null and no active network, the same login-failed toast is
        // expected, and no token may be stored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn(activity, Status.RESULT_SUCCESS);
        waitFor("the offline failure toast", () -> app.getString(R.string.toast_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(AppPrefs.getToken(app).isEmpty());
    }
}
