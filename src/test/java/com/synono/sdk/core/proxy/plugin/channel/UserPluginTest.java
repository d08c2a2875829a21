/*
 * Drives JYSDK login and logout the way a game would, then feeds in the channel's answers by
 * calling DFPlatformAPI.onCallback directly and idling the main looper so the queued callbacks
 * run. Every result the SDK reports lands in the shared events list through the global listener,
 * as "code errorCode errorMsg [data]", and each test compares that list as a whole. setUp must run
 * NoChannel.use and DfChannelApi.install before init, and it answers event 100 so that every test
 * starts with the 1000 entry.
 */
package com.synono.sdk.core.proxy.plugin.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.selnovex.sdk.channel.DFPlatformAPI;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.synono.sdk.NoChannel;
import com.synono.sdk.core.proxy.plugin.hndf.ch1.manager.HNDFCallbackManager;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.listener.LoginListener;
import com.synono.sdk.openapi.base.open.view.dialog.ConfirmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.DfChannelApi;

/**
 * Login and logout through JYSDK as the game calls them, the channel's answers coming in through
 * DFPlatformAPI.onCallback (no channel SDK in this sandbox): results reach the game's global listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = NoChannel.SANDBOX)
public class UserPluginTest {

    /**
     * An empty error message leaves the trailing space seen in "1000 0 ", and null data adds
     * nothing after it.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        NoChannel.use();
        DfChannelApi.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JYSDK.getInstance().initSDKGlobalListener((code, data, error) ->
                events.add(code + " " + error.getErrorCode() + " " + error.getErrorMsg() + (data != null ? " " + data : "")));
        JYSDK.getInstance().init(activity);
        // Answering event 100 here puts "1000 0 " at the head of events in every test, and the
        // expected strings rely on it.
        answer(100, true, null);
    }

    @After
    public void tearDown() {
        // Closes any dialog a test left open, such as the retry dialog of the failure test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    /**
     * Delivers one channel callback, then idles the main looper so whatever the SDK posted in
     * response runs before the caller asserts.
     */
    private static void answer(int event, boolean success, LoginCallbackData data) {
        DFPlatformAPI.getInstance().onCallback(event, success, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutResultsReachTheGlobalListenerThroughTheDefaultListener() {
        JYSDK.getInstance().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        LoginCallbackData user = new LoginCallbackData();
        user.uid = "u7";
        user.uname = "hero";
        user.token = "t7";
        // The user's fields come back in the 2000 entry as JSON with uid, nickname and token, so
        // uname is reported under the key nickname.
        answer(101, true, user);
        assertTrue(JYSDK.getInstance().isLogined());

        JYSDK.getInstance().logout(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // A successful 102 answer clears the login and reports 3000; the failed 102 after it still
        // reaches the listener as 3001 with error -1, even though the user is already logged out.
        answer(102, true, null);
        assertFalse(JYSDK.getInstance().isLogined());
        answer(102, false, null);
        assertEquals("[1000 0 , 2000 0  {\"uid\":\"u7\",\"nickname\":\"hero\",\"token\":\"t7\"}, 3000 0 , 3001 -1 注销账号失败]",
                events.toString());
    }

    @Test
    public void aLoginFailureOffersExitOrRetryAndTheGameHearsOfEachFailure() {
        JYSDK.getInstance().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so the test can show that pressing retry puts a new login listener into
        // HNDFCallbackManager instead of reusing this one.
        LoginListener first = HNDFCallbackManager.getLoginListener();
        answer(101, false, null);
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The code shown in the message, -1, is the same -1 that the 2001 entry reports.
        assertEquals("登录失败（错误码：-1），请重试", dialog.msgTv.getText().toString());
        assertEquals("退出游戏", dialog.cancelBtn.getText().toString());
        assertEquals("重新登录", dialog.confirmBtn.getText().toString());

        // Retry closes the dialog and starts a fresh login; the failure that follows shows a
        // dialog again and adds a second, identical 2001 entry.
        dialog.confirmBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNotSame(first, HNDFCallbackManager.getLoginListener());
        answer(101, false, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[1000 0 , 2001 -1 登录失败, 2001 -1 登录失败]", events.toString());
    }
}
