/*
 * Callbacks the presenter uses to drive the screen: attaching the adapter, refresh and paging
 * indicators, empty or list state, opening details.
 */
package com.privevik.yaoi.bl.fragments.mall.latest;

import com.privevik.yaoi.bl.adapter.LatestAdapter;

interface LatestView {
    void setAdapter(LatestAdapter adapter);

    void stopRefreshing();

    void stopLoadingMore();

    void startRefreshing();

    void openDetails(String mangaId);

    void showEmpty();

    void showList();

    void setHasMore(boolean hasNext);

    boolean isViewUnavailable();
}
