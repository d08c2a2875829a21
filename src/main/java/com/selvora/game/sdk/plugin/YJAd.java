/*
 * Adapter for the IAd plugin registered as type 7, set up from the presenter once the plugin is
 * loaded.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IAd;
import com.selvora.game.sdk.base.IPresenter;

/**
 * Ad slot, type 7. The factory plugin gets the device id and is initialised with the presenter on
 * create; there is no default.
 */
class YJAd extends AbsPluginAdapter<IAd> {

    @Override
    protected String getPluginName() {
        return IAd.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 7;
    }

    @Override
    protected void onCreated(IPresenter presenter) {
        // Without a loaded plugin nothing happens; the device id is set before init is called.
        if (isPluginInited()) {
            this.plugin.setDevice(presenter.getDeviceId());
            this.plugin.init(presenter);
        }
    }
}
