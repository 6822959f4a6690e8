/*
 * Lets the user pick chapters of one manga, passed in the intent as "manga_detail", and queue them
 * for download. initViews builds the selection adapter, then reads already-downloaded chapters
 * from the database on a single background HandlerThread before attaching the adapter to the list.
 * The download button checks free storage and network type, then posts to the same worker thread
 * to save the selection, ask the bound service to reload the manga, upload an analytics event and
 * close the screen. Both tasks share one looper, so the save always runs after the initial
 * marking. The service is bound from onResume to onPause, and release stops the worker.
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
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privevik.yaoi.bl.DownLoadInterface;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.BaseActivity;
import com.privevik.yaoi.bl.model.ModelDetail;
import com.privevik.yaoi.business.service.DownLoadService;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.FileUtil;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.NetworkUtil;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.ApiClient;
import com.privevik.yaoi.bl.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own ServiceConnection, so bindService and unbindService both pass this.
 */
public class DownLoadActivity extends BaseActivity implements ServiceConnection {
    @BindView(R.id.lv_chapters)
    ListView lvChapters;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_chapters)
    TextView tvChapters;
    @BindView(R.id.iv_sort)
    ImageView ivSort;
    @BindView(R.id.tv_download)
    TextView tvDownLoad;

    /**
     * Tracks the sort arrow's orientation and flips on every tap, in step with each reversal of
     * the adapter's chapter order.
     */
    private boolean isSortReversed;
    private ChapterSelectAdapter chapterAdapter;
    private ModelDetail mangaDetail;
    /**
     * Both rotations use fillAfter so the arrow stays turned after the animation ends instead of
     * snapping back.
     */
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;
    private DatabaseHelper downloadDatabase;
    /**
     * One background thread for database work; every posted task runs in posting order, off the UI
     * thread.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    private Dialog loadingDialog;

    /**
     * Set in onServiceConnected and cleared on disconnect, so it is null outside a live binding;
     * it is read on the worker thread.
     */
    private DownLoadInterface downloadService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    @OnClick(R.id.iv_back)
    void back() {
        finish();
    }

    @OnClick(R.id.iv_sort)
    void sort() {
        // The animation depends on the current flag, but the adapter is reversed on every tap
        // either way.
        if (!isSortReversed) {
            ivSort.startAnimation(rotateUpAnimation);
            isSortReversed = true;
        } else {
            ivSort.startAnimation(rotateDownAnimation);
            isSortReversed = false;
        }
        chapterAdapter.reverseChapters();
    }

    @OnClick(R.id.tv_select_all)
    void selectOrCancelAll() {
        chapterAdapter.selectAll();
    }

    @OnClick(R.id.tv_download)
    void downLoad() {
        long sdFree = FileUtil.getSdFreeStorage(this);
        // Requires more than 200 MB of free storage
        if (sdFree != 0 && sdFree > 200 * 1024 * 1024) {
            // A network type of 2 needs the cellular confirmation dialog first; cancelling only
            // logs "no" and queues nothing, while any other type queues at once.
            if (NetworkUtil.getNetworkType(this) == 2) {
                ConfirmDialog.createConfirmDialog(this, R.mipmap.ic_cellular, getString(R.string.dlg_cancel), getString(R.string.dlg_confirm), null,
                        getString(R.string.download_on_cellular), new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onCancel() {
                                FlurryHelper.logEvent("popup_network_download", "no");
                            }

                            @Override
                            public void onConfirm() {
                                FlurryHelper.logEvent("popup_network_download", "yes");
                                queueSelectedChapters();
                            }
                        }, true).show();
            } else
                queueSelectedChapters();
        } else {
            // Free space at or below the threshold, including 0, only shows a toast.
            ToastUtil.showToast(this, R.string.low_sd_free_storage);
        }
    }

    /**
     * Shows the loading dialog on the UI thread, then does the database save, service call and
     * event upload on the worker thread.
     */
    private void queueSelectedChapters() {
        FlurryHelper.logEvent("count_download_manga_quantity");
        loadingDialog.show();
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                // The selected map's values are copied into a new list before saving.
                downloadDatabase.saveMangaChapters(mangaDetail, new ArrayList<>(chapterAdapter.getSelected().values()));
                // The service is bound only between onResume and onPause, so it may be null here.
                // In that case the save still happens but the service does not reload the manga.
                if (downloadService != null) {
                    try {
                        downloadService.reloadManga(mangaDetail.getMangaId());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                reportDownloadClick();
                // The dialog dismissal, toast and finish run only while the activity is alive;
                // otherwise the save still stands but nothing on screen changes.
                if (!isActivityDestroyed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            ToastUtil.showToast(DownLoadActivity.this, R.string.download_start_download);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds a one-element JSON array describing the download click and uploads it with no result
     * callback.
     */
    private void reportDownloadClick() {
        try {
            long time = System.currentTimeMillis();
            JSONArray events = new JSONArray();

            JSONObject event = new JSONObject();
            event.put("name", "book_download");
            event.put("code", "1006");
            // The click id is a random UUID, a hyphen, then the same millisecond time stored under
            // "time".
            event.put("clickId", UUID.randomUUID().toString() + "-" + time);
            event.put("time", time);
            event.put("isNetwork", NetworkUtil.getNetworkType(this));
            event.put("clickVal", 1);

            JSONObject info = new JSONObject();
            info.put("sourceId", AppPrefs.getSourceId(this));
            info.put("mangaId", mangaDetail.getMangaId());
            info.put("mangaName", mangaDetail.getName());
            event.put("info", info);
            events.put(event);
            ApiClient.getInstance(this).uploadEvents(events, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // The "manga_detail" extra is a precondition: the name, id and chapters are all read from
        // it without a null check.
        mangaDetail = getIntent().getParcelableExtra("manga_detail");
        tvTitle.setText(mangaDetail.getName());
        // A null chapter list is shown as a count of 0.
        int chapters = mangaDetail.getChapters() != null ? mangaDetail.getChapters().size() : 0;
        loadingDialog = ConfirmDialog.createLoadingDialog(this);

        tvChapters.setText(chapters + "");
        // The button starts at a count of 0 and is updated only by onSelectionChanged.
        tvDownLoad.setText(getString(R.string.download_add_download, 0));

        // Rotates about the view's centre, 0 to 180 degrees and back, each over 300 ms.
        rotateUpAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setFillAfter(true);
        rotateUpAnimation.setDuration(300);
        rotateDownAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setFillAfter(true);
        rotateDownAnimation.setDuration(300);

        downloadDatabase = DatabaseHelper.getInstance(this);

        workerThread = new HandlerThread("download", 1);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        // Chapters already read in this manga come from the database and are drawn dimmed.
        chapterAdapter = new ChapterSelectAdapter(this, mangaDetail.getChapters(),
                downloadDatabase.getReadChapterIndexes(mangaDetail.getMangaId()),
                new ChapterSelectAdapter.ChapterSelectionListener() {
                    @Override
                    public void onSelectionChanged() {
                        // The button is enabled and pink only while at least one chapter is
                        // selected; otherwise it is disabled and gray.
                        tvDownLoad.setEnabled(chapterAdapter.getSelected().size() > 0);
                        tvDownLoad.setText(getString(R.string.download_add_download, chapterAdapter.getSelected().size()));
                        if (chapterAdapter.getSelected().size() > 0)
                            tvDownLoad.setTextColor(ContextCompat.getColor(DownLoadActivity.this, R.color.pink_f29c));
                        else
                            tvDownLoad.setTextColor(ContextCompat.getColor(DownLoadActivity.this, R.color.gray_bbbb));
                    }

                    @Override
                    public void onAllSelected() {
                        // The adapter reports full selection so the toggle label switches to its
                        // cancel text, and back again through onSomeUnselected.
                        tvSelectAll.setText(R.string.download_cancel_select_all);
                    }

                    @Override
                    public void onSomeUnselected() {
                        tvSelectAll.setText(R.string.download_select_all);
                    }
                });

        // The loading dialog covers the screen while the worker marks downloaded chapters; the
        // adapter is attached only afterwards, so the list never appears without download state.
        loadingDialog.show();
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                chapterAdapter.markDownloaded(downloadDatabase.getChapters(mangaDetail.getMangaId()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the UI work if the activity was destroyed while the worker ran.
                        if (!isActivityDestroyed()) {
                            loadingDialog.dismiss();
                            lvChapters.setAdapter(chapterAdapter);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        lvChapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection is toggled by the chapter object the adapter returns for this
                // position, not by the raw position.
                chapterAdapter.toggleSelection(chapterAdapter.getChapter(position));
            }
        });
    }

    @Override
    protected void release() {
        // Removes every pending task, then quits the looper; a queued save that has not started
        // yet is dropped.
        if (workerHandler != null)
            workerHandler.removeCallbacksAndMessages(null);
        if (workerThread != null)
            workerThread.quit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryHelper.logTimedEvent("page_manga_downloaded_list");
        // Binding on each resume and unbinding on each pause means downloadService is available
        // only while the screen is in the foreground.
        bindService(new Intent(this, DownLoadService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        FlurryHelper.endTimedEvent("page_manga_downloaded_list");
        unbindService(this);
        super.onPause();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Wraps the binder in the interface proxy; registerCallback is passed null, and a
        // RemoteException is only printed.
        downloadService = DownLoadInterface.DownLoadInterfaceStub.asInterface(service);
        if (downloadService != null) {
            try {
                downloadService.registerCallback(null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so later work skips the reload.
        downloadService = null;
    }
}
