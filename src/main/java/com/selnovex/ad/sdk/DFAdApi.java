/*
 * Runs as a lazily created singleton. onAppCreate or init reads the app's meta-data once; init
 * then starts the ad network and records the options and device info, and only after that does
 * createAd hand out ads. Each ad wraps an AdAdapter whose show and click callbacks come back into
 * adShowEvent and adClickEvent. Those, like dispatchGameEvent, go through report, which merges
 * common and event fields into one sorted map, signs it, POSTs it on a worker thread and posts the
 * result to the main thread. Ads made for an activity are recorded against it, so that activity's
 * lifecycle calls reach them and onActivityDestroy drops them.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adnetwork.AdNetwork;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnovex.ad.sdk.core.AdAdapter;
import com.selnovex.ad.sdk.core.IAdCache;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.core.IAdSDKUi;
import com.selnovex.ad.sdk.dialog.OnDialogListener;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.DeviceInfo;
import com.selnovex.ad.sdk.http.IHttpCallback;
import com.selnovex.ad.sdk.model.DFAd;
import com.selnovex.ad.sdk.model.IAd;
import com.selnovex.ad.sdk.utils.Log;
import com.selnovex.ad.sdk.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The DF ad SDK: makes the ads of the ad network under it (reward videos, splash ads, interstitials), reports their
 * shows and clicks and the game's events to the DF ad server (base URL: meta-data DFADSDK_AD_SERVER_URL), signed with
 * the game's key (DFADSDK_AD_GAME_KEY), and passes the activity lifecycle on to the ads of each activity.
 */
public final class DFAdApi implements IAdSDK {

    private static final String TAG = DEBUG_TAG;
    /**
     * Meta-data key for the report base URL; with no value, report sends nothing and answers -1.
     */
    static final String META_DATA_SERVER_URL = "DFADSDK_AD_SERVER_URL";

    private static DFAdApi instance;

    private Context appContext;
    private boolean debug;
    private boolean requestPermission = true;
    /**
     * Set only by init; createAd refuses to make ads while it is false.
     */
    private boolean inited;
    private AdInitOptions initOptions;
    private DeviceInfo deviceInfo;

    /**
     * Set after the first lookup even when that lookup failed or found no meta-data, so
     * readMetaData never tries again.
     */
    private boolean metaDataRead;
    private String product;
    /**
     * Stays 0 when the meta-data has no int under the game id key, since Bundle.getInt falls back
     * to 0.
     */
    private int gameId;
    private String gameKey;
    private String behavior;
    private String serverUrl;

    /**
     * One registry, also returned by cache(), for both ads added through addAdContainer and those
     * createAd registers.
     */
    private final AdContainers containers = new AdContainers();

    private final IAdSDKUi ui = new IAdSDKUi() {
        @Override
        public ProgressDialog createProgressDialog(Context context) {
            return new ProgressDialog(context);
        }
    };

    private DFAdApi() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized DFAdApi getInstance() {
        if (instance == null) {
            instance = new DFAdApi();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Context base) {
        Log.d(TAG, "onAppAttachBaseContext");
    }

    public void onAppCreate(Context context) {
        // Only the application context is kept, so the singleton holds no activity through this
        // field.
        appContext = context.getApplicationContext();
        readMetaData(appContext);
    }

    public void onAppConfigurationChanged(Context context, Configuration newConfig) {
        Log.d(TAG, "onAppConfigurationChanged " + newConfig);
    }

    private void readMetaData(Context context) {
        // Both onAppCreate and init call this, and the flag makes it run at most once.
        if (metaDataRead || context == null) {
            return;
        }
        // A missing package leaves meta null, which is then handled like an app without meta-data.
        Bundle meta = null;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no meta-data: " + e);
        }
        metaDataRead = true;
        if (meta == null) {
            return;
        }
        // Android turns numeric-looking manifest meta-data into numbers, so these are read through
        // string(): a product value of 12 arrives as Integer 12 and is kept as "12".
        product = string(meta.get(META_DATA_AD_PRODUCT));
        gameId = meta.getInt(META_DATA_AD_GAME_ID);
        gameKey = string(meta.get(META_DATA_SIGN_KEY));
        behavior = string(meta.get(META_DATA_BEHAVIOR));
        // getString gives null for a value that is not a string, and reporting then stays off.
        serverUrl = meta.getString(META_DATA_SERVER_URL);
        // Can only switch debug on; a false or missing flag keeps the current setting.
        if (meta.getBoolean(META_DATA_APP_DEBUG)) {
            setDebug(true);
        }
    }

