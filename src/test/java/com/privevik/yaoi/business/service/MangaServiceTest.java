/*
 * Starts MangaService under Robolectric and checks three of its jobs: JPush registration, creation
 * of the sync account, and the evening recall notification. Registration goes through
 * JPushInterface.setAliasAndTags, which answers 6002 when no active network is connected, so one
 * test removes the network to make the service retry sixty seconds later. The recall test shifts
 * the default time zone so the wall clock reads a chosen hour, then sends ACTION_TIME_TICK. It
 * controls the last recall time kept in the constant preferences, and restores the default time
 * zone at the end.
 */
package com.privevik.yaoi.business.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.utils.udid.DeviceIdHelper;
import com.privevik.yaoi.utils.AppPrefs;

import cn.jpush.android.api.JPushInterface;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

public class MangaServiceTest extends BackendTestBase {

    private static final String AUTHORITY = "com.privevik.yaoi.bl.sync.provider";

    @Test
    public void startRegistersPushAndCreatesTheSyncAccount() {
        // The app itself started MangaService; that intent is reused so the service gets exactly
        // what the app sent.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MangaService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(MangaService.class, start).create().startCommand(0, 1);

        assertTrue(AppPrefs.isJpushInit(app));
        // The alias is the device UDID and the tags include gp.
        assertEquals(DeviceIdHelper.getUdid(), JPushInterface.getAlias());
        assertTrue(JPushInterface.getTags().contains("gp"));

        AccountManager accounts = AccountManager.get(app);
        String type = app.getString(R.string.sync_account_type);
        // The account can appear after startCommand returns, so the wait covers both the account
        // and its single periodic sync.
        waitFor("the sync account", () -> accounts.getAccountsByType(type).length == 1
                && ContentResolver.getPeriodicSyncs(accounts.getAccountsByType(type)[0], AUTHORITY).size() == 1);
        Account account = accounts.getAccountsByType(type)[0];
        // The periodic sync runs every 3600 seconds, that is, hourly.
        assertEquals(3600, ContentResolver.getPeriodicSyncs(account, AUTHORITY).get(0).period);
        assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
    }

    @Test
    public void failedRegistrationIsRetriedAMinuteLater() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, setAliasAndTags answers 6002 and isJpushInit stays false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildService(MangaService.class).create();
        assertFalse(AppPrefs.isJpushInit(app));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // At 59 seconds the retry has not run yet; the sixtieth second runs it with the network
        // back, so registration succeeds.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(AppPrefs.isJpushInit(app));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppPrefs.isJpushInit(app));
    }

    @Test
    public void recallNeedsTheEveningAndTwoDaysSinceTheLastOne() {
        TimeZone zone = TimeZone.getDefault();
        try {
            long now = System.currentTimeMillis();
            Robolectric.buildService(MangaService.class).create();
            ShadowNotificationManager notifications =
                    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

            // At 20:00 no recall notification (id 3) is posted; at 22:00, with no earlier recall
            // saved, one appears and opens with skip_type 5.
            tickAtLocalHour(now, 20);
            assertNull(notifications.getNotification(3));

            tickAtLocalHour(now, 22);
            Intent recall = shadowOf(notifications.getNotification(3).contentIntent).getSavedIntent();
            assertEquals(5, recall.getIntExtra("skip_type", 0));

            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            // 47 hours since the last recall is too soon for another; 48 hours below is enough.
            setLastRecall(now - TimeUnit.HOURS.toMillis(47));
            tickAtLocalHour(now, 22);
            assertNull(notifications.getNotification(3));

            setLastRecall(now - TimeUnit.HOURS.toMillis(48));
            tickAtLocalHour(now, 22);
            assertEquals(5, shadowOf(notifications.getNotification(3).contentIntent).getSavedIntent()
                    .getIntExtra("skip_type", 0));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void setLastRecall(long time) {
        // Writes recall_notify_time in the constant preferences, the value the 47-hour and 48-hour
        // cases depend on.
        app.getSharedPreferences("constant", Context.MODE_PRIVATE).edit().putLong("recall_notify_time", time).commit();
    }

    /** Puts the device in the time zone where the wall clock shows the given hour, and sends the minute tick. */
    private void tickAtLocalHour(long now, int hour) {
        // The offset is the wanted hour minus the current UTC hour, mod 24. For example, at 03:xx
        // UTC with hour 22 it is 19; offsets above 14 become negative, so 19 turns into -5 and the
        // zone is GMT-05:00.
        int offset = Math.floorMod(hour - Instant.ofEpochMilli(now).atZone(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 14 ? offset - 24 : offset)));
        // The minute-tick broadcast makes the service check the clock; idling the main looper
        // delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
    }
}
