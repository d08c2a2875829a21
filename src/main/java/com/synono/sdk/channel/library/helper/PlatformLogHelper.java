/*
 * Prefixes every log line with a shared tag set through setLogTag and forwards it to LogUtils at
 * the matching level.
 */
package com.synono.sdk.channel.library.helper;

import com.synono.sdk.openapi.base.open.utils.LogUtils;

public class PlatformLogHelper {
    //LOG_TAG用于打印日志对比状态，建议设置为渠道标识、包名、联运游戏名
    private static String LOG_TAG = "";

    public static void setLogTag(String tag) {
        LOG_TAG = tag;
    }

    public static void d(String msg) {
        // msg is a format argument, not the pattern, so percent signs in it print as-is. With tag
        // CH1, d("ok") logs [CH1]ok.
        LogUtils.d(String.format("[%s]%s", LOG_TAG, msg));
    }

    public static void i(String msg) {
        LogUtils.i(String.format("[%s]%s", LOG_TAG, msg));
    }

    public static void v(String msg) {
        LogUtils.v(String.format("[%s]%s", LOG_TAG, msg));
    }

    public static void w(String msg) {
        LogUtils.w(String.format("[%s]%s", LOG_TAG, msg));
    }

    public static void e(String msg) {
        LogUtils.e(String.format("[%s]%s", LOG_TAG, msg));
    }
}
