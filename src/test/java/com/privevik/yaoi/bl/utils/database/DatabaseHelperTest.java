/*
 * Exercises DatabaseHelper against the Robolectric application's database in one sequence.
 * Favorites, history records and chapter page lists are each written more than once for the same
 * comic, and must still be stored once. Favorites and history keep the read speed of the last
 * write, and history lists the most recently re-added comic first. Saving a chapter's URL list
 * twice still yields two pages. Marking one page downloaded changes what the downloaded-pages
 * query, the chapter's state and the active task return. The token set in AppPrefs equals the
 * token on every favorite the helper builds.
 */
package com.privevik.yaoi.bl.utils.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.privevik.yaoi.bl.db.ChapterDetail;
import com.privevik.yaoi.bl.db.ComicRecord;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.model.ModelChapterUrl;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.utils.AppPrefs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void storesFavoritesHistoryAndChapterPagesOncePerComic() {
        Context context = RuntimeEnvironment.getApplication();
        AppPrefs.setToken(context, "token-1");
        DatabaseHelper db = DatabaseHelper.getInstance(context);

        // Same mangaId added twice: the second add replaces the first, leaving one favorite with
        // read speed 5.
        db.addFavorite(favorite("m1", 3));
        db.addFavorite(favorite("m1", 5));
        List<Favorite> favorites = db.getFavorites();
        assertEquals(1, favorites.size());
        assertEquals(5, favorites.get(0).getReadSpeed().intValue());
        assertEquals("First comic", db.findFavorite("m1").getName());

        // m1 is added, then m2, then m1 again; m1 ends up first with progress 4, so a re-add
        // updates the record and moves it to the front.
        db.addHistory(history("m1", 2));
        db.addHistory(history("m2", 1));
        db.addHistory(history("m1", 4));
        List<ComicRecord> history = db.getHistory();
        assertEquals(2, history.size());
        assertEquals("m1", history.get(0).getMangaId());
        assertEquals(4, history.get(0).getReadSpeed().intValue());
        assertEquals("m2", history.get(1).getMangaId());

        ModelDetail detail = new ModelDetail();
        detail.setMangaId("m1");
        detail.setName("First comic");
        ModelChapter chapter = new ModelChapter();
        chapter.setIndex(1);
        chapter.setName("Chapter 1");
        db.saveMangaChapters(detail, Collections.singletonList(chapter));
        List<ModelChapterUrl> urls = Arrays.asList(
                new ModelChapterUrl("http://img.example/1.jpg"),
                new ModelChapterUrl("http://img.example/2.jpg"));
        // The same two URLs are saved twice; the page count checked below stays at two, not four.
        db.saveChapterUrls("m1", 1, urls);
        db.saveChapterUrls("m1", 1, urls);
        // After this call, only 2.jpg counts as downloaded, the chapter's download state reads 3,
        // and m1 is reported as the active task.
        db.updateChapterDetailDownloadState("m1", 1, 1, 1);

        List<ChapterDetail> pages = db.getChapterDetails("m1", 1);
        assertEquals(2, pages.size());
        assertEquals("http://img.example/1.jpg", pages.get(0).getImageUrl());
        List<ChapterDetail> downloaded = db.getDownloadedChapterDetails("m1", 1);
        assertEquals(1, downloaded.size());
        assertEquals("http://img.example/2.jpg", downloaded.get(0).getImageUrl());
        assertEquals("Chapter 1", db.getChapterList("m1").get(0).getName());
        assertEquals(3, db.getChapter("m1", 1).getDownloadState());
        assertEquals("m1", db.getActiveTaskMangaId());
    }

    /**
     * All favorites share name, timestamp, token token-1 and the local flag; only the id and read
     * speed vary.
     */
    private static Favorite favorite(String mangaId, int readSpeed) {
        Favorite favorite = new Favorite();
        favorite.setMangaId(mangaId);
        favorite.setName("First comic");
        favorite.setReadSpeed(readSpeed);
        favorite.setTimestamp(100L);
        favorite.setToken("token-1");
        favorite.setIsLocal(true);
        return favorite;
    }

    /**
     * The progress goes into read speed, the field the history assertions read.
     */
    private static ComicRecord history(String mangaId, int progress) {
        ComicRecord record = new ComicRecord();
        record.setMangaId(mangaId);
        record.setReadSpeed(progress);
        return record;
    }
}
