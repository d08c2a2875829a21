/*
 * Test helper that plays the game's side of YJAPI. Its callbacks store the SDK's answers in
 * volatile fields, and its static helpers start the stub server, poll a condition while running
 * the main looper, send screen actions, and store a quick-registered account in the SDK's
 * preferences. init, login and logout each wait for the field their callback fills; login and
 * logout clear that field first. So a test calls init before login and reads token or logoutCode
 * afterwards.
 */
package com.selvora.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.base.ActionBroadcast;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.mobile.utils.YJSharePreferences;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.YjsdkApi;

/**
 * A game as it drives YJAPI in these tests: what the SDK answers it, and a returning player whose
 * account the platform made (quick registration, as the login screen's guest button asks for it) and the SDK
 * remembers, so that a login goes straight to the platform.
 */
public class YJTestHost implements YJAPI.SDKCallBack {
    /**
     * These fields are volatile so that a callback's write, on whatever thread the SDK uses, is
     * seen by await's polling loop on the test thread; null means no answer yet.
     */
    public volatile Integer initCode;
    public volatile YJToken token;
    public volatile Integer logoutCode;
    /**
     * Counts every logout callback, while logoutCode keeps only the latest code and is reset by
     * each logout call.
     */
    public volatile int logouts;

    /** Starts the stand-in with nothing published; the game's version hides the float window. */
    public static void startServer(Context context) throws Exception {
        // The float window flag is keyed by game id and this app's version name, so a tearDown
        // must set it back with the same pair, as YJWebPagesTest does.
        StubServer.start();
        YjsdkApi.install();
        YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, version(context), true);
    }

    public static String version(Context context) throws Exception {
        // Reads the versionName of the running app's own package; getPackageInfo throws if the
        // package is unknown, hence the throws clause.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls every 5 ms for at most 15 seconds and idles the main looper each round, so
        // callbacks and UI work posted there run. The check after the loop lets a condition met in
        // the last round pass; otherwise it fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets requests that answer nothing visible finish. */
    public static void settle() throws InterruptedException {
        // A fixed 60 rounds, at least 300 ms of sleep plus looper runs; unlike await it has no
        // condition, so it ends even if nothing answers.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Sends an action of the SDK's screens and waits for its answer. */
    public static Object action(Activity activity, int code, Bundle args) throws InterruptedException {
        // A one-slot array holds the answer because the lambda cannot assign a local; an action
        // that answers null never ends the wait and times out.
        final Object[] answer = new Object[1];
        ActionBroadcast.getInstance().sendAction(activity, code, args, (action, data) -> answer[0] = data);
        await(() -> answer[0] != null);
        return answer[0];
    }

    /** A new platform account, remembered for the next login; returns its name. */
    public static String rememberNewAccount(Activity activity) throws InterruptedException {
        // Action 104 must answer a FastRegResultBean, or the cast fails; its generated name and
        // password become the stored account.
        FastRegResultBean fast = (FastRegResultBean) action(activity, 104, null);
        AccountInfo saved = new AccountInfo();
        saved.setName(fast.getUname());
        saved.setPassword(fast.getPwd());
        remember(activity, saved);
        return fast.getUname();
    }

    /** The account is remembered for auto login, and the device saw it before. */
    public static void remember(Activity activity, AccountInfo account) {
        // All three preferences are set before any login reads them.
        YJSharePreferences.setAutoLogin(activity, true);
        YJSharePreferences.saveAccount(activity, account);
        YJSharePreferences.setLoginCount(activity, account.getName());
    }

    /**
     * Fails unless the init callback reports code 0; initCode is never reset, so a second init on
     * the same host returns at once with the old code.
     */
    public void init(Activity activity) throws InterruptedException {
        YJAPI.getInstance().initSDK(activity, this);
        await(() -> initCode != null);
        assertEquals(0, (int) initCode);
    }

    public void login(Activity activity) throws InterruptedException {
        // Cleared first so the wait below takes this login's token, not one left from an earlier
        // login.
        token = null;
        YJAPI.getInstance().login(activity);
        await(() -> token != null);
        // let the login's own follow-up requests (real-name state, contact) answer while the player is there
        settle();
    }

    public void logout(Activity activity) throws InterruptedException {
        // Reset so the wait ends only on this logout's callback.
        logoutCode = null;
        YJAPI.getInstance().logout(activity);
        await(() -> logoutCode != null);
    }

    @Override
    public void onInitResult(int code) {
        initCode = code;
    }

    /**
     * Pay and exit results are ignored; nothing here waits on them.
     */
    @Override
    public void onPayResult(int code) {
    }

    @Override
    public void onLoginResult(YJToken token) {
        this.token = token;
    }

    @Override
    public void onLogoutResult(int code) {
        logouts++;
        logoutCode = code;
    }

    @Override
    public void onExit() {
    }
}
