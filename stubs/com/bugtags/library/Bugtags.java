// Stand-in for the Bugtags bug-report SDK (com.bugtags.library.Bugtags), which is not served here.
// Only the members the app calls: it follows the resumed activity and writes sent exceptions to the log.
package com.bugtags.library;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;

public final class Bugtags {
    private static final String TAG = "Bugtags";
    private static Activity current;

    public static void onResume(Activity activity) {
        current = activity;
    }

    public static void onPause(Activity activity) {
        if (current == activity) {
            current = null;
        }
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    public static void sendException(Throwable throwable) {
        Log.e(TAG, "exception in " + (current == null ? "no activity" : current.getClass().getName()), throwable);
    }
}
