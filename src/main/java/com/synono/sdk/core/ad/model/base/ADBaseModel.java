/*
 * Base for ad models that keeps weak references to the host activity and container, plus the
 * online config set through initConfig; subclasses implement destroy and use the getters below to
 * reach the host views.
 */
package com.synono.sdk.core.ad.model.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.synono.sdk.core.ad.config.ADOnlineConfig;

import java.lang.ref.WeakReference;

public abstract class ADBaseModel {

    public WeakReference<Activity> mActivityRef;
    public WeakReference<ViewGroup> mViewGroupRef;

    public abstract void destroy(String trigger);

    public ADOnlineConfig mConfig;

    public void initConfig(ADOnlineConfig config) {
        mConfig = config;
    }

    /**
     * Returns null if the reference was never set, the activity has been collected, or the
     * activity is finishing, so callers must null-check before showing anything.
     */
    public Activity getValidActivity() {
        Activity activity = null;
        if (mActivityRef != null) {
            activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Unlike getValidActivity, this checks no state: any container that is still referenced is
     * returned, and null only if the reference is unset or cleared.
     */
    public ViewGroup getValidViewGroup() {
        ViewGroup viewGroup = null;
        if (mViewGroupRef != null) {
            viewGroup = mViewGroupRef.get();
        }
        return viewGroup;
    }
}
