/*
 * Takes the second supported plugin from PluginFactory, runs its onAppCreate, and inits it with an
 * app id and key. Each test then calls showAd with an ad type and placement, passing a proxy
 * listener that logs every callback's name and first argument. DfAdApi is installed and cleared
 * per test, so its recorded reports start empty. The ad dialog comes from ShadowDialog, and its
 * buttons are found by their text and clicked. report() waits for the DFAdRequest threads before
 * it searches what the ad server recorded.
 */
package com.selnovex.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.ad.listener.RewardAdListener;
import com.selnovex.sdk.channel.ad.listener.VideoAdListener;
import com.selnovex.sdk.channel.formwork.ISDKAdPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.DfAdApi;

/**
 * Ads through the ad plugin that PluginFactory loads from assets/dfchannel_sdk_plugin.xml, called as
 * BaseAdChannelSDK calls it (init with the platform configuration, then showAd), down to the DF ad SDK and the ad
 * network's placeholder ad, which the test closes as the user would.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPluginTest {

    /**
     * Callback names in arrival order. args holds the matching first argument at the same index,
     * or null when the method has no arguments.
     */
    private final List<String> events = new ArrayList<>();
    private final List<String> args = new ArrayList<>();
    private Application app;
    private Activity activity;
    private ISDKAdPlugin plugin;

    @Before
    public void setUp() {
        DfAdApi.install();
        DfAdApi.clear();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 of getSupportedPlugins is taken as the ad plugin; the cast fails if that list's
        // order changes.
        plugin = (ISDKAdPlugin) PluginFactory.getInstance().load(app).getSupportedPlugins().get(1);
        // onAppCreate runs before init, as it would at application start.
        plugin.getApplicationListener().onAppCreate();
    }

    private void init(String appId, String appKey) {
        plugin.init(new DFPlatformConfiguration.Builder(app).setAdAppId(appId).setAdAppKey(appKey).build(),
                "imei-1", "oaid-1");
    }

    /** The caller's listener (reward and video events too), noting each call and its first argument. */
    private AdListener listener() {
        // The dynamic proxy implements both listener interfaces, so every callback the plugin
        // makes is logged without writing each method.
        return (AdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RewardAdListener.class, VideoAdListener.class}, (proxy, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        // Object's own methods answer without being logged: equals is identity,
                        // hashCode is always 1 and toString is the fixed string "l".
                        return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 1 : "l";
                    }
                    events.add(m.getName());
                    // String.valueOf turns each first argument into text, which the tests parse
                    // with JsonParser when it holds JSON.
                    args.add(a == null ? null : String.valueOf(a[0]));
                    return null;
                });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View root, String text) {
        // This is a prefix match searched depth first, and the first match wins. The searched
        // words therefore need not be the label's whole text.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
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

    /** The DF ad server's report of this kind of this placement, once the reports' threads are done. */
    private static Map<String, String> report(String path, String placementId) throws InterruptedException {
        // Joins every live thread named DFAdRequest, for up to ten seconds each, so reports sent
        // in the background are recorded before the search.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("DFAdRequest".equals(t.getName())) {
                t.join(10000);
            }
        }
        // Returns the first report whose path and placement_id both match, or null if none does.
        for (Map<String, String> r : DfAdApi.reports()) {
            if (path.equals(r.get("path")) && placementId.equals(r.get("placement_id"))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void aRewardVideoLoadsShowsRewardsAndClosesOnce() throws Exception {
        init("app-1", "key-1");
        AdEventHandler handler = plugin.showAd(activity, 0, new AdDisplayOptions.Builder("rv-1").build(), listener());
        assertNotNull(handler);
        idle();
        assertEquals("[onAdLoaded, onAdShow, onVideoPlayStart, onVideoPlayEnd, onAdReward]", events.toString());
        // args.get(1) is onAdShow's argument: JSON carrying the placement and network firm id 15.
        JsonObject shown = JsonParser.parseString(args.get(1)).getAsJsonObject();
        assertEquals("rv-1", shown.get("placementId").getAsString());
        assertEquals(15, shown.get("networkFirmId").getAsInt());

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNotNull(find(ad.getWindow().getDecorView(), "广告 rv-1"));
        find(ad.getWindow().getDecorView(), "关闭").performClick();
        idle();
        // the plugin loads the next ad on close, which waits in the cache: it is not shown by itself
        assertEquals("onAdClose", events.get(5));
        // Exactly six events: nothing reaches this listener after onAdClose.
        assertEquals(6, events.size());
        assertFalse(ad.isShowing());
        // The latest dialog is still the closed one, so closing opened no new ad dialog.
        assertEquals(ad, ShadowDialog.getLatestDialog());

        // the DF ad server got the show, signed with the game's key
        assertEquals("imei-1", report("ad/show", "rv-1").get("imei"));
    }

    @Test
    public void anInterstitialHasNoRewardAndReportsItsClick() throws Exception {
        init("app-1", "key-1");
        plugin.showAd(activity, 3, new AdDisplayOptions.Builder("in-1").build(), listener());
        idle();
        View ad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Clicking the ad's label gives onAdClicked and a click report; the close that follows
        // ends the ad.
        find(ad, "广告 in-1").performClick();
        find(ad, "关闭").performClick();
        idle();
        assertEquals("[onAdLoaded, onAdShow, onAdClicked, onAdClose]", events.toString());
        assertNotNull(report("ad/click", "in-1"));
    }

    @Test
    public void theEndOfTheActivityTakesItsAdAway() {
        init("app-1", "key-1");
        plugin.showAd(activity, 3, new AdDisplayOptions.Builder("in-2").build(), listener());
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        // Destroying the activity dismisses the ad without any onAdClose reaching the listener.
        plugin.onActivityDestroy(activity);
        idle();
        assertFalse(ad.isShowing());
        assertEquals("[onAdLoaded, onAdShow]", events.toString());
    }

    @Test
    public void otherTypesNoPlacementAndNoAppKeyFail() {
        init("app-1", "key-1");
        // types other than 0 (reward video) and 3 (interstitial): no ad
        assertNull(plugin.showAd(activity, 1, new AdDisplayOptions.Builder("b-1").build(), listener()));
        assertEquals("[onAdLoadFailed]", events.toString());
        // This failure comes at once, inside showAd, and carries a plain message rather than JSON.
        assertEquals("load ad failed", args.get(0));

        // no placement: the network loads nothing
        assertNotNull(plugin.showAd(activity, 0, new AdDisplayOptions.Builder().build(), listener()));
        idle();
        assertEquals("onAdLoadFailed", events.get(1));
        // The no-placement failure carries code 2002 in its JSON argument.
        assertEquals(2002, JsonParser.parseString(args.get(1)).getAsJsonObject().get("code").getAsInt());

        // configured without an app key: the network is not initialised
        init("app-1", "");
        // Calling init again replaces the configuration, so an empty key now fails the same
        // placement that loaded in other tests.
        plugin.showAd(activity, 0, new AdDisplayOptions.Builder("rv-1").build(), listener());
        idle();
        assertEquals("[onAdLoadFailed, onAdLoadFailed, onAdLoadFailed]", events.toString());
        JsonObject error = JsonParser.parseString(args.get(2)).getAsJsonObject();
        assertEquals(2001, error.get("code").getAsInt());
        assertEquals("app id or app key not set", error.get("msg").getAsString());
    }
}
