package com.a602.game602sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.a602.game602sdk.bean.S668wanConfigBean;
import com.a602.game602sdk.bean.Statistic;
import com.alibaba.fastjson.JSON;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Shared helpers of the 602 SDK: resources by name, device and screen facts, request signing,
 * the config file and the channel, and a few system hand-offs. The static fields hold switches
 * that server replies set and the views read.
 */
public class CommonUtils {

    /** Red-dot state of the float menu (index/newMessage): 0 none, 1 new, 2 and 3 other states. */
    public static int CHILD_SHOW = 0;
    /** Float ball start position "0".."6" from the appStartup reply. */
    public static String FLOAT_VIEW_LOCATION = "0";
    public static boolean IS_SHOW_YZM_PHONENUM = false;
    public static boolean IS_SHOW_YZM_TRUENAME = false;
    public static boolean isShowYzWeb = false;
    public static boolean isHbFanLi = false;
    public static boolean showIcon = false;
    public static boolean coloseHandler = false;
    public static Object iconJson;

    private static final String TAG = "CommonUtils";
    /** The APK entry META-INF/s668wanchannel_<channel> names the channel of a channel package. */
    private static final String CHANNEL_FILE = "s668wanchannel";
    /**
     * Eleven digits, a leading 1, then 3 to 9: 13812345678 matches, while 12812345678 and
     * 1381234567 do not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    // ---- resources by name ----

    public static int getLyoutId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the host
        // package. Callers must check for 0 before using the id.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getVId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** The text of the string resource of that name. */
    public static String getStringId(Context context, String name) {
        // A name with no string resource gives id 0, and getString(0) throws
        // Resources.NotFoundException.
        return context.getResources().getString(
                context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 1.5 gives
        // 15, and 3dp at 2.75 gives 8.25 + 0.5, cut to 8.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- device and screen ----

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null. Returning "" keeps "null" out of the strings built from it.
        return id == null ? "" : id;
    }

    /** The IMEI where the system still gives it (READ_PHONE_STATE, before Android 10), else "". */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        // Without the permission, or on newer Android versions, getDeviceId throws. The catch
        // turns that into "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMACAddress(Context context) {
        try {
            // The interface list is read first because newer Android versions no longer give the
            // real address through WifiManager. Any exception, including a null interface list,
            // skips the WifiManager fallback and returns "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    byte[] mac = nif.getHardwareAddress();
                    if (mac != null && mac.length > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (byte b : mac) {
                            if (sb.length() > 0) {
                                sb.append(':');
                            }
                            // %02x formats a negative byte as unsigned, so (byte) -1 becomes "ff",
                            // not "-1".
                            sb.append(String.format("%02x", b));
                        }
                        return sb.toString();
                    }
                }
            }
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getGameAppName(Context context) {
        try {
            CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScreenDpi(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /** "width*height" in pixels of the whole screen. */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = realMetrics(context);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** True on a full-screen (18.5:9 or longer) display. */
    public static boolean isAllScreenDevice(Context context) {
        DisplayMetrics dm = realMetrics(context);
        float longSide = Math.max(dm.widthPixels, dm.heightPixels);
        float shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // The ratio is long side over short side: 2340x1080 gives 2.17 (true), 1920x1080 gives
        // 1.78 (false). The shortSide > 0 check avoids dividing by zero on empty metrics.
        return shortSide > 0 && longSide / shortSide >= 1.97f;
    }

    /** True in landscape. */
    public static boolean getScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // getRealMetrics includes the status and navigation bars. The resources fallback may
            // leave them out and report a smaller size.
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm;
    }

    /** A device id made from the hardware ids this app can read (MD5 of them). */
    public static String getDeviceIdXy9(Context context) {
        // Each unreadable piece becomes "", so the hash always has input. The id changes if a
        // piece becomes readable later, for example after a permission is granted.
        return MD5Util.MD5(getAndroidId(context) + "|" + getIMEI(context) + "|" + getWifiMACAddress(context)
                + "|" + Build.MANUFACTURER + "|" + Build.MODEL);
    }

    /** "1" on an emulator, "0" on a device (the game_type_id sent with requests). */
    public static String verifyMnq(Context context) {
        // String.valueOf keeps a null FINGERPRINT from throwing in startsWith.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk") || Build.MANUFACTURER.contains("Genymotion");
        return emulator ? "1" : "0";
    }

    public static String getProcessNam(Context context) {
        // Application.getProcessName exists only from API 28. Older versions search the running
        // processes for this pid and return null when none matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** True when the system has an HTTP proxy set (the isProxy request field). */
    public static boolean isWifiProxy(Context context) {
        // These are JVM properties. A port of "-1" counts as no proxy.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Asks the OAID SDK for the OAID and stores it in the shared Statistic. */
    public static void getOadi(Context context) {
        try {
            // The answer may come later and on another thread. The OAID is stored only when the
            // device supports it and a Statistic already exists. Otherwise the Statistic keeps its
            // old value.
            MdidSdkHelper.InitSdk(context.getApplicationContext(), false, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    Statistic statistic = ToolsBeanUtils.getIntence().getStatistic();
                    if (isSupport && supplier != null && statistic != null) {
                        statistic.setOaid(supplier.getOAID());
                    }
                }
            });
        } catch (Throwable e) {
            Log.e(TAG, "getOadi: " + e);
        }
    }

    /** Hides the "detected problems with API compatibility" dialog of Android 9 debug builds. */
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static void closeAndroidPDialog() {
        try {
            // This reaches private framework members by reflection. On any version without them,
            // the failure is logged and ignored.
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method current = cls.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object thread = current.invoke(null);
            Field shown = cls.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Throwable e) {
            Log.e(TAG, "closeAndroidPDialog: " + e);
        }
    }

    // ---- request signing ----

    /** The sign of the ad, order and order-check requests: over every field but "sign". */
    public static String getSignAd(Map<String, String> map) {
        return sign(map, "sign");
    }

    /** The signature of the login and register requests: over every field but "signature". */
    public static String getLoginSignAd(Map<String, String> map) {
        return sign(map, "signature");
    }

    /** The sign of the role report: over every field but "sign". */
    public static String getUpRoleSign(Map<String, String> map) {
        return sign(map, "sign");
    }

    /**
     * The one signing rule: the fields with a value, sorted by name, as k=v joined with '&',
     * then MD5 (upper-case hex). The field that carries the sign is left out.
     */
    private static String sign(Map<String, String> map, String signKey) {
        // Keys sort by String.compareTo, so upper-case names come before lower-case. Example:
        // {b=2, a=1, c="", sign=x} signs "a=1&b=2". Null and empty values are left out of the
        // signed text.
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            if (key == null || key.equals(signKey) || TextUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return MD5Util.MD5(sb.toString());
    }

    /** The map as a form body: k=v pairs, URL-encoded, joined with '&'. */
    public static String getPoatData(Map<String, String> map) {
        // Unlike sign, pairs follow the map's iteration order and empty values are still sent. A
        // null becomes "", and {"a b"="x&y"} becomes "a+b=x%26y".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // UTF-8 is always supported, so the catch is not reached in practice.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    // ---- config and channel ----

    /** The JSON config in assets, or null when it is missing or unreadable. */
    public static S668wanConfigBean readConfigForAssets(Context context, String fileName) {
        try {
            // A missing file, unreadable bytes or bad JSON all end in the catch and return null.
            InputStream in = context.getAssets().open(fileName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return JSON.parseObject(new String(out.toByteArray(), "UTF-8"), S668wanConfigBean.class);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "readConfigForAssets " + fileName + ": " + e);
            return null;
        }
    }

    /** The channel written into a channel package as META-INF/s668wanchannel_<channel>, or null. */
    public static String getChannelByFile(Context context) {
        return MD5Util.getLogicChannel(context, CHANNEL_FILE);
    }

    // ---- hand-offs ----

    public static boolean copytText(Context context, String text) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // If there is no clipboard service, the call throws and is reported as false.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // On Android 11 and later, a package this app may not see is reported as not installed
            // unless the manifest declares it under queries.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** Draws the view into a picture and saves it to the gallery (the new account's card). */
    public static void loadBitmapFromView(Activity activity, View view) {
        try {
            int w = view.getWidth();
            int h = view.getHeight();
            // A view not yet laid out has size 0, and createBitmap would throw. In that case
            // nothing is drawn or saved.
            if (w <= 0 || h <= 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // A failure that throws, such as a missing storage permission, is only logged. The
            // caller gets no result.
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "account_" + System.currentTimeMillis(), "");
        } catch (Exception e) {
            Log.e(TAG, "loadBitmapFromView: " + e);
        }
    }

    public static void openSystemWeb(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context start the browser. If no app can open the URL,
        // ActivityNotFoundException reaches the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens WeChat on its scanner. */
    public static void toWeChatScan(Context context) {
        try {
            Intent intent = new Intent();
            // This is a fixed component in WeChat. If WeChat is missing, the start throws and the
            // failure is only logged.
            intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "toWeChatScan: " + e);
        }
    }
}
