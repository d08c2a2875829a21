/*
 * Starts YJApplication by hand in the order the system uses (attachBaseContext, onCreate, then
 * onConfigurationChanged) after putting the proxy class name into the package's meta-data. The
 * proxy records each lifecycle call it receives. The test then checks the order of those calls and
 * what SDKManager loaded from the config and meta-data: channel, game id, app key, channel id,
 * hosts and the user plugin.
 */
package com.selvora.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.base.IChannelApplicationListener;
import com.selvora.sdk.YJSDKUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The YJSDK's Application as the system starts it. SDKManager lives once per process, so this
 * class runs in a sandbox of its own (instrumentedPackages) where no other test made it first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selvora.game.sdk")
public class YJApplicationTest {

    /** The application proxy the meta-data names. */
    public static class ChannelProxy implements IChannelApplicationListener {
        /**
         * The proxy instance is made by the SDK from the meta-data name, not by the test, so its
         * calls go into a static list the test can read. The list is never cleared, which works
         * because this class has a single test.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        public String getChannel() {
            // SDKManager.getChannel reports this value after the start.
            return "yjtest";
        }

        @Override
        public void onAppCreate() {
            calls.add("create");
        }

        @Override
        public void onAppAttachBaseContext(Context base) {
            calls.add("attach");
        }

        @Override
        public void onAppConfigurationChanged(Configuration newConfig) {
            calls.add("configuration");
        }
    }

    @Test
    public void startLoadsTheConfigAndDrivesTheProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        ApplicationInfo appInfo = info.applicationInfo;
        // metaData can be null when the manifest declares none, so a Bundle is created before the
        // proxy name is added.
        appInfo.metaData = appInfo.metaData == null ? new Bundle() : appInfo.metaData;
        appInfo.metaData.putString("YJSDK_APPLICATION_PROXY_NAME", ChannelProxy.class.getName());
        // Re-installing the package makes the shadow package manager hand the changed meta-data to
        // the SDK.
        shadowOf(app.getPackageManager()).installPackage(info);

        // The lifecycle calls are made in the system's order, and the expected list below depends
        // on that order.
        YJApplication yjApplication = new YJApplication();
        yjApplication.attachBaseContext(app);
        yjApplication.onCreate();
        yjApplication.onConfigurationChanged(new Configuration());

        assertEquals(Arrays.asList("attach", "create", "configuration"), ChannelProxy.calls);
        SDKManager manager = SDKManager.getManager();
        assertEquals("yjtest", manager.getChannel());
        assertEquals(1001, manager.getMetaData().getInt("YJSDK_GAME_ID"));
        assertEquals("yj-app-key-1001", manager.getSDKConfig().getAppKey());
        assertEquals(7, manager.getSDKConfig().getChannelId());
        assertEquals("https://pay.yjsdk.example", manager.getHost("PAY_DOMAIN"));
        // the configured user plugin was made at start and is the one the plugin slot gets
        Object user = YJPluginFactory.getInstance().initPlugin(1);
        assertTrue(user instanceof YJSDKUser);
        // assertSame shows that the plugin made at start is reused rather than rebuilt on each
        // call.
        assertSame(user, YJPluginFactory.getInstance().initPlugin(1));
        // the domains are those the platform requests use
        assertEquals(YJState.get().getDomain(), manager.getHost("SDK_DOMAIN"));
    }
}
