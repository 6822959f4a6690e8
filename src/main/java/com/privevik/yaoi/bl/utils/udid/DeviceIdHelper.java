/*
 * Returns one device id per process. It reads the id from the .udid file in the manga folder when
 * that file exists, and otherwise writes a new random UUID there. The result is then cached in a
 * static field.
 */
package com.privevik.yaoi.bl.utils.udid;

import com.privevik.yaoi.utils.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * A stable device id: a random UUID made once and kept in a hidden file under the Manga folder, so
 * it survives reinstalls.
 */
public class DeviceIdHelper {
    private static String udid;

    public static synchronized String getUdid() {
        // After the first call the cached value is returned without touching the disk, and
        // synchronized makes concurrent first calls read or create the file only once.
        if (udid != null) {
            return udid;
        }
        File file = new File(StoragePaths.mangaDir, ".udid");
        try {
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                byte[] bytes = new byte[(int) file.length()];
                int read = in.read(bytes);
                in.close();
                // Trimming drops surrounding whitespace or a newline. An empty file yields an
                // empty string, which the next check replaces with a new id.
                udid = new String(bytes, 0, Math.max(read, 0), "UTF-8").trim();
            }
            if (udid == null || udid.isEmpty()) {
                udid = UUID.randomUUID().toString();
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                out.write(udid.getBytes("UTF-8"));
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When reading or writing fails, a fresh id is still returned and cached for this
            // process, though it may not have been written to the file.
            if (udid == null || udid.isEmpty()) {
                udid = UUID.randomUUID().toString();
            }
        }
        return udid;
    }
}
