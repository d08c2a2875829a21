/*
 * Tests JavaScriptObject methods called directly, the way a page would call them, plus
 * NativeObject's dispatch by method name. Before each test a fresh A602Host(true) and a bridge
 * bound to its activity are built, and host.release() undoes the host afterward. A602Host.toasted,
 * settle and await check raised toasts, run pending work and poll for a condition. Action code 3
 * appearing in host.actions is what marks a finished login in these tests.
 */
package com.a602.game602sdk.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.a602.game602sdk.A602Host;
import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.WebViewPublicDialog;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The pages' AndroidObject calls, and NativeObject's menu calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class)
public class JavaScriptObjectTest {
    private A602Host host;
    /**
     * Used by the first two tests. The other tests build their own JavaScriptObject, or take the
     * one registered on a WebView.
     */
    private JavaScriptObject bridge;

    @After
    public void tearDown() {
        host.release();
    }

    @Before
    public void setUp() {
        host = new A602Host(true);
        bridge = new JavaScriptObject(host.activity);
    }

    @Test
    public void oneTapLoginPageLogsInAndIsCalledBack() {
        // The page is shown first so ToolsBeanUtils holds a WebView, which is where the login
        // callback URL gets loaded.
        WebViewPublicDialog page = WebViewPublicDialog.getIntence(host.activity, "http://api.s668wan.example/oneLogin/page", true);
        page.showDia();
        WebView web = ToolsBeanUtils.getIntence().getWebView();
        assertNotNull(web);

        // JSON with no token is refused: it raises a toast and records no action 3.
        bridge.jyLoginSuc("oneLogin/index", "{}", "onLogin");
        assertTrue(A602Host.toasted("一键登录验证失败"));
        assertFalse(host.actions.contains(3));

        bridge.jyLoginSuc("oneLogin/index", "{\"token\":\"carrier-js\"}", "onLogin");
        // The login with a token finishes after the call returns, hence the wait for action 3.
        A602Host.await(() -> host.actions.contains(3));
        assertTrue(host.actions.contains(3));
        String userName = Game602Sdk.getIntence().getUserInfor().getUser_name();
        assertTrue(userName.startsWith("m"));
        // After login, getToken on the bridge returns the logged-in user's token.
        assertEquals(Game602Sdk.getIntence().getUserInfor().getUser_token(), bridge.getToken());
        String callBack = shadowOf(web).getLastLoadedUrl();
        // The result goes back by loading a javascript: URL that calls the function named by the
        // third argument, onLogin.
        assertTrue(callBack, callBack.startsWith("javascript:s668wanSdk.lisenner.onLogin('"));
        assertTrue(callBack.contains("carrier\\u002djs") || callBack.contains("carrier-js"));
    }

    @Test
    public void pageCallsReachTheirScreens() {
        bridge.showToast("hello page");
        // Each call is followed by settle() so posted work has run before its effect is checked.
        A602Host.settle();
        assertTrue(A602Host.toasted("hello page"));

        bridge.copyText("CODE-42");
        A602Host.settle();
        ClipboardManager clip = (ClipboardManager) host.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The device id the page sees is the same value CommonUtils.getDeviceIdXy9 returns.
        assertEquals(CommonUtils.getDeviceIdXy9(host.activity), bridge.getDeviceId());

        // jumpWebPay hands the URL to an ACTION_VIEW intent without changing it.
        bridge.jumpWebPay("https://pay.example/h5?o=1");
        A602Host.settle();
        Intent view = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://pay.example/h5?o=1", view.getDataString());

        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        bridge.callNumber("4000602602");
        A602Host.settle();
        Intent dial = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000602602", dial.getDataString());

        // openEmpty shows a dialog whose web_view loads the given URL with a query string added,
        // hence the trailing ? in the check.
        bridge.openEmpty("活动", "http://api.s668wan.example/activity/page", true);
        A602Host.settle();
        Dialog empty = ShadowDialog.getLatestDialog();
        assertTrue(empty.isShowing());
        WebView emptyWeb = empty.findViewById(CommonUtils.getVId(host.activity, "web_view"));
        assertTrue(shadowOf(emptyWeb).getLastLoadedUrl().startsWith("http://api.s668wan.example/activity/page?"));
    }

    @Test
    public void redBagPanelClosesFromItsPage() {
        // A login comes first, because the red-bag page URL checked below carries the login_token.
        new JavaScriptObject(host.activity).jyLoginSuc("oneLogin/index", "{\"token\":\"carrier-hb\"}", "cb");
        A602Host.await(() -> host.actions.contains(3));
        Dialog left = DialogUtils.showLeftDia(host.activity);
        left.show();
        WebView web = left.findViewById(CommonUtils.getVId(host.activity, "left_dia_web"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://api.s668wan.example/redbag/index?login_token="));
        // The bridge is taken from the WebView's registered AndroidObject interface, so the call
        // comes through the object the page itself sees.
        JavaScriptObject pageBridge = (JavaScriptObject) shadowOf(web).getJavascriptInterface("AndroidObject");
        pageBridge.closeHbView();
        A602Host.settle();
        assertFalse(left.isShowing());
        // The same WebView is still found after closing, which shows the panel was dismissed and
        // not rebuilt.
        assertSame("the panel was dismissed, not rebuilt", web, left.findViewById(CommonUtils.getVId(host.activity, "left_dia_web")));
    }

    @Test
    public void nativeMenuCallsItsMethodOrSaysNotOpenYet() {
        // NativeObject acts in its constructor according to the name it is given. An unknown name
        // only raises the w668_zwkf toast.
        new NativeObject(host.activity, "nothingLikeThis");
        assertTrue(A602Host.toasted(CommonUtils.getStringId(host.activity, "w668_zwkf")));
        // The name closeView finishes the host activity.
        new NativeObject(host.activity, "closeView");
        assertTrue(host.activity.isFinishing());
    }
}
