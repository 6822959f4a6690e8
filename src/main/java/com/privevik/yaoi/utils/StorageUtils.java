/*
 * Builds one StorageBean per external volume from the app's external files dirs, trimming each to
 * its volume root and querying StatFs for sizes; formatSize renders byte counts for display.
 */
package com.privevik.yaoi.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.privevik.yaoi.bl.model.StorageBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the external storage volumes. Each StorageBean holds the volume root, its mount state,
 * whether it is removable, and its available and total bytes.
 */
public class StorageUtils {

    public static ArrayList<StorageBean> getStorageList(Context context) {
        ArrayList<StorageBean> list = new ArrayList<>();
        // An entry can be null for a volume that is not available; those entries are skipped.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            String root = dir.getAbsolutePath();
            // Example: /storage/emulated/0/Android/data/pkg/files becomes /storage/emulated/0. The
            // index > 0 test keeps the full path when the marker is absent (-1).
            int index = root.indexOf(File.separator + "Android" + File.separator + "data");
            if (index > 0) {
                root = root.substring(0, index);
            }
            StorageBean bean = new StorageBean();
            bean.setPath(root);
            bean.setState(Environment.getExternalStorageState(dir));
            bean.setRemovable(Environment.isExternalStorageRemovable(dir));
            // If StatFs rejects the path, the bean is still added with its sizes left unset.
            try {
                StatFs statFs = new StatFs(root);
                bean.setAvailableSize(statFs.getAvailableBytes());
                bean.setTotalSize(statFs.getTotalBytes());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * Divides by 1024 until the value is under 1024 or the unit reaches TB. Example: 1536 gives
     * "1.5KB" with no space; the default locale formats the decimal, so it may use a comma.
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format("%.1f%s", value, units[unit]);
    }
}
