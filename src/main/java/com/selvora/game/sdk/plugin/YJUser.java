/*
 * Adapter for the user plugin under type code 1: onCreated initialises a loaded plugin with the
 * presenter, and getDefaultPlugin returns a new YJDefaultUser on every call, so two calls never
 * give the same instance.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUser;
import com.selvora.game.sdk.impl.YJDefaultUser;

class YJUser extends AbsPluginAdapter<IUser> {

    private void initPlugin(IPresenter presenter) {
        if (isPluginInited()) {
            this.plugin.init(presenter);
        }
    }

    @Override
    public IUser getDefaultPlugin() {
        return new YJDefaultUser(this.presenter);
    }

    @Override
    protected String getPluginName() {
        return IUser.class.getSimpleName();
    }

    @Override
    protected int getPluginType() {
        return 1;
    }

    @Override
    protected void onCreated(IPresenter presenter) {
        initPlugin(presenter);
    }
}
