package com.selvora.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.common.Log;
import com.selvora.mobile.utils.PermissionHelper;

/**
 * The YJSDK as the game calls it: init, login, logout, pay, exit, role data, and the game
 * activity's lifecycle. Everything but initSDK needs an init first; before it, calls are logged
 * and dropped.
 */
public class YJAPI {

    /**
     * Created lazily by getInstance under the class lock, and never reset, so a destroyed SDK is
     * re-initialised on this same object.
     */
    private static YJAPI instance;

    /**
     * Every entry point below delegates to this one presenter; init state lives there, not here.
     */
    private final SDKPresenter presenter = new SDKPresenter();

    public interface SDKCallBack {
        void onInitResult(int code);

        void onPayResult(int code);

        void onLoginResult(YJToken token);

        void onLogoutResult(int code);

        void onExit();
    }

    /**
     * The answer to requestPermission: called with the request's key when all are granted.
     */
    public interface PermissionGrantedCallback extends PermissionHelper.PermissionGrantedCallback {
    }

    private YJAPI() {
    }

    public static synchronized YJAPI getInstance() {
        if (instance == null) {
            instance = new YJAPI();
        }
        return instance;
    }

    /**
     * The gate for most entry points: before init it logs the call's name and returns false, so
     * the caller silently drops the call.
     */
    private boolean isInited(String call) {
        if (!presenter.isInited()) {
            Log.e("YJAPI." + call + ": call initSDK first");
            return false;
        }
        return true;
    }

    /**
     * Starts the SDK for the game's activity; the result comes to callBack.onInitResult (0 = ok).
     */
    public void initSDK(Activity activity, SDKCallBack callBack) {
        presenter.init(activity, callBack);
    }

    public void login(Activity activity) {
        if (isInited("login")) {
            presenter.login(activity);
        }
    }

    public void logout(Activity activity) {
        if (isInited("logout")) {
            presenter.logout(activity);
        }
    }

    public void pay(Activity activity, YJPayParams params) {
        if (isInited("pay")) {
            presenter.pay(activity, params);
        }
    }

    public void exit(Activity activity) {
        if (isInited("exit")) {
            presenter.exit(activity);
        }
    }

    public void submitExtendData(Activity activity, YJUserExtraData data) {
        if (isInited("submitExtendData")) {
            presenter.submitExtendData(activity, data);
        }
    }

    public boolean isLogged() {
        // Checks init directly instead of through isInited, so polling before init logs nothing
        // and just answers false.
        return presenter.isInited() && presenter.isLogged();
    }

    public int getGameId() {
        // No init gate here or in setScreenOrientation: both reach the presenter even before
        // initSDK.
        return presenter.getGameId();
    }

    public boolean hasPermission(String permission) {
        // Before init this logs and answers false, the same as a denied permission.
        return isInited("hasPermission") && presenter.hasPermission(permission);
    }

    public void setScreenOrientation(int orientation) {
        presenter.setScreenOrientation(orientation);
    }

    /**
     * The H5 game's login page for the logged-in user; null before login.
     */
    public String getGameLoginUrl(String gameVersion) {
        return isInited("getGameLoginUrl") ? presenter.getGameLoginUrl(gameVersion) : null;
    }

    /**
     * Calls a method of the user plugin by name (only those it supports).
     */
    public Object call(String method, Object... params) {
        return isInited("call") ? presenter.call(method, params) : null;
    }

    /**
     * Asks for the permissions; the request is keyed by requestCode.
     */
    public void requestPermission(Activity activity, int requestCode, PermissionGrantedCallback callback,
                                  String... permissions) {
        // Bypasses the presenter and the init gate, so permissions can be asked for before
        // initSDK; the int code becomes the helper's String key, e.g. 7 → "7".
        PermissionHelper.getInstance(activity).requestPermission(activity, String.valueOf(requestCode), callback,
                permissions);
    }

    public void onCreate(Activity activity) {
        if (isInited("onCreate")) {
            presenter.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        if (isInited("onStart")) {
            presenter.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (isInited("onResume")) {
            presenter.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (isInited("onPause")) {
            presenter.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (isInited("onStop")) {
            presenter.onStop(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (isInited("onRestart")) {
            presenter.onRestart(activity);
        }
    }

    /**
     * The game's activity ends: the SDK forgets its user and needs a new init.
     */
    public void onDestroy(Activity activity) {
        // Like the other lifecycle calls, dropped with a log line when init never ran.
        if (isInited("onDestroy")) {
            presenter.onDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (isInited("onActivityResult")) {
            presenter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (isInited("onNewIntent")) {
            presenter.onNewIntent(activity, intent);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (isInited("onConfigurationChanged")) {
            presenter.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (isInited("onSaveInstanceState")) {
            presenter.onSaveInstanceState(activity, outState);
        }
    }

    /**
     * Permission results reach the presenter only after init; before it they are logged and
     * dropped.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (isInited("onRequestPermissionsResult")) {
            presenter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
