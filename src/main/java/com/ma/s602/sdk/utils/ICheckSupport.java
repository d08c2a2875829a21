/*
 * Declares eight yes-or-no queries, one per optional channel feature; it holds no state, so each
 * implementation decides every answer.
 */
package com.ma.s602.sdk.utils;

/** Which optional features the channel offers. */
public interface ICheckSupport {
    boolean isSupportLogout();

    boolean isSupportBBS();

    boolean isSupportSwitchLogin();

    boolean isSupportUserCenter();

    boolean isSupportOpenRealNameVerCertified();

    boolean isSupportRealNameVerCertified();

    boolean isSupportShareAPP();

    boolean isOpenKeFu();
}
