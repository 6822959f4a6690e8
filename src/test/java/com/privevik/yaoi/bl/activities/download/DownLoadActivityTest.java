/*
 * Follows a download from the detail screen into the chapter chooser and on to the real download
 * service. The service is created directly and its binder is registered so the activities'
 * bindService calls receive it. Chapter 1 is marked as downloaded in the database before the
 * chooser opens, and the chooser's selection rules are checked against that.
 */
package com.privevik.yaoi.bl.activities.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.business.service.DownLoadService;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownLoadActivityTest extends BackendTestBase {

    @Test
    public void queuesTheSelectedChaptersInTheDownloadServiceAndCloses() {
        // onBind(null) returns the binder that Robolectric then hands to any bindService for this
        // component.
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class), service.onBind(null));
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(app, DetailsActivity.class).putExtra("manga_id", "m1002")).setup().get();
        waitFor("the detail", () -> "Late Train Comedy".equals(((TextView) details.findViewById(R.id.tv_manga_name)).getText().toString()));
        click(details.findViewById(R.id.rl_download));
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(DownLoadActivity.class.getName(), chooser.getComponent().getClassName());
        ModelDetail detail = chooser.getParcelableExtra("manga_detail");
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // The chapter is saved and its state, along with the comic's state, is set to 1 before the
        // chooser opens. This is why the chooser shows chapter 1 as already downloaded.
        db.saveMangaChapters(detail, Collections.singletonList(detail.getChapters().get(0)));
        db.updateChapterDownloadState("m1002", 1, 1);
        db.updateMangaDownloadState("m1002", 1);

        DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class, chooser).setup().get();
        ListView list = activity.findViewById(R.id.lv_chapters);
        TextView download = activity.findViewById(R.id.tv_download);
        waitFor("the chapter list", () -> list.getAdapter() != null);

        // Tapping chapter 1 only shows the toast and selects nothing. Tapping chapter 2 selects it
        // and gives "Download (1)".
        list.performItemClick(null, 0, 0);
        waitFor("the downloaded chapter's toast", () -> "Already downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(download.isEnabled());
        list.performItemClick(null, 1, 1);
        assertTrue(download.isEnabled());
        assertEquals("Download (1)", download.getText().toString());
        // With the only downloadable chapter already chosen, the first select-all clears it and
        // the second brings it back. The count stays at 1 because the downloaded chapter is left
        // out.
        click(activity.findViewById(R.id.tv_select_all));
        assertFalse(download.isEnabled());
        click(activity.findViewById(R.id.tv_select_all));
        assertEquals("Download (1)", download.getText().toString());
        // Sorting reverses the list, so chapter index 2 comes first.
        click(activity.findViewById(R.id.iv_sort));
        assertEquals(2, ((ModelChapter) list.getAdapter().getItem(0)).getIndex());

        // Confirming closes the screen and leaves chapter 1's state at 1. The service then fetches
        // chapter 2's pages and logs a book_download event for the comic.
        click(download);
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        waitFor("the screen to close", activity::isFinishing);
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getChapter("m1002", 1).getDownloadState());
        waitFor("the service to fetch chapter 2's pages", () -> backend.getReceived("/api/manga/chapter").stream()
                .anyMatch(r -> "m1002".equals(r.params.get("mangaId")) && "2".equals(r.params.get("index"))));
        waitFor("the book_download event", () -> backend.getReceived("/api/log/event/click").stream()
                .anyMatch(r -> r.body.contains("book_download") && r.body.contains("m1002")));
    }

    /**
     * Public and static so the download detail test can import it to build chapters.
     */
    public static ModelChapter chapter(int index, String name) {
        ModelChapter chapter = new ModelChapter();
        chapter.setIndex(index);
        chapter.setName(name);
        return chapter;
    }

}
