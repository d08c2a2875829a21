/*
 * Supplies the ad plugin class names for this build. Each call returns a new mutable list holding
 * one fully qualified name, so callers can change their copy freely.
 */
package com.synono.sdk.core.proxy.plugin.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 本渠道包含的广告平台插件（ADProxyBasePlugin子类的类名），由ADBasePlugin.initADPluginList逐个创建并initAD
 */
public class ADPluginsConfig {

    public static List<String> getAdProxyPluginList() {
        List<String> list = new ArrayList<>();
        list.add("com.synono.sdk.core.ad.hndf.proxy.plugin.ADPlugin");
        return list;
    }
}
