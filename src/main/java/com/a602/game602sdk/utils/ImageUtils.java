/*
 * Downloads pictures over HTTP, starting one new thread per request, and posts each decoded bitmap
 * to its ImageView on the main thread. setImage first checks two maps keyed by cache key, holding
 * the last URL and its bitmap, under the instance lock, and skips the download when both match.
 * setImageExit always downloads and caches nothing. The maps are filled only by the worker thread
 * after a successful decode, and nothing is ever removed from them.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pictures from URLs off the main thread and sets them on the main thread. setImage keeps
 * the last picture of each cache key, so a slot that shows the same URL again is set at once.
 */
public class ImageUtils {

    private static ImageUtils instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last URL loaded for each cache key; read together with bitmaps, so both are only touched
     * while holding the instance lock.
     */
    private final Map<String, String> urls = new HashMap<>();
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    private ImageUtils() {
    }

    public static ImageUtils getIntence() {
        if (instance == null) {
            synchronized (ImageUtils.class) {
                if (instance == null) {
                    instance = new ImageUtils();
                }
            }
        }
        return instance;
    }

    public void setImage(final ImageView imageView, final String url, final String cacheKey) {
        synchronized (this) {
            // A hit needs the same URL and a stored bitmap; a null URL never hits, and load then
            // returns without doing anything.
            if (url != null && url.equals(urls.get(cacheKey)) && bitmaps.get(cacheKey) != null) {
                imageView.setImageBitmap(bitmaps.get(cacheKey));
                return;
            }
        }
        // Called outside the lock so the lock is never held during a download.
        load(imageView, url, cacheKey);
    }

    public void setImageExit(Activity activity, ImageView imageView, String url) {
        load(imageView, url, null);
    }

    private void load(final ImageView imageView, final String url, final String cacheKey) {
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                // A null key, as setImageExit passes, skips caching entirely.
                if (cacheKey != null) {
                    synchronized (ImageUtils.this) {
                        urls.put(cacheKey, url);
                        bitmaps.put(cacheKey, bitmap);
                    }
                }
                // Views may only be changed on the main thread, so the bitmap is handed over
                // through the main-looper handler.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each time out after 10 seconds, ending in the catch and a null
            // result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status but 200 counts as failure, so load sets nothing.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream gives null for data it cannot decode, which load treats like a
                // failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e("ImageUtils", "download " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
