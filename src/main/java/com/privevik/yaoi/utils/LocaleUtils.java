/*
 * One static call that sets both Locale.getDefault() and the application-wide Resources
 * configuration, so code using either sees the new locale.
 */
package com.privevik.yaoi.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the app's resources to a locale, and stores it with AppPrefs.saveLocale when asked.
 */
public class LocaleUtils {

    public static void setLocale(Context context, Locale locale, boolean persist) {
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // The configuration object from the resources is changed in place, then pushed back with
        // updateConfiguration so strings loaded through the application resources follow the new
        // locale.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (persist) {
            AppPrefs.saveLocale(context, locale);
        }
    }
}
