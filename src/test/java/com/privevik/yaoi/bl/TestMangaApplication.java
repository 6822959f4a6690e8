package com.privevik.yaoi.bl;

import com.facebook.soloader.SoLoader;

/** Robolectric's host has no native library folder for Fresco's SoLoader: Robolectric picks this class for every test. */
public class TestMangaApplication extends MangaApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
