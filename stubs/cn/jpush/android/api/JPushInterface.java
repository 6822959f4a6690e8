// Stand-in for the JPush Android SDK's cn.jpush.android.api.JPushInterface, which is not served here.
// Only the members the app calls. There is no push server: registration answers from the call itself
// (6002, time-out, without a network connection, as the SDK does; the last alias and tags set are kept),
// and messages arrive as the ACTION_MESSAGE_RECEIVED broadcast with the extras below.
package cn.jpush.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;
    private static String alias;
    private static Set<String> tags;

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
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        int code = network != null && network.isConnected() ? 0 : 6002;
        if (code == 0) {
            JPushInterface.alias = alias;
            JPushInterface.tags = tags;
        }
        if (callback != null) {
            callback.gotResult(code, alias, tags);
        }
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }
}
