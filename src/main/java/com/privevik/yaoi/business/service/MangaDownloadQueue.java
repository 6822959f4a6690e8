/*
 * Schedules the chapter downloads of one manga, tracking each chapter by index in one of five
 * maps: running, paused, broken, failed or completed. Only running entries hold a
 * ChapterDownloadQueue. reload() fills the maps from the database, and startNext() takes the first
 * running task in insertion order and runs it. The listener from createChapterListener files a
 * finished chapter as completed or failed, reports progress, then calls startNext() again, so
 * chapters download one at a time. pause, pauseAll, breakAll, delete and stopAll move or drop
 * entries and cancel the current task; getStatus() derives one manga status from which maps are
 * non-empty.
 */
package com.privevik.yaoi.business.service;

import android.content.Context;

import com.privevik.yaoi.bl.db.Chapter;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.utils.FileUtil;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * 漫画下载的任务队列
 * 主要用于下载列表
 */
public class MangaDownloadQueue {
    private Context context;
    private String mangaId;
    /**
     * Insertion order decides download order, since startNext always takes the first value; the
     * map is also the lock around changes to the queue.
     */
    private LinkedHashMap<Integer, ChapterDownloadQueue> runningTasks
        = new LinkedHashMap<Integer, ChapterDownloadQueue>();
    private LinkedHashMap<Integer, Chapter> pausedTasks
            = new LinkedHashMap<Integer, Chapter>();
    private LinkedHashMap<Integer, Chapter> brokenTasks
            = new LinkedHashMap<Integer, Chapter>();
    private LinkedHashMap<Integer, Chapter> failedTasks
            = new LinkedHashMap<Integer, Chapter>();
    private LinkedHashMap<Integer, Chapter> completedTasks
            = new LinkedHashMap<Integer, Chapter>();
    private MangaDownloadListener listener;
    /**
     * The task being downloaded, or null; it is cancelled and cleared whenever the queue stops,
     * pauses, breaks or moves to the next chapter.
     */
    private ChapterDownloadQueue currentTask;
    private DatabaseHelper database;

    public MangaDownloadQueue(Context ctx, String id, MangaDownloadListener listener) {
        context = ctx;
        mangaId = id;
        this.listener = listener;
        database = DatabaseHelper.getInstance(context);
        // The maps are filled from the database at once, so a new queue knows its chapters and
        // status before startNext is called.
        reload();
    }

    public boolean isManga(String id) {
        return mangaId.equals(id);
    }

    /**
     * 开始新的下载任务
     */
    public void startNext() {
        // finished
        if (currentTask != null) {
            // For a task that has ended this only sets its flag; for one still running it ends
            // that chapter before the next one starts.
            currentTask.cancel();
            currentTask = null;
        }

        // With nothing left to run, the owner is told the final status, for example 1 when only
        // completed chapters remain.
        if (runningTasks.isEmpty()) {
            Logger.info("DownloadTaskQueue", "this manga download complete");
            this.listener.onStatusChanged(mangaId, getStatus());
        } else {
            try {
                // 检查存储空间
                long sdFreeStorage = FileUtil.getSdFreeStorage(context);
                // MIN_STORAGE is 200 MiB (200 × 1024 × 1024). Below it every chapter is
                // paused. runningTasks is then empty, next() throws NoSuchElementException, and
                // the catch reports the status.
                if (sdFreeStorage == 0 || sdFreeStorage <= DownloadServicePresenterImpl.MIN_STORAGE) {
                    // 存储空间不足
                    pauseAll(); // 全停
                    listener.onPaused(); // 提示存储不足
                }
                synchronized (runningTasks) {
                    currentTask = runningTasks.values().iterator().next();
                    runningTasks.notify();
                }
                Logger.info("DownloadTaskQueue", "start download "+currentTask.getChapter().getChapterIndex()+", task size is "+ runningTasks.size());
                // start() blocks while pages download; when it ends, its listener calls
                // startNext() again, which picks the following chapter.
                currentTask.start();
            } catch (NoSuchElementException e) {
                this.listener.onStatusChanged(mangaId, getStatus());
            }
        }
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        // runningTasks is not cleared here: an entry with the same chapter index gets a fresh task
        // and other entries stay, while the other four maps are rebuilt from scratch.
        List<Chapter> chapters = database.getActiveChapters(mangaId);
        for (Chapter chapter : chapters) {
            ChapterDownloadQueue chapterTask = new ChapterDownloadQueue(context, chapter, createChapterListener(chapter));
            runningTasks.put(chapter.getChapterIndex(), chapterTask);
        }
        pausedTasks.clear();
        for (Chapter chapter : database.getPausedChapters(mangaId)) {
            pausedTasks.put(chapter.getChapterIndex(), chapter);
        }
        brokenTasks.clear();
        for (Chapter chapter : database.getBrokenChapters(mangaId)) {
            brokenTasks.put(chapter.getChapterIndex(), chapter);
        }
        failedTasks.clear();
        for (Chapter chapter : database.getFailedChapters(mangaId)) {
            failedTasks.put(chapter.getChapterIndex(), chapter);
        }
        completedTasks.clear();
        for (Chapter chapter : database.getFinishedChapters(mangaId)) {
            completedTasks.put(chapter.getChapterIndex(), chapter);
        }
        database.updateMangaDownloadState(mangaId, getStatus());
    }

