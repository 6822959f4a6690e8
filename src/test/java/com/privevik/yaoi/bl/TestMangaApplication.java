package com.privevik.yaoi.bl;

import com.facebook.soloader.SoLoader;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Robolectric's host part, picked by Robolectric for every test: Fresco's SoLoader has no native library folder
 * here. Each test is a fresh start of the app, while Robolectric keeps static fields between tests: ButterKnife's
 * static click-debouncing flag is set back as a new process would have it.
 */
public class TestMangaApplication extends MangaApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        try {
            java.lang.reflect.Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
