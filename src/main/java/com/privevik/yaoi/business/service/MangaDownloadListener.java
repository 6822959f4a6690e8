/*
 * Callbacks through which the manga queue reports pauses, status changes, manga progress and
 * per-chapter progress to its owner.
 */
package com.privevik.yaoi.business.service;

/**
 * 列表监听
 */
public interface MangaDownloadListener {
    public void onPaused();
    public void onStatusChanged(String id, int status);
    public void onMangaProgress(String id, int downloaded, int total, int status);
    public void onChapterResult(String id, int sort, int progress, int max, boolean isDone);
}
