package com.selnovex.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.CrashHandler;
import com.ma.s602.sdk.activity.WebPayActivity;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.listener.RewardVideoListener;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.A602AdLogApi;
import stubserver.A602Api;
import stubserver.DfChannelApi;
import stubserver.JysdkAdApi;
import stubserver.S602Api;

/**
 * The framework's jobs through DFPlatformAPI with the shipped channel (Youxun -> S6 -> 602), as JYSDK's plugins
 * call it, in the game's own app: its start runs the channel's proxy application (the S6/602 bootstrap), loads the
 * ad plugin and sets the ad configuration. The game's reward video goes from JYSDK down to the channel's ad plugin.
 * The flow is one test, as the 602 and S6 singletons keep their state. It stays in the default sandbox: libgame602
 * (602 init) can be loaded by one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class YouxunChannelSDKTest {

    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        A602Api.install();
        A602AdLogApi.install();
        DfChannelApi.install();
        S602Api.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initLoginAfterAFailedVerifyAndACancelRolePayExit() throws Exception {
        DFPlatformAPI api = DFPlatformAPI.getInstance();
        api.init(activity, listener());
        settle(3000);
        assertEquals("[init true]", results.toString());

        // a 602 session the S6 server does not know: the verify fails
        UserInfor user = new UserInfor();
        user.setSession_token("sess-7");
        user.setUser_id("u7");
        user.setUser_name("player7");
        Game602Sdk.getIntence().setUserInfor(user);
        api.login();
        settle(0);
        assertEquals("login false", results.get(1));
        assertEquals("error_msg=登录已失效", ShadowToast.getTextOfLatestToast());

        // the 602 login made the session (as the 602 login view does); a login left unfinished (602 action 4)
        // is a cancel: failure reported, and the login opens again, which verifies with S6, then with the DF server
        S602Api.registerSession("sess-7", "u7");
        GameUserBean account = new GameUserBean();
        account.setUser_id("u7");
        account.setLogin_token("login-7");
        ToolsBeanUtils.getIntence().setGameUserBean(account);
        Game602Sdk.getIntence().setLoginState(true);
        Game602Sdk.getIntence().setAction(4);
        settle(0);
        assertEquals("[login false, login true CH1_s6u7 player7]", results.subList(2, 4).toString());

        GamePlayerInfo role = new GamePlayerInfo();
        role.roleId = "r7";
        role.roleName = "hero";
        role.roleLevel = 3;
        role.serverId = "s1";
        api.uploadGamePlayerInfo(2, role);
        settle(0);
        assertEquals("role true", results.get(4));

        // the game's reward video (JYSDK -> ADPlugin -> the hndf model -> DFPlatformAPI.showAd -> the channel's ad
        // plugin -> the DF ad SDK -> the ad network); its show and the user's click on it go to the 602 ad log
        JysdkAdApi.install();
        JysdkAdApi.appId("hndf", "app-hndf");
        JysdkAdApi.scene("revive", 1003, "hndf", "rv-7");
        JYSDK.getInstance().showRewardVideo(activity, "revive", new RewardVideoListener() {
            public void onClick() { results.add("click"); }
            public void onClose() { results.add("close"); }
            public void onComplete() { results.add("complete"); }
            public void onRewardVerify() { results.add("reward"); }
            public void onError(int code, String msg) { results.add("error " + code + " " + msg); }
        });
        View ad = null;
        long end = System.currentTimeMillis() + 10000;
        while (ad == null && System.currentTimeMillis() < end) {
            settle(0);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && find(d.getWindow().getDecorView(), "广告 rv-7") != null) {
                    ad = d.getWindow().getDecorView();
                }
            }
        }
        click(ad, "广告 rv-7");
        click(ad, "关闭");
        settle(0);
        assertEquals("[reward, click, close]", results.subList(5, results.size()).toString());
        results.subList(5, results.size()).clear();
        end = System.currentTimeMillis() + 10000;
        while (A602AdLogApi.reports().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<Map<String, String>> adLog = A602AdLogApi.reports();
        assertEquals(2, adLog.size());
        for (Map<String, String> report : adLog) {
            assertEquals("rv-7-source", report.get("ad_id"));
            assertEquals("csj", report.get("ad_platform"));
            assertEquals("1", report.get("ad_full"));
            assertEquals("login-7", report.get("login_token"));
        }
        assertEquals("click show", adLog.stream().map(r -> r.get("ad_action")).sorted().reduce((a, b) -> a + " " + b).get());

        // pay: the DF order, then the S6 order; this order is cut, so the S6 pay page opens
        S602Api.setCut(1);
        OrderInfo order = new OrderInfo();
        order.orderId = "cp-7";
        order.amount = 600;
        order.productId = "gem60";
        order.productName = "60 gems";
        order.roleId = "r7";
        order.serverId = "s1";
        api.pay(order);
        settle(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<WebPayActivity> pageController = Robolectric.buildActivity(WebPayActivity.class, started);
        WebPayActivity page = pageController.create().get();
        WebView web = page.findViewById(page.getResources().getIdentifier("pay_web_view", "id", page.getPackageName()));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://s6.s602sdk.example/api/paycenter?orderId=S6"));
        pageController.start().resume();
        assertEquals("javascript:init();", shadowOf(web).getLastLoadedUrl());
        S602Api.markPaid(url.substring(url.indexOf('=') + 1));
        page.findViewById(page.getResources().getIdentifier("img_back", "id", page.getPackageName())).performClick();
        settle(1500);
        assertEquals("pay true", results.get(5));

        // exit opens the 602 exit dialog; its cancel button answers action 9
        api.exit();
        settle(0);
        Game602Sdk.getIntence().setAction(9);
        settle(0);
        assertEquals("exit false", results.get(6));
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        find(root, text).performClick();
    }

    private DFPlatformAPI.ISDKResultListener listener() {
        return new DFPlatformAPI.ISDKResultListener() {
            public void onInitResult(boolean success) { results.add("init " + success); }
            public void onLoginResult(boolean success, LoginCallbackData d) {
                results.add("login " + success + (d == null ? "" : " " + d.uid + " " + d.uname));
            }
            public void onLogoutResult(boolean success) { results.add("logout " + success); }
            public void onExitResult(boolean success) { results.add("exit " + success); }
            public void onPayResult(boolean success) { results.add("pay " + success); }
            public void onUploadPlayerInfoResult(boolean success) { results.add("role " + success); }
        };
    }

    /** Lets the clock run on by ms, then waits for the HTTP threads and runs what they posted, until all is quiet. */
    private static void settle(long ms) throws InterruptedException {
        for (int round = 0; round < 6; round++) {
            if (ms > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            }
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("DFRequest".equals(t.getName()) || "MyHttpUtils".equals(t.getName())) {
                    t.join(10000);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
