/*
 * Static helpers for the channel framework: reading manifest meta-data and asset text, converting
 * objects to and from JSON with one shared Gson, showing short toasts, reading ANDROID_ID, and
 * adding a string field to a JSON object.
 */
package com.selnovex.sdk.channel.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the channel framework.
 */
public final class Util {

    private static final String TAG = "DFGameAPI";
    private static final Gson GSON = new Gson();

    private Util() {
    }

    /** The application's manifest meta-data, or null. */
    public static Bundle getMetaData(Context context) {
        // A null context gives null, which is what DFRequest gets when no Application is found.
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the manifest declares no meta-data.
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaData", e);
            return null;
        }
    }

    /** The text of an asset file, or null when there is none. */
    public static String getAssetConfigs(Context context, String fileName) {
        try {
            // A missing asset throws IOException and ends as null below, logged only at debug
            // level.
            InputStream in = context.getAssets().open(fileName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Reads in 4 KB chunks until the end of the stream; the bytes are decoded as UTF-8
                // only at the end, so multi-byte characters split across chunks stay intact.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "no asset " + fileName);
            return null;
        }
    }

    public static <T> T json2Obj(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String obj2Json(Object obj) {
        return GSON.toJson(obj);
    }

    public static void showToast(Context context, String msg) {
        // A null context is ignored instead of showing anything.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The JSON object with one more string field; the input unchanged when it is no JSON object. */
    public static String addParam2Json(String json, String key, String value) {
        try {
            JSONObject obj = new JSONObject(json);
            // put replaces a field with the same key; {"a":1} with key b and value c gives
            // {"a":1,"b":"c"}.
            obj.put(key, value);
            return obj.toString();
        } catch (JSONException e) {
            Log.e(TAG, "addParam2Json", e);
            return json;
        }
    }
}
