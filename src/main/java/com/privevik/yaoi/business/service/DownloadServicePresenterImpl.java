/*
 * Drives manga downloads from task states kept in the database, doing each start step on a
 * dedicated HandlerThread. startDownload sets the downloading flag and posts message 1, and the
 * handler runs startDownloadTask. That method reads the active manga id, checks free storage and
 * starts a MangaDownloadQueue for it. Each status change that queue reports is stored and posts
 * message 1 again, so the loop repeats until no manga is left and the flag is cleared. The control
 * calls write the new state to the database, forward the action to downloader only when it holds
 * the same manga, and tell the view.
 */
package com.privevik.yaoi.business.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.privevik.yaoi.bl.db.Chapter;
import com.privevik.yaoi.bl.db.TaskRecord;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.FileUtil;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.NotificationHelper;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Download Service Presenter implement.
 *
 */
public class DownloadServicePresenterImpl implements DownloadServicePresenter {

    private Context context;
    private DownloadServiceView view;
    private DatabaseHelper dataManager;

    private HandlerThread downloadThread;
    /**
     * Bound to downloadThread's looper, so every startDownloadTask runs there, one message at a
     * time.
     */
    private Handler downloadHandler;
    // Set on the download thread and read by the calls that arrive on the main thread.
    private volatile MangaDownloadQueue downloader;
    /**
     * Stays true from startDownload until startDownloadTask finds no active manga or too little
     * storage; while it is true, startDownload posts nothing.
     */
    private volatile boolean downloading = false;

    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes, within int range; free space equal to this value
     * already counts as too little.
     */
    static final long MIN_STORAGE = 200 * 1024 * 1024;      // 200M

