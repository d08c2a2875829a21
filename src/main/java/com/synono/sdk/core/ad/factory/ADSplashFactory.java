/*
 * Keeps one ADSplashFactory per process with double-checked locking. initADModels takes each
 * splash platform and class name from ADModelsConfig and creates the class through PluginFactory
 * with the application context. It stores each ADSplashModel in the inherited sAdMap under its
 * platform name.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.factory.base.ADBaseFactory;
import com.synono.sdk.core.ad.model.ADSplashModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.synono.sdk.openapi.base.open.factory.PluginFactory;
import com.synono.sdk.openapi.base.open.utils.AppUtils;

import java.util.Map;

/**
 * 按平台名提供ADSplashModel；首次getInstance时按ADModelsConfig登记的类名创建各平台的Model
 */
public class ADSplashFactory extends ADBaseFactory<ADSplashModel> {

    /**
     * volatile so the unlocked read sees either null or a fully built factory.
     */
    private static volatile ADSplashFactory instance;

    public static ADSplashFactory getInstance() {
        if (instance == null) {
            synchronized (ADSplashFactory.class) {
                if (instance == null) {
                    instance = new ADSplashFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public void initADModels() {
        for (Map.Entry<String, String> entry : ADModelsConfig.getSplashAdModels().entrySet()) {
            Object model = PluginFactory.newPluginContext(entry.getValue(), AppUtils.getContext());
            // Objects that are not ADSplashModel, null included, are dropped without logging.
            if (model instanceof ADSplashModel) {
                sAdMap.put(entry.getKey(), (ADSplashModel) model);
            }
        }
    }
}
