/*
 * Robolectric tests of the category tab: the chip list of categories, the sort tabs, the paged
 * book list, the empty view after a failed load, and tag rows on a recycled holder. openTab builds
 * MainActivity, taps the category tab and keeps its view and both RecyclerViews in fields for the
 * tests. books() returns the recorded /api/category/books requests in order, so the parameters of
 * the n-th request can be checked. idle advances the main looper by the given time.
 */
package com.privevik.yaoi.bl.fragments.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.bl.model.category.ModelCategory;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.stub.BackendStub;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryFragmentTest extends BackendTestBase {

    /**
     * Set by openTab; empty until it runs.
     */
    private View tab;
    private RecyclerView chips;
    private RecyclerView books;

    @Test
    public void chipsAndSortTabsListTheCategoryAndPage() {
        openTab();
        // Four chips and four stored categories; the first category, Romance, loads with three
        // books.
        waitFor("the chips and the first category", () -> chips.getAdapter().getItemCount() == 4 && books.getAdapter().getItemCount() == 3);
        assertEquals(4, DatabaseHelper.getInstance(app).getCategories().size());
        assertEquals("Romance", books().get(0).params.get("category"));

        // Chip 2 is Drama; choosing it sends the second request and lists four books.
        tapChip(2);
        waitFor("the chosen category", () -> books().size() == 2 && books.getAdapter().getItemCount() == 4);
        assertEquals("Drama", books().get(1).params.get("category"));
        // The sort in use when the tab opens sends type 1.
        assertEquals("1", books().get(1).params.get("type"));

        books.smoothScrollToPosition(3);
        // Each poll idles 100 ms so the smooth scroll advances; reaching the end loads the next
        // page, giving five items.
        waitFor("the next page", () -> { idle(100); return books.getAdapter().getItemCount() == 5; });
        assertEquals("3", books().get(2).params.get("timestamp"));

        // The updated tab sends type 3 and keeps Drama, and it reloads to a first page of four.
        tab.findViewById(R.id.tv_updated).performClick();
        waitFor("the updated sort", () -> books().size() == 4 && books.getAdapter().getItemCount() == 4);
        assertEquals("3", books().get(3).params.get("type"));
        assertEquals("Drama", books().get(3).params.get("category"));

        books.scrollToPosition(0);
        idle(0);
        // The first row opens DetailsActivity for m1002.
        books.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("m1002", details.getStringExtra("manga_id"));
    }

    @Test
    public void tapsOnTheActiveSortTabOrDuringALoadAreIgnored() {
        openTab();
        waitFor("the first category", () -> books.getAdapter().getItemCount() == 3);
        // This tap must send no request; only two requests exist at the end.
        tab.findViewById(R.id.tv_hottest).performClick();
        idle(0);
        tab.findViewById(R.id.tv_chapters).performClick();
        // The chip tap comes before the looper has run, while the chapters load is pending, so it
        // must be dropped, and the chapters request still uses Romance.
        tapChip(1);
        waitFor("the chapters sort", () -> books().size() == 2 && books.getAdapter().getItemCount() == 3);
        // A further second of looper time lets any stray request appear before the count is
        // checked.
        idle(1000);
        assertEquals(2, books().size());
        assertEquals("2", books().get(1).params.get("type"));
        assertEquals("Romance", books().get(1).params.get("category"));
    }

    @Test
    public void aSortTabAfterAFailedLoadShowsTheList() {
        openTab();
        waitFor("the first category", () -> books.getAdapter().getItemCount() == 3);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the load fails before any request is sent, since only two
        // requests are counted later, and the empty view appears.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tab.findViewById(R.id.tv_updated).performClick();
        waitFor("the empty view", () -> tab.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, the chapters tab must hide the empty view and show the list
        // again.
        tab.findViewById(R.id.tv_chapters).performClick();
        waitFor("the chapters sort", () -> books().size() == 2 && books.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.srl_category).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void aRecycledRowDropsTagsForABookWithout() {
        // The adapter is used alone, with no fragment. The second book has no category field.
        CategoryAdapter adapter = new CategoryAdapter(app);
        adapter.setItems(new Gson().fromJson("[{mangaId:'m1',name:'A',category:['Drama']},{mangaId:'m2',name:'B'}]",
                new TypeToken<List<ModelCategory>>() {}.getType()));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        // Rebinding the same holder from a tagged book to one without tags must leave the tag
        // layout with no children.
        adapter.onBindViewHolder(row, 1);
        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.tfl_tags)).getChildCount());
    }

    private void openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ivTag).performClick();
        idle(0);
        tab = main.getSupportFragmentManager().findFragmentByTag(CategoryFragment.class.getSimpleName()).getView();
        chips = tab.findViewById(R.id.rv_filter);
        books = tab.findViewById(R.id.rv_category);
    }

    private void tapChip(int position) {
        // Clicks the chip's tv_name view rather than the row itself.
        chips.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name).performClick();
    }

    private List<BackendStub.Received> books() {
        return backend.getReceived("/api/category/books");
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
