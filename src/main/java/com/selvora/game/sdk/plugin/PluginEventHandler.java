/*
 * Process-wide holder for one PluginEventImpl, built by the first create call from its presenter.
 * Later create calls ignore their argument and return the same instance, and start returns it, or
 * null before any create. getActivityListener, getPluginUI and getPayOpenKey return null when
 * unset.
 */
package com.selvora.game.sdk.plugin;

import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPay;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;

public final class PluginEventHandler {

    private static PluginEventHandler singleton;
    private IPluginEvent mEvent;

    private PluginEventHandler(IPresenter iPresenter) {
        mEvent = new PluginEventImpl(iPresenter);
    }

    public static PluginEventHandler create(IPresenter iPresenter) {
        // Locking on the class keeps two threads from each building an instance on the first call.
        synchronized (PluginEventHandler.class) {
            if (singleton == null) {
                singleton = new PluginEventHandler(iPresenter);
            }
        }
        return singleton;
    }

    public static PluginEventHandler start() {
        return singleton;
    }

    public IPluginEvent event() {
        return mEvent;
    }

    public IActivityListener getActivityListener() {
        if (isInitOK()) {
            return mEvent.getActivityListener();
        }
        return null;
    }

    public String getPayOpenKey() {
        if (isInitOK()) {
            // Type code 2 is the pay adapter's key; the cast holds because the constructor always
            // builds a PluginEventImpl.
            IPay pay = ((PluginEventImpl) mEvent).getPlugin(2);
            if (pay != null) {
                return pay.getOpenKey();
            }
        }
        return null;
    }

    public String getPluginName() {
        return mEvent.getPluginName();
    }

    public IUI getPluginUI() {
        if (isInitOK()) {
            return mEvent.getPluginUI();
        }
        return null;
    }

    public boolean isInitOK() {
        return mEvent != null;
    }

    public void reloadUserPlugin(boolean sdkDefault) {
        if (isInitOK()) {
            // Only the user plugin, type 1, is reloaded here.
            mEvent.reloadPlugin(1, sdkDefault);
        }
    }
}
