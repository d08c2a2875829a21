/*
 * Gives tests a bounded wait: each pass runs the main looper's queued tasks, checks the condition
 * and sleeps briefly, and fails the test after ten seconds.
 */
package com.synono.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (background work posts its callbacks there). */
public final class Await {
    private Await() {
    }

    public static void until(BooleanSupplier done) {
        // The deadline is fixed on entry, so a condition that never holds fails after about 10 s
        // instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The pause lets background threads post more work before the next idle pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
