/*
 * Declares one abstract hook, initAD, which gives an ad platform plugin the Application for its
 * setup.
 */
package com.synono.sdk.core.proxy.plugin.base;

import android.app.Application;

/**
 * 广告平台插件：由类名反射创建（公开无参构造），在initAD中向ADModelsConfig登记本平台的广告Model
 */
public abstract class ADProxyBasePlugin {

    public abstract void initAD(Application application);
}
