/*
 * Keeps the game's SDKGlobalListener for the whole process. The volatile field publishes a
 * listener set on one thread to others, and the getter returns null until a listener has been set.
 */
package com.synono.sdk.openapi.base.open.helper;

import com.synono.sdk.openapi.base.open.listener.SDKGlobalListener;

/**
 * 游戏设置的SDK全局回调
 */
public class SDKGlobalListenerHelper {

    private static volatile SDKGlobalListenerHelper instance;

    private volatile SDKGlobalListener value;

    public static SDKGlobalListenerHelper getInstance() {
        if (instance == null) {
            synchronized (SDKGlobalListenerHelper.class) {
                if (instance == null) {
                    instance = new SDKGlobalListenerHelper();
                }
            }
        }
        return instance;
    }

    public SDKGlobalListener getInnerSDKGlobalListener() {
        return value;
    }

    public void setInnerSDKGlobalListener(SDKGlobalListener value) {
        this.value = value;
    }
}
