/*
 * Declares the search screen's actions: paging hot keywords, searching and loading more, history
 * edits and dropping queued view updates.
 */
package com.privevik.yaoi.bl.activities.search;

import com.privevik.yaoi.bl.db.NamedRecord;

public interface SearchPresenter {

    void loadNextHotPage();

    void loadMore();

    void search(String keyword);

    void loadHot();

    void clearHistory();

    void deleteHistory(NamedRecord record);

    void cancelPendingTasks();
}
