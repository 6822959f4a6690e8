package com.privevik.yaoi.bl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DownLoadInterface extends IInterface {

    void init() throws RemoteException;

    void registerCallback(DownLoadCallback callback) throws RemoteException;

    void setPriority(String id, int priority) throws RemoteException;

    void deleteDownload(String id) throws RemoteException;

    void pauseDownload(String id, int priority) throws RemoteException;

    void cancelDownload(String id) throws RemoteException;

    void resumeDownload(String id) throws RemoteException;

    void queryStatus(String id) throws RemoteException;

    void startDownload(String id, int priority) throws RemoteException;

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
