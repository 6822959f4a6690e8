/*
 * Every public method ends in a Runnable posted to one main-looper Handler, which builds the Toast
 * there with the application context.
 */
package com.privevik.yaoi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts by string id or text. Callers may be on worker threads, so every toast is posted to
 * the main looper.
 */
public class ToastUtil {
    /**
     * Bound to the main looper at class load, so posting works from any thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, int resId) {
        // The string is resolved on the caller's thread, before posting.
        showToast(context, context.getString(resId));
    }

    public static void showToast(final Context context, final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as showToast(Context, int).
     */
    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    /**
     * Unlike showToast, the id is resolved inside the runnable, and the toast is centered with no
     * offset.
     */
    public static void showCenteredToast(final Context context, final int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
