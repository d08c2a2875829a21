/*
 * Runs submitted tasks on one shared, static cached pool of daemon threads named yj-worker-N.
 */
package com.selvora.mobile.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background threads for the SDK's blocking work (network requests).
 */
public class YJThreadManager {
    private static final AtomicInteger COUNT = new AtomicInteger();
    /**
     * The pool reuses idle threads and makes new ones with no cap; daemon threads don't keep the
     * process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Numbering starts at 1: yj-worker-1, yj-worker-2, and so on.
            Thread thread = new Thread(r, "yj-worker-" + COUNT.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
