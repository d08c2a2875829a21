package com.ma.s602.sdk.pay;

/** Callback of S6Utils.GetPayUrl (no result is ever delivered to it). */
public interface CutPayCallback {
}
