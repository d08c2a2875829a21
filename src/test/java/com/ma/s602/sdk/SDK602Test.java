package com.ma.s602.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.utils.CrashHandler;
import com.ma.s602.sdk.activity.GameWelcomeActivity;
import com.ma.s602.sdk.activity.WebPayActivity;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.entiy.S6User;
import com.ma.s602.sdk.pay.JavaScriptObject;
import com.ma.s602.sdk.utils.S6Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.S602Api;

/**
 * The S6 jobs that JYSDK's path does not reach, called on the S6 facade as YouxunChannelSDK calls it: a verified
 * login, pay refusals, the cut-pay page's JS bridge and order query, the event log and the welcome screen.
 * A sandbox of its own (instrumentedPackages), as the S6 and 602 singletons keep their state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class, instrumentedPackages = "com.ma.s602.sdk")
public class SDK602Test {

    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        S602Api.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void payNeedsARoleRefusesRepeatsAndTheCutPageReportsThroughItsBridge() throws Exception {
        S6PayInfo refused = payInfo("cp-0", 6);
        SDK602.getInstance().pay(activity, refused);
        assertEquals("角色信息为空，请重新提交角色信息！！！！", toastText());

        login("sess-9", "u9");
        S6RoleInfo role = new S6RoleInfo();
        role.setRoleId("r9");
        role.setRoleName("mage");
        role.setRoleLevel("5");
        SDK602.getInstance().submitRoleInfo(activity, role);

        // (the clock under Robolectric starts near 0: let a second pass since "the last pay" at 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // a free product: the S6 server refuses the order, the pay fails; a second tap within a second is refused
        SDK602.getInstance().pay(activity, payInfo("cp-1", 0));
        SDK602.getInstance().pay(activity, payInfo("cp-2", 6));
        assertEquals("请求频繁", toastText());
        settle(0);
        assertEquals("[pay 6 cp-1]", results.toString());

        // a cut order opens the pay page; the page's bridge reports paid, failed, and on close the order query
        S602Api.setCut(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        SDK602.getInstance().pay(activity, payInfo("cp-3", 6));
        settle(0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPayActivity.class.getName(), started.getComponent().getClassName());
        WebPayActivity page = Robolectric.buildActivity(WebPayActivity.class, started).setup().get();
        String orderId = SDK602.getInstance().getPayInfo().getS6OrderId();
        assertTrue(orderId, orderId.startsWith("S6"));
        JavaScriptObject bridge = new JavaScriptObject(page);
        assertTrue(bridge.isPayView());
        bridge.paySuccess();
        bridge.payFaile();
        settle(0);
        assertTrue(page.isFinishing());
        bridge.closeView();
        settle(1000);
        settle(1000);
        assertEquals("[pay 6 cp-1, pay 5 " + orderId + ", pay 6 " + orderId + ", pay 6 " + orderId + "]",
                results.toString());

        S6Utils.getInstance().upLog(new java.util.HashMap<>(Collections.<String, Object>singletonMap("event", "pay")));
        settle(0);
        assertEquals("pay", S602Api.logs().get(S602Api.logs().size() - 1).get("event"));
    }

    /** The splash shows; after its fade it starts the game's AppActivity (the app shell's, not in the build yet). */
    @Test
    public void welcomeScreenShowsTheSplashImage() {
        GameWelcomeActivity welcome = Robolectric.buildActivity(GameWelcomeActivity.class).setup().get();
        ImageView splash = welcome.findViewById(welcome.getResources().getIdentifier("img_splash", "id",
                welcome.getPackageName()));
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(splash.getDrawable());
    }

    /** A 602 login that the S6 server verifies (SDK602.login with the 602 session cached). */
    private void login(String session, String userId) throws InterruptedException {
        S602Api.registerSession(session, userId);
        UserInfor user = new UserInfor();
        user.setSession_token(session);
        user.setUser_id(userId);
        Game602Sdk.getIntence().setUserInfor(user);
        SDK602.getInstance().setUserListener(activity, new IUserListener() {
            @Override
            public void onLogin(int code, S6User u) {
                results.add("login " + code + " " + u.getUserId());
            }

            @Override
            public void onLogout(int code, String reason) {
            }
        });
        SDK602.getInstance().login(activity);
        settle(0);
        assertEquals("[login 0 s6" + userId + "]", results.toString());
        assertEquals(userId, SDK602.getInstance().getChannelUid());
        results.clear();
    }

    /** The text of the 602 toast (a custom view). */
    private static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(view.getResources().getIdentifier("tv_toast", "id",
                view.getContext().getPackageName()))).getText().toString();
    }

    private S6PayInfo payInfo(String cpOrder, int price) {
        S6PayInfo info = new S6PayInfo();
        info.setS6OrderId(cpOrder);
        info.setProductId("gem");
        info.setProductName("gems");
        info.setProductPrice(price);
        info.setProductCount(1);
        info.setServerId("s1");
        info.setPayCallback(r -> results.add("pay " + r.getCode() + " " + r.getOrderId()));
        return info;
    }

    private static void settle(long ms) throws InterruptedException {
        for (int round = 0; round < 4; round++) {
            if (ms > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            }
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("MyHttpUtils".equals(t.getName())) {
                    t.join(10000);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
