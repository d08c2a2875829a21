/*
 * Routes SDK actions to plugins held by seven adapters keyed by type code (1 user, 2 pay, 3 push,
 * 4 share, 5 analytics, 6 download, 7 ad). Most actions look a plugin up through getPlugin, which
 * gives null for an unknown code or an unloaded plugin, and skip it when null, so a missing
 * optional plugin only drops its part of the action. buildPlugin chooses between a channel plugin
 * and the SDK default for user and pay, and reloadPlugin installs that choice into the user
 * adapter.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.BasePay;
import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IAd;
import com.selvora.game.sdk.base.IAnalytics;
import com.selvora.game.sdk.base.IPay;
import com.selvora.game.sdk.base.IPlugin;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IPush;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.base.IUser;
import com.selvora.game.sdk.net.model.LoginResultBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds and creates all seven adapters once, keyed by plugin type.
 */
class PluginEventImpl implements IPluginEvent {

    /**
     * Filled only in the constructor; later changes touch adapter state, not the map.
     */
    private Map<Integer, AbsPluginAdapter> pluginAdapters = new HashMap<Integer, AbsPluginAdapter>();

    PluginEventImpl(IPresenter presenter) {
        this.pluginAdapters.put(1, new YJUser());
        this.pluginAdapters.put(2, new YJPay());
        this.pluginAdapters.put(3, new YJPush());
        this.pluginAdapters.put(4, new YJShare());
        this.pluginAdapters.put(5, new YJAnalytics());
        this.pluginAdapters.put(6, new YJDownload());
        this.pluginAdapters.put(7, new YJAd());
        // The try wraps the whole loop, so an exception from one create ends it and adapters not
        // yet reached keep a null plugin and presenter; HashMap iteration order decides which
        // those are.
        try {
            Iterator<AbsPluginAdapter> it = this.pluginAdapters.values().iterator();
            while (it.hasNext()) {
                it.next().create(presenter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a code outside 1 to 7; getDefaultPlugin, exit and onPlayerStatusChange use
     * the result directly, so they need a known code.
     */
    private AbsPluginAdapter getAdapter(int pluginType) {
        if (this.pluginAdapters.containsKey(pluginType)) {
            return this.pluginAdapters.get(pluginType);
        }
        return null;
    }

    /**
     * Only the user and pay adapters override getDefaultPlugin, so other codes yield null.
     */
    private <T extends IPlugin> T getDefaultPlugin(int pluginType) {
        return (T) getAdapter(pluginType).getDefaultPlugin();
    }

    /**
     * For user, the channel plugin is kept only when sdkDefault is false and it is a BaseUser
     * without override; otherwise a new default is built, so a non-BaseUser or missing plugin
     * always gets the default. For pay, the default is used when sdkDefault is true and the plugin
     * is an overriding BasePay, or when no pay plugin is loaded; otherwise the channel plugin is
     * returned. Other codes return null.
     */
    public <T extends IPlugin> T buildPlugin(int pluginType, boolean sdkDefault) {
        switch (pluginType) {
            case 1:
                IUser ret = getPlugin(pluginType);
                if (!sdkDefault && (ret instanceof BaseUser) && !((BaseUser) ret).isOverride()) {
                    Log.d("use channel UserPlugin");
                    return (T) ret;
                }
                Log.d("use def UserPlugin");
                return getDefaultPlugin(pluginType);
            case 2:
                IPay payPlugin = getPlugin(pluginType);
                if (sdkDefault && (payPlugin instanceof BasePay) && ((BasePay) payPlugin).isOverride()) {
                    Log.d("use def PayPlugin");
                    return getDefaultPlugin(pluginType);
                }
                Log.d("use channel PayPlugin");
                if (payPlugin != null) {
                    return (T) payPlugin;
                }
                Log.w("channel PayPlugin is null, use default PayPlugin");
                return getDefaultPlugin(pluginType);
            default:
                return null;
        }
    }

    /**
     * Only REGISTER_EVENT is handled: the account (empty if absent) goes to the ad plugin, and
     * with the action code (0 if absent) to analytics; a null bundle skips both.
     */
    public void dispatch(int event, Bundle bundle) {
        switch (event) {
            case 10001:
                IAd ad = getPlugin(7);
                if (ad != null && bundle != null) {
                    ad.register(bundle.getString("ActionCode.Argument.account", ""));
                }
                IAnalytics analytics = getPlugin(5);
                if (analytics != null && bundle != null) {
                    analytics.register(bundle.getString("ActionCode.Argument.account", ""), bundle.getInt("ActionCode.Argument.ActionBroadcastReceiver.actionCode", 0));
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void exit(Activity activity) {
        // When the user plugin is unloaded or lacks an "exit" method, a new default user plugin
        // performs the exit instead; analytics is told afterwards either way.
        if (getAdapter(1).isSupport("exit")) {
            IUser plugin = getPlugin(1);
            if (plugin != null) {
                plugin.exit(activity);
            }
        } else {
            ((IUser) getDefaultPlugin(1)).exit(activity);
        }
        IAnalytics analytics = getPlugin(5);
        if (analytics != null) {
            analytics.exit();
        }
    }

    public IActivityListener getActivityListener() {
        IUser userPlugin = getPlugin(1);
        if (userPlugin != null) {
            return userPlugin.getActivityListener();
        }
        return null;
    }

    /**
     * Falls back to an empty string rather than null when no user plugin is loaded, as
     * getPluginName does.
     */
    public String getCustomVersion() {
        IUser userPlugin = getPlugin(1);
        if (userPlugin != null) {
            return userPlugin.getCustomVersion();
        }
        return "";
    }

    <T extends IPlugin> T getPlugin(int pluginType) {
        // The unchecked cast lets callers assign the result to any plugin interface; pairing a
        // code with the wrong interface fails with ClassCastException at the call site.
        AbsPluginAdapter<T> adapter = getAdapter(pluginType);
        if (adapter == null || !adapter.isPluginInited()) {
            return null;
        }
        return adapter.getOwnerPlugin();
    }

    public String getPluginName() {
        IUser userPlugin = getPlugin(1);
        if (userPlugin != null) {
            return userPlugin.getPluginName();
        }
        return "";
    }

    public IUI getPluginUI() {
        IUser userPlugin = getPlugin(1);
        if (userPlugin != null) {
            return userPlugin.getOwnerUI();
        }
        return null;
    }

    /**
     * Forwards only to a BaseUser plugin; any other or missing user plugin logs a warning and
     * yields null.
     */
    public Object invokeMethod(String methodName, Object... params) {
        Object ret = null;
        IUser iUser = getPlugin(1);
        if (iUser instanceof BaseUser) {
            ret = ((BaseUser) iUser).call(methodName, params);
        } else {
            Log.w("An unsupported method was called.");
        }
        return ret;
    }

    public void login(Activity activity) {
        IUser plugin = getPlugin(1);
        if (plugin != null) {
            plugin.login(activity);
        }
    }

    /**
     * Analytics is told of the logout even when no user plugin is loaded.
     */
    public void logout(Activity activity) {
        IUser plugin = getPlugin(1);
        if (plugin != null) {
            plugin.logout(activity);
        }
        IAnalytics analytics = getPlugin(5);
        if (analytics != null) {
            analytics.logout();
        }
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * Push starts before the ad plugin sees the creation.
     */
    public void onActivityCreated(Activity activity) {
        IPush push = getPlugin(3);
        if (push != null) {
            push.startPush();
        }
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityCreate(activity);
        }
    }

    /**
     * The lifecycle hooks from here on forward only to the ad plugin.
     */
    public void onActivityDestroyed(Activity activity) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityDestroy(activity);
        }
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityNewIntent(activity, intent);
        }
    }

    public void onActivityPaused(Activity activity) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityPause(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResumed(Activity activity) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityResume(activity);
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityStarted(Activity activity) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityStart(activity);
        }
    }

    public void onActivityStopped(Activity activity) {
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onActivityStop(activity);
        }
    }

    public void onExitFinished(boolean res) {
    }

    /**
     * On success push gets param as alias, analytics gets param and bean, and the ad plugin gets
     * the bean's uid, or param when bean is null; a BaseUser user plugin gets onPostLogin for
     * success and failure alike.
     */
    public void onLoginFinished(boolean res, String param, LoginResultBean bean) {
        if (res) {
            IPush push = getPlugin(3);
            if (push != null) {
                push.addAlias(param);
            }
            IAnalytics analytics = getPlugin(5);
            if (analytics != null) {
                analytics.login(param, bean);
            }
            IAd ad = getPlugin(7);
            if (ad != null) {
                ad.login(bean != null ? bean.getUid() : param);
            }
        }
        IUser plugin = getPlugin(1);
        if (plugin != null && (plugin instanceof BaseUser)) {
            ((BaseUser) plugin).onPostLogin(res);
        }
    }

    public void onLogoutFinished(boolean res, String openID) {
        // Alias removal is skipped for a null or empty openID, but the user plugin is reset
        // whatever res is.
        if (!TextUtils.isEmpty(openID)) {
            IPush push = getPlugin(3);
            if (push != null) {
                push.removeAlias(openID);
            }
        }
        IUser plugin = getPlugin(1);
        if (plugin != null) {
            plugin.reset();
        }
    }

    public void onPayFinished(boolean res) {
    }

    public void onPlayerStatusChange(Activity activity, YJUserExtraData userExtraData) {
        // Without support for the method, only analytics and the ad plugin get the data.
        if (getAdapter(1).isSupport("submitExtraData")) {
            IUser plugin = getPlugin(1);
            if (plugin != null) {
                plugin.submitExtraData(activity, userExtraData);
            }
        }
        IAnalytics analytics = getPlugin(5);
        if (analytics != null) {
            analytics.uploadData(userExtraData);
        }
        IAd ad = getPlugin(7);
        if (ad != null) {
            ad.onPlayerStatusChange(userExtraData);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Pays through whichever plugin buildPlugin picks, then sends price, product name, quantity
     * and the whole order to analytics.
     */
    public void pay(Activity activity, SDKOrderParams sdkData, boolean sdkDefault) {
        ((IPay) buildPlugin(2, sdkDefault)).pay(activity, sdkData);
        IAnalytics analytics = getPlugin(5);
        if (analytics != null) {
            analytics.pay(sdkData.getPrice(), sdkData.getProductName(), sdkData.getBuyNum());
            analytics.createPayOrder(sdkData);
        }
    }

    /**
     * Only the user type reloads. Since the user default is built anew on each call, choosing it
     * always differs from the current instance and replaces it on every reload.
     */
    public void reloadPlugin(int pluginType, boolean sdkDefault) {
        if (pluginType == 1) {
            IUser user = buildPlugin(pluginType, sdkDefault);
            if (user != getPlugin(pluginType)) {
                getAdapter(pluginType).updatePlugin(user);
            }
        }
    }

    /**
     * Only the user plugin's switchLogin is called; no other plugin is notified.
     */
    public void switchAccount(Activity activity) {
        IUser plugin = getPlugin(1);
        if (plugin != null) {
            plugin.switchLogin(activity);
        }
    }
}
