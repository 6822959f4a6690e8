// Stand-in for the JPush Android SDK's cn.jpush.android.api.JPushInterface, which is not served here.
// Only the members the app calls. There is no push server: registration answers from the call itself,
// and messages arrive as the ACTION_MESSAGE_RECEIVED broadcast with the extras below.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        if (debugMode) {
            Log.d(TAG, "push time " + weekDays + " " + startHour + "-" + endHour);
        }
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
