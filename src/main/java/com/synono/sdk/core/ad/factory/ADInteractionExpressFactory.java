/*
 * Keeps one ADInteractionExpressFactory per process. It is built on first getInstance under
 * double-checked locking. initADModels reads the interstitial platform-to-class-name map from
 * ADModelsConfig and creates each class through PluginFactory with the application context. It
 * puts each matching model into sAdMap under its platform name, so a later registration for the
 * same platform replaces the earlier one in the map.
 */
package com.synono.sdk.core.ad.factory;

import com.synono.sdk.core.ad.factory.base.ADBaseFactory;
import com.synono.sdk.core.ad.model.ADInteractionExpressModel;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;
import com.synono.sdk.openapi.base.open.factory.PluginFactory;
import com.synono.sdk.openapi.base.open.utils.AppUtils;

import java.util.Map;

/**
 * 按平台名提供ADInteractionExpressModel；首次getInstance时按ADModelsConfig登记的类名创建各平台的Model
 */
public class ADInteractionExpressFactory extends ADBaseFactory<ADInteractionExpressModel> {

    /**
     * volatile so the unlocked first check is safe to read across threads.
     */
    private static volatile ADInteractionExpressFactory instance;

    public static ADInteractionExpressFactory getInstance() {
        if (instance == null) {
            synchronized (ADInteractionExpressFactory.class) {
                if (instance == null) {
                    instance = new ADInteractionExpressFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public void initADModels() {
        for (Map.Entry<String, String> entry : ADModelsConfig.getInteractionExpressAdModels().entrySet()) {
            Object model = PluginFactory.newPluginContext(entry.getValue(), AppUtils.getContext());
            // Anything other than an ADInteractionExpressModel, including null, is skipped without
            // logging.
            if (model instanceof ADInteractionExpressModel) {
                sAdMap.put(entry.getKey(), (ADInteractionExpressModel) model);
            }
        }
    }
}
