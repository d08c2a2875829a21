/*
 * Stand-in for the MIIT OAID SDK's com.bun.miitmdid.core.ErrorCode (not served by any registry).
 * Called members only: the InitSdk result codes on which MiitHelper answers at once with no id.
 * The stand-in's InitSdk answers through the listener and returns none of them.
 */
package com.bun.miitmdid.core;

public final class ErrorCode {
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;

    private ErrorCode() {
    }
}
