/*
 * GameSplash subclasses SplashActivity and names the empty Main as the activity to start. Before
 * each splash is built, the test rewrites the installed package's meta-data to set or clear the
 * splash placement. setUp installs DfAdApi and initialises the second supported plugin, whose
 * splash ad is then found by exact text in the content view. Every case ends by checking that the
 * splash started Main and is finishing.
 */
package com.selnovex.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnovex.sdk.channel.formwork.ISDKAdPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.DfAdApi;

/**
 * A game's splash screen over the abstract SplashActivity (the tree has none, so the test names one) shows the
 * splash ad of meta-data DFADSDK_AD_SPLASH_ID once the ad plugin is initialised, then starts the game's main
 * activity: when the user skips the ad, when its time is up, or at once when there is no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    public static class GameSplash extends SplashActivity {
        @Override
        protected String getMainActivityClass() {
            return Main.class.getName();
        }
    }

    public static class Main extends Activity {
    }

    private Application app;
    private ISDKAdPlugin plugin;

    @Before
    public void setUp() {
        DfAdApi.install();
        app = RuntimeEnvironment.getApplication();
        // The plugin is initialised before any GameSplash is built, so the splash finds it ready.
        plugin = (ISDKAdPlugin) PluginFactory.getInstance().load(app).getSupportedPlugins().get(1);
        plugin.init(new DFPlatformConfiguration.Builder(app).setAdAppId("app-1").setAdAppKey("key-1").build(), "", "");
    }

    private static void splashId(String placementId) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Copying the current meta-data keeps the other keys. installPackage then puts the changed
        // info back for later lookups.
        Bundle meta = new Bundle(info.applicationInfo.metaData);
        // putString with null keeps the key with a null value, which the splash treats as having
        // no placement.
        meta.putString("DFADSDK_AD_SPLASH_ID", placementId);
        info.applicationInfo.metaData = meta;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static View find(View root, String text) {
        // This is an exact match: the searched text must be the label's whole text.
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

    private static void assertWentToMain(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that the splash closed itself after starting Main.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theSplashAdIsShownThenSkippedToTheMainActivity() {
        splashId("sp-1");
        GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        // Idling lets the ad load and appear before the first check.
        shadowOf(Looper.getMainLooper()).idle();
        View content = splash.findViewById(android.R.id.content);
        assertTrue(find(content, "广告 sp-1").isShown());
        assertFalse(splash.isFinishing());
        find(content, "跳过").performClick();
        assertWentToMain(splash);
        // After the skip, the ad's view is gone from the content.
        assertEquals(null, find(content, "广告 sp-1"));
    }

    @Test
    public void theSplashAdEndsByItselfOrIsMissing() {
        splashId("sp-2");
        GameSplash splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());
        // Five seconds of looper time lets the ad's time run out, and Main starts with no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertWentToMain(splash);

        // no placement: straight on
        splashId(null);
        // Without a placement, the splash goes on during setup alone, before any idling.
        assertWentToMain(Robolectric.buildActivity(GameSplash.class).setup().get());
        // the network loads no ad (no app key)
        plugin.init(new DFPlatformConfiguration.Builder(app).setAdAppId("app-1").build(), "", "");
        // After the re-init without an app key, the ad fails to load and the splash goes on after
        // one idle.
        splashId("sp-3");
        splash = Robolectric.buildActivity(GameSplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertWentToMain(splash);
    }
}
