/*
 * Keeps one ADNativeFactory per process, lazily created under double-checked locking. initADModels
 * creates a native model for each platform that ADModelsConfig lists. It does this through
 * PluginFactory with the application context, and keeps only objects of type ADNativeModel in
 * sAdMap under the platform name.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.factory.base.ADBaseFactory;
import com.synono.sdk.core.ad.model.ADNativeModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.synono.sdk.openapi.base.open.factory.PluginFactory;
import com.synono.sdk.openapi.base.open.utils.AppUtils;

import java.util.Map;

/**
 * 按平台名提供ADNativeModel；首次getInstance时按ADModelsConfig登记的类名创建各平台的Model
 */
public class ADNativeFactory extends ADBaseFactory<ADNativeModel> {

    /**
     * volatile so the unlocked null check never sees a half-built object.
     */
    private static volatile ADNativeFactory instance;

    public static ADNativeFactory getInstance() {
        if (instance == null) {
            synchronized (ADNativeFactory.class) {
                if (instance == null) {
                    instance = new ADNativeFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public void initADModels() {
        for (Map.Entry<String, String> entry : ADModelsConfig.getNativeAdModels().entrySet()) {
            Object model = PluginFactory.newPluginContext(entry.getValue(), AppUtils.getContext());
            // Null or mistyped results are skipped without any log entry.
            if (model instanceof ADNativeModel) {
                sAdMap.put(entry.getKey(), (ADNativeModel) model);
            }
        }
    }
}
