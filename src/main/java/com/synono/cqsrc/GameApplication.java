/*
 * Forwards six Application callbacks to the JYSDK singleton, each after the framework's own
 * handling through super.
 */
package com.synono.cqsrc;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.synono.sdk.openapi.JYSDK;

/**
 * 游戏的Application：把六个Application回调转给JYSDK（attachBaseContext在onCreate之前）
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate and before any activity, and the SDK gets the raw base context
        // rather than this Application.
        JYSDK.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JYSDK.getInstance().applicationOnCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, never on real devices.
        JYSDK.getInstance().applicationOnTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        JYSDK.getInstance().applicationOnLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        JYSDK.getInstance().applicationOnTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JYSDK.getInstance().applicationOnConfigurationChanged(newConfig);
    }
}
