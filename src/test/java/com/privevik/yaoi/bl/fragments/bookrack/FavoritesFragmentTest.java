/*
 * Robolectric tests of the bookrack's favourites page against the stub backend from
 * BackendTestBase. serverFavorite adds favourites on the server and waits for the API's success
 * callback. openFavorites builds MainActivity, opens the bookrack and returns its favourites child
 * fragment, keeping the activity in main for later checks. grid measures and lays out the list on
 * every call so that row view holders exist. Expected adapter counts are written as 1 plus the
 * number of favourites shown, and an empty list gives 1.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.privevik.yaoi.utils.AppPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class FavoritesFragmentTest extends BackendTestBase {

    /**
     * Set by openFavorites and read by the tests afterwards.
     */
    private MainActivity main;

    private void serverFavorite(String mangaId, int readSpeed) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Map<String, Object> params = new HashMap<>();
        params.put("mangaId", mangaId);
        params.put("readSpeed", readSpeed);
        // Only onSuccess counts the latch down, so a failed request makes the await below time out
        // and the assertion fail after 10 seconds.
        ApiClient.getInstance(app).addFavorite(params, new HttpHelper.ResultCallback() {
            @Override public void onSuccess(String response) { done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private FavoritesFragment openFavorites() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivBookrack).performClick();
        // Runs the fragment transaction so the bookrack and its child fragments exist before they
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment bookrack = main.getSupportFragmentManager().findFragmentByTag(BookrackFragment.class.getSimpleName());
        for (Fragment child : bookrack.getChildFragmentManager().getFragments()) {
            if (child instanceof FavoritesFragment) {
                return (FavoritesFragment) child;
            }
        }
        throw new AssertionError("no favourites page");
    }

    /**
     * Without an exact 480x800 measure and layout the RecyclerView binds no rows, and
     * findViewHolderForAdapterPosition would return null.
     */
    private static RecyclerView grid(FavoritesFragment favorites) {
        RecyclerView grid = favorites.gvFavorites.getRefreshableView();
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid;
    }

    /**
     * One upward drag: down at y=400, moves to 250 and then 100, and up at 100, which is 300 px
     * over 150 ms. It is sent to the pull-to-refresh wrapper so that the next page loads.
     */
    private static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 250, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void serverFavouritesAreListedPagedReloadedAndOpenDetails() throws Exception {
        // With a token set the page requests the server list; the no-token test below shows that
        // no request is made otherwise.
        AppPrefs.setToken(app, "t-fav");
        for (String mangaId : new String[] {"m1001", "m1002", "m1003", "m1004"}) {
            serverFavorite(mangaId, 1);
        }
        FavoritesFragment favorites = openFavorites();
        // The first page holds three of the four server favourites, so 1 + 3.
        waitFor("the first page", () -> grid(favorites).getAdapter().getItemCount() == 1 + 3);
        assertEquals(View.GONE, favorites.tvEmpty.getVisibility());

        pullUp(favorites.gvFavorites);
        // After the pull-up the fourth favourite arrives, so 1 + 4.
        waitFor("the second page", () -> grid(favorites).getAdapter().getItemCount() == 1 + 4);
        // The second list request pages from the timestamp stored locally for m1002.
        assertEquals(String.valueOf(DatabaseHelper.getInstance(app).findFavorite("m1002").getTimestamp()),
                backend.getReceived("/api/collect/list").get(1).params.get("timestamp"));

        serverFavorite("m1005", 1);
        // A change notification on the favourites URI makes the page reload. It goes back to a
        // first page of three, and the new m1005 is now stored locally.
        app.getContentResolver().notifyChange(DatabaseHelper.favoriteUri, null);
        waitFor("the reload", () -> grid(favorites).getAdapter().getItemCount() == 1 + 3 && "m1005".equals(
                DatabaseHelper.getInstance(app).findFavorite("m1005").getMangaId()));

        // Favourite rows start at position 1, as the read-progress check in the merge test also
        // relies on.
        grid(favorites).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult details = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        // Details is started for a result and must carry a non-empty comic id.
        assertFalse(details.intent.getStringExtra("manga_id").isEmpty());
    }

    @Test
    public void aReloadThatFailsDoesNotBlockTheNextOne() throws Exception {
        AppPrefs.setToken(app, "t-fail");
        serverFavorite("m1001", 1);
        FavoritesFragment favorites = openFavorites();
        waitFor("the list", () -> grid(favorites).getAdapter().getItemCount() == 1 + 1);

        // A raw answer with code 5000 makes the next list request fail, which must end in the
        // error_load_data toast.
        backend.setRawAnswer("/api/collect/list", "{\"code\":5000,\"data\":\"\"}");
        app.getContentResolver().notifyChange(DatabaseHelper.favoriteUri, null);
        waitFor("the failed reload", () -> app.getString(R.string.error_load_data).equals(ShadowToast.getTextOfLatestToast()));

        // Passing null clears the raw answer, so the stub serves the normal list again.
        backend.setRawAnswer("/api/collect/list", null);
        serverFavorite("m1002", 1);
        app.getContentResolver().notifyChange(DatabaseHelper.favoriteUri, null);
        // The reload after a failure must still run and list both favourites.
        waitFor("the next reload", () -> grid(favorites).getAdapter().getItemCount() == 1 + 2);
    }

    @Test
    public void mergeKeepsTheHigherReadProgressAndListsRecentlyReadFirst() throws Exception {
        AppPrefs.setToken(app, "t-merge");
        // The server holds read progress 8 for both comics.
        serverFavorite("m1001", 8);
        serverFavorite("m1002", 8);
        // Locally m1001 is ahead (12, read now) and m1002 is behind (2, read at time 1).
        Favorite ahead = new Favorite();
        ahead.setMangaId("m1001");
        ahead.setReadSpeed(12);
        ahead.setReadTime(System.currentTimeMillis());
        Favorite behind = new Favorite();
        behind.setMangaId("m1002");
        behind.setReadSpeed(2);
        behind.setReadTime(1L);
        DatabaseHelper.getInstance(app).saveFavorite(ahead);
        DatabaseHelper.getInstance(app).saveFavorite(behind);

        FavoritesFragment favorites = openFavorites();
        waitFor("the list", () -> grid(favorites).getAdapter().getItemCount() == 1 + 2);
        // The merge keeps the higher of the local and server progress: 12 from local for m1001 and
        // 8 from the server for m1002.
        assertEquals(12, DatabaseHelper.getInstance(app).findFavorite("m1001").getReadSpeed().intValue());
        assertEquals(8, DatabaseHelper.getInstance(app).findFavorite("m1002").getReadSpeed().intValue());
        // The merged record is stored under the current token.
        assertEquals("t-merge", DatabaseHelper.getInstance(app).findFavorite("m1002").getToken());
        RecyclerView grid = grid(favorites);
        // Position 1 shows m1001's progress of 12 because it was read most recently.
        assertEquals(app.getString(R.string.favorites_readspeed, 12),
                ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvChapter)).getText().toString());
    }

    @Test
    public void withoutATokenTheListIsEmptyAndAddGoesToTheHomeTab() {
        // No token is set, so the page must stay empty and request nothing.
        FavoritesFragment favorites = openFavorites();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, favorites.tvEmpty.getVisibility());
        assertEquals(1, grid(favorites).getAdapter().getItemCount());
        // The add button switches the main screen from the bookrack to the ivMall tab.
        favorites.getView().findViewById(R.id.ivAddFavorites).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isBookrackSelected());
        assertTrue(main.findViewById(R.id.ivMall).isSelected());
        assertTrue(backend.getReceived("/api/collect/list").isEmpty());
    }
}
