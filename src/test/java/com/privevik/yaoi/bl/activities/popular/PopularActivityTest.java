/*
 * Checks the popular list's paging, its item click and its offline empty state. The real
 * RecyclerView sits inside a pull-to-refresh wrapper. The main looper is idled for a second after
 * actions so delayed loads and scroll animations run.
 */
package com.privevik.yaoi.bl.activities.popular;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PopularActivityTest extends BackendTestBase {

    @Test
    public void listLoadsPagesWhileNextPageAndOpensDetails() {
        PopularActivity popular = Robolectric.buildActivity(PopularActivity.class).setup().get();
        RecyclerView list = ((PullToRefreshRecyclerView) popular.findViewById(R.id.gv_popular)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first page has 4 items.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 4);

        // Reaching the end loads 2 more, for 6 in total. The second request sends timestamp "3".
        scrollToEnd(list);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 6);
        assertEquals("3", backend.getReceived("/api/home/popular").get(1).params.get("timestamp"));
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A further scroll to the end sends no third request, so the count stays at 2.
        assertEquals(2, backend.getReceived("/api/home/popular").size());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The first item opens details for m1003.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("m1003", details.getStringExtra("manga_id"));
    }

    @Test
    public void offlineAndErrorAnswersShowTheEmptyViewThatRetries() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PopularActivity popular = Robolectric.buildActivity(PopularActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the error toast", () -> app.getString(R.string.error_load_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, popular.findViewById(R.id.tv_empty).getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        popular.findViewById(R.id.fl_empty).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the list", () -> popular.findViewById(R.id.tv_empty).getVisibility() == View.GONE
                && ((PullToRefreshRecyclerView) popular.findViewById(R.id.gv_popular)).getRefreshableView().getAdapter().getItemCount() == 4);
    }

    /**
     * The smooth scroll needs looper time to run its animation and trigger the next-page load.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
