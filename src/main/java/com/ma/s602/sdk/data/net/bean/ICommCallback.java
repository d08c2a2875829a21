package com.ma.s602.sdk.data.net.bean;

/** Result of a request, delivered on the main thread. */
public interface ICommCallback<T> {
    void onSucceed(T result);

    /**
     * HttpRequester reports its failure codes here inside an IOException.
     */
    void onFailed(Throwable e);
}
