/*
 * User implementation that accepts every method and picks its owner SDK by login type. A
 * non-negative login type other than 2 uses an SDK built once by reflection and cached in the sdk
 * field. Other types go through loadBaseSDK on every call. The chosen SDK also serves as the
 * activity listener.
 */
package com.selvora.game.sdk.impl;

import com.selvora.game.sdk.base.BaseSDK;
import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.IActivityListener;
import com.selvora.game.sdk.base.IPresenter;

/**
 * 默认用户实现.
 */

public class YJDefaultUser extends BaseUser {

    public YJDefaultUser(IPresenter presenter) {
        init(presenter);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    protected String[] getSupportMethods() {
        return null;
    }

    BaseSDK sdk = null;

    @Override
    protected BaseSDK getOwnerSDK() {
        // 登录类型为 2 或负数时使用已加载的 SDK
        if (iPresenter.getLoginType() != 2 && iPresenter.getLoginType() >= 0) {
            // A failed reflective creation leaves sdk null, so the next call tries again instead
            // of caching the failure.
            if (sdk == null) {
                sdk = createSDK();
            }
            return sdk;
        }
        return loadBaseSDK();
    }

    private BaseSDK createSDK() {
        BaseSDK sdk = null;
        try {
            // If any of the three caught reflection errors occurs, its stack trace is printed and
            // the method returns null.
            Class<?> localClass = Class.forName("com.selvora.sdk.YJSDKUser");
            BaseUser obj = (BaseUser) localClass.newInstance();
            if (obj != null) {
                sdk = obj.getBaseSDK();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return sdk;
    }

    @Override
    public IActivityListener getActivityListener() {
        return getOwnerSDK();
    }

}
