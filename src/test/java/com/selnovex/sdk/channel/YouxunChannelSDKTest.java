package com.selnovex.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.CrashHandler;
import com.ma.s602.sdk.activity.WebPayActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.A602Api;
import stubserver.DfChannelApi;
import stubserver.S602Api;

/**
 * The framework's jobs through DFPlatformAPI with the shipped channel (Youxun -> S6 -> 602), as JYSDK's plugins
 * call it. The proxy application is the app here (its onCreate is the S6/602 bootstrap). The flow is one test, as
 * the 602 and S6 singletons keep their state. It stays in the default sandbox: libgame602 (602 init) can be loaded
 * by one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YouxunSDKPlatformApplication.class)
public class YouxunChannelSDKTest {

    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        A602Api.install();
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
