package com.privevik.yaoi.business.service;

/**
 * Download Service View.
 *
 */
public interface DownloadServiceView {

    /**
     * This overload adds a finished flag, which the presenter fills from the listener's notify
     * value.
     */
    void onChapterProgress(String mangaId, int sortOrder, int status, int progress, boolean finished);

    void onChapterProgress(String mangaId, int sortOrder, int status, int progress);

    void onChapterStopped(String mangaId, int sortOrder);

    void onMangaStopped(String mangaId);

    void onAllStopped();

    void onResumed();

    void onLowMemory();

}
