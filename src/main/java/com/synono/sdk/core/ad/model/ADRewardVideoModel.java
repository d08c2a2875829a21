/*
 * Base for reward video ad models. loadRewardVideoAD and the two-argument preLoadRewardVideo store
 * the Activity as a weak reference, then call the abstract one-argument method a subclass
 * implements. mPreLoadADListener sends a BISysHelper ad log from mConfig for each pre-load result.
 * Nothing here sets hasPreLoadVideoAD.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;

import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.listener.ADRewardVideoListener;
import com.synono.sdk.core.ad.model.base.ADBaseModel;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;

import java.lang.ref.WeakReference;

public abstract class ADRewardVideoModel extends ADBaseModel {

    /*标记是否已经预加载过*/
    public boolean hasPreLoadVideoAD = false;

    /**
     * Reads mConfig when each callback fires, so mConfig must already be assigned when the
     * subclass reports a result.
     */
    public ADPreLoadListener mPreLoadADListener = new ADPreLoadListener() {

        @Override
        public void onADPreWillLoad() {
        }

        @Override
        public void onADPerLoadSuccess() {
            // Status 2 is logged for success, 3 for failure, and 1000 for either error callback.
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
     * 分支独立实现 加载激励视频
     */
    public abstract void loadRewardVideo(ADRewardVideoListener listener);

    /**
     * Final, so the Activity is always stored before loadRewardVideo runs. Without that step, a
     * subclass would find no current Activity reference.
     */
    public final void loadRewardVideoAD(Activity activity, ADRewardVideoListener listener) {
        mActivityRef = new WeakReference<>(activity);
        loadRewardVideo(listener);
    }

    /**
     * 分支独立实现 预加载激励视频
     */
    public abstract void preLoadRewardVideo(ADPreLoadListener customPerLoadListener);

    /**
     * Not final, unlike the load entry, so a subclass may override it. It is separated from the
     * abstract overload only by its extra Activity parameter.
     */
    public void preLoadRewardVideo(Activity activity, ADPreLoadListener customPerLoadListener) {
        this.mActivityRef = new WeakReference<>(activity);
        preLoadRewardVideo(customPerLoadListener);
    }

}
