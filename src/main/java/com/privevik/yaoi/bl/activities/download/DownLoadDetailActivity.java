/*
 * Shows the downloaded chapters of one manga, whose id comes from the intent, and lets the user
 * start, pause, read or delete them. Each time the activity starts, chapters are read from the
 * database on a background HandlerThread and turned into adapter tasks, then handed to the adapter
 * on the UI thread, after which the manga folder's size is computed. The activity binds to
 * DownLoadService in onStart and unbinds in onStop. Commands go through the service's binder
 * interface, and a registered callback pushes progress and stop events back into the list rows.
 * After most changes, the start-all and pause-all buttons are re-enabled from database counts of
 * idle and active chapters.
 */
package com.privevik.yaoi.bl.activities.download;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.DownLoadCallback;
import com.privevik.yaoi.bl.DownLoadInterface;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.activities.reader.ReaderActivity;
import com.privevik.yaoi.bl.db.Chapter;
import com.privevik.yaoi.bl.db.ChapterDetail;
import com.privevik.yaoi.bl.db.TaskRecord;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.business.service.DownLoadService;
import com.privevik.yaoi.utils.FileUtil;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.view.ConfirmDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownLoadDetailActivity extends BaseActivity implements ServiceConnection {

    /**
     * Read from the "manga_id" extra in initViews; keys every database, service and file call, and
     * the service callbacks compare their taskId against it to ignore other manga.
     */
    private String mangaId;
    private String mangaName;
    /**
     * Set to this activity in initViews and used wherever a Context is needed inside anonymous
     * listeners.
     */
    private Context context;
    private DatabaseHelper downloadDatabase;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every call site checks
     * for null and then skips only the remote call, so local row and button updates still happen.
     */
    private DownLoadInterface downloadService;
    private DownloadDetailAdapter chapterAdapter;

    /**
     * Posts to workThread, so database reads, chapter removal and directory deletion run off the
     * UI thread; results are pushed back with runOnUiThread.
     */
    private Handler workHandler;
    private HandlerThread workThread;
    /**
     * Shown before work is posted to the worker thread and dismissed in the UI runnable that
     * applies the results.
     */
    private Dialog loadingDialog;

    /**
     * Keyed by chapter index, in the order getChapters returned the chapters; cleared and refilled
     * on the worker thread by each loadChapters run, then passed as a whole to the adapter with
     * setItems.
     */
    private LinkedHashMap<Integer, DownloadDetailAdapter.DownloadTask> chapterMap = new LinkedHashMap<>();

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_controller)
    LinearLayout llController;
    @BindView(R.id.lv_chapters)
    ListView lvChapters;
    @BindView(R.id.tv_manage)
    TextView tvManage;
    @BindView(R.id.tv_chapters)
    TextView tvChapters;
    @BindView(R.id.downloadStartAll)
    TextView tvStartAll;
    @BindView(R.id.ll_manage)
    LinearLayout llManage;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_chaper_num)
    TextView tvChapterNum;
    @BindView(R.id.downloadPauseAll)
    TextView tvPauseAll;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_detal;
    }

    @OnClick(R.id.downloadBack)
    void back() {
        finish();
    }

    /**
     * Opens the detail screen for the same manga; the event_source extra is passed as the fixed
     * value 2.
     */
    @OnClick(R.id.tv_title)
    void turnToDetail() {
        FlurryHelper.logEvent("count_download_manga_click");
        startActivity(new Intent(this, DetailsActivity.class)
                .putExtra("manga_id", mangaId)
                .putExtra("event_source", 2));
    }

    /**
     * The visibility of the manage bar decides the current mode, so each call flips it. The page
     * timed event is ended and the other one started, so that only one of the two analytics timers
     * runs at a time.
     */
    @OnClick(R.id.downloadManage)
    void manage() {
        // Leaving edit mode: the adapter stops selection handling and the start/pause bar comes
        // back.
        if (llManage.getVisibility() == View.VISIBLE) {
            FlurryHelper.endTimedEvent("page_download_manga_detail_manage");
            FlurryHelper.logTimedEvent("page_download_manga_detail");
            tvManage.setText(R.string.download_manage);
            chapterAdapter.setEditMode(false);
            llController.setVisibility(View.VISIBLE);
            llManage.setVisibility(View.GONE);
        } else {
            // Entering edit mode: row clicks toggle selection instead of starting, pausing or
            // reading, as handled in initData.
            FlurryHelper.endTimedEvent("page_download_manga_detail");
            FlurryHelper.logTimedEvent("page_download_manga_detail_manage");
            tvManage.setText(R.string.download_edit_cancel);
            chapterAdapter.setEditMode(true);
            llManage.setVisibility(View.VISIBLE);
            llController.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.tv_select_all)
    void selectOrCancelAll() {
        // The adapter decides whether this selects or clears all rows; the label is changed by the
        // onAllSelected and onNotAllSelected callbacks registered in initViews.
        chapterAdapter.selectAll();
    }

    @OnClick(R.id.tv_delete)
    void delete() {
        // Asks for confirmation first. Only onConfirm does work: it shows the loading dialog and
        // posts the deletion to the worker thread.
        ConfirmDialog.create(
                this,
                R.mipmap.ic_delete_book,
                this.getString(R.string.dlg_cancel),
                this.getString(R.string.dlg_confirm),
                null,
                getString(R.string.dlg_download_content_delete_chapter),
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                        FlurryHelper.logEventWithType("popup_delete_chapter", "no");
                    }

                    @Override
                    public void onConfirm() {
                        FlurryHelper.logEventWithType("popup_delete_chapter", "yes");
                        loadingDialog.show();
                        workHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Iterates over a snapshot of the selection so that changes the
                                // UI thread makes to the adapter's selection map cannot disturb
                                // this loop; the snapshot also names the rows removed below.
                                final Map<Integer, DownloadDetailAdapter.DownloadTask> selectedItem =
                                        new HashMap<>();
                                selectedItem.putAll(chapterAdapter.getSelectedItems());
                                for (Integer position : selectedItem.keySet()) {
                                    int chapterIndex = selectedItem.get(position).getChapterIndex();
                                    // When the service is not bound, the removeChapter call is
                                    // skipped, but the chapter directory below is still deleted.
                                    if (downloadService != null) {
                                        try {
                                            downloadService.removeChapter(mangaId, chapterIndex);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    FileUtil.deleteChapterDir(DownLoadDetailActivity.this, mangaId, chapterIndex);
                                }
                                // Runs once after the loop, so the database counts it reads are
                                // taken after every removeChapter call for the selection has
                                // returned.
                                updateDownloadState();
                                // The worker may finish after the activity is gone; in that case
                                // no UI update and no size calculation is attempted.
                                if (!isDestroyed()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                            // The rows are removed here on the UI thread, which
                                            // reads the adapter, right before it is notified.
                                            for (DownloadDetailAdapter.DownloadTask task : selectedItem.values()) {
                                                chapterAdapter.removeItem(task.getChapterIndex());
                                            }
                                            // Clears the selection so the rows just removed are
                                            // not still counted as selected the next time edit
                                            // mode is opened.
                                            chapterAdapter.getSelectedItems().clear();
                                            chapterAdapter.notifyDataSetChanged();
                                            // The delete button lives in the manage bar, which is
                                            // only visible in edit mode, so this call always
                                            // switches back to the normal controls.
                                            manage();
                                            // When every row has been deleted, the manga's task
                                            // record and whole folder are removed and the screen
                                            // closes instead of showing an empty list.
                                            if (chapterAdapter.getCount() == 0) {
                                                downloadDatabase.deleteDownloadTask(mangaId);
                                                FileUtil.deleteMangaDir(mangaId);
                                                finish();
                                            } else {
                                                tvStartAll.setEnabled(downloadDatabase.countIdleChapters(mangaId) > 0);
                                                tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(mangaId) > 0);

                                                tvChapterNum.setText(getString(R.string.num, chapterAdapter.getCount()));
                                                // The size label is reset to "0KB" until
                                                // calculateSize reports the new folder size through
                                                // the listener below.
                                                tvChapters.setText(getString(R.string.download_detail_label_chapter, "0KB"));
                                            }
                                            ToastUtil.showToast(DownLoadDetailActivity.this, R.string.download_delete_success);
                                        }
                                    });
                                    // Recomputes the folder size after the deletions. The result
                                    // is posted to the UI thread before any view is touched;
                                    // unlike the listener in loadChapters, this one does not check
                                    // isPaused.
                                    FileUtil.calculateSize(DownLoadDetailActivity.this, mangaId, new FileUtil.FileSizeListener() {
                                        @Override
                                        public void onSizeChanged(long size) {
                                            final String[] sizeFormat = FileUtil.formatSize(size);
                                            if (!isDestroyed()) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tvChapterNum.setText(getString(R.string.num, chapterAdapter.getCount()));
                                                        tvChapters.setText(getString(R.string.download_detail_label_chapter,
                                                                sizeFormat[0] + sizeFormat[1]));
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }, true).show();
    }

    // Recomputes the manga's stored download state after chapters were removed.
    private void updateDownloadState() {
        // Reads the state after the chapter rows have been removed, and writes it back in any
        // case.
        int stateNow = downloadDatabase.getMangaState(mangaId);
        int stateAfterDelete;
        // Only state 1 is reconsidered. For example, 7 finished chapters out of 7 not deleted
        // keeps 1, while 5 out of 7 gives -2. Any other state is written back unchanged.
        if (stateNow == 1) {
            int waitingSize = downloadDatabase.countFinishedChapters(mangaId);
            int notDeletedSize = downloadDatabase.countNotDeletedChapters(mangaId);
            if (waitingSize == notDeletedSize) {
                stateAfterDelete = 1;
            } else {
                stateAfterDelete = -2;
            }
        } else {
            stateAfterDelete = stateNow;
        }
        downloadDatabase.updateMangaDownloadState(mangaId, stateAfterDelete);
    }

    @OnClick(R.id.downloadStartAll)
    void startAll() {
        // Without a network nothing is changed: no rows, no service call, only a toast.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(this, R.string.download_no_network);
            return;
        }
        // The adapter rows are updated before the service is told, so the list reflects the
        // request even when the service is not bound.
        chapterAdapter.startAll();
        if (downloadService != null) {
            try {
                downloadService.startAll(mangaId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        ToastUtil.showToast(this, R.string.download_toast_start);
        // Button states come from the database, not from the adapter, so they reflect whatever the
        // service has stored by the time these counts run.
        tvStartAll.setEnabled(downloadDatabase.countIdleChapters(mangaId) > 0);
        tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(mangaId) > 0);
    }

    @OnClick(R.id.downloadPauseAll)
    void pauseAll() {
        // Unlike startAll there is no network check; pausing is sent to the service first and then
        // applied to the rows the adapter holds as downloading.
        if (downloadService != null) {
            try {
                downloadService.stopManga(mangaId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        chapterAdapter.pauseDownloading();
        ToastUtil.showToast(this, R.string.download_toast_pause);
        tvStartAll.setEnabled(downloadDatabase.countIdleChapters(mangaId) > 0);
        tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(mangaId) > 0);
    }

    @Override
    protected void initViews() {
        FlurryHelper.logTimedEvent("page_download_manga_detail");
        // Everything here must exist before onStart runs, because loadChapters uses loadingDialog,
        // workHandler and chapterAdapter.
        context = this;
        mangaId = getIntent().getStringExtra("manga_id");
        mangaName = getIntent().getStringExtra("manga_name");
        tvTitle.setText(mangaName);
        downloadDatabase = DatabaseHelper.getInstance(this);
        // One dedicated worker thread per activity instance; release quits it, so tasks are only
        // posted between initViews and release.
        workThread = new HandlerThread("download_detail", 1);
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        // The delete label starts with a count of 0; onSelectionChanged keeps it in step
        // afterwards.
        tvDelete.setText(getString(R.string.download_select_delete, 0));
        loadingDialog = ConfirmDialog.createLoadingDialog(this);
        chapterAdapter = new DownloadDetailAdapter(context, new DownloadDetailAdapter.DetailSelectionListener() {

            @Override
            public void onSelectionChanged() {
                // Delete is enabled only when at least one row is selected, and its label shows
                // how many rows are selected.
                tvDelete.setEnabled(chapterAdapter.getSelectedItems().size() > 0);
                tvDelete.setText(getString(R.string.download_select_delete,
                                chapterAdapter.getSelectedItems().size()));
            }

            @Override
            public void onAllSelected() {
                tvSelectAll.setText(R.string.download_cancel_select_all);
            }

            @Override
            public void onNotAllSelected() {
                tvSelectAll.setText(R.string.download_select_all);
            }
        });
        lvChapters.setAdapter(chapterAdapter);
    }

    @Override
    protected void initData() {
        // Row clicks either toggle selection in edit mode or act on the chapter by its status; an
        // unlisted status does nothing.
        lvChapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chapterAdapter != null) {
                    DownloadDetailAdapter.DownloadTask task = chapterAdapter.getItemAt(position);
                    if (chapterAdapter.isEditMode()) {
                        chapterAdapter.toggleSelection(task);
                        // Only the clicked row's view is redrawn, not the whole list.
                        chapterAdapter.refreshItem(lvChapters, position, task);
                    } else {
                        // Chapter status codes as stored in the download database
                        switch (task.getStatus()) {
                            case -2:
                            case 0:
                            case 4:
                                if (!NetworkUtil.isNetworkConnected(context)) {
                                    ToastUtil.showToast(context, R.string.download_no_network);
                                    // Without a network the click only shows a toast, and the row
                                    // keeps its status.
                                    break;
                                }
                                // The row is shown as status 3 before the service call, so it
                                // changes even when the service is not bound; the service
                                // callbacks later overwrite it with 2, 1 or -2.
                                task.setStatus(3);
                                chapterAdapter.refreshItem(lvChapters, position, task);
                                if (downloadService != null) {
                                    try {
                                        downloadService.startChapter(mangaId, task.getChapterIndex());
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                                ToastUtil.showToast(DownLoadDetailActivity.this, R.string.download_toast_start);
                                tvStartAll.setEnabled(downloadDatabase.countIdleChapters(mangaId) > 0);
                                tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(mangaId) > 0);
                                break;
                            case 1:
                                // The reader is opened from stored data only: the task record, the
                                // chapter list and the favorite flag all come from the local
                                // database. When no record exists, the click does nothing.
                                TaskRecord detail = downloadDatabase.getMangaDetail(mangaId);
                                if (detail != null) {
                                    Intent openReader = new Intent(context, ReaderActivity.class);
                                    ModelDetail modelDetail = new ModelDetail();
                                    modelDetail.setMangaId(mangaId);
                                    modelDetail.setAuthor(detail.getAuthor());
                                    modelDetail.setCover(detail.getCover());
                                    modelDetail.setDescription(detail.getDescription());
                                    modelDetail.setName(detail.getName());
                                    modelDetail.setState(detail.getState());
                                    modelDetail.setReadSpeed(detail.getReadSpeed());
                                    modelDetail.setChapters(downloadDatabase.getChapterList(mangaId));
                                    // The favorite flag is true exactly when a favorite row exists
                                    // for this manga.
                                    modelDetail.setFavorites(downloadDatabase.findFavorite(mangaId) != null);
                                    openReader.putExtra("manga_detail", modelDetail);
                                    // Passes the clicked chapter's index so the reader opens at
                                    // that chapter.
                                    openReader.putExtra("manga_chapter", task.getChapterIndex());
                                    startActivity(openReader);
                                    FlurryHelper.logEvent("click_page_download_manga_detail_read");
                                }
                                break;
                            case 2:
                            case 3:
                                if (downloadService != null) {
                                    try {
                                        // The service is asked to stop just this chapter, and the
                                        // row is then shown as status 0 whether or not the service
                                        // was bound.
                                        downloadService.stopChapter(mangaId, task.getChapterIndex());
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                                task.setStatus(0);
                                chapterAdapter.refreshItem(lvChapters, position, task);
                                ToastUtil.showToast(DownLoadDetailActivity.this, R.string.download_toast_pause);
                                tvStartAll.setEnabled(downloadDatabase.countIdleChapters(mangaId) > 0);
                                tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(mangaId) > 0);
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        // Chapters are reloaded every time the activity becomes visible, so changes made while it
        // was stopped show up; the load is posted to the worker thread, and binding starts right
        // after.
        loadChapters();
        bindDownloadService();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unbinds on every stop, pairing with the bind in onStart, so the activity never holds
        // more than one binding.
        unbindDownloadService();
        super.onStop();
    }

    /**
     * The list is rebuilt from scratch on each call: chapterMap is cleared on the worker thread
     * and then refilled. A null or empty chapter list leaves the adapter empty, with count 0, but
     * the screen stays open.
     */
    private synchronized void loadChapters() {
        loadingDialog.show();
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                List<Chapter> chapters = downloadDatabase.getChapters(mangaId);
                chapterMap.clear();
                if (chapters != null && chapters.size() != 0) {
                    for (Chapter c : chapters) {
                        DownloadDetailAdapter.DownloadTask task = new DownloadDetailAdapter.DownloadTask();
                        task.setStatus(c.getDownloadState());
                        task.setChapterIndex(c.getChapterIndex());
                        task.setTitle(c.getChapterName());
                        task.setPath(c.getMangaId());
                        task.setRead(c.getRead());
                        // Page counts are read only for chapters whose state is not 1 or 3; those
                        // two keep the task's default counts. For example, 20 detail rows with 12
                        // downloaded give pagesDone 12 and pagesTotal 20.
                        if (c.getDownloadState() != 1 && c.getDownloadState() != 3) {
                            List<ChapterDetail> details = downloadDatabase.getChapterDetails(mangaId, task.getChapterIndex());
                            List<ChapterDetail> downloaded = downloadDatabase.getDownloadedChapterDetails(mangaId, task.getChapterIndex());
                            task.setPagesDone(downloaded == null ? 0 : downloaded.size());
                            task.setPagesTotal(details == null ? 0 : details.size());
                        }
                        chapterMap.put(c.getChapterIndex(), task);
                    }
                }
                if (!isDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            // The same map object filled on the worker thread is handed to the
                            // adapter here, on the UI thread.
                            chapterAdapter.setItems(chapterMap);
                            tvChapterNum.setText(getString(R.string.num, chapterAdapter.getCount()));
                            tvChapters.setText(getString(R.string.download_detail_label_chapter, "0KB"));
                            tvStartAll.setEnabled(downloadDatabase.countIdleChapters(mangaId) > 0);
                            tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(mangaId) > 0);
                        }
                    });
                    FileUtil.calculateSize(DownLoadDetailActivity.this, mangaId, new FileUtil.FileSizeListener() {
                        @Override
                        public void onSizeChanged(long size) {
                            final String[] sizeFormat = FileUtil.formatSize(size);
                            // Size updates are dropped while the activity is paused or destroyed;
                            // the next onStart recomputes them.
                            if (!isDestroyed() && !isPaused()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvChapterNum.setText(getString(R.string.num, chapterAdapter.getCount()));
                                        tvChapters.setText(getString(R.string.download_detail_label_chapter,
                                                sizeFormat[0] + sizeFormat[1]));
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    private void bindDownloadService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the connection result arrives
        // in this activity's onServiceConnected and onServiceDisconnected.
        bindService(new Intent(this, DownLoadService.class), this, Context.BIND_AUTO_CREATE);
    }

    private void unbindDownloadService() {
        unbindService(this);
    }

    @Override
    protected void release() {
        FlurryHelper.endTimedEvent("page_download_manga_detail");
        if (workHandler != null) {
            // Drops every task not yet run on the worker thread before its looper is quit, so no
            // pending load or delete starts after release.
            workHandler.removeCallbacksAndMessages(null);
        }
        if (workThread != null) {
            workThread.quit();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is wrapped in the service's interface, and downloadCallback is registered so
        // that progress and stop events reach this screen.
        downloadService = DownLoadInterface.DownLoadInterfaceStub.asInterface(service);
        if (downloadService != null) {
            try {
                downloadService.registerCallback(downloadCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the reference makes later clicks skip their remote calls while still updating
        // the rows locally.
        downloadService = null;
    }

    /**
     * Receives events from the download service. Each handler returns early when the activity is
     * destroyed. Handlers that get a taskId ignore events for other manga, and all of them
     * re-derive the start/pause button states from the database.
     */
    private DownLoadCallback downloadCallback = new DownLoadCallback.DownLoadCallbackStub() {

        @Override
        public void onResumed() throws RemoteException {
            if (chapterAdapter == null || isDestroyed()) {
                return;
            }
            // Applies to all rows; the adapter decides which statuses change.
            chapterAdapter.resumeAll();
            tvStartAll.setEnabled(downloadDatabase.countIdleChapters(mangaId) > 0);
            tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(mangaId) > 0);
        }

        @Override
        public void onChapterStopped(String taskId, int chapterIndex) throws RemoteException {
            // Other manga are ignored. This branch shows the stopped chapter as status 0.
            if (mangaId.equals(taskId) && chapterAdapter != null && !isDestroyed()) {
                // The chapter index is mapped to a list position; the range check skips the update
                // when the chapter has no valid position, for example after it was deleted.
                int position = chapterAdapter.getPosition(chapterIndex);
                Logger.d("DownLoadDetailActivity", "update item position: " + position);
                if (position >= 0 && position < chapterAdapter.getCount()) {
                    DownloadDetailAdapter.DownloadTask task = chapterAdapter
                            .getItemAt(position);
                    task.setStatus(0);
                    chapterAdapter.refreshItem(lvChapters, position, task);
                    // Counts are queried with taskId, which equals mangaId here because of the
                    // check above.
                    tvStartAll.setEnabled(downloadDatabase.countIdleChapters(taskId) > 0);
                    tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(taskId) > 0);
                }
            }
        }

        @Override
        public void onPageProgress(String taskId, int chapterIndex, int currentPages, int totalPages) throws RemoteException {
            // Progress only refreshes the two buttons; row page counts and status are updated in
            // onPageComplete.
            if (isDestroyed() || !mangaId.equals(taskId)) {
                return;
            }
            tvStartAll.setEnabled(downloadDatabase.countIdleChapters(mangaId) > 0);
            tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(mangaId) > 0);
        }

        @Override
        public void onPageComplete(String taskId, int chapterIndex, int currentPages, int totalPages, boolean complete) throws RemoteException {
            // Unlike onPageProgress, this handler also needs the adapter, because it rewrites the
            // row.
            if (!taskId.equals(mangaId) || chapterAdapter == null || isDestroyed()) {
                return;
            }
            Logger.d("DownLoadDetailActivity",
                    "chapterProgressChange chapter: " + chapterIndex
                    + ", current: " + currentPages + ", total: " + totalPages);
            int position = chapterAdapter.getPosition(chapterIndex);
            Logger.d("DownLoadDetailActivity", "update item position: " + position);
            if (position >= 0 && position < chapterAdapter.getCount()) {
                DownloadDetailAdapter.DownloadTask task = chapterAdapter
                        .getItemAt(position);
                task.setPagesDone(currentPages);
                task.setPagesTotal(totalPages);
                // A finished chapter gets status 1 only when every page is present and the total
                // is non-zero. For example, 20 of 20 gives 1, while 18 of 20 or 0 of 0 gives -2.
                if (complete) {
                    if (currentPages == totalPages && totalPages != 0) {
                        task.setStatus(1);
                    } else {
                        task.setStatus(-2);
                    }
                    tvStartAll.setEnabled(downloadDatabase.countIdleChapters(mangaId) > 0);
                    tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(mangaId) > 0);
                } else {
                    // While a chapter is still downloading, pause is enabled directly without a
                    // database query, and the row shows status 2.
                    if(!tvPauseAll.isEnabled()) {
                        tvPauseAll.setEnabled(true);
                    }
                    task.setStatus(2);
                }
                chapterAdapter.refreshItem(lvChapters, position, task);
            }
        }

        @Override
        public void onMangaStopped(String taskId) throws RemoteException {
            if (mangaId.equals(taskId) && chapterAdapter != null && !isDestroyed()) {
                // Stopping this manga stops the downloading rows in the adapter. Events for
                // other manga are ignored.
                chapterAdapter.pauseDownloading();
                tvStartAll.setEnabled(downloadDatabase.countIdleChapters(taskId) > 0);
                tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(taskId) > 0);
            }
        }

        @Override
        public void onAllStopped() throws RemoteException {
            if (chapterAdapter == null || isDestroyed()) {
                return;
            }
            // Uses the adapter's pauseAll, unlike onMangaStopped and onLowStorage, which call
            // pauseDownloading.
            chapterAdapter.pauseAll();
            tvStartAll.setEnabled(downloadDatabase.countIdleChapters(mangaId) > 0);
            tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(mangaId) > 0);
        }

        @Override
        public void onLowStorage() throws RemoteException {
            // The event carries no manga id, so it is applied to this screen whichever manga was
            // downloading.
            if (chapterAdapter == null || isDestroyed()) {
                return;
            }
            chapterAdapter.pauseDownloading();
            tvStartAll.setEnabled(downloadDatabase.countIdleChapters(mangaId) > 0);
            tvPauseAll.setEnabled(downloadDatabase.countActiveChapters(mangaId) > 0);
        }

    };

}
