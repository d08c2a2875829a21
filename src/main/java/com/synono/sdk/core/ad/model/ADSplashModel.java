/*
 * Base for splash ad models. loadSplashAD stores the Activity and container as weak references,
 * then calls loadSplash, which each subclass implements. This class has no pre-load path, flag or
 * logging listener.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.listener.ADSplashListener;
import com.synono.sdk.core.ad.model.base.ADBaseModel;

import java.lang.ref.WeakReference;

public abstract class ADSplashModel extends ADBaseModel {

    /**
     * 分支独立实现 加载开屏
     */
    public abstract void loadSplash(ADSplashListener listener);

    /**
     * Final, so the references are always set before loadSplash runs.
     */
    public final void loadSplashAD(Activity activity, ViewGroup container, ADSplashListener listener) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mViewGroupRef = new WeakReference<>(container);
        loadSplash(listener);
    }

}
