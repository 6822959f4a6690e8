package com.privevik.yaoi.business.service;

/**
 * Download Service View.
 *
 */
public interface DownloadServiceView {

    /**
     * The finished flag is filled by the presenter from the listener's isDone value.
     */
    void onChapterProgress(String mangaId, int sortOrder, int downloaded, int total, boolean finished);

    void onMangaProgress(String mangaId, int finished, int total, int status);

    void onChapterStopped(String mangaId, int sortOrder);

    void onMangaStopped(String mangaId);

    void onAllStopped();

    void onResumed();

    void onLowMemory();

}
