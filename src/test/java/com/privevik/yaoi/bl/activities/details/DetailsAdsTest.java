/*
 * Checks the bottom ad slot on the detail screen for each country-ad setting the backend can
 * return. The details must still render, and the ad view must stay hidden. Each test first runs
 * the start screen so that the init answer, with its ad fields, is saved to preferences before the
 * detail screen reads them.
 */
package com.privevik.yaoi.bl.activities.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;
import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.StartActivity;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.utils.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

public class DetailsAdsTest extends BackendTestBase {

    /**
     * Marks the app as not on first launch so the start screen goes to the main screen; the assert
     * proves this happened. The init answer's countryAd then lands in preferences. The recorded ad
     * units are cleared afterwards so only the detail screen's requests remain.
     */
    private DetailsActivity openWithAds(String countryAd) {
        backend.setInitField("countryAd", countryAd);
        backend.setAdSwitch("bookDetail", true);
        AppPrefs.setFirst(app, false);
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(countryAd, AppPrefs.getCountryAd(app));
        MvNativeHandler.loadedUnits.clear();

        Intent intent = new Intent(app, DetailsActivity.class).putExtra("manga_id", "m1001");
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        // A visible bottom bar means the detail load has finished.
        waitFor("the detail", () -> activity.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void assertContentWithoutAd(DetailsActivity activity) {
        assertEquals("Moonlit Garden", ((TextView) activity.findViewById(R.id.tv_manga_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_details).getVisibility());
        assertTrue(activity.findViewById(R.id.adView).getVisibility() != View.VISIBLE);
    }

    @Test
    public void mobvistaIsAskedAndDetailsGoOnWithoutAnAd() {
        DetailsActivity activity = openWithAds("mobvista");
        // Exactly one native unit is requested, and it is the bottom-detail unit.
        assertEquals(1, MvNativeHandler.loadedUnits.size());
        assertEquals(app.getString(R.string.mobvista_bottom_detail), MvNativeHandler.loadedUnits.get(0));
        assertContentWithoutAd(activity);
    }

    @Test
    public void mobvistaAnsweringNoCampaignLeavesDetailsAsTheyAre() {
        DetailsActivity activity = openWithAds("mobvista");
        // Reaches the private handler and its listener by reflection to simulate an answer with an
        // empty campaign list. The 2 is passed as the callback's second argument.
        MvNativeHandler handler = ReflectionHelpers.getField(activity, "mvNativeHandler");
        NativeListener.NativeAdListener listener = ReflectionHelpers.getField(handler, "listener");
        listener.onAdLoaded(new ArrayList<Campaign>(), 2);
        assertContentWithoutAd(activity);
    }

    @Test
    public void otherNameAsksFacebookAndDetailsGoOnWithoutAnAd() {
        // Any countryAd value other than the Mobvista one takes the other network's path. The test
        // waits for its "mADFan onError" log and confirms no Mobvista unit was requested.
        DetailsActivity activity = openWithAds("fan");
        waitFor("the Facebook load error", () -> ShadowLog.getLogsForTag(DetailsActivity.class.getSimpleName()).stream()
                .anyMatch(log -> log.msg.contains("mADFan onError")));
        assertTrue(MvNativeHandler.loadedUnits.isEmpty());
        assertContentWithoutAd(activity);
    }
}
