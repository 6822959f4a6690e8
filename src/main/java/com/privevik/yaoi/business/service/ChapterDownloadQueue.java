/*
 * Downloads every page image of one chapter, one page after another on the calling thread, and
 * reports progress through a ProgressListener. start() marks the chapter as downloading in the
 * database and loads its page rows. If there are none, it requests the page list from the API,
 * stores it and calls start() again. Each page goes through downloadPage, which skips pages
 * already on disk and otherwise streams the image with fetchToFile, retrying once on failure. The
 * cancelled flag is set by cancel() or by a lost network, and it is checked between pages and
 * between buffer reads; a cancelled run ends with onProgress(downloaded, total, false).
 */
package com.privevik.yaoi.business.service;

import android.content.Context;
import android.text.TextUtils;

import com.privevik.yaoi.bl.db.Chapter;
import com.privevik.yaoi.bl.db.ChapterDetail;
import com.privevik.yaoi.bl.model.ModelChapterDetail;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.utils.http.HttpHelper;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.Md5Util;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 章节下载的任务队列
 */
public class ChapterDownloadQueue {

    private Context context;
    //数据库读写对象
    private DatabaseHelper database;
    //网络访问
    private ApiClient apiClient;
    //漫画索引
    private Chapter chapter;
    // 下载数量
    private int downloadedCount = 0;
    // 下载任务列表
    private List<ChapterDetail> taskList = new ArrayList<ChapterDetail>();
    //下载监听
    private ProgressListener listener;
    //是否取消
    private boolean cancelled = false;
    // 单张图下载超时重试次数
    private int retryCount = 0;

    /**
     * The database and API clients come from shared getInstance objects; the listener receives
     * every progress report and the single end report.
     */
    public ChapterDownloadQueue(Context context, Chapter chapter, ProgressListener listener) {
        this.context = context;
        this.chapter = chapter;
        database = DatabaseHelper.getInstance(this.context);
        apiClient = ApiClient.getInstance(this.context);
        this.listener = listener;
    }

    public Chapter getChapter() {
        return chapter;
    }
    /**
     * 取消下载
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * 判断是否取消
     * @return
     */
    private boolean isCancelled() {
        return cancelled;
    }

    /**
     * 启动任务（开始下载）
     */
    public void start() {
        // A queue cancelled before it starts reports its end without touching the database; false
        // marks an interrupted run rather than a finished one.
        if (isCancelled())
        {
            listener.onProgress(downloadedCount, taskList.size(), false);
            return;
        }
        cancelled = false;
        // Marks the chapter as downloading (2), the same code the manga queue uses for a running
        // status.
        database.updateChapterDownloadState(chapter.getMangaId(), chapter.getChapterIndex(), 2);
        // Page rows are appended to the list. The recursive start() after saving URLs reaches this
        // point with an empty list, so pages are not listed twice.
        taskList.addAll(database.getChapterDetails(chapter.getMangaId(), chapter.getChapterIndex()));
        listener.onProgress(downloadedCount, taskList.size());

        // With no stored pages, the page list is requested from the API and the run continues in
        // the callback.
        if (taskList == null || taskList.isEmpty()) {
            apiClient.getWithParams(buildParams(chapter.getMangaId(), chapter.getChapterIndex()),
                new HttpHelper.ResultCallback() {
                    @Override
                    public void onSuccess(String resultData) {

                        if (isCancelled()) {
                            listener.onProgress(downloadedCount, taskList.size(), false);
                            return;
                        }

                        // An empty or unparsable page list ends the run as finished with 0 of 0,
                        // which the manga queue counts as a failed chapter because nothing was
                        // downloaded.
                        ModelChapterDetail modelChapterDetail = CommUtils.fromJson(resultData, ModelChapterDetail.class);
                        if (modelChapterDetail != null &&
                                modelChapterDetail.getPages() != null && !modelChapterDetail.getPages().isEmpty()) {
                            database.saveChapterUrls(chapter.getMangaId(), chapter.getChapterIndex(), modelChapterDetail.getPages());
                            // Re-entering start() now finds the saved pages and takes the download
                            // branch.
                            start();
                        } else {
                            listener.onProgress(0, 0, true);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        // With the network up, the error is reported as a finished (failed) run.
                        // Without it, the run is reported as interrupted, which the manga queue
                        // turns into a break of all chapters.
                        if (NetworkUtil.isNetworkConnected(context)) {
                            listener.onProgress(0, 0, true);
                        } else {
                            listener.onProgress(0, 0, false);
                        }
                    }

                    @Override
                    public void onConnectionFailed() {
                        super.onConnectionFailed();
                        listener.onProgress(0, 0, false);
                    }
                });
        } else {
            // Each downloadPage call blocks until its image is saved, skipped or given up.
            for (ChapterDetail chapterDetail : taskList) {
                if (isCancelled()) {
                    listener.onProgress(downloadedCount, taskList.size(), false);
                    return;
                }
                downloadPage(chapterDetail, true);
            }

            if (isCancelled()) {
                listener.onProgress(downloadedCount, taskList.size(), false);
            } else {
                // Finished is reported even when some pages failed; the receiver compares
                // downloaded with total to decide success.
                listener.onProgress(downloadedCount, taskList.size(), true);
            }
        }
    }

    /**
     * Builds the API query with the manga id under "mangaId" and the chapter index under "index".
     */
    private Map<String, Object> buildParams(String name, int sortOrder) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mangaId", name);
        params.put("index", sortOrder);
        return params;
    }

