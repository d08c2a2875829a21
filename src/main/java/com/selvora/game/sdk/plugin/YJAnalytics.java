/*
 * Adapter that loads the analytics plugin under type code 5, with no default and no init step.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IAnalytics;

class YJAnalytics extends AbsPluginAdapter<IAnalytics> {

    @Override
    protected String getPluginName() {
        return IAnalytics.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 5;
    }
}
