/*
 * Drives DownLoadService through its DownLoadInterface binder and Wi-Fi broadcasts, with chapters
 * and page URLs saved straight into DatabaseHelper. A page file already under
 * StoragePaths.baseDir, named by the MD5 of its URL, counts as downloaded and is never requested.
 * A page the backend cannot serve is requested twice, after which the chapter and the task go to
 * state -2 and a failure report is posted. Success and failure notifications use ids 4 and 5, and
 * the later one must not change the earlier one's target. Losing Wi-Fi moves the queued chapter
 * and task to state 4, and regaining it brings the chapter to state 1.
 */
package com.privevik.yaoi.business.service;

import static com.privevik.yaoi.bl.activities.download.DownLoadActivityTest.chapter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.DownLoadInterface;
import com.privevik.yaoi.bl.model.ModelChapterUrl;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.utils.Md5Util;
import com.privevik.yaoi.utils.StoragePaths;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

public class DownLoadServiceTest extends BackendTestBase {

    @Test
    public void aPageFailingTwiceFailsTheChapterWhileAPageOnDiskCountsAsDone() throws Exception {
        DownLoadInterface binder = bindService();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.saveMangaChapters(detail("m1004", "Harbor Lights"), Collections.singletonList(chapter(1, "Chapter 1")));
        String onDisk = "http://img.comicreader.example/page/m1004/1/1.png";
        db.saveChapterUrls("m1004", 1, Arrays.asList(new ModelChapterUrl(onDisk),
                new ModelChapterUrl("http://img.comicreader.example/page/m1004/1/missing.jpg")));
        // The path is baseDir/m1004/1/md5(url), where the service looks for 1.png, so it counts
        // that page as done without fetching it.
        File page = new File(StoragePaths.baseDir, "m1004/1/" + Md5Util.computeMd5(onDisk));
        page.getParentFile().mkdirs();
        page.createNewFile();

        binder.reloadManga("m1004");
        // The chapter reaches -2 because missing.jpg cannot be fetched, even though the other page
        // is done.
        waitFor("the chapter to fail", () -> db.getChapter("m1004", 1).getDownloadState() == -2);
        assertEquals(1, db.getDownloadedChapterDetails("m1004", 1).size());
        // missing.jpg is requested twice before the chapter fails; 1.png, already on disk, is
        // never requested.
        assertEquals(2, backend.getReceived("/page/m1004/1/missing.jpg").size());
        assertEquals(0, backend.getReceived("/page/m1004/1/1.png").size());
        waitFor("the task failed", () -> db.getMangaDetail("m1004").getDownloadState() == -2);
        // The failure report sent to the log endpoint must carry the download-failure key and the
        // comic id.
        waitFor("the failure report", () -> backend.getReceived("/api/log/content").stream()
                .anyMatch(r -> r.body.contains("download_failed_manga_name&chapter_name") && r.body.contains("m1004")));
    }

    @Test
    public void aFailureLeavesTheSuccessNotificationsComic() throws Exception {
        DownLoadInterface binder = bindService();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // m1001 is downloaded first, and its success notification has id 4.
        db.saveMangaChapters(detail("m1001", "Moonlit Garden"), Collections.singletonList(chapter(2, "Chapter 2")));
        binder.reloadManga("m1001");
        waitFor("the success notification", () -> notifications().getNotification(4) != null);
        db.saveMangaChapters(detail("m1004", "Harbor Lights"), Collections.singletonList(chapter(1, "Chapter 1")));
        db.saveChapterUrls("m1004", 1, Collections.singletonList(
                new ModelChapterUrl("http://img.comicreader.example/page/m1004/1/missing.jpg")));
        binder.reloadManga("m1004");
        waitFor("the failure notification", () -> notifications().getNotification(5) != null);
        // After failure notification 5 has been posted, notification 4 must still open m1001 with
        // skip_type 7.
        Intent success = shadowOf(notifications().getNotification(4).contentIntent).getSavedIntent();
        assertEquals(7, success.getIntExtra("skip_type", 0));
        assertEquals("m1001", success.getStringExtra("manga_id"));
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void wifiLossBreaksQueuedDownloadsAndItsReturnResumesThem() {
        // The service is only created, never told to reload, so only the Wi-Fi broadcasts move the
        // saved chapter's state.
        Robolectric.buildService(DownLoadService.class).create();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.saveMangaChapters(detail("m1001", "Moonlit Garden"), Collections.singletonList(chapter(2, "Chapter 2")));

        wifi(NetworkInfo.State.DISCONNECTED);
        // After the loss, both the chapter and the task read 4.
        assertEquals(4, db.getChapter("m1001", 2).getDownloadState());
        assertEquals(4, db.getMangaDetail("m1001").getDownloadState().intValue());
        wifi(NetworkInfo.State.CONNECTED);
        waitFor("the chapter downloaded after Wi-Fi returns", () -> db.getChapter("m1001", 2).getDownloadState() == 1);
    }

    private void wifi(NetworkInfo.State state) {
        // Builds a Wi-Fi NetworkInfo whose detailed state matches the requested one and sends it
        // as the system's network-state broadcast. Idling the main looper delivers it before the
        // caller asserts.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ModelDetail detail(String mangaId, String name) {
        ModelDetail detail = new ModelDetail();
        detail.setMangaId(mangaId);
        detail.setName(name);
        // The cover URL is built from the comic id.
        detail.setCover("http://img.comicreader.example/cover/" + mangaId + ".png");
        return detail;
    }

    /**
     * Each call creates a fresh service instance and wraps the binder returned by onBind.
     */
    private static DownLoadInterface bindService() {
        return DownLoadInterface.DownLoadInterfaceStub.asInterface(
                Robolectric.buildService(DownLoadService.class).create().get().onBind(null));
    }
}