    public DownloadServicePresenterImpl(Context context, DownloadServiceView view) {
        this.context = context;
        this.dataManager = DatabaseHelper.getInstance(context);
        this.view = view;
        downloadThread = new HandlerThread("download_service", 1);
        downloadThread.start();
        downloadHandler = new Handler(downloadThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 1: start the next download task
                    case 1: {
                        startDownloadTask();
                    }
                    break;

                    default: {
                    }
                }
            }
        };
    }

    @Override
    public synchronized void startDownload() {
        Logger.d("DownLoadServicePresenterImpl", "isDownLoadStarted = " + downloading);
        if (!downloading) {
            Logger.d("DownLoadServicePresenterImpl", "start download");
            downloading = true;
            downloadHandler.removeCallbacksAndMessages(null);
            downloadHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void startChapter(String mangaId, int sortOrder) {
        Logger.d("DownLoadServicePresenterImpl", "start mangaID: " + mangaId + ", chapterIndex: " + sortOrder);
        dataManager.updateChapterDownloadState(mangaId, sortOrder, 3);
        if (downloader != null && downloader.isManga(mangaId)) {
            dataManager.updateMangaDownloadState(mangaId, 2);
            downloader.resume(sortOrder);
        } else {
            dataManager.updateMangaDownloadState(mangaId, 3);
        }

        startDownload();
    }

    @Override
    public void startAll(String mangaId) {
        Logger.d("DownLoadServicePresenterImpl", "startAll mangaID: " + mangaId);
        dataManager.queueDownload(mangaId);
        if (downloader != null && downloader.isManga(mangaId)) {
            dataManager.updateMangaDownloadState(mangaId, 2);
            downloader.reload();
        } else {
            dataManager.updateMangaDownloadState(mangaId, 3);
        }
        startDownload();
    }

    @Override
    public void stopChapter(String mangaId, int sortOrder) {
        if (downloader != null && downloader.isManga(mangaId)) {
            downloader.pause(sortOrder);
        }
        dataManager.updateChapterDownloadState(mangaId, sortOrder, 0);
        dataManager.markMangaIdle(mangaId);
        view.onChapterStopped(mangaId, sortOrder);
    }

    @Override
    public void stopManga(String mangaId) {
        if (downloader != null && downloader.isManga(mangaId)) {
            downloader.pauseAll();
        }
        dataManager.updateMangaDownloadState(mangaId, 0);
        dataManager.pauseDownload(mangaId);
        view.onMangaStopped(mangaId);
    }

    @Override
    public void stopAll() {
        if (downloader != null) {
            downloader.breakAll();
        }
        dataManager.markAllDownloadsBroken();
        view.onAllStopped();
    }

    @Override
    public void resume() {
        dataManager.resumeAllDownloads();
        if (downloader != null) {
            downloader.reload();
        }
        if (!downloading) {
            Logger.d("DownLoadServicePresenterImpl", "resume download");
            startDownload();
            view.onResumed();
        }
    }

    @Override
    public void removeChapter(String mangaId, int sortOrder) {
        if (downloader != null && downloader.isManga(mangaId)) {
            downloader.delete(sortOrder);
        }
        dataManager.deleteChapter(mangaId, sortOrder);
    }

    @Override
    public void removeManga(String mangaId) {
        if (downloader != null && downloader.isManga(mangaId)) {
            downloader.clearAll();
        }
        dataManager.deleteDownloadTask(mangaId);
    }

    @Override
    public void reloadManga(String mangaId) {
        if (downloader != null && downloader.isManga(mangaId)) {
            downloader.reload();
        }
        startDownload();
    }

    /**
     * Runs only from message 1 on downloadThread. It ends with the flag cleared when there is no
     * active manga or storage is short; otherwise it replaces downloader with a queue for that
     * manga.
     */
    private void startDownloadTask() {
        Logger.i("DownLoadServicePresenterImpl", "start download");

        String mangaId;
        // Looked up under the lock startDownload takes, so a manga queued before its
        // startDownload is either found here or started again once the flag is cleared.
        synchronized (this) {
            mangaId = dataManager.getActiveTaskMangaId();
            if (TextUtils.isEmpty(mangaId)) {
                downloading = false;
                return;
            }
        }

        long freespace = FileUtil.getSdFreeStorage(context);
        // E.g. 150 MB free (157,286,400 bytes) is below 209,715,200, so every download is paused,
        // the view is warned and the round ends; the flag is cleared outside the lock here.
        if (freespace == 0 || freespace <= MIN_STORAGE) {       // check current Storage
            dataManager.pauseAllDownloads();
            view.onLowMemory();
            downloading = false;
            return;
        }

        // A new queue replaces downloader on every pass; its listener passes progress to the view
        // and status changes to the database.
        downloader = new MangaDownloadQueue(context.getApplicationContext(), mangaId, new MangaDownloadListener() {

            @Override
            public void onChapterResult(String mangaId, int sortOrder, int downloaded, int total, boolean finished) {
                view.onChapterProgress(mangaId, sortOrder, downloaded, total, finished);
            }

            @Override
            public void onMangaProgress(String mangaId, int finished, int total, int status) {
                view.onMangaProgress(mangaId, finished, total, status);
            }

            @Override
            public void onStatusChanged(String mangaId, int status) {
                // -2: failed, 1: finished
                if (status == -2) {
                    FlurryHelper.logEvent("count_download_failed");
                    FlurryHelper.logEventWithType("count_download_manga_result", "fail");
                    reportFailedManga(mangaId);
                    NotificationHelper.getInstance(context).notifyDownloadFailed(mangaId);
                } else if (status == 1) {
                    FlurryHelper.logEventWithType("count_download_manga_result", "success");
                    NotificationHelper.getInstance(context).notifyDownloadSuccess(mangaId);
                }
                // Every status is stored and then posts message 1, so startDownloadTask runs again
                // right after. E.g. status 1 logs success, notifies, stores 1, then moves on.
                Logger.d("DownLoadServicePresenterImpl", "update manga state to " + status);
                dataManager.updateMangaDownloadState(mangaId, status);
                // Status 4 additionally marks the chapters broken and reports the manga as
                // stopped.
                if (status == 4) {
                    dataManager.markChaptersBroken(mangaId);
                    view.onMangaStopped(mangaId);
                }
                downloadHandler.sendEmptyMessage(1);
            }

            @Override
            public void onPaused() {
                dataManager.pauseAllDownloads();
                view.onLowMemory();
            }
        });
        downloader.startNext();
    }

    /**
     * Uploads one event naming the manga (id, source id from AppPrefs, name) and the index and
     * name of each failed chapter. Nothing is sent when the manga is not found or no chapter
     * failed, and any error is only printed.
     */
    public void reportFailedManga(String mangaId) {
        TaskRecord manga = dataManager.getMangaDetail(mangaId);
        if (manga != null) {
            List<Chapter> failedChapters = dataManager.getFailedChapters(mangaId);
            if (failedChapters != null && !failedChapters.isEmpty()) {
                try {
                    long time = System.currentTimeMillis();
                    JSONArray array = new JSONArray();
                    JSONObject obj = new JSONObject();

                    obj.put("name", "download_failed_manga_name&chapter_name");
                    obj.put("code", "1001");
                    obj.put("clickId", UUID.randomUUID().toString() + "-" + time);
                    obj.put("time", time);
                    obj.put("isNetwork", NetworkUtil.getNetworkType(context));
                    obj.put("clickVal", 1);

                    JSONObject info = new JSONObject();
                    info.put("mangaId", mangaId);
                    info.put("sourceId", AppPrefs.getSourceId(context));
                    info.put("name", manga.getName());

                    JSONArray ja = new JSONArray();

                    for (Chapter chapter : failedChapters) {
                        JSONObject chapterObj = new JSONObject();
                        chapterObj.put("index", chapter.getChapterIndex());
                        chapterObj.put("name", chapter.getChapterName());
                        ja.put(chapterObj);
                    }

                    info.put("chapters", ja);
                    obj.put("info", info);
                    array.put(obj);

                    ApiClient.getInstance(context).uploadDownloadLogs(array, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
