package com.ma.s602.sdk.connector;

/** Handed to IExitCallback.onNoExiterProvide when the SDK has no exit dialog of its own. */
public interface IExitSdk {
}
