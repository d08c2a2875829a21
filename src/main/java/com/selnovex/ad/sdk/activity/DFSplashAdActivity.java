/*
 * Sets an empty full-screen FrameLayout as the content and as the splash ad's view, asks DFAdApi
 * for the ad, and drives it through a listener. Once loaded the ad is shown; a load failure, a
 * show failure or a close each lead to gotoMainActivity. Because the ad is created with this
 * activity as its context, DFAdApi registers it, and onDestroy ends it and unregisters it.
 */
package com.selnovex.ad.sdk.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.selnovex.ad.sdk.AdDataOptions;
import com.selnovex.ad.sdk.DFAdApi;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.ErrorInfo;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.model.IAd;
import com.selnovex.ad.sdk.utils.Log;

/**
 * Shows the splash ad of the placement named by meta-data DFADSDK_AD_SPLASH_ID over the whole screen, then calls
 * gotoMainActivity: when the ad is closed or skipped, or at once when there is no ad (SDK not initialised, no
 * placement, load or show failed).
 */
public abstract class DFSplashAdActivity extends Activity {

    static final String META_DATA_SPLASH_ID = "DFADSDK_AD_SPLASH_ID";
    private static final String TAG = "DFSplashAd";

    /**
     * Stays null when there is no placement id or createAd refused; it is visible to subclasses.
     */
    protected IAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        String placementId = splashPlacementId();
        // isEmpty covers both a missing value and an empty one, and either skips the ad.
        if (!TextUtils.isEmpty(placementId)) {
            ad = DFAdApi.getInstance().createAd(this, new AdDataOptions.Builder(AdDataOptions.AD_TYPE_SPLASH)
                    .setPlacementId(placementId).build());
        }
        if (ad == null) {
            gotoMainActivity();
            return;
        }
        ad.setViewContainer(container);
        ad.setAdListener(new IAdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads; no timeout is set here, so the screen stays
                // until a listener callback arrives.
                ad.show(DFSplashAdActivity.this);
            }

            @Override
            public void onAdLoadFailed(ErrorInfo errorInfo) {
                Log.e(TAG, errorInfo.printErrorInfo());
                gotoMainActivity();
            }

            // Shows and clicks need no action here.
            @Override
            public void onAdShow(AdInfo adInfo) {
            }

            @Override
            public void onAdShowFailed(AdInfo adInfo, ErrorInfo errorInfo) {
                Log.e(TAG, errorInfo.printErrorInfo());
                gotoMainActivity();
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                gotoMainActivity();
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
            }

            @Override
            public void onDeeplinkCallback(boolean success, AdInfo adInfo) {
            }
        });
        ad.start(this);
    }

    private String splashPlacementId() {
        try {
            Bundle meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Null when the app has no meta-data or the value is not a string.
            return meta == null ? null : meta.getString(META_DATA_SPLASH_ID);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // ad is null when no ad was made, and then nothing was registered.
        if (ad != null) {
            ad.onActivityDestroy(this);
            // Unregisters the ad so DFAdApi no longer holds this finished activity.
            DFAdApi.getInstance().removeContainer(ad);
        }
        super.onDestroy();
    }

    /** Leaves the splash screen; a subclass starts the game's main activity. */
    public void gotoMainActivity() {
        // Reached from the listener callbacks as well as directly from onCreate, so an override
        // runs on every exit path.
        finish();
    }
}
