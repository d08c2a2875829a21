/*
 * Binds the given presenter through init at construction, returns an empty open key, and reports
 * every method name as supported.
 */
package com.selvora.game.sdk.impl;

import com.selvora.game.sdk.base.BasePay;
import com.selvora.game.sdk.base.IPresenter;

/**
 * 默认支付实现
 */

public class YJDefaultPay extends BasePay {

    public YJDefaultPay(IPresenter presenter) {
        init(presenter);
    }

    @Override
    public String getOpenKey() {
        return "";
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }


}
