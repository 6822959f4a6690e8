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
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.business.service.DownLoadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DownLoadActivityTest extends BackendTestBase {

    @Test
    public void queuesTheSelectedChaptersInTheDownloadServiceAndCloses() {
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class), service.onBind(null));
        ModelDetail detail = new ModelDetail();
        detail.setMangaId("m1002");
        detail.setName("Late Train Comedy");
        detail.setCover("http://img.comicreader.example/cover/m1002.png");
        List<ModelChapter> chapters = new ArrayList<>();
        chapters.add(chapter(1, "Chapter 1"));
        chapters.add(chapter(2, "Chapter 2"));
        detail.setChapters(chapters);
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        db.saveMangaChapters(detail, Collections.singletonList(chapters.get(0)));
        db.updateChapterDownloadState("m1002", 1, 1);
        db.updateMangaDownloadState("m1002", 1);

        DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class,
                new Intent(app, DownLoadActivity.class).putExtra("manga_detail", detail)).setup().get();
        ListView list = activity.findViewById(R.id.lv_chapters);
        TextView download = activity.findViewById(R.id.tv_download);
        waitFor("the chapter list", () -> list.getAdapter() != null);

        list.performItemClick(null, 0, 0);
        waitFor("the downloaded chapter's toast", () -> "Already downloaded".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(download.isEnabled());
        list.performItemClick(null, 1, 1);
        assertTrue(download.isEnabled());
        assertEquals("Download (1)", download.getText().toString());
        click(activity.findViewById(R.id.tv_select_all));
        assertFalse(download.isEnabled());
        click(activity.findViewById(R.id.tv_select_all));
        assertEquals("Download (1)", download.getText().toString());
        click(activity.findViewById(R.id.iv_sort));
        assertEquals(2, ((ModelChapter) list.getAdapter().getItem(0)).getIndex());

        click(download);
        click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        waitFor("the screen to close", activity::isFinishing);
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getChapter("m1002", 1).getProgress());
        waitFor("the service to fetch chapter 2's pages", () -> backend.getReceived("/api/manga/chapter").stream()
                .anyMatch(r -> "m1002".equals(r.params.get("mangaId")) && "2".equals(r.params.get("index"))));
        waitFor("the book_download event", () -> backend.getReceived("/api/log/event/click").stream()
                .anyMatch(r -> r.body.contains("book_download") && r.body.contains("m1002")));
    }

    public static ModelChapter chapter(int index, String name) {
        ModelChapter chapter = new ModelChapter();
        chapter.setIndex(index);
        chapter.setName(name);
        return chapter;
    }

}
