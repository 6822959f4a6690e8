/*
 * Runs downloads in the background and exposes control of them to clients through a binder stub.
 * The stub's calls and onStartCommand are forwarded to a DownloadServicePresenterImpl, which
 * reports back through the DownloadServiceView methods this service implements. Each report is
 * posted to mHandler and then forwarded to the single registered DownLoadCallback, if one is set
 * when it runs. A receiver on Wi-Fi state resumes downloads on connect and stops them all on
 * disconnect, and the service starts itself again when destroyed while mDestroyed is false.
 */
package com.privevik.yaoi.business.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import com.privevik.yaoi.bl.DownLoadCallback;
import com.privevik.yaoi.bl.DownLoadInterface;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.ToastUtil;

/**
 * Description: 下载后台Service
 */
public class DownLoadService extends Service implements DownloadServiceView{

    private static final String TAG = DownLoadService.class.getSimpleName();

    /**
     * Only one client callback is kept; each registerCallback replaces it. It is written from
     * binder calls and read inside Runnables posted to mHandler.
     */
    private DownLoadCallback mCallback;
    private boolean mDestroyed = false; //该Service是否被kill
    /**
     * Created during construction, which for a service happens on the main thread, so every
     * callback to the client is delivered from that thread in posting order.
     */
    private Handler mHandler = new Handler();
    private DownloadServicePresenter downloadManager;

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, networkIntentFilter);

        // The service passes itself as both Context and view, so presenter reports arrive in the
        // on* methods below.
        downloadManager = new DownloadServicePresenterImpl(this, this);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("DownLoadService", "onStartCommand");

        // Every start request, including the null-intent restart that START_STICKY asks for after
        // a kill, calls startDownload again.
        downloadManager.startDownload();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pending callback Runnables are discarded first so none reaches the client after
        // destruction.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);

        unregisterReceiver(networkReceiver);

        if (!mDestroyed) {
            // 未标记为已销毁时，重新启动自己
            startService(new Intent(this, DownLoadService.class));
        }
        super.onDestroy();
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction().toString())) {

            }
            // Only Wi-Fi state changes act: CONNECTED resumes, DISCONNECTED stops all, and states
            // in between such as CONNECTING change nothing.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction().toString())) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager
                        .EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        downloadManager.resume();
                    } else if (state == NetworkInfo.State.DISCONNECTED) {
                        downloadManager.stopAll();
                    }
                }
            }
        }
    };

    /**
     * Each method only forwards its arguments to the matching presenter method, with
     * deleteDownload mapping to removeManga; calls from another process arrive on binder threads,
     * not the main thread.
     */
    private final DownLoadInterface.DownLoadInterfaceStub binder = new DownLoadInterface.DownLoadInterfaceStub() {

        @Override
        public void startDownload() throws RemoteException {
            Logger.d("IDownLoadInterface", "start");

            downloadManager.startDownload();

        }

        @Override
        public void registerCallback(DownLoadCallback callback) throws RemoteException {
            Logger.d("IDownLoadInterface", "registerCallback");
            // Passing null clears the callback, after which every report is dropped.
            mCallback = callback;
        }

        @Override
        public void removeChapter(String id, int sortOrder) throws RemoteException {
            downloadManager.removeChapter(id, sortOrder);
        }

        @Override
        public void deleteDownload(String id) throws RemoteException {
            downloadManager.removeManga(id);
        }

        @Override
        public void stopChapter(String id, int sortOrder) throws RemoteException {
            Logger.d("IDownLoadInterface", "pause");
            downloadManager.stopChapter(id, sortOrder);
        }

        @Override
        public void startAll(String id) throws RemoteException {
            downloadManager.startAll(id);
        }

        @Override
        public void stopManga(String id) throws RemoteException {
            Logger.d("IDownLoadInterface", "pauseAll");
            downloadManager.stopManga(id);
        }

        @Override
        public void reloadManga(String id) throws RemoteException {
            downloadManager.reloadManga(id);
        }

        @Override
        public void startChapter(String id, int sortOrder) throws RemoteException {
            downloadManager.startChapter(id, sortOrder);
        }

    };

    @Override
    public void onMangaProgress(final String mangaId, final int finished, final int total,
                                   final int status) {
        // Reported to the client as onPageProgress; a RemoteException, for example from a client
        // that has died, is only printed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    try {
                        mCallback.onPageProgress(mangaId, finished, total, status);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onChapterProgress(final String mangaId,
                                   final int chapterId,
                                   final int downloaded,
                                   final int total,
                                   final boolean isCompleted) {
        // Forwarded as onPageComplete with the same arguments, whether or not isCompleted is true.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    try {
                        Logger.d(TAG, "chapterProgressChange current: " + downloaded + ", total: "
                                + total);
                        mCallback.onPageComplete(mangaId, chapterId, downloaded, total,
                                isCompleted);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onChapterStopped(final String id, final int sortOrder) {
        // As with the other reports, whether a stop is delivered depends on the callback set when
        // the Runnable runs, not when it was posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    try {
                        mCallback.onChapterStopped(id, sortOrder);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onMangaStopped(final String id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    try {
                        mCallback.onMangaStopped(id);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onAllStopped() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    try {
                        mCallback.onAllStopped();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onResumed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    try {
                        mCallback.onResumed();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Service already declares onLowMemory, so the system itself can also call this override when
     * memory runs low.
     */
    @Override
    public void onLowMemory() {
        // The toast is shown even when no callback is registered; a registered callback then also
        // gets onLowStorage.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 空间不足时弹出提示，并通知回调
                ToastUtil.showToast(DownLoadService.this, R.string.low_sd_free_storage);
                if (mCallback != null) {
                    try {
                        mCallback.onLowStorage();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
