/*
 * Declares what the featured presenter asks of its screen: attaching the grid adapter, switching
 * between list and empty views, refresh and loading indicators, the load-more footer, banner
 * scrolling, and the detached check guarding callbacks.
 */
package com.privevik.yaoi.bl.fragments.mall.featured;

import android.support.v7.widget.GridLayoutManager;

import com.privevik.yaoi.bl.adapter.FeaturedAdapter;

public interface FeaturedView {

    boolean isViewDetached();

    /**
     * 初始化设置Recyclerview
     */
    void setupRecyclerView(FeaturedAdapter adapter, GridLayoutManager layoutManager);

    void setLoadMoreVisible(boolean visible);

    void stopRefreshing();

    void showList();

    void showEmptyView();

    void refreshOnline();

    void showPopularLoading();

    void hidePopularLoading();

    void scrollToNextBanner();


}