    /**
     * Null stays null rather than becoming "null"; report later sends it as an empty value.
     */
    private static String string(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
        Log.setDebug(debug);
    }

    @Override
    public void setRequestPermission(boolean permission) {
        requestPermission = permission;
        Log.d(TAG, "requestPermission=" + permission);
    }

    public void init(AdInitOptions initOptions) {
        init(initOptions.getContext(), initOptions);
    }

    /** The ad network gets the options' app id and key; without them it loads no ad. */
    @Override
    public void init(Context applicationContext, AdInitOptions initOptions) {
        // Falls back to the given context when that context has no application context.
        appContext = applicationContext.getApplicationContext() != null
                ? applicationContext.getApplicationContext() : applicationContext;
        // Does nothing when onAppCreate has already read the meta-data.
        readMetaData(appContext);
        this.initOptions = initOptions;
        // Like the meta-data flag, this can only turn debug on.
        if (initOptions.isDebug()) {
            setDebug(true);
        }
        // A DeviceInfo passed in the options wins; otherwise one holding only the Android id is
        // built.
        deviceInfo = initOptions.getDeviceInfo() != null ? initOptions.getDeviceInfo()
                : new DeviceInfo.Builder().setAndroidId(Util.getAndroidId(appContext)).build();
        AdNetwork.init(appContext, initOptions.getAppId(), initOptions.getAppKey());
        // Set only after AdNetwork.init returns, so an exception thrown there leaves createAd
        // refusing ads.
        inited = true;
        Log.d(TAG, "init appId=" + initOptions.getAppId());
    }

    @Override
    public boolean isInited() {
        return inited;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        // Replaces what init chose; reports made after this carry the new device ids.
        this.deviceInfo = deviceInfo;
    }

    @Override
    public int getGameId() {
        return gameId;
    }

    @Override
    public String getSiteId() {
        return extension("site_id");
    }

    @Override
    public String getGameKey() {
        return gameKey;
    }

    @Override
    public String getAgentId() {
        return extension("agent_id");
    }

    /**
     * Null before init, when there is no extension data, or when the key is missing; otherwise the
     * value's text, e.g. Long 42 gives "42".
     */
    private String extension(String key) {
        Map<String, Object> ext = initOptions == null ? null : initOptions.getExtensionData();
        return ext == null ? null : string(ext.get(key));
    }

    @Override
    public AdConfigurationProvider getAdConfiguration() {
        // Null until init has run.
        return initOptions;
    }

    @Override
    public IAdSDKUi getOwnerUI() {
        return ui;
    }

    @Override
    public IAdCache cache() {
        return containers;
    }

    @Override
    public void adShowEvent(AdInfo adInfo, IHttpCallback httpCallback) {
        report("ad/show", adParams(adInfo), httpCallback);
    }

    @Override
    public void adClickEvent(AdInfo adInfo, IHttpCallback httpCallback) {
        report("ad/click", adParams(adInfo), httpCallback);
    }

    /**
     * Order here does not matter, because report re-sorts all fields into a TreeMap; a null field
     * such as a missing adsource_id is sent empty.
     */
    private static Map<String, String> adParams(AdInfo adInfo) {
        Map<String, String> params = new LinkedHashMap<>();
        // Numeric fields become decimal text, e.g. ad type 2 gives "2".
        params.put("ad_type", String.valueOf(adInfo.adType));
        params.put("placement_id", adInfo.placementId);
        params.put("adsource_id", adInfo.adsourceId);
        params.put("network_firm_id", String.valueOf(adInfo.networkFirmId));
        params.put("user_id", adInfo.userId);
        return params;
    }

    public void dispatchEvent(int eventType) {
        dispatchGameEvent(eventType, null);
    }

    public void dispatchEvent(int eventType, AdEventOptions eventOptions) {
        dispatchGameEvent(eventType, eventOptions);
    }

    /** Reports a game event (10 start, 11 register, 13 role created, 14 role entered, 15 level up, 16 login). */
    @Override
    public void dispatchGameEvent(int eventType, AdEventOptions eventOptions) {
        // Without options only event is sent; with options all five role fields are sent too, with
        // role_level defaulting to "0".
        Map<String, String> params = new LinkedHashMap<>();
        params.put("event", String.valueOf(eventType));
        if (eventOptions != null) {
            params.put("user_id", eventOptions.getUserId());
            params.put("server_id", eventOptions.getServiceId());
            params.put("role_id", eventOptions.getRoleId());
            params.put("role_name", eventOptions.getRoleName());
            params.put("role_level", String.valueOf(eventOptions.getRoleLevel()));
        }
        report("event", params, null);
    }

