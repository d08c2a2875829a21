/*
 * Installs itself as the process-wide default uncaught-exception handler and turns a crash into an
 * uploaded report. On a crash, uncaughtException calls handleException, which fills the shared
 * mMessage map with package details and every public Build field. saveErrorMessages then adds the
 * stack traces and fixed SDK identifiers, turns the map into JSON and passes it to
 * HttpUtils.postUpCrash. init must run before any crash for this handler to be active, and the
 * two-argument init seeds extra entries that every later report carries.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全局捕获异常
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Lazily created single instance, handed out by getInstence.
     */
    private static CrashHandler crashHandler;
    /**
     * The default handler that was in place when init ran; it is only called when handleException
     * returns false, which happens for a null throwable.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    /**
     * Entries pile up across init calls and crash collection; a later put with the same key
     * replaces an earlier one, so a seeded entry named like a Build field is overwritten at crash
     * time.
     */
    private Map<String, String> mMessage = new HashMap<>();

    private CrashHandler() {

    }

    /**
     * Needs mContext from init. A failed package lookup jumps straight to the catch, so the Build
     * fields are skipped too.
     */
    private void collectErrorMessages() {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName = TextUtils.isEmpty(packageInfo.versionName) ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                int labelIcon = packageInfo.applicationInfo.labelRes;
                String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                mMessage.put("versionName", versionName);
                mMessage.put("versionCode", versionCode);
                mMessage.put("appName", appName);
            }

            // getFields returns only public fields; they are static, so each is read with a null
            // receiver and stored under its own name, e.g. MODEL.
            Field[] fields = Build.class.getFields();
            if (fields != null && fields.length > 0) {
                for (Field field : fields) {
                    field.setAccessible(true);
                    try {
                        mMessage.put(field.getName(), field.get(null).toString());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static CrashHandler getInstence() {
        if (crashHandler == null) {
            synchronized (CrashHandler.class) {
                if (crashHandler == null) {
                    crashHandler = new CrashHandler();
                }
            }
        }
        return crashHandler;
    }

    /**
     * A null throwable returns false, which sends the crash to the previous handler instead of
     * reporting it.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        collectErrorMessages();
        saveErrorMessages(ex);
        return true;
    }

    private void saveErrorMessages(Throwable ex) {
        StringBuilder sb = new StringBuilder();
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        // The top-level trace already contains its causes, so each cause is printed again on its
        // own after it.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        Log.e("string", "错误信息"+sb.toString());
        mMessage.put("错误信息", sb.toString());
        // Fixed SDK identifiers are added last, so they replace any seeded entry with the same
        // key.
        mMessage.put("sdkVersion", "20.2.9");
        mMessage.put("sdkName", "game602_new");

        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : mMessage.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                jsonObject.put(key, value);
            }
        } catch (Exception e) {
        }
        // The upload payload holds only two keys: a type marker and the whole report as one JSON
        // string.
        HashMap<String, String> objectHashMap = new HashMap<>();
        objectHashMap.put("logType", "crash");
        objectHashMap.put("logData", jsonObject.toString());
        Log.e("string", "objectHashMap"+ objectHashMap.toString());

          HttpUtils.postUpCrash(objectHashMap);



    }
    public void init(Context context) {
        Log.e("string", "Crash init");
        mContext = context;
        // The current default must be saved before it is replaced, so uncaughtException can still
        // delegate to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * The S6 adapter's entry: the channel facts go into every crash report; the handler is installed once (the 602
     * application has usually done so already).
     */
    public void init(Context context, Map<String, String> message) {
        mMessage.putAll(message);
        // Without this guard, a second init would store this instance as mDefaultHandler and
        // delegation would call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            init(context);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        if (!handleException(ex)) {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, ex);
            }
        }else {
            try {
                // When a report was made, the crashing thread waits three seconds before ending
                // the process, and the previous handler is never called.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
