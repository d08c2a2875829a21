package com.selvora.game.sdk.base;

/**
 * A plugin named in yj_plugin_config.xml.
 */
public interface IPlugin {

    /**
     * Lets callers ask by method name before calling an optional method.
     */
    boolean isSupportMethod(String methodName);

    void init(IPresenter presenter);
}
