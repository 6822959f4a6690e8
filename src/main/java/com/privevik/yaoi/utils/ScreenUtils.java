/*
 * Static helpers: the screen size, read from display metrics into two cached fields, and two
 * window attribute setters that share one read-modify-write of the activity's LayoutParams.
 */
package com.privevik.yaoi.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size in pixels and window alpha and brightness helpers.
 */
public class ScreenUtils {
    private static int screenWidth;
    private static int screenHeight;

    /**
     * Refreshes the cached size; the getters call it on every read, so the values follow rotation
     * and init need not be called first.
     */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        init(context);
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        init(context);
        return screenHeight;
    }

    /**
     * The attributes are copied out, changed and set back; setAttributes is what applies the
     * change.
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    /**
     * screenBrightness takes 0 to 1, or a negative value to follow the system setting.
     */
    public static void setWindowBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
