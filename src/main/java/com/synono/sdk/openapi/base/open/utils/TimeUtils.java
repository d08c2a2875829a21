/*
 * Gives the current Unix time in whole seconds, truncating the millisecond clock.
 */
package com.synono.sdk.openapi.base.open.utils;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 当前时间戳（秒）
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }
}
