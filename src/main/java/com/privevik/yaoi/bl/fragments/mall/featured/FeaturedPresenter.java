/*
 * Contract for the featured page: init and hasMore return booleans, and the other seven methods
 * return nothing.
 */
package com.privevik.yaoi.bl.fragments.mall.featured;

public interface FeaturedPresenter {
    boolean init();

    void refreshAll();

    boolean hasMore();

    void loadMoreRecommend();

    void reloadData();

    void onVisible();

    void onResume();

    void onPause();

    void onDestroy();
}
