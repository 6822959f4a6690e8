/*
 * Exercises the history screen against records written straight into the database helper: list
 * order, opening details from an entry, clearing all history through the confirm dialog, and
 * recreating the activity without doubling its history page. Records go in through readerSaved, so
 * the first test relies on the screen listing the record added last at position 0.
 */
package com.privevik.yaoi.bl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.db.ComicRecord;
import com.privevik.yaoi.bl.fragments.bookrack.HistoryFragment;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HistoryActivityTest extends BackendTestBase {

    /** Stored as the reader stores it: the manga id in title, the name in cover. */
    private void readerSaved(String mangaId, String name) {
        ComicRecord record = new ComicRecord();
        record.setMangaId(mangaId);
        record.setName(name);
        record.setCover("http://img.example/" + mangaId + ".png");
        record.setAuthor("Author");
        record.setChapterCount(3);
        // Records are added in call order, so in the first test m1002, saved second, must come out
        // at position 0 as the newest.
        DatabaseHelper.getInstance(app).addHistory(record);
    }

    @Test
    public void historyListsNewestFirstOpensDetailsAndClears() {
        readerSaved("m1001", "First Read");
        readerSaved("m1002", "Last Read");
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Runs what the activity posted to the main looper during setup before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = ((PullToRefreshRecyclerView) activity.findViewById(R.id.gvHistory)).getRefreshableView();
        // The grid is measured and laid out by hand at 480 by 800 so the RecyclerView binds view
        // holders; findViewHolderForAdapterPosition returns null for a position that has not been
        // laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals(2, grid.getAdapter().getItemCount());
        View newest = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Last Read", ((TextView) newest.findViewById(R.id.tvName)).getText().toString());

        newest.performClick();
        // A tap on an item starts DetailsActivity at once, so the intent is read without idling;
        // its manga_id extra must carry the tapped record's id.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("m1002", details.getStringExtra("manga_id"));

        activity.findViewById(R.id.tv_clear).performClick();
        // Tapping tv_clear opens a dialog; findText finds its button by the dlg_confirm text, and
        // idling afterwards lets the clearing finish before the database, adapter, empty view and
        // toast are checked.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.dlg_confirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DatabaseHelper.getInstance(app).getHistory().isEmpty());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals(app.getString(R.string.history_clear_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatingTheScreenKeepsOneHistoryPage() {
        readerSaved("m1001", "First Read");
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        // recreate() destroys and rebuilds the activity with its saved state, so the fragment
        // manager restores the old HistoryFragment; if onCreate added a page regardless of that
        // state, two would be counted below.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int pages = 0;
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof HistoryFragment) {
                pages++;
            }
        }
        assertEquals(1, pages);
    }
}
