/*
 * Drives RankActivity under Robolectric against the stub backend from BackendTestBase, checking
 * its description label, first page, paging and the favourite label on rows. The package-visible
 * static helpers move the paused main looper forward by hand and poll for conditions, and
 * RecommendActivityTest reuses them. The test runs in a fixed order. It opens the list and scrolls
 * to the end to force a second page request. It then taps a row's collect button. Last, it opens
 * details for another row and returns a result after a local favourite has been inserted, so that
 * row must relabel itself.
 */
package com.privevik.yaoi.bl.activities.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;
import com.privevik.yaoi.stub.BackendStub;
import com.privevik.yaoi.utils.AppPrefs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RankActivityTest extends BackendTestBase {

    static RecyclerView open(Activity activity) {
        // Moves simulated main-looper time forward by 600 ms, so posts delayed within that window
        // run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView list = ((PullToRefreshRecyclerView) activity.findViewById(R.id.lv_rank)).getRefreshableView();
        // Waits for the four-item first page and for more than one row to be laid out, so later
        // row lookups by position find view holders.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 1);
        return list;
    }

    static void scrollToEnd(RecyclerView list, int count) {
        // Aims at the current last position, so reaching the bottom can set off the next page
        // load. The caller passes the total it expects after that load (6 for the rank list).
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        framesUntil(() -> list.getAdapter().getItemCount() >= count);
    }

    static void framesUntil(BooleanSupplier condition) {
        // A 20 s wall-clock deadline. On timeout the loop simply returns without failing, so the
        // caller's own assertion reports what went wrong.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass moves simulated time by 50 ms, letting the smooth scroll animate and
            // network callbacks be delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static TextView row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers must ask only for visible rows, or this throws.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static void clickFavorite(RecyclerView list, int position, String mangaId) {
        row(list, position, R.id.tv_collect).performClick();
        // Waits first for the database row and then for the label. The label lookup can briefly
        // find no holder while the row rebinds, hence the null check on the next line.
        waitFor("the local favourite", () -> DatabaseHelper.getInstance(list.getContext()).findFavorite(mangaId) != null);
        framesUntil(() -> list.findViewHolderForAdapterPosition(position) != null && row(list, position, R.id.tv_collect).getText().toString().equals("Added"));
        assertEquals("Added", row(list, position, R.id.tv_collect).getText().toString());
    }

    @Test
    public void rankListShowsDescriptionPagesAndAddsFavourite() {
        // The token is set before the activity is built, so the collect request carries it as the
        // "token" header checked below.
        AppPrefs.setToken(app, "tok1");
        Intent intent = new Intent(app, RankActivity.class).putExtra("tank_type", 1);
        RankActivity activity = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        RecyclerView list = open(activity);
        TextView label = activity.findViewById(R.id.tv_label);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("The most read comics this week.", label.getText().toString());
        assertEquals("Paper Cranes", row(list, 0, R.id.tv_title).getText().toString());

        // Four rows from the first page plus two from the second give the expected 6.
        scrollToEnd(list, 6);
        assertEquals(6, list.getAdapter().getItemCount());
        // get(1) is the second rank-list request, the paging one, and it must carry index "3".
        assertEquals("3", backend.getReceived("/api/rank/list").get(1).params.get("index"));

        clickFavorite(list, 0, "m1003");
        BackendStub.Received collect = backend.getReceived("/api/collect/add").get(0);
        assertEquals("tok1", collect.headers.get("token"));
        assertEquals("m1003", backend.getFavorites("tok1").get(0).get("mangaId").getAsString());

        // Tapping row 1 starts DetailsActivity for a result. The intent it carries supplies the
        // manga_id used below.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // Stands in for the details screen by storing the favourite locally under the same token
        // before the result is delivered.
        Favorite added = new Favorite();
        added.setMangaId(details.getStringExtra("manga_id"));
        added.setToken("tok1");
        DatabaseHelper.getInstance(app).addFavorite(added);
        // RESULT_OK with no data. The row must then show "Added" from the database alone, since
        // the backend is not involved here.
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, null);
        framesUntil(() -> list.findViewHolderForAdapterPosition(1) != null && row(list, 1, R.id.tv_collect).getText().toString().equals("Added"));
        assertEquals("Added", row(list, 1, R.id.tv_collect).getText().toString());
    }
}
