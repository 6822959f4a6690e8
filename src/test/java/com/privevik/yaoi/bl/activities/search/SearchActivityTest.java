/*
 * Tests SearchActivity and SearchAdapter against the stub backend and the local database. It
 * covers hot-search tags and cards, trimmed keywords, paged results with a last row holding a
 * feedback button, search history rules, and row rebinding. The helpers type and submit a keyword,
 * read history names newest first, and turn the next started intent into "class:manga_id" for
 * compact assertions.
 */
package com.privevik.yaoi.bl.activities.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.account.FeedbackActivity;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.db.HotSearch;
import com.privevik.yaoi.bl.db.NamedRecord;
import com.privevik.yaoi.bl.model.ModelSearch;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchActivityTest extends BackendTestBase {

    private SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private void search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(keyword);
        activity.findViewById(R.id.tv_search).performClick();
        // Runs what the tap posted, so history and the first request are in place once this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> history() {
        List<String> names = new ArrayList<>();
        for (NamedRecord record : DatabaseHelper.getInstance(app).getSearchHistory()) {
            names.add(record.getName());
        }
        return names;
    }

    private String opened(Activity activity) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName() + ":" + intent.getStringExtra("manga_id");
    }

    @Test
    public void searchShowsHotWordsListsPagedResultsAndSavesHistory() {
        List<HotSearch> words = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Nine words whose ids cycle through m1001 to m1005. For example, i = 7 gives 7 % 5 +
            // 1 = 3, so m1003.
            words.add(new HotSearch(null, "word" + i, "m100" + (i % 5 + 1)));
        }
        DatabaseHelper.getInstance(app).saveHotSearches(words);
        SearchActivity activity = open();
        ViewGroup tags = activity.findViewById(R.id.tfl_search_hot);
        // The first batch shows 7 of the 9 words. Tapping change shows the remaining 2.
        assertEquals(7, tags.getChildCount());
        TextView card = activity.findViewById(R.id.tv_hot_name1);
        waitFor("the hot cards", () -> "Paper Cranes".equals(card.getText().toString()));
        activity.findViewById(R.id.iv_hot_change).performClick();
        assertEquals(2, tags.getChildCount());
        // The first tag of the second batch is word7, which maps to m1003.
        tags.getChildAt(0).performClick();
        assertEquals(DetailsActivity.class.getName() + ":m1003", opened(activity));
        activity.findViewById(R.id.v_hot1).performClick();
        assertEquals(DetailsActivity.class.getName() + ":m1003", opened(activity));

        // A blank keyword sends no request.
        search(activity, "   ");
        assertEquals(0, backend.getReceived("/api/search/list").size());

        search(activity, " e ");
        RecyclerView results = activity.findViewById(R.id.rv_result);
        waitFor("the results", () -> results.getAdapter().getItemCount() == 5 && results.getChildCount() > 1);
        assertEquals(View.VISIBLE, results.getVisibility());
        // Row 0 is a header whose title counts the results.
        assertEquals("5 comics", ((TextView) results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        // " e " is trimmed before it is sent and before it is stored in history.
        assertEquals("e", backend.getReceived("/api/search/list").get(0).params.get("keyword"));
        assertEquals(List.of("e"), history());
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(DetailsActivity.class.getName() + ":m1003", opened(activity));

        results.smoothScrollToPosition(4);
        long end = System.currentTimeMillis() + 20000;
        // Same bounded polling as RankActivityTest.framesUntil. It waits for 5 rows to become 7
        // after the second page.
        while (results.getAdapter().getItemCount() < 7 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(7, results.getAdapter().getItemCount());
        assertEquals("3", backend.getReceived("/api/search/list").get(1).params.get("timestamp"));

        results.smoothScrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Row 6 is the last row after paging, and its feedback button opens FeedbackActivity.
        results.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void historyKeepsEightDistinctNewestFirstAndRowsSearchDeleteAndClear() {
        SearchActivity first = open();
        for (int i = 1; i <= 9; i++) {
            search(first, "k" + i);
        }
        search(first, "  k5 ");
        // History is capped at 8 and holds no duplicates. Nine searches keep k9 down to k2 and
        // drop k1. The trimmed "k5" then moves to the front and is not added a second time.
        assertEquals(List.of("k5", "k9", "k8", "k7", "k6", "k4", "k3", "k2"), history());

        SearchActivity activity = open();
        ListView rows = activity.findViewById(R.id.lv_history);
        int headers = rows.getHeaderViewsCount();
        assertEquals(8, rows.getCount() - headers);
        // Positions in ListView include header views, so headers + 1 is the second history row,
        // k9. Searching it again moves it to the front.
        rows.performItemClick(null, headers + 1, 0);
        waitFor("the search again", () -> backend.getReceived("/api/search/list").stream().anyMatch(r -> "k9".equals(r.params.get("keyword"))));
        assertEquals("k9", history().get(0));

        activity = open();
        rows = activity.findViewById(R.id.lv_history);
        // Through the header-wrapping adapter, position `headers` is the first history row. Its
        // delete button removes that row from the list and from the database.
        rows.getAdapter().getView(headers, null, rows).findViewById(R.id.iv_delete).performClick();
        assertEquals(7, rows.getCount() - headers);
        assertEquals(7, history().size());

        activity.findViewById(R.id.tv_history_clear).performClick();
        // Tapping clear only asks for confirmation. History stays until the dialog is confirmed.
        assertEquals(7, history().size());
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(dialog, activity.getString(R.string.dlg_confirm));
        assertEquals(0, history().size());
        assertEquals(0, rows.getCount() - rows.getHeaderViewsCount());
    }

    @Test
    public void aNextPageGoesInBeforeTheLastRow() {
        SearchActivity activity = open();
        search(activity, "e");
        RecyclerView results = activity.findViewById(R.id.rv_result);
        waitFor("the results", () -> results.getAdapter().getItemCount() == 5 && results.getChildCount() > 1);
        results.smoothScrollToPosition(4);
        long end = System.currentTimeMillis() + 20000;
        while (results.getAdapter().getItemCount() < 7 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        results.smoothScrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Once a page is added before the last row, position 5 holds a result, "Harbor Lights".
        assertEquals("Harbor Lights", ((TextView) results.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aRecycledRowDropsTagsForAResultWithout() {
        SearchAdapter adapter = new SearchAdapter(app);
        adapter.appendResults(new Gson().fromJson("[{mangaId:'m1',name:'A',category:['Drama']},{mangaId:'m2',name:'B'}]",
                new TypeToken<List<ModelSearch>>() {}.getType()), 2);
        // One holder is created for item type 1 and bound to position 1, then to position 2. Row 0
        // is the header, so these are the two results.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), adapter.getItemViewType(1));
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 2);
        // Rebinding to the result that has no category must empty the tag group left from the
        // previous bind.
        assertEquals(0, ((ViewGroup) row.itemView.findViewById(R.id.tfl_tags)).getChildCount());
    }

    private static boolean click(View view, String text) {
        // Depth-first search for a TextView whose text matches exactly. performClick returns false
        // when no listener is set, and the search then goes on to later views.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
