/*
 * Static helpers that read and write the unisdk_config preferences file; each write is committed
 * synchronously before the method returns.
 */
package com.ma.s602.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPreferencesUtils {

    public static final String PREFS_NAME = "unisdk_config";

    private static void get(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    }

    /**
     * Int access opens the file with MODE_PRIVATE, while string access and getAll use
     * MODE_MULTI_PROCESS; both refer to the same file name.
     */
    public static void setInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * An absent key gives -1, so a stored -1 cannot be told apart from no value.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(key, -1);
    }


    public static void setString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * An absent key gives the empty string.
     */
    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        return prefs.getString(key, "");
    }

    /**
     * Returns every stored entry; authUserToken scans its values for an existing uid.
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences share = context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        Map<String, ?> all = share.getAll();
        return all;
    }
}
