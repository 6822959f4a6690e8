/*
 * Robolectric tests of the home tab's hot list inside MainActivity. The first test seeds a cached
 * popular list and checks it is shown before the network answers. It then checks the popular and
 * latest results from the stub backend, the next page on scroll, a pull-to-refresh reload, and the
 * clicks that open details, the popular list and search. The second test checks the error toast
 * when refreshing with no network. mall returns the MallFragment's view, and pull starts a refresh
 * through the layout's own listener.
 */
package com.privevik.yaoi.bl.fragments.mall.hots;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.activities.main.MainActivity;
import com.privevik.yaoi.bl.activities.popular.PopularActivity;
import com.privevik.yaoi.bl.activities.search.SearchActivity;
import com.privevik.yaoi.bl.adapter.HotsAdapter;
import com.privevik.yaoi.bl.fragments.mall.MallFragment;
import com.privevik.yaoi.bl.model.ModelPopular;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.utils.SerializationUtil;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HotsFragmentTest extends BackendTestBase {

    @Test
    public void homeShowsCacheThenPopularAndLatestPagesAndOpensScreens() throws Exception {
        // One cached popular entry, so the list can be checked before any network answer.
        ArrayList<ModelPopular> cached = new Gson().fromJson("[{mangaId:'m1004',name:'Harbor Lights',cover:'',author:{name:'Kei Aoki'}}]",
                new TypeToken<ArrayList<ModelPopular>>() {}.getType());
        // Saved under the same "hots_popular" key that the fragment's cache is later read from.
        DatabaseHelper.getInstance(app).saveCache(SerializationUtil.serialize(cached), "hots_popular");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mall = mall(main);
        RecyclerView grid = mall.findViewById(R.id.rv_hots);
        HotsAdapter adapter = (HotsAdapter) grid.getAdapter();
        // The cached entry is already shown right after setup, before the looper runs.
        assertEquals(1, adapter.getDataCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second the three popular entries and the three pager items have replaced the
        // cached one.
        waitFor("popular and latest", () -> adapter.getDataCount() == 3 && adapter.getPagerCount() == 3);
        assertEquals("0", backend.getReceived("/api/home/popular").get(0).params.get("timestamp"));
        // The cache now holds the three fresh popular entries.
        assertEquals(3, ((List<?>) SerializationUtil.deserialize(DatabaseHelper.getInstance(app).getCache("hots_popular").getData())).size());

        // Scrolling to the last item loads the next latest page; each poll idles 100 ms so the
        // scroll advances.
        grid.smoothScrollToPosition(adapter.getItemCount() - 1);
        waitFor("the next page", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return adapter.getDataCount() == 5; });
        // The second latest request must carry this timestamp as its paging cursor.
        assertEquals("1700000300000", backend.getReceived("/api/home/latest").get(1).params.get("timestamp"));

        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(mall.findViewById(R.id.srl_hots));
        // The pull sends a third latest request and resets the list to three items.
        waitFor("the reload", () -> backend.getReceived("/api/home/latest").size() == 3 && adapter.getDataCount() == 3);
        // Row 2 opens DetailsActivity for m1001.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("m1001", details.getStringExtra("manga_id"));

        // The more link in row 0 opens PopularActivity.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_more).performClick();
        assertEquals(PopularActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        mall.findViewById(R.id.ivSearch).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineRefreshShowsTheErrorToast() throws Exception {
        // The network is removed before the activity is built, so the refresh below has no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View mall = mall(Robolectric.buildActivity(MainActivity.class).setup().get());
        pull(mall.findViewById(R.id.srl_hots));
        waitFor("the toast", () -> app.getString(R.string.error_load_data).equals(ShadowToast.getTextOfLatestToast()));
        // The refresh indicator must stop after the failure.
        assertEquals(false, ((SwipeRefreshLayout) mall.findViewById(R.id.srl_hots)).isRefreshing());
    }

    private static View mall(MainActivity main) {
        Fragment mall = main.getSupportFragmentManager().findFragmentByTag(MallFragment.class.getSimpleName());
        return mall.getView();
    }

    /** A pull far enough down ends in the listener the fragment set on its SwipeRefreshLayout. */
    private static void pull(View layout) throws Exception {
        // mListener is the layout's private listener field; reading it lets the test call the
        // listener directly instead of simulating a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // Runs the work that the refresh posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
