/*
 * Adapts the host game's activity lifecycle to Game602Sdk. The constructor publishes a fixed
 * capability set to S6CheckSupport, and onCreate registers the event receiver, stores the init
 * callback in S602Helper and initialises the SDK with a splash orientation. Every later lifecycle
 * hook logs the stored component name, and most of them forward to the matching Game602Sdk method.
 * onCreate must therefore run first: the component name is only captured there, and the SDK is
 * only initialised there when a callback is given.
 */
package com.ma.s602.sdk.api.proxy.s602new;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.enumtion.GameOrientation;
import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.api.proxy.config.S602EventReceiver;
import com.ma.s602.sdk.api.proxy.config.S602Helper;
import com.ma.s602.sdk.connector.IActivity;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.utils.ICheckSupport;
import com.ma.s602.sdk.utils.S6CheckSupport;

public class S6ActivityProxy implements IActivity {
    /**
     * Set in onCreate and read only to label log lines, so hooks that run before onCreate log it
     * as null.
     */
    private ComponentName componentName;

    public S6ActivityProxy() {
        // Callers check S6CheckSupport before offering a feature, so this set decides which
        // extension entry points are reachable.
        S6CheckSupport.setCheckSupport(new ICheckSupport() {
            @Override
            public boolean isSupportLogout() {
                // Logout is the single capability reported as supported; the other seven answer
                // false.
                return true;
            }

            @Override
            public boolean isSupportBBS() {
                return false;
            }

            @Override
            public boolean isSupportSwitchLogin() {
                return false;
            }

            @Override
            public boolean isSupportUserCenter() {
                return false;
            }

            @Override
            public boolean isSupportOpenRealNameVerCertified() {
                return false;
            }

            @Override
            public boolean isSupportRealNameVerCertified() {
                return false;
            }

            @Override
            public boolean isSupportShareAPP() {
                return false;
            }

            @Override
            public boolean isOpenKeFu() {
                return false;
            }
        });
    }

    @Override
    public void onCreate(Activity activity, IInitCallback callback) {
        // The component is captured before the callback check, so log labels work even when the
        // SDK is not initialised.
        componentName = activity.getComponentName();
        Log.e("@s602@", componentName + "---onCreate: ");
        Log.e("@s602@", callback + "---callback: ");
        // A null callback skips receiver registration and initSdk entirely, which leaves the SDK
        // uninitialised for the later forwarded lifecycle calls.
        if (null != callback) {
            Log.e("@s602@", "1---callback: ");
            Game602Sdk.getIntence().regest(activity, new S602EventReceiver());
            // Stored so the SDK's init result, delivered through S602EventReceiver, can reach the
            // game's callback.
            S602Helper.getInstance().setiInitCallback(callback);
            //开屏图片类型
            GameOrientation orientation = GameOrientation.AUTO;
            // The AUTO default is always overwritten: true from SDK602 gives LANDSCAPE and false
            // gives PORTRAIT.
            boolean landscape = SDK602.getInstance().getOrientation();
            if (landscape){
                orientation = GameOrientation.LANDSCAPE;
            }else {
                orientation = GameOrientation.PORTRAIT;
            }
            //初始化接口
            Game602Sdk.getIntence().initSdk(orientation); //开屏图片类型，横屏：GameOrientation.LANDSCAPE，竖屏：GameOrientation.PORTRAIT
            Game602Sdk.getIntence().setShowSwich(false); //切换帐号是否显示登录页面
            Log.e("@s602@", "2---callback: ");
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.e("@s602@", componentName + "---onDestroy: ");
        // As in the other forwarding hooks, the SDK receives the event whether or not onCreate
        // initialised it.
        Game602Sdk.getIntence().onDestroy();
    }

    @Override
    public void onPause(Activity activity) {
        Log.e("@s602@", componentName + "---onPause: ");
        Game602Sdk.getIntence().onPause();
    }

    @Override
    public void onResume(Activity activity) {
        Log.e("@s602@", componentName + "---onResume: ");
        Game602Sdk.getIntence().onResume();
    }

    @Override
    public void onStop(Activity activity) {
        Log.e("@s602@", componentName + "---onStop: ");
        Game602Sdk.getIntence().onStop();
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onRestart(Activity activity) {
        Log.e("@s602@", componentName + "---onRestart: ");
        Game602Sdk.getIntence().onRestart();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // The new intent is only logged; Game602Sdk is not told about it.
        Log.e("@s602@", componentName + "---onNewIntent: ");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.e("@s602@", componentName + "---onActivityResult: ");
        Game602Sdk.getIntence().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(Activity activity) {
        Log.e("@s602@", componentName + "---onStart: ");
        Game602Sdk.getIntence().onStart();
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.e("@s602@", componentName + "---onConfigurationChanged: ");
        Game602Sdk.getIntence().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are logged only and are not passed to the SDK.
        Log.e("@s602@", componentName + "---onRequestPermissionsResult: ");
    }
}
