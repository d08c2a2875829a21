/*
 * Posts Action tasks to the main thread through a main-looper Handler, or runs them on a shared
 * cached pool of daemon threads; null actions are ignored.
 */
package com.synono.sdk.openapi.base.open.handler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程切换：onUiAsync投递到主线程，onBackground在后台线程执行
 */
public class Run {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Daemon threads do not keep the JVM alive, and the cached pool reuses idle threads and adds
     * new ones without limit.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "jysdk-background");
        thread.setDaemon(true);
        return thread;
    });

    public static void onUiAsync(Action action) {
        if (action != null) {
            UI_HANDLER.post(action::call);
        }
    }

    public static void onBackground(Action action) {
        if (action != null) {
            BACKGROUND.execute(action::call);
        }
    }
}
