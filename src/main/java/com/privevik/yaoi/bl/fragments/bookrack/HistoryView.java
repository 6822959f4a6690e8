/*
 * Declares what the history presenter needs from its screen: the grid adapter, opening a manga,
 * availability and empty-state toggling.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.support.v7.widget.GridLayoutManager;

import com.privevik.yaoi.bl.adapter.HistoryAdapter;

interface HistoryView {
    void setAdapter(HistoryAdapter adapter, GridLayoutManager layoutManager);
    void openManga(String s);
    boolean isViewUnavailable();
    void showEmptyView();
    void hideEmptyView();
}
