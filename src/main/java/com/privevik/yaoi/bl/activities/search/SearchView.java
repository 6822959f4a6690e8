/*
 * Lists what the search screen must display: the hot list and keyword pages, history, results with
 * a total count, the loading and no-results states, and whether more pages exist; isDestroyed lets
 * the presenter skip updates.
 */
package com.privevik.yaoi.bl.activities.search;

import com.privevik.yaoi.bl.db.HotSearch;
import com.privevik.yaoi.bl.db.NamedRecord;
import com.privevik.yaoi.bl.model.ModelHot;
import com.privevik.yaoi.bl.model.ModelSearch;

import java.util.List;

public interface SearchView {

    void showHotList(List<ModelHot> modelHots);

    void setHasMore(boolean hasMore);

    void showHistories(List<NamedRecord> searches);

    void showHotSearches(List<HotSearch> searches);

    void showSearchResults(List<ModelSearch> results, int resultCount);

    void hideLoading();

    void showNoResults();

    boolean isDestroyed();
}
