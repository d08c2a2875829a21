/*
 * Lifecycle entry points that SDK602 calls, each with the host activity. onCreate also carries the
 * callback for the init result.
 */
package com.ma.s602.sdk.connector;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/** The host activity's lifecycle, as SDK602 hands it on. */
public interface IActivity {
    void onCreate(Activity activity, IInitCallback callback);

    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStart(Activity activity);

    /**
     * SDK602 passes the activity saved in its own onCreate, not one from the caller.
     */
    void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * SDK602 hands on the results it receives unchanged.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
