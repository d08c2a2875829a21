package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selvora.game.sdk.base.ActionBroadcast;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.YjsdkApi;

@RunWith(RobolectricTestRunner.class)
public class YJUserCentreTest {

    static class Host implements YJAPI.SDKCallBack {
        Integer initCode;
        YJToken token;
        Integer logoutCode;

        @Override public void onInitResult(int code) { initCode = code; }
        @Override public void onPayResult(int code) { }
        @Override public void onLoginResult(YJToken token) { this.token = token; }
        @Override public void onLogoutResult(int code) { logoutCode = code; }
        @Override public void onExit() { }
    }

    private Activity activity;
    private Host host;

    @Before
    public void setUp() {
        StubServer.start();
        YjsdkApi.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new android.widget.FrameLayout(activity));
        host = new Host();
    }

    @After
    public void tearDown() {
        YJAPI.getInstance().onDestroy(activity);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String login() throws InterruptedException {
        YJAPI.getInstance().initSDK(activity, host);
        await(() -> host.initCode != null);
        final Object[] answer = new Object[1];
        ActionBroadcast.getInstance().sendAction(activity, 104, null, (action, data) -> answer[0] = data);
        await(() -> answer[0] != null);
        FastRegResultBean fast = (FastRegResultBean) answer[0];
        AccountInfo saved = new AccountInfo();
        saved.setName(fast.getUname());
        saved.setPassword(fast.getPwd());
        YJSharePreferences.setAutoLogin(activity, true);
        YJSharePreferences.saveAccount(activity, saved);
        YJSharePreferences.setLoginCount(activity, fast.getUname());
        YJAPI.getInstance().login(activity);
        await(() -> host.token != null);
        return fast.getUname();
    }

    @Test
    public void floatBallAfterLogin() throws Exception {
        login();
        await(() -> YJFloatView.getInstance().isShowing());
        assertNotNull(YJFloatView.getInstance().getContentView());
    }
}
