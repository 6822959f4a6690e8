package com.privevik.yaoi.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers: sizes and free storage, the download folders of a manga and its chapters
 * (download path / mangaId / chapter index), and the queued log files that UploadService reads.
 */
public class FileUtil {

    public static final String LOG_SPLIT = "headTag@";

    public interface FileSizeListener {
        void onSizeChanged(long bytes);
    }

    private static String getDownloadRoot(Context context) {
        String path = AppPrefs.getDownLoadPath(context);
        return TextUtils.isEmpty(path) ? StoragePaths.baseDir : path;
    }

    /**
     * Sums the manga's download folder on a worker thread and hands the bytes to the listener there.
     */
    public static void calculateSize(final Context context, final String mangaId, final FileSizeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onSizeChanged(getFileSize(new File(getDownloadRoot(context), mangaId)));
            }
        }).start();
    }

    /**
     * Size of a file, or of everything under a folder.
     */
    public static long getFileSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    size += getFileSize(f);
                }
            }
            return size;
        }
        return file.length();
    }

    /**
     * Number and unit, e.g. {"1.5", "MB"}.
     */
    public static String[] formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.1f", value), units[unit]};
    }

    public static String[] getExternalFreeStorageDisplay() {
        return formatSize(Environment.getExternalStorageDirectory().getUsableSpace());
    }

    /**
     * Free bytes where downloads go, 0 when unknown.
     */
    public static long getSdFreeStorage(Context context) {
        File root = new File(getDownloadRoot(context));
        while (root != null && !root.exists()) {
            root = root.getParentFile();
        }
        return root == null ? 0 : root.getUsableSpace();
    }

    /**
     * Deletes the manga's download folder.
     */
    public static void deleteMangaDir(String mangaId) {
        deleteFile(new File(StoragePaths.baseDir, mangaId));
    }

    /**
     * Deletes the given chapter's downloaded pages; with a null chapter nothing is deleted. Answers
     * the size in bytes of what is left in the manga's download folder.
     */
    public static long deleteChapterDir(Context context, String mangaId, Integer chapterIndex) {
        if (chapterIndex != null) {
            deleteFile(new File(getDownloadRoot(context), mangaId + File.separator + chapterIndex));
        }
        return getFileSize(new File(getDownloadRoot(context), mangaId));
    }

    private static void deleteFile(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    public static String readFileToString(File file) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Appends each object, preceded by the split marker, to today's file of the given kind ("log",
     * "download", "errContent", "readerFeedback" or "feedback") in that kind's log folder.
     */
    public static void appendJsonLog(JSONArray array, String fileName) {
        String dir;
        if ("log".equals(fileName)) {
            dir = StoragePaths.clickLogDir;
        } else if ("download".equals(fileName)) {
            dir = StoragePaths.contentLogDir;
        } else if ("errContent".equals(fileName)) {
            dir = StoragePaths.errContentLogDir;
        } else if ("readerFeedback".equals(fileName)) {
            dir = StoragePaths.readerFeedbackLogDir;
        } else if ("feedback".equals(fileName)) {
            dir = StoragePaths.feedbackLogDir;
        } else {
            dir = StoragePaths.aEventLogDir;
        }
        File folder = new File(dir);
        folder.mkdirs();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(folder, day + "_" + fileName), true);
            for (int i = 0; i < array.length(); i++) {
                writer.write(LOG_SPLIT + array.opt(i));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        dst.getParentFile().mkdirs();
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
