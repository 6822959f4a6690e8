package com.privevik.yaoi.bl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DownLoadCallback extends IInterface {

    void onStart() throws RemoteException;

    void onProgress(String id, int chapter) throws RemoteException;

    void onPageProgress(String mangaId, int chapter, int current, int total) throws RemoteException;

    void onPageComplete(String mangaId, int chapter, int downloaded, int total, boolean complete) throws RemoteException;

    void onError(String id) throws RemoteException;

    void onFinish() throws RemoteException;

    void onCancel() throws RemoteException;

    abstract class DownLoadCallbackStub extends Binder implements DownLoadCallback {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
