/*
 * Keeps one ADFullScreenVideoFactory per process, created lazily under a class lock with a second
 * null check inside. initADModels builds a model for each platform registered in ADModelsConfig's
 * full-screen map. It creates each model from its class name with the application context. Only
 * objects that really are ADFullScreenVideoModel go into sAdMap, keyed by platform.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.factory.base.ADBaseFactory;
import com.synono.sdk.core.ad.model.ADFullScreenVideoModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.synono.sdk.openapi.base.open.factory.PluginFactory;
import com.synono.sdk.openapi.base.open.utils.AppUtils;

import java.util.Map;

/**
 * 按平台名提供ADFullScreenVideoModel；首次getInstance时按ADModelsConfig登记的类名创建各平台的Model
 */
public class ADFullScreenVideoFactory extends ADBaseFactory<ADFullScreenVideoModel> {

    /**
     * volatile makes the finished instance visible to threads that skip the lock.
     */
    private static volatile ADFullScreenVideoFactory instance;

    public static ADFullScreenVideoFactory getInstance() {
        if (instance == null) {
            synchronized (ADFullScreenVideoFactory.class) {
                if (instance == null) {
                    instance = new ADFullScreenVideoFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public void initADModels() {
        for (Map.Entry<String, String> entry : ADModelsConfig.getFullScreenVideoAdModels().entrySet()) {
            Object model = PluginFactory.newPluginContext(entry.getValue(), AppUtils.getContext());
            // A null or mistyped plugin fails instanceof and is dropped silently.
            if (model instanceof ADFullScreenVideoModel) {
                sAdMap.put(entry.getKey(), (ADFullScreenVideoModel) model);
            }
        }
    }
}
