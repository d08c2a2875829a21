package com.selnovex.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.a602.game602sdk.utils.CrashHandler;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.mobile.activity.YJWebReActivity;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.pay.YJPayDialog;
import com.selvora.mobile.utils.MiitHelper;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.synono.cqsrc.AppActivity;
import com.synono.cqsrc.GameApplication;
import com.synono.cqsrc.SplashActivity;
import com.synono.cqsrc.sdkinit.LoadingDialog;
import com.synono.cqsrc.sdkinit.SdkInitHelper;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.bean.PayOrderData;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;
import com.synono.sdk.openapi.base.open.view.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.DfChannelApi;
import stubserver.JysdkAdApi;
import stubserver.JysdkApi;
import stubserver.JysdkBiApi;
import stubserver.StubServer;
import stubserver.YjsdkAccountApi;
import stubserver.YjsdkApi;
import stubserver.YjsdkPayApi;

/**
 * The YJ channel from the program's start: the app's manifest with the YJ pair in DF_CHANNEL_SDK and
 * DF_CHANNEL_PROXY_APPLICATION (set through the package manager before the Application starts), the launcher, the
 * game activity's SDK init, and JYSDK as the game calls it, down to the YJSDK against its platform stand-in; the
 * results are those the game's global listener gets. The channel SDK is made once per sandbox and the channel
 * framework keeps its state there, so this class has a sandbox of its own (instrumentedPackages).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YJChannelSDKTest.YJGame.class, instrumentedPackages = YJChannelSDKTest.SANDBOX)
public class YJChannelSDKTest {

    static final String SANDBOX = "com.selnovex.sdk.channel.YJSDKPlatformApplication";
    private static final AtomicInteger ACCOUNTS = new AtomicInteger();
    /** The game's own global listener (the one SdkInitHelper hands JYSDK). */
    private static final SDKGlobalListener GAME = SdkInitHelper.globalListener;

    /** The game's Application with the YJ pair in its meta-data. */
    public static class YJGame extends GameApplication {
        @Override
        protected void attachBaseContext(Context base) {
            PackageManager pm = base.getPackageManager();
            PackageInfo info = shadowOf(pm).getInternalMutablePackageInfo(base.getPackageName());
            Bundle meta = new Bundle(info.applicationInfo.metaData);
            meta.putString("DF_CHANNEL_SDK", YJChannelSDK.class.getName());
            meta.putString("DF_CHANNEL_PROXY_APPLICATION", YJSDKPlatformApplication.class.getName());
            info.applicationInfo.metaData = meta;
            shadowOf(pm).installPackage(info);
            super.attachBaseContext(base);
        }
    }

    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;
    private String version;
    private ActivityController<AppActivity> controller;
    private AppActivity game;

    @Before
    public void setUp() throws Exception {
        // the 602 crash handler of the shipped channel (other sandboxes) ends the process on any uncaught error
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        JysdkBiApi.install();
        JysdkAdApi.install();
        // no splash ad: the launcher goes straight on to the game
        JysdkAdApi.reset();
        JysdkApi.install();
        DfChannelApi.install();
        YjsdkApi.install();
        YjsdkPayApi.install();
        // the game asks for no real-name check at login
        YjsdkAccountApi.setRealNameCheck(0);
        app = RuntimeEnvironment.getApplication();
        version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // no float window for this game version (its screens are tested elsewhere)
        YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, version, true);
        SdkInitHelper.globalListener = (code, data, error) -> {
            events.add(code + (data != null ? " " + data : "")
                    + (error != null && error.getErrorCode() != 0 ? " " + error.getErrorCode() + " " + error.getErrorMsg() : ""));
            GAME.onResult(code, data, error);
        };
    }

    @After
    public void tearDown() throws Exception {
        settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        if (controller != null) {
            // the game activity ends: the YJSDK forgets its player and needs a new init
            controller.pause().stop().destroy();
        }
        SdkInitHelper.globalListener = GAME;
        YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, version, false);
    }

    // ---- the start ----

    /** The launcher, then the game activity it starts (whose engine part starts the SDK init). */
    private void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        controller = Robolectric.buildActivity(AppActivity.class, next[0]).setup();
        game = controller.get();
    }

    /** A returning player: an account of the platform, remembered on this device with auto login. */
    private String returningPlayer(String password) throws Exception {
        String name = "yjplayer" + ACCOUNTS.incrementAndGet();
        YjsdkAccountApi.register(name, "pw-" + name);
        AccountInfo saved = new AccountInfo();
        saved.setName(name);
        saved.setPassword(password != null ? password : "pw-" + name);
        YJSharePreferences.setAutoLogin(app, true);
        YJSharePreferences.saveAccount(app, saved);
        // a player who logged in before gets no bind-phone tip
        YJSharePreferences.setLoginCount(app, name);
        return name;
    }

    /** The start with a returning player, up to the game's login result. */
    private String startLoggedIn() throws Exception {
        String name = returningPlayer(null);
        start();
        await(() -> events.size() >= 2);
        assertTrue(events.toString(), events.get(1).startsWith("2000 "));
        awaitWelcome();
        return name;
    }

    // ---- jobs ----

    @Test
    public void theStartInitsTheChannelAndItsLoginDialogLogsInWithThePrefixedUid() throws Exception {
        start();
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof LoadingDialog);

        // init through YJAPI.initSDK; then the game asks for the login: the YJSDK's login dialog, with a new account
        YJLoginDialog login = loginDialog();
        assertEquals("[1000]", events.toString());
        assertTrue(JYSDK.getInstance().isSDKInited());
        assertFalse(loading.isShowing());
        String name = ((EditText) view(login, "gr_account_login_account")).getText().toString();
        assertTrue(name, name.startsWith("yj"));

        view(login, "gr_account_login_log").performClick();
        await(() -> events.size() == 2);
        String uid = UserHelper.getInstance().getCurrentUserInfo().getUserId();
        assertTrue(uid, uid.matches("CH1_\\d+"));
        assertTrue(events.get(1), events.get(1).startsWith("2000 {\"uid\":\"" + uid + "\",\"nickname\":\"" + name + "\",\"token\":\""));
        assertTrue(JYSDK.getInstance().isLogined());
        assertFalse(login.isShowing());
        awaitWelcome();
    }

    @Test
    public void aReturningPlayerIsLoggedInAtTheStart() throws Exception {
        String name = startLoggedIn();
        assertEquals(2, events.size());
        assertEquals(name, UserHelper.getInstance().getCurrentUserInfo().getNickname());
        assertTrue(UserHelper.getInstance().getCurrentUserInfo().getUserId().matches("CH1_\\d+"));
        assertTrue(JYSDK.getInstance().isLogined());
        assertFalse(ShadowDialog.getLatestDialog() instanceof YJLoginDialog);
        TextView welcome = ShadowToast.getLatestToast().getView().findViewById(ResLoader.get(game).id("yj_login_welcome_tips"));
        assertEquals("欢迎回来，" + name, welcome.getText().toString());
    }

    @Test
    public void roleReportsReachTheDfServerAndThePlatform() throws Exception {
        List<Map<String, String>> dfRoles = recorded("channel/role");
        startLoggedIn();
        String uid = UserHelper.getInstance().getCurrentUserInfo().getUserId().substring("CH1_".length());

        JYSDK.getInstance().sendCreateRoleLog(role(1));
        await(() -> YjsdkApi.roleData(uid) != null && dfRoles.size() == 1);
        Map<String, String> platform = YjsdkApi.roleData(uid);
        assertEquals("2 s1 一区 r1 铁骑 1", fields(platform, "dataType", "serverID", "serverName", "roleID", "roleName", "roleLevel"));
        assertEquals(1700000000L, YJState.get().getUserExtraData().getRoleCreateTime());
        // the DF server gets the channel's own uid and the device id the YJ channel read at init (MIIT OAID)
        String[] deviceId = new String[1];
        Utils.getDeviceParams(app, (MiitHelper.AppIdsUpdater) id -> deviceId[0] = id);
        assertEquals(uid + " s1 r1 铁骑 " + deviceId[0], fields(dfRoles.get(0), "uid", "server_id", "role_id", "role_name", "device_id"));

        JYSDK.getInstance().sendLevelLog(role(2));
        await(() -> "4".equals(YjsdkApi.roleData(uid).get("dataType")));
        assertEquals("2", YjsdkApi.roleData(uid).get("roleLevel"));
        // a level-up is not a DF server report
        assertEquals(1, dfRoles.size());
    }

    @Test
    public void payGoesThroughTheYJPickerAndAPaidOrderIsTheGamesSuccess() throws Exception {
        startLoggedIn();
        JYSDK.getInstance().sendEnterGameLog(role(3));
        installWeChat();

        JYSDK.getInstance().pay(game, order("cp-18-1"));
        await(() -> ShadowDialog.getLatestDialog() instanceof YJPayDialog);
        YJPayDialog picker = (YJPayDialog) ShadowDialog.getLatestDialog();
        // the game's 6 yuan (600 fen to the channel) is 6 yuan to the YJSDK
        assertEquals("6", ((TextView) picker.findViewById(ResLoader.get(game).id("gr_pay_paymoney_gaore"))).getText().toString());
        picker.findViewById(ResLoader.get(game).id("gr_pay_gaore_layout_wechat")).performClick();
        Intent[] page = new Intent[1];
        await(() -> (page[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(YJWebReActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals("[1000, 2000]", codes());

        YjsdkApi.markPaid(page[0].getStringExtra(YJWebReActivity.EXTRA_ORDER_ID));
        YJWebReActivity web = Robolectric.buildActivity(YJWebReActivity.class, page[0]).setup().get();
        web.findViewById(ResLoader.get(web).id("gr_web_recharge_close")).performClick();
        await(() -> events.size() == 3);
        assertTrue(events.get(2), events.get(2).startsWith("4000 {") && events.get(2).contains("\"orderId\":\"cp-18-1\""));
    }

    @Test
    public void anUnpaidOrderIsTheGamesPayFailure() throws Exception {
        startLoggedIn();
        JYSDK.getInstance().sendEnterGameLog(role(3));
        installWeChat();
        JYSDK.getInstance().pay(game, order("cp-18-2"));
        await(() -> ShadowDialog.getLatestDialog() instanceof YJPayDialog);
        ShadowDialog.getLatestDialog().findViewById(ResLoader.get(game).id("gr_pay_gaore_layout_wechat")).performClick();
        Intent[] page = new Intent[1];
        await(() -> (page[0] = shadowOf(game).getNextStartedActivity()) != null);

        YJWebReActivity web = Robolectric.buildActivity(YJWebReActivity.class, page[0]).setup().get();
        web.findViewById(ResLoader.get(web).id("gr_web_recharge_close")).performClick();
        await(() -> events.size() == 3);
        assertTrue(events.get(2), events.get(2).startsWith("4001 {") && events.get(2).endsWith(" -1 支付失败"));
    }

    /** A price in yuan with cents reaches the DF server's order as the exact amount in fen. */
    @Test
    public void aPriceWithCentsIsOrderedInExactFen() throws Exception {
        List<Map<String, String>> dfOrders = recorded("channel/order");
        startLoggedIn();
        JYSDK.getInstance().sendEnterGameLog(role(3));
        JYSDK.getInstance().pay(game, PayOrderData.Builder.create().setOrderId("cp-18-4").setProductId("d199")
                .setProductName("199 钻石").setPrice(19.99).build());
        await(() -> dfOrders.size() == 1);
        assertEquals("1999", dfOrders.get(0).get("amount"));
    }

    @Test
    public void logoutTellsTheGameAndLaterPayAndRoleWantALogin() throws Exception {
        startLoggedIn();
        String uid = UserHelper.getInstance().getCurrentUserInfo().getUserId().substring("CH1_".length());
        JYSDK.getInstance().sendEnterGameLog(role(3));
        await(() -> YjsdkApi.roleData(uid) != null);

        JYSDK.getInstance().logout(game);
        await(() -> events.size() == 3);
        assertEquals("3000", events.get(2));
        assertFalse(JYSDK.getInstance().isLogined());
        assertNull(UserHelper.getInstance().getCurrentUserInfo());

        // before the next login: the role report stops at the channel, the pay at the YJSDK
        JYSDK.getInstance().sendLevelLog(role(9));
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        JYSDK.getInstance().pay(game, order("cp-18-3"));
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals("3", YjsdkApi.roleData(uid).get("dataType"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof YJPayDialog);
        assertEquals(3, events.size());
    }

    @Test
    public void backPressAsksTheYJExitAndItsCancelKeepsTheGame() throws Exception {
        startLoggedIn();
        game.onBackPressed();
        settle();
        DialogFragment exit = (DialogFragment) game.getFragmentManager().findFragmentByTag("exitFragment");
        assertNotNull(exit);
        assertTrue(exit.getDialog().isShowing());

        // (its confirm ends the process: the game's exit answer kills it)
        exit.getDialog().findViewById(ResLoader.get(game).id("gr_exit_cencal")).performClick();
        settle();
        assertNull(game.getFragmentManager().findFragmentByTag("exitFragment"));
        assertFalse(game.isFinishing());
        assertEquals(2, events.size());
    }

    // ---- error paths ----

    @Test
    public void aClosedLoginDialogLeavesThePlayerOutUntilTheGameAsksAgain() throws Exception {
        start();
        YJLoginDialog login = loginDialog();
        login.findViewById(ResLoader.get(game).id("gr_dialog_title_bar_button_right")).performClick();
        settle();
        assertFalse(login.isShowing());
        assertEquals("[1000]", events.toString());
        assertFalse(JYSDK.getInstance().isLogined());

        JYSDK.getInstance().login(game);
        assertTrue(loginDialog().isShowing());
        assertEquals("[1000]", events.toString());
    }

    @Test
    public void aLoginThePlatformRefusesIsTheGamesLoginFailure() throws Exception {
        returningPlayer("an-old-password");
        start();
        await(() -> events.size() == 2);
        assertEquals("2001 -1 登录失败", events.get(1));
        assertFalse(JYSDK.getInstance().isLogined());
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure instanceof ConfirmDialog && failure.isShowing());
        assertEquals("登录失败（错误码：-1），请重试", ((ConfirmDialog) failure).msgTv.getText().toString());

        // (its other button ends the process) logging in again opens the YJSDK's login dialog
        ((ConfirmDialog) failure).confirmBtn.performClick();
        assertTrue(loginDialog().isShowing());
    }

    // ---- helpers ----

    /** The YJSDK's login ends with the platform's real-name check and the welcome toast. */
    private static void awaitWelcome() {
        await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
    }

    private YJLoginDialog loginDialog() {
        await(() -> ShadowDialog.getLatestDialog() instanceof YJLoginDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((EditText) view(ShadowDialog.getLatestDialog(), "gr_account_login_account")).length() > 0);
        return (YJLoginDialog) ShadowDialog.getLatestDialog();
    }

    private View view(Dialog dialog, String id) {
        return dialog.findViewById(ResLoader.get(game).id(id));
    }

    private String codes() {
        StringBuilder sb = new StringBuilder("[");
        for (String e : events) {
            sb.append(sb.length() > 1 ? ", " : "").append(e, 0, 4);
        }
        return sb.append(']').toString();
    }

    private static JYGameInfo role(int level) {
        return JYGameInfo.Builder.create().setServer_id("s1").setServer_name("一区").setRole_id("r1").setRole_name("铁骑")
                .setRole_level(level).setRole_create_time(1700000000L).setUser_id("u1").setUser_create_time(1600000000L).build();
    }

    private static PayOrderData order(String orderId) {
        return PayOrderData.Builder.create().setOrderId(orderId).setProductId("d60").setProductName("60 钻石").setPrice(6).build();
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String fields(Map<String, String> map, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(sb.length() > 0 ? " " : "").append(map.get(key));
        }
        return sb.toString();
    }

    /** Runs the main looper until the condition holds (the requests answer on other threads). */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the requests in flight answer and runs what they post. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The DF server's answers to this path for the test's run: each request's parameters are kept and answered with code 0. */
    private static List<Map<String, String>> recorded(String path) {
        List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
        StubServer.handle(DfChannelApi.BASE + path, ex -> {
            requests.add(StubServer.params(ex));
            StubServer.json(ex, StubServer.map("code", 0, "msg", "ok"));
        });
        return requests;
    }
}
