/*
 * Turns the integer action extra into one of sixteen abstract callbacks that a host subclass
 * implements. The codes group as 1–2 init, 3–4 login, 5–6 logout, 7–9 exit, 10–12 pay, 13 switch
 * login, 14 role upload and 15–16 real name.
 */
package com.a602.game602sdk.brodcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.a602.game602sdk.interf.Game668ActionCallBack;

/**
 * The host's end of the action channel: Game602Sdk.regest registers it for the local broadcast
 * that Game602Sdk.setAction sends, and each action code reaches the matching callback.
 */
public abstract class Game602BrocastReceiver extends BroadcastReceiver implements Game668ActionCallBack {

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the extra reads as 0, which, like any code outside 1–16, falls to
        // default and calls nothing.
        switch (intent.getIntExtra("action", 0)) {
            // These numbers must match what the sender puts in the action extra. Renumbering only
            // one side would route events to the wrong callback.
            case 1:
                initSdkSucess();
                break;
            case 2:
                initSdkFial();
                break;
            case 3:
                loginSucess();
                break;
            case 4:
                loginFial();
                break;
            case 5:
                loginOutSucess();
                break;
            case 6:
                loginOutFial();
                break;
            case 7:
                exitSucess();
                break;
            case 8:
                exitFial();
                break;
            case 9:
                exitCancel();
                break;
            case 10:
                paySucess();
                break;
            case 11:
                payCancel();
                break;
            case 12:
                payFial();
                break;
            case 13:
                swichLogin();
                break;
            case 14:
                upRoleInfor();
                break;
            case 15:
                realNameSucess();
                break;
            case 16:
                realNameFial();
                break;
            default:
                break;
        }
    }
}
