/*
 * Keeps one random device id in a file: readMyOnlyDeviceId returns the first non-empty id found in
 * its two places, and otherwise makes a new one and writes it to the first place that accepts it.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Files the SDK keeps on the device.
 */
public class FileUtils {

    private static final String DEVICE_ID_FILE = ".s668wan/device_id";

    /**
     * This device's own id: made once and kept in shared storage (so it outlives a reinstall when
     * the storage permission is granted), else in the app's files.
     */
    public static String readMyOnlyDeviceId(Context context) {
        // Order matters: shared storage is read and written first, and the app's files dir is the
        // fallback.
        File[] places = {new File(Environment.getExternalStorageDirectory(), DEVICE_ID_FILE),
                new File(context.getFilesDir(), DEVICE_ID_FILE)};
        for (File file : places) {
            String id = read(file);
            if (id != null) {
                return id;
            }
        }
        // A UUID without dashes, so always 32 hex characters.
        String id = UUID.randomUUID().toString().replace("-", "");
        // Stops at the first successful write; if both writes fail the id is still returned, but
        // the next call finds nothing and makes a different one.
        for (File file : places) {
            if (write(file, id)) {
                break;
            }
        }
        return id;
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The whole file is read in one call into a buffer of its length; trimming drops stray
            // whitespace or newlines around the id.
            byte[] buf = new byte[(int) file.length()];
            int n = in.read(buf);
            String id = n > 0 ? new String(buf, 0, n, StandardCharsets.UTF_8).trim() : "";
            return id.isEmpty() ? null : id;
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean write(File file, String id) {
        try {
            File dir = file.getParentFile();
            // Missing parent directories are created first; if that fails the write is skipped and
            // reported as false.
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(id.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (Exception e) {
            Log.e("FileUtils", "write " + file + ": " + e);
            return false;
        }
    }
}
