/*
 * Hosts the sync adapter that the system binds to for this app's sync runs. One adapter is kept in
 * a static field, built once under a lock in onCreate and shared by every service instance. Each
 * sync run starts the manga service, then the upload service, and returns.
 */
package com.privevik.yaoi.bl.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.privevik.yaoi.business.service.MangaService;
import com.privevik.yaoi.business.service.UploadService;

public class UpSyncService extends Service {
    private static final Object LOCK = new Object();
    /**
     * Static so the adapter outlives any single service instance; LOCK guards its one-time
     * creation.
     */
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        synchronized (LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    static class SyncAdapter extends AbstractThreadedSyncAdapter {
        public SyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
        }

        /**
         * Account, extras, authority and provider are ignored. The work happens in the started
         * services, so this returns before they finish and reports nothing through syncResult.
         */
        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
            Intent mangaIntent = new Intent(getContext(), MangaService.class);
            getContext().startService(mangaIntent);
            Intent uploadIntent = new Intent(getContext(), UploadService.class);
            getContext().startService(uploadIntent);
        }
    }
}
