/*
 * Contract that the download manager presenter drives: it binds the adapter and grid, switches
 * between the empty, list and edit views, shows counts and free storage, and reports the page's
 * lifecycle state.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.support.v7.widget.GridLayoutManager;

import com.privevik.yaoi.bl.adapter.DownloadManagerAdapter;

public interface DownloadManagerView
{

    void bindAdapter(DownloadManagerAdapter adapter, GridLayoutManager layoutManager);

    void showFreeStorage(String[] freeStorage);

    boolean isPaused();

    void showEmptyView();

    void showListView();

    void showCount(int size, int itemCount);


    void showEditMode();

    void hideEditMode();

    boolean isPageShowing();

    boolean isDestroyed();
}
