/*
 * Hosts the game's H5 page in a WebView, forwards lifecycle events, activity and permission
 * results and new intents to the YJAPI singleton, and reacts to its SDK callbacks. On creation it
 * loads a local background page, installs URL and page-done handlers and the JS bridge, and
 * registers a screen and system-dialog receiver. It then calls onCreated, which by default
 * initializes the SDK. A successful login stores the token in userInfo and loads the game login
 * URL. A logout with code 0 or 10 clears userInfo, reloads the background page and calls
 * onLogoutSuccess, which by default starts a new login. userInfo also feeds the user fields added
 * in getWebExtras.
 */
package com.selvora.mobile.web.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.selvora.common.CommonUtils;
import com.selvora.common.Log;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJToken;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.handler.OpenUrlHandler;
import com.selvora.mobile.web.handler.PageDoneHandler;
import com.selvora.mobile.web.wk.view.WebViewJsInterface;

/**
 * 承载游戏H5页面并将生命周期与回调转发给SDK的Activity
 */
public class H5Activity extends H5BaseActivity implements YJAPI.SDKCallBack, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Local asset shown before login and again after logout; the first finished page load hides
     * the background view.
     */
    private static final String BACKGROUND_HTML = "file:///android_asset/background.html";

    private YJToken userInfo;
    /**
     * True until the first page finishes loading, so only that first completion hides the
     * background view.
     */
    private boolean first = true;

    protected final WebViewJsInterface getAndroidCallBack() {
        return getWebview().getWebViewJsInterface();
    }

    @Override
    public Bundle getWebExtras() {
        Bundle extras = super.getWebExtras();

        // Starts from a fresh Bundle when the base class supplies none, so the game id can always
        // be added.
        if (extras == null) {
            extras = new Bundle();
        }

        extras.putInt("game_id", YJAPI.getInstance().getGameId());

        // User fields are added only while userInfo holds a successful login; before login or
        // after logout only the game id is added.
        if (userInfo != null) {
            extras.putString("user_name", userInfo.getUsername());
            extras.putString("user_id", String.valueOf(userInfo.getUserID()));
            extras.putString("sdk_session", userInfo.getToken());
        }

        return extras;
    }

    protected final boolean hasPermission(String permission) {
        return YJAPI.getInstance().hasPermission(permission);
    }

    protected final void initSDK() {
        YJAPI.getInstance().initSDK(this, this);
        YJAPI.getInstance().setScreenOrientation(0);
        YJAPI.getInstance().onCreate(this);
    }

    public void loadUrl(String url) {
        getWebview().load(url);
    }

    /**
     * 将返回结果转发给SDK
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        YJAPI.getInstance().onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the SDK's exit flow instead of finishing the activity here; onKeyDown
        // does the same for the back key and consumes it.
        YJAPI.getInstance().exit(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YJAPI.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The background page loads first so the WebView has content until a login loads the game
        // URL.
        getWebview().load(BACKGROUND_HTML);
        getWebview().setOpenUrlHandler(new OpenUrlHandler() {
            @Override
            public boolean handle(String url) throws Exception {
                // URLs starting with alipay or weixin go to Utils.jumpUri and are reported as
                // handled by returning true; an empty URL or any other scheme returns false.
                if (!TextUtils.isEmpty(url) && (url.startsWith("alipay") || url.startsWith("weixin"))) {
                    Utils.jumpUri(H5Activity.this, url, null);
                    return true;
                }
                return false;
            }
        });
        getWebview().setPageDoneHandler(new PageDoneHandler() {
            @Override
            public void handle(String url) throws Exception {
                if (first) {
                    getBackground().setVisibility(View.GONE);
                    first = false;
                }
            }
        });
        getWebview().addJavascriptInterface(new WebViewJsInterfaceImp(this, getWebview()));

        // Screen on and off events resume and pause the WebView through homeAndLockReceiver;
        // onDestroy unregisters it, so this registration and that call must stay paired.
        IntentFilter homeLockfilter = new IntentFilter();
        homeLockfilter.addAction(Intent.ACTION_SCREEN_ON);
        homeLockfilter.addAction(Intent.ACTION_SCREEN_OFF);
        homeLockfilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeAndLockReceiver, homeLockfilter);

        // Runs last, after the bridge and receiver are in place; a subclass that overrides
        // onCreated skips initSDK unless it calls super.
        onCreated();
    }

    protected void onCreated() {
        initSDK();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        YJAPI.getInstance().onDestroy(this);
        unregisterReceiver(homeAndLockReceiver);
    }

    @Override
    public void onExit() {
        finish();
        // System.exit(0) ends the whole process after finishing, not just this activity.
        System.exit(0);
    }

    @Override
    public void onInitResult(int paramInt) {
        // Only result 0 counts as success; any other value only logs a failure, with no retry.
        if (paramInt == 0) {
            Log.i("init success");
        } else {
            Log.i("init fail");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            YJAPI.getInstance().exit(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected void onLoginFailed() {

    }

    @Override
    public final void onLoginResult(YJToken token) {

        // The token is stored before the login URL loads, so getWebExtras can read its user
        // fields; the URL is built from the app version.
        if (token.isSuc()) {
            userInfo = token;

            String str = YJAPI.getInstance().getGameLoginUrl(CommonUtils.getVersion(this));
            Log.d("url--->" + str);
            getWebview().load(str);
            onLoginSuccess(token);
        } else {
            // A failed token whose extension equals "5" while the SDK still reports a logged-in
            // user asks the page to re-login through the JS bridge; onLoginFailed runs in both
            // failure branches.
            if (token.getExtension() != null && token.getExtension().equals("5") && YJAPI.getInstance().isLogged()) {
                getWebview().getWebViewJsInterface().reLogin();
            } else {
                Log.i("get Token fail");
            }
            onLoginFailed();
        }
    }

    protected void onLoginSuccess(YJToken token) {

    }

    @Override
    public final void onLogoutResult(int paramInt) {
        // The log line runs for every code, but only 0 and 10 clear the user, return to the
        // background page and call onLogoutSuccess; other codes change nothing.
        Log.i("logout success");
        switch (paramInt) {
            case 0:
            case 10:
                userInfo = null;
                getWebview().load(BACKGROUND_HTML);
                onLogoutSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * By default a completed logout immediately starts a new SDK login.
     */
    public void onLogoutSuccess() {
        YJAPI.getInstance().login(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YJAPI.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onPayResult(int paramInt) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YJAPI.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YJAPI.getInstance().onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YJAPI.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YJAPI.getInstance().onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        YJAPI.getInstance().onSaveInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        YJAPI.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        YJAPI.getInstance().onStop(this);
    }

    public void requestPermission(int requestCode, YJAPI.PermissionGrantedCallback callback, String... permissions) {
        YJAPI.getInstance().requestPermission(this, requestCode, callback, permissions);
    }

    //广播接收器
    private BroadcastReceiver homeAndLockReceiver = new BroadcastReceiver() {
        // Key of the reason extra carried by ACTION_CLOSE_SYSTEM_DIALOGS; the value homekey marks
        // a Home press, which triggers nothing here.
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            //监听HOME键
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //按下HOME键时不做处理
                }
                //监听锁屏与解锁
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) { //开屏
                // Screen on resumes the WebView and screen off pauses it, separately from the
                // activity's own onResume and onPause forwarding.
                getWebview().onResume();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) { //锁屏
                getWebview().onPause();
            }
        }
    };
}
