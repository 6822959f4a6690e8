/*
 * Binds the app's authenticator and sync adapter services the way the system does, then runs one
 * sync for the app's account. The authenticator binder must report the IAccountAuthenticator
 * interface. The sync adapter is called through ISyncAdapter.startSync with a sync context that
 * keeps the result handed to onFinished. The sync must end without error, and the services it
 * starts must be MangaService and UploadService and no others.
 */
package com.privevik.yaoi.bl.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.privevik.yaoi.bl.BackendTestBase;
import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.business.service.MangaService;
import com.privevik.yaoi.business.service.UploadService;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;

public class UpSyncServiceTest extends BackendTestBase {

    @Test
    public void syncOfTheAccountStartsTheServices() throws Exception {
        IBinder authenticator = Robolectric.buildService(UpAuthService.class).create().get()
                .onBind(new Intent("android.accounts.AccountAuthenticator"));
        assertEquals("android.accounts.IAccountAuthenticator", authenticator.getInterfaceDescriptor());

        // Drains services started before the sync, so the set built below holds only those the
        // sync itself started.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        IBinder binder = Robolectric.buildService(UpSyncService.class).create().get()
                .onBind(new Intent("android.content.SyncAdapter"));
        Account account = new Account(app.getString(R.string.app_name), app.getString(R.string.sync_account_type));
        final SyncResult[] result = new SyncResult[1];
        // The calling uid is set to the system's, since the call stands for one coming from the
        // platform's sync manager.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult syncResult) {
                // The one-element array lets the anonymous context hand the result back to the
                // test method.
                result[0] = syncResult;
            }
        }, "com.privevik.yaoi.bl.sync.provider", account, new Bundle());
        waitFor("the sync to finish", () -> result[0] != null);
        assertFalse(result[0].hasError());

        Set<String> started = new HashSet<>();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        // The comparison uses sets, so neither start order nor repeated starts affect it.
        assertEquals(new HashSet<>(java.util.Arrays.asList(MangaService.class.getName(), UploadService.class.getName())), started);
    }
}
