/*
 * Drives the push receiver with broadcasts shaped like JPush message intents and checks the
 * notifications it posts. push builds the ACTION_MESSAGE_RECEIVED intent with the JSON under
 * EXTRA_EXTRA and broadcasts it. tap reads a posted notification's content intent back, checks
 * that it opens MainActivity, and hands the intent back for its extras to be checked. The tests
 * rely on a fixed notification id per action type: 1 for update, 2 for link, 7 for image, and 8,
 * which recommend and comic share. They also rely on the saved token and the notification switch
 * in AppPrefs.
 */
package com.privevik.yaoi.bl.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.ShadowNativeMemoryChunk;
import com.privevik.yaoi.bl.ShadowReusingBitmapFactory;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.utils.AppPrefs;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** Fresco's native memory and bitmap reuse, which the host lacks, come from the two shadows. */
@Config(shadows = {ShadowNativeMemoryChunk.class, ShadowReusingBitmapFactory.class})
public class JPushReceiverTest extends BackendTestBase {

    // Looked up again on each call, so the waits below see notifications posted since the last
    // check.
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    // Title and message never change; only the JSON extra differs from one push to the next.
    private void push(String extra) {
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "Title")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "Message")
                .putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(intent);
    }

    // Returns the saved intent of notification id, after checking that the notification opens
    // MainActivity, so callers can check its extras.
    private Intent tap(int id) {
        Notification notification = notifications().getNotification(id);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void eachActionTypeBuildsItsNotification() {
        // A favorite for m1001 with token tok; of the two ids in the update push, only m1001
        // matches a favorite.
        Favorite favorite = new Favorite();
        favorite.setMangaId("m1001");
        favorite.setName("First");
        favorite.setToken("tok");
        favorite.setTimestamp(1L);
        DatabaseHelper.getInstance(app).saveFavorite(favorite);

        push("{\"action\":{\"type\":1,\"val\":\"\"},\"mangaIds\":[\"m1001\",\"m9999\"]}");
        waitFor("idle", () -> true);
        // No token is saved in AppPrefs yet, so nothing matches the favorite's token tok and no
        // notification appears.
        assertEquals("no token, no update notification", 0, notifications().size());

        // Once the token matches, the same push posts id 1, which opens m1001 with skip_type 2;
        // m9999 is not a favorite and is left out.
        AppPrefs.setToken(app, "tok");
        push("{\"action\":{\"type\":1,\"val\":\"\"},\"mangaIds\":[\"m1001\",\"m9999\"]}");
        waitFor("update notification", () -> notifications().getNotification(1) != null);
        Intent update = tap(1);
        assertEquals(2, update.getIntExtra("skip_type", 0));
        assertEquals("m1001", update.getStringExtra("manga_id"));

        // A link push (type 2) posts id 2, whose intent carries skip_type 4 and the pushed URL.
        push("{\"action\":{\"type\":2,\"val\":\"http://www.comicreader.example/\"}}");
        waitFor("link notification", () -> notifications().getNotification(2) != null);
        Intent link = tap(2);
        assertEquals(4, link.getIntExtra("skip_type", 0));
        assertEquals("http://www.comicreader.example/", link.getStringExtra("url"));

        // An image push (type 4) with a cover posts id 7 with skip_type 9.
        push("{\"cover\":\"http://img.comicreader.example/banner/b1.png\",\"action\":{\"type\":4,\"val\":\"\"}}");
        waitFor("image notification", () -> notifications().getNotification(7) != null);
        assertEquals(9, tap(7).getIntExtra("skip_type", 0));

        push("{\"cover\":\"http://img.comicreader.example/theme/t1.png\",\"action\":{\"type\":5,\"val\":\"t1\"}}");
        waitFor("recommend notification", () -> notifications().getNotification(8) != null);
        Intent recommend = tap(8);
        assertEquals(16, recommend.getIntExtra("skip_type", 0));
        assertEquals("t1", recommend.getStringExtra("recommend_id"));

        // Type 6 reuses id 8, so the wait is for that existing notification's target to change to
        // skip_type 17, not for a new one to appear.
        push("{\"cover\":\"http://img.comicreader.example/banner/b2.png\",\"action\":{\"type\":6,\"val\":\"m1002\"}}");
        waitFor("comic notification", () -> tap(8).getIntExtra("skip_type", 0) == 17);
        assertEquals("m1002", tap(8).getStringExtra("manga_id"));

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications are cancelled first, so leftovers cannot hide the result; with the switch
        // off, the link push must post nothing.
        AppPrefs.setNotification(app, false);
        push("{\"action\":{\"type\":2,\"val\":\"http://www.comicreader.example/\"}}");
        waitFor("idle", () -> true);
        assertTrue("switch off, no notification", notifications().getAllNotifications().isEmpty());
    }

    // Posting the recommend notification (id 8) after the link one (id 2) must leave id 2 opening
    // its own target with skip_type 4.
    @Test
    public void aLaterPushKeepsTheEarlierNotificationsTarget() {
        push("{\"action\":{\"type\":2,\"val\":\"http://www.comicreader.example/\"}}");
        waitFor("link notification", () -> notifications().getNotification(2) != null);
        push("{\"cover\":\"http://img.comicreader.example/theme/t1.png\",\"action\":{\"type\":5,\"val\":\"t1\"}}");
        waitFor("recommend notification", () -> notifications().getNotification(8) != null);
        assertEquals(4, tap(2).getIntExtra("skip_type", 0));
    }
}
