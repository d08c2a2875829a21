/*
 * Bridges game login and logout to Game602Sdk. onLogin opens the SDK login page when no user is
 * present. When the SDK already has a user, it passes the session token to S6Utils.authUserToken,
 * which reports to the listener that setUserListener stored in S602Helper. Logout and account
 * switching both go through swichLogin.
 */
package com.ma.s602.sdk.api.proxy.s602new;

import android.app.Activity;
import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.UserInfor;
import com.ma.s602.sdk.api.proxy.config.S602Helper;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.connector.IUserManager;
import com.ma.s602.sdk.entiy.S6User;
import com.ma.s602.sdk.utils.S6Utils;

import java.util.HashMap;
import java.util.Map;

public class S6UserManagerProxy implements IUserManager {

    /**
     * Passed to the SDK login call; in this class it is only ever set back to false.
     */
    public boolean isAuto = false;

    @Override
    public void onLogin(Activity activity) {
        Log.e("@s602@", "onLogin: ");
        S602Helper.getInstance().setActivity(activity);
        UserInfor userInfor = Game602Sdk.getIntence().getUserInfor();
        // A null user means the SDK has no session, so login is started and this call reports
        // nothing directly.
        if(null == userInfor){
            // 未登录需要拉起登录页面
            Game602Sdk.getIntence().login(isAuto);
        }else {
            Log.e("string", "userInfor=" + userInfor.toString());

            S6User s6User = new S6User();
            s6User.setToken(userInfor.getSession_token());
            s6User.setUserId(userInfor.getUser_id());
            s6User.setUserName(userInfor.getUser_name());

            Map<String, Object> params = new HashMap<>();
            params.put("session_token", userInfor.getSession_token());
            try {
                Log.e("string", "聚合登陆成功userInfor=" + userInfor.toString());
                // The activity is taken from S602Helper, which was set at the start of this
                // method, and the result goes to the listener that setUserListener stored.
                S6Utils.getInstance().authUserToken(S602Helper.getInstance().getActivity(), params, s6User, S602Helper.getInstance().getListener());
            } catch (Exception e) {
                Log.e("string", "e=" + e.toString());
                // Any exception during verification is reported as code 1 with no user, which
                // requires a listener to have been set.
                S602Helper.getInstance().getListener().onLogin(1, null);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLogout(Activity activity) {
        Log.e("@s602@", "onLogout: ");
        // Logout has no separate path: it resets isAuto and starts the SDK account switch.
        swichLogin(activity);
    }

    @Override
    public void updateUser(Activity activity, S6User user) {
    }

    @Override
    public void swichLogin(Activity activity) {
        Log.e("@s602@", "swichLogin: ");
        isAuto = false;
        Game602Sdk.getIntence().SwichLogin();
    }

    @Override
    public void setUserListener(Activity activity, IUserListener listener) {
        S602Helper.getInstance().setListener(listener);
        // 设置登录监听，务必先设置监听再调用登录方法
    }
}
