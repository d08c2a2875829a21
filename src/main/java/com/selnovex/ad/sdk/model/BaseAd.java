/*
 * Base IAd that hands almost every call to the AdAdapter supplied at construction. A null adapter
 * turns each delegated call into a no-op, and each query returns false, 0 or null. The only state
 * it keeps itself is a loading ProgressDialog: it is built lazily from the SDK's owner UI in
 * showProgress and dismissed by hideProgress, which show and onActivityDestroy also call. Nearly
 * every method is final, so subclasses can change only invalidate.
 */
package com.selnovex.ad.sdk.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.selnovex.ad.sdk.AdConfigurationProvider;
import com.selnovex.ad.sdk.core.AdAdapter;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.entity.AdExtraParam;
import com.selnovex.ad.sdk.entity.AdInfo;
import com.selnovex.ad.sdk.entity.AdStatusInfo;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.listener.IDownloadListener;
import com.selnovex.ad.sdk.utils.Log;

import java.util.List;

/**
 * <pre>
 * desc   : 基础广告
 * </pre>
 */
public abstract class BaseAd implements IAd {

    /**
     * When false, showProgress hides any open dialog instead of showing one.
     */
    private boolean isShowProgress = true;
    protected Context context;
    /**
     * Null until first needed and reset to null on hide, so each show after a hide builds a fresh
     * dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Taken from the SDK once in the constructor; this class reads only its app id and key, and
     * only for the log line.
     */
    protected AdConfigurationProvider configuration;
    protected IAdSDK adSDK;
    protected AdAdapter adAdapter;

    /**
     * adSDK must be non-null, since its configuration is read here; context may be an Activity or
     * not.
     */
    public BaseAd(Context context, AdAdapter adapter, IAdSDK adSDK) {
        this.context = context;
        this.adSDK = adSDK;
        this.adAdapter = adapter;
        this.configuration = adSDK.getAdConfiguration();
        Log.d("DFAD_DEBUG", String.format("build ad, current placementId = %s, appId=%s, appKey=%s", adapter.getPlacementId(),
                configuration.getAppId(), configuration.getAppKey()));
    }

    @Override
    public final Activity getActivity() {
        // Returns null when the ad was built with a non-Activity context such as the application
        // context.
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    public final void showProgress() {
        // With progress disabled, a call here still clears a dialog opened earlier.
        if (!isShowProgress) {
            hideProgress();
            return;
        }
        // The owner UI builds the dialog against the ad's own context, which must be able to host
        // a window.
        if (progressDialog == null)
            progressDialog = adSDK.getOwnerUI().createProgressDialog(context);
        // The isShowing check stops a second show on a dialog that is already visible; the message
        // is set again each time it opens.
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("加载中...");
            progressDialog.show();
        }
    }

    @Override
    public final void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes a repeated hideProgress harmless and forces
            // showProgress to build a new dialog.
            progressDialog = null;
        }
    }

    @Override
    public final void setShowProgress(boolean isShowProgress) {
        this.isShowProgress = isShowProgress;
    }

    @Override
    public final int getInitStatus() {
        // Maps adapter state to an int: 1 when an adapter exists and reports initialized,
        // otherwise 0.
        return adAdapter != null && adAdapter.isInited() ? 1 : 0;
    }

    @Override
    public final void setDownloadListener(IDownloadListener downloadListener) {
        if (adAdapter != null)
            adAdapter.setDownloadListener(downloadListener);
    }

    @Override
    public final void setAdListener(IAdListener adListener) {
        if (adAdapter != null)
            adAdapter.setAdListener(adListener);
    }

    @Override
    public final void setUserId(String userId) {
        if (adAdapter != null)
            adAdapter.setUserId(userId);
    }

    @Override
    public final void setUserCustomData(String customData) {
        if (adAdapter != null)
            adAdapter.setUserCustomData(customData);
    }

    @Override
    public final void setAdWidth(int width) {
        if (adAdapter != null)
            adAdapter.setAdWidth(width);
    }

    @Override
    public final void setAdHeight(int height) {
        if (adAdapter != null)
            adAdapter.setAdHeight(height);
    }

    @Override
    public final void setExtraParams(AdExtraParam adExtraParam) {
        if (adAdapter != null)
            adAdapter.setAdExtraParam(adExtraParam);
    }

    @Override
    public final boolean isReady() {
        return adAdapter != null && adAdapter.isReady();
    }

    @Override
    public final boolean isClose() {
        return adAdapter != null && adAdapter.isClose();
    }

    @Override
    public final boolean isSupportAdPlatform(int adPlatform) {
        return adAdapter != null && adAdapter.isSupportAdPlatform(adPlatform);
    }

    @Override
    public final AdStatusInfo checkStatus() {
        // Returns null with no adapter, so callers must check before using the result.
        return adAdapter != null ? adAdapter.checkStatus() : null;
    }

    @Override
    public final List<AdInfo> checkValidAdCaches() {
        return adAdapter != null ? adAdapter.checkValidAdCaches() : null;
    }

    /**
     * The only non-final delegate here, so subclasses may add work around adapter invalidation.
     */
    @Override
    public void invalidate() {
        if (adAdapter != null)
            adAdapter.invalidate();

    }

    @Override
    public final void destroy() {
        if (adAdapter != null)
            adAdapter.destroy();
    }

    @Override
    public final void load() {
        if (adAdapter != null)
            adAdapter.load();
    }

    @Override
    public final void load(Context context) {
        if (adAdapter != null)
            adAdapter.load(context);
    }

    @Override
    public final void show(Activity activity) {
        // Dismisses any loading spinner before the adapter shows the ad, so the dialog does not
        // stay over it.
        hideProgress();
        if (adAdapter != null)
            adAdapter.show(activity);
    }

    @Override
    public final void show(Activity activity, String scene) {
        hideProgress();
        if (adAdapter != null)
            adAdapter.show(activity, scene);
    }

    @Override
    public final void start(Activity activity) {
        if (adAdapter != null)
            adAdapter.start(activity);
    }

    @Override
    public final void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (adAdapter != null)
            adAdapter.setLayoutParams(layoutParams);
    }

    @Override
    public final void setViewContainer(ViewGroup container) {
        if (adAdapter != null)
            adAdapter.setViewContainer(container);
    }

    @Override
    public final void onActivityCreate(Activity activity) {
        if (adAdapter != null)
            adAdapter.onActivityCreate(activity);
    }

    @Override
    public final void onActivityStart(Activity activity) {
        if (adAdapter != null)
            adAdapter.onActivityStart(activity);
    }

    @Override
    public final void onActivityNewIntent(Activity activity, Intent newIntent) {
        if (adAdapter != null)
            adAdapter.onActivityNewIntent(activity, newIntent);
    }

    @Override
    public final void onActivityResume(Activity activity) {
        if (adAdapter != null)
            adAdapter.onActivityResume(activity);
    }

    @Override
    public final void onActivityPause(Activity activity) {
        if (adAdapter != null)
            adAdapter.onActivityPause(activity);
    }

    @Override
    public final void onActivityStop(Activity activity) {
        if (adAdapter != null)
            adAdapter.onActivityStop(activity);
    }

    @Override
    public final void onActivityDestroy(Activity activity) {
        // Dismisses the dialog first so it is not left attached to the Activity being destroyed.
        hideProgress();
        if (adAdapter != null)
            adAdapter.onActivityDestroy(activity);
    }
}
