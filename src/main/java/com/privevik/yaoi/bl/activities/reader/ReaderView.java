package com.privevik.yaoi.bl.activities.reader;

import android.support.v7.widget.RecyclerView;

import com.privevik.yaoi.bl.view.RecyclerViewPager;

/**
 * Surface the reader logic drives: chapter load results, favourite results, the pending
 * interstitial, the status bar, the pagers holding the pages, and the progress dialog.
 */
public interface ReaderView {
    void onChapterLoadFailed(boolean isInit);
    void onChapterLoaded(boolean isInit, int position);

    void setBatteryLevel(int level);
    void onFavoriteAdded(boolean fromExitPrompt);
    void onFavoriteFailed(boolean fromExitPrompt);
    void setInsertAdPending(boolean pending);
    boolean isDestroyed();
    boolean isScrolling();

    void hideControls();

    RecyclerViewPager getPager();

    RecyclerViewPager getRtlPager();

    RecyclerView getRecyclerView();

    void hideHeader();
    void showNetworkStatus();
    void showTime();
    void hidePageProgress();
    void onPageLoadError();
    int getCurrentPosition();

    void showProgress();

    void applyTapMode();

    /**
     * Receives the position of a newly selected page.
     */
    interface PageSelectListener {
        void onPageSelected(int position);
    }

    PageSelectListener getPageListener();
}
