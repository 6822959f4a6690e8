/*
 * Checks the download-detail screen against the real download service and files under
 * StoragePaths.baseDir. One test runs queued chapters to completion, opens one in the reader and
 * deletes everything. The other checks that a delete done on the worker leaves the adapter and the
 * list agreeing on their count. Chapters are queued by saving them to the database before the
 * screen opens.
 */
package com.privevik.yaoi.bl.activities.download;

import static com.privevik.yaoi.bl.activities.download.DownLoadActivityTest.chapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.reader.ReaderActivity;
import com.privevik.yaoi.bl.db.ChapterDetail;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.business.service.DownLoadService;
import com.privevik.yaoi.utils.Md5Util;
import com.privevik.yaoi.utils.StoragePaths;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DownLoadDetailActivityTest extends BackendTestBase {

    @Test
    public void downloadsQueuedChaptersToFilesShowsThemLiveOpensAndDeletesThem() {
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class), service.onBind(null));
        ModelDetail detail = new ModelDetail();
        detail.setMangaId("m1003");
        detail.setName("Paper Cranes");
        detail.setCover("http://img.comicreader.example/cover/m1003.png");
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // Saving the chapters queues them. Before anything starts, the first row's status is 3.
        db.saveMangaChapters(detail, Arrays.asList(chapter(1, "Chapter 1"), chapter(2, "Chapter 2")));

        DownLoadDetailActivity activity = Robolectric.buildActivity(DownLoadDetailActivity.class, new Intent(app, DownLoadDetailActivity.class)
                .putExtra("manga_id", "m1003").putExtra("manga_name", "Paper Cranes")).setup().get();
        ListView list = activity.findViewById(R.id.lv_chapters);
        DownloadDetailAdapter adapter = (DownloadDetailAdapter) list.getAdapter();
        waitFor("the queued chapters", () -> adapter.getCount() == 2);
        assertEquals(3, adapter.getItemAt(0).getStatus().intValue());

        // Tapping a queued row sets that chapter's download state to 0 in the database.
        list.performItemClick(null, 0, 0);
        assertEquals(0, db.getChapter("m1003", 1).getDownloadState());
        // Start-all runs both chapters. The rows reach status 1 live, and then the comic's own
        // state reaches 1.
        click(activity.findViewById(R.id.tv_start_all));
        waitFor("both chapters downloaded, shown live", () -> adapter.getItemAt(0).getStatus() == 1 && adapter.getItemAt(1).getStatus() == 1);
        waitFor("the task done", () -> db.getMangaDetail("m1003").getDownloadState() == 1);
        List<ChapterDetail> pages = db.getChapterDetails("m1003", 2);
        assertEquals(4, pages.size());
        for (ChapterDetail page : pages) {
            // Each page file is named by the MD5 of its image URL under the comic and chapter
            // folders, for example baseDir/m1003/2/<md5>.
            assertTrue(new File(StoragePaths.baseDir, "m1003/2/" + Md5Util.computeMd5(page.getImageUrl())).isFile());
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("the success notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());

        // Tapping the downloaded chapter 2 opens the reader at chapter 2.
        list.performItemClick(null, 1, 1);
        Intent reader = nextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(2, reader.getIntExtra("manga_chapter", 0));

        // In manage mode, selecting all and deleting removes the database rows and the comic
        // folder. The screen closes once no chapter remains.
        click(activity.findViewById(R.id.tv_manage));
        click(activity.findViewById(R.id.tv_select_all));
        click(activity.findViewById(R.id.tv_delete));
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        waitFor("the screen to close once nothing is left", activity::isFinishing);
        assertTrue(db.getChapters("m1003").isEmpty());
        assertFalse(new File(StoragePaths.baseDir, "m1003").exists());
    }

    @Test
    public void deletedChaptersLeaveTheListOnTheUiThread() throws Exception {
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class), service.onBind(null));
        ModelDetail detail = new ModelDetail();
        detail.setMangaId("m1002");
        detail.setName("Salt Road");
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.saveMangaChapters(detail, Arrays.asList(chapter(1, "Chapter 1"), chapter(2, "Chapter 2")));
        // Chapter 1 is marked as downloaded, and its folder is created so the delete has something
        // on disk to remove.
        db.updateChapterDownloadState("m1002", 1, 1);
        File chapterFolder = new File(StoragePaths.baseDir, "m1002/1");
        chapterFolder.mkdirs();

        DownLoadDetailActivity activity = Robolectric.buildActivity(DownLoadDetailActivity.class, new Intent(app, DownLoadDetailActivity.class)
                .putExtra("manga_id", "m1002").putExtra("manga_name", "Salt Road")).setup().get();
        ListView list = activity.findViewById(R.id.lv_chapters);
        DownloadDetailAdapter adapter = (DownloadDetailAdapter) list.getAdapter();
        waitFor("the chapters", () -> adapter.getCount() == 2);
        click(activity.findViewById(R.id.tv_manage));
        list.performItemClick(null, 0, 0);
        click(activity.findViewById(R.id.tv_delete));
        // The worker's deletes run while the UI thread is held, as while it lays out the list.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        // Right after the folder disappears, the list and the adapter must still agree on their
        // count. A shrink applied to the adapter off the UI thread would show here as a mismatch.
        waitForDeleted(chapterFolder);
        assertEquals("the adapter changed off the UI thread", list.getCount(), adapter.getCount());
        waitFor("the chapter gone from the list", () -> adapter.getCount() == 1 && list.getCount() == 1);
        // After the delete, the one row left is chapter 2.
        assertEquals(2, adapter.getItemAt(0).getChapterIndex().intValue());
    }
}
