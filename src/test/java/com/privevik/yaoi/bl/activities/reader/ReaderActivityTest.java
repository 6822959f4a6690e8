/*
 * Exercises ReaderActivity against the stub backend. Each test builds a ModelDetail with numbered
 * chapters and opens the reader at one of them. It then moves the vertical list or one of the two
 * pagers and reads the chapter requests the stub recorded. The read mode pref chooses the view: 0
 * is the horizontal pager vp_content, 1 the vertical list lv_content, 2 the pager vp_rtl_content.
 * The tests cover mode switches, loading the next and previous chapters, stops at the first and
 * last chapters, reload taps after rows have shifted, and configuration changes. Notices checks
 * that adapter change notices alone keep a list's count correct.
 */
package com.privevik.yaoi.bl.activities.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.db.ComicRecord;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.bl.model.detail.ModelChapter;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.view.RecyclerViewPager;
import com.privevik.yaoi.utils.AppPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ReaderActivityTest extends BackendTestBase {

    private ReaderActivity open(String mangaId, int chapters, int chapter) {
        // Only the manga id, name and chapter index/name are filled in. Chapter i gets index i,
        // counting from 1, so a chapter argument of 2 opens "Chapter 2".
        ModelDetail detail = new ModelDetail();
        detail.setMangaId(mangaId);
        detail.setName("Moonlit Garden");
        List<ModelChapter> list = new ArrayList<>();
        for (int i = 1; i <= chapters; i++) {
            ModelChapter c = new ModelChapter();
            c.setIndex(i);
            c.setName("Chapter " + i);
            list.add(c);
        }
        detail.setChapters(list);
        Intent intent = new Intent(app, ReaderActivity.class).putExtra("manga_detail", detail).putExtra("manga_chapter", chapter);
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        // Returns only once the adapter has at least one row, so callers can read items and views
        // straight away.
        waitFor("the first chapter", () -> items(reader) > 0);
        return reader;
    }

    private static int items(ReaderActivity reader) {
        return ((RecyclerView) reader.findViewById(R.id.lv_content)).getAdapter().getItemCount();
    }

    private List<String> fetched() {
        List<String> indexes = new ArrayList<>();
        // The stub is shared by every activity a test opens, so this list builds up across open
        // calls within one test.
        for (com.privevik.yaoi.stub.BackendStub.Received r : backend.getReceived("/api/manga/chapter")) {
            indexes.add(r.params.get("index"));
        }
        return indexes;
    }

    /** Follows an adapter's item count through its change notices alone, as its list does. */
    private static class Notices extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter<?> adapter;
        /**
         * Item count rebuilt only from notices: reset on onChanged, raised by inserts and lowered
         * by removals.
         */
        int count;
        /**
         * Start of the latest range-changed notice, or -1 if none arrived.
         */
        int lastChanged = -1;
        /**
         * Turns false for good once any notice's range falls outside the count held at that
         * moment, for example an insert starting past the end.
         */
        boolean inRange = true;

        Notices(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            count = adapter.getItemCount();
            // Registers during construction, so notices sent before this point are not seen. It
            // also never unregisters, so it keeps following the adapter for the rest of the test.
            adapter.registerAdapterDataObserver(this);
        }

        @Override
        public void onChanged() {
            count = adapter.getItemCount();
        }

        @Override
        public void onItemRangeChanged(int start, int n) {
            // A changed range must lie fully inside the current count. For example, with count 9,
            // start 5 and n 1 passes, while start 9 and n 1 fails.
            inRange &= start >= 0 && start + n <= count;
            lastChanged = start;
        }

        @Override
        public void onItemRangeInserted(int start, int n) {
            // An insert may start at the end (start == count) to append.
            inRange &= start >= 0 && start <= count;
            count += n;
        }

        @Override
        public void onItemRangeRemoved(int start, int n) {
            inRange &= start >= 0 && start + n <= count;
            count -= n;
        }
    }

    /** Taps reload on a page row and returns the position the adapter refreshed. */
    private static int reloaded(RecyclerView list, View page) {
        // Registered just before the tap, so lastChanged reflects only the notice the reload
        // causes.
        Notices notices = new Notices(list.getAdapter());
        click(page.findViewById(R.id.v_reload));
        return notices.lastChanged;
    }

    private static void rotate(ReaderActivity reader, int orientation) {
        // Copies the live configuration and changes only the orientation, then delivers it through
        // onConfigurationChanged without recreating the activity.
        Configuration config = new Configuration(reader.getResources().getConfiguration());
        config.orientation = orientation;
        reader.onConfigurationChanged(config);
        waitFor("the new layout", () -> true);
    }

    private static void choose(ReaderActivity reader, int radio) {
        reader.findViewById(R.id.iv_setting).performClick();
        waitFor("the popup", () -> true);
        // The mode radio buttons live in the settings popup, so they are found in the latest popup
        // window's content view, not in the activity.
        shadowOf(reader.getApplication()).getLatestPopupWindow().getContentView().findViewById(radio).performClick();
    }

    @Test
    public void readerLoadsPagesNextChapterModesAndReturnsProgressWithFavouriteOffer() {
        AppPrefs.setToken(app, "tok1");
        ReaderActivity reader = open("m1001", 3, 1);
        // Six adapter rows while the title reads 1/4, so the list holds rows besides the four
        // pages. Row 0 is the chapter header, as the next test shows.
        assertEquals(6, items(reader));
        assertEquals("[1]", fetched().toString());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.lv_content).getVisibility());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.v_guide).getVisibility());
        assertTrue(AppPrefs.isGuideReaderVertical(app));
        assertEquals("Chapter 1 (1/4)", ((TextView) reader.findViewById(R.id.tv_chapter)).getText().toString());

        // Choosing horizontal switches to the pager, hides the vertical list and stores read mode
        // 0.
        choose(reader, R.id.rb_read_horizontal);
        RecyclerViewPager pager = reader.findViewById(R.id.vp_content);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.lv_content).getVisibility());
        assertEquals(0, AppPrefs.getReadMode(app));

        // Jumping to position 4 must load chapter 2: the count grows from 6 to 9 and a second
        // chapter request follows.
        pager.setCurrentItem(4, false);
        waitFor("the next chapter", () -> items(reader) == 9);
        assertEquals("[1, 2]", fetched().toString());

        choose(reader, R.id.rb_read_landscape);
        assertTrue(AppPrefs.isReadLandscape(app));
        choose(reader, R.id.rb_read_portrait);

        // A reading-history record exists by this point, before back is pressed.
        ComicRecord record = DatabaseHelper.getInstance(app).findHistory("m1001");
        assertNotNull(record);

        ((RecyclerViewPager) reader.findViewById(R.id.vp_content)).setCurrentItem(5, false);
        waitFor("the clicks enabled", () -> true);
        // Back brings up an offer dialog. Answering yes must add the favourite on the stub under
        // tok1 and locally, then finish with RESULT_OK and a "speed" extra of 2.
        reader.findViewById(R.id.iv_back).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        findText(offer.getWindow().getDecorView(), app.getString(R.string.dlg_yes)).performClick();
        waitFor("the favourite", () -> reader.isFinishing());
        assertEquals("m1001", backend.getFavorites("tok1").get(0).get("mangaId").getAsString());
        assertNotNull(DatabaseHelper.getInstance(app).findFavorite("m1001"));
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());
        assertEquals(2, shadowOf(reader).getResultIntent().getIntExtra("speed", 0));
    }

    @Test
    public void theVerticalListOpensWithTheChapterHeaderRow() {
        RecyclerView list = open("m1001", 3, 1).findViewById(R.id.lv_content);
        list.scrollToPosition(0);
        waitFor("the rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        // The header view is looked up inside row 0, which proves row 0 is the chapter header row.
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reader_tv_no_more_chapter));
    }

    @Test
    public void chapterLimitsStopAtFirstAndLastAndPreviousLoadsAfterPrompt() {
        // Set before open, so the reader starts in the horizontal pager.
        AppPrefs.setReadMode(app, 0);
        ReaderActivity first = open("m1001", 3, 1);
        waitFor("the start marked", () -> backend.getReceived("/api/manga/chapter").size() == 1);
        RecyclerViewPager pager = first.findViewById(R.id.vp_content);
        // Opened at chapter 1, so stepping back from 2 to 1 must not ask for an earlier chapter,
        // and the request list stays [1].
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(1, false);
        waitFor("the looper", () -> true);
        assertEquals("[1]", fetched().toString());

        ReaderActivity last = open("m1001", 3, 3);
        RecyclerViewPager lastPager = last.findViewById(R.id.vp_content);
        lastPager.setCurrentItem(5, false);
        waitFor("the end request", () -> fetched().size() == 3);
        // The requests run 1 from the first reader, 3 from opening the last chapter, and 4 after
        // reaching position 5 of the last chapter.
        assertEquals("[1, 3, 4]", fetched().toString());
        waitFor("the end marked", () -> { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); return true; });
        // Leaving the end and returning after the wait must not send a fourth request, so the
        // total stays 3.
        lastPager.setCurrentItem(4, false);
        lastPager.setCurrentItem(5, false);
        waitFor("the looper", () -> true);
        assertEquals(3, fetched().size());

        // With the flag set on m1003, stepping back from position 2 to 1 in chapter 2 must fetch
        // chapter 1 with no further interaction, as the fifth request.
        DatabaseHelper.getInstance(app).setMangaFlag("m1003");
        RecyclerViewPager flagged = open("m1003", 4, 2).findViewById(R.id.vp_content);
        flagged.setCurrentItem(2, false);
        flagged.setCurrentItem(1, false);
        waitFor("the previous chapter", () -> fetched().size() == 5 && "1".equals(fetched().get(4)));
    }

    @Test
    public void nextAndPreviousChaptersAreNoticedWhereTheyLand() {
        AppPrefs.setReadMode(app, 0);
        ReaderActivity reader = open("m1001", 3, 2);
        RecyclerViewPager pager = reader.findViewById(R.id.vp_content);
        // One observer per horizontal adapter, so the pager that is not shown must also get
        // notices that keep its count right.
        Notices ltr = new Notices(pager.getAdapter());
        Notices rtl = new Notices(((RecyclerView) reader.findViewById(R.id.vp_rtl_content)).getAdapter());

        pager.setCurrentItem(3, false);
        // Each load adds rows: 10 after the next chapter, then 14 after the previous one is put in
        // front.
        waitFor("the next chapter", () -> items(reader) == 10);
        pager.setCurrentItem(1, false);
        waitFor("the previous chapter", () -> items(reader) == 14);

        // Both counts built from notices match the 14 rows, and no notice ever fell outside its
        // running count.
        assertTrue(ltr.inRange && rtl.inRange);
        assertEquals(14, ltr.count);
        assertEquals(14, rtl.count);
    }

    @Test
    public void reloadAfterPagesMovedReloadsTheTappedPage() {
        AppPrefs.setReadMode(app, 1);
        ReaderActivity vertical = open("m1001", 3, 2);
        RecyclerView list = vertical.findViewById(R.id.lv_content);
        // Held as a View rather than a position, so the check below sees where the same row ended
        // up.
        View page = list.getLayoutManager().findViewByPosition(1);
        // Scrolling up shows the header row and asks for the chapter before.
        list.smoothScrollBy(0, -100);
        waitFor("the previous chapter", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); return items(vertical) == 9; });
        // The previous chapter was put in ahead of it, so the row that was at position 1 is now at
        // 5, and reload must refresh position 5.
        assertEquals(5, list.getChildAdapterPosition(page));
        assertEquals(5, reloaded(list, page));

        AppPrefs.setReadMode(app, 0);
        ReaderActivity ltr = open("m1003", 4, 2);
        RecyclerViewPager pager = ltr.findViewById(R.id.vp_content);
        pager.setCurrentItem(2, false);
        waitFor("the previous chapter", () -> items(ltr) == 10);
        // The previous chapter lands in front again, so the view at position 6 is checked against
        // the position reload reports.
        page = pager.getLayoutManager().findViewByPosition(6);
        assertEquals(6, reloaded(pager, page));

        AppPrefs.setReadMode(app, 2);
        // Mode 2 uses vp_rtl_content. Here the next chapter loads, and the same position check is
        // repeated.
        ReaderActivity rtl = open("m1005", 3, 1);
        RecyclerViewPager rtlPager = rtl.findViewById(R.id.vp_rtl_content);
        rtlPager.setCurrentItem(2, false);
        waitFor("the next chapter", () -> items(rtl) == 9);
        page = rtlPager.getLayoutManager().findViewByPosition(6);
        assertEquals(6, reloaded(rtlPager, page));
    }

    @Test
    public void configurationChangesKeepPageOrderAndPaging() {
        AppPrefs.setReadMode(app, 0);
        ReaderActivity reader = open("m1001", 3, 1);
        choose(reader, R.id.rb_read_landscape);
        rotate(reader, Configuration.ORIENTATION_LANDSCAPE);
        choose(reader, R.id.rb_read_portrait);
        rotate(reader, Configuration.ORIENTATION_PORTRAIT);
        // The chapter title survives a landscape and portrait round trip with mode changes in
        // between.
        assertEquals("Chapter 1 (1/4)", ((TextView) reader.findViewById(R.id.tv_chapter)).getText().toString());

        // A change that keeps the orientation, such as a keyboard shown or hidden.
        rotate(reader, Configuration.ORIENTATION_PORTRAIT);
        waitFor("the start marked", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); return true; });
        ((RecyclerViewPager) reader.findViewById(R.id.vp_content)).setCurrentItem(4, false);
        // Paging still loads the next chapter after repeated configuration changes.
        waitFor("the next chapter", () -> items(reader) == 9);
    }
}
