package com.selnovex.sdk.channel.ad;

import android.app.Activity;
import android.content.Intent;

/**
 * Returned by showAd: the caller forwards its activity lifecycle to the ad shown.
 */
public interface AdEventHandler {

    /**
     * Call each of these from the matching lifecycle callback of the activity that was passed to
     * showAd.
     */
    void onActivityCreate(Activity activity);

    void onActivityStart(Activity activity);

    void onActivityNewIntent(Activity activity, Intent newIntent);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);
}
