/*
 * Declares the download controls: start the queue; start, stop or remove a chapter (by manga id
 * and sort order) or a whole manga; stop all, resume and reload.
 */
package com.privevik.yaoi.business.service;

/**
 * Download Service Presenter.
 *
 */
public interface DownloadServicePresenter {

    void startDownload();

    void startAll(String mangaId);

    void startChapter(String mangaId, int sortOrder);

    void stopChapter(String mangaId, int sortOrder);

    void stopManga(String mangaId);

    void stopAll();

    void resume();

    void removeChapter(String mangaId, int sortOrder);

    void removeManga(String mangaId);

    void reloadManga(String mangaId);

}
