/*
 * Keeps a process-wide Application and a weak reference to the most recently created or resumed
 * Activity. init registers lifecycle callbacks on the Application, moving them when a different
 * Application is passed, and those callbacks keep the top-Activity reference current. getContext
 * falls back to reflection on ActivityThread.currentApplication when init was never called.
 * getTopActivity goes through getContext so the callbacks are registered before the reference is
 * read.
 */
package com.synono.sdk.openapi.base.open.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 应用上下文：Application由init传入（未传入时取当前进程的Application），并记录最近显示的Activity
 */
public class AppUtils {

    private static Application sApplication;
    /**
     * Starts as an empty weak reference so get returns null instead of failing before any Activity
     * is seen. The reference is weak so a finished Activity can be garbage-collected.
     */
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            sTopActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sTopActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears only when the destroyed Activity is the tracked one, so destroying a
            // background Activity leaves the newer top in place.
            if (sTopActivity.get() == activity) {
                sTopActivity = new WeakReference<>(null);
            }
        }
    };

    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Application application = (Application) context.getApplicationContext();
        // On a switch, the callbacks are unregistered from the old Application first. Passing the
        // same Application again skips registration, so callbacks are never added twice.
        if (application != sApplication) {
            if (sApplication != null) {
                sApplication.unregisterActivityLifecycleCallbacks(CALLBACKS);
            }
            sApplication = application;
            sApplication.registerActivityLifecycleCallbacks(CALLBACKS);
        }
        // An Activity passed to init becomes the top at once, because it may already be past
        // onCreate and onResume when the callbacks are registered.
        if (context instanceof Activity) {
            sTopActivity = new WeakReference<>((Activity) context);
        }
    }

    public static synchronized Context getContext() {
        if (sApplication == null) {
            try {
                // Reflection on the framework's ActivityThread.currentApplication. Any failure is
                // logged and getContext returns null.
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                // Re-enters the synchronized init while holding the same class lock, which Java
                // monitors allow.
                init((Application) app);
            } catch (Exception e) {
                LogUtils.e("获取Application失败：" + e);
            }
        }
        return sApplication;
    }

    /**
     * 最近创建或恢复的Activity（已销毁则为null）
     */
    public static Activity getTopActivity() {
        getContext();
        return sTopActivity.get();
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // Any lookup failure yields an empty string rather than null.
            return "";
        }
    }
}
