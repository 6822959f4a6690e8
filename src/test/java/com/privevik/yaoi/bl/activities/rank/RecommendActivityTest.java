/*
 * Runs RecommendActivity for theme "t1" through RankActivityTest's helpers and checks its label,
 * first row, paging and a favourite added with no login token.
 */
package com.privevik.yaoi.bl.activities.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecommendActivityTest extends BackendTestBase {

    @Test
    public void themeListShowsDescriptionPagesAndAddsGuestFavourite() {
        // No token is set, so the activity runs as a guest.
        Intent intent = new Intent(app, RecommendActivity.class).putExtra("recommend_id", "t1");
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        RecyclerView list = RankActivityTest.open(activity);
        assertEquals("Gentle stories to read on a quiet evening.", ((TextView) activity.findViewById(R.id.tv_label)).getText().toString());
        assertEquals("Moonlit Garden", RankActivityTest.row(list, 0, R.id.tv_title).getText().toString());

        // Four first-page rows plus one more expected from the second page gives 5.
        RankActivityTest.scrollToEnd(list, 5);
        assertEquals(5, list.getAdapter().getItemCount());
        // The second theme-detail request pages by a "timestamp" parameter, expected to be "3".
        assertEquals("3", backend.getReceived("/api/home/theme/detail").get(1).params.get("timestamp"));

        RankActivityTest.clickFavorite(list, 0, "m1001");
        // As a guest the collect request carries no token header, and the stub files the favourite
        // under the empty token.
        assertFalse(backend.getReceived("/api/collect/add").get(0).headers.containsKey("token"));
        assertEquals("m1001", backend.getFavorites("").get(0).get("mangaId").getAsString());
    }
}
