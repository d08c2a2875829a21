/*
 * Keeps one ADBannerFactory per process through double-checked locking on a volatile field.
 * initADModels walks the platform-to-class-name map registered in ADModelsConfig. It instantiates
 * each class through PluginFactory with the application context and stores the result in the
 * inherited sAdMap under the platform name.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.factory.base.ADBaseFactory;
import com.synono.sdk.core.ad.model.ADBannerModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.synono.sdk.openapi.base.open.factory.PluginFactory;
import com.synono.sdk.openapi.base.open.utils.AppUtils;

import java.util.Map;

/**
 * 按平台名提供ADBannerModel；首次getInstance时按ADModelsConfig登记的类名创建各平台的Model
 */
public class ADBannerFactory extends ADBaseFactory<ADBannerModel> {

    /**
     * volatile so a thread passing the unlocked null check never sees a partly built instance.
     */
    private static volatile ADBannerFactory instance;

    public static ADBannerFactory getInstance() {
        if (instance == null) {
            synchronized (ADBannerFactory.class) {
                if (instance == null) {
                    instance = new ADBannerFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public void initADModels() {
        for (Map.Entry<String, String> entry : ADModelsConfig.getBannerAdModels().entrySet()) {
            Object model = PluginFactory.newPluginContext(entry.getValue(), AppUtils.getContext());
            // Results that are not ADBannerModel, null included, are skipped, so that platform
            // gets no banner model.
            if (model instanceof ADBannerModel) {
                sAdMap.put(entry.getKey(), (ADBannerModel) model);
            }
        }
    }
}
