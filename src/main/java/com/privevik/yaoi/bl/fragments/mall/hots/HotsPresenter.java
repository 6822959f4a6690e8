/*
 * Presenter contract the hots fragment drives; call initAdapter before any other method.
 */
package com.privevik.yaoi.bl.fragments.mall.hots;

interface HotsPresenter {
    void loadData();
    boolean initAdapter();
    void refresh();
    void loadMore();
    void release();
    boolean hasNextPage();
}