    /**
     * 下载单页
     * @param chapterDetail
     */
    private void downloadPage(ChapterDetail chapterDetail, boolean first) {
        // retryCount is shared by the whole queue, so it is reset only on the first attempt for a
        // page and carried into the retry call.
        if (first) {
            retryCount = 0;
        }
        ++retryCount;
        String downLoadPath = AppPrefs.getDownLoadPath(context);
        if (TextUtils.isEmpty(downLoadPath)){
            downLoadPath = StoragePaths.baseDir;
        }
        // Pages are saved as download dir/mangaId/chapterIndex/MD5 of the image URL, so the same
        // URL always maps to the same file and a saved page is found again on a later run.
        String fileName = downLoadPath + File.separator + chapterDetail.getMangaId()
                + File.separator + chapterDetail.getChapterIndex() + File.separator
                + Md5Util.computeMd5(chapterDetail.getImageUrl());
        File localFile = new File(fileName);
        Logger.debug("DownloadDetailTaskQueue", "localFile. start load img:1 " + chapterDetail.getImageUrl() + " localFile = " + localFile.getAbsolutePath());
        // An existing file counts as downloaded without any network access and is marked with page
        // state 1.
        if (localFile.exists()) {
            Logger.debug("DownloadDetailTaskQueue", "localFile.exists start load img:2 " + chapterDetail.getImageUrl());
            if (!isCancelled()) {
                downloadedCount++;
                database.updateChapterDetailDownloadState(chapterDetail.getMangaId(),
                        chapterDetail.getChapterIndex(), chapterDetail.getPageIndex(), 1);
                listener.onProgress(downloadedCount, taskList.size());
            }
        } else {
            Logger.debug("DownloadDetailTaskQueue", "start load img: " + chapterDetail.getImageUrl());
            boolean success = fetchToFile(chapterDetail.getImageUrl(), localFile);
            // 网络中断时，直接取消下载
            if (!NetworkUtil.isNetworkConnected(context)) {
                cancel();
            }
            // After the cancel above, this page is not counted, and the loop in start() stops
            // before the next page.
            if (!isCancelled()) {
                if (success) {
                    Logger.debug("DownloadDetailTaskQueue", "load img success: " + chapterDetail.getImageUrl());
                    downloadedCount++;
                    database.updateChapterDetailDownloadState(chapterDetail.getMangaId(),
                            chapterDetail.getChapterIndex(), chapterDetail.getPageIndex(), 1);
                    listener.onProgress(downloadedCount, taskList.size());
                } else {
                    Logger.debug("DownloadDetailTaskQueue", "load img failed: "+retryCount+", " + chapterDetail.getImageUrl());
                    // At most two attempts are made per page: the first call sets retryCount to 1,
                    // a failure retries with 2, and a second failure leaves the page uncounted, so
                    // downloadedCount ends below the total.
                    if (retryCount < 2) {
                        downloadPage(chapterDetail, false);
                    }
                }
            }
        }
    }

    /**
     * 下载图片
     * @param url
     * @param localFile
     * @return
     */
    private boolean fetchToFile(String url, File localFile) {
        // Returns true only when the whole body was written after a 200 response; an exception
        // deletes any partial file and returns false, as does a cancellation during the read.
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL mUrl = new URL(url);
            conn = (HttpURLConnection) mUrl.openConnection();
            // 15000 ms caps both connecting and each read, so a stalled page gives up after 15
            // seconds without data.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("GET");
            is = conn.getInputStream();
            if (conn.getResponseCode() == 200) {
                // Creates the manga and chapter directories on first use and replaces any stale
                // file at the path.
                if (!localFile.getParentFile().exists()) localFile.getParentFile().mkdirs();
                if (localFile.exists()) localFile.delete();
                localFile.createNewFile();
                fos = new FileOutputStream(localFile);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    // Cancellation is checked for each 1024-byte chunk, so a pause or a network
                    // loss stops a large image quickly.
                    if (isCancelled()) {
                        localFile.delete();
                        return false;
                    }
                    fos.write(buffer, 0, len);
                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (localFile.exists()) {
                localFile.delete();
            }
            return false;
        } finally {
            // Each close failure is only logged, so the remaining resources are still released.
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (conn != null) {
                conn.disconnect();
            }
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
