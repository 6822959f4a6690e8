/*
 * Lists the operations the reader host provides, such as chapter loading and requests, favourite
 * prompts, header auto-hide, brightness and adapter setup. Its nested listener interfaces are how
 * HorizontalReaderAdapter reports page taps, load failures and requests for a neighbouring
 * chapter.
 */
package com.privevik.yaoi.bl.activities.reader;

import com.privevik.yaoi.bl.model.ModelChapterDetail;

/**
 * Callback interface for reader actions.
 */
public interface ReaderCallback {

    void release();

    void saveHistory();

    void postHidePageProgress();

    void openFeedback();

    void reloadCurrentPage();

    boolean isLastChapterReached();

    void addFavorite(boolean fromExitPrompt);

    boolean isFavoriteOffered();

    boolean isFirstChapterReached();

    void cancelHideHeader();

    void postHideHeader();

    void setFavoriteOffered();

    boolean isLoadError();

    void initAdapters();

    int getBrightness();

    int getItemCount();

    void loadChapter(ModelChapterDetail chapter, int chapterIndex, boolean next, boolean init);

    void setReadMode(int mode);

    void preloadAround(int position);

    void requestChapter(int chapterIndex, boolean next, boolean init);

    com.privevik.yaoi.bl.model.BookListParams getPageAt(int index);

    interface PageActionListener {
        void onRefreshClick();
        void onPageClick(String url);
        void onPageError(String url);
    }

    interface ChapterChangeListener {
        /**
         * toChapter is a chapter offset: one below the first page's offset from the header (isNext
         * false), or one above the last page's offset from the footer (isNext true).
         */
        void onChapterChange(int toChapter, boolean isNext);
    }

    interface ReaderEventListener {
    }
}
