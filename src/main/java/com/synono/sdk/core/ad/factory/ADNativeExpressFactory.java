/*
 * Keeps one ADNativeExpressFactory per process with double-checked locking. initADModels turns
 * each entry of ADModelsConfig's native-express map into a model object. It uses PluginFactory and
 * the application context for this, and stores the model in the inherited sAdMap keyed by platform
 * name. Iteration follows the map's own order, not the order in which platforms registered.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.factory.base.ADBaseFactory;
import com.synono.sdk.core.ad.model.ADNativeExpressModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.synono.sdk.openapi.base.open.factory.PluginFactory;
import com.synono.sdk.openapi.base.open.utils.AppUtils;

import java.util.Map;

/**
 * 按平台名提供ADNativeExpressModel；首次getInstance时按ADModelsConfig登记的类名创建各平台的Model
 */
public class ADNativeExpressFactory extends ADBaseFactory<ADNativeExpressModel> {

    /**
     * volatile so other threads see a fully constructed factory.
     */
    private static volatile ADNativeExpressFactory instance;

    public static ADNativeExpressFactory getInstance() {
        if (instance == null) {
            synchronized (ADNativeExpressFactory.class) {
                if (instance == null) {
                    instance = new ADNativeExpressFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public void initADModels() {
        for (Map.Entry<String, String> entry : ADModelsConfig.getNativeExpressAdModels().entrySet()) {
            Object model = PluginFactory.newPluginContext(entry.getValue(), AppUtils.getContext());
            // A null or wrongly typed result is skipped, leaving that platform absent from sAdMap.
            if (model instanceof ADNativeExpressModel) {
                sAdMap.put(entry.getKey(), (ADNativeExpressModel) model);
            }
        }
    }
}
