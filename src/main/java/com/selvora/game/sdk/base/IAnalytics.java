/*
 * Analytics plugin contract for account events, role data uploads and purchases.
 */
package com.selvora.game.sdk.base;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.net.model.LoginResultBean;

/**
 * Analytics plugin, slot 5.
 */
public interface IAnalytics extends IPlugin {

    void register(String account, int actionCode);

    void login(String account, LoginResultBean loginResult);

    void logout();

    void exit();

    void uploadData(YJUserExtraData extraData);

    /**
     * price is a plain int, while order creation takes a full SDKOrderParams.
     */
    void pay(int price, String productName, int buyNum);

    void createPayOrder(SDKOrderParams params);
}
