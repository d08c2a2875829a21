/*
 * Registers the fully qualified class name of ADRewardVideoModelOfHNDF as a reward-video model
 * under the key "hndf" whenever initAD runs.
 */
package com.synono.sdk.core.ad.hndf.proxy.plugin;

import android.app.Application;

import com.synono.sdk.core.ad.hndf.ADRewardVideoModelOfHNDF;
import com.synono.sdk.core.proxy.plugin.base.ADProxyBasePlugin;
import com.synono.sdk.core.proxy.plugin.config.ADModelsConfig;

public class ADPlugin extends ADProxyBasePlugin {

    public final String HNDF = "hndf";

    @Override
    public void initAD(Application application) {
        // Only the class name string is passed, so no model instance is created here.
        ADModelsConfig.addRewardVideoAdModel(HNDF, ADRewardVideoModelOfHNDF.class.getName());
    }
}
