/*
 * Made on the first getInstance call and shared by every caller, so a value set in one place is
 * seen by S602EventReceiver on the next broadcast. Each setter replaces the previous value without
 * copying it, and each getter returns null until its setter runs. SDK602.onExit sets the exit
 * callback here. The receiver reads the init, user and exit callbacks, the order and, for the
 * login check, the activity.
 */
package com.ma.s602.sdk.api.proxy.config;

import android.app.Activity;

import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.connector.IExitCallback;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.connector.IRealyNameListener;
import com.ma.s602.sdk.connector.IUserListener;

/** What the proxies hand to S602EventReceiver: the callbacks, the role, the order being paid and the activity. */
public class S602Helper {
    /**
     * Lazily created and never reset in this class.
     */
    private static S602Helper instance;

    private IInitCallback iInitCallback;
    private IUserListener listener;
    private IExitCallback exitCallback;
    private IRealyNameListener iRealyNameListener;
    private S6RoleInfo roleInfo;
    /**
     * The receiver reports every pay broadcast against whatever order is stored here.
     */
    private S6PayInfo s6PayInfo;
    private Activity activity;

    public static S602Helper getInstance() {
        if (instance == null) {
            instance = new S602Helper();
        }
        return instance;
    }

    public IInitCallback getiInitCallback() {
        return iInitCallback;
    }

    public void setiInitCallback(IInitCallback iInitCallback) {
        this.iInitCallback = iInitCallback;
    }

    public IUserListener getListener() {
        return listener;
    }

    public void setListener(IUserListener listener) {
        this.listener = listener;
    }

    public IExitCallback getExitCallback() {
        return exitCallback;
    }

    public void setExitCallback(IExitCallback exitCallback) {
        this.exitCallback = exitCallback;
    }

    public IRealyNameListener getiRealyNameListener() {
        return iRealyNameListener;
    }

    public void setiRealyNameListener(IRealyNameListener iRealyNameListener) {
        this.iRealyNameListener = iRealyNameListener;
    }

    public S6RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(S6RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public S6PayInfo getS6PayInfo() {
        return s6PayInfo;
    }

    public void setS6PayInfo(S6PayInfo s6PayInfo) {
        this.s6PayInfo = s6PayInfo;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        // The activity the receiver uses for the login token check.
        this.activity = activity;
    }
}
