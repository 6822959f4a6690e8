package com.privevik.yaoi.bl;

import com.facebook.soloader.SoLoader;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Robolectric's host part, picked by Robolectric for every test: Fresco's SoLoader has no native library folder
 * here. Each test is a fresh start of the app, while Robolectric keeps static fields between tests: ButterKnife's
 * static click-debouncing flag, the API client, notification and database helpers (holding the previous test's
 * application) and the screen-showing flag are set back as a new process would have them. The host has no Google
 * Play services: binding their advertising id service is refused, as on a phone without them.
 */
public class TestMangaApplication extends MangaApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            java.lang.reflect.Field api = com.privevik.yaoi.bl.utils.http.ApiClient.class.getDeclaredField("instance");
            api.setAccessible(true);
            api.set(null, null);
            for (Class<?> helper : new Class<?>[]{com.privevik.yaoi.utils.NotificationHelper.class,
                    com.privevik.yaoi.bl.utils.database.DatabaseHelper.class}) {
                java.lang.reflect.Field instance = helper.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            com.privevik.yaoi.utils.StoragePaths.appInForeground = false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        org.robolectric.Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
