/*
 * SDK602 calls submitRoleInfo and showAd. The other methods take only an activity, plus a listener
 * for openRealNameVerCertified.
 */
package com.ma.s602.sdk.connector;

import android.app.Activity;

import com.ma.s602.sdk.common.S6RoleInfo;

public interface IExtend {
    void submitRoleInfo(Activity activity, S6RoleInfo roleInfo);

    void enterUserCenter(Activity activity);

    void enterBBS(Activity activity);

    void openKeFu(Activity activity);

    void openRealNameVerCertified(Activity activity, IRealyNameListener listener);

    void shareApp(Activity activity);

    void showAd(Activity activity, String args, IAdCallBack callBack);
}
