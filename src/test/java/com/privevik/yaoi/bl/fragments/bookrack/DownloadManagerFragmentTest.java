/*
 * Robolectric tests that drive the bookrack's downloads page inside a full MainActivity. Each test
 * that needs a task seeds it through saveTask, which registers a real DownLoadService with the app
 * and stores one comic with one chapter in the shared database. The test then reaches the page
 * through openDownloads and polls the grid with waitFor, where settle advances the main looper by
 * 50 ms before each check. The tests cover listing a task, opening its detail screen, deleting in
 * edit mode (rows, database state and folder), the thread on which the grid changes, and
 * back-press handling in the presenter.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import static com.privevik.yaoi.bl.activities.download.DownLoadActivityTest.chapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.download.DownLoadDetailActivity;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.business.service.DownLoadService;
import com.privevik.yaoi.utils.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DownloadManagerFragmentTest extends BackendTestBase {

    @Test
    public void listsDownloadTasksOpensOneAndDeletesThemFromTheEditBar() throws Exception {
        DatabaseHelper db = saveTask("m1005", "Dragon Bakery");
        // These two updates give the comic the state that the grid is expected to show as
        // "Downloaded (1)".
        db.updateChapterDownloadState("m1005", 1, 1);
        db.updateMangaDownloadState("m1005", 1);
        // 2048 zero bytes under the comic's folder; 2048 / 1024 is the "2.0KB" that edit mode is
        // expected to show as the folder size.
        File page = new File(StoragePaths.baseDir, "m1005/1/page");
        page.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write(new byte[2048]);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadManagerFragment downloads = openDownloads(main);
        RecyclerView grid = (RecyclerView) downloads.gvDownload.getRefreshableView();
        // settle() always returns true, so it can lead the condition: each poll idles the looper
        // first and then looks for both texts.
        waitFor("the task with its state", () -> settle() && findText(grid, "Dragon Bakery") != null && findText(grid, "Downloaded (1)") != null);

        // The seeded comic is the only task, so it is the first child of the grid.
        click(grid.getChildAt(0));
        Intent detailScreen = nextStartedActivity();
        assertEquals(DownLoadDetailActivity.class.getName(), detailScreen.getComponent().getClassName());
        assertEquals("m1005", detailScreen.getStringExtra("manga_id"));

        // The size text is only awaited after edit mode is on, so the edit bar must be showing
        // first.
        click(downloads.tvDownloadEdit);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_manga_edit).getVisibility());
        waitFor("the folder size in edit mode", () -> settle() && findText(grid, "2.0KB") != null);
        click(main.findViewById(R.id.tv_manga_select_all_toggle));
        // The delete button is only clicked once the select-all has been applied and has enabled
        // it.
        waitFor("the selection", () -> settle() && main.findViewById(R.id.tv_manga_delete).isEnabled());
        click(main.findViewById(R.id.tv_manga_delete));
        // Deletion runs only after OK is pressed in the confirmation dialog.
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        waitFor("the empty page", () -> settle() && downloads.tvEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.ll_manga_edit).getVisibility());
        // After deletion the comic's stored download state is expected to be -1, and its folder on
        // disk must be gone.
        assertEquals(-1, db.getMangaDetail("m1005").getDownloadState().intValue());
        assertFalse(new File(StoragePaths.baseDir, "m1005").exists());
    }

    @Test
    public void deletingRemovesTheTasksFromTheGridOnTheMainThread() throws Exception {
        // No download-state updates here; the task only needs a folder with an empty chapter
        // directory to delete.
        saveTask("m1002", "Salt Road");
        File folder = new File(StoragePaths.baseDir, "m1002");
        new File(folder, "1").mkdirs();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadManagerFragment downloads = openDownloads(main);
        RecyclerView grid = (RecyclerView) downloads.gvDownload.getRefreshableView();
        waitFor("the task", () -> settle() && findText(grid, "Salt Road") != null);
        click(downloads.tvDownloadEdit);
        click(main.findViewById(R.id.tv_manga_select_all_toggle));
        waitFor("the selection", () -> settle() && main.findViewById(R.id.tv_manga_delete).isEnabled());
        click(main.findViewById(R.id.tv_manga_delete));
        // The worker's deletes run while the main thread is held, as while it draws the grid.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        // Blocks until the worker has removed the folder, without running the main looper in the
        // meantime.
        waitForDeleted(folder);
        // The main looper has not run yet, so the adapter must still report the one task; a count
        // of 0 here means the list was changed from the worker thread.
        assertEquals("the grid's items changed off the main thread", 1, grid.getAdapter().getItemCount());
        // Running the looper now applies the queued main-thread update, which empties the grid.
        waitFor("the empty page", () -> settle() && downloads.tvEmpty.getVisibility() == View.VISIBLE);
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void backPressLeavesEditModeAndOtherwiseIsNotTaken() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadManagerFragment downloads = openDownloads(main);
        // A separate presenter on the same activity and fragment; init() must come before
        // toggleEditMode().
        DownloadManagerPresenterImpl presenter = new DownloadManagerPresenterImpl(main, downloads);
        presenter.init();
        presenter.toggleEditMode();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_manga_edit).getVisibility());

        // The first back press leaves edit mode and reports it handled; the second finds no edit
        // mode and returns false, leaving the press to the activity.
        assertTrue(presenter.onBackPressed());
        assertEquals(View.GONE, main.findViewById(R.id.ll_manga_edit).getVisibility());
        assertFalse(presenter.onBackPressed());
    }

    /** Binds the download service and stores a task for the comic with its first chapter. */
    private DatabaseHelper saveTask(String mangaId, String name) {
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        // Robolectric then hands this binder to any bindService call for DownLoadService, so the
        // app talks to the real service instance created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class), service.onBind(null));
        ModelDetail detail = new ModelDetail();
        detail.setMangaId(mangaId);
        detail.setName(name);
        detail.setCover("http://img.comicreader.example/cover/" + mangaId + ".png");
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // The chapter comes from the helper in DownLoadActivityTest.
        db.saveMangaChapters(detail, Collections.singletonList(chapter(1, "Chapter 1")));
        return db;
    }

    /**
     * Taps the bookrack tab, moves its pager to index 2 and runs the looper so the child fragments
     * exist. It then returns the first DownloadManagerFragment among them, or fails with an
     * AssertionError.
     */
    private static DownloadManagerFragment openDownloads(MainActivity main) {
        click(main.findViewById(R.id.ivBookrack));
        BookrackFragment bookrack = (BookrackFragment) main.getSupportFragmentManager().findFragmentByTag("BookrackFragment");
        bookrack.vpBook.setCurrentItem(2);
        settle();
        for (Fragment fragment : bookrack.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DownloadManagerFragment) {
                return (DownloadManagerFragment) fragment;
            }
        }
        throw new AssertionError("no downloads page");
    }

    /**
     * Returns true only so that it can be chained with && inside waitFor conditions.
     */
    private static boolean settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return true;
    }
}
