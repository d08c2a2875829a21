/*
 * Adapter that loads the push plugin under type code 3, with no default fallback.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IPush;

class YJPush extends AbsPluginAdapter<IPush> {

    @Override
    protected String getPluginName() {
        return IPush.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 3;
    }

}
