/*
 * Adapter for the pay plugin under type code 2: once create has loaded it, onCreated calls init
 * with the presenter if loading succeeded, and getDefaultPlugin builds a new YJDefaultPay from the
 * stored presenter on each call.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IPay;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.impl.YJDefaultPay;

class YJPay extends AbsPluginAdapter<IPay> {

    private void initPlugin(IPresenter presenter) {
        if (isPluginInited()) {
            this.plugin.init(presenter);
        }
    }

    @Override
    public IPay getDefaultPlugin() {
        return new YJDefaultPay(this.presenter);
    }

    @Override
    protected String getPluginName() {
        return IPay.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 2;
    }

    @Override
    protected void onCreated(IPresenter presenter) {
        initPlugin(presenter);
    }
}
