/*
 * Extends the web bridge with game calls: login, logout, re-login, player and role reports,
 * payment, loading a URL, opening customer service by an int type, and a generic callMethod taking
 * a method name and an argument string.
 */
package com.selvora.mobile.web.wk.view;

import com.selvora.mobile.web.activity.SchemeWebViewJsInterface;

/**
 * The JS bridge of an H5 game page: the SDK's account, pay and role calls besides the web ones.
 */
public interface WebViewJsInterface extends SchemeWebViewJsInterface {

    /**
     * Every pay field, price and amounts included, arrives as a String, so any parsing of numbers
     * falls to the implementation.
     */
    void pay(String buyNum, String coinNum, String extension, String price, String productId,
             String productName, String productDesc, String roleId, String roleLevel, String roleName,
             String serverId, String serverName, String vip);

    /**
     * There are twenty-one String parameters in a fixed order, and callers must pass each one in
     * position, str10 and str15 included.
     */
    void submitExtendData(String dataType, String serverId, String serverName, String roleName,
                          String roleLevel, String roleId, String moneyNum, String roleCreateTime,
                          String guildId, String guildName, String guildLevel, String guildLeader, String power, String str10,
                          String profession, String gender, String professionId, String professionRoleName, String vip, String str15,
                          String guildRoleName);

    void login();

    void logout();

    void playerInfo(String roleId, String roleName, String serverId, String serverName);

    void reLogin();

    void loadUrl(String url);

    void openCustomerService(int serviceType);

    void callMethod(String method, String args);
}
