/*
 * An abstract contract with no state of its own, for an SDK implementation. It has Application
 * lifecycle hooks, and Activity lifecycle hooks that each take the Activity first. Initialization
 * reports through an InitListener, with isSDKInited as a synchronous check. It also covers
 * back-press handling through a listener, a channel lookup, and app splash display. The call order
 * is left to callers.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.synono.sdk.openapi.base.open.listener.AppSplashListener;
import com.synono.sdk.openapi.base.open.listener.BackPressedListener;
import com.synono.sdk.openapi.base.open.listener.InitListener;

/**
 * SDK接口基础类：Application与Activity生命周期、初始化、渠道号、闪屏
 */
public abstract class APIBasePlugin {

    /**
     * Mirrors Application.attachBaseContext, which Android calls before Application.onCreate.
     */
    public abstract void attachBaseContext(Context context);

    public abstract void applicationOnCreate(Application application);

    public abstract void applicationOnConfigurationChanged(Configuration newConfig);

    public abstract void applicationOnLowMemory();

    /**
     * level is the trim level Android passes to onTrimMemory.
     */
    public abstract void applicationOnTrimMemory(int level);

    public abstract void applicationOnTerminate();

    /**
     * The result arrives through initListener. isSDKInited answers the same question without
     * waiting.
     */
    public abstract void init(Activity context, InitListener initListener);

    public abstract boolean isSDKInited();

    public abstract void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChanged(Activity context, Configuration newConfig);

    public abstract void onCreate(Activity context, Bundle savedInstanceState);

    public abstract void onDestroy(Activity context);

    public abstract void onNewIntent(Activity context, Intent intent);

    public abstract void onPause(Activity context);

    /**
     * The arrays are parallel: grantResults[i] is the outcome for permissions[i], as in
     * Activity.onRequestPermissionsResult.
     */
    public abstract void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onRestart(Activity context);

    public abstract void onRestoreInstanceState(Activity context, Bundle savedInstanceState);

    public abstract void onResume(Activity context);

    public abstract void onSaveInstanceState(Activity context, Bundle outState);

    public abstract void onStart(Activity context);

    public abstract void onStop(Activity context);

    public abstract void onWindowFocusChanged(Activity context, boolean hasFocus);

    /**
     * The outcome comes back through the listener instead of a return value.
     */
    public abstract void onBackPressed(Activity context, BackPressedListener backPressedListener);

    public abstract String getChannel(Context context);

    /**
     * Takes only a listener, while showAppSplash also takes a screen orientation.
     */
    public abstract void onAppSplashListener(AppSplashListener appSplashListener);

    public abstract void showAppSplash(int screenOrientation, AppSplashListener appSplashListener);
}
