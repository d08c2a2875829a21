/*
 * Pay plugin contract: an open key lookup and a pay call for each order.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;

import com.selvora.game.sdk.SDKOrderParams;

/**
 * Pay plugin, slot 2.
 */
public interface IPay extends IPlugin {

    String getOpenKey();

    void pay(Activity activity, SDKOrderParams params);
}
