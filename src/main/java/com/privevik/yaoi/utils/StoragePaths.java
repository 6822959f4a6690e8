/*
 * Shared static values: two mutable app-wide flags and fixed directory paths under a Manga folder
 * on external storage. Each path is built from the one above it, so moving mangaDir moves every
 * log and download directory with it.
 */
package com.privevik.yaoi.utils;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /**
     * Both fields are public and mutable, so any class can read or change them.
     */
    public static boolean appInForeground = false;
    public static long startTime = 0;
    /**
     * Evaluated once, when the class loads.
     */
    public static final String mangaDir = Environment.getExternalStorageDirectory() + File.separator + "Manga";
    /**
     * This is null when the SECONDARY_STORAGE environment variable is not set.
     */
    public static final String secondaryStorageDir = System.getenv("SECONDARY_STORAGE");
    public static final String baseDir = mangaDir;
    //Manga文件夹下的下载目录
    public static final String downloadDir = mangaDir + File.separator + "download";
    public static final String logDir = mangaDir + File.separator + "log";
    public static final String clickLogDir = logDir + File.separator + "click";
    public static final String contentLogDir = logDir + File.separator + "content";
    public static final String errContentLogDir = logDir + File.separator + "errContent";
    public static final String aEventLogDir = logDir + File.separator + "aEvent";
    public static final String readerFeedbackLogDir = logDir + File.separator + "readerFeedback";
    public static final String feedbackLogDir = logDir + File.separator + "feedback";
}
