/*
 * Drives StartActivity against the backend's /api/base/init answer: on a first run it stores init
 * fields (backup IP, country ad, an ad switch, hot searches, the site URL) and opens
 * NoRobotActivity, while a later run, an error code, no network or an answer without data each
 * lead to MainActivity. nextStartedActivity idles the looper until an activity starts, so the
 * answer may arrive asynchronously.
 */
package com.privevik.yaoi.bl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.utils.ApiUrls;
import com.privevik.yaoi.utils.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartActivityTest extends BackendTestBase {

    @Test
    public void firstRunStoresTheInitAnswerAndOpensTheGate() {
        // Only these three fields are set by the test; the hot search and URL asserted below must
        // come from the backend's answer as it stands.
        backend.setInitField("backupIp", "backup.comicreader.example");
        backend.setInitField("countryAd", "mobvista");
        backend.setAdSwitch("bookDetail", true);

        Robolectric.buildActivity(StartActivity.class).setup();

        assertEquals(NoRobotActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals("backup.comicreader.example", AppPrefs.getBackupIp(app));
        assertEquals("mobvista", AppPrefs.getCountryAd(app));
        assertTrue(AppPrefs.canShowBookdetailAd(app));
        assertEquals("Moonlit Garden", DatabaseHelper.getInstance(app).getHotSearches().get(0).getName());
        assertEquals("http://www.comicreader.example/", ApiUrls.mangaKakalotUrl);
    }

    @Test
    public void laterRunAndInitErrorOpenMain() {
        // With the first-run flag cleared, StartActivity must go to MainActivity even though init
        // succeeds.
        AppPrefs.setFirst(app, false);
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // The flag is set again, so this start reaches MainActivity only because of the error code
        // 5000.
        AppPrefs.setFirst(app, true);
        backend.setRawAnswer("/api/base/init", "{\"code\":5000,\"data\":\"\"}");
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // A null active network makes the app see no connection; MainActivity is still expected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInitAnswerWithNoDataOpensMain() {
        // Code 1000 with no data field must still fall through to MainActivity on a first run.
        backend.setRawAnswer("/api/base/init", "{\"code\":1000}");
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
