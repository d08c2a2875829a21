package com.selvora.game.sdk.base;

/**
 * A user-centre screen that shows the bind-phone and real-name states.
 */
public interface HomeActionContainer extends IActionContainer {

    void updateBindPhoneView(boolean isBind);

    void updateRealNameVerifyView(boolean isVerify);

    boolean showBindTips();
}
