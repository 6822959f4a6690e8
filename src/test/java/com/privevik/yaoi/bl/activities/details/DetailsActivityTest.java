/*
 * Drives the comic detail screen against the stub backend. It covers rendering a comic, sorting
 * chapters, reading through the reader and back, favouriting under network and login rules, a
 * comic with no chapters, and resuming from saved history. Each test opens the screen through
 * open(), which blocks until the load has either filled the chapter list or shown the empty view.
 * Later steps read shared state that earlier steps change: the database singleton, the app token
 * and the stub's recorded requests.
 */
package com.privevik.yaoi.bl.activities.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.account.AccountSelectActivity;
import com.privevik.yaoi.bl.activities.reader.ReaderActivity;
import com.privevik.yaoi.bl.db.ComicRecord;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.stub.BackendStub;
import com.privevik.yaoi.utils.AppPrefs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DetailsActivityTest extends BackendTestBase {

    /**
     * Waits for either outcome of the load, a non-empty chapter list or the visible empty view.
     * This lets both success and failure tests use the same helper.
     */
    private DetailsActivity open(String mangaId) {
        Intent intent = new Intent(app, DetailsActivity.class).putExtra("manga_id", mangaId).putExtra("event_source", 4);
        DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        waitFor("the detail", () -> chapters(activity).getCount() > 0
                || activity.findViewById(R.id.ll_empty_view).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * The list has header views, so getAdapter returns a HeaderViewListAdapter. The chapter
     * adapter is unwrapped from it.
     */
    private static ChapterAdapter chapters(Activity activity) {
        ListView list = activity.findViewById(R.id.lv_details);
        return (ChapterAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds a fresh row from the adapter instead of reading an on-screen child, so it works
     * without a layout pass. The position is an adapter index, and headers are not counted.
     */
    private static TextView row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.lv_details);
        return chapters(activity).getView(position, null, list).findViewById(R.id.tv_chapter);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The comic has 3 chapters. After one sort click the order is 3, 2, 1, so chapter 1 sits at
     * position 2, which is where the dimmed row is later checked.
     */
    @Test
    public void detailShowsComicSortsAndReadOpensReaderThenMarksChapterRead() {
        DetailsActivity activity = open("m1001");
        assertEquals("Moonlit Garden", text(activity, R.id.tv_manga_name));
        assertEquals("Aki Mori", text(activity, R.id.tv_author));
        assertEquals("Ongoing", text(activity, R.id.tv_chapters_state));
        assertTrue(text(activity, R.id.tv_description).startsWith("Two gardeners"));
        assertEquals("m1001", backend.getReceived("/api/manga/detail").get(0).params.get("mangaId"));
        assertEquals(3, chapters(activity).getCount());
        // An unread row is fully opaque, 1.0; once read it drops to 0.42.
        assertEquals(1.0f, row(activity, 0).getAlpha(), 0.001);

        activity.findViewById(R.id.iv_sort).performClick();
        assertEquals("Chapter 3", row(activity, 0).getText().toString());

        // With no history, reading starts at chapter 1 and the reader is launched for a result.
        activity.findViewById(R.id.rl_read).performClick();
        Intent read = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReaderActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(1, read.getIntExtra("manga_chapter", 0));
        assertEquals("m1001", ((ModelDetail) read.getParcelableExtra("manga_detail")).getMangaId());

        // The reader is built from the very intent the detail screen started. History for the
        // comic appears once it has loaded a chapter.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, read).setup().get();
        waitFor("the chapter read", () -> DatabaseHelper.getInstance(app).findHistory("m1001") != null);
        reader.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        Intent result = shadowOf(reader).getResultIntent();
        assertEquals(1, result.getIntExtra("speed", 0));

        // Handing the reader's result back switches the button to the resume label and dims only
        // chapter 1.
        shadowOf(activity).receiveResult(read, Activity.RESULT_OK, result);
        assertEquals(app.getString(R.string.read_resume), text(activity, R.id.tv_read));
        assertEquals("Chapter 1", row(activity, 2).getText().toString());
        assertEquals(0.42f, row(activity, 2).getAlpha(), 0.001);
        assertEquals(1.0f, row(activity, 1).getAlpha(), 0.001);
    }

    /**
     * Three taps, each under a different condition. With no network, only a toast appears and
     * nothing is started. With network but no token, the account screen opens. With a token, the
     * comic is stored locally and on the stub, and a fourth tap removes both.
     */
    @Test
    public void favouriteNeedsNetworkAndLoginThenAddsAndRemoves() {
        DetailsActivity activity = open("m1002");
        View favorite = activity.findViewById(R.id.rl_favorite);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after going offline.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        favorite.performClick();
        waitFor("the toast", () -> app.getString(R.string.label_favorite_no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(network);
        favorite.performClick();
        assertEquals(AccountSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppPrefs.setToken(app, "tok1");
        favorite.performClick();
        waitFor("the local favourite", () -> DatabaseHelper.getInstance(app).findFavorite("m1002") != null);
        waitFor("the mark", () -> text(activity, R.id.tv_favorite).equals(app.getString(R.string.detail_favourited)));
        BackendStub.Received add = backend.getReceived("/api/collect/add").get(0);
        // lastChapterCount is sent as "2", matching the two chapters the resume test reaches for
        // this comic.
        assertEquals("2", add.params.get("lastChapterCount"));
        assertEquals("m1002", backend.getFavorites("tok1").get(0).get("mangaId").getAsString());

        favorite.performClick();
        waitFor("the removal", () -> DatabaseHelper.getInstance(app).findFavorite("m1002") == null
                && text(activity, R.id.tv_favorite).equals(app.getString(R.string.detail_favourite)));
        assertTrue(backend.getFavorites("tok1").isEmpty());
    }

    @Test
    public void comicWithoutChaptersShowsFailedStateAndToast() throws Exception {
        // Rewrites the stub catalogue so the comic at index 3, which is then opened as m1004, has
        // an empty chapter array. The copy goes to a temp file.
        JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        catalogue.getAsJsonArray("comics").get(3).getAsJsonObject().add("chapters", new JsonArray());
        File file = File.createTempFile("catalogue", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        // The running stub is stopped and replaced by one serving the edited file. The proxy port
        // is set to the port start() returns, so the app's requests reach the new stub.
        backend.stop();
        backend = new BackendStub(file.getPath());
        System.setProperty("http.proxyPort", String.valueOf(backend.start()));

        DetailsActivity activity = open("m1004");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty_view).getVisibility());
        // On an empty comic, the empty view replaces the list and the bottom action bar is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_bottom).getVisibility());
        waitFor("the toast", () -> app.getString(R.string.error_load_data).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A saved read speed of 7 on a comic with 2 chapters opens chapter 2, so the value is capped
     * at the last chapter. The same record stored again with speed 0 makes a reopened screen start
     * at chapter 1.
     */
    @Test
    public void resumeOpensHistoryChapterCappedAtLastChapter() {
        ComicRecord record = new ComicRecord();
        record.setMangaId("m1002");
        record.setReadSpeed(7);
        record.setReadSpeedPosition(0);
        DatabaseHelper.getInstance(app).addHistory(record);
        DetailsActivity activity = open("m1002");
        assertEquals(app.getString(R.string.read_resume), text(activity, R.id.tv_read));
        activity.findViewById(R.id.rl_read).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("manga_chapter", 0));

        record.setReadSpeed(0);
        DatabaseHelper.getInstance(app).addHistory(record);
        activity = open("m1002");
        activity.findViewById(R.id.rl_read).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra("manga_chapter", 0));
    }
}
