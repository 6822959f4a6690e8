package com.privevik.yaoi.bl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DownLoadInterface extends IInterface {

    void init() throws RemoteException;

    void registerCallback(DownLoadCallback callback) throws RemoteException;

    void removeChapter(String id, int sortOrder) throws RemoteException;

    void deleteDownload(String id) throws RemoteException;

    void pauseDownload(String id, int sortOrder) throws RemoteException;

    void startAll(String id) throws RemoteException;

    void stopManga(String id) throws RemoteException;

    void reloadManga(String id) throws RemoteException;

    void startDownload(String id, int sortOrder) throws RemoteException;

    abstract class DownLoadInterfaceStub extends Binder implements DownLoadInterface {

        private static final String DESCRIPTOR = "com.privevik.yaoi.bl.DownLoadInterface";

        public DownLoadInterfaceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DownLoadInterface asInterface(IBinder binder) {
            return binder == null ? null : (DownLoadInterface) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
