/*
 * Base for banner ad models. Both public entry methods store the Activity and container as weak
 * references before calling the abstract method that each subclass implements. Visibility is
 * tracked per container in a static map that every banner model shares.
 */
package com.synono.sdk.core.ad.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.listener.ADBannerListener;
import com.synono.sdk.core.ad.listener.ADPreLoadListener;
import com.synono.sdk.core.ad.model.base.ADBaseModel;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ADBannerModel extends ADBaseModel {

    /*标记ad是否展示*/
    public static Map<Object, Boolean> isAdVisibleMap = new ConcurrentHashMap<>();

    /*标记ad是否有预加载好广告*/
    public Map<Object, Boolean> hasPreLoadADMap = new ConcurrentHashMap<>();

    /**
     * 判断ad是否展示
     */
    public boolean isAdVisible(ViewGroup container) {
        // A null container returns false without a lookup, because ConcurrentHashMap throws on
        // null keys. A container that was never recorded also returns false.
        if (container != null && isAdVisibleMap.containsKey(container)) {
            return isAdVisibleMap.get(container);
        }
        return false;
    }

    /**
     * 分支独立实现 加载
     */
    public abstract void loadBanner(String adId, ADBannerListener listener);

    /**
     * Each call replaces both references, so a load and a pre-load run one after the other share
     * the last container passed. The weak references let the Activity be collected if it is
     * destroyed first.
     */
    public final void loaBannerAD(String adId, Activity activity, ViewGroup container, ADBannerListener listener) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mViewGroupRef = new WeakReference<>(container);
        loadBanner(adId, listener);
    }
    
    /**
     * 分支独立实现 预加载
     */
    public abstract void preLoadBannner(String adId, ADPreLoadListener listener);

    public final void preLoadBannerAD(String adId, Activity activity, ViewGroup container, ADPreLoadListener customPerLoadListener) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mViewGroupRef = new WeakReference<>(container);
        preLoadBannner(adId, customPerLoadListener);
    }

    /*判断是否预加载广告*/
    public abstract boolean hasPreLoadAD(ViewGroup container);
}
