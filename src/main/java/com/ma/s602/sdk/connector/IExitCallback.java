package com.ma.s602.sdk.connector;

public interface IExitCallback {
    /**
     * S602EventReceiver only calls onExit; a failed dialog also gives false.
     */
    void onNoExiterProvide(IExitSdk exit);

    /** isExit: the user confirmed leaving the game. */
    void onExit(boolean isExit);
}
