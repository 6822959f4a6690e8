/*
 * Declares the listener side of a binder contract for downloads. Listeners receive a resume
 * signal, per-page progress and completion, stop events at chapter, manga or global level, and a
 * low-storage notice.
 */
package com.privevik.yaoi.bl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DownLoadCallback extends IInterface {

    void onResumed() throws RemoteException;

    void onChapterStopped(String mangaId, int sortOrder) throws RemoteException;

    void onPageProgress(String mangaId, int chapter, int current, int total) throws RemoteException;

    void onPageComplete(String mangaId, int chapter, int downloaded, int total, boolean complete) throws RemoteException;

    void onMangaStopped(String mangaId) throws RemoteException;

    void onAllStopped() throws RemoteException;

    void onLowStorage() throws RemoteException;

    /**
     * Subclasses implement every callback; this stub only returns itself as its binder and, unlike
     * DownLoadInterfaceStub, attaches no descriptor.
     */
    abstract class DownLoadCallbackStub extends Binder implements DownLoadCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
