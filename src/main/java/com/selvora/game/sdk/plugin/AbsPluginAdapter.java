/*
 * Holds one plugin of a given type and reports whether it loaded. create stores the presenter,
 * asks the plugin factory for the plugin matching the subclass's type code, then runs the
 * onCreated hook, so a subclass sees presenter set and plugin set or null when the hook runs.
 * updatePlugin can later swap in another instance, and isSupport and getOwnerPlugin read whichever
 * instance is current.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJPluginFactory;
import com.selvora.game.sdk.base.IPlugin;
import com.selvora.game.sdk.base.IPresenter;

abstract class AbsPluginAdapter<T extends IPlugin> {

    protected T plugin;
    protected IPresenter presenter;

    public final void create(IPresenter presenter) {
        this.presenter = presenter;
        plugin = (T) YJPluginFactory.getInstance().initPlugin(getPluginType());
        if (plugin != null) {
            Log.d("init plugin success:" + plugin.getClass().getSimpleName());
        }
        onCreated(presenter);
    }

    /**
     * Returns null here; only subclasses that override it supply a fallback.
     */
    public T getDefaultPlugin() {
        return null;
    }

    public final T getOwnerPlugin() {
        return plugin;
    }

    protected abstract String getPluginName();

    protected abstract int getPluginType();

    public final boolean isPluginInited() {
        if (plugin == null) {
            Log.w("The plugin is not inited or init failed:" + getPluginName());
            return false;
        }
        return true;
    }

    public final boolean isSupport(String methodName) {
        if (!isPluginInited()) {
            Log.w("isSupport() is null");
            return false;
        }
        return plugin.isSupportMethod(methodName);
    }

    protected void onCreated(IPresenter presenter) {
    }

    public final void updatePlugin(T plugin) {
        this.plugin = plugin;
    }
}
