/*
 * Declares the screen operations a favorites presenter calls: attaching the grid adapter,
 * switching pull-to-refresh mode, opening a manga, toggling loading and empty states, and
 * reporting whether updates may still reach the screen.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.support.v7.widget.GridLayoutManager;

import com.privevik.yaoi.bl.adapter.FavouritesAdapter;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshBase;

/**
 * Screen contract driven by FavoritesPresenterImpl, which checks isViewUnavailable and
 * isFragmentDetached before most updates.
 */
interface FavoritesView {
    void setAdapter(FavouritesAdapter adapter, GridLayoutManager layoutManager);
    void setMode(PullToRefreshBase.Mode mode);

    void openManga(String s);

    boolean isViewUnavailable();

    void stopRefreshing();

    void stopLoadingMore();

    void showLoading();

    void showEmptyView();

    void hideEmptyView();

    boolean isFragmentDetached();

}
