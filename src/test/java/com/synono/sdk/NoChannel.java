package com.synono.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.a602.game602sdk.utils.CrashHandler;

import org.robolectric.RuntimeEnvironment;

/**
 * The app with its channel framework but no channel SDK (the manifest's DF_CHANNEL_SDK left out), for the test
 * classes that play the channel's answers themselves through DFPlatformAPI.onCallback, where a channel SDK gives
 * them. They run in a sandbox of their own ({@code @Config(instrumentedPackages = NoChannel.SANDBOX)}): the channel
 * SDK is made once per sandbox, at the first init, and the shipped channel keeps its state in the default one.
 */
public final class NoChannel {

    /**
     * The package named in instrumentedPackages; naming it gives the test class a sandbox of its
     * own.
     */
    public static final String SANDBOX = "com.synono.cqsrc";

    private NoChannel() {
    }

    /** Call before the test's first init. */
    public static void use() {
        // the 602 SDK's crash handler (set up by the channel's proxy Application) ends the process on any uncaught error
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler) {
            // With the handler removed, an uncaught error fails the test instead of ending the
            // process.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The package info is changed in place and reinstalled so the app reads its meta-data
        // without DF_CHANNEL_SDK; when the key is already gone, nothing is done, so repeated calls
        // are harmless.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        if (info.applicationInfo.metaData.containsKey("DF_CHANNEL_SDK")) {
            info.applicationInfo.metaData.remove("DF_CHANNEL_SDK");
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }
}
