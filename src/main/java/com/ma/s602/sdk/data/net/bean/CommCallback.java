/*
 * Abstract base that makes subclasses implement both ICommCallback result methods.
 */
package com.ma.s602.sdk.data.net.bean;

public abstract class CommCallback<T> implements ICommCallback<T> {
    @Override
    public abstract void onSucceed(T result);

    @Override
    public abstract void onFailed(Throwable e);
}
