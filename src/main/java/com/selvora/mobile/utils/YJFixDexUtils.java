/*
 * Puts classes from a folder's .dex, .jar, .apk and .zip files ahead of the app's own. For each
 * file it makes a DexClassLoader, reads that loader's dex elements by reflection, and writes them
 * back into the app loader's pathList, followed by the app loader's current elements. Class lookup
 * walks the elements in order, so a class in one of these files shadows the app's copy. Files are
 * handled one at a time, and a failure on one is logged while the rest still load.
 */
package com.selvora.mobile.utils;

import android.content.Context;

import com.selvora.common.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Loads the fixed dex files of a folder ahead of the app's own classes: their dex elements are put
 * in front of the app class loader's.
 */
public class YJFixDexUtils {

    public static void loadFixedDex(Context context, File dexDir) {
        File[] files = dexDir == null ? null : dexDir.listFiles();
        if (files == null) {
            return;
        }
        File optimized = new File(context.getFilesDir(), "opt_dex");
        if (!optimized.exists()) {
            optimized.mkdirs();
        }
        ClassLoader appLoader = context.getClassLoader();
        // Each file's elements go in front of whatever the app loader holds at that moment, so
        // later files win: with files A then B, the order ends as B, A, then the app's own
        // elements.
        for (File file : files) {
            String name = file.getName();
            if (!(name.endsWith(".dex") || name.endsWith(".jar") || name.endsWith(".apk") || name.endsWith(".zip"))) {
                continue;
            }
            try {
                DexClassLoader loader = new DexClassLoader(file.getAbsolutePath(), optimized.getAbsolutePath(), null, appLoader);
                Object fixElements = getDexElements(getPathList(loader));
                Object appPathList = getPathList(appLoader);
                Object merged = combine(fixElements, getDexElements(appPathList));
                Field field = appPathList.getClass().getDeclaredField("dexElements");
                field.setAccessible(true);
                field.set(appPathList, merged);
                Log.i("FIX", "loaded " + name);
            } catch (Exception e) {
                Log.w("loadFixedDex " + name + ": " + e);
            }
        }
    }

    private static Object getPathList(ClassLoader loader) throws Exception {
        // pathList is declared on BaseDexClassLoader, so the field is looked up on that class and
        // read from either loader.
        Field field = Class.forName("dalvik.system.BaseDexClassLoader").getDeclaredField("pathList");
        field.setAccessible(true);
        return field.get(loader);
    }

    private static Object getDexElements(Object pathList) throws Exception {
        Field field = pathList.getClass().getDeclaredField("dexElements");
        field.setAccessible(true);
        return field.get(pathList);
    }

    private static Object combine(Object front, Object back) {
        int a = Array.getLength(front);
        int b = Array.getLength(back);
        // The result takes front's element type; for example, a=1 and b=3 give index 0 from front
        // and indexes 1–3 from back's 0–2.
        Object result = Array.newInstance(front.getClass().getComponentType(), a + b);
        for (int i = 0; i < a + b; i++) {
            Array.set(result, i, i < a ? Array.get(front, i) : Array.get(back, i - a));
        }
        return result;
    }
}
