/*
 * Adapter that loads the download plugin under type code 6, with no default and no init step.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IDownload;

class YJDownload extends AbsPluginAdapter<IDownload> {

    @Override
    protected String getPluginName() {
        return IDownload.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 6;
    }

}
