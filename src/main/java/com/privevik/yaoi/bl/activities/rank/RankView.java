/*
 * Screen-side contract the rank and recommend presenters drive: adapter, refresh, footer, empty or
 * content state, loading and detail navigation.
 */
package com.privevik.yaoi.bl.activities.rank;

import android.support.v7.widget.RecyclerView;

public interface RankView {

    void showAdapter(RecyclerView.Adapter adapter);

    void stopRefreshing();

    void showLabel(String content, int type);

    void startRefresh();

    void openDetails(String mangaId);

    void showEmpty();

    void showContent();

    void updateFooter(boolean hasMore);

    void showLoading();

    void hideLoading();

    /**
     * Presenters skip posting results once this returns true.
     */
    boolean isDestroyed();
}
