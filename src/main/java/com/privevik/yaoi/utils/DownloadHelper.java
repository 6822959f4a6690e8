/*
 * Sends the user to an app's store page or, failing that, downloads its APK through the system
 * DownloadManager. openMarket picks the route. The download path takes the file name from the URL,
 * stores it in AppPrefs, removes any old copy under StoragePaths.downloadDir and queues the
 * request. If the downloads provider is disabled, it opens that provider's settings page instead.
 */
package com.privevik.yaoi.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.privevik.yaoi.bl.R;

import java.io.File;

public class DownloadHelper {
    public static void openMarket(Context context, String url, String packageName, int downloadMode) {
        // Mode 1 skips the store entirely. Any other value tries the store app, then the web store
        // page, and downloads only when no activity can handle either.
        if (downloadMode == 1) {
            downloadApk(context, url);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.android.vending");
            intent.setData(Uri.parse("market://details?id=" + packageName));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
            else {
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (intent2.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent2);
                }
                else {
                    downloadApk(context, url);
                }
            }
        }
    }

    private static void downloadApk(Context context, String apkUrl) {
        String[] segments = apkUrl.split("/");
        String fileName = segments[segments.length - 1];
        enqueueDownload(context, apkUrl, fileName);
    }

    private static boolean isDownloadManagerEnabled(Context context) {
        boolean enable = false;
        try {
            final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";
            // A missing package counts as disabled.
            enable = context.getPackageManager().getApplicationInfo(DOWNLOADS_PACKAGE, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return enable;
    }

    private static long enqueueDownload(Context context, String link, String apkName) {
        if (!isDownloadManagerEnabled(context)) {
            ToastUtil.showToast(context, R.string.download_manage_open_tip);
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", "com.android.providers.downloads", null));
            context.startActivity(intent);
            // -1 signals that nothing was queued.
            return -1;
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(link);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        // setNotificationVisibility exists only from API 11, which is just above GINGERBREAD_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        AppPrefs.setDownloadApkName(context, apkName);
        File path = new File(StoragePaths.downloadDir);
        if (!path.exists()) {
            path.mkdirs();
        }
        File apkFile = new File(StoragePaths.downloadDir, apkName);
        // Deleting an old copy first means the new download is written under the same name that
        // was just saved in AppPrefs.
        if (apkFile.exists()) {
            apkFile.delete();
        }

        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setTitle(apkName);
        request.setDescription(context.getString(R.string.download_waiting));
        request.setMimeType("application/vnd.android.package-archive");

        return downloadManager.enqueue(request);
    }
}
