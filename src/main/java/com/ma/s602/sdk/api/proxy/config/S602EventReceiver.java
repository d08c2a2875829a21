/*
 * Each handler fetches its target from the S602Helper singleton when the broadcast arrives, and
 * does nothing if that target is null, so callbacks must be stored there first. Login is the only
 * handler that goes on to a server check. The others answer the game directly with a fixed code
 * and message.
 */
package com.ma.s602.sdk.api.proxy.config;

import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.UserInfor;
import com.a602.game602sdk.brodcast.Game602BrocastReceiver;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.common.S6Result;
import com.ma.s602.sdk.connector.IExitCallback;
import com.ma.s602.sdk.connector.IInitCallback;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.entiy.PayResult;
import com.ma.s602.sdk.entiy.S6User;
import com.ma.s602.sdk.utils.S6Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the 602 SDK's action broadcasts into the S6 callbacks kept in S602Helper: init 4 (3 failed); a 602 login is
 * verified with the S6 server (S6Utils.authUserToken), then login 0, 1 failed; a login left unfinished is 2
 * (cancelled); logout and account switch 16; pay 5 paid, 6 failed, 7 cancelled; exit confirmed or not.
 */
public class S602EventReceiver extends Game602BrocastReceiver {
    private static final String TAG = "@s602@";

    @Override
    public void initSdkSucess() {
        init(new S6Result(S6Result.INIT_SUCCESS, "初始化成功"));
    }

    @Override
    public void initSdkFial() {
        init(new S6Result(S6Result.INIT_FAIL, "初始化失败"));
    }

    /**
     * Shared by both init outcomes. A result that arrives before setiInitCallback has run is lost.
     */
    private void init(S6Result result) {
        IInitCallback callback = S602Helper.getInstance().getiInitCallback();
        if (callback != null) {
            callback.onFinished(result);
        }
    }

    @Override
    public void loginSucess() {
        UserInfor userInfor = Game602Sdk.getIntence().getUserInfor();
        IUserListener listener = S602Helper.getInstance().getListener();
        // Without a listener, no user is built and nothing is sent.
        if (listener == null) {
            return;
        }
        if (userInfor == null) {
            // No 602 user info counts as a failed login, code 1.
            listener.onLogin(1, null);
            return;
        }
        // The 602 user's token, id and name go into the S6User. The session token is also sent as
        // session_token, and the listener is passed on for the result.
        S6User s6User = new S6User();
        s6User.setToken(userInfor.getSession_token());
        s6User.setUserId(userInfor.getUser_id());
        s6User.setUserName(userInfor.getUser_name());
        Map<String, Object> params = new HashMap<>();
        params.put("session_token", userInfor.getSession_token());
        S6Utils.getInstance().authUserToken(S602Helper.getInstance().getActivity(), params, s6User, listener);
    }

    @Override
    public void loginFial() {
        IUserListener listener = S602Helper.getInstance().getListener();
        if (listener != null) {
            // A failed 602 login is reported as code 2, with no user.
            listener.onLogin(2, null);
        }
    }

    @Override
    public void loginOutSucess() {
        logout(16, "注销成功");
    }

    @Override
    public void loginOutFial() {
        // A failed logout is code 17. Success and account switch share code 16 and differ only in
        // the reason text.
        logout(17, "注销失败");
    }

    @Override
    public void swichLogin() {
        logout(16, "切换账号");
    }

    private void logout(int code, String reason) {
        IUserListener listener = S602Helper.getInstance().getListener();
        if (listener != null) {
            listener.onLogout(code, reason);
        }
    }

    @Override
    public void paySucess() {
        pay(5, "支付成功");
    }

    @Override
    public void payFial() {
        pay(6, "支付失败");
    }

    @Override
    public void payCancel() {
        pay(7, "支付取消");
    }

    private void pay(int code, String msg) {
        S6PayInfo payInfo = S602Helper.getInstance().getS6PayInfo();
        // Needs an order stored in S602Helper with a pay callback in it; otherwise the result is
        // dropped.
        if (payInfo == null || payInfo.getPayCallback() == null) {
            return;
        }
        PayResult payResult = new PayResult();
        payResult.setCode(code);
        payResult.setMsg(msg);
        // The S6 order id of the stored order, identifying which order the result belongs to.
        payResult.setOrderId(payInfo.getS6OrderId());
        payInfo.getPayCallback().onFinished(payResult);
    }

    @Override
    public void exitSucess() {
        exit(true);
    }

    @Override
    public void exitCancel() {
        exit(false);
    }

    @Override
    public void exitFial() {
        // A failed exit dialog is treated like a cancel: the game is told not to exit.
        exit(false);
    }

    private void exit(boolean isExit) {
        IExitCallback callback = S602Helper.getInstance().getExitCallback();
        if (callback != null) {
            callback.onExit(isExit);
        }
    }

    @Override
    public void upRoleInfor() {
        // Role and real-name events are only logged; no callback is called.
        Log.e(TAG, "upRoleInfor");
    }

    @Override
    public void realNameSucess() {
        Log.e(TAG, "realNameSucess");
    }

    @Override
    public void realNameFial() {
        Log.e(TAG, "realNameFial");
    }
}
