/*
 * Gathers stateless helpers used across the SDK: Gson conversion through one shared instance,
 * reading application meta-data and a properties asset, device ids, building and parsing URL
 * queries, image display through a lazily initialised ImageLoader, and intents that open URIs, the
 * SDK web page or installed apps. getAgentId reads its value through getAssetPropConfig, and
 * getDeviceParams wraps the caller's updater so that an empty id from MiitHelper is replaced by
 * getIMEI. Window helpers adjust a dialog and the activity behind it.
 */
package com.selvora.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvora.common.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Shared helpers of the YJSDK: JSON, meta-data and asset config, device ids, images, web pages and
 * outside apps.
 */
public class Utils {
    /** The YJSDK config asset; it also holds the agent id (key AGENT_ID). */
    private static final String SDK_CONFIG_FILE = "yj_sdk_config.properties";
    /**
     * Kept as a string and started through setClassName, so this class needs no compile-time
     * reference to the web activity.
     */
    private static final String SDK_WEB_ACTIVITY = "com.selvora.mobile.web.activity.SDKWebActivity";
    /**
     * Five to twelve digits with no leading zero: "10001" matches, "01234" and "1234" do not.
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,11}$");
    /**
     * One Gson instance serves every conversion; Gson holds no per-call state, so threads may
     * share it.
     */
    private static final Gson GSON = new Gson();

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getIntFromMateData(Context context, String key) {
        return getIntFromMateData(context, key, 0);
    }

