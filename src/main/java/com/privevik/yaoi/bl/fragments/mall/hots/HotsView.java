/*
 * Callbacks the presenter uses to drive the hots screen; HotsFragment implements them, and the
 * presenter checks isViewUnavailable before posting UI work.
 */
package com.privevik.yaoi.bl.fragments.mall.hots;

import com.privevik.yaoi.bl.adapter.HotsAdapter;

interface HotsView {
    void showAdapter(final HotsAdapter adapter);
    void stopRefreshing();
    void onLoadFinished();
    void refreshData();
    void setHasMore(boolean hasMore);
    void showEmpty();
    void showContent();
    void openDetails(String mangaId);
    boolean isViewUnavailable();
}
