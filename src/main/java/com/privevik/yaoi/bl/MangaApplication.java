/*
 * At process start, initializes the Fresco image pipeline, then starts MangaService so it runs
 * from application creation.
 */
package com.privevik.yaoi.bl;

import android.app.Application;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.privevik.yaoi.business.service.MangaService;

public class MangaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        startService(new Intent(this, MangaService.class));
    }
}