    /**
     * 列表监听
     *
     * @param chapter
     * @return
     */
    private ProgressListener createChapterListener(final Chapter chapter) {
        // Builds the listener for one chapter task; it captures the Chapter so that results are
        // filed under its index.
        return new ProgressListener() {
            @Override
            public void onProgress(int downloaded, int total) {
                listener.onChapterResult(chapter.getMangaId(), chapter.getChapterIndex(), downloaded, total, false);
            }

            @Override
            public void onProgress(int downloaded, int total, boolean finished) {
                if (finished) {
                    // A chapter succeeds only when at least one page exists and every page was
                    // saved. For example, 10 of 10 pages gives state 1, while 9 of 10, or 0 of 0
                    // from an empty page list, gives state -2.
                    if (downloaded == 0 || downloaded != total) {
                        database.updateChapterDownloadState(chapter.getMangaId(),
                                chapter.getChapterIndex(), -2);
                        failedTasks.put(chapter.getChapterIndex(), chapter);
                        FlurryHelper.logEventWithType("count_download_chapter_result", "fail");
                    } else {
                        database.updateChapterDownloadState(chapter.getMangaId(),
                                chapter.getChapterIndex(), 1);
                        completedTasks.put(chapter.getChapterIndex(), chapter);
                        FlurryHelper.logEventWithType("count_download_chapter_result", "success");
                    }
                    // The chapter leaves the running map before the totals and status below are
                    // computed.
                    synchronized (runningTasks) {
                        runningTasks.remove(chapter.getChapterIndex());
                        runningTasks.notify();
                   }
                    listener.onChapterResult(chapter.getMangaId(), chapter.getChapterIndex(), downloaded, total, true);

                    int max;
                    int progress;
                    synchronized (runningTasks) {
                        // 已经下载完成的章节数
                        progress = completedTasks.size();
                        // 已经下载完成、正在下载和暂停的章节数之和
                        int downloaded_pause = pausedTasks.size();
                        int downloaded_completed = completedTasks.size();
                        int downloaded_running = runningTasks.size();
                        // Failed and broken chapters are left out of the total: with 3 completed,
                        // 2 still running and 1 paused, progress is 3 of 6.
                        max = downloaded_completed + downloaded_running + downloaded_pause;
                        listener.onMangaProgress(chapter.getMangaId(), progress, max,
                                getStatus());
                        runningTasks.notify();
                    }
                } else if (!NetworkUtil.isNetworkConnected(context)) {
                    currentTask = null;
                    breakAll();
                }
                Logger.info("DownloadTaskQueue", "download complete "+chapter.getChapterIndex());
                // Runs after every end report, finished or not, so the queue advances without an
                // outside call.
                startNext();
            }
        };
    }

    /**
     * 获取队列状态
     * @return
     */
    private int getStatus() {
        // Checks run in priority order, so any running chapter outweighs the rest; for example,
        // one paused and one failed chapter yield 0, not -2.
        if (!runningTasks.isEmpty()) {
            return 2; // 有在下载
        } else if (!brokenTasks.isEmpty()) {
            return 4; // 异常中断
        } else if (!pausedTasks.isEmpty()) {
            return 0; // 任务暂停
        } else if (!failedTasks.isEmpty()) {
            return -2; // 执行失败
        } else if (!completedTasks.isEmpty()) {
            return 1; // 已经完成
        }
        // 默认
        return -1;
    }

