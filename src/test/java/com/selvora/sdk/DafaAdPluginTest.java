/*
 * Robolectric tests of DafaAdPlugin as the SDK builds it for plugin slot 7: a reward video played
 * through its dialog, an ad type that fails to load, and the login and role events it reports to
 * DfAdApi. Ad results come back through a proxy RewardVideoAdListener, which records each method
 * name and first argument in call order. Reported events come back through the stub's report list,
 * which event() polls.
 */
package com.selvora.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPluginFactory;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.ActionBroadcast;
import com.selvora.game.sdk.base.IAd;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.plugin.ad.AdOptions;
import com.selvora.game.sdk.plugin.ad.RewardVideoAdListener;
import com.selvora.mobile.utils.YJSharePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.DfAdApi;
import stubserver.YjsdkApi;

/**
 * The ad plugin the YJSDK makes from its plugin config (slot 7) when it starts, initialised with the ad app id
 * and key of the SDK params; its ads come from the DF ad SDK, its events (login, role data) go to the DF ad server.
 * The YJSDK's plugins are made once per sandbox, so this class has a sandbox of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selvora.sdk")
public class DafaAdPluginTest {

    /**
     * Callback names and first arguments are appended in pairs by the proxy listener. events is
     * cleared between runs but args is not, so args indices keep counting across showAd calls.
     */
    private final List<String> events = new ArrayList<>();
    private final List<Object> args = new ArrayList<>();
    private Activity activity;
    private YJToken token;
    /**
     * Set by the init callback; init waits for it but does not check its value.
     */
    private Integer initCode;
    /**
     * Stays null unless a test hides the float window, so tearDown only undoes what was set.
     */
    private String version;

    @Before
    public void setUp() throws Exception {
        YjsdkApi.install();
        DfAdApi.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (version != null) {
            YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, version, false);
        }
    }

    private void init() throws InterruptedException {
        // Only the init and login results are kept; the rest are ignored.
        YJAPI.getInstance().initSDK(activity, new YJAPI.SDKCallBack() {
            @Override
            public void onInitResult(int code) {
                initCode = code;
            }

            @Override
            public void onPayResult(int code) {
            }

            @Override
            public void onLoginResult(YJToken t) {
                token = t;
            }

            @Override
            public void onLogoutResult(int code) {
            }

            @Override
            public void onExit() {
            }
        });
        await(() -> initCode != null);
    }

    /**
     * Same poll as YJTestHost.await: 5 ms steps, the main looper idled each round, a 15 second
     * limit and a final assertion.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private RewardVideoAdListener listener() {
        return (RewardVideoAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RewardVideoAdListener.class}, (proxy, m, a) -> {
                    // Object methods are answered without recording: equals by identity, hashCode
                    // 1, toString "l". So the plugin may store or print the listener without
                    // adding events.
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 1 : "l";
                    }
                    events.add(m.getName());
                    // A callback with no arguments records null, which keeps args aligned with
                    // events.
                    args.add(a == null ? null : a[0]);
                    return null;
                });
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly.
     * The first match in child order wins, and null comes back when nothing matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Scans every report on each poll and keeps the last one with path event and this type, so
     * with several such reports the latest in list order is returned.
     */
    private static Map<String, String> event(String type) throws InterruptedException {
        final Map<String, String>[] found = new Map[1];
        await(() -> {
            for (Map<String, String> r : DfAdApi.reports()) {
                if ("event".equals(r.get("path")) && type.equals(r.get("event"))) {
                    found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void theConfiguredAdPluginShowsARewardVideo() throws Exception {
        init();
        // Slot 7 must give a DafaAdPlugin already initialised by the SDK's start.
        IAd plugin = (IAd) YJPluginFactory.getInstance().initPlugin(7);
        assertTrue(plugin instanceof DafaAdPlugin);
        assertTrue(plugin.isInited());

        plugin.showAd(activity, 0, new AdOptions("yj-rv-1"), listener());
        // Lets the ad dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        // Closing the dialog ends the run, which must produce these six callbacks in this order.
        find(ad.getWindow().getDecorView(), "关闭").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onAdLoaded, onAdShow, onVideoPlayStart, onVideoPlayEnd, onAdReward, onAdClose]", events.toString());
        // Index 4 is onAdReward's first argument, a JSON text that must name the placement.
        assertTrue(String.valueOf(args.get(4)), String.valueOf(args.get(4)).contains("\"placementId\":\"yj-rv-1\""));

        // a type the DF ad SDK has no ad for
        events.clear();
        // Type 1 fails at once, with no looper run needed. After the six entries of the first run,
        // onAdLoadFailed's first argument sits at args index 6.
        plugin.showAd(activity, 1, new AdOptions("yj-b-1"), listener());
        assertEquals("[onAdLoadFailed]", events.toString());
        assertEquals("load ad failed", args.get(6));
    }

    @Test
    public void loginAndRoleDataAreReportedAsGameEvents() throws Exception {
        // a quick account, remembered for auto login; the float window (screens of their own) stays hidden
        version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // Stored in version so tearDown shows the float window again.
        YjsdkApi.setFloatWindowHidden(YjsdkApi.GAME_ID, version, true);
        init();
        final Object[] answer = new Object[1];
        // Same steps as YJTestHost.rememberNewAccount: quick registration through action 104, then
        // the account saved for auto login.
        ActionBroadcast.getInstance().sendAction(activity, 104, null, (action, data) -> answer[0] = data);
        await(() -> answer[0] != null);
        FastRegResultBean fast = (FastRegResultBean) answer[0];
        AccountInfo saved = new AccountInfo();
        saved.setName(fast.getUname());
        saved.setPassword(fast.getPwd());
        YJSharePreferences.setAutoLogin(activity, true);
        YJSharePreferences.saveAccount(activity, saved);
        YJSharePreferences.setLoginCount(activity, fast.getUname());
        // With the remembered account the login opens no screen and ends in the token callback.
        YJAPI.getInstance().login(activity);
        await(() -> token != null);

        // The event 16 report must carry the token's user id and site 3.
        Map<String, String> login = event("16");
        assertEquals(String.valueOf(token.getUserID()), login.get("user_id"));
        assertEquals("3", login.get("site_id"));

        YJUserExtraData role = new YJUserExtraData();
        // Data type 4 with server, role and level 12 must come out as event 15, with the level
        // sent as the text 12.
        role.setDataType(4);
        role.setServerID("s7");
        role.setRoleID("r-100");
        role.setRoleName("铁骑");
        role.setRoleLevel(12);
        YJAPI.getInstance().submitExtendData(activity, role);
        Map<String, String> levelUp = event("15");
        assertEquals("s7", levelUp.get("server_id"));
        assertEquals("铁骑", levelUp.get("role_name"));
        assertEquals("12", levelUp.get("role_level"));
    }
}
