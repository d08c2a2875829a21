package com.selvora.game.sdk;

/**
 * The YJSDK facade. Written here only with what the connector layer's callers use (SDKCallBack);
 * the facade itself comes with the bootstrap issue.
 */
public class YJAPI {

    public interface SDKCallBack {
        void onInitResult(int code);

        void onPayResult(int code);

        void onLoginResult(YJToken token);

        void onLogoutResult(int code);

        void onExit();
    }
}
