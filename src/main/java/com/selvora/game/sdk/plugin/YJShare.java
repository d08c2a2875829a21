/*
 * Adapter that loads the share plugin under type code 4, with no default fallback.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IShare;

class YJShare extends AbsPluginAdapter<IShare> {

    @Override
    protected String getPluginName() {
        return IShare.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 4;
    }

}
