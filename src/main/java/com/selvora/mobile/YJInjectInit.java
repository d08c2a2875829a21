/*
 * Copies the bundled dex assets into app storage and, only when that copy succeeds, loads them
 * through YJFixDexUtils and records the "yj_hotfix_open" flag as true.
 */
package com.selvora.mobile;

import android.content.Context;
import android.util.Log;

import com.selvora.mobile.utils.FileUtils;
import com.selvora.mobile.utils.YJFixDexUtils;
import com.selvora.mobile.utils.YJSharePreferences;

import java.io.File;

/**
 * 初始化类
 */

public class YJInjectInit {
    public static void init(Context context) {
        Log.i("FIX","fixed下载");
        File fileDir = new File(context.getFilesDir() + "/assets_classes");
        // A failed copy skips both loading and saving, so the flag keeps whatever value it held
        // before.
        if (FileUtils.copyAssetsToDst(context, "dex", fileDir
                .getAbsolutePath())) {
            Log.i("FIX","外部加载dex！success");

            YJFixDexUtils.loadFixedDex(context, fileDir);
            YJSharePreferences.save(context, "yj_hotfix_open", true);
        }
    }
}
