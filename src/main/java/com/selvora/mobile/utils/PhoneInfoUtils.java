/*
 * Reports device facts as strings: the active network kind from ConnectivityManager, CPU clock and
 * core count, total RAM and build identifiers. Each method stands alone and reads current system
 * state on every call, and sysfs reads go through readFirstLine, which gives "" instead of
 * throwing.
 */
package com.selvora.mobile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Device facts reported to the platform.
 */
public class PhoneInfoUtils {

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "NONE".
     */
    @SuppressWarnings("deprecation")
    public static String getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the absence of an active network both end as "NONE".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any connected type other than Wi-Fi and cellular, Ethernet for one, is reported as
        // "MOBILE".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "MOBILE";
        }
        // The cellular subtype picks the generation; subtypes not listed, unknown ones included,
        // fall through to "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "MOBILE";
        }
    }

    /**
     * Highest CPU clock in kHz as the kernel reports it, "" when unknown.
     */
    public static String getMaxCpuFreq() {
        // Reads the cpu0 entry only; a missing or unreadable file gives "".
        return readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    /**
     * Counts the processors available to the runtime at this moment, which can be fewer than those
     * fitted when cores are offline.
     */
    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Total RAM in MB.
     */
    public static String getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Without the service the MemoryInfo is never filled, totalMem stays 0 and the result is
        // "0".
        if (am != null) {
            am.getMemoryInfo(info);
        }
        // Integer division truncates to whole MB: 4294967296 bytes gives "4096"; Locale.US keeps
        // the digits ASCII.
        return String.format(Locale.US, "%d", info.totalMem / (1024 * 1024));
    }

    /**
     * { model, Android version, build id }.
     */
    public static String[] getSysVersion(Context context) {
        return new String[]{Build.MODEL, Build.VERSION.RELEASE, Build.DISPLAY};
    }

    /**
     * Returns the trimmed first line, or "" for an empty or unreadable file; the reader is closed
     * in every case and a failing close is ignored.
     */
    private static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
