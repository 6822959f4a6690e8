package com.privevik.yaoi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from ConnectivityManager. getNetworkType answers 0 for none, 1 for Wi-Fi and 2 for
 * any other connection.
 */
public class NetworkUtil {

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static boolean isNetworkConnected(Context context) {
        return getNetworkType(context) != 0;
    }
}
