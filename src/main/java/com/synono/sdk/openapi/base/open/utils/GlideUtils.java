/*
 * Singleton that loads one image URL into an ImageView using only platform APIs. The placeholder
 * is set at once on the calling thread. Download and decode are handed to Run.onBackground, and
 * the outcome is posted back through Run.onUiAsync, which sets the bitmap or the error drawable.
 * Each call opens its own connection; no cache is kept.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.synono.sdk.openapi.base.open.handler.Run;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载到ImageView：后台线程以HttpURLConnection下载、BitmapFactory解码，主线程设置；
 * 加载前显示placeholder，失败时显示error（可为null）
 */
public class GlideUtils {

    /**
     * Applied to both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    private static volatile GlideUtils instance;

    public static GlideUtils getInstance() {
        if (instance == null) {
            synchronized (GlideUtils.class) {
                if (instance == null) {
                    instance = new GlideUtils();
                }
            }
        }
        return instance;
    }

    public void withContextIntoImageView(Context context, String url, Drawable placeholder, Drawable error, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Set synchronously, so callers passing a placeholder must be on the UI thread.
        if (placeholder != null) {
            imageView.setImageDrawable(placeholder);
        }
        Run.onBackground(() -> {
            Bitmap bitmap = null;
            try {
                // A null or malformed url throws here; the exception is caught below and the call
                // ends with the error drawable.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    // Any status other than 200 leaves bitmap null. BitmapFactory also returns
                    // null for data it cannot decode.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream in = connection.getInputStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    }
                } finally {
                    // Runs whether reading succeeded or threw, releasing the connection.
                    connection.disconnect();
                }
            } catch (Exception e) {
                LogUtils.e("图片加载失败：" + url + " | " + e);
            }
            // Copied to a final local because the lambda cannot capture the reassigned bitmap
            // variable.
            final Bitmap result = bitmap;
            Run.onUiAsync(() -> {
                // If there is no result and the error drawable is null, the view keeps what it
                // showed before, usually the placeholder.
                if (result != null) {
                    imageView.setImageBitmap(result);
                } else if (error != null) {
                    imageView.setImageDrawable(error);
                }
            });
        });
    }
}
