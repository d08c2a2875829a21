package com.selvora.game.sdk.net.utils;

import android.os.Handler;
import android.os.Looper;

import com.selvora.game.sdk.net.RequestCallback;

/**
 * Hands a request result to its callback on the main thread, where the callbacks show dialogs and toasts.
 */
public class YJRequestSend {
    private static Handler mainHandler;

    @SuppressWarnings("unchecked")
    public static void doRequestFinished(final String tag, final Object data, final RequestCallback cb) {
        if (cb == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cb.onRequestFinished(tag, data);
            return;
        }
        synchronized (YJRequestSend.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.onRequestFinished(tag, data);
            }
        });
    }
}
