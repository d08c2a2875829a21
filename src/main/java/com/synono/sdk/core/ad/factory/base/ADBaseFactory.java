/*
 * Keeps one registered model per channel, filled by subclasses in initADModels; createAdModel
 * returns that shared instance, or null for an unknown channel.
 */
package com.synono.sdk.core.ad.factory.base;

import com.synono.sdk.core.ad.model.base.ADBaseModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ADBaseFactory<T extends ADBaseModel> {

    public final Map<String, T> sAdMap = new ConcurrentHashMap<>();

    /**
     * initADModels runs here, before subclass field initializers, so it must not rely on subclass
     * fields.
     */
    public ADBaseFactory() {
        initADModels();
    }

    public abstract void initADModels();

    public T createAdModel(String channel) {
        return sAdMap.get(channel);
    }

}
