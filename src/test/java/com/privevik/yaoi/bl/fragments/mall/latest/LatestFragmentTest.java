/*
 * Checks that a LatestFragment asked to load before it has a view still fills its grid once
 * attached. loadData runs on a bare fragment, the fragment is then added to a Robolectric
 * activity, and the test expects four items in the grid and exactly one request to the backend's
 * latest-page path.
 */
package com.privevik.yaoi.bl.fragments.mall.latest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LatestFragmentTest extends BackendTestBase {

    @Test
    public void aLoadAskedBeforeTheViewsListsTheLatestPage() {
        LatestFragment latest = new LatestFragment();
        // Called before the fragment is attached, so the load has to cope with there being no view
        // yet.
        latest.loadData();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, latest).commitNow();
        RecyclerView grid = ((PullToRefreshRecyclerView) latest.getView().findViewById(R.id.gvLatest)).getRefreshableView();
        // Advancing the main looper by a second lets posted and delayed work run before the wait
        // on the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the latest page", () -> grid.getAdapter().getItemCount() == 4);
        // Exactly one request: loading early and then creating the view must not ask for the page
        // twice.
        assertEquals(1, backend.getReceived("/api/home/latest").size());
    }
}
