/*
 * Base for interstitial express ad models. Each public entry method keeps the Activity in a weak
 * reference and then calls the abstract method a subclass supplies. mPreLoadADListener reports
 * pre-load success, failure and errors through BISysHelper using the fields of mConfig. The
 * hasPreLoadAD flag is left for subclasses to maintain.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;

import com.synono.sdk.core.ad.listener.ADInteractionExpressListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.base.ADBaseModel;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;

import java.lang.ref.WeakReference;

public abstract class ADInteractionExpressModel extends ADBaseModel{

    /*标记是否已经预加载过*/
    public boolean hasPreLoadAD = false;

    /**
     * Its callbacks read mConfig only when they run, so mConfig must already be set when the
     * subclass reports a result.
     */
    public ADPreLoadListener mPreLoadADListener = new ADPreLoadListener(){

        @Override
        public void onADPreWillLoad() {
        }

        @Override
        public void onADPerLoadSuccess() {
            // The status codes logged are 2 for success, 3 for failure and 1000 for either error
            // callback.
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
     * 分支独立实现 加载插屏全屏
     */
    public abstract void loadInteractionExpress(ADInteractionExpressListener listener);

    /**
     * Final, so the Activity is always stored before loadInteractionExpress runs. The weak
     * reference does not keep a finished Activity alive.
     */
    public final void loadInteractionExpressAD(Activity activity, ADInteractionExpressListener listener) {
        this.mActivityRef = new WeakReference<>(activity);
        loadInteractionExpress(listener);
    }

    /**
     * 分支独立实现 预加载插屏全屏
     */
    public abstract void preLoadInteractionExpressAD(ADPreLoadListener customPerLoadListener);

    /**
     * This overload has the same name as the abstract method and differs only in taking an
     * Activity. It is not final, so a subclass could override it without storing the Activity.
     */
    public void preLoadInteractionExpressAD(Activity activity, ADPreLoadListener customPerLoadListener) {
        this.mActivityRef = new WeakReference<>(activity);
        preLoadInteractionExpressAD(customPerLoadListener);
    }
}
