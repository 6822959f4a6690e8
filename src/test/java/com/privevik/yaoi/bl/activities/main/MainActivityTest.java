/*
 * Exercises the main screen: bottom-tab switching, double-back exit with its leaving events, the
 * upgrade dialog rule and routing of notification intents by skip_type. The upgrade case
 * relaunches the activity against a changed init answer and counts dialogs still showing. Events
 * are found by scanning every request the stub has received.
 */
package com.privevik.yaoi.bl.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.WebViewActivity;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.activities.download.DownLoadDetailActivity;
import com.privevik.yaoi.bl.activities.rank.RecommendActivity;
import com.privevik.yaoi.bl.adapter.HotsAdapter;
import com.privevik.yaoi.stub.BackendStub;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends BackendTestBase {

    /**
     * Fragment tags in the same order as the ivBottoms icons, so index i pairs icon i with tag i.
     */
    private static final String[] TABS = {"MallFragment", "CategoryFragment", "BookrackFragment", "AccountFragment"};

    @Test
    public void tabsSwitchAndDoubleBackExitsWithTheLeavingEvents() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        for (int tab = 0; tab < TABS.length; tab++) {
            activity.ivBottoms.get(tab).performClick();
            waitFor("tab shown", () -> true);
            // After each tab tap, only that tab's fragment is visible and only its icon is
            // selected.
            for (int other = 0; other < TABS.length; other++) {
                boolean shown = fragments.findFragmentByTag(TABS[other]) != null && fragments.findFragmentByTag(TABS[other]).isVisible();
                assertEquals(TABS[other], other == tab, shown);
                assertEquals(other == tab, activity.ivBottoms.get(other).isSelected());
            }
        }

        // The first back only shows the hint toast. The second finishes the activity and sends
        // leaving_app and average_users_use_times.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor("the hint", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.click_again_to_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        waitFor("leaving events", () -> eventSent("leaving_app") && eventSent("average_users_use_times"));
    }

    /**
     * Version 5 with type 0 shows no dialog, version 6 with type 0 shows one, and version 2 with
     * type 1 shows one. So type 1 forces the dialog even for a lower version code.
     */
    @Test
    public void upgradeDialogShowsWhenForcedOrFiveVersionsBehind() {
        assertEquals(0, upgradeDialogsFor(5, 0));
        assertEquals(1, upgradeDialogsFor(2, 1));
        assertEquals(1, upgradeDialogsFor(6, 0));
    }

    @Test
    public void notificationIntentsRouteToTheirScreens() {
        // skip_type 17 forwards the comic id and event source to the detail screen.
        Intent comic = new Intent(app, MainActivity.class).putExtra("skip_type", 17)
                .putExtra("manga_id", "m1001").putExtra("event_source", 3);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, comic).setup();
        Intent details = nextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("m1001", details.getStringExtra("manga_id"));
        assertEquals(3, details.getIntExtra("event_source", 0));

        // newIntent delivers each later intent to the same instance: 4 opens the web view, 16 the
        // recommend list and 7 the download detail. 7 also selects the bookrack tab.
        controller.newIntent(new Intent().putExtra("skip_type", 4).putExtra("url", "http://www.comicreader.example/"));
        assertEquals(WebViewActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        controller.newIntent(new Intent().putExtra("skip_type", 16).putExtra("recommend_id", "t1"));
        assertEquals(RecommendActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        controller.newIntent(new Intent().putExtra("skip_type", 7).putExtra("manga_id", "m1001").putExtra("manga_name", "Moonlit Garden"));
        assertEquals(DownLoadDetailActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isBookrackSelected());
    }

    @Test
    public void recallNotificationStartsMainColdOnTheHomeList() {
        // skip_type 5 starts on the home tab. The hot list fills to 3 items after the looper has
        // run delayed work for a second.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("skip_type", 5)).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MallFragment").isVisible());
        assertTrue(activity.ivBottoms.get(0).isSelected());
        RecyclerView hots = activity.findViewById(R.id.rv_hots);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the home list", () -> ((HotsAdapter) hots.getAdapter()).getDataCount() == 3);
    }

    /**
     * Counts the init requests made so far, so the wait is for this launch's own check. It then
     * waits a fixed 1.5 s, since handling the answer gives no signal to wait on. Only dialogs
     * still showing are counted.
     */
    private int upgradeDialogsFor(int versionCode, int type) {
        backend.setUpgrade(versionCode, type, "A new version", "http://www.comicreader.example/app.apk", "com.privevik.yaoi.bl", 0);
        ShadowDialog.reset();
        int checks = backend.getReceived("/api/base/init").size();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the version check", () -> backend.getReceived("/api/base/init").size() > checks);
        long settle = System.currentTimeMillis() + 1500;
        waitFor("the answer to be handled", () -> System.currentTimeMillis() > settle);
        int shown = 0;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown += dialog.isShowing() ? 1 : 0;
        }
        return shown;
    }

    /**
     * Matches the name in quotes, so "leaving_app" would not match a longer name that starts the
     * same way. Requests with no body are skipped.
     */
    private boolean eventSent(String name) {
        for (BackendStub.Received received : backend.getReceived()) {
            if (received.body != null && received.body.contains("\"" + name + "\"")) {
                return true;
            }
        }
        return false;
    }
}
