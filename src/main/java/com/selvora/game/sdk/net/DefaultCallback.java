/*
 * Base callback that turns a raw request result into typed hooks. onRequestFinished stores the
 * flag for getFlag and toasts a network-error string when the result is null. A non-null result
 * goes to onSuccess when ret is 1 and to onFailed for any other ret. Last, onResult is always
 * called, with null if the request returned nothing.
 */
package com.selvora.game.sdk.net;

import android.content.Context;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * 请求返回默认回调.
 */

public abstract class DefaultCallback<T extends BaseResultBean> implements RequestCallback {

    private String reqFlag;
    /**
     * Taken from the application context held by YJState when the callback is constructed.
     */
    private Context mContext = YJState.get().getApplicationContext();

    @Override
    public final void onRequestFinished(String flag, Object result) {
        this.reqFlag = flag;

        if (result == null) {
            ToastUtils.toastShow(mContext, getNullTips());
        }

        BaseResultBean data = null;
        if (result != null) {
            data = (BaseResultBean) result;
            if (data.ret != 1) {
                onFailed((T) data);
            } else {
                onSuccess((T) data);
            }
        }
        onResult(flag, (T) data);
    }

    protected final String getFlag() {
        return reqFlag;
    }

    public String getNullTips() {
        return ResLoader.get(mContext).getString("yj_network_error");
    }

    public abstract void onResult(String requestFlag, T result);

    public boolean isShowErrorTip() {
        return true;
    }

    protected void onSuccess(T result) {

    }

    protected void onFailed(T result) {
        // Subclasses can silence the server-message toast by overriding isShowErrorTip.
        if (isShowErrorTip()) {
            ToastUtils.toastShow(mContext, result.msg);
        }
    }
}
