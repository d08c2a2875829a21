/*
 * Base for native ad models. Each public entry method keeps the Activity and the container as weak
 * references, then calls the abstract loadNative or preLoadNative a subclass supplies.
 * mPreLoadADListener sends a BISysHelper log for each pre-load outcome, built from the fields of
 * mConfig. hasPreLoadAD is a public flag that this class never sets.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.listener.ADNativeListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.base.ADBaseModel;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;

import java.lang.ref.WeakReference;

public abstract class ADNativeModel extends ADBaseModel {
    /*标记是否已经预加载过*/
    public boolean hasPreLoadAD = false;

    /**
     * The callbacks read mConfig when they fire, not when they are created, so mConfig must
     * already be set by then.
     */
    public ADPreLoadListener mPreLoadADListener = new ADPreLoadListener(){

        @Override
        public void onADPreWillLoad() {
        }

        @Override
        public void onADPerLoadSuccess() {
            // Success sends 2, failure sends 3, and both error callbacks send 1000 as the last
            // argument.
            BISysHelper.getInstance().sendADLog(mConfig.sceneId, mConfig.appId, mConfig.adId, mConfig.adStyle, mConfig.platform, 2);
        }

        @Override
        public void onADPerLoadFailure(int code, String msg) {
            BISysHelper.getInstance().sendADLog(mConfig.sceneId, mConfig.appId, mConfig.adId, mConfig.adStyle, mConfig.platform, 3);
        }

        @Override
        public void onADPreError(int code, String msg) {
            BISysHelper.getInstance().sendADLog(mConfig.sceneId, mConfig.appId, mConfig.adId, mConfig.adStyle, mConfig.platform, 1000);
        }

        @Override
        public void onADError(int code, String msg) {
            BISysHelper.getInstance().sendADLog(mConfig.sceneId, mConfig.appId, mConfig.adId, mConfig.adStyle, mConfig.platform, 1000);
        }
    };

    /**
     * 分支独立实现 加载原生
     */
    public abstract void loadNative(ADNativeListener listener);

    /**
     * Final, so the references are always refreshed before loadNative runs. Weak references let
     * the Activity and container be collected even while a load is still pending.
     */
    public final void loadNativeAD(Activity activity, ViewGroup container, ADNativeListener listener) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mViewGroupRef = new WeakReference<>(container);
        loadNative(listener);
    }

    /**
     * 分支独立实现 预加载原生
     */
    public abstract void preLoadNative(ADPreLoadListener customPerLoadListener);

    /**
     * Shares its reference fields with loadNativeAD, so a later call replaces the container an
     * earlier call stored.
     */
    public final void preLoadNativeAD(Activity activity, ViewGroup container, ADPreLoadListener customPerLoadListener) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mViewGroupRef = new WeakReference<>(container);
        preLoadNative(customPerLoadListener);
    }
}
