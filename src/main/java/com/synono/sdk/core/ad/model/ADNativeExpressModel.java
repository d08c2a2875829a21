/*
 * Base for native express ad models. loadNativeExpressAD and preLoadNativeExpressAD store the
 * Activity and the container as weak references, then call the matching abstract method a subclass
 * implements. mPreLoadADListener turns pre-load callbacks into BISysHelper ad logs tagged with the
 * fields of mConfig. The hasPreLoadAD flag is public and is not set anywhere in this class.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.listener.ADNativeExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.base.ADBaseModel;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;

import java.lang.ref.WeakReference;

public abstract class ADNativeExpressModel extends ADBaseModel {
    /*标记是否已经预加载过*/
    public boolean hasPreLoadAD = false;

    /**
     * mConfig is read at callback time, so it must be assigned before a pre-load result comes
     * back.
     */
    public ADPreLoadListener mPreLoadADListener = new ADPreLoadListener(){

        @Override
        public void onADPreWillLoad() {
        }

        @Override
        public void onADPerLoadSuccess() {
            // Logs 2 on success, 3 on failure, and 1000 from both error callbacks. Every other
            // argument comes from mConfig.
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
     * 分支独立实现 加载广告
     */
    public abstract void loadNativeExpress(ADNativeExpressListener listener);

    /**
     * Final, so subclasses always see current references. Each call overwrites both references, so
     * the last container passed wins.
     */
    public final void loadNativeExpressAD(Activity activity, ViewGroup container, ADNativeExpressListener listener) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mViewGroupRef = new WeakReference<>(container);
        loadNativeExpress(listener);
    }

    /**
     * 分支独立实现 预加载广告
     */
    public abstract void preLoadNativeExpress(ADPreLoadListener customPerLoadListener);

    /**
     * Uses the same order as the load path: store the references first, then delegate. That way
     * preLoadNativeExpress can read the references as soon as it starts.
     */
    public final void preLoadNativeExpressAD(Activity activity, ViewGroup container, ADPreLoadListener customPerLoadListener) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mViewGroupRef = new WeakReference<>(container);
        preLoadNativeExpress(customPerLoadListener);
    }
}
