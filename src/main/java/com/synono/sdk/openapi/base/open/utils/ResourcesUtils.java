/*
 * Finds resource ids by name in the app's own package through Resources.getIdentifier, with one
 * helper per resource type. An id of 0 means not found; a null context or name also gives 0.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;

/**
 * 按资源名查找资源，找不到时返回0（字符串返回空串）
 */
public class ResourcesUtils {

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        // Searches under the context's package name, so a name that does not exist there returns
        // 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getViewID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static String getStringFromResources(Context context, String name) {
        int id = getStringId(context, name);
        // A missing string yields the empty string rather than a Resources.NotFoundException. A
        // null context already stops at id 0, so getResources is never called on it.
        return id != 0 ? context.getResources().getString(id) : "";
    }
}
