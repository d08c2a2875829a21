/*
 * Base for full-screen video ad models. loadFullScreenVideoAD and the two-argument
 * preLoadFullScreenVideo store the Activity as a weak reference, then call the abstract
 * one-argument method a subclass implements. mPreLoadADListener sends a BISysHelper ad log built
 * from mConfig for each pre-load result. Nothing shown here sets hasPreLoadVideoAD.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;

import com.synono.sdk.core.ad.listener.ADFullScreenVideoListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.base.ADBaseModel;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;

import java.lang.ref.WeakReference;

public abstract class ADFullScreenVideoModel extends ADBaseModel {

    /*标记是否已经预加载过*/
    public boolean hasPreLoadVideoAD = false;

    /**
     * mConfig is read when each callback fires, not when this listener is built, so it must
     * already be assigned by the time a pre-load result arrives.
     */
    public ADPreLoadListener mPreLoadADListener = new ADPreLoadListener(){

        @Override
        public void onADPreWillLoad() {
        }

        @Override
        public void onADPerLoadSuccess() {
            // Success logs 2, failure logs 3, and both error callbacks log 1000. Only the last
            // argument differs between these calls.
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
     * 分支独立实现 加载全屏视频
     */
    public abstract void loadFullScreenVideo(ADFullScreenVideoListener listener);

    /**
     * Final, so every load goes through storing the Activity before the subclass code runs.
     */
    public final void loadFullScreenVideoAD(Activity activity, ADFullScreenVideoListener listener) {
        this.mActivityRef = new WeakReference<>(activity);
        loadFullScreenVideo(listener);
    }

    /**
     * 分支独立实现 预加载全屏视频
     */
    public abstract void preLoadFullScreenVideo(ADPreLoadListener customPerLoadListener);

    /**
     * Unlike the load entry, this method is not final. A subclass override could skip storing the
     * Activity. It is told apart from the abstract overload only by its parameter count.
     */
    public void preLoadFullScreenVideo(Activity activity, ADPreLoadListener customPerLoadListener) {
        this.mActivityRef = new WeakReference<>(activity);
        preLoadFullScreenVideo(customPerLoadListener);
    }
}
