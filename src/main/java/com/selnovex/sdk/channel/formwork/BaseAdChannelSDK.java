/*
 * Adds ad support on top of BaseChannelSDK by driving the plugin registered under key 1 as an
 * ISDKAdPlugin. Ad setup runs once the phone-state and storage permissions are granted, either at
 * SDK creation or later in init(Activity). The shared isDenied flag records whether setup has run,
 * and isInitedAd checks it before asking the plugin. Ad requests and activity lifecycle events are
 * forwarded to the plugin, the lifecycle ones only after the plugin reports itself initialised.
 */
package com.selnovex.sdk.channel.formwork;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.AdEventHandler;
import com.selnovex.sdk.channel.ad.listener.AdListener;
import com.selnovex.sdk.channel.utils.PermissionHelper;

public abstract class BaseAdChannelSDK extends BaseChannelSDK {

    /**
     * Starts true and is cleared only by initAd, so isInitedAd answers false until ad setup has
     * run at least once.
     */
    private boolean isDenied = true;

    @Override
    public void onPostSDKCreate(final Context context) {
        super.onPostSDKCreate(context);
        // If the permissions are already held, the grant callback runs at once, before this method
        // returns.
        if (isAdRequestPermission()) {
            requestAdPermission(context, 0, new PermissionHelper.PermissionGrantCallback() {
                @Override
                public void onPermissionGranted(int requestCode, String... permissions) {
                    onAdPluginGranted(context);
                }
            }, new PermissionHelper.PermissionDenyCallback() {
                @Override
                public void onPermissionDenied(int requestCode, String... permissions) {
                    isDenied = true;
                }
            });
        } else {
            onAdPluginGranted(context);
        }
    }

    /**
     * Subclasses return false to skip the permission request and set up ads straight away in
     * onPostSDKCreate.
     */
    protected boolean isAdRequestPermission() {
        return true;
    }

    /**
     * The default setup passes empty device ids; subclasses can override it to supply real ones.
     */
    protected void onAdPluginGranted(Context context) {
        initAd(context, "", "");
    }

    /**
     * Debug is set before init so that the plugin's init sees the flag. isDenied is cleared even
     * when no ad plugin is registered.
     */
    protected final void initAd(Context context, String imei, String oaid) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null) {
            adPlugin.setDebug(isDebug);
            adPlugin.init(sdkConfiguration, imei, oaid);
        }
        isDenied = false;
    }

    protected final boolean isInitedAd() {
        if (!isDenied) {
            ISDKAdPlugin adPlugin = getPlugin(1);
            if (adPlugin != null) {
                return adPlugin.isInited();
            }
        }
        return false;
    }

    /**
     * Returns the request code actually used: the given one when the permissions are already held,
     * otherwise the one PermissionHelper assigns.
     */
    protected int requestAdPermission(Context context, int requestCode, PermissionHelper.PermissionGrantCallback grantCallback, PermissionHelper.PermissionDenyCallback denyCallback) {
        final String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        return super.requestPermission(context, requestCode, grantCallback, denyCallback, permissions);
    }

    protected void setAdUserId(String userId) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null) {
            adPlugin.setUserId(userId);
        }
    }

    @Override
    public void init(final Activity activity) {
        // Read before the new request is issued, then passed to removePermissionGrantCallback if
        // ad setup happens in this callback.
        final int lastRequestCode = PermissionHelper.getInstance().getLastRequestCode();
        requestAdPermission(activity, 0, new PermissionHelper.PermissionGrantCallback() {
            @Override
            public void onPermissionGranted(int requestCode, String... permissions) {
                // If ad setup has not happened yet, it runs here, and the grant callback stored
                // under the earlier code is removed so it cannot call onAdPluginGranted again.
                // onInitSDKGranted runs on every grant.
                if (!isInitedAd()) {
                    onAdPluginGranted(activity);
                    PermissionHelper.getInstance().removePermissionGrantCallback(lastRequestCode);
                }
                onInitSDKGranted(activity);
            }
        }, null);
    }

    protected void onInitSDKGranted(Activity activity) {
    }

    @Override
    protected AdEventHandler loadAd(Activity activity, int adType, AdDisplayOptions options, AdListener listener) {
        // With no ad plugin, the base loadAd reports the ad as not supported.
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null) {
            return adPlugin.showAd(activity, adType, options, listener);
        }
        return super.loadAd(activity, adType, options, listener);
    }

    @Override
    public void onCreate(Activity activity) {
        // Lifecycle calls reach the plugin only when it exists and reports isInited, so events
        // that arrive before setup are dropped, not replayed.
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityStart(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityResume(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityNewIntent(activity, intent);
        }
    }

    @Override
    public void onStop(Activity activity) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        ISDKAdPlugin adPlugin = getPlugin(1);
        if (adPlugin != null && adPlugin.isInited()) {
            adPlugin.onActivityDestroy(activity);
        }
    }

}