    /**
     * 继续
     * @param sort
     */
    public void resume(int sort) {
        Chapter chapter = null;
        // The manga is marked as downloading in the database even when no chapter is moved.
        database.updateMangaDownloadState(mangaId, 2);
        // A chapter that is already running is left as it is. Otherwise it is taken from paused,
        // broken or failed, and the later check wins if it appears in more than one.
        if (!runningTasks.containsKey(sort)) {
            if (pausedTasks.containsKey(sort)) {
                chapter = pausedTasks.get(sort);
                pausedTasks.remove(sort);
            }
            if (brokenTasks.containsKey(sort)) {
                chapter = brokenTasks.get(sort);
                brokenTasks.remove(sort);
            }
            if (failedTasks.containsKey(sort)) {
                chapter = failedTasks.get(sort);
                failedTasks.remove(sort);
            }
            // The chapter is only appended to runningTasks; it starts when startNext reaches it.
            if (chapter != null) {
                ChapterDownloadQueue chapterTask = new ChapterDownloadQueue(context, chapter, createChapterListener(chapter));
                runningTasks.put(sort, chapterTask);
            }
        }
    }

    /**
     * 暂停
     * @param sort
     */
    public void pause(int sort) {
        synchronized (runningTasks) {
            ChapterDownloadQueue task = runningTasks.get(sort);
            runningTasks.notify();
            if (task != null) {
                runningTasks.remove(sort);
                pausedTasks.put(sort, task.getChapter());
                // The cancelled task stops at its next check and reports an interrupted run; its
                // listener then calls startNext.
                task.cancel();
                Logger.info("DownloadTaskQueue", "pause chapter "+sort);
            }
        }
    }

    /**
     * 暂停所有任务
     */
    public void pauseAll() {
        // Every running chapter keeps its order in pausedTasks; runningTasks is emptied afterwards
        // because the loop only reads it.
        synchronized (runningTasks) {
            // 把所有任务加入暂停列表
            Iterator<Map.Entry<Integer, ChapterDownloadQueue>> iterator = runningTasks
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ChapterDownloadQueue> entry = iterator.next();
                pausedTasks.put(entry.getKey(), entry.getValue().getChapter());
            }
            runningTasks.clear();
            runningTasks.notify();
        }
        // 取消正在下载的任务
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
            Logger.info("DownloadTaskQueue", "pause all chapter ");
        }
    }

    /**
     * 异常
     */
    public void breakAll() {
        // Works like pauseAll, but chapters go to brokenTasks, which getStatus ranks above paused.
        synchronized (runningTasks) {
            // 把所有任务加入中断列表
            Iterator<Map.Entry<Integer, ChapterDownloadQueue>> iterator = runningTasks
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ChapterDownloadQueue> entry = iterator.next();
                brokenTasks.put(entry.getKey(), entry.getValue().getChapter());
            }
            runningTasks.clear();
            runningTasks.notify();
        }
        // 取消正在下载的任务
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
            Logger.info("DownloadTaskQueue", "break all chapter ");
        }
    }

    /**
     * 删除
     * @param sort
     */
    public void delete(int sort) {
        // Removes the chapter from every map, so getStatus and the progress totals no longer count
        // it.
        synchronized (runningTasks) {
            ChapterDownloadQueue task = runningTasks.get(sort);
            runningTasks.remove(sort);
            runningTasks.notify();

            pausedTasks.remove(sort);
            brokenTasks.remove(sort);
            failedTasks.remove(sort);
            completedTasks.remove(sort);

            // 取消下载
            if (task != null) {
                task.cancel();
                Logger.info("DownloadTaskQueue", "delete chapter "+sort);
            }
        }
    }

    /**
     * 清除
     */
    public void clearAll() {
        // Unlike stopAll alone, this also forgets every non-running chapter, so the reported
        // status becomes -1.
        pausedTasks.clear();
        brokenTasks.clear();
        failedTasks.clear();
        completedTasks.clear();
        stopAll();
    }

    /**
     * 停止
     */
    public void stopAll() {
        // Running chapters are dropped without being moved to another map.
        synchronized (runningTasks) {
            runningTasks.clear();
            runningTasks.notify();
        }
        // 取消正在下载的任务
        if (currentTask != null) {
            currentTask.cancel();
            currentTask = null;
        }
        // Reports the status of whatever chapters remain.
        listener.onStatusChanged(mangaId, getStatus());
    }
}
