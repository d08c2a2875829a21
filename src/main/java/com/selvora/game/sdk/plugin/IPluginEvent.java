/*
 * Contract for routing game actions (login, pay, exit, logout, account switch), their finish
 * callbacks and Activity lifecycle events to the loaded plugins, with a plugin type given as an
 * int code.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPlugin;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.model.LoginResultBean;

public interface IPluginEvent {

    /**
     * Event code accepted by dispatch; its Bundle carries the account and an action code for
     * registration.
     */
    int REGISTER_EVENT = 10001;

    <T extends IPlugin> T buildPlugin(int pluginType, boolean sdkDefault);

    /**
     * Routes an event code with its arguments; the implementation ignores codes it does not
     * handle.
     */
    void dispatch(int event, Bundle bundle);

    void exit(Activity activity);

    IActivityListener getActivityListener();

    String getCustomVersion();

    String getPluginName();

    IUI getPluginUI();

    Object invokeMethod(String methodName, Object... params);

    void login(Activity activity);

    void logout(Activity activity);

    void onActivityConfigurationChanged(Activity activity, Configuration newConfig);

    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    void onActivityPaused(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityResumed(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);

    void onExitFinished(boolean res);

    void onLoginFinished(boolean res, String param, LoginResultBean bean);

    void onLogoutFinished(boolean res, String openID);

    void onPayFinished(boolean res);

    void onPlayerStatusChange(Activity activity, YJUserExtraData userExtraData);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * sdkDefault steers the choice between the channel pay plugin and the SDK default, as
     * buildPlugin decides it.
     */
    void pay(Activity activity, SDKOrderParams params, boolean sdkDefault);

    /**
     * Re-selects the plugin for the given type and installs it if it differs from the current one.
     */
    void reloadPlugin(int pluginType, boolean sdkDefault);

    void switchAccount(Activity activity);
}
