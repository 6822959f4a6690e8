package com.privevik.yaoi.bl.activities.reader;

import android.support.v7.widget.RecyclerView;

import com.privevik.yaoi.bl.view.RecyclerViewPager;

/**
 * Surface the reader logic drives: loading, ad, error and fullscreen states, the pagers holding
 * the pages, and resume and pause hooks.
 */
public interface ReaderView {
    void setLoading(boolean isShow);
    void setLoadingWithPosition(boolean isShow, int position);

    void setCurrentPosition(int position);
    void setAdVisible(boolean visibility);
    void setErrorVisible(boolean visibility);
    void setFullscreen(boolean isFullscreen);
    boolean isDestroyed();
    boolean isScrolling();

    void hideControls();

    RecyclerViewPager getPager();

    RecyclerViewPager getSecondPager();

    RecyclerView getRecyclerView();

    void showControls();
    void showNextChapter();
    void showPrevChapter();
    void refreshPages();
    void onPageLoadError();
    int getCurrentPosition();

    void onResumeReader();

    void onPauseReader();

    /**
     * Receives the position of a newly selected page.
     */
    interface PageSelectListener {
        void onPageSelected(int position);
    }

    PageSelectListener getPageListener();
}
