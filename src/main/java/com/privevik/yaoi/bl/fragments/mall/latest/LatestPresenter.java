/*
 * Presenter operations the fragment drives: setup, page loads, release, paging state.
 */
package com.privevik.yaoi.bl.fragments.mall.latest;

interface LatestPresenter {
    boolean initialize();

    void loadLatest();

    void reload();

    void loadMore();

    void release();

    boolean hasNextPage();
}