    /** POSTs the report with the game's and the device's fields and the sign on a thread; answers on the main thread. */
    private void report(final String path, Map<String, String> values, final IHttpCallback callback) {
        // Checked first so nothing is built or signed without a target; the callback still gets -1
        // and "no server" on the main thread.
        if (TextUtils.isEmpty(serverUrl)) {
            Log.e(TAG, "meta-data " + META_DATA_SERVER_URL + " is not set, " + path + " not reported");
            answer(callback, -1, "no server");
            return;
        }
        // A TreeMap keeps the keys in name order, which both the sign text and the form body
        // follow.
        final TreeMap<String, String> params = new TreeMap<>();
        params.put("product", product);
        params.put("game_id", String.valueOf(gameId));
        params.put("agent_id", getAgentId());
        params.put("site_id", getSiteId());
        params.put("behavior", behavior);
        if (deviceInfo != null) {
            params.put("android_id", deviceInfo.getAndroidId());
            params.put("imei", deviceInfo.getImei());
            params.put("oaid", deviceInfo.getOaid());
        }
        // Unix time in seconds, e.g. 1234567 ms gives "1234".
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        // Added last, so a caller's key with the same name as a common field replaces that field.
        params.putAll(values);
        // Nulls become empty strings before signing so the sign and the form carry the same text;
        // URLEncoder.encode would also throw on a null value.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                e.setValue("");
            }
        }
        // Computed before the sign field is added, so the sign does not cover itself; it is then
        // sent in its sorted place like any other field.
        params.put("sign", sign(params, gameKey));
        // Joins with exactly one slash: a base of x/api or x/api/ with path event both give
        // x/api/event.
        final String url = (serverUrl.endsWith("/") ? serverUrl : serverUrl + "/") + path;
        // The blocking request runs on its own thread because Android does not allow network calls
        // on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These stay -1 and "no answer" if any step fails, e.g. a timeout, or an HTTP
                // error status, which makes getInputStream throw.
                int code = -1;
                String msg = "no answer";
                HttpURLConnection conn = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        // Keys are written as they are and only values are URL-encoded, so a space
                        // in role_name goes out as +.
                        form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // Ten seconds each for connecting and for reading.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    // The body must be a JSON object with an integer code, or parsing throws and
                    // the defaults stay; msg is optional and defaults to empty.
                    JsonObject json = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
                    code = json.get("code").getAsInt();
                    msg = json.has("msg") ? json.get("msg").getAsString() : "";
                } catch (Exception e) {
                    Log.e(TAG, url + " failed: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                Log.d(TAG, path + " reported: " + code + " " + msg);
                // Called on the worker thread; answer moves the callback to the main thread.
                answer(callback, code, msg);
            }
        }, "DFAdRequest").start();
    }

    /**
     * Does nothing without a callback. AdAdapter passes null for shows and clicks, so their
     * results appear only in the log.
     */
    private static void answer(final IHttpCallback callback, final int code, final String msg) {
        if (callback != null) {
            // A Handler on the main looper lets this be called from any thread, including the
            // report thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(code, msg);
                }
            });
        }
    }

    /** md5 of "k1=v1&k2=v2...&key=<game key>" over the fields sorted by name. */
    static String sign(Map<String, String> sortedParams, String key) {
        // Values go in unencoded and in the map's own order, so the map must already be sorted.
        // For example, {a=1, b=2} with key k gives the text a=1&b=2&key=k, and its MD5 is sent as
        // 32 lowercase hex digits.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sortedParams.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(key == null ? "" : key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns a negative byte such as -1 into 255, so it prints as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Wraps the checked failure in an unchecked exception, which reaches whoever called
            // report.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void addAdContainer(IAd ad, Activity activity) {
        // Keyed by ad, so adding the same ad again only rebinds it to the new activity and keeps
        // its place.
        containers.ads.put(ad, activity);
    }

    @Override
    public void removeContainer(IAd ad) {
        containers.ads.remove(ad);
    }

    /**
     * An ad of type AdDataOptions.AD_TYPE_*, bound to the context when it is an activity; null before init or for
     * another type.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends IAd> T createAd(Context context, AdDataOptions adOptions) {
        // Checked before anything else, so no adapter is built before the ad network is
        // initialised.
        if (!inited) {
            Log.e(TAG, "createAd before init");
            return null;
        }
        int format;
        // Any value other than 0, 2 or 3 is refused.
        switch (adOptions.getAdType()) {
            case AdDataOptions.AD_TYPE_REWARD_VIDEO:
                format = AdNetwork.FORMAT_REWARDED_VIDEO;
                break;
            case AdDataOptions.AD_TYPE_SPLASH:
                format = AdNetwork.FORMAT_SPLASH;
                break;
            case AdDataOptions.AD_TYPE_INTERSTITIAL:
                format = AdNetwork.FORMAT_INTERSTITIAL;
                break;
            default:
                Log.e(TAG, "unsupported ad type " + adOptions.getAdType());
                return null;
        }
        // The adapter keeps the SDK type for reports and the network format for loading.
        AdAdapter adapter = new AdAdapter(context, this, adOptions.getAdType(), format, adOptions.getPlacementId());
        IAd ad = new DFAd(context, adapter, this);
        // Only activity contexts are registered, so ads made with an application context never get
        // lifecycle calls.
        if (context instanceof Activity) {
            addAdContainer(ad, (Activity) context);
        }
        // Unchecked: if T is a type the DFAd is not, a ClassCastException is thrown where the
        // caller stores the result.
        return (T) ad;
    }

    /** The SDK checks no real name itself: a user not yet authenticated is told to authenticate. */
    @Override
    public void realNameAuth(Activity activity, String userId, boolean authStatus, RealNameAuthCallback realNameAuthCallback) {
        // A false status only shows a notice that neither the back key nor an outside touch
        // closes; nothing waits for it.
        if (!authStatus) {
            showTipDialog(activity, "实名认证", "请先完成实名认证", false, false, 0, null);
        }
        // Runs at once with the status as given, before the user has seen or dismissed the notice.
        if (realNameAuthCallback != null) {
            realNameAuthCallback.onResult(authStatus);
        }
    }

    @Override
    public void showTipDialog(Context context, String title, String content, boolean outsideTouchable,
                              boolean enableOnkeyClose, final long status, final OnDialogListener listener) {
        // Like any AlertDialog, this needs an activity context and the main thread.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", (d, which) -> {
                    // status is handed back unchanged to the listener.
                    if (listener != null) {
                        listener.onConfirm(status);
                    }
                })
                .create();
        // enableOnkeyClose decides whether the back key closes the dialog.
        dialog.setCancelable(enableOnkeyClose);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        dialog.show();
    }

    /**
     * Compares activities by identity and copies the matching ads into a new list in registration
     * order, so callers may change the registry while looping over the result.
     */
    private List<IAd> adsOf(Activity activity) {
        List<IAd> ads = new ArrayList<>();
        for (Map.Entry<IAd, Activity> e : containers.ads.entrySet()) {
            if (e.getValue() == activity) {
                ads.add(e.getKey());
            }
        }
        return ads;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        for (IAd ad : adsOf(activity)) {
            ad.onActivityCreate(activity);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        for (IAd ad : adsOf(activity)) {
            ad.onActivityStart(activity);
        }
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent newIntent) {
        for (IAd ad : adsOf(activity)) {
            ad.onActivityNewIntent(activity, newIntent);
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        for (IAd ad : adsOf(activity)) {
            ad.onActivityResume(activity);
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        for (IAd ad : adsOf(activity)) {
            ad.onActivityPause(activity);
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        for (IAd ad : adsOf(activity)) {
            ad.onActivityStop(activity);
        }
    }

    /** The activity's ads end with it. */
    @Override
    public void onActivityDestroy(Activity activity) {
        // Removing inside the loop does not disturb the registry's iteration, because adsOf
        // returned a separate list.
        for (IAd ad : adsOf(activity)) {
            ad.onActivityDestroy(activity);
            removeContainer(ad);
        }
    }

    /** The ads bound to the activities that show them. */
    private static final class AdContainers implements IAdCache {
        /**
         * Holds strong references to activities until their ads are removed; insertion order sets
         * the order in which lifecycle calls reach the ads.
         */
        final Map<IAd, Activity> ads = new LinkedHashMap<>();
    }
}
