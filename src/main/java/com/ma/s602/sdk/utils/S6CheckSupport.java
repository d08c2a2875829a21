/*
 * Keeps one process-wide ICheckSupport in a static field; the getter returns null until
 * setCheckSupport is called.
 */
package com.ma.s602.sdk.utils;

/** Holds the channel's feature flags. */
public class S6CheckSupport {
    private static ICheckSupport checkSupport;

    public static void setCheckSupport(ICheckSupport support) {
        checkSupport = support;
    }

    public static ICheckSupport getCheckSupport() {
        return checkSupport;
    }
}
