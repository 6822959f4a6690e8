/*
 * Runs the download manager screen. init() builds the adapter, the three-column grid and the
 * listeners. onStart() loads the download records from the database on a worker thread and binds
 * the download service. The service's callback then updates the records' states and progress in
 * place. Work that touches the adapter is posted to the main thread through a shared Handler,
 * which onDestroy() releases so that late posts are dropped. Edit mode lets the user pick records,
 * and the selection map that the adapter reports drives deleteSelected().
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.GridLayoutManager;

import com.privevik.yaoi.bl.DownLoadCallback;
import com.privevik.yaoi.bl.DownLoadInterface;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.download.DownLoadDetailActivity;
import com.privevik.yaoi.bl.adapter.DownloadManagerAdapter;
import com.privevik.yaoi.bl.db.TaskRecord;
import com.privevik.yaoi.business.service.DownLoadService;
import com.privevik.yaoi.utils.FileUtil;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.ToastUtil;
import com.privevik.yaoi.bl.utils.database.DatabaseHelper;
import com.privevik.yaoi.bl.utils.http.Task;
import com.privevik.yaoi.bl.utils.http.TaskExecutor;
import com.privevik.yaoi.bl.view.ConfirmDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManagerPresenterImpl implements ServiceConnection, DownloadManagerPresenter
{
    private DownloadManagerAdapter adapter;
    private GridLayoutManager layoutManager;
    private DownloadManagerView view;
    private Context context;
    /**
     * Loading dialog created in init(); it stays null before that, and showProgress/hideProgress
     * then do nothing.
     */
    Dialog dialog;
    private DatabaseHelper dbHelper;

    /**
     * Holds whatever map the adapter last passed to the selection listener, keyed by manga id;
     * deleteSelected reads it and clears it.
     */
    private Map<String, TaskRecord> checkedItems = new HashMap<>();
    /**
     * Bound to the looper of the thread that constructs the presenter, so postToMain only reaches
     * the main thread if construction happens there; set to null by releaseHandler.
     */
    private Handler handler = new Handler();

    /**
     * Only stores the context and view; init() must run before onStart, onBackPressed or any other
     * method that touches the adapter, because the adapter is created there.
     */
    public DownloadManagerPresenterImpl(Context context, DownloadManagerView view)
    {
        this.context = context;
        this.view = view;
    }

    @Override
    public boolean onBackPressed()
    {
        // In edit mode a back press leaves it and is handled; otherwise it is left to the caller.
        if (adapter.isEditMode())
        {
            toggleEditMode();
            return true;
        }
        return false;
    }

    /**
     * In edit mode a tap flips the item's check state; otherwise it opens the detail screen,
     * passing the record's manga id and name as extras.
     */
    public void onItemClick(DownloadManagerAdapter.DownloadViewHolder holder, TaskRecord record)
    {
        if (adapter.isEditMode())
        {
            adapter.toggleCheck(holder);
        }
        else
        {
            Intent intent = new Intent(context, DownLoadDetailActivity.class);
            intent.putExtra("manga_id", record.getMangaId());
            intent.putExtra("manga_name", record.getName());
            context.startActivity(intent);
        }
    }

    /**
     * The adapter is cleared and refilled on every start, and the service is bound afterwards so
     * its callbacks find the new records.
     */
    @Override
    public void onStart()
    {
        loadDownloads();
        bindService();
        Logger.d("DownloadManagerFragmentPresentImpl", "onStart");
    }

    /**
     * Pairs with bindService in onStart; Android throws if this connection is unbound without a
     * prior bind.
     */
    @Override
    public void onStop()
    {
        unbindService();
        Logger.d("DownloadManagerFragmentPresentImpl", "onStop");

    }

    /**
     * Entering edit mode starts a timed analytics event and leaving ends it, so the event spans
     * one editing session.
     */
    @Override
    public void toggleEditMode()
    {
        if (adapter.isEditMode())
        {
            FlurryHelper.endTimedEvent("page_home_downloaded_manage");
            exitEditMode();
        }
        else
        {
            FlurryHelper.logTimedEvent("page_home_downloaded_manage");
            enterEditMode();
        }
    }

    /**
     * Only the ALL state goes to NONE; any other state, including a partial selection, goes to
     * ALL.
     */
    @Override
    public void toggleSelectAll()
    {
        if (adapter.getSelectAllState() == DownloadManagerAdapter.SELECT_ALL_STATE.ALL)
        {
            adapter.setSelectAllState(DownloadManagerAdapter.SELECT_ALL_STATE.NONE);
        }
        else
        {
            adapter.setSelectAllState(DownloadManagerAdapter.SELECT_ALL_STATE.ALL);
        }
    }

    /**
     * The deletion runs on a worker thread behind the loading dialog, and the adapter is updated
     * afterwards on the main thread.
     */
    @Override
    public void deleteSelected()
    {
        Logger.d("DownloadManagerFragmentPresentImpl", "mangaDelete mCheckList = " + checkedItems.size());

        showProgress();

        TaskExecutor.getInstance().execute(new Task()
        {
            @Override
            public void run()
            {


                // Each selected key is removed both from the service and from disk; the map is not
                // changed here, so the main-thread step can still read the same keys.
                Iterator iterator = checkedItems.entrySet().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry entry = (Map.Entry) iterator.next();

                    String key = (String) entry.getKey();

                    // A failed remote call is only printed, and the directory for that key is
                    // still deleted on the next step.
                    try
                    {
                        remoteService.deleteDownload(key);
                    }
                    catch (RemoteException e)
                    {
                        e.printStackTrace();
                    }
                    FileUtil.deleteMangaDir(key);

                }

                // If onDestroy has already released the handler, this update and hideProgress are
                // skipped.
                postToMain(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The items are removed on the main thread, which reads the adapter.
                        for (String key : checkedItems.keySet())
                        {
                            adapter.removeItem(key);
                        }
                        adapter.notifyDataSetChanged();
                        refreshFreeStorage();
                        // The emptied map is handed back to the adapter so that its selection and
                        // checkedItems start over together.
                        checkedItems.clear();
                        adapter.setSelectedItems(checkedItems);
                        exitEditMode();

                        // Leaving zero records switches to the empty view; e.g. deleting 3 of 3
                        // items gives getTotalCount() == 0.
                        if (adapter.getTotalCount() == 0)
                        {
                            view.showEmptyView();
                        }

                        hideProgress();
                        Logger.d("DownloadManagerFragmentPresentImpl", "mangaDelete end  mCheckList = " + checkedItems.size() + " mDownloadMangaList = " + adapter.getTotalCount());
                        ToastUtil.showToast(context, R.string.download_delete_success);
                    }
                });
            }

        });

    }

    /**
     * Logs the final record count, then drops pending main-thread work so that workers still
     * running post nothing.
     */
    @Override
    public void onDestroy()
    {
        FlurryHelper.logEventWithType("record_page_home_downloaded_manga","" + adapter.getTotalCount());

        releaseHandler();
    }

    /**
     * Posts to the main thread from a worker. releaseHandler clears the handler at destroy, and
     * then nothing is left to update.
     */
    private void postToMain(Runnable task)
    {
        Handler mainHandler = handler;
        if (mainHandler != null)
        {
            mainHandler.post(task);
        }
    }

    private void releaseHandler()
    {
        if (handler != null)
        {
            // Passing null removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * The view is switched first and the adapter second; exitEditMode mirrors the same order.
     */
    void enterEditMode()
    {
        view.showEditMode();
        adapter.setEditMode(true);

    }

    void exitEditMode()
    {
        view.hideEditMode();
        adapter.setEditMode(false);

    }

    private void showProgress()
    {
        if (dialog != null)
        {
            dialog.show();
        }
    }

    private void hideProgress()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }


    /**
     * Order matters: the adapter must exist before its listeners are set, and view.bindAdapter
     * comes last with the finished adapter and layout manager.
     */
    public void init()
    {
        emptyInit();

        dialog = ConfirmDialog.createLoadingDialog(context);

        dbHelper = DatabaseHelper.getInstance(context);


        adapter = new DownloadManagerAdapter(context);

        adapter.setOnItemClickListener(new DownloadManagerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(TaskRecord record, DownloadManagerAdapter.DownloadViewHolder holder)
            {
                DownloadManagerPresenterImpl.this.onItemClick(holder, record);
            }
        });

        // Three columns per row; the span lookup below gives each item one column.
        layoutManager = new GridLayoutManager(context, 3);
        configureSpanSize();

        adapter.setSelectionListener(new DownloadManagerAdapter.OnSelectionChangeListener()
        {
            @Override
            public void onSelectionChanged(Map<String, TaskRecord> item)
            {
                int size = item.size();
                // The adapter's map replaces the field rather than being copied into it, so
                // deleteSelected works on the adapter's current selection.
                checkedItems = item;
                Logger.d("DownloadManagerFragmentPresentImpl", "size = " + size);

                updateCount(size);
            }
        });
        view.bindAdapter(adapter, layoutManager);
    }

    /**
     * Every position returns span 1, so with three columns each row holds exactly three items,
     * e.g. 7 items fill rows of 3, 3 and 1.
     */
    private void configureSpanSize()
    {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {

            @Override
            public int getSpanSize(int position)
            {
                return 1;
            }
        });
    }

    private void emptyInit()
    {

    }

    /**
     * The count only shows in edit mode; e.g. 2 of 10 records picked calls showCount(2, 10).
     */
    private void updateCount(int count)
    {
        if (adapter.isEditMode())
        {
            view.showCount(count, adapter.getTotalCount());
        }
    }

    /**
     * The dialog is only shown while the page is visible, but hideProgress still runs on
     * completion either way.
     */
    private void loadDownloads()
    {
        if (view.isPageShowing())
        {
            showProgress();
        }

        refreshFreeStorage();
        // The adapter is emptied at once, before the worker has read the database, so the grid is
        // blank until setItems runs.
        adapter.clearItems();
        // Insertion order keeps the database order; a repeated manga id replaces the value but
        // keeps its first position.
        final LinkedHashMap<String, TaskRecord> items = new LinkedHashMap<>();
        TaskExecutor.getInstance().execute(new Task()
        {
            @Override
            public void run()
            {
                List<TaskRecord> list = dbHelper.getDownloadTasks();
                final int size = list.size();

                for (int i = 0; i < size; i++)
                {
                    TaskRecord taskRecord = list.get(i);
                    // This four-character key is only written to the log line below.
                    String key = taskRecord.getMangaId().substring(0, 4);
                    Logger.d("DBHelper", "initData i = " + i + " TaskTime = " + taskRecord.getUpdatedAt() + " name = " + taskRecord.getName() + "  id = " + taskRecord.getMangaId() + " key = " + key);
                    items.put(taskRecord.getMangaId(), taskRecord);
                }

                // When the view is gone or the handler has been released, neither the list update
                // nor the cover loading runs.
                if (!view.isDestroyed() && handler != null)
                {
                    postToMain(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hideProgress();
                            adapter.setItems(items);

                            if(items.size() == 0){
                                view.showEmptyView();
                            }else{
                                view.showListView();

                            }
                        }
                    });


                    Logger.d("DownloadManagerFragmentPresentImpl", "initData adapter_size = " + size);
                    // covers are loaded one by one until the view gets paused
                    for (int i = 0; i < size; i++)
                    {
                        if (view.isPaused())
                            return;
                        // The map can be smaller than the list when ids repeat; e.g. 5 records
                        // with 4 distinct ids stop the loop at i = 4.
                        if (i > items.size() - 1)
                            break;
                        TaskRecord taskRecord = list.get(i);

                        loadCover(taskRecord.getMangaId());
                    }
                }
            }

        });

    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running, and this presenter receives the
     * connection events.
     */
    private void bindService()
    {
        Intent mangaService = new Intent(context, DownLoadService.class);
        context.bindService(mangaService, this, Context.BIND_AUTO_CREATE);
    }

    private void unbindService()
    {
        context.unbindService(this);
    }

    /**
     * Set only while connected; onServiceDisconnected sets it back to null, and deleteSelected
     * calls it.
     */
    private DownLoadInterface remoteService;

    /**
     * Registering the callback is what makes the service push progress and state events to this
     * screen; a failed registration is only printed.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        remoteService = DownLoadInterface.DownLoadInterfaceStub.asInterface(iBinder);
        if (remoteService != null)
        {
            try
            {
                remoteService.registerCallback(callback);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
        remoteService = null;
    }

    /**
     * Each handler returns without effect once the view reports it is destroyed, and each one
     * rewrites the states of the records the adapter holds.
     */
    private DownLoadCallback callback = new DownLoadCallback.DownLoadCallbackStub()
    {
        // Records in states 2, 3 or 4 are set back to 0, and the grid is redrawn once.
        @Override
        public void onLowStorage() throws RemoteException
        {

            if (!view.isDestroyed())
            {
                int count = adapter.getTotalCount();
                TaskRecord taskRecord;
                for (int i = 0; i < count; i++)
                {
                    taskRecord = adapter.getDataItem(i);
                    if (taskRecord.getDownloadState() == 2 || taskRecord.getDownloadState() == 3 || taskRecord.getDownloadState() == 4)
                    {
                        taskRecord.setDownloadState(0);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

        // Records in state 2 or 3 go to 4; e.g. a record in state 3 becomes 4, and onResumed later
        // turns it back into 3.
        @Override
        public void onAllStopped() throws RemoteException
        {
            Logger.d("DownloadManagerFragmentPresentImpl", "mangaBreak");
            if (!view.isDestroyed())
            {
                int count = adapter.getTotalCount();
                TaskRecord taskRecord;
                for (int i = 0; i < count; i++)
                {
                    taskRecord = adapter.getDataItem(i);
                    if (taskRecord.getDownloadState() == 2 || taskRecord.getDownloadState() == 3)
                    {
                        taskRecord.setDownloadState(4);
                    }
                }
                adapter.notifyDataSetChanged();

            }

        }

        // Only records in state 4 change, to state 3; records in states 2 and 0 stay as they are.
        @Override
        public void onResumed() throws RemoteException
        {
            if (!view.isDestroyed())
            {

                int count = adapter.getTotalCount();
                TaskRecord taskRecord;
                for (int i = 0; i < count; i++)
                {
                    taskRecord = adapter.getDataItem(i);
                    if (taskRecord.getDownloadState() == 4)
                    {
                        taskRecord.setDownloadState(3);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }


        @Override
        public void onMangaStopped(String s) throws RemoteException
        {

        }


        @Override
        public void onChapterStopped(String s, int i) throws RemoteException
        {

        }

        // For each progress event the free-storage display is refreshed, the record's storage size
        // is updated, and the counts and state are written.
        @Override
        public void onPageProgress(final String mangaId, final int current, final int total, final int isDownloading) throws RemoteException
        {
            Logger.d("DownloadManagerFragmentPresentImpl", " mangaProgressChange mangaID = " + mangaId + " current = " + current + " total = " + total + " state = " + isDownloading);

            if (!view.isDestroyed())
            {
                refreshFreeStorage();
                loadCover(mangaId);
                updateProgress(mangaId, current, total, isDownloading);
            }
        }

        @Override
        public void onPageComplete(String mangaId, int position, int chapterProgress, int chapterTotal,boolean isAllFinish) throws RemoteException
        {
            Logger.d("DownloadManagerFragmentPresentImpl", "chapterProgressChange mangaID = " + mangaId + "  chapterIndex = " + position + " current = " + chapterProgress + " total = " + chapterTotal+" isFinish = "+isAllFinish);
        }
    };

    /**
     * The last argument becomes the record's download state; a key the adapter doesn't hold is
     * ignored.
     */
    private void updateProgress(String key, int current, int total, int rating)
    {
        TaskRecord taskRecord = adapter.getItemByKey(key);
        if (taskRecord != null)
        {
            taskRecord.setDownloadedCount(current);
            taskRecord.setChapterCount(total);
            taskRecord.setDownloadState(rating);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The array from FileUtil is handed to the view unchanged.
     */
    void refreshFreeStorage()
    {
        String[] freeStorage = FileUtil.getExternalFreeStorageDisplay();
        view.showFreeStorage(freeStorage);
    }

    private void loadCover(final String key)
    {
        // Posted so the adapter is read on the main thread. A record removed in the meantime is
        // skipped, and nothing is posted once the screen is destroyed.
        postToMain(new Runnable()
        {
            @Override
            public void run()
            {
                TaskRecord record = adapter.getItemByKey(key);
                if (record != null)
                {

                    // The record's storage size is set to the value that FileUtil.deleteChapterDir
                    // returns for this key.
                    record.setStorageSize(FileUtil.deleteChapterDir(context, key, null));
                }
            }
        });
    }
}
