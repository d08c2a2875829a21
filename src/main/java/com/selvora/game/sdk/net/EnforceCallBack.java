/*
 * Splits DefaultCallback's results into two hooks. callback gets the flag and a success flag for
 * every non-null result, plus a false call with null when nothing came back. enforce runs after
 * every response. The overrides are final, so subclasses cannot bypass this routing.
 */
package com.selvora.game.sdk.net;

import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * 无论请求成功与否都会回调.
 */

public abstract class EnforceCallBack<T extends BaseResultBean> extends DefaultCallback {

    /**
     * Defaults to false, so the no-argument constructor turns off failure toasts.
     */
    private boolean showErrorTip;


    public EnforceCallBack() {
    }

    public EnforceCallBack(boolean showErrorTip) {
        this.showErrorTip = showErrorTip;
    }

    public abstract void callback(String reqFlag, boolean isSuccess, T bean);

    public abstract void enforce(T bean);

    @Override
    protected final void onSuccess(BaseResultBean result) {
        super.onSuccess((T) result);
        callback(getFlag(), true, (T) result);
    }

    @Override
    protected final void onFailed(BaseResultBean result) {
        super.onFailed((T) result);
        callback(getFlag(), false, (T) result);
    }

    @Override
    public final void onResult(String requestFlag, BaseResultBean result) {
        if (result == null) {
            callback(requestFlag, false, null);
        }
        // Runs on every response, and is handed the result.
        enforce((T) result);
    }

    @Override
    public boolean isShowErrorTip() {
        return showErrorTip;
    }
}
