/*
 * Binds to the Play services advertising-id service, waits for its binder, sends one raw
 * transaction, reads the id string from the reply and then unbinds. getAdInfo is the only entry
 * point, and the nested AdInfo holds the result.
 */
package com.privevik.yaoi.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from the Google Play services' advertising id service. It blocks, so it
 * must not run on the main thread; it answers null when Play services are missing or silent.
 */
public class AdIdFetcher {

    public static class AdInfo {
        private final String adId;

        AdInfo(String adId) {
            this.adId = adId;
        }

        public String getAdId() {
            return adId;
        }
    }

    public static AdInfo getAdInfo(Context context) throws Exception {
        // The binder arrives through onServiceConnected, which Android delivers on the main
        // thread, so waiting for it there could not succeed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            // A missing Play services package ends early with null, before any binding.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        // Capacity 1 hands the first binder from the callback thread to this one; poll waits for
        // it.
        final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                queue.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return null;
        }
        try {
            // After 5 seconds with no connection it answers null, and the finally block still
            // unbinds.
            IBinder binder = queue.poll(5, TimeUnit.SECONDS);
            if (binder == null) {
                return null;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token must be written first, matching the interface the service checks;
                // readException rethrows any error the service reported before the string is read.
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                reply.readException();
                return new AdInfo(reply.readString());
            } finally {
                // Parcels come from a pool and are returned even when the transaction throws.
                data.recycle();
                reply.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
