package com.selvora.mobile.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.selvora.common.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the SDK: download and cache folders, and assets copied out.
 */
public class FileUtils {

    /**
     * The app's download folder, ending with a separator.
     */
    public static String getExternalDownloadPath(Context context) {
        // The app-specific external folder needs no storage permission. It is null when external
        // storage is unavailable, and then internal files/Download is used.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            // The mkdirs result is not checked. The path is returned either way.
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static boolean isExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean delFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /**
     * The extension of the file a path or URL names, with its dot (".apk"); "" when it has none.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        // The query is cut first so that a '.' or '/' inside it is not read: "a/b.apk?v=1.2" gives
        // ".apk".
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        // Only the last dot counts: "x.tar.gz" gives ".gz", and "a/b" gives "".
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * Copies the files of an assets folder into dst; false when the folder is empty or missing.
     */
    public static boolean copyAssetsToDst(Context context, String assetDir, String dst) {
        try {
            String[] names = context.getAssets().list(assetDir);
            if (names == null || names.length == 0) {
                return false;
            }
            File dir = new File(dst);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // Files of the same name already in dst are overwritten.
            for (String name : names) {
                InputStream in = context.getAssets().open(assetDir + "/" + name);
                OutputStream out = new FileOutputStream(new File(dir, name));
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            Log.w("copyAssetsToDst " + assetDir + ": " + e);
            return false;
        }
    }
}
