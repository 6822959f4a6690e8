package com.privevik.yaoi.bl.activities.reader;

import com.privevik.yaoi.bl.model.ModelChapterDetail;

/**
 * Callback interface for reader actions.
 */
public interface ReaderCallback {

    void toggleMenu();

    void hideMenu();

    void showMenu();

    void saveProgress();

    void hideLoading();

    boolean isMenuVisible();

    void setFullScreen(boolean fullScreen);

    boolean hasNextChapter();

    boolean hasPreviousChapter();

    void nextChapter();

    void previousChapter();

    void reloadChapter();

    boolean isLoading();

    void showLoading();

    int getPageCount();

    int getCurrentPage();

    void loadChapter(ModelChapterDetail chapter, int page, boolean isFirstLoad, boolean forceReload);

    void goToPage(int position);

    void setCurrentPosition(int position);

    void scrollToPage(int position, boolean smooth, boolean resetAds);

    com.privevik.yaoi.bl.model.BookListParams getPageAt(int index);

    interface PageActionListener {
        void onRefreshClick();
        void onPageClick(String url);
        void onPageError(String url);
    }

    /**
     * toChapter is a neighbouring chapter offset. isNext is true when the request comes from the
     * footer.
     */
    interface ChapterChangeListener {
        void onChapterChange(int toChapter, boolean isNext);
    }

    /**
     * Declares no methods.
     */
    interface ReaderEventListener {
    }
}