    /**
     * An int of the application's meta-data (a numeric string counts too); def when absent.
     */
    public static int getIntFromMateData(Context context, String key, int def) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(key)) {
                return def;
            }
            Object value = info.metaData.get(key);
            // Numeric meta-data arrives as Integer or Float; a float such as 3.7 truncates to 3.
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            // Other values go through their string form, so " 42 " yields 42, while a boolean or
            // text value throws NumberFormatException and ends as def.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return def;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * This overload takes a generic Type, such as a List of some class, which a Class cannot
     * express.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static boolean contain(String[] array, String value) {
        if (array == null) {
            return false;
        }
        for (String item : array) {
            // A null value matches a null element; other values compare with equals.
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The element at index, null when the list is null or too short.
     */
    public static <T> T getElementByList(List<T> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * "k1=v1&k2=v2" of the map, values URL-encoded.
     */
    public static String getUrlParamsByMap(Map<String, Object> map) {
        if (map == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are encoded and keys go in as they are; a null value leaves "k=", so
            // {a="x y", b=null} gives "a=x%20y&b=".
            sb.append(entry.getKey()).append('=')
                    .append(entry.getValue() == null ? "" : Uri.encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    /**
     * The parameters of a query ("a=1&b=2", or a whole URL) as a map of decoded strings.
     */
    public static Map<String, Object> getParamsMapByUrl(String query) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        // Everything after the first '?' is taken as the query, so a whole URL and a bare query
        // both work.
        int q = query.indexOf('?');
        String text = q >= 0 ? query.substring(q + 1) : query;
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Splits at the first '=' only: "k=a=b" gives k -> "a=b" and a bare "flag" gives flag
            // -> ""; a repeated key keeps its first position but takes its last value.
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(Uri.decode(key), Uri.decode(value));
        }
        return map;
    }

    /**
     * The "Linux version ..." line of /proc/version, "" when unreadable.
     */
    public static String getKernelVersion() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/version"));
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

    /**
     * A properties file from assets as a map; empty when the file is missing.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Map<String, String> map = new HashMap<>();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            Properties properties = new Properties();
            // Reading through a UTF-8 reader keeps non-Latin text intact, which Properties.load on
            // a raw stream would read as ISO 8859-1.
            properties.load(new java.io.InputStreamReader(in, "UTF-8"));
            for (String name : properties.stringPropertyNames()) {
                map.put(name, properties.getProperty(name));
            }
        } catch (IOException e) {
            // A missing asset and a load failure both end here with the map still empty, since the
            // copy loop is never reached.
            Log.w("no asset config " + fileName);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return map;
    }

    public static String getApplicationName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : pm.getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * The agent (distribution channel) id from the YJSDK config asset, "" when none.
     */
    public static String getAgentId(Context context) {
        // The asset is opened and parsed again on every call; nothing is cached.
        String agentId = getAssetPropConfig(context, SDK_CONFIG_FILE).get("AGENT_ID");
        return agentId == null ? "" : agentId.trim();
    }

    /**
     * The IMEI when the app may read it; otherwise, when useAndroidId is set, the Android id; else "".
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getIMEI(Context context, boolean useAndroidId) {
        String imei = null;
        // getDeviceId is tried only when READ_PHONE_STATE is held, and any runtime failure of the
        // telephony call, a SecurityException included, is logged and leaves imei null.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm == null ? null : tm.getDeviceId();
            } catch (RuntimeException e) {
                Log.w("getDeviceId: " + e);
            }
        }
        // An empty IMEI, whether denied, failed or blank, falls back to the Android id only when
        // useAndroidId is set.
        if (TextUtils.isEmpty(imei) && useAndroidId) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }

    /**
     * Hands the device id to the updater: the OAID from the MIIT SDK, or the IMEI / Android id when
     * the device gives no OAID.
     */
    public static void getDeviceParams(final Context context, final MiitHelper.AppIdsUpdater updater) {
        new MiitHelper(new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
                // An empty or null ids string is replaced by the IMEI or Android id, so the
                // updater can still receive "" when neither exists; a null updater drops the id.
                String id = TextUtils.isEmpty(ids) ? getIMEI(context, true) : ids;
                if (updater != null) {
                    updater.OnIdsAvalid(id);
                }
            }
        }).getDeviceIds(context);
    }

    // ---- images ----

    private static ImageLoader imageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // The global ImageLoader is set up once, with the application context, so the singleton
        // never holds the Activity passed in.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    private static DisplayImageOptions options(int defRes) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        // A defRes of 0 means no placeholder; otherwise the same resource shows while loading, for
        // an empty URL and on failure.
        if (defRes != 0) {
            builder.showImageOnLoading(defRes).showImageForEmptyUri(defRes).showImageOnFail(defRes);
        }
        return builder.build();
    }

    public static void downLoadImage(Context context, String url, ImageView imageView, int defRes) {
        if (imageView == null) {
            return;
        }
        imageLoader(context).displayImage(url, imageView, options(defRes));
    }

    public static void loadImage(Activity activity, String url, ImageLoadingListener listener, int defRes) {
        imageLoader(activity).loadImage(url, options(defRes), listener);
    }

    /**
     * Width and height of a drawable resource in pixels.
     */
    public static Point getDrawableSize(Context context, int resId) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decoding bounds only fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, opts);
        if (opts.outWidth > 0 && opts.outHeight > 0) {
            return new Point(opts.outWidth, opts.outHeight);
        }
        // Resources that are not bitmaps, such as vector or shape drawables, give no bounds, so
        // the drawable's intrinsic size is used; an intrinsic size of -1 becomes 0.
        android.graphics.drawable.Drawable d = context.getResources().getDrawable(resId, context.getTheme());
        return new Point(Math.max(d.getIntrinsicWidth(), 0), Math.max(d.getIntrinsicHeight(), 0));
    }

    // ---- pages and outside apps ----

    private static Intent uriIntent(Activity activity, String uri, Bundle extras) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Returns null when no installed activity resolves the intent, so jumpUri and
        // jumpUriForResult start only intents that some activity handles.
        return activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty() ? null : intent;
    }

    /**
     * Opens the uri with the activity that handles it; false when none does.
     */
    public static boolean jumpUri(Activity activity, String uri, Bundle extras) {
        Intent intent = uriIntent(activity, uri, extras);
        if (intent == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    public static void jumpUriForResult(Activity activity, String uri, Bundle extras, int requestCode) {
        Intent intent = uriIntent(activity, uri, extras);
        // When nothing handles the uri, no activity starts and onActivityResult never arrives for
        // requestCode.
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Opens the url in the SDK's web page (SDKWebActivity); host is the site the page trusts.
     */
    public static void openWebActivity(Activity activity, String url, String host, boolean showClose, Bundle extras) {
        Intent intent = new Intent();
        intent.setClassName(activity, SDK_WEB_ACTIVITY);
        // Extras go in first, so the url and close entries below replace any same-named keys from
        // the caller.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("SDKWebActivity.url", url);
        intent.putExtra("SDKWebActivity.close", showClose);
        if (!TextUtils.isEmpty(host)) {
            intent.putExtra("target", host);
        }
        activity.startActivity(intent);
    }

    public static void openWebActivity(Activity activity, String url, String host, Bundle extras) {
        openWebActivity(activity, url, host, true, extras);
    }

    private static boolean isInstalled(Context context, String... packages) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : packages) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package; the first
                // package found ends the search with true.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq", "com.tencent.tim", "com.tencent.qqlite");
    }

    public static boolean isWeChatClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isAlipayClientAvailable(Context context) {
        return isInstalled(context, "com.eg.android.AlipayGphone");
    }

    /**
     * A QQ number: 5 to 12 digits, not starting with 0.
     */
    public static boolean matchesQQ(String qq) {
        return !TextUtils.isEmpty(qq) && QQ.matcher(qq.trim()).matches();
    }

    /**
     * Opens a QQ chat with the number, or the link when it is a customer-service URL.
     */
    public static void goToQQ(Activity activity, String qq) {
        // A value that is not a number is used as the URI unchanged, so a link opens in whatever
        // app handles it.
        String uri = matchesQQ(qq) ? "mqqwpa://im/chat?chat_type=wpa&uin=" + qq.trim() : qq;
        try {
            // Having no activity for the URI, or a null qq failing in Uri.parse, is logged here
            // instead of reaching the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (RuntimeException e) {
            Log.w("goToQQ: " + e);
        }
    }

    /**
     * Puts the official-account name on the clipboard.
     */
    public static void copyGzhClipBoard(Context context, String name) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("gzh", name == null ? "" : name));
        }
    }

    // ---- windows ----

    /**
     * Sets the alpha of the activity window behind the dialog (1 restores it).
     */
    public static void setBackGroundAlpha(Dialog dialog, Activity activity, float alpha) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // The alpha applies to the whole activity window, which stays faded until the caller sets
        // it back with 1.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Lets a dialog window draw full screen, into a display cutout too.
     */
    public static void applyDialogCompat(Dialog dialog) {
        Window window = dialog == null ? null : dialog.getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // layoutInDisplayCutoutMode exists from API 28 on; older devices get only the full-screen
        // flag.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
