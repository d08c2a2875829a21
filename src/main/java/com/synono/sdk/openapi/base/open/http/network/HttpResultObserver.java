/*
 * Turns an RxJava observer of HttpResult into three callbacks: data from a successful result goes
 * to onSuccess, while an unsuccessful result or a stream error goes to onFailure, and onFinish
 * follows completion or error.
 */
package com.synono.sdk.openapi.base.open.http.network;

import com.synono.sdk.openapi.base.open.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class HttpResultObserver<T> implements Observer<HttpResult<T>> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(HttpResult<T> t) {    //这里为结果集 成功后的回调, 外部还可以对其进行错误码状态码判断
        if (t.isSuccess()) {
            onSuccess(t.getData());
        } else {
            LogUtils.e("网络请求返回状态码异常：" + t.getCode() + " | msg: " + t.getMsg());
            // A failed result does not call onFinish here; that runs only when the stream
            // completes or errors.
            onFailure(t.getCode(), new Exception(t.getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("网络请求异常：" + e.getMessage());
        // Stream errors carry no server code, so -1 is passed instead.
        onFailure(-1, e);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(int code, Throwable t);

    public abstract void onFinish();
}
