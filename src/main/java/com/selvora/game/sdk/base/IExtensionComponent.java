package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * An extension of the SDK (ExtensionFactory): it takes part in login, pay, role data, the
 * activity lifecycle, the actions of the screens and the float view menu.
 */
public interface IExtensionComponent {

    void setContext(Context context);

    void clear();

    /**
     * success tells whether the login went through. The extension calls callback once its own step
     * is done.
     */
    void onLoginFinished(boolean success, OnExecuteCallback callback);

    void setSDKUI(IUI sdkUI);

    void init(IPresenter presenter, ISDK sdk);

    String getPaymentDesc();

    String getPaymentIcon();

    int getPaymentType();

    void submitUserData(Activity activity, YJUserExtraData data);

    /**
     * Runs before the order is paid, and the extension calls callback once its step is done.
     */
    void beforePay(Activity activity, SDKOrderParams params, OnExecuteCallback callback);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivityNewIntent(Activity activity, Intent intent);

    /**
     * actionId and extras are the action a screen sent, and results go back through
     * actionContainer.notifyDataChanged.
     */
    void handleExtensionAction(int actionId, IActionContainer actionContainer, Bundle extras);

    boolean onPayResult(IActionContainer actionContainer, int payType, boolean success, BaseResultBean baseResultBean);

    void setActionListener(IActionListener listener);

    IExtensionMenuView getFloatWinMenuView();

    /**
     * Higher orders come first.
     */
    int getOrder();
}
