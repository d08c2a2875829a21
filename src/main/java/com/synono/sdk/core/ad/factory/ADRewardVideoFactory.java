/*
 * Keeps one ADRewardVideoFactory per process through double-checked locking on a volatile field.
 * initADModels iterates ADModelsConfig's reward-video registrations. It creates each model class
 * through PluginFactory with the application context and stores it in sAdMap keyed by platform.
 * Registrations added after this runs are not in sAdMap unless it runs again.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.factory.base.ADBaseFactory;
import com.synono.sdk.core.ad.model.ADRewardVideoModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.synono.sdk.openapi.base.open.factory.PluginFactory;
import com.synono.sdk.openapi.base.open.utils.AppUtils;

import java.util.Map;

/**
 * 按平台名提供ADRewardVideoModel；首次getInstance时按ADModelsConfig登记的类名创建各平台的Model
 */
public class ADRewardVideoFactory extends ADBaseFactory<ADRewardVideoModel> {

    /**
     * volatile so the instance is published safely to threads outside the lock.
     */
    private static volatile ADRewardVideoFactory instance;

    public static ADRewardVideoFactory getInstance() {
        if (instance == null) {
            synchronized (ADRewardVideoFactory.class) {
                if (instance == null) {
                    instance = new ADRewardVideoFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public void initADModels() {
        for (Map.Entry<String, String> entry : ADModelsConfig.getRewardVideoAdModels().entrySet()) {
            Object model = PluginFactory.newPluginContext(entry.getValue(), AppUtils.getContext());
            // A null or mistyped object is skipped, so that platform has no reward-video model.
            if (model instanceof ADRewardVideoModel) {
                sAdMap.put(entry.getKey(), (ADRewardVideoModel) model);
            }
        }
    }
}
