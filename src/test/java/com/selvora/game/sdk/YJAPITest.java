/*
 * Drives the SDK's public entry point YJAPI end to end under Robolectric. Each test starts the
 * stub server, installs its API handlers and builds a fresh Activity, and a Host records every
 * callback so assertions can poll for it. Work the SDK finishes later is awaited by spinning the
 * main looper until a condition holds or fifteen seconds pass. The login tests first fetch a
 * quick-registration account, store it in preferences as a remembered auto-login account, then
 * call login and wait for both the token and the welcome toast. tearDown clears the float-window
 * setting and destroys the YJAPI singleton, so each test starts uninitialised.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.ActionBroadcast;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.mobile.dialog.progress.CustProgressDialog;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.sdk.YJSDKUser;
import com.selvora.theme.ThemeController;
import com.selvora.theme.YJThemeFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.YjsdkApi;

/**
 * The YJSDK as a host calls it (YJAPI), with the shipped plugin config, theme config and
 * meta-data, against the YJSDK platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YJAPITest {

    /** What the host gets back. */
    static class Host implements YJAPI.SDKCallBack {
        /**
         * The codes are boxed so that null means the callback has not fired yet; the await
         * conditions and the not-called assertions depend on that.
         */
        Integer initCode;
        YJToken token;
        Integer logoutCode;
        Integer payCode;
        /**
         * Stays false until onExit runs; callsBeforeInitAreDropped checks that it is still false.
         */
        boolean exit;

        @Override
        public void onInitResult(int code) {
            initCode = code;
        }

        @Override
        public void onPayResult(int code) {
            payCode = code;
        }

        @Override
        public void onLoginResult(YJToken token) {
            this.token = token;
        }

        @Override
        public void onLogoutResult(int code) {
            logoutCode = code;
        }

        @Override
        public void onExit() {
            exit = true;
        }
    }

    private Activity activity;
    private Host host;
    /**
     * The test package's versionName. The float-window setting on the stub server and
     * getGameLoginUrl are both keyed by it.
     */
    private String version;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the tests later read from YjsdkApi (roleData) what the SDK
        // actually sent.
        StubServer.start();
        YjsdkApi.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new Host();
        // Read from the package manager rather than written out, so the float-window key and the
        // login-URL checks match whatever version the test manifest declares.
        version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    }

    @After
    public void tearDown() {
        // Undoes loginReturningPlayer's float-window setting for this game and version, then
        // destroys the singleton. Without onDestroy the next test would find an SDK that is
        // already initialised.
        YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, version, false);
        YJAPI.getInstance().onDestroy(activity);
    }

    /**
     * Polls every 5 ms and idles the main looper each round so posted callbacks, dialogs and
     * toasts run. For example, a callback posted after 40 ms is seen after about eight rounds.
     * After 15000 ms the loop stops, and the final check fails with "timed out" if the condition
     * still does not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Blocks until onInitResult arrives and requires code 0. Every test that needs a working SDK
     * calls this first.
     */
    private void init() throws InterruptedException {
        YJAPI.getInstance().initSDK(activity, host);
        await(() -> host.initCode != null);
        assertEquals(0, (int) host.initCode);
    }

    /** A new account from the platform's quick registration, as the login screen's guest button asks for it. */
    private FastRegResultBean quickAccount() throws InterruptedException {
        // A one-element array is used because the lambda can only capture effectively final
        // locals; the receiver writes the answer into it.
        final Object[] answer = new Object[1];
        // This is the same action code the theme test sends, but here a receiver stores the data
        // that comes back.
        ActionBroadcast.getInstance().sendAction(activity, 104, null, (action, data) -> answer[0] = data);
        await(() -> answer[0] != null);
        // The cast is unchecked; an answer of another type would throw ClassCastException here.
        return (FastRegResultBean) answer[0];
    }

    /** A returning player: the account is remembered, the device saw it before, the game version hides the float window. */
    private String loginReturningPlayer() throws InterruptedException {
        // Set before init; tearDown clears it again for this game id and version.
        YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, version, true);
        init();
        FastRegResultBean fast = quickAccount();
        AccountInfo saved = new AccountInfo();
        saved.setName(fast.getUname());
        saved.setPassword(fast.getPwd());
        // Auto-login, the saved account with its password, and the login count for the name are
        // all written before login is called, because login works from these stored values.
        YJSharePreferences.setAutoLogin(activity, true);
        YJSharePreferences.saveAccount(activity, saved);
        YJSharePreferences.setLoginCount(activity, fast.getUname());

        YJAPI.getInstance().login(activity);
        // Waiting for the token alone is not enough. The toast wait below makes sure the steps
        // after login have finished before callers assert or log out.
        await(() -> host.token != null);
        // the login ends with the platform's real-name check and the welcome toast
        await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        // The registered name is returned so callers can compare it with the token and with the
        // welcome text.
        return fast.getUname();
    }

    @Test
    public void initAnswersZeroAndTheScreensReachTheSdk() throws Exception {
        init();

        FastRegResultBean fast = quickAccount();
        assertEquals(1, fast.ret);
        assertFalse(fast.getUname().isEmpty());
        assertFalse(fast.getPwd().isEmpty());
        // Registering an account does not log the player in, so isLogged stays false.
        assertFalse(YJAPI.getInstance().isLogged());
    }

    @Test
    public void theThemeOfTheConfigServesTheScreens() throws Exception {
        init();
        assertTrue(YJThemeFactory.get() instanceof ThemeController);
        assertEquals("Def", YJState.get().getThemeName());

        // the progress the SDK shows while it asks the platform is built from the theme
        ActionBroadcast.getInstance().sendAction(activity, 104, null, null);
        // The dialog is read right after sendAction with no looper idle in between, so the
        // progress dialog must be shown synchronously, before the request answers.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustProgressDialog);
        assertTrue(progress.isShowing());
        TextView message = progress.findViewById(ResLoader.get(activity).id("yj_tv_progress_msg"));
        assertEquals("正在加载数据...", message.getText().toString());
        // Compares resolved colour values, because getCurrentTextColor returns a colour and
        // getProgressTextColor returns a resource id.
        assertEquals(activity.getResources().getColor(YJThemeFactory.get().getProgressTextColor()),
                message.getCurrentTextColor());
        // Waits for the dialog to close, so the request has finished before tearDown destroys the
        // SDK.
        await(() -> !progress.isShowing());
    }

    @Test
    public void loginGoesThroughTheConfiguredUserPlugin() throws Exception {
        String name = loginReturningPlayer();

        assertTrue(host.token.isSuc());
        assertEquals(name, host.token.getUsername());
        assertNotNull(host.token.getToken());
        assertTrue(YJAPI.getInstance().isLogged());
        // The URL is built for the app version that setUp read.
        assertTrue(YJAPI.getInstance().getGameLoginUrl(version).contains("uname=" + name));
        // the plugin config's user plugin is the one in the slot
        assertTrue(YJPluginFactory.getInstance().initPlugin(1) instanceof YJSDKUser);

        // after the platform's real-name check the player is welcomed by name
        await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        // The welcome toast uses a custom view. That is why the wait checks getView() and the text
        // is read from a TextView inside it.
        Toast toast = ShadowToast.getLatestToast();
        TextView tips = toast.getView().findViewById(ResLoader.get(activity).id("yj_login_welcome_tips"));
        assertEquals("欢迎回来，" + name, tips.getText().toString());
    }

    @Test
    public void aSlotWithoutConfigEntryUsesTheDefaultPlugin() throws Exception {
        init();
        // no pay plugin is configured: the default pay hands the pay to the SDK, which wants a player first
        assertNull(YJPluginFactory.getInstance().initPlugin(2));
        YJPayParams params = new YJPayParams();
        params.setProductName("60 钻石");
        params.setPrice(6);
        YJAPI.getInstance().pay(activity, params);
        // A single idle is enough because the refusal toast is posted to the main looper without a
        // network round trip.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Without a player onPayResult is never called, so payCode stays null.
        assertNull(host.payCode);
    }

    @Test
    public void roleDataReachesThePlatform() throws Exception {
        loginReturningPlayer();
        // The stub stores role data per user id, so that id is taken from the login token.
        String uid = String.valueOf(host.token.getUserID());

        YJUserExtraData role = new YJUserExtraData();
        role.setDataType(3);
        role.setServerID("s7");
        role.setServerName("七服");
        role.setRoleID("r-100");
        role.setRoleName("铁骑");
        role.setRoleLevel(12);
        role.setMoneyNum("30");
        YJAPI.getInstance().submitExtendData(activity, role);

        await(() -> YjsdkApi.roleData(uid) != null);
        Map<String, String> uploaded = YjsdkApi.roleData(uid);
        // Every value arrives as a string: data type 3 comes back as "3" and level 12 as "12".
        assertEquals("3", uploaded.get("dataType"));
        assertEquals("s7", uploaded.get("serverID"));
        assertEquals("七服", uploaded.get("serverName"));
        assertEquals("r-100", uploaded.get("roleID"));
        assertEquals("铁骑", uploaded.get("roleName"));
        assertEquals("12", uploaded.get("roleLevel"));
        // appid is not set on the role object; the upload carries the configured game id.
        assertEquals(String.valueOf(YjsdkApi.GAME_ID), uploaded.get("appid"));
    }

    @Test
    public void logoutTellsTheGameAndForgetsThePlayer() throws Exception {
        loginReturningPlayer();

        YJAPI.getInstance().logout(activity);
        await(() -> host.logoutCode != null);
        assertEquals(0, (int) host.logoutCode);
        assertFalse(YJAPI.getInstance().isLogged());
        // Besides clearing isLogged, logout also clears the game login URL and the uname held in
        // YJState.
        assertNull(YJAPI.getInstance().getGameLoginUrl(version));
        assertNull(YJState.get().getUname());
        // the remembered account is dropped, so the next login asks again
        assertNull(YJSharePreferences.getAccount(activity));

        // role data without a player is dropped
        YJUserExtraData role = new YJUserExtraData();
        role.setRoleID("r-after-logout");
        YJAPI.getInstance().submitExtendData(activity, role);
        // A fixed sleep is used instead of await because there is no event to wait for when
        // nothing should be sent; 300 ms is the window in which an upload would have to show up.
        Thread.sleep(300);
        // host.token is still set after logout, since logout only reports a code; its user id
        // names the place an upload would land.
        assertNull(YjsdkApi.roleData(String.valueOf(host.token.getUserID())));
    }

    @Test
    public void callsBeforeInitAreDropped() throws Exception {
        // Makes sure the singleton is uninitialised before the calls below, whatever state it was
        // in.
        YJAPI.getInstance().onDestroy(activity);

        YJAPI.getInstance().login(activity);
        YJAPI.getInstance().logout(activity);
        YJAPI.getInstance().pay(activity, new YJPayParams());
        YJAPI.getInstance().submitExtendData(activity, new YJUserExtraData());
        YJAPI.getInstance().exit(activity);
        // The sleep and then the idle let any background work and any posted main-thread work run
        // before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(host.token);
        assertNull(host.logoutCode);
        assertFalse(host.exit);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(YJAPI.getInstance().isLogged());
        assertNull(YJAPI.getInstance().getGameLoginUrl(version));
        // Calling a method by name also answers null before init.
        assertNull(YJAPI.getInstance().call("login", activity));

        // the SDK still starts afterwards
        init();
    }
}
