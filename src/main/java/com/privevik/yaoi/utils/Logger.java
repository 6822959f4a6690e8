package com.privevik.yaoi.utils;

import android.util.Log;

/**
 * Log wrapper over android.util.Log: d and debug log at debug level, info and i at info level,
 * error at error level and log at verbose level.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }
}
